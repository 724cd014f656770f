/*
 * Shows the customer's saved addresses and stores the chosen one for checkout. The addressSelect
 * extra sets the mode: shipping or billing saves only that address's id, name and JSON, while no
 * mode saves the same JSON as both billing and shipping address. The selection is read from the
 * fields of ChangeAddressAdapter, which exists only after the address list has loaded. Adding a
 * new address goes through LocationMapsActivity, and when this screen restarts, onRestart rebuilds
 * it so the list is requested again.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.ChangeAddressAdapter;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.customerModel.MyAddressList;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;


public class ChangeAddress extends BaseActivity implements View.OnClickListener {

    // Api call Controller
    private CheckoutController checkoutController;
    private CustomerController customerController;

    // UI Variable
    private RecyclerView mAddresslist;
    private LinearLayoutManager mLinearLayoutManager;
    private Bundle mBundle;
    private RelativeLayout mMainLayout;
    /**
     * Mode from the addressSelect extra: shipping, billing, or empty for both.
     */
    private String mIntentValue = "";
    private PlaceholderTextView mNewAddressLable,mSelectAddressLable;
    private PlaceholderTextView mSelectAddress;
    private ChangeAddressAdapter changeAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeaddress);
        initToolBar();
        sendGoogleAnalytics("Change Address Screen");

        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(ChangeAddress.this,AppConstants.changeAddressText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mBundle = getIntent().getExtras();
        initializedLayout();
    }

    private void initializedLayout(){

        // Offline, the main layout is hidden and the retry button shows progress and calls this
        // method again.
        if (InternetCheck.isInternetOn(this)){
            //Progress Bar
            iOSProgressShow();
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            if (null != mBundle) {
                mIntentValue = mBundle.getString("addressSelect");
            }
            checkoutController = new CheckoutController(this);
            customerController = new CustomerController(this);
            mAddresslist = findViewById(R.id.change_recycler_view);
            mNewAddressLable = findViewById(R.id.change_address);
            mSelectAddressLable = findViewById(R.id.change_select);
            mSelectAddress = findViewById(R.id.proceedTopayment);
            // The add-new-address link is made visible only with no mode and both marketplace
            // flags set; otherwise it keeps the visibility the layout gives it.
            if (mIntentValue.equals("") && SharedPreference.getInstance().getBoolean(ChangeAddress.this, "is_market_place_store_list")
                    && SharedPreference.getInstance().getBoolean(ChangeAddress.this, "is_market_place_store_location")){
                mNewAddressLable.setVisibility(View.VISIBLE);
            }
            mLinearLayoutManager = new LinearLayoutManager(this);
            mAddresslist.setLayoutManager(mLinearLayoutManager);
            mAddresslist.setHasFixedSize(true);
            mNewAddressLable.setOnClickListener(this);
            mSelectAddress.setOnClickListener(this);
            // The progress shown above is hidden by success or failure.
            customerController.getCustomerAddress();

            //Dynamic text
            CustomBackground.setTextBackground(mSelectAddress, AppConstants.getTextString(this,AppConstants.changeAddressSelectText), robotoMedium);
            CustomBackground.setTextProperties(mSelectAddressLable, AppConstants.getTextString(this,AppConstants.changeAddressSelectText),robotoMedium);
            CustomBackground.setTextPropertyWithColor(mNewAddressLable, "+ " + AppConstants.getTextString(this,AppConstants.addNewAddressText), robotoBold,CustomBackground.mThemeColor1);
        } else {
            iOSProgressHide();
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Progress Bar
                    iOSProgressShow();
                    initializedLayout();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Finishing and starting again with the same intent reloads the list each time the screen
        // comes back, e.g. after an address was added on the map screen.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_address:
                // With the store-location flag, the map opens at the stored store coordinates,
                // which are kept as strings and parsed here; otherwise the current location is
                // fetched.
                if (SharedPreference.getInstance().getBoolean(this,"is_market_place_store_location")){
                    updateLocationUI(Double.parseDouble(SharedPreference.getInstance().getString(ChangeAddress.this, "store_latitude")),
                            Double.parseDouble(SharedPreference.getInstance().getString(ChangeAddress.this, "store_longitude")));
                }else {
                    fetchCurrentLocation(ChangeAddress.this);
                }

                break;

            case  R.id.proceedTopayment:
                // changeAddressAdapter is still null until the address list has loaded: nothing is
                // selected yet.
                if (changeAddressAdapter == null) {
                    snackBar(AppConstants.getTextString(this,AppConstants.changeAddressSelectText));
                    break;
                }
                String name = changeAddressAdapter.mNameValue;
                String address = changeAddressAdapter.mAddressValue;
                String addressID = String.valueOf(changeAddressAdapter.addressId);
                // A null name means no address has been picked in the adapter yet.
                if (name==null){
                    snackBar(AppConstants.getTextString(this,AppConstants.changeAddressSelectText));
                }else {
                    iOSProgressShow();
                    if (mIntentValue.equals("shipping")){
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "shipping_Id", addressID);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "shipping_name", name);
                        String json = MyApplication.getGsonInstance().toJson(changeAddressAdapter.addressDetails);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "shippingAddress", json);
                    }else if(mIntentValue.equals("billing")){
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "billing_Id", addressID);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "billing_name", name);
                        String json = MyApplication.getGsonInstance().toJson(changeAddressAdapter.addressDetails);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "billingAddress", json);
                    }else {
                        String json = MyApplication.getGsonInstance().toJson(changeAddressAdapter.addressDetails);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "billingAddress", json);
                        SharedPreference.getInstance().saveString(ChangeAddress.this, "shippingAddress", json);
                    }
                    eventGoogleAnalytics("Checkout", "Proceed to order");
                    successResponse();
                }
                break;
        }
    }

    public void updateLocationUI(double latitude, double longitude) {
        // screen_from is read in onBackPressed, which then goes to MyCartActivity; this class
        // never clears it.
        SharedPreference.getInstance().saveString(ChangeAddress.this,"screen_from","change_new_address");
        Intent intent_navigate = new Intent(ChangeAddress.this, LocationMapsActivity.class);
        intent_navigate.putExtra("latitude",latitude);
        intent_navigate.putExtra("longitude",longitude);
        startActivity(intent_navigate);
    }

    // Address List SuccessResponse
    public void success(MyAddressList addressList) {
        // An empty list shows a message and closes the screen instead of showing nothing.
        if (addressList.getAddresses().size() != 0) {
            changeAddressAdapter = new ChangeAddressAdapter(this, addressList.getAddresses(),mIntentValue,addressList);
            mAddresslist.setAdapter(changeAddressAdapter);
            iOSProgressHide();
        }else{
            iOSProgressHide();
            Toast.makeText(ChangeAddress.this,AppConstants.getTextString(ChangeAddress.this, AppConstants.noAddressText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // FailureResponse
    public void failure(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
    }

    // RefreshActivity
    public void refreshActivity() {
        finish();
        startActivity(getIntent());
    }

    // SuccessResponse: marks the address as changed and opens checkout
    public void successResponse() {
        // The flag is stored before leaving, and this screen finishes so that going back from
        // checkout does not return here.
        SharedPreference.getInstance().saveBoolean(this, "isChangeAddress", true);
        iOSProgressHide();
        Intent i = new Intent(ChangeAddress.this, CheckoutActivity.class);
        startActivity(i);
        finish();
    }
    // FailureResponse
    public void failureResponse(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
    }

    @Override
    public void onBackPressed() {
       // Once the map was opened from here, back starts MyCartActivity without finishing this
       // screen; otherwise normal back handling applies.
       if (SharedPreference.getInstance().getString(this, "screen_from").equalsIgnoreCase("change_new_address")) {
             Intent intent = new Intent(ChangeAddress.this, MyCartActivity.class);
          startActivity(intent);
       }else {
           super.onBackPressed();
       }
    }

}
