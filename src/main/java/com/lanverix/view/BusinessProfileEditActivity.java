/*
 * Loads the store's countries through CheckoutController when the device is online and fills a
 * country spinner with them. Picking a country fills a state spinner with that country's regions,
 * sorted by name behind a prompt entry, or hides the state row when the country has none. The
 * controller's answer arrives at countrySuccess or countryFailure, which both end the progress
 * indicator and rebuild the spinner from mCountryModels. Offline, the network layout is shown
 * instead, and its retry button runs the same setup again.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.model.CountryModel;
import com.lanverix.model.RegionModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.InternetCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Business (B2B) profile: the country and state of the business, picked from the store's country
 * list (CheckoutController.getCountries); the choice stays on the screen, which sends nothing.
 */
public class BusinessProfileEditActivity extends BaseActivity {

    // Api call Controller
    private CheckoutController mCheckoutController;

    // UI Variable
    private LinearLayout mMainLayout, mStateLayout;
    private Spinner mCountrySpinner, mStateSpinner;

    /**
     * Backing list of the country adapter; onItemSelected indexes into it by spinner position, so
     * it must stay the same list the adapter was built from.
     */
    private List<CountryModel> mCountryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_profile_edit);
        initToolBar();
        sendGoogleAnalytics("Business Profile Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.businessProfileText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mCountrySpinner = findViewById(R.id.country_spinner);
        mStateLayout = findViewById(R.id.state_layout);
        mStateSpinner = findViewById(R.id.state_spinner);
        mCheckoutController = new CheckoutController(this);
        initializedLayout();
    }

    /**
     * The state row is hidden before each load so regions of an earlier selection do not show
     * while the countries are fetched; it reappears only once a country with regions is selected.
     */
    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mStateLayout.setVisibility(View.GONE);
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
        // The received list replaces the current one and is then handed to a freshly built
        // adapter.
        mCountryModels = countryModels;
        countrySpinner();
    }

    /**
     * On failure the spinner still gets one entry, the localized prompt with an empty id and no
     * regions set, so the screen shows a placeholder rather than an empty spinner.
     */
    public void countryFailure(String errorMsg) {
        iOSProgressHide();
        mCountryModels = new ArrayList<>();
        CountryModel firstRecord = new CountryModel();
        firstRecord.setFullNameLocale(AppConstants.getTextString(this, AppConstants.setCountryText));
        firstRecord.setId("");
        mCountryModels.add(firstRecord);
        countrySpinner();
        snackBar(errorMsg);
    }

    /**
     * Each call builds a new adapter and listener that replace the previous ones; setting the
     * adapter makes the spinner report its first item as selected, so the state row follows the
     * first country without a tap.
     */
    private void countrySpinner() {
        ArrayAdapter<CountryModel> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mCountryModels);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(countryAdapter);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Regions are copied into a new list so sorting and inserting the prompt leave the
                // country's own list untouched.
                List<RegionModel> regions = new ArrayList<>();
                if (mCountryModels.get(position).getAvailableRegions() != null)
                    regions.addAll(mCountryModels.get(position).getAvailableRegions());
                // A country without regions hides the whole state row and keeps the previous state
                // adapter unchanged.
                if (regions.size() == 0) {
                    mStateLayout.setVisibility(View.GONE);
                    return;
                }
                // String.compareTo orders by UTF-16 code units, so uppercase names come before
                // lowercase ones; for example "Zug" sorts before "aargau".
                Collections.sort(regions, new Comparator<RegionModel>() {
                    @Override
                    public int compare(RegionModel a, RegionModel b) {
                        return a.getName().compareTo(b.getName());
                    }
                });
                // The prompt is inserted after sorting so it stays at position 0, the spinner's
                // default selection; its empty id and code mark that no state is chosen yet.
                RegionModel prompt = new RegionModel();
                prompt.setName(AppConstants.getTextString(BusinessProfileEditActivity.this, AppConstants.selectStateText));
                prompt.setId("");
                prompt.setCode("");
                regions.add(0, prompt);
                ArrayAdapter<RegionModel> regionAdapter = new ArrayAdapter<>(BusinessProfileEditActivity.this, android.R.layout.simple_spinner_item, regions);
                regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mStateSpinner.setAdapter(regionAdapter);
                mStateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
