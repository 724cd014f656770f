/*
 * Lets the user choose a delivery location by typed search, by a saved address or by current
 * position. Typing is debounced through a 1.5-second CountDownTimer before the checkout controller
 * is asked for suggestions. Suggestions and saved addresses share one RecyclerView, and each
 * switch between them installs a new adapter. A cleared or empty query falls back to the saved
 * addresses, which are only requested when the user arrives from home with a customer token.
 * Chosen coordinates open the map screen and close this one.
 */
package com.lanverix.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.SavedAddressListAdapter;
import com.lanverix.adapters.SearchLocationAdapter;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.SearchLocationModel;
import com.lanverix.model.customerModel.MyAddressList;
import com.lanverix.model.customerModel.MyAddresses;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mLocationListView;
    private CheckoutController mCheckoutController;
    private CustomerController mCustomerController;
    private EditText mSearchEdit;
    private ImageView mBackImg, mCancelImg,mGoogleLogoImg;
    private List<SearchLocationModel> mLocationList;

    /**
     * Pending debounce timer for the search box. startsearch sets it, and new non-empty text
     * cancels it and sets it to null first, so only the last edit within 1.5 seconds reaches
     * onFinish.
     */
    private CountDownTimer waitTimer;
    private PlaceholderTextView mCurrentLocationText,mSavedAddressLabel;
    /**
     * Saved addresses from the last success call. The list starts empty, so loadAddressList shows
     * nothing until addresses arrive, and loadAddressList also tolerates null here.
     */
    private List<MyAddresses> mMyAddressList = new ArrayList<>();
    private SavedAddressListAdapter mSavedAddressListAdapter;
    private LinearLayout mMainLayout;
    private ProductsController mProductController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        initNetworkError();
        mMainLayout = findViewById(R.id.main_layout);
        initializedLayout();
    }

    /**
     * Builds the screen only when online. Offline, it shows the network error layout instead,
     * whose retry button calls this method again; the views, listeners and text watcher below are
     * wired only on an online pass.
     */
    public void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mCheckoutController = new CheckoutController(this);
            mProductController = new ProductsController(this);

            mCustomerController = new CustomerController(this);
            mBackImg = findViewById(R.id.back);
            mCancelImg = findViewById(R.id.cancel);
            mSearchEdit = findViewById(R.id.search_location);
            mLocationListView = findViewById(R.id.location_list);
            mCurrentLocationText  = findViewById(R.id.current_location);
            mSavedAddressLabel  = findViewById(R.id.saved_address_label);
            mGoogleLogoImg = findViewById(R.id.google_logo);


            mSearchEdit.setTypeface(robotoMedium);
            mSearchEdit.setTextColor(Color.parseColor(CustomBackground.mDarkGray));
            mSearchEdit.setHintTextColor(Color.parseColor(CustomBackground.mLGrayColor));

            mCurrentLocationText.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(CustomBackground.mThemeColor1)));
            CustomBackground.setTextPropertyWithColor(mCurrentLocationText,AppConstants.getTextString(this,AppConstants.currentLocation),robotoMedium,CustomBackground.mThemeColor1);
            CustomBackground.setTextPropertyWithColor(mSavedAddressLabel,AppConstants.getTextString(this,AppConstants.savedAddressText),robotoBold,CustomBackground.mBlackColor);
            mLocationListView.setLayoutManager(new LinearLayoutManager(this));

            // Saved addresses are requested only when "screen_from" is "home", ignoring case, so
            // "Home" also matches, and "customer_token" is not the literal "empty". Otherwise the
            // list area starts with the Google logo and no saved-address heading.
            if(SharedPreference.getInstance().getString(SearchLocationActivity.this, "screen_from").equalsIgnoreCase("home")
                    && !SharedPreference.getInstance().getString(SearchLocationActivity.this, "customer_token").equals("empty")){
                iOSProgressShow();
                mCustomerController.getCustomerAddress();
            }else{
                mGoogleLogoImg.setVisibility(View.VISIBLE);
                mSavedAddressLabel.setVisibility(View.GONE);
            }

            mBackImg.setOnClickListener(this);
            mCancelImg.setOnClickListener(this);
            mCurrentLocationText.setOnClickListener(this);

            mSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit logs the trimmed text. Non-empty text restarts the debounce and
                    // shows the clear icon. Empty text hides the icon and schedules an empty
                    // search, which ends in noData.
                    Log.e("search", "string " + s.toString().trim());
                    if (s.toString().trim().length() > 0) {
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                        }
                        mCancelImg.setVisibility(View.VISIBLE);
                        startsearch(s.toString().trim());
                    } else {
                        mCancelImg.setVisibility(View.GONE);
                        startsearch("");
                    }
                }
            });
        }else{
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initializedLayout();
                }
            });
            iOSProgressHide();
        }
    }


    /**
     * Schedules one lookup 1.5 seconds ahead; onTick does nothing because only the finish matters.
     * The caller must cancel any earlier timer, since this method overwrites waitTimer without
     * stopping it.
     */
    public void startsearch(final String searchStr) {
        waitTimer = new CountDownTimer(1500, 1000) {
            public void onFinish() {
                if (searchStr.trim().length() > 0) {
                    try {
                        iOSProgressShow();
                        // The query is URL-encoded as UTF-8 before it reaches the controller, so
                        // "New York" is sent as "New+York". An encoding exception is only printed.
                        mCheckoutController.fetchLocationData(URLEncoder.encode(searchStr, "utf-8"));
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                }else {
                    noData();
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        };
        waitTimer.start();
    }

    /**
     * Shows an empty suggestion list, then lets loadAddressList swap in the saved addresses if
     * there are any.
     */
    private void noData(){
        mLocationList = new ArrayList<>();
        SearchLocationAdapter adapter = new SearchLocationAdapter(this, mLocationList);
        mLocationListView.setAdapter(adapter);
        loadAddressList();

    }

    public void loadSellers(){
        iOSProgressShow();
        mProductController.getGroupSellerList();
    }

    @Override
    public void onClick(View v) {
        // For cancel, clearing the text also fires afterTextChanged with an empty string, which
        // schedules another empty search. noData runs here at once, so the list resets without
        // waiting 1.5 seconds.
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cancel:
                mSearchEdit.setText("");
                mCancelImg.setVisibility(View.GONE);
                noData();
                break;
            case R.id.current_location:
                fetchCurrentLocation(this);
                break;
        }
    }

    public void getLatLng(String desc){
        iOSProgressShow();
        mCheckoutController.fetchLatAndLng(desc);
    }

    /**
     * Replaces whatever the list showed with the received suggestions and switches the heading to
     * the Google logo. An empty result still installs an empty adapter after the toast.
     */
    public void locationSuccess(List<SearchLocationModel> locationList) {
        iOSProgressHide();
        this.mLocationList = locationList;
        mSavedAddressLabel.setVisibility(View.GONE);
        mGoogleLogoImg.setVisibility(View.VISIBLE);

        if(this.mLocationList.size() ==0){
            Toast.makeText(this, AppConstants.getTextString(this,AppConstants.noLocations), Toast.LENGTH_SHORT).show();
        }

        SearchLocationAdapter adapter = new SearchLocationAdapter(this, this.mLocationList);
        mLocationListView.setAdapter(adapter);
    }

    /**
     * The description is not used; only the coordinates go on to the map screen.
     */
    public void latlngSuccess(double lat, double lng,String desc) {
        iOSProgressHide();

        updateLocationUI(lat,lng);

    }

    /**
     * Resets the stored store location to latitude and longitude "0" with a blank address and
     * label, shows the message, then falls back to the saved addresses.
     */
    public void locationFailure(String msg) {
        iOSProgressHide();
        SharedPreference.getInstance().saveString(this, "store_latitude", "0");
        SharedPreference.getInstance().saveString(this, "store_longitude", "0");
        SharedPreference.getInstance().saveString(this, "store_address", "");
        SharedPreference.getInstance().saveString(this, "store_label", "");

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        noData();
    }

    public void successData(){
        iOSProgressHide();
        startActivity(new Intent(SearchLocationActivity.this, MainActivity.class));
        this.finish();
    }


    /**
     * Passes the coordinates as "latitude" and "longitude" extras to the map screen and finishes
     * this activity, so back navigation skips it.
     */
    public void updateLocationUI(double lattitude, double longitude) {
        Intent locationPage = new Intent(SearchLocationActivity.this, LocationMapsActivity.class);
        locationPage.putExtra("latitude", lattitude);
        locationPage.putExtra("longitude", longitude);
        startActivity(locationPage);
        this.finish();

    }

    /**
     * Leaving the foreground stops location updates and finishes the activity, so any pause,
     * including starting another screen, closes the search screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void success(MyAddressList myAddressList){
        iOSProgressHide();
        mMyAddressList = myAddressList.getAddresses();
        loadAddressList();
    }

    /**
     * The heading is hidden first and shown again only when at least one saved address exists.
     * With none, the current adapter stays in place.
     */
    private void loadAddressList(){
        mSavedAddressLabel.setVisibility(View.GONE);
        if(mMyAddressList != null && mMyAddressList.size() >0){
            mSavedAddressLabel.setVisibility(View.VISIBLE);
            mGoogleLogoImg.setVisibility(View.GONE);
            mSavedAddressListAdapter = new SavedAddressListAdapter(this,mMyAddressList);
            mLocationListView.setAdapter(mSavedAddressListAdapter);

        }
    }

    public void failure(String msg){
        iOSProgressHide();
        snackBar(msg);
    }

}
