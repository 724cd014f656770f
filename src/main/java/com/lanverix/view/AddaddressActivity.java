/*
 * Runs the add-address form from start to save. onCreate reads the default, area and marketplace
 * flags, then initializedLayout binds the fields and asks CheckoutController for countries, or
 * shows the retry view when offline. The controller's countrySuccess or countryFailure fills the
 * country picker. Each country choice rebuilds the state picker below it and, for area stores,
 * each state choice rebuilds the area picker below that, clearing the lower choices. saveAddress
 * checks the fields against those choices, builds one AddressDetails and sends it, and the
 * controller answers through successResponse or failureResponse.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.model.AddressDetails;
import com.lanverix.model.AreaModel;
import com.lanverix.model.CountryModel;
import com.lanverix.model.RegionModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * New address form. A customer's address is saved to the address book
 * (CheckoutController.addAddressCall, as the default address when the intent extra or pref
 * isDefault says so); a guest's goes to the cart as its billing and shipping address
 * (addressCall). Opened from the cart without any saved address (isDefault=true), the new address
 * becomes the checkout address and checkout opens. Marketplace stores take the chosen map point
 * from the extras latitude / longitude (double) or the prefs sLatitude / sLongitude.
 */
public class AddaddressActivity extends BaseActivity implements View.OnClickListener {

    // Api call Controller
    private CheckoutController mCheckoutController;

    // UI Variable
    private LinearLayout mMainLayout, mStateLayout, mAreaLayout;
    private EditText mFirstName, mLastName, mMobileNumber, mStreet, mCity, mPinCode;
    private Spinner mCountrySpinner, mStateSpinner, mAreaSpinner;
    private RadioGroup mAddressTypeGroup;
    private PlaceholderTextView mSaveAddress;

    /**
     * Countries in the country picker, in the same order as its rows; replaced by the controller's
     * list, or by a single prompt entry on failure.
     */
    private List<CountryModel> mCountryModels = new ArrayList<>();
    /**
     * Current picker choices; mRegion and mArea are null while their picker sits on its prompt or
     * is hidden, and each country or state change resets the choices below it.
     */
    private CountryModel mCountry;
    private RegionModel mRegion;
    private AreaModel mArea;
    /**
     * Whether the state and area pickers are in use; saveAddress then requires a choice in each
     * picker that is in use.
     */
    private boolean mHasRegions, mHasAreas;
    /**
     * True when the address should become the default one; it is also one of the conditions for
     * moving on to checkout after saving.
     */
    private boolean mIsDefault;
    /**
     * Area stores hide the postcode field and offer an area picker under the state.
     */
    private boolean mIsAreaAddress;
    /**
     * Marketplace stores show the address-type choice and send a map point.
     */
    private boolean mIsMarketPlace;
    /**
     * Kept from saveAddress so that successResponse can store exactly what was sent.
     */
    private AddressDetails mAddressDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        initToolBar();
        sendGoogleAnalytics("Add Address Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.addNewAddressText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        // The intent extra wins whenever it is present, even when false; the saved isDefault pref
        // decides only without it.
        mIsDefault = getIntent().hasExtra("isDefault") ? getIntent().getBooleanExtra("isDefault", false)
                : SharedPreference.getInstance().getBoolean(this, "isDefault");
        mIsAreaAddress = SharedPreference.getInstance().getBoolean(this, "is_area_address");
        mIsMarketPlace = SharedPreference.getInstance().getBoolean(this, "is_market_place_store_list");
        initializedLayout();
    }

    private void initializedLayout() {
        // Retry runs this whole method again, so the views are rebound and countries requested
        // only once the network is back.
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            mFirstName = findViewById(R.id.first_name);
            mLastName = findViewById(R.id.last_name);
            mMobileNumber = findViewById(R.id.mobile_number);
            mStreet = findViewById(R.id.street);
            mCity = findViewById(R.id.city);
            mPinCode = findViewById(R.id.pincode);
            mCountrySpinner = findViewById(R.id.country_spinner);
            mStateLayout = findViewById(R.id.state_layout);
            mStateSpinner = findViewById(R.id.state_spinner);
            mAreaLayout = findViewById(R.id.area_layout);
            mAreaSpinner = findViewById(R.id.area_spinner);
            mAddressTypeGroup = findViewById(R.id.address_type_group);
            mSaveAddress = findViewById(R.id.save_address);

            mFirstName.setHint(AppConstants.getTextString(this, AppConstants.firstnameText));
            mLastName.setHint(AppConstants.getTextString(this, AppConstants.lastnameText));
            mMobileNumber.setHint(AppConstants.getTextString(this, AppConstants.mobileNumberText));
            mStreet.setHint(AppConstants.getTextString(this, AppConstants.newAddressStreetText));
            mCity.setHint(AppConstants.getTextString(this, AppConstants.newAddressCityText));
            mPinCode.setHint(AppConstants.getTextString(this, AppConstants.newAddressPincodetext));
            CustomBackground.setTextBackground(mSaveAddress, AppConstants.getTextString(this, AppConstants.saveChangesText), robotoMedium);
            // Area stores send the chosen area as the postcode.
            mPinCode.setVisibility(mIsAreaAddress ? View.GONE : View.VISIBLE);
            mAddressTypeGroup.setVisibility(mIsMarketPlace ? View.VISIBLE : View.GONE);
            // Both lower pickers stay hidden until a country with regions, and then a state with
            // areas, is chosen.
            mStateLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
            mSaveAddress.setOnClickListener(this);

            mCheckoutController = new CheckoutController(this);
            // The spinner stays up until countrySuccess or countryFailure hides it.
            iOSProgressShow();
            mCheckoutController.getCountries();
        } else {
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

    public void countrySuccess(List<CountryModel> countryModels) {
        iOSProgressHide();
        // The list is kept in the order given, so mCountryModels.get(position) maps a picked row
        // straight back to its country.
        mCountryModels = countryModels;
        countrySpinner();
    }

    /**
     * Without countries the picker keeps only its prompt.
     */
    public void countryFailure(String errorMsg) {
        iOSProgressHide();
        // The single entry has an empty id, so while it stays chosen saveAddress refuses to save
        // and shows the fields-required message.
        mCountryModels = new ArrayList<>();
        CountryModel firstRecord = new CountryModel();
        firstRecord.setFullNameLocale(AppConstants.getTextString(this, AppConstants.setCountryText));
        firstRecord.setId("");
        mCountryModels.add(firstRecord);
        countrySpinner();
        snackBar(errorMsg);
    }

    private void countrySpinner() {
        // ArrayAdapter shows each country by its toString text.
        ArrayAdapter<CountryModel> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mCountryModels);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(countryAdapter);
        // A store that ships to one country has it chosen already.
        if (mCountryModels.size() == 2)
            mCountrySpinner.setSelection(1);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a country rebuilds the state list from that country's available
                // regions, with a null set counting as none.
                mCountry = mCountryModels.get(position);
                List<RegionModel> regions = new ArrayList<>();
                if (mCountry.getAvailableRegions() != null)
                    regions.addAll(mCountry.getAvailableRegions());
                // Sorting by name runs before the prompt is inserted, so the prompt stays at
                // position 0; for example "Selangor", "Johor" becomes prompt, "Johor", "Selangor".
                Collections.sort(regions, new Comparator<RegionModel>() {
                    @Override
                    public int compare(RegionModel a, RegionModel b) {
                        return a.getName().compareTo(b.getName());
                    }
                });
                mHasRegions = regions.size() > 0;
                // A new country drops any earlier state and area choice and hides the area picker,
                // so ids chosen under another country cannot be saved with it.
                mRegion = null;
                mArea = null;
                mHasAreas = false;
                mAreaLayout.setVisibility(View.GONE);
                if (mHasRegions) {
                    // Prompt row with empty id and code; regionSpinner maps position 0 back to
                    // null, so the prompt never counts as a choice.
                    RegionModel prompt = new RegionModel();
                    prompt.setName(AppConstants.getTextString(AddaddressActivity.this, AppConstants.selectStateText));
                    prompt.setId("");
                    prompt.setCode("");
                    regions.add(0, prompt);
                    regionSpinner(regions);
                } else {
                    // Without regions no state is required.
                    mStateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void regionSpinner(final List<RegionModel> regions) {
        // The picker's positions match the regions list, prompt included.
        mStateLayout.setVisibility(View.VISIBLE);
        ArrayAdapter<RegionModel> regionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, regions);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(regionAdapter);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt and sets no region; any other position picks
                // regions.get(position) directly.
                mRegion = position == 0 ? null : regions.get(position);
                mArea = null;
                // Areas come from the chosen region; with no region, or a region without an area
                // list, the list is empty.
                List<AreaModel> areas = mRegion != null && mRegion.getAreaList() != null ? mRegion.getAreaList() : new ArrayList<AreaModel>();
                // Only area stores use areas, so for other stores mHasAreas stays false and no
                // area is required even when the region lists some.
                mHasAreas = mIsAreaAddress && areas.size() > 0;
                if (mHasAreas) {
                    areaSpinner(areas);
                } else {
                    mAreaLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void areaSpinner(final List<AreaModel> areas) {
        // The picker shows "-" first and then the area names, so its positions run one ahead of
        // the areas list.
        mAreaLayout.setVisibility(View.VISIBLE);
        List<String> names = new ArrayList<>();
        names.add("-");
        for (AreaModel area : areas)
            names.add(area.getArea_name());
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaSpinner.setAdapter(areaAdapter);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Undoes that offset: with areas "North" and "South", position 2 picks
                // areas.get(1), "South", while position 0 leaves mArea null.
                mArea = position == 0 ? null : areas.get(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        if (v.getId() == R.id.save_address) {
            saveAddress();
        }
    }

    private String value(EditText editText) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim();
    }

    private void saveAddress() {
        // Every shown required field must hold text and a country with a non-empty id must be
        // chosen; the postcode is required only for non-area stores, and a state or area only
        // while its picker is in use.
        if (value(mFirstName).length() == 0 || value(mLastName).length() == 0 || value(mMobileNumber).length() == 0
                || value(mStreet).length() == 0 || value(mCity).length() == 0
                || (!mIsAreaAddress && value(mPinCode).length() == 0)
                || mCountry == null || mCountry.getId() == null || mCountry.getId().length() == 0
                || (mHasRegions && mRegion == null) || (mHasAreas && mArea == null)) {
            snackBar(AppConstants.getTextString(this, AppConstants.fieldsRequiredText));
            return;
        }
        // A new AddressDetails is built on each attempt, so a failed save followed by edits sends
        // the edited values.
        mAddressDetails = new AddressDetails();
        mAddressDetails.setmFname(value(mFirstName));
        mAddressDetails.setmLname(value(mLastName));
        // The email is the saved username pref, not a form field.
        mAddressDetails.setmEmail(SharedPreference.getInstance().getString(this, "username"));
        mAddressDetails.setmMobileNumber(value(mMobileNumber));
        mAddressDetails.setmStreet(value(mStreet));
        mAddressDetails.setmCity(value(mCity));
        mAddressDetails.setmCountryId(mCountry.getId());
        mAddressDetails.setmCountryName(mCountry.getFullNameLocale());
        // A country without regions has region id 0.
        mAddressDetails.setmRegionName(mRegion != null ? mRegion.getName() : "");
        mAddressDetails.setmRegionId(mRegion != null ? mRegion.getId() : "0");
        mAddressDetails.setmRegionCode(mRegion != null ? mRegion.getCode() : "");
        // The area fields fall back to "0" and "" whenever no area is chosen, which covers every
        // non-area store.
        mAddressDetails.setmAreaId(mArea != null ? mArea.getArea_id() : "0");
        mAddressDetails.setmAreaName(mArea != null ? mArea.getArea_name() : "");
        // For an area store whose chosen region has no areas, this leaves the postcode empty.
        mAddressDetails.setmPinCode(mIsAreaAddress ? mAddressDetails.getmAreaName() : value(mPinCode));
        // The map point: extras latitude / longitude, else the one LocationMapsActivity saved.
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            // Both extras must be present; each double becomes its decimal text, for example 3.139
            // becomes "3.139".
            mAddressDetails.setmLatitude(String.valueOf(getIntent().getDoubleExtra("latitude", 0)));
            mAddressDetails.setmLongitude(String.valueOf(getIntent().getDoubleExtra("longitude", 0)));
        } else {
            // Without the extras the point comes from prefs through mapPoint, which gives "" for
            // non-marketplace stores.
            mAddressDetails.setmLatitude(mapPoint("sLatitude"));
            mAddressDetails.setmLongitude(mapPoint("sLongitude"));
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, so an untouched or hidden
        // group saves as "home".
        int typeId = mAddressTypeGroup.getCheckedRadioButtonId();
        mAddressDetails.setmAddressType(typeId == R.id.address_work ? "work" : typeId == R.id.address_other ? "other" : "home");

        iOSProgressShow();
        // A customer_token of "empty" marks a guest; any other value sends the address through
        // addAddressCall together with mIsDefault.
        if (!SharedPreference.getInstance().getString(this, "customer_token").equals("empty"))
            mCheckoutController.addAddressCall(mAddressDetails, mIsDefault);
        else
            mCheckoutController.addressCall(mAddressDetails);
    }

    private String mapPoint(String key) {
        String value = SharedPreference.getInstance().getString(this, key);
        // The saved value is passed on only for marketplace stores and only when it is not
        // "empty"; in every other case the point is sent as "".
        return mIsMarketPlace && !value.equals("empty") ? value : "";
    }

    /**
     * Opened from the cart's checkout (isDefault, not from the address book "from"="my_address"
     * nor from the address chooser's map), the new address continues the checkout.
     */
    private boolean isCheckoutFlow() {
        // All three must hold: isDefault set, not opened from the address book, and pref
        // screen_from not "change_new_address". Opened from the address book with isDefault true,
        // a save still only shows the success toast.
        return mIsDefault && !"my_address".equals(getIntent().getStringExtra("from"))
                && !SharedPreference.getInstance().getString(this, "screen_from").equals("change_new_address");
    }

    /**
     * The address is saved. From the cart it is now the checkout address.
     */
    public void successResponse() {
        iOSProgressHide();
        if (isCheckoutFlow()) {
            // The saved form is serialised once with the shared Gson and stored as both the
            // shipping and the billing address, so checkout starts from the address just entered.
            String addressJson = MyApplication.getGsonInstance().toJson(mAddressDetails);
            SharedPreference.getInstance().saveString(this, "shippingAddress", addressJson);
            SharedPreference.getInstance().saveString(this, "billingAddress", addressJson);
            SharedPreference.getInstance().saveString(this, "checkout", "checkout");
            // Clearing the pref stops a later opening without the extra from continuing to
            // checkout again.
            SharedPreference.getInstance().saveBoolean(this, "isDefault", false);
            startActivity(new Intent(this, CheckoutActivity.class));
        } else {
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.updateSuccessText), Toast.LENGTH_SHORT).show();
        }
        // Both branches close the form, so going back from checkout does not return to it.
        finish();
    }

    public void failureResponse(String errorMsg) {
        // The form stays open with its entries, so the customer can correct them and save again.
        iOSProgressHide();
        snackBar(errorMsg);
    }
}
