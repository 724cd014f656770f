/*
 * Shows where one order on its way now is. The order number and total come straight from intent
 * extras. The status, delivery partner, phone, position and update time come from a request that
 * MyCartController makes with the order id. initializedLayout runs once on create and again on
 * each refresh tap; when offline it hides the content and shows the retry layout, whose button
 * calls it again. trackingSuccess fills the tracking fields from a reply object, failure shows a
 * message, and both hide the progress indicator that initializedLayout shows before it sends the
 * request.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import org.json.JSONObject;

/**
 * Where an order that is on its way is now: delivery status, delivery partner and phone, last
 * known position and time. Extras: "order_id" (int), "order_inc_id", "total" (shown as is).
 * Refresh asks the server again.
 */
public class OrderTrackingActivity extends BaseActivity {

    private LinearLayout mMainLayout;
    private PlaceholderTextView mOrderNoLabel, mOrderNo, mTotalLabel, mTotal, mStatusLabel, mStatus;
    private PlaceholderTextView mDriverLabel, mDriverName, mPhoneLabel, mDriverPhone, mLocationLabel, mLocation;
    private PlaceholderTextView mUpdatedLabel, mUpdated, mRefresh;
    private MyCartController myCartController;
    /**
     * Read once from the "order_id" extra; it is 0 when the extra is absent, and 0 is still sent
     * to the server as "0".
     */
    private int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        initToolBar();
        sendGoogleAnalytics("Order Tracking Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.orderTracking));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mOrderId = getIntent().getIntExtra("order_id", 0);
        mMainLayout = findViewById(R.id.main_layout);
        mOrderNoLabel = findViewById(R.id.order_no_label);
        mOrderNo = findViewById(R.id.order_no);
        mTotalLabel = findViewById(R.id.total_label);
        mTotal = findViewById(R.id.total);
        mStatusLabel = findViewById(R.id.status_label);
        mStatus = findViewById(R.id.tracking_status);
        mDriverLabel = findViewById(R.id.driver_label);
        mDriverName = findViewById(R.id.driver_name);
        mPhoneLabel = findViewById(R.id.phone_label);
        mDriverPhone = findViewById(R.id.driver_phone);
        mLocationLabel = findViewById(R.id.location_label);
        mLocation = findViewById(R.id.driver_location);
        mUpdatedLabel = findViewById(R.id.updated_label);
        mUpdated = findViewById(R.id.updated_at);
        mRefresh = findViewById(R.id.refresh_tracking);
        CustomBackground.setTextPropertyWithColor(mOrderNoLabel, AppConstants.getTextString(this, AppConstants.orderIdLabelText), robotoMedium, CustomBackground.mDarkGray);
        // The order number and total are shown exactly as passed in the extras and are not
        // refreshed by later requests; only the tracking fields change.
        CustomBackground.setTextPropertyWithColor(mOrderNo, getIntent().getStringExtra("order_inc_id"), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mTotalLabel, AppConstants.getTextString(this, AppConstants.orderAmountText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mTotal, getIntent().getStringExtra("total"), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mStatusLabel, AppConstants.getTextString(this, AppConstants.deliveryStatusText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mDriverLabel, AppConstants.getTextString(this, AppConstants.deliveryPartnerText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mPhoneLabel, AppConstants.getTextString(this, AppConstants.mobileNumberText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mLocationLabel, AppConstants.getTextString(this, AppConstants.locationText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mUpdatedLabel, AppConstants.getTextString(this, AppConstants.lastUpdatedText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setUnActiveButtonBackground(mRefresh, AppConstants.getTextString(this, AppConstants.refreshText), robotoRegular, CustomBackground.mThemeColor1);
        // Each tap sends a new tracking request, and the reply overwrites the tracking fields
        // again.
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializedLayout();
            }
        });
        initializedLayout();
    }

    /**
     * Chooses between requesting the tracking data and showing the offline layout, depending on
     * the connection at the moment of the call.
     */
    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            // A fresh controller is built on every online pass, so each refresh or retry uses its
            // own instance.
            myCartController = new MyCartController(this);
            iOSProgressShow();
            // Concatenating with "" turns the int id into the string the request takes; for
            // example, 1052 becomes "1052".
            myCartController.getOrderTracking("" + mOrderId);
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // The listener is set again on each offline pass and replaces the one before it, so
            // one retry tap makes one new attempt.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initializedLayout();
                }
            });
        }
    }

    /** {status, driver_name, driver_phone, latitude, longitude, updated_at} */
    public void trackingSuccess(JSONObject tracking) {
        iOSProgressHide();
        // The raw status is passed through AppConstants.getOrderStatus for display text; when that
        // returns an empty string, the raw status value is shown instead.
        String status = AppConstants.getOrderStatus(this, tracking.optString("status"));
        CustomBackground.setTextPropertyWithColor(mStatus, status.equals("") ? tracking.optString("status") : status, robotoRegular, CustomBackground.mThemeColor);
        CustomBackground.setTextPropertyWithColor(mDriverName, tracking.optString("driver_name"), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mDriverPhone, tracking.optString("driver_phone"), robotoRegular, CustomBackground.mBlackColor);
        // A position is shown only when the reply has both coordinates; for example, latitude
        // 12.97 and longitude 77.59 give "12.97, 77.59", and if either key is missing the field is
        // set to an empty string.
        String location = tracking.has("latitude") && tracking.has("longitude") ? tracking.optString("latitude") + ", " + tracking.optString("longitude") : "";
        CustomBackground.setTextPropertyWithColor(mLocation, location, robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mUpdated, tracking.optString("updated_at"), robotoItalic, CustomBackground.mNormalGray);
    }

    /**
     * Only hides the progress indicator and shows the message; the fields filled by an earlier
     * success keep their values.
     */
    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }
}
