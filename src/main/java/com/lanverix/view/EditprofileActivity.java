/*
 * Edits the signed-in customer's profile on one screen. It reads the stored customer JSON and
 * fills the name, contact, tax, referral and first-address fields, and lets the user pick a
 * country and state from spinners and a new picture from the camera or gallery. The country list
 * is handled by countrySuccess or countryFailure, which build the country spinner. Each country
 * choice rebuilds the state spinner, and both spinners write the shared mCountryId and mRegion*
 * fields that the save button reads. Saving validates the form and sends the profile; success()
 * may then send the Base64 picture held in mImageEncode before closing. Logout clears local cart,
 * wish list and session data and returns to the account screen.
 */
package com.lanverix.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.database.AttributeService;
import com.lanverix.database.CartImageService;
import com.lanverix.database.CustomProductDetailService;
import com.lanverix.database.MediaGalleryEntryService;
import com.lanverix.database.OptionService;
import com.lanverix.database.ProductdetailService;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.database.WishListService;
import com.lanverix.model.CountryModel;
import com.lanverix.model.RegionModel;
import com.lanverix.model.RegisterValues;
import com.lanverix.model.customerModel.CustomerProfile;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CircularImageView;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the picture, camera icon, state and country arrows, password and logout rows
 * and the save button; onClick dispatches them by view id.
 */
public class EditprofileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form inputs. mEmail is disabled during setup, so the email is shown but not editable, and
     * mMobileNum is disabled when the stored profile already holds a number.
     */
    private EditText
            mFirstName, mLastName, mMobileNum, mEmail, mCity, mPincode, mStreet, mGstNo, mPanNo, mReferredbytext;
    /**
     * mCountryCode shows the telephone code read from custom_attributes, and save sends its text
     * unchanged.
     */
    private PlaceholderTextView mChangePassword, mLogout, mOtherLabel, mStateLabel, mCountryLabel, mCountryCode;
    private View mChangeViewLine;
    private LinearLayout mLogoutLayout, mChangePassLayout, mStateLayout, mMobileLayout;
    private CircularImageView mProfileImg;
    private ImageView mCameraImg, mStateImg, mCountryImg;
    private Button mSaveButton;
    /**
     * mUserChoosenTask keeps the localized text of the chosen picker item, so
     * onRequestPermissionsResult can open the camera or the gallery after a permission prompt.
     */
    private String mUserChoosenTask, mCountryName;
    /**
     * The last picked or captured image; it is null after a gallery result that carried no data.
     */
    private Bitmap mBitmap;
    /**
     * Parsed from the stored JSON in onCreate; both setProfileInfo and the storage-permission
     * result read its picture path.
     */
    private CustomerProfile customerProfile;
    private ProductdetailService productdetailService;
    private CustomProductDetailService customProductdetailService;
    private CheckoutController checkoutController;
    private CustomerController customerController;
    private WishListService wishListService;
    private AttributeService attributeService;
    private OptionService optionService;
    private QuantityUpdateService qtyService;
    private MediaGalleryEntryService mediaService;
    private CartImageService cartImageService;
    private Spinner mStateSpinner, mCountrySpinner;
    /**
     * mCountryId and the three mRegion fields start empty, are seeded from the first saved
     * address, and are overwritten by spinner selections. Save sends whatever they hold at that
     * moment, so an untouched form resends the saved address values.
     */
    private String stateSelected, countrySelected, mCountryId = "", mRegionName = "", mRegionCode = "", mRegionId = "";
    /**
     * REQUEST_CAMERA (0) and SELECT_FILE (1) are the activity request codes that onActivityResult
     * matches to route a picker result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, storeId, websiteId;
    /**
     * Code 123 is used for both the camera and the gallery permission prompts;
     * onRequestPermissionsResult tells them apart through mUserChoosenTask.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Request code for the storage prompt raised in setProfileInfo; its answer triggers a reload
     * of the profile picture.
     */
    public final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    /**
     * Backs the country spinner; countrySuccess and countryFailure replace it as a whole.
     */
    public List<CountryModel> sCountryModels = new ArrayList<>();
    private ScrollView mMainLayout;
    /**
     * Base64 JPEG of a newly chosen picture, empty until one is picked; success() checks its
     * length to decide whether a picture upload follows the profile update.
     */
    private String mImageEncode = "";
    /**
     * Path of the JPEG copy written to external storage for the latest pick.
     */
    private File mFile;
    /**
     * 1 after choosing the camera, 2 after the gallery, 0 before any choice; loadPermissions
     * branches on it and does nothing for 0.
     */
    private int mFileChooseFlag = 0;
    /**
     * When true, initializedLayout makes the mobile number row visible.
     */
    private boolean isMobileLogin;
    /**
     * The raw customer JSON is kept so setProfileInfo can walk its custom_attributes array
     * directly.
     */
    String custmerInfo = "";
    String mTelephoneCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Read before the layout is built, because initializedLayout uses it to decide whether the
        // mobile row is shown.
        isMobileLogin = SharedPreference.getInstance().getBoolean(this, "login_by_mobile_number");
        initToolBar();
        sendGoogleAnalytics("Customer Profile Edit Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.editProfileText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        custmerInfo = SharedPreference.getInstance().getString(this, "customer_info");
        // Parses the same stored string that setProfileInfo later re-reads as raw JSON.
        customerProfile = MyApplication.getGsonInstance().fromJson(custmerInfo, CustomerProfile.class);
        // The picture path comes from its own preference key and replaces whatever the parsed JSON
        // carried, so later loads use the separately saved path.
        customerProfile.setProfilePicture(SharedPreference.getInstance().getString(this, "profile_picture"));
        // The services used at logout and the form views are created inside this call only when
        // the device is online.
        initializedLayout();
    }

    /**
     * Builds the screen only when a connection is available. Otherwise it shows the network-error
     * layout, and the retry button calls this method again, so views and services are set up on
     * the first online attempt.
     */
    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            productdetailService = new ProductdetailService(this);
            wishListService = new WishListService(this);
            customProductdetailService = new CustomProductDetailService(this);
            checkoutController = new CheckoutController(this);
            // The country request is made before the form is filled; the resulting list is handled
            // by countrySuccess or countryFailure, which build the spinners.
            checkoutController.getCountries();
            customerController = new CustomerController(this);
            attributeService = new AttributeService(this);
            optionService = new OptionService(this);
            mediaService = new MediaGalleryEntryService(this);
            cartImageService = new CartImageService(this);
            qtyService = new QuantityUpdateService(this);
            mFirstName = findViewById(R.id.first_name);
            mLastName = findViewById(R.id.last_name);
            mMobileNum = findViewById(R.id.mobile_num);
            mEmail = findViewById(R.id.email_id);
            mStreet = findViewById(R.id.prof_street);
            mCity = findViewById(R.id.prof_city);
            mPincode = findViewById(R.id.prof_pincode);
            // The email is shown but locked, and save still copies its text into the request.
            mEmail.setEnabled(false);
            mChangeViewLine = findViewById(R.id.change_view);
            mChangePassword =  findViewById(R.id.change_password);
            mLogout = findViewById(R.id.logout);
            mOtherLabel =  findViewById(R.id.other_label);
            mChangePassLayout = findViewById(R.id.change_pass_layout);
            mLogoutLayout =  findViewById(R.id.logout_layout);
            mProfileImg =  findViewById(R.id.profile_image);
            mCameraImg = findViewById(R.id.camera_img);
            mSaveButton = findViewById(R.id.save);
            mStateSpinner =  findViewById(R.id.state_spinner);
            mCountrySpinner =  findViewById(R.id.country_spinner);
            mStateLayout = findViewById(R.id.state_layout);
            mStateImg =  findViewById(R.id.state_img);
            mCountryImg =  findViewById(R.id.country_img);
            mStateLabel = findViewById(R.id.new_address_state);
            mCountryLabel =  findViewById(R.id.new_address_country);
            mCountryCode = findViewById(R.id.country_code);
            mMobileLayout =  findViewById(R.id.mobile_lay);
            mGstNo = findViewById(R.id.gst_no);
            mPanNo = findViewById(R.id.pan_no);
            mReferredbytext = findViewById(R.id.referredby_text);
            // The picture and the camera icon share one handler, imageClickListener.
            mProfileImg.setOnClickListener(this);
            mCameraImg.setOnClickListener(this);
            mChangePassLayout.setOnClickListener(this);
            mLogoutLayout.setOnClickListener(this);
            mSaveButton.setOnClickListener(this);
            mStateImg.setOnClickListener(this);
            mCountryImg.setOnClickListener(this);

            // Social sign-ins hide the change-password row and its divider line.
            if (SharedPreference.getInstance().getBoolean(this, "isSocial")) {
                mChangePassLayout.setVisibility(View.GONE);
                mChangeViewLine.setVisibility(View.GONE);
            }

            // GST, PAN and referral fields stay hidden unless this flag is set, but their text is
            // filled and sent on save either way.
            if(SharedPreference.getInstance().getBoolean(this, "is_gst_pan_no")){
                mGstNo.setVisibility(View.VISIBLE);
                mPanNo.setVisibility(View.VISIBLE);
                mReferredbytext.setVisibility(View.VISIBLE);
            }

            // Hints and fonts are applied first, then setProfileInfo fills the values.
            setVariableProperties();
            setProfileInfo();
            // The mobile row appears only for mobile-number logins; its text is still read and
            // sent on save.
            if (isMobileLogin)
                mMobileLayout.setVisibility(View.VISIBLE);
        } else {
            // Hides any progress indicator before the offline layout is shown.
            iOSProgressHide();
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializedLayout();
                }
            });
        }
    }

    /**
     * Applies localized hint text and typefaces to each input and label, and gives the save button
     * the active background.
     */
    private void setVariableProperties() {
        CustomBackground.setActiveButtonBackground(mSaveButton, AppConstants.getTextString(this, AppConstants.saveChangesText), robotoRegular);
        CustomBackground.setEditTextProperties(mFirstName, AppConstants.getTextString(this, AppConstants.firstnameText), robotoRegular);
        CustomBackground.setEditTextProperties(mLastName, AppConstants.getTextString(this, AppConstants.lastnameText), robotoRegular);
        CustomBackground.setEditTextProperties(mEmail, AppConstants.getTextString(this, AppConstants.emailIdText), robotoRegular);
        CustomBackground.setEditTextProperties(mGstNo, AppConstants.getTextString(this, AppConstants.gstnoText), robotoRegular);
        CustomBackground.setEditTextProperties(mPanNo, AppConstants.getTextString(this, AppConstants.pannoText), robotoRegular);
        CustomBackground.setEditTextProperties(mReferredbytext, AppConstants.getTextString(this, AppConstants.referredbyText), robotoRegular);

        CustomBackground.setEditTextProperties(mStreet, AppConstants.getTextString(this, AppConstants.newAddressStreetText), robotoRegular);
        CustomBackground.setEditTextProperties(mCity, AppConstants.getTextString(this, AppConstants.newAddressCityText), robotoRegular);
        CustomBackground.setEditTextProperties(mPincode, AppConstants.getTextString(this, AppConstants.newAddressPincodetext), robotoRegular);
        CustomBackground.setEditTextProperties(mMobileNum, AppConstants.getTextString(this, AppConstants.mobileNumberText), robotoRegular);
        CustomBackground.setTextPropertyWithColor(mOtherLabel, AppConstants.getTextString(this, AppConstants.othersText), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mChangePassword, AppConstants.getTextString(this, AppConstants.changePasswordText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mLogout, AppConstants.getTextString(this, AppConstants.logoutText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mStateLabel, AppConstants.getTextString(this, AppConstants.newAddressStateText), robotoLight, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCountryLabel, AppConstants.getTextString(this, AppConstants.newAddressCountryText), robotoLight, CustomBackground.mNormalGray);
    }

    /**
     * Fills the form from customerProfile, then replaces mobile, telephone code, GST, PAN and
     * referral with the raw JSON custom_attributes values, and seeds the address and region fields
     * from the first saved address.
     */
    private void setProfileInfo() {
        if (customerProfile != null) {
            // Asks for storage access when the screen opens; onRequestPermissionsResult reloads
            // the picture whether or not access is granted.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            mFirstName.setText(customerProfile.getFirstname());
            mLastName.setText(customerProfile.getLastname());
            mEmail.setText(customerProfile.getEmail());
            // Model values go in first; matching custom_attributes entries below replace them when
            // present.
            mPanNo.setText(customerProfile.getPanno());
            mGstNo.setText(customerProfile.getGstno());
            mReferredbytext.setText(customerProfile.getReferredby());
            try {
                JSONObject jObject = new JSONObject(custmerInfo);
                if (jObject.has("custom_attributes")) {
                    JSONArray jArray = jObject.getJSONArray("custom_attributes");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        if (object.getString("attribute_code").equalsIgnoreCase("telephone_number")) {
                            // A value counts as empty when it is blank or the text "null", which
                            // is how org.json reads back a JSON null. Every occurrence of "+91" is
                            // removed, so "+911234567890" becomes "1234567890".
                            mMobileNum.setText(((object.getString("value") != null) && (!object.getString("value").equalsIgnoreCase("null")) && (object.getString("value").trim().length() > 0)) ? object.getString("value").replace("+91","") : "");
                            // A stored number locks the field; an empty one leaves it editable and
                            // cleared so the user can add one.
                            if (mMobileNum.getText().toString().trim().length() > 0) {
                                mMobileNum.setEnabled(false);
                            } else {
                                mMobileNum.setEnabled(true);
                                mMobileNum.setText("");
                            }
                        } else if (object.getString("attribute_code").equalsIgnoreCase("telephone_code")) {
                            // The telephone code is kept exactly as stored, with the same
                            // emptiness rule.
                            mCountryCode.setText(((object.getString("value") != null) && (!object.getString("value").equalsIgnoreCase("null")) && (object.getString("value").trim().length() > 0)) ? object.getString("value") : "");
                        } else if (object.getString("attribute_code").equalsIgnoreCase("gst")) {
                            mGstNo.setText(((object.getString("value") != null) && (!object.getString("value").equalsIgnoreCase("null")) && (object.getString("value").trim().length() > 0)) ? object.getString("value") : "");
                        }else if (object.getString("attribute_code").equalsIgnoreCase("pan")) {
                            mPanNo.setText(((object.getString("value") != null) && (!object.getString("value").equalsIgnoreCase("null")) && (object.getString("value").trim().length() > 0)) ? object.getString("value") : "");
                        }else if (object.getString("attribute_code").equalsIgnoreCase("referred_by")) {
                            mReferredbytext.setText(((object.getString("value") != null) && (!object.getString("value").equalsIgnoreCase("null")) && (object.getString("value").trim().length() > 0)) ? object.getString("value") : "");
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first address is used; its first street line, city and postcode fill the
            // form.
            if (customerProfile.getAddresses().size() != 0) {
                mStreet.setText(customerProfile.getAddresses().get(0).getStreet().get(0));
                mCity.setText(customerProfile.getAddresses().get(0).getCity());
                mPincode.setText(customerProfile.getAddresses().get(0).getPostcode());
                if (customerProfile.getAddresses().size() != 0) {
                    // These become the values the spinners try to reselect, and the values saved
                    // if the user changes nothing.
                    mRegionCode = customerProfile.getAddresses().get(0).getRegion().getRegionCode();
                    mRegionId = customerProfile.getAddresses().get(0).getRegion().getRegionId().toString();
                    mRegionName = customerProfile.getAddresses().get(0).getRegion().getRegion();
                    mCountryId = customerProfile.getAddresses().get(0).getCountryId();
                }
            }
            // The picture loads only when the stored path is non-blank and not the text "null";
            // the path is appended to the image base URL, with the menu icon shown until it
            // arrives.
            if (!customerProfile.getProfilePicture().equals("null") && customerProfile.getProfilePicture().trim().length() > 0) {
                Picasso.with(this).load(AppConstants.mProfileImageBaseUrl + customerProfile.getProfilePicture())
                        .placeholder(R.drawable.menu_profile).fit().into(mProfileImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // State and country icons open the matching spinner's dropdown, while the picture and
        // camera icon both open the picker dialog.
        switch (v.getId()) {
            case R.id.profile_image:
                imageClickListener();
                break;
            case R.id.state_img:
                mStateSpinner.performClick();
                break;
            case R.id.country_img:
                mCountrySpinner.performClick();
                break;
            case R.id.camera_img:
                imageClickListener();
                break;
            case R.id.change_pass_layout:
                // Opens ChangepasswordActivity without finishing this screen, so back returns
                // here.
                Intent changePassIntent = new Intent(EditprofileActivity.this, ChangepasswordActivity.class);
                startActivity(changePassIntent);
                break;
            case R.id.logout_layout:
                // The social login flag is cleared when the user answers Yes.
                alertDialog();
                break;
            case R.id.save:
                // Progress is shown before validation; it is hidden here if validation fails, or
                // otherwise by success, failure or successResponse.
                iOSProgressShow();
                // Snapshot of the form. Country and region come from fields, not views, so they
                // reflect the last spinner selection or the saved address.
                RegisterValues mRegisterValues = new RegisterValues();
                mRegisterValues.setFirstName(mFirstName.getText().toString());
                mRegisterValues.setLastName(mLastName.getText().toString());
                mRegisterValues.setEmail(mEmail.getText().toString());
                mRegisterValues.setCountryCode(mCountryCode.getText().toString());
                mRegisterValues.setMobileNum(mMobileNum.getText().toString());
                mRegisterValues.setGstNo(mGstNo.getText().toString());
                mRegisterValues.setPanNo(mPanNo.getText().toString());
                mRegisterValues.setReferredBy(mReferredbytext.getText().toString());
                mRegisterValues.setStreet(mStreet.getText().toString());
                mRegisterValues.setCity(mCity.getText().toString());
                mRegisterValues.setPostcode(mPincode.getText().toString());
                mRegisterValues.setCountryId(mCountryId);
                mRegisterValues.setRegionId(mRegionId);
                mRegisterValues.setRegionCode(mRegionCode);
                mRegisterValues.setRegionName(mRegionName);
                CommonValidation mCommonRegValidation = new CommonValidation(EditprofileActivity.this);
                boolean mUpdateValidation = mCommonRegValidation.updateValidation(EditprofileActivity.this, mRegisterValues);
                if (mUpdateValidation) {
                    // Sends the update; its outcome is handled in success() or failure().
                    customerController.customerProfUpdate(mRegisterValues);
                } else {
                    iOSProgressHide();
                }
                break;
        }

    }

    /**
     * Confirms logout. "No" only closes the dialog; "Yes" wipes local data and session flags and
     * restarts at the account screen.
     */
    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppConstants.getTextString(this, AppConstants.informationText));
        builder.setMessage(AppConstants.getTextString(this, AppConstants.logoutAlertText)).setPositiveButton(AppConstants.getTextString(this, AppConstants.yesText),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreference.getInstance().saveBoolean(EditprofileActivity.this, "isSocial", false);
                        // Local product, custom detail, attribute, option, quantity, cart image
                        // and wish list records are deleted before the credentials.
                        productdetailService.deleteServiceRecord();
                        customProductdetailService.deleteCustomProductDetailsRecord();
                        attributeService.deleteAttributeValues();
                        optionService.deleteOptions();
                        qtyService.deleteAllRecords();
                        cartImageService.deleteServiceRecord();
                        wishListService.deleteServiceRecord();
                        deleteCredentials();
                        cartCount();
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels every notification this app has shown.
                        nMgr.cancelAll();
                        eventGoogleAnalytics("Logout", "Session closed");
                        // The token is set to the text "empty" rather than removed, and
                        // "inner_login" becomes false.
                        SharedPreference.getInstance().saveString(EditprofileActivity.this, "customer_token", "empty");
                        SharedPreference.getInstance().saveBoolean(EditprofileActivity.this, "inner_login", false);
                        // The saved store location is reset only when the marketplace flag is on
                        // and a saved address id above zero exists; the coordinates become "0" and
                        // the label and address empty.
                        if(SharedPreference.getInstance().getBoolean(EditprofileActivity.this, "is_market_place_store_list")){
                            if (SharedPreference.getInstance().getInt(EditprofileActivity.this, "store_save_address_id") > 0) {
                                SharedPreference.getInstance().saveString(EditprofileActivity.this, "store_latitude", "0");
                                SharedPreference.getInstance().saveString(EditprofileActivity.this, "store_longitude", "0");
                                SharedPreference.getInstance().saveString(EditprofileActivity.this, "store_address", "");
                                SharedPreference.getInstance().saveString(EditprofileActivity.this, "store_label", "");
                                SharedPreference.getInstance().saveInt(EditprofileActivity.this, "store_save_address_id", 0);
                            }
                        }
                        Intent intent = new Intent(EditprofileActivity.this, AccountActivity.class);
                        startActivity(intent);
                        // Finishes MainActivity through its static reference as well as this
                        // screen, so back from AccountActivity reaches neither.
                        MainActivity.mainActivity.finish();
                        finish();
                    }
                }).setNegativeButton(AppConstants.getTextString(this, AppConstants.noText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons are styled after show() because AlertDialog.getButton returns them only once the
        // dialog is shown; "No" turns red and "Yes" turns bold black.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(CustomBackground.mRedColor));
        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonbackground.setTextColor(Color.parseColor(CustomBackground.mBlackColor));
        buttonbackground.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Offers camera, gallery or cancel. Items are matched by their localized text, so each branch
     * compares against the same AppConstants string used to build the list.
     */
    public void imageClickListener() {
        final CharSequence[] items = {AppConstants.getTextString(this, AppConstants.takePhotoText),
                AppConstants.getTextString(this, AppConstants.galleryText),
                AppConstants.getTextString(this, AppConstants.cancelText)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppConstants.getTextString(this, AppConstants.selectPhotoText));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (items[i].equals(AppConstants.getTextString(EditprofileActivity.this, AppConstants.takePhotoText))) {
                    // The choice is recorded before any prompt, so loadPermissions and the
                    // permission result know which picker to open.
                    mFileChooseFlag = 1;
                    mUserChoosenTask = AppConstants.getTextString(EditprofileActivity.this, AppConstants.takePhotoText);
                    // Below API 23 permissions are granted at install, so the picker opens
                    // directly; otherwise loadPermissions checks or asks first.
                    if (!hasRuntimePermissions())
                        cameraIntent();
                    else
                        loadPermissions();
                } else if (items[i].equals(AppConstants.getTextString(EditprofileActivity.this, AppConstants.galleryText))) {
                    mFileChooseFlag = 2;
                    mUserChoosenTask = AppConstants.getTextString(EditprofileActivity.this, AppConstants.galleryText);
                    if (!hasRuntimePermissions())
                        galleryIntent();
                    else
                        loadPermissions();
                } else if (items[i].equals(AppConstants.getTextString(EditprofileActivity.this, AppConstants.cancelText))) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    //Requesting runtime permissions on devices above API 22
    private void loadPermissions() {
        // A camera choice checks CAMERA and a gallery choice checks WRITE_EXTERNAL_STORAGE. When
        // granted, the picker opens now; otherwise the answer to the prompt is handled in
        // onRequestPermissionsResult.
        if (mFileChooseFlag == 1) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Uses the same request code as the gallery branch; the result handler relies on
                // mUserChoosenTask to pick camera or gallery.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                cameraIntent();
            }
        } else if (mFileChooseFlag == 2) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                galleryIntent();
            }
        }
    }

    private boolean hasRuntimePermissions() {
        // True from API 23 onward, where permissions are requested at run time.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void galleryIntent() {
        // Any image type through a system chooser; the pick comes back under SELECT_FILE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectFileText)), SELECT_FILE);
    }

    private void cameraIntent() {
        // No output URI is given, so the camera returns only a small thumbnail in the "data"
        // extra.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, leaving the previous picture and mImageEncode
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Loads the chosen image, encodes it as Base64 JPEG at quality 100 for upload, writes a copy
     * to external storage named by the current time in milliseconds (1234 gives 1234.jpg), and
     * shows it as a circle.
     */
    private void onSelectFromGalleryResult(Intent data) {
        // Both are reset first, so an empty or failed result leaves no earlier picture pending
        // upload.
        mBitmap = null;
        mImageEncode = "";
        File image = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        if (data != null) {
            try {
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Base64.DEFAULT inserts line breaks into the encoded text.
                mImageEncode = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                image.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(image)) {
                    fos.write(outputStream.toByteArray());
                }
            } catch (Exception e) {
                // A failure while reading the image leaves mImageEncode empty, so no upload
                // follows; a failure only while writing the file keeps the encoding, so the upload
                // still happens.
                e.printStackTrace();
                Toast.makeText(this, "Unable to find the image location", Toast.LENGTH_SHORT).show();
            }
        }
        // The path is recorded even when nothing was written to it.
        String fileName = image.getAbsolutePath();
        mFile = new File(fileName);
        mProfileImg.setImageBitmap(AppConstants.getCircleBitmap(mBitmap));
    }

    /**
     * Takes the camera thumbnail and encodes it at JPEG quality 20, a smaller payload than the
     * gallery path, then writes the same bytes to a time-named file and shows it as a circle.
     */
    private void onCaptureImageResult(Intent data) {
        mImageEncode = "";
        mBitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
        mImageEncode = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        File image = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            image.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(image)) {
                fos.write(outputStream.toByteArray());
            }
        } catch (Exception e) {
            // A failed file write leaves mImageEncode intact, so the picture upload still follows
            // the profile save.
            e.printStackTrace();
        }
        String fileName = image.getAbsolutePath();
        mFile = new File(fileName);
        mProfileImg.setImageBitmap(AppConstants.getCircleBitmap(mBitmap));
    }

    /**
     * Hides progress and shows the message in a snackbar; the screen stays open, so the user can
     * try again.
     */
    public void failure(String errorMessage) {
        iOSProgressHide();
        snackBar(errorMessage);
    }

    /**
     * After the profile update succeeds, a picked picture leads to a second request, with progress
     * still showing. Without a picture, the screen confirms and closes immediately.
     */
    public void success() {
        eventGoogleAnalytics("Profile", "Updated");
        if (mImageEncode.trim().length() > 0) {
            customerController.customerProfPictureUpdate(mImageEncode);
        } else {
            iOSProgressHide();
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.updateSuccessText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Ends the picture step with the same toast and close as the path without a picture.
     */
    public void successResponse() {
        iOSProgressHide();
        eventGoogleAnalytics("ProfilePic", "Updated");
        Toast.makeText(this, AppConstants.getTextString(this, AppConstants.updateSuccessText), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Covers both the camera and gallery prompts: the take-photo text opens the camera,
            // and any other choice opens the gallery. A denial leaves both closed.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mUserChoosenTask.equalsIgnoreCase(AppConstants.getTextString(this, AppConstants.takePhotoText)))
                        cameraIntent();
                    else
                        galleryIntent();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Reloads the picture whatever the answer, using the same checks as
                // setProfileInfo.
                if (!customerProfile.getProfilePicture().equals("null") && customerProfile.getProfilePicture().trim().length() > 0) {
                    Picasso.with(this).load(AppConstants.mProfileImageBaseUrl + customerProfile.getProfilePicture())
                            .placeholder(R.drawable.menu_profile).fit().into(mProfileImg);
                }
                break;
            }
        }
    }

    /**
     * Picasso transformation that keeps the centred square of an image and draws it as an
     * anti-aliased circle; the key "circle" lets Picasso cache the result apart from other
     * transforms.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // For a 300×200 image, size is 200, x = 50 and y = 0, so the middle 200×200 is kept
            // and r = 100.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it; the source
            // is recycled only when a new copy was made, as Picasso requires when a transform
            // returns a different bitmap.
            if (squaredBitmap != source) {
                source.recycle();
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // The square is already drawn into the new bitmap through the shader, so it can be
            // freed.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            return "circle";
        }
    }

    /**
     * Stores the list, builds the country spinner and hides the progress indicator.
     */
    public void countrySuccess(List<CountryModel> mCountryModels) {
        sCountryModels = mCountryModels;
        countrySpinner();
        iOSProgressHide();
    }

    /**
     * Falls back to a single placeholder entry with an empty id. Selecting it sets mCountryId to
     * "" and yields a state list holding only its own placeholder.
     */
    public void countryFailure(String mess) {
        sCountryModels = new ArrayList<>();
        CountryModel firstRecord = new CountryModel();
        firstRecord.setFullNameLocale(AppConstants.getTextString(this, AppConstants.setCountryText));
        firstRecord.setId("");
        sCountryModels.add(firstRecord);
        countrySpinner();
        iOSProgressHide();
        snackBar(mess);
    }

    private void countrySpinner() {
        ArrayAdapter<CountryModel> mCountryAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, sCountryModels);
        mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        (mCountrySpinner.getBackground()).setColorFilter(Color.parseColor(CustomBackground.mBlackGrey), PorterDuff.Mode.SRC_ATOP);
        mCountrySpinner.setAdapter(mCountryAdapter);
        // Reselects the saved country by id. The loop does not break, so a later duplicate id
        // wins, and with no match the spinner stays at position 0.
        if (mCountryId != null && mCountryId.trim().length() > 0) {
            for (int i = 0; i < sCountryModels.size(); i++) {
                if (sCountryModels.get(i).getId().equals(mCountryId)) {
                    mCountrySpinner.setSelection(i);
                }
            }
        }
        // The listener is attached after the selection; a Spinner still reports its current
        // selection once laid out, which rebuilds the states for the saved country.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
                ((TextView) spinner.getChildAt(0)).setTextColor(Color.parseColor(CustomBackground.mBlackGrey));
                ((TextView) spinner.getChildAt(0)).setTypeface(robotoRegular);
                // Updates the shared fields read on save.
                mCountryId = sCountryModels.get(position).getId();
                mCountryName = sCountryModels.get(position).getFullNameLocale();
                List<RegionModel> regionModelList = new ArrayList<>();
                List<RegionModel> entireList = new ArrayList<>();
                if (sCountryModels.get(position).getAvailableRegions() != null && sCountryModels.get(position).getAvailableRegions().size() > 0) {
                    regionModelList.addAll(sCountryModels.get(position).getAvailableRegions());
                }
                // Sorted with String.compareTo, which is case-sensitive, so "Zug" comes before
                // "alpha".
                Collections.sort(regionModelList, new Comparator<RegionModel>() {
                    @Override
                    public int compare(RegionModel a, RegionModel b) {
                        return a.getName().compareTo(b.getName());
                    }
                });
                // The placeholder, with empty id and code, always comes first, so choosing it
                // clears the region id and code.
                RegionModel regionModel = new RegionModel();
                regionModel.setName(AppConstants.getTextString(getApplicationContext(), AppConstants.selectStateText));
                regionModel.setId("");
                regionModel.setCode("");
                entireList.add(regionModel);
                entireList.addAll(regionModelList);
                // The state spinner is rebuilt on every country selection.
                if (entireList.size() != 0) {
                    regionSpinner(entireList);
                } else {
                    mStateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {

            }
        });
    }

    /**
     * Shows the state row, fills it, reselects the region named mRegionName, and updates the
     * region fields on each selection.
     */
    private void regionSpinner(final List<RegionModel> regionModels) {
        mStateLayout.setVisibility(View.VISIBLE);
        ArrayAdapter<RegionModel> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, regionModels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        (mStateSpinner.getBackground()).setColorFilter(Color.parseColor(CustomBackground.mBlackGrey), PorterDuff.Mode.SRC_ATOP);
        mStateSpinner.setAdapter(adapter);
        if (mRegionName != null && mRegionName.trim().length() > 0) {
            for (int i = 0; i < regionModels.size(); i++) {
                // Matching is by exact name, not id. When a new country's list lacks the saved
                // name, the placeholder at position 0 stays selected.
                if (regionModels.get(i).getName().equals(mRegionName)) {
                    mStateSpinner.setSelection(i);
                }
            }
        }

        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
                ((TextView) spinner.getChildAt(0)).setTextColor(Color.parseColor(CustomBackground.mBlackGrey));
                ((TextView) spinner.getChildAt(0)).setTypeface(robotoRegular);
                // Choosing the placeholder stores its prompt text as the name and "" as the code
                // and id.
                mRegionName = regionModels.get(position).getName();
                mRegionCode = regionModels.get(position).getCode();
                mRegionId = regionModels.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> spinner) {

            }
        });
    }
}
