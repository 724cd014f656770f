/*
 * Asks the user to pick a delivery place from a list loaded through the login controller, then
 * opens the home screen. onCreate also starts an app version check. Its answer, appUpdateSuccess,
 * shows the update dialog when the online version name differs from the installed one.
 * loadLocations and showRetry alternate: no connection or a failed load swaps the list for the
 * network panel, and the retry button calls loadLocations again. Tapping a row stores the place
 * and replaces this screen with MainActivity.
 */
package com.lanverix.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.LoginController;
import com.lanverix.model.LocationModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.List;

/**
 * Start-time choice of the place to deliver to, for stores that deliver only to listed places
 * (pref LocationType says what kind). The choice is kept in prefs location_id / location_name.
 */
public class LocationActivity extends BaseActivity {
    private RecyclerView mLocationListView;
    private PlaceholderTextView mTitleText;
    private LinearLayout mMainLayout;
    private LoginController mLoginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initNetworkError();
        mMainLayout = findViewById(R.id.main_layout);
        mLocationListView = findViewById(R.id.location_list);
        mTitleText = findViewById(R.id.location_title);
        mLocationListView.setLayoutManager(new LinearLayoutManager(this));
        CustomBackground.setTextPropertyWithColor(mTitleText, AppConstants.getTextString(this, AppConstants.setDeliveryLocation), robotoBold, CustomBackground.mBlackColor);
        mLoginController = new LoginController(this);
        // The version check runs alongside the location request, and neither waits for the other.
        mLoginController.checkAppversion();
        loadLocations();
    }

    private void loadLocations() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            // Both locationSuccess and locationFailure hide this spinner.
            iOSProgressShow();
            mLoginController.getLocation();
        } else {
            showRetry();
        }
    }

    private void showRetry() {
        mMainLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
        networkTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLocations();
            }
        });
    }

    public void locationSuccess(List<LocationModel> locations) {
        iOSProgressHide();
        // An empty result only adds a snackbar; the adapter is still set, so the list shows no
        // rows.
        if (locations.isEmpty()) {
            snackBar(AppConstants.getTextString(this, AppConstants.noLocations));
        }
        mLocationListView.setAdapter(new LocationListAdapter(locations));
    }

    public void locationFailure(String message) {
        iOSProgressHide();
        // The network error constant is a text key and is translated; any other message is shown
        // as it came.
        snackBar(message.equals(AppConstants.errorNetwork) ? AppConstants.getTextString(this, message) : message);
        // After a failed load the retry panel replaces the list, so the user can ask again.
        showRetry();
    }

    public void appUpdateSuccess(String onlineVersion) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Any difference prompts an update, not only a newer online version: online "2.0"
            // against installed "2.1" also shows the dialog.
            if (!onlineVersion.equals(packageInfo.versionName)) {
                showAppUpdatedialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void chooseLocation(LocationModel location) {
        // Both prefs are written before MainActivity starts, so the home screen can read the
        // choice.
        SharedPreference.getInstance().saveString(this, "location_id", location.getId());
        SharedPreference.getInstance().saveString(this, "location_name", location.getName());
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back on the home screen from returning to this picker.
        finish();
    }

    /**
     * Declared as an inner class so rows can call chooseLocation and use the activity's fonts.
     */
    private class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationHolder> {
        private List<LocationModel> mLocations;

        LocationListAdapter(List<LocationModel> locations) {
            mLocations = locations;
        }

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocationHolder(LayoutInflater.from(LocationActivity.this).inflate(R.layout.location_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {
            // Declared final so the click listener below can capture it.
            final LocationModel location = mLocations.get(position);
            CustomBackground.setTextPropertyWithColor(holder.mName, location.getName(), robotoMedium, CustomBackground.mBlackColor);
            // The listener is set again on every bind, so a recycled row always picks the place it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseLocation(location);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLocations.size();
        }

        class LocationHolder extends RecyclerView.ViewHolder {
            PlaceholderTextView mName;

            LocationHolder(View itemView) {
                super(itemView);
                mName = itemView.findViewById(R.id.location_name);
            }
        }
    }
}
