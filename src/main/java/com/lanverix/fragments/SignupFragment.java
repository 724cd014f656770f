/*
 * Builds the customer sign-up screen and carries its data to LoginController. onCreateView binds
 * the form, labels each view with localized text, and shows the terms link only when the saved CMS
 * pages contain a terms page. Tapping the photo opens a source dialog, then a permission check,
 * then the camera or gallery; onActivityResult turns the picked bitmap into a Base64 JPEG in
 * mCropImage and a cache file in mSavedImage. signup() validates the form, writes the login prefs
 * and passes the values plus those two photo fields to createAccountImage, so a photo is only sent
 * if it was picked before the button is pressed.
 */
package com.lanverix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.LoginController;
import com.lanverix.model.CustomerMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CircularImageView;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.CmsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer sign-up form of AccountActivity: names, email, password, an optional referral code
 * (kept in pref entered_refferal_code for the login that follows) and an optional profile photo.
 * The photo choice goes through AccountActivity's permission answer (code 123), which calls
 * cameraIntent() or galleryIntent() by userChoosenTask.
 */
public class SignupFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to decide whether
     * to read a camera thumbnail or decode a gallery URI, and which JPEG quality to use.
     */
    private static final int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * The label of the photo source chosen last (takePhotoText or galleryText).
     */
    public String userChoosenTask = "";

    private AccountActivity mActivity;
    private LoginController mLoginController;
    private CircularImageView mProfileImage;
    private EditText mFirstName, mLastName, mEmail, mPassword, mConfirmPassword, mReferralCode;
    private PlaceholderTextView mTitle, mTerms, mLogin;
    private Button mSignupButton;
    /**
     * Base64 text of the chosen photo's JPEG bytes; it stays empty until onActivityResult gets a
     * bitmap, and a later pick replaces it.
     */
    private String mCropImage = "";
    /**
     * Cache-dir copy of the same JPEG bytes; null until a photo is picked.
     */
    private File mSavedImage;
    /**
     * Set once at view creation; the terms link only gets a click listener when this is non-null,
     * so onClick can read it without a null check.
     */
    private JSONObject mTermsPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // The cast holds only while this fragment sits in AccountActivity, whose fonts and
        // permission request code are used below.
        mActivity = (AccountActivity) getActivity();
        mLoginController = new LoginController(mActivity);

        mTitle = view.findViewById(R.id.signup_title);
        mProfileImage = view.findViewById(R.id.signup_profile_image);
        mFirstName = view.findViewById(R.id.signup_first_name);
        mLastName = view.findViewById(R.id.signup_last_name);
        mEmail = view.findViewById(R.id.signup_email);
        mPassword = view.findViewById(R.id.signup_password);
        mConfirmPassword = view.findViewById(R.id.signup_confirm_password);
        mReferralCode = view.findViewById(R.id.signup_referral_code);
        mTerms = view.findViewById(R.id.signup_terms);
        mSignupButton = view.findViewById(R.id.signup_button);
        mLogin = view.findViewById(R.id.signup_login);

        CustomBackground.setTextPropertyWithColor(mTitle, text(AppConstants.signupText), mActivity.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setEditTextProperties(mFirstName, text(AppConstants.firstnameText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mLastName, text(AppConstants.lastnameText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mEmail, text(AppConstants.emailIdText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mPassword, text(AppConstants.passwordText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mConfirmPassword, text(AppConstants.confirmPasswordText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mReferralCode, text(AppConstants.referralCodeText), mActivity.robotoRegular);
        CustomBackground.setActiveButtonBackground(mSignupButton, text(AppConstants.signupText), mActivity.robotoRegular);
        CustomBackground.setTextPropertyWithColor(mLogin, text(AppConstants.alreadyAccountText), mActivity.robotoMedium, CustomBackground.mThemeColor1);

        mTermsPage = termsPage();
        if (mTermsPage != null) {
            CustomBackground.setTextPropertyWithColor(mTerms, text(AppConstants.termsText), mActivity.robotoRegular, CustomBackground.mThemeColor1);
            mTerms.setVisibility(View.VISIBLE);
            mTerms.setOnClickListener(this);
        } else {
            mTerms.setVisibility(View.GONE);
        }

        mProfileImage.setOnClickListener(this);
        mSignupButton.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        return view;
    }

    /**
     * Looks up the localized label for an AppConstants key through the activity, so mActivity must
     * be set before any call.
     */
    private String text(String key) {
        return AppConstants.getTextString(mActivity, key);
    }

    /**
     * @return the store's terms page among the CMS pages AccountActivity saved, or null.
     */
    private JSONObject termsPage() {
        try {
            // If the cms_pages pref does not hold a JSON array, the constructor throws and the
            // catch leaves the result null, which hides the terms link.
            JSONArray pages = new JSONArray(SharedPreference.getInstance().getString(mActivity, "cms_pages"));
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                // Matching is case-insensitive and by substring, so an identifier such as
                // "Terms-And-Conditions" matches; the first matching page in the array is
                // returned.
                String identifier = page.optString("identifier").toLowerCase();
                if (identifier.contains("terms") || identifier.contains("conditions")) {
                    return page;
                }
            }
        } catch (Exception e) {
            // No pages saved yet.
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signup_profile_image) {
            choosePhoto();
        } else if (id == R.id.signup_button) {
            signup();
        } else if (id == R.id.signup_login) {
            // Pops this fragment off the back stack, showing whatever screen was beneath it.
            mActivity.getSupportFragmentManager().popBackStack();
        } else if (id == R.id.signup_terms) {
            Intent intent = new Intent(mActivity, CmsActivity.class);
            intent.putExtra("title", mTermsPage.optString("title"));
            intent.putExtra("content", mTermsPage.optString("content"));
            startActivity(intent);
        }
    }

    private void signup() {
        CustomerMain customerMain = new CustomerMain();
        // Names and email are trimmed; the password is kept exactly as typed, so leading or
        // trailing spaces in it count.
        customerMain.getCustomer().setFirstname(mFirstName.getText().toString().trim());
        customerMain.getCustomer().setLastname(mLastName.getText().toString().trim());
        customerMain.getCustomer().setEmail(mEmail.getText().toString().trim());
        customerMain.setPassword(mPassword.getText().toString());
        // The confirm text is passed separately because CustomerMain has no field for it; nothing
        // is saved or sent when validation returns false.
        if (new CommonValidation(mActivity).registerValidation(mActivity, customerMain, mConfirmPassword.getText().toString())) {
            // These prefs are written before the request starts, so they hold the new email and
            // referral code whatever the request's outcome.
            SharedPreference.getInstance().saveString(mActivity, "entered_refferal_code", mReferralCode.getText().toString().trim());
            SharedPreference.getInstance().saveString(mActivity, "username", customerMain.getCustomer().getEmail());
            SharedPreference.getInstance().saveBoolean(mActivity, "isSocial", false);
            // With no photo picked this passes an empty string and null.
            mLoginController.createAccountImage(customerMain, mCropImage, mSavedImage);
        }
    }

    private void choosePhoto() {
        // The item order fixes the which values below: 0 is camera, 1 is gallery, 2 is cancel.
        final CharSequence[] items = {text(AppConstants.takePhotoText), text(AppConstants.galleryText), text(AppConstants.cancelText)};
        new AlertDialog.Builder(mActivity)
                .setTitle(text(AppConstants.selectPhotoText))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Set before the permission check so AccountActivity's permission
                            // answer can tell which source to open.
                            userChoosenTask = text(AppConstants.takePhotoText);
                            withPermission(Manifest.permission.CAMERA);
                        } else if (which == 1) {
                            userChoosenTask = text(AppConstants.galleryText);
                            withPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the chosen source now, or asks for the permission; AccountActivity opens it once
     * granted.
     */
    private void withPermission(String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The request goes through the activity with its own request code, so the grant is
            // answered in AccountActivity and the source is opened there, not here.
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, mActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else if (userChoosenTask.equalsIgnoreCase(text(AppConstants.takePhotoText))) {
            cameraIntent();
        } else {
            galleryIntent();
        }
    }

    public void cameraIntent() {
        // Without an output URI the camera app returns only a small thumbnail, under "data" in the
        // result extras.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectFileText)), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the current photo and both photo
        // fields unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == SELECT_FILE) {
                // Decodes the full image behind the returned URI; any failure here is logged and
                // leaves bitmap null.
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No bitmap means nothing to store, so an earlier photo, if any, is kept.
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Camera thumbnails are compressed at JPEG quality 20 and gallery images at 100, so a
        // gallery pick can give a much larger payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, requestCode == REQUEST_CAMERA ? 20 : 100, outputStream);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        mCropImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        // Named by the current time in milliseconds, so each pick writes a new file instead of
        // overwriting the previous one.
        mSavedImage = new File(mActivity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(mSavedImage);
            fos.write(outputStream.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the preview is cut to a circle; the stored bytes keep the full rectangle.
        mProfileImage.setImageBitmap(AppConstants.getCircleBitmap(bitmap));
    }
}
