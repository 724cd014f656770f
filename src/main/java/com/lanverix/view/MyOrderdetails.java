/*
 * Fetches one order by the orderId extra, fills the detail screen with it, and can start paying
 * for that order. onCreate binds and labels the views and shows the pay button only when the
 * pay_now extra is true. initializedLayout then requests the details, keeping the main layout
 * hidden until orderDetailsSuccess fills it and stores the order in mOrder. The pay button runs
 * makePayment, which needs mOrder. It copies the order's shipping and billing address fields into
 * shared preferences and asks for shipping info. shippingInfoSuccess then opens
 * OrderconfirmActivity with the order's payment method.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyOrderDetailAdapter;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.orderModel.OrderlistMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

/**
 * One order: number, date, status, its lines (MyOrderDetailAdapter), totals, payment method and
 * shipping address. Opened with extra "orderId" (and "orderStatus") from the order list or a push
 * notification; "pay_now" shows the pay button of an unpaid order.
 */
public class MyOrderdetails extends BaseActivity {

    private NestedScrollView mMainLayout;
    private PlaceholderTextView mOrderNoLabel, mOrderNo, mOrderDateLabel, mOrderDate, mOrderStatusLabel, mOrderStatus;
    private PlaceholderTextView mSubtotalLabel, mSubtotal, mShippingLabel, mShipping, mDiscountLabel, mDiscount, mTotalLabel, mTotal;
    private PlaceholderTextView mPaymentLabel, mPaymentMethod, mAddressLabel, mShippingAddress, mPayNowButton;
    private RecyclerView mItemsListView;
    private MyCartController myCartController;
    /**
     * Read once in onCreate and sent unchanged with every details request, including retries from
     * the network error layout.
     */
    private String mOrderId;
    /**
     * Null until orderDetailsSuccess runs. makePayment returns at once while it is null, so a tap
     * on pay before the details arrive does nothing.
     */
    private OrderlistMain mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_details);
        initToolBar();
        sendGoogleAnalytics("Order Details Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.orderDetailsText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mCartIcon.setVisibility(View.VISIBLE);
        mOrderId = getIntent().getStringExtra("orderId");
        mMainLayout = findViewById(R.id.main_layout);
        mOrderNoLabel = findViewById(R.id.order_no_label);
        mOrderNo = findViewById(R.id.order_no);
        mOrderDateLabel = findViewById(R.id.order_date_label);
        mOrderDate = findViewById(R.id.order_date);
        mOrderStatusLabel = findViewById(R.id.order_status_label);
        mOrderStatus = findViewById(R.id.order_status);
        mItemsListView = findViewById(R.id.order_items_list);
        mSubtotalLabel = findViewById(R.id.subtotal_label);
        mSubtotal = findViewById(R.id.subtotal);
        mShippingLabel = findViewById(R.id.shipping_label);
        mShipping = findViewById(R.id.shipping);
        mDiscountLabel = findViewById(R.id.discount_label);
        mDiscount = findViewById(R.id.discount);
        mTotalLabel = findViewById(R.id.total_label);
        mTotal = findViewById(R.id.total);
        mPaymentLabel = findViewById(R.id.payment_label);
        mPaymentMethod = findViewById(R.id.payment_method);
        mAddressLabel = findViewById(R.id.address_label);
        mShippingAddress = findViewById(R.id.shipping_address);
        mPayNowButton = findViewById(R.id.pay_now_button);
        mItemsListView.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the list's nested scrolling, so the list does not join the nested scroll
        // handling of its scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mItemsListView, false);
        setTextProperties();
        // Only when pay_now is true is the button made visible and given its click handler;
        // otherwise neither step happens.
        if (getIntent().getBooleanExtra("pay_now", false)) {
            mPayNowButton.setVisibility(View.VISIBLE);
            mPayNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makePayment();
                }
            });
        }
        initializedLayout();
    }

    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            // The main layout stays hidden during the request and is shown only in
            // orderDetailsSuccess, so the empty fields never appear on screen.
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.GONE);
            myCartController = new MyCartController(this);
            iOSProgressShow();
            // The spinner shown above is hidden in orderDetailsSuccess or in failure.
            myCartController.getOrderDetails(mOrderId);
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initializedLayout();
                }
            });
        }
    }

    private void setTextProperties() {
        CustomBackground.setTextPropertyWithColor(mOrderNoLabel, AppConstants.getTextString(this, AppConstants.orderIdLabelText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mOrderDateLabel, AppConstants.getTextString(this, AppConstants.orderDateText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mOrderStatusLabel, AppConstants.getTextString(this, AppConstants.statusText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mSubtotalLabel, AppConstants.getTextString(this, AppConstants.cartPriceText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mShippingLabel, AppConstants.getTextString(this, AppConstants.cartShippingcostText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mDiscountLabel, AppConstants.getTextString(this, AppConstants.discountText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mTotalLabel, AppConstants.getTextString(this, AppConstants.cartTotalText), robotoBold, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mPaymentLabel, AppConstants.getTextString(this, AppConstants.paymentMethodText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mAddressLabel, AppConstants.getTextString(this, AppConstants.shippingAddressText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setUnActiveButtonBackground(mPayNowButton, AppConstants.getTextString(this, AppConstants.payNow), robotoRegular, CustomBackground.mRedColor);
    }

    /** Shows the order; amounts are in the order's currency. */
    public void orderDetailsSuccess(OrderlistMain order) {
        iOSProgressHide();
        mMainLayout.setVisibility(View.VISIBLE);
        mOrder = order;
        // A missing currency code becomes "", so the amounts then start with a space, for example
        // " 12.50" when there are two decimals.
        String currency = order.getOrderCurrencyCode() != null ? order.getOrderCurrencyCode() : "";
        // When the localized status comes back as "", the raw status string from the order is
        // shown instead.
        String status = AppConstants.getOrderStatus(this, order.getOrderStatus());
        CustomBackground.setTextPropertyWithColor(mOrderNo, order.getIncId(), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mOrderDate, order.getOrderPlaced(), robotoRegular, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mOrderStatus, status.equals("") ? order.getOrderStatus() : status, robotoRegular, CustomBackground.mThemeColor);
        // The four amounts all go through formatAmount with the same currency. The discount uses
        // the theme color and the total uses bold type.
        CustomBackground.setTextPropertyWithColor(mSubtotal, formatAmount(currency, order.getSubtotal()), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mShipping, formatAmount(currency, order.getShippingAmount()), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mDiscount, formatAmount(currency, order.getDiscountAmount()), robotoRegular, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mTotal, formatAmount(currency, order.getOrderAmount()), robotoBold, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mPaymentMethod, order.getPaymentMethod(), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mShippingAddress, order.getShippingAddress(), robotoRegular, CustomBackground.mNormalGray);
        // The order's item lines are shown in the inner list, which does not scroll on its own.
        mItemsListView.setAdapter(new MyOrderDetailAdapter(this, order.getItems()));
    }

    /**
     * Parses the amount, prints it with CustomBackground.mPriceFormat decimals, and prefixes the
     * currency and a space. String.format uses the default locale, which can produce non-Latin
     * digits, so the result goes through AppConstants.convertNumberArabicToEnglish. An amount that
     * fails to parse, including null (parseDouble then throws NullPointerException), is caught and
     * prints as zero. For example, "USD" with "12.5" and two decimals gives "USD 12.50", and "abc"
     * gives "USD 0.00".
     */
    private String formatAmount(String currency, String amount) {
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currency + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", value));
    }

    /**
     * Pay now for this unpaid order. The prefs is_pay_now / old_order_id were set by the order
     * list; the order's own addresses and shipping method are saved again, then shippingInfoSuccess
     * pays. An order without shipping (a wallet top-up) goes straight to its payment.
     */
    private void makePayment() {
        if (mOrder == null)
            return;
        // An empty shipping method map skips both the address copy and the shipping request.
        if (mOrder.getShippingMethod().isEmpty()) {
            shippingInfoSuccess();
            return;
        }
        // Each pair holds a preference key suffix and the order's address field name.
        String[][] keys = {{"FirstName", "firstname"}, {"LastName", "lastname"}, {"Email", "email"}, {"Street", "street"}, {"City", "city"},
                {"Region", "region"}, {"RegionId", "region_id"}, {"RegionCode", "region_code"}, {"CountryId", "country_id"},
                {"PostCode", "postcode"}, {"Telephone", "telephone"}};
        // Stores the shipping value under "s" plus the suffix and the billing value under "b" plus
        // the suffix. For example, the city becomes sCity and bCity.
        for (String[] key : keys) {
            SharedPreference.getInstance().saveString(this, "s" + key[0], mOrder.getAddressField("shipping", key[1]));
            SharedPreference.getInstance().saveString(this, "b" + key[0], mOrder.getAddressField("billing", key[1]));
        }
        // The spinner covers the shipping-info request that follows.
        iOSProgressShow();
        // The method code and carrier code both come from the order's shipping method map, under
        // the keys method_code and carrier_code.
        new CheckoutController(this).getOrderShippingInfo(mOrder.getShippingMethod().get("method_code"), mOrder.getShippingMethod().get("carrier_code"));
    }

    /** The payment step as checkout does it, with the order's payment method (OrderconfirmActivity pays old_order_id). */
    public void shippingInfoSuccess() {
        // Needs mOrder to be set, since both extras are read from it.
        Intent intent = new Intent(this, OrderconfirmActivity.class);
        intent.putExtra("paymentMethodCode", mOrder.getPaymentCode());
        intent.putExtra("paymentIdentifier", mOrder.getPaymentMethod());
        startActivity(intent);
    }

    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }
}
