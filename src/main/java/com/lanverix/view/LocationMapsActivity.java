/*
 * Shows a latitude and longitude pair as a readable address and lets the user confirm it or pick
 * another place. onCreate reads the coordinates, resolves the address once into mAddress, and
 * wires the back, change and confirm buttons. Confirming branches on the screen_from pref. The two
 * address-form values store the point as both shipping and billing coordinates and open the
 * address form. Every other value stores the point as the store location and requests the seller
 * list. That list answers through successData or failure, and each of them ends the spinner.
 */
package com.lanverix.view;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.ProductsController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;

import java.util.List;
import java.util.Locale;

/**
 * Shows the chosen point (extras latitude, longitude) with its address and lets the user confirm
 * it or search another place. What a confirmation does depends on pref screen_from: "home" makes
 * it the delivery location and loads its sellers; "cart" and "change_new_address" start a new
 * address there.
 */
public class LocationMapsActivity extends BaseActivity implements View.OnClickListener {
    private double mLatitude, mLongitude;
    private String mAddress;
    private PlaceholderTextView mTitleText, mAddressText, mChangeText;
    private Button mConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_maps);
        // A missing extra gives 0, so the screen still opens and shows the point 0, 0.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        mTitleText = findViewById(R.id.location_title);
        mAddressText = findViewById(R.id.location_address);
        mChangeText = findViewById(R.id.change_location);
        mConfirmButton = findViewById(R.id.confirm_location);

        // The address is resolved once and reused, both for display and for the store_address pref
        // when confirming.
        mAddress = addressOf(mLatitude, mLongitude);
        CustomBackground.setTextPropertyWithColor(mTitleText, AppConstants.getTextString(this, AppConstants.setDeliveryLocation), robotoBold, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mAddressText, mAddress, robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mChangeText, AppConstants.getTextString(this, AppConstants.changeLocationText), robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setUnActiveButtonBackground(mConfirmButton, AppConstants.getTextString(this, AppConstants.doneText), robotoMedium, CustomBackground.mThemeColor1);
        mChangeText.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * The device's geocoder names the point; without one the coordinates stand for it.
     */
    private String addressOf(double latitude, double longitude) {
        try {
            // At most one result is asked for, and only its first address line is used.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // A null list, an empty list or a missing first line all fall through to the
            // coordinate text.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Six decimals, with Locale.ENGLISH keeping a dot as the separator on any device locale:
        // 1.5, -2.25 gives "1.500000, -2.250000".
        return String.format(Locale.ENGLISH, "%.6f, %.6f", latitude, longitude);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.change_location) {
            startActivity(new Intent(this, SearchLocationActivity.class));
            // The search screen replaces this one rather than stacking above it.
            finish();
        } else if (id == R.id.confirm_location) {
            confirmLocation();
        }
    }

    private void confirmLocation() {
        SharedPreference preference = SharedPreference.getInstance();
        String screenFrom = preference.getString(this, "screen_from");
        // String.valueOf gives the plain double text, for example 1.5 becomes "1.5"; both branches
        // save the coordinates in this form.
        String latitude = String.valueOf(mLatitude);
        String longitude = String.valueOf(mLongitude);
        // Only these two exact values open the address form; any other value, including "home",
        // takes the store branch.
        if (screenFrom.equals("cart") || screenFrom.equals("change_new_address")) {
            preference.saveString(this, "sLatitude", latitude);
            preference.saveString(this, "sLongitude", longitude);
            preference.saveString(this, "bLatitude", latitude);
            preference.saveString(this, "bLongitude", longitude);
            Intent intent = new Intent(this, AddaddressActivity.class);
            // The isDefault flag saved earlier in prefs is passed on to the address form
            // unchanged.
            intent.putExtra("isDefault", preference.getBoolean(this, "isDefault"));
            startActivity(intent);
            finish();
        } else {
            preference.saveString(this, "store_latitude", latitude);
            preference.saveString(this, "store_longitude", longitude);
            preference.saveString(this, "store_address", mAddress);
            // The point comes from the map rather than a saved address, so the label is blanked
            // and the saved address id is reset to 0.
            preference.saveString(this, "store_label", "");
            preference.saveInt(this, "store_save_address_id", 0);
            iOSProgressShow();
            // The spinner stays up until successData or failure hides it.
            new ProductsController(this).getGroupSellerList();
        }
    }

    /**
     * The sellers near the point are loaded (pref sellerGroupList): home opens afresh.
     */
    public void successData() {
        iOSProgressHide();
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves a fresh home screen as the only activity, so Back cannot return
        // to the location flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }
}
