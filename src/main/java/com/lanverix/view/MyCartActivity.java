/*
 * Runs the shopping cart screen. It asks MyCartController for the cart totals and builds the item
 * list and the price breakdown from both the parsed CartTotalMain and the raw JSON text. A
 * signed-in customer can apply or remove a coupon and reward points, each change ending in a fresh
 * totals load. Controllers report back through the public methods here, and each callback either
 * updates views or starts the next request. Checkout runs a stock check, a login check, a
 * minimum-order check, an optional pickup-or-delivery dialog, then shipping and billing address
 * lookups before the next screen opens. Working state is kept in SharedPreference keys such as
 * customer_token, couponCode, isPickup, shippingAddress and billingAddress.
 */
package com.lanverix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyCartAdapter;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.AddressDetails;
import com.lanverix.model.cartModel.CartCustomImageModel;
import com.lanverix.model.cartModel.CartItem;
import com.lanverix.model.cartModel.CartTotalMain;
import com.lanverix.model.cartModel.ImageModel;
import com.lanverix.model.cartModel.TotalSegment;
import com.lanverix.model.customerModel.CustomAttributes;
import com.lanverix.model.customerModel.CustomerAddress;
import com.lanverix.model.customerModel.CustomerProfile;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound in initializedLayout, and the controller callbacks below write into them, so a
 * callback must not arrive before that binding has run. Clicks for the coupon, checkout, shop-now
 * and reward controls all go through the single onClick switch.
 */
public class MyCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the current instance in onCreate; failureResponse uses it as the Toast context.
     */
    public static Activity sMyCartActivity;
    public static boolean mIsRewardsPoints = true;
    /**
     * Rebuilt on every totals load in updateCartItems and null until the first load reaches it.
     * The checkout stock check and the single-seller lookup read it.
     */
    List<CartItem> cartList;
    private CardView mSellerCardView;
    private PlaceholderTextView mSellerNameLabel;
    private LinearLayout mCouponPointsLay;
    private RelativeLayout mTaxLayout, mApplyRewardsPointsLayout, mBaseRewardsLayout, mRewardDiscountLayout, mYouSpendLayout, mYouEarnLayout;
    private PlaceholderTextView mYouEarnLabel, mYouEarn, mYouSpendLabel, mYouSpend, mRewardDiscountLabel, mRewardDiscount;
    private RelativeLayout mNoCartLayout;
    private PlaceholderTextView mNoCartName;
    private PlaceholderTextView mNoCartShop;
    private PlaceholderTextView mNoCartMsg;
    private ImageView mRewardsPointsIcon;
    private RelativeLayout mRewardsPointsLayout;
    private PlaceholderTextView mRewardsPointsText;
    private PlaceholderTextView mApplyRewardsPoints;
    private PlaceholderTextView mRewardspointsSubmit;
    private EditText mRewardsEdit;
    private PlaceholderTextView mCartTotalLable;
    private PlaceholderTextView mCartTaxLable;
    private PlaceholderTextView mCartShippingLable;
    private PlaceholderTextView mCartDiscountLable;
    private EditText mCouponEdit;
    private PlaceholderTextView mPriceDetailLabel;
    private PlaceholderTextView mCartPriceLable;
    private PlaceholderTextView mCartPrice;
    private PlaceholderTextView mCartOption;
    private PlaceholderTextView mApplyCoupon;
    private PlaceholderTextView mCartDiscount;
    private PlaceholderTextView mShippingCost;
    private PlaceholderTextView mCartTaxes;
    private PlaceholderTextView mCartTotal;
    private PlaceholderTextView mCartProceed, mCartContinue;
    private PlaceholderTextView mCouponSubmit;
    private ImageView mCartCouponIcon;
    private RelativeLayout mCouponLayout;
    private RelativeLayout mApplyLayout;
    /**
     * Read once per layout setup. The string "empty" marks a guest, and checkout then sends the
     * user to login instead.
     */
    private String customerToken;
    private NestedScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private String currenySymbol;
    private RecyclerView mCartRecyclerView;
    private MyCartAdapter myCartAdapter;
    /**
     * Holds the last totals received; updateCartItems is given the same object directly.
     */
    private CartTotalMain mCartTotalMain;
    private CustomerController customerController;
    // Points count calculations
    private int mEaringPoints = 0, mMinimumPoints = 0, mMaximumPoints = 0, mApplyPoints = 0;
    /**
     * mRewardsId holds the raw reward field text from the last submit tap. mMinimumAmountErrorMsg
     * is the message from the totals response, shown when checkout is refused by the minimum order
     * rule.
     */
    private String mRewardsId, mMinimumAmountErrorMsg;
    private MyCartController myCartController;
    private CheckoutController checkoutController;
    /**
     * Copied from the totals response; checkout continues only when it equals 1, otherwise the
     * minimum amount message is shown.
     */
    private int mMinimumOrderAmountRestriction;
    private String couponSection;
    private Dialog mDeliveryTypeDialog;
    /**
     * Current choice in the delivery type dialog; it is written to the isPickup preference only
     * when the dialog is submitted.
     */
    boolean mIsPickup = false;
    /**
     * Reward deduction from the last totals load, kept positive and subtracted from the displayed
     * cart total.
     */
    private double mRewardDiscountAmount = 0;
    /**
     * Shows the allowed point range; its text is built in updateCartItems and its visibility is
     * set by showAppliedPoints.
     */
    private PlaceholderTextView mMinMaxtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the toolbar, network views and findViewById calls below,
        // since they look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycart);
        initToolBar();
        sendGoogleAnalytics("Cart Products Screen");
        initNetworkError();
        // Stored before any request starts, so failureResponse always has a context for its Toast.
        sMyCartActivity = this;
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myCartText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        // The cart icon stays visible, but tapping it does nothing here because this is already
        // the cart.
        mCartIcon.setOnClickListener(null);
        mScrollView = findViewById(R.id.scroll_lay);
        mLinearLayout = findViewById(R.id.linearLayout);
        // Saved address data from earlier checkouts is cleared, so each checkout starts with a
        // fresh address lookup.
        AppConstants.clearAddressData(this);
        cartCount();
        initializedLayout();
    }

    @Override
    protected void onRestart() {
        // On coming back from another screen, stored guest details are removed and the badge count
        // refreshed. The activity then finishes and restarts with its own intent, so cart, coupon
        // and reward state are all reloaded from scratch rather than patched.
        super.onRestart();
        deleteGuestDetails();
        cartCount();
        this.finish();
        startActivity(this.getIntent());
    }

    /**
     * Online, it binds views, wires listeners and starts the totals load, keeping the content
     * hidden until updateCartItems decides between the cart and the empty-cart layout. Offline, it
     * shows the network error layout, whose retry button calls this method again and so repeats
     * the same check.
     */
    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            iOSProgressShow();
            // Content stays hidden during the load so a partly filled cart never shows;
            // updateCartItems makes it visible again.
            mScrollView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.GONE);
            // These flags are set on the product list and product detail screens; their meaning is
            // defined there.
            ProductlistActivity.sIsCart = true;
            ProductdetailActivity.sIsCart = true;
            customerToken = SharedPreference.getInstance().getString(this, "customer_token");
            // New controllers are made on each setup, including a retry after a network error, and
            // each gets this activity to call back into.
            myCartController = new MyCartController(this);
            customerController = new CustomerController(this);
            checkoutController = new CheckoutController(this);
            mCartCouponIcon = findViewById(R.id.cart_coupon_icon);
            mCouponLayout = findViewById(R.id.coupon_layout);
            mApplyLayout = findViewById(R.id.apply_coupon_layout);
            mCartRecyclerView = findViewById(R.id.cart_recycler_view);
            mNoCartLayout = findViewById(R.id.no_cart_layout);
            mCartOption = findViewById(R.id.cart_option);
            mPriceDetailLabel = findViewById(R.id.cart_price);
            mCouponSubmit = findViewById(R.id.coupon_submit);
            mCartDiscount = findViewById(R.id.cart_discount);
            mCartPriceLable = findViewById(R.id.cart_pri);
            mCartPrice = findViewById(R.id.cart_Price);
            mShippingCost = findViewById(R.id.cart_shippingCost);
            mCartTaxes = findViewById(R.id.cart_taxes);
            mCartTotal = findViewById(R.id.cart_total);
            mCartProceed = findViewById(R.id.cart_checkout);
            mCartContinue = findViewById(R.id.cart_continue);
            mApplyCoupon = findViewById(R.id.apply_coupon);
            mCouponEdit = findViewById(R.id.coupon_edit);
            mRewardsEdit = findViewById(R.id.rewards_edit);
            mCartDiscountLable = findViewById(R.id.cart_dis);
            mCartShippingLable = findViewById(R.id.cart_ship);
            mCartTaxLable = findViewById(R.id.cart_tax);
            mCartTotalLable = findViewById(R.id.cart_tot);
            mNoCartName = findViewById(R.id.no_cart_name);
            mNoCartMsg = findViewById(R.id.no_cart_msg);
            mNoCartShop = findViewById(R.id.no_cart_shop_now);
            mTaxLayout = findViewById(R.id.tax_lay);
            mSellerCardView = findViewById(R.id.seller_card_view);
            mSellerNameLabel = findViewById(R.id.seller_name);
            mApplyRewardsPointsLayout = findViewById(R.id.apply_rewards_layout);
            mRewardsPointsLayout = findViewById(R.id.rewards_layout);
            mRewardspointsSubmit = findViewById(R.id.rewards_submit);
            mApplyRewardsPoints = findViewById(R.id.apply_rewards);
            mRewardsPointsIcon = findViewById(R.id.cart_rewards_icon);
            mRewardsPointsText = findViewById(R.id.rewards_points_Text);
            mBaseRewardsLayout = findViewById(R.id.base_rewards_layouts);
            mRewardDiscountLayout = findViewById(R.id.reward_discount_layout);
            mYouSpendLayout = findViewById(R.id.you_spend_layout);
            mYouEarnLayout = findViewById(R.id.you_earn_layout);
            mYouEarnLabel = findViewById(R.id.you_earn_label);
            mYouEarn = findViewById(R.id.you_earn);
            mYouSpendLabel = findViewById(R.id.you_spend_label);
            mYouSpend = findViewById(R.id.you_spend);
            mRewardDiscountLabel = findViewById(R.id.reward_discount_label);
            mRewardDiscount = findViewById(R.id.reward_discount);
            mMinMaxtext = findViewById(R.id.rewards_min_max_points);
            mCouponPointsLay = findViewById(R.id.coupon_points_lay);
            // The list uses a vertical linear layout; the adapter itself is set only after totals
            // arrive.
            mCartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            CustomBackground.setCouponButtonBackground(mCouponSubmit, CustomBackground.mThemeColor1);
            CustomBackground.setBackgroundRedWhiteCombination(mNoCartShop);
            mCartProceed.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor1));
            mApplyLayout.setOnClickListener(this);
            mCartContinue.setOnClickListener(this);
            mCartProceed.setOnClickListener(this);
            mCouponSubmit.setOnClickListener(this);
            mNoCartShop.setOnClickListener(this);
            mApplyRewardsPointsLayout.setOnClickListener(this);
            mRewardspointsSubmit.setOnClickListener(this);
            // Runs after the coupon views are bound and sets the coupon field and button from the
            // stored couponCode, so a code applied earlier shows as locked with a remove button.
            checkcouponCode();
            // Coupon and reward controls are shown only to signed-in customers; the "empty" token
            // means a guest.
            if (!SharedPreference.getInstance().getString(this, "customer_token").equals("empty")) {
                mCouponPointsLay.setVisibility(View.VISIBLE);
            } else {
                mCouponPointsLay.setVisibility(View.GONE);
            }
            // The pickup choice is reset to delivery for each visit; the delivery dialog may set
            // it again at checkout.
            SharedPreference.getInstance().saveBoolean(this, "isPickup", false);
            AppConstants.clearoldOrderCartData(this);
            // With rewards on and a signed-in customer, the point balance is fetched first, and
            // myRewardPointsSuccess then asks for totals. Otherwise totals are asked for directly.
            // Either way a single cart totals request is made.
            if (SharedPreference.getInstance().getString(this, "reward_points").equals("1") && !SharedPreference.getInstance().getString(getApplicationContext(), "customer_token").equals("empty")) {
                mApplyRewardsPointsLayout.setVisibility(View.VISIBLE);
                myCartController.getMyRewardPoints();
            } else {
                mRewardDiscountLayout.setVisibility(View.GONE);
                myCartController.getCartTotal();
            }
            // Sets the reward rows from the same two conditions, overriding the visibility set on
            // the apply rewards layout just above.
            setLayoutVisibility();
            // The currency symbol is prefixed to every amount that updateCartItems formats.
            currenySymbol = SharedPreference.getInstance().getString(this, "currency_symbol");
            couponSection = SharedPreference.getInstance().getString(this, "coupon_section_display");
            setTextProperties();
        } else {
            iOSProgressHide();
            mScrollView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // The retry listener re-enters this method, which checks the network again and either
            // loads or stays on the error layout.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOSProgressShow();
                    initializedLayout();
                }
            });
        }
    }

    /**
     * Applies fonts, colours and localized labels to views already bound by initializedLayout; it
     * holds no cart data.
     */
    private void setTextProperties() {
        mCouponSubmit.setTypeface(robotoRegular);
        mCouponEdit.setTypeface(robotoRegular);
        mRewardspointsSubmit.setTypeface(robotoRegular);
        mRewardsEdit.setTypeface(robotoRegular);
        mYouEarnLabel.setTypeface(robotoRegular);
        mYouSpendLabel.setTypeface(robotoRegular);
        mRewardDiscountLabel.setTypeface(robotoRegular);
        mRewardsEdit.setHint(AppConstants.getTextString(this, AppConstants.rewardsText));
        CustomBackground.setTextPropertyWithColor(mCartOption, AppConstants.getTextString(this, AppConstants.cartOptionText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mApplyCoupon, AppConstants.getTextString(this, AppConstants.cartApplyCouponText), robotoLight, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mApplyRewardsPoints, AppConstants.getTextString(this, AppConstants.cartApplyRewardspointsText), robotoLight, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mPriceDetailLabel, AppConstants.getTextString(this, AppConstants.priceDetailText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mCartPriceLable, AppConstants.getTextString(this, AppConstants.cartPriceText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartShippingLable, AppConstants.getTextString(this, AppConstants.cartShippingcostText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartDiscountLable, AppConstants.getTextString(this, AppConstants.discountText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartTaxLable, AppConstants.getTextString(this, AppConstants.cartTaxesText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartTotalLable, AppConstants.getTextString(this, AppConstants.cartTotalText), robotoBold, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartContinue, AppConstants.getTextString(this, AppConstants.continueShoppingText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCartProceed, AppConstants.getTextString(this, AppConstants.cartCheckoutText), robotoRegular, CustomBackground.mWhiteColor);
        CustomBackground.setTextPropertyWithColor(mNoCartName, AppConstants.getTextString(this, AppConstants.noItemsInyourCartText), robotoBold, CustomBackground.mDKGrayColor);
        CustomBackground.setTextPropertyWithColor(mNoCartMsg, AppConstants.getTextString(this, AppConstants.noItemsCartMessageText), robotoLight, CustomBackground.mThemeColor);
        CustomBackground.setTextPropertyWithColor(mNoCartShop, AppConstants.getTextString(this, AppConstants.shopNowText), robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mYouEarnLabel, AppConstants.getTextString(this, AppConstants.youEarnLabelText), robotoRegular, CustomBackground.mNormalGray);
        // Styled with empty text here; updateCartItems fills in the minimum and maximum points
        // later.
        CustomBackground.setTextPropertyWithColor(mMinMaxtext, "", robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(mRewardDiscountLabel, AppConstants.getTextString(this, AppConstants.rewardDiscountText), robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mYouSpendLabel, AppConstants.getTextString(this, AppConstants.youSpendLabelText), robotoRegular, CustomBackground.mNormalGray);
        mCartDiscount.setTextColor(Color.parseColor(CustomBackground.mThemeColor1));
        mRewardDiscount.setTextColor(Color.parseColor(CustomBackground.mThemeColor1));
        mCouponEdit.setHint(AppConstants.getTextString(this, AppConstants.couponText));
    }

    /**
     * Success callback for a totals request. It hides the progress view, keeps the parsed totals
     * and hands both the object and the raw JSON text to updateCartItems.
     */
    public void cartTotalSuccess(CartTotalMain cartTotalgson, String response) {
        iOSProgressHide();
        this.mCartTotalMain = cartTotalgson;
        updateCartItems(cartTotalgson, response);
    }

    /**
     * Shared error callback: hides the progress view and shows the message as a long Toast.
     */
    public void failureResponse(String errorMsg) {
        iOSProgressHide();
        Toast.makeText(MyCartActivity.sMyCartActivity, errorMsg, Toast.LENGTH_LONG).show();
    }


    /**
     * Copies fields from the raw JSON items array onto the CartItem objects by index, so the JSON
     * order must match getItems(). For example, JSON item 2 fills cartList.get(2). Reward figures
     * then come from the total segments, price rows are formatted and the cart or empty-cart
     * layout is chosen. A parse error only stops the item merge; the totals below are still shown.
     */
    private void updateCartItems(CartTotalMain cartTotalgson, String response) {
        // Reads the minimum order flag and message that the checkout branch in onClick uses.
        mMinimumOrderAmountRestriction = cartTotalgson.getIs_minimum_amount();
        mMinimumAmountErrorMsg = cartTotalgson.getMinimum_amount_message();
        try {
            // A new list is built on each load, so items removed on the server drop out of the
            // screen.
            cartList = new ArrayList<>();
            cartList.addAll(cartTotalgson.getItems());
            JSONObject jsonObject = new JSONObject(response);
            JSONArray items = jsonObject.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject mainJsonObj = items.getJSONObject(i);
                // A missing extension_attributes object becomes an empty one, so each isNull check
                // below is true and the item gets 0 or an empty string.
                JSONObject extensionObject = mainJsonObj.has("extension_attributes") ? mainJsonObj.getJSONObject("extension_attributes") : new JSONObject();
                JSONArray imageArry = extensionObject.has("image") ? extensionObject.getJSONArray("image") : new JSONArray();
                List<ImageModel> imgList = new ArrayList<>();
                ImageModel imageModel = new ImageModel();
                // Only the first image entry is read. An item without one gets an entry with no
                // gallery files and the item's own sku, so its fields below are still copied.
                JSONObject imageobj = imageArry.length() > 0 ? imageArry.getJSONObject(0) : new JSONObject().put("media_gallery_entries", new JSONArray());
                imageModel.setSku(imageobj.has("sku") ? imageobj.getString("sku") : cartList.get(i).getSku());
                // The fallback entry always has this key. A real image entry without it skips the
                // block, so that item keeps its previous stock, quantity, seller and weight values
                // and gets no image list.
                if (imageobj.has("media_gallery_entries")) {
                    JSONArray mediaObj = imageobj.getJSONArray("media_gallery_entries");
                    List<CartCustomImageModel> cartCustomImageModelList = new ArrayList<>();
                    for (int j = 0; j < mediaObj.length(); j++) {
                        JSONObject mediaJson = mediaObj.getJSONObject(j);
                        CartCustomImageModel cartCustomImageModel = new CartCustomImageModel();
                        cartCustomImageModel.setFile(mediaJson.getString("file"));
                        cartCustomImageModelList.add(cartCustomImageModel);
                    }
                    imageModel.setMediaGalleyEntries(cartCustomImageModelList);
                    imgList.add(imageModel);
                    // Stock and quantity default to 0 when absent; the checkout stock check treats
                    // stock 0 as not available.
                    cartList.get(i).setCustomStock(!extensionObject.isNull("custom_stock") ? extensionObject.getInt("custom_stock") : 0);
                    cartList.get(i).setCustomQty(!extensionObject.isNull("custom_qty") ? extensionObject.getInt("custom_qty") : 0);
                    cartList.get(i).setSellerName(!extensionObject.isNull("seller_name") ? extensionObject.getString("seller_name") : "");
                    cartList.get(i).setSellerId(!extensionObject.isNull("seller_id") ? extensionObject.getString("seller_id") : "");
                    // The weight limits and intervals stay strings, and an absent value becomes an
                    // empty string.
                    cartList.get(i).setMaxQtyKg(!extensionObject.isNull("max_qty_kg") ? extensionObject.getString("max_qty_kg") : "");
                    cartList.get(i).setMinQtyKg(!extensionObject.isNull("min_qty_kg") ? extensionObject.getString("min_qty_kg") : "");
                    cartList.get(i).setKgInterval(!extensionObject.isNull("weight_interval_kg") ? extensionObject.getString("weight_interval_kg") : "");
                    cartList.get(i).setMaxQtyGm(!extensionObject.isNull("max_qty_grams") ? extensionObject.getString("max_qty_grams") : "");
                    cartList.get(i).setMinQtyGm(!extensionObject.isNull("min_qty_grams") ? extensionObject.getString("min_qty_grams") : "");
                    cartList.get(i).setGmInterval(!extensionObject.isNull("weight_interval_grams") ? extensionObject.getString("weight_interval_grams") : "");
                    cartList.get(i).setImagelist(imgList);
                }
            }
            // A new adapter is made for each load instead of updating the old one, so the list
            // always matches the latest response.
            myCartAdapter = new MyCartAdapter(this, cartList);
            mCartRecyclerView.setAdapter(myCartAdapter);
            // Nested scrolling is turned off so the list scrolls with the outer scroll view rather
            // than on its own.
            ViewCompat.setNestedScrollingEnabled(mCartRecyclerView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reward figures come from named total segments. Any code not listed here is ignored, and
        // a code missing from the response keeps the value from the previous load, except the
        // deduction, which is none unless its segment comes.
        mRewardDiscountAmount = 0;
        // The discount row is reset to zero first, so it shows zero unless a rewards-deduction
        // segment arrives in this response.
        mRewardDiscount.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", 0.0)));
        for (int i = 0; i < cartTotalgson.getTotalSegments().size(); i++) {
            if (cartTotalgson.getTotalSegments().get(i).getCode().equals("rewards-spend")) {
                // Segment values are cast to int, which drops any fraction: 120.9 becomes 120
                // points. A non-zero value also marks points as applied for showAppliedPoints and
                // the submit button.
                mApplyPoints = (int) cartTotalgson.getTotalSegments().get(i).getValue();
                mYouSpend.setText(mApplyPoints + " " + AppConstants.getTextString(this, AppConstants.pointsLabelText));
            } else if (cartTotalgson.getTotalSegments().get(i).getCode().equals("rewards-deduction")) {
                // The absolute value is kept, so a deduction sent as -12.5 is shown as 12.5 and
                // subtracted once from the total.
                mRewardDiscountAmount = Math.abs(cartTotalgson.getTotalSegments().get(i).getValue());
                mRewardDiscount.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Math.abs(cartTotalgson.getTotalSegments().get(i).getValue()))));
            } else if (cartTotalgson.getTotalSegments().get(i).getCode().equals("rewards-total")) {
                mYouEarn.setText((int) cartTotalgson.getTotalSegments().get(i).getValue() + " " + AppConstants.getTextString(this, AppConstants.pointsLabelText));
            } else if (cartTotalgson.getTotalSegments().get(i).getCode().equals("rewards-spend-min-points")) {
                mMinimumPoints = (int) cartTotalgson.getTotalSegments().get(i).getValue();
            } else if (cartTotalgson.getTotalSegments().get(i).getCode().equals("rewards-spend-max-points")) {
                mMaximumPoints = (int) cartTotalgson.getTotalSegments().get(i).getValue();
            }
        }
        // Hides the apply field when either limit is 0, but showAppliedPoints just below sets the
        // same two views again from its own conditions, and its result is what stays on screen.
        if (mMinimumPoints == 0 || mMaximumPoints == 0) {
            mRewardsPointsLayout.setVisibility(View.GONE);
            mMinMaxtext.setVisibility(View.GONE);
        }
        showAppliedPoints();
        // Example: with limits 100 and 500 the text reads the localized "* You can apply minimum
        // 100 points to maximum 500 points".
        mMinMaxtext.setText("* " + AppConstants.getTextString(this, AppConstants.youCanApply) + " " + AppConstants.getTextString(this, AppConstants.minimum) + " " + mMinimumPoints + " " + AppConstants.getTextString(this, AppConstants.pointsLabelText) + " " + AppConstants.getTextString(this, AppConstants.toText) + " " + AppConstants.getTextString(this, AppConstants.maximum) + " " + mMaximumPoints + " " + AppConstants.getTextString(this, AppConstants.pointsLabelText));
        // The price format comes from CustomBackground.mPriceFormat; for "2" the pattern is
        // "%.2f". The subtotal is multiplied by the current currency rate, so 100 at rate 3.75
        // shows as 375.00. Digits are then passed through convertNumberArabicToEnglish before
        // display.
        mCartPrice.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartTotalgson.getBaseSubtotal() * AppConstants.getCurrentCurrencyrate(MyCartActivity.this))));
        // Discount, shipping and tax are shown as received, without the currency rate used for the
        // price and total rows.
        mCartDiscount.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartTotalgson.getDiscountAmount())));
        mShippingCost.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartTotalgson.getShippingAmount())));
        mCartTaxes.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartTotalgson.getTaxAmount())));
        // Total = subtotal with discount × currency rate − reward deduction. Example: 80 × 2 − 10
        // shows 150.00. Tax and shipping are not added into this figure.
        mCartTotal.setText(currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartTotalgson.getBaseSubtotalWithDiscount() * AppConstants.getCurrentCurrencyrate(MyCartActivity.this) - mRewardDiscountAmount)));
        // The grand total from the response is saved as "price", separate from the figure shown
        // just above.
        SharedPreference.getInstance().saveString(this, "price", "" + cartTotalgson.getGrandTotal());
        // An empty items list shows the empty-cart layout with its shop now button instead of the
        // cart.
        if (cartTotalgson.getItems().size() != 0) {
            mScrollView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            // In a single-seller marketplace store, the first item's seller is saved as seller_id
            // and shown on the seller card; every item is taken to share that seller.
            if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_list") && SharedPreference.getInstance().getBoolean(this, "is_market_place_store_sigle_seller")) {
                SharedPreference.getInstance().saveString(this, "seller_id", cartList.get(0).getSellerId());
                mSellerCardView.setVisibility(View.VISIBLE);
                CustomBackground.setTextPropertyWithColor(mSellerNameLabel, cartList.get(0).getSellerName(), robotoMedium, CustomBackground.mThemeColor);
            }
        } else {
            mScrollView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
            mNoCartLayout.setVisibility(View.VISIBLE);
        }
        // Refreshes the cart badge after each load, so coupon, reward and item changes update it
        // too.
        cartCount();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_coupon_layout:
                // The coupon section toggles open and closed, and the arrow icon turns 180 degrees
                // while it is open.
                if (mCouponLayout.getVisibility() == View.GONE) {
                    mCartCouponIcon.setRotation(180);
                    mCouponLayout.setVisibility(View.VISIBLE);
                } else {
                    mCartCouponIcon.setRotation(0);
                    mCouponLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cart_continue:
                eventGoogleAnalytics("Cart Continue", "Continue Shopping");
                startActivity(new Intent(MyCartActivity.this, MainActivity.class));
                break;
            case R.id.cart_checkout:
                // Each checkout from the cart clears any pay-now state and old order id before the
                // flow starts.
                SharedPreference.getInstance().saveBoolean(this, "is_pay_now", false);
                SharedPreference.getInstance().saveString(this, "old_order_id", "");
                boolean isSaleQty = false;
                // With salable_quantity "1", an item blocks checkout when its custom stock is 0 or
                // its custom quantity is below the ordered quantity. Example: qty 3 with custom
                // qty 2 blocks; qty 2 with custom qty 5 and stock 1 passes.
                if (SharedPreference.getInstance().getString(this, "salable_quantity").equals("1"))
                    if (cartList != null && cartList.size() > 0) {
                        for (int i = 0; i < cartList.size(); i++) {
                            if (cartList.get(i).getCustomStock() == 0 || cartList.get(i).getCustomQty() < cartList.get(i).getQty()) {
                                isSaleQty = true;
                                break;
                            }
                        }
                    }
                if (SharedPreference.getInstance().getString(this, "salable_quantity").equals("1") && isSaleQty) {
                    Toast.makeText(this, AppConstants.getTextString(this, AppConstants.checkoutError), Toast.LENGTH_LONG).show();
                } else {
                    // Guests go to login; signed-in customers must also pass the minimum order
                    // rule before any address request.
                    if (!customerToken.equals("empty")) {
                        if (mMinimumOrderAmountRestriction == 1) {
                            eventGoogleAnalytics("Cart Checkout", "Checkout Process");
                            iOSProgressShow();
                            // With pickup or delivery enabled, checkPickupOption leads to
                            // checkPickupOptionSuccess and the type dialog. Otherwise the default
                            // address lookup starts at once.
                            if (SharedPreference.getInstance().getBoolean(this, "is_pickup_delivery")) {
                                customerController.checkPickupOption();
                            } else {
                                customerController.getInitialAddress();
                            }
                        } else {
                            snackBar(mMinimumAmountErrorMsg);
                        }
                    } else {
                        eventGoogleAnalytics("Cart Login", "guest");
                        callLogin();
                    }
                }
                break;
            case R.id.coupon_submit:
                // Empty or blank input only shows a message; no request is sent.
                if (mCouponEdit.getText().toString().trim().length() == 0) {
                    snackBar(AppConstants.getTextString(this, AppConstants.enterCouponText));
                } else {
                    // The button's own text decides the action: the localized submit text applies
                    // the typed code, and any other text removes the current coupon.
                    // checkcouponCode keeps that text in step with the stored code.
                    if (mCouponSubmit.getText().toString().equals(AppConstants.getTextString(this, AppConstants.submitText))) {
                        iOSProgressShow();
                        eventGoogleAnalytics("Coupon", "Apply");
                        myCartController.updateCouponCode(true, mCouponEdit.getText().toString().trim());
                    } else {
                        iOSProgressShow();
                        eventGoogleAnalytics("Coupon", "Remove");
                        myCartController.updateCouponCode(false, "");
                    }
                }
                break;
            case R.id.no_cart_shop_now:
                Intent mHomeIntent = new Intent(MyCartActivity.this, MainActivity.class);
                mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mHomeIntent);
                break;
            case R.id.rewards_submit:
                // When points are applied, mApplyPoints is non-zero and a tap removes them by
                // sending "0"; otherwise the typed amount is validated and sent.
                mRewardsId = mRewardsEdit.getText().toString();
                if (mApplyPoints == 0) {
                    // Points must lie between the minimum and maximum, inclusive. An entry that is
                    // not a number of at most nine digits is refused like one outside them.
                    if (mRewardsEdit.getText().toString().trim().matches("[0-9]{1,9}") && mMinimumPoints <= Integer.parseInt(mRewardsEdit.getText().toString().trim()) && mMaximumPoints >= Integer.parseInt(mRewardsEdit.getText().toString().trim())) {
                        // Set before the request, so mySumbitRewardPointsSuccess shows the applied
                        // message and showAppliedPoints locks the field.
                        mApplyPoints = Integer.parseInt(mRewardsEdit.getText().toString().trim());
                        iOSProgressShow();
                        eventGoogleAnalytics("Rewardspoints", "Apply");
                        myCartController.sumbitRewardsPoints(mRewardsEdit.getText().toString().trim());
                    } else {
                        Toast.makeText(this, AppConstants.getTextString(this, AppConstants.validRewardPoints), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    iOSProgressShow();
                    eventGoogleAnalytics("Rewardspoints", "Remove");
                    // Cleared before the request, so the success callback shows the removed
                    // message and unlocks the field.
                    mApplyPoints = 0;
                    myCartController.sumbitRewardsPoints("0");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        iOSProgressHide();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("from") != null && getIntent().getExtras().getString("from").equalsIgnoreCase("address")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds the shipping address from the customer's default address and saves it as JSON under
     * shippingAddress. It then starts the billing lookup, which ends in
     * initialBillingAddressSuccess. Only the first street line is kept, and the country id fills
     * both the country name and the country id.
     */
    public void initialAddressSuccess(CustomerAddress addressResponse, int addressId) {
        AddressDetails addressDetails = new AddressDetails();
        addressDetails.setmFname(addressResponse.getFirstname());
        addressDetails.setmLname(addressResponse.getLastname());
        addressDetails.setmEmail(SharedPreference.getInstance().getString(MyCartActivity.this, "username"));
        addressDetails.setmMobileNumber(addressResponse.getTelephone());
        addressDetails.setmStreet(addressResponse.getStreet().get(0));
        addressDetails.setmCity(addressResponse.getCity());
        addressDetails.setmPinCode(addressResponse.getPostcode());
        addressDetails.setmCountryName(addressResponse.getCountryId());
        addressDetails.setmCountryId(addressResponse.getCountryId());
        addressDetails.setmRegionName(addressResponse.getRegion().getRegion());
        addressDetails.setmRegionId("" + addressResponse.getRegion().getRegionId());
        addressDetails.setmRegionCode(addressResponse.getRegion().getRegionCode());
        addressDetails.setmLatitude("");
        addressDetails.setmLongitude("");
        addressDetails.setmAddressType("");
        // Defaults come first; the attribute loop below overwrites them when matching codes exist.
        // The address keeps "0" and empty strings otherwise.
        addressDetails.setmAreaId("0");
        if (addressResponse.getAttributes() != null) {
            // Attribute codes are matched without regard to case. When a code appears twice, the
            // last value wins.
            for (int i = 0; i < addressResponse.getAttributes().size(); i++) {
                if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("area_id")) {
                    addressDetails.setmAreaId(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("latitude")) {
                    addressDetails.setmLatitude(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("longitude")) {
                    addressDetails.setmLongitude(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("addresscategory")) {
                    addressDetails.setmAddressType(addressResponse.getAttributes().get(i).getValue());
                }
            }
        }
        // Stored under shippingAddress; the pickup dialog writes a store address to the same key
        // instead.
        String addressJson = MyApplication.getGsonInstance().toJson(addressDetails);
        SharedPreference.getInstance().saveString(this, "shippingAddress", addressJson);
        customerController.getInitialBillingAddress();
    }

    /**
     * Builds the billing address the same way as the shipping address and also saves its id under
     * billing_Id. It marks the checkout state, hides progress and opens ChangeAddress for
     * marketplace stores, otherwise CheckoutActivity. This is the last step of both the delivery
     * path and the store pickup path.
     */
    public void initialBillingAddressSuccess(CustomerAddress addressResponse) {
        AddressDetails addressDetails = new AddressDetails();
        addressDetails.setmFname(addressResponse.getFirstname());
        addressDetails.setmLname(addressResponse.getLastname());
        addressDetails.setmEmail(SharedPreference.getInstance().getString(this, "username"));
        addressDetails.setmMobileNumber(addressResponse.getTelephone());
        addressDetails.setmStreet(addressResponse.getStreet().get(0));
        addressDetails.setmCity(addressResponse.getCity());
        addressDetails.setmPinCode(addressResponse.getPostcode());
        addressDetails.setmCountryName(addressResponse.getCountryId());
        addressDetails.setmCountryId(addressResponse.getCountryId());
        addressDetails.setmRegionName(addressResponse.getRegion().getRegion());
        addressDetails.setmRegionId("" + addressResponse.getRegion().getRegionId());
        addressDetails.setmRegionCode(addressResponse.getRegion().getRegionCode());
        addressDetails.setmAreaId("0");
        addressDetails.setmLatitude("");
        addressDetails.setmLongitude("");
        addressDetails.setmAddressType("");
        if (addressResponse.getAttributes() != null) {
            for (int i = 0; i < addressResponse.getAttributes().size(); i++) {
                if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("area_id")) {
                    addressDetails.setmAreaId(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("latitude")) {
                    addressDetails.setmLatitude(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("longitude")) {
                    addressDetails.setmLongitude(addressResponse.getAttributes().get(i).getValue());
                } else if (addressResponse.getAttributes().get(i).getAttributeCode().equalsIgnoreCase("addresscategory")) {
                    addressDetails.setmAddressType(addressResponse.getAttributes().get(i).getValue());
                }
            }
        }
        SharedPreference.getInstance().saveString(this, "billing_Id", "" + addressResponse.getId());
        String addressJson = MyApplication.getGsonInstance().toJson(addressDetails);
        SharedPreference.getInstance().saveString(this, "billingAddress", addressJson);
        // Sets the "checkout" marker, as successResponse does, before the next screen opens.
        SharedPreference.getInstance().saveString(this, "checkout", "checkout");
        iOSProgressHide();
        if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_list")) {
            startActivity(new Intent(this, ChangeAddress.class));
        } else
            startActivity(new Intent(this, CheckoutActivity.class));
    }

    /**
     * Handles a customer with no saved address. Marketplace stores set isDefault and open a map,
     * either at the saved store coordinates or at the device location. Other stores open the
     * add-address screen with isDefault true.
     */
    public void noAddresses() {
        iOSProgressHide();
        if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_list")) {
            SharedPreference.getInstance().saveBoolean(this, "isDefault", true);
            if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_location")) {
                // The stored latitude and longitude are parsed with Double.parseDouble, so both
                // keys must hold numbers.
                updateLocationUI(Double.parseDouble(SharedPreference.getInstance().getString(MyCartActivity.this, "store_latitude")), Double.parseDouble(SharedPreference.getInstance().getString(MyCartActivity.this, "store_longitude")));
            } else {
                fetchCurrentLocation(MyCartActivity.this);
            }
        } else {
            Intent intent = new Intent(this, AddaddressActivity.class);
            intent.putExtra("isDefault", true);
            startActivity(intent);
        }
    }

    /**
     * Saves "cart" as screen_from before opening the map screen at the given coordinates.
     */
    public void updateLocationUI(double lattitude, double longitude) {
        SharedPreference.getInstance().saveString(this, "screen_from", "cart");
        Intent mLocationIntent = new Intent(MyCartActivity.this, LocationMapsActivity.class);
        mLocationIntent.putExtra("latitude", lattitude);
        mLocationIntent.putExtra("longitude", longitude);
        startActivity(mLocationIntent);
    }

    /**
     * Sets the checkout marker, hides progress and opens CheckoutActivity directly.
     */
    public void successResponse() {
        SharedPreference.getInstance().saveString(this, "checkout", "checkout");
        iOSProgressHide();
        startActivity(new Intent(this, CheckoutActivity.class));
    }

    /**
     * Called after a coupon request succeeds. If the button still shows submit, the request was an
     * apply, so the typed code is saved. Otherwise it was a removal, so the code is removed and
     * the button reset. The stored code must be updated before checkcouponCode, which reads it,
     * and totals are then reloaded to show the new discount.
     */
    public void couponUpdated() {
        if (mCouponSubmit.getText().toString().equals(AppConstants.getTextString(this, AppConstants.submitText))) {
            SharedPreference.getInstance().saveString(this, "couponCode", mCouponEdit.getText().toString().trim());
        } else {
            SharedPreference.getInstance().removeValue(this, "couponCode");
            mCouponSubmit.setText(AppConstants.getTextString(this, AppConstants.submitText));
        }
        checkcouponCode();
        myCartController.getCartTotal();
    }

    public void checkcouponCode() {
        // Both "empty" and an empty string count as no coupon. A stored code locks the field with
        // that code in it and turns the button into remove.
        if (!SharedPreference.getInstance().getString(this, "couponCode").equals("empty") && !SharedPreference.getInstance().getString(this, "couponCode").equals("")) {
            mCouponSubmit.setText(AppConstants.getTextString(this, AppConstants.removeCouponText));
            mCouponEdit.setEnabled(false);
            mCouponEdit.setBackgroundResource(R.drawable.coupon_edit_background);
            mCouponEdit.setText(SharedPreference.getInstance().getString(this, "couponCode"));
        } else {
            mCouponSubmit.setText(AppConstants.getTextString(this, AppConstants.submitText));
            mCouponEdit.setEnabled(true);
            mCouponEdit.setBackgroundResource(R.drawable.background_edittext);
            mCouponEdit.setText("");
        }
    }

    /**
     * Stores and shows the customer's point balance, then asks for totals. The balance is one of
     * the three values showAppliedPoints needs to be positive before the apply field appears.
     */
    public void myRewardPointsSuccess(int earnigPoints) {
        this.mEaringPoints = earnigPoints;
        mBaseRewardsLayout.setVisibility(View.VISIBLE);
        mRewardsPointsText.setText(AppConstants.getTextString(this, AppConstants.youHaveText) + " " + earnigPoints + " " + AppConstants.getTextString(this, AppConstants.pointsLabelText));
        mRewardsPointsIcon.setRotation(180);
        showAppliedPoints();
        myCartController.getCartTotal();
    }

    public void mySumbitRewardPointsSuccess() {
        // Progress stays on for the totals reload, which cartTotalSuccess hides when it ends.
        iOSProgressShow();
        myCartController.getCartTotal();
        // The message depends on mApplyPoints, set in onClick before the request: positive means
        // applied, 0 means removed.
        if (mApplyPoints > 0) {
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.applyRewardsPointsSuccessfullyText), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.removeRewardsPointsSuccessfullyText), Toast.LENGTH_SHORT).show();
        }
        showAppliedPoints();
    }

    /**
     * Applied points lock the field with the amount and turn the button into a red remove button.
     * Otherwise the field is editable and the button reads submit. The apply panel and range text
     * are shown only when the balance, minimum and maximum are all positive. For example, a
     * balance of 0 hides them whatever the limits.
     */
    public void showAppliedPoints() {
        if (mApplyPoints > 0) {
            mRewardsEdit.setEnabled(false);
            mRewardsEdit.setText("" + mApplyPoints);
            mRewardsEdit.setBackgroundResource(R.drawable.coupon_edit_background);
            mRewardspointsSubmit.setText(AppConstants.getTextString(this, AppConstants.removeCart));
            CustomBackground.setCouponButtonBackground(mRewardspointsSubmit, CustomBackground.mRedColor);
        } else {
            mRewardsEdit.setEnabled(true);
            mRewardsEdit.setText("");
            mRewardsEdit.setBackgroundResource(R.drawable.background_edittext);
            mRewardspointsSubmit.setText(AppConstants.getTextString(this, AppConstants.submitText));
            CustomBackground.setCouponButtonBackground(mRewardspointsSubmit, CustomBackground.mThemeColor1);
        }

        if (mEaringPoints <= 0 || mMinimumPoints <= 0 || mMaximumPoints <= 0) {
            mRewardsPointsLayout.setVisibility(View.GONE);
            mMinMaxtext.setVisibility(View.GONE);
        } else {
            mRewardsPointsLayout.setVisibility(View.VISIBLE);
            mMinMaxtext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every reward row for guests or when reward_points is not "1", and shows them all
     * otherwise.
     */
    private void setLayoutVisibility() {
        if (SharedPreference.getInstance().getString(this, "customer_token").equals("empty") || !SharedPreference.getInstance().getString(this, "reward_points").equals("1")) {
            mRewardDiscountLayout.setVisibility(View.GONE);
            mYouSpendLayout.setVisibility(View.GONE);
            mYouEarnLayout.setVisibility(View.GONE);
            mApplyRewardsPointsLayout.setVisibility(View.GONE);
        } else {
            mRewardDiscountLayout.setVisibility(View.VISIBLE);
            mYouSpendLayout.setVisibility(View.VISIBLE);
            mYouEarnLayout.setVisibility(View.VISIBLE);
            mApplyRewardsPointsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error message; the stored coupon code and button text are left unchanged.
     */
    public void couponUpdateFailure(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
    }

    public void rewardsUpdateFailure(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
        // mApplyPoints is set from the reward field's current text; while points are applied,
        // showAppliedPoints keeps that text equal to the applied amount.
        mApplyPoints = Integer.parseInt(mRewardsEdit.getText().toString().trim());
    }

    /**
     * Saves whether the pickup-or-delivery choice is offered and resets isPickup. When offered,
     * the dialog gets the stores JSON and the flag that decides whether the delivery option is
     * shown. Otherwise the default address lookup starts.
     */
    public void checkPickupOptionSuccess(boolean is_delivery_pickup_enabled, boolean is_pickup_enabled, String stores) {
        iOSProgressHide();
        SharedPreference.getInstance().saveBoolean(this, "is_pickup_delivery", is_delivery_pickup_enabled);
        SharedPreference.getInstance().saveBoolean(this, "isPickup", false);
        if (is_delivery_pickup_enabled) {
            showDeliveryTypeDialog(stores, is_pickup_enabled);
        } else {
            iOSProgressShow();
            customerController.getInitialAddress();
        }
    }

    public void checkPickupOptionFailure(String message) {
        iOSProgressHide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a dialog to choose delivery or store pickup. Delivery leads to the default address
     * lookup. Pickup looks in the stores JSON for the store whose store_group_code matches the
     * saved one, saves that store as the shipping address and starts the billing lookup. When
     * isHomeDel is false, only pickup is offered.
     */
    private void showDeliveryTypeDialog(String mAddress, boolean isHomeDel) {
        mDeliveryTypeDialog = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.pickup_dialog, null);
        mDeliveryTypeDialog.setContentView(v);
        LinearLayout mRootLayout = v.findViewById(R.id.root_lay);
        PlaceholderTextView mTitle = v.findViewById(R.id.title);
        Button mSubmit = v.findViewById(R.id.submit);
        Button mCancel = v.findViewById(R.id.cancel);
        RadioGroup mRadioGroup = v.findViewById(R.id.group_type);
        AppCompatRadioButton mDelivery = v.findViewById(R.id.delivery);
        AppCompatRadioButton mPickup = v.findViewById(R.id.store_pickup);
        View view = v.findViewById(R.id.view);
        view.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor));
        // The dialog cannot be dismissed by tapping outside or by back, so only the submit and
        // cancel buttons close it.
        mDeliveryTypeDialog.setCancelable(false);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px wide screen.
        int width = (int) (displayMetrics.widthPixels * 0.85);
        CustomBackground.setDialogBackground(mRootLayout);
        CustomBackground.setTextProperties(mTitle, AppConstants.getTextString(this, AppConstants.selectDeliveryType), robotoRegular);
        CustomBackground.setUnActiveButtonBackground(mSubmit, AppConstants.getTextString(this, AppConstants.submitText), robotoRegular, CustomBackground.mThemeColor1);
        CustomBackground.setUnActiveButtonBackground(mCancel, AppConstants.getTextString(this, AppConstants.cancelText), robotoRegular, CustomBackground.mRedColor);
        CustomBackground.setRadioButtonColorNew(mDelivery, AppConstants.getTextString(this, AppConstants.delivery), robotoRegular);
        CustomBackground.setRadioButtonColorNew(mPickup, AppConstants.getTextString(this, AppConstants.storePickup), robotoRegular);
        mDelivery.setTextColor(Color.parseColor(CustomBackground.mNormalGray));
        mPickup.setTextColor(Color.parseColor(CustomBackground.mNormalGray));
        mDelivery.setChecked(true);
        mDeliveryTypeDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeliveryTypeDialog.show();
        // Without the delivery option, pickup is checked in advance and mIsPickup starts true, so
        // submit without touching the radios chooses pickup.
        if (isHomeDel) {
            mDelivery.setVisibility(View.VISIBLE);
            mIsPickup = false;
        } else {
            mDelivery.setVisibility(View.GONE);
            mPickup.setChecked(true);
            mIsPickup = true;
        }
        // mIsPickup follows the radio choice; any checked id other than delivery counts as pickup.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.delivery) {
                    mIsPickup = false;
                } else {
                    mIsPickup = true;
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeliveryTypeDialog.dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeliveryTypeDialog.dismiss();
                // The choice is saved before any request, so later screens see the pickup flag
                // even when the store search fails.
                SharedPreference.getInstance().saveBoolean(MyCartActivity.this, "isPickup", mIsPickup);
                iOSProgressShow();
                if (mIsPickup) {
                    try {
                        JSONArray jsonArray = new JSONArray(mAddress);
                        if (jsonArray.length() > 0) {
                            boolean isStorematched = false;
                            // Only the first store whose group code matches is used. The profile
                            // is read from customer_info to fill the name and email, and a missing
                            // telephone_number becomes an empty string.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject addressJson = jsonArray.getJSONObject(i);
                                String storeGroupCode = SharedPreference.getInstance().getString(MyCartActivity.this, "store_group_code");
                                String addressStoreCode = addressJson.getString("store_group_code");
                                if (storeGroupCode.equals(addressStoreCode)) {
                                    AddressDetails addressDetails = new AddressDetails();
                                    CustomerProfile customerProfile = MyApplication.getGsonInstance().fromJson(SharedPreference.getInstance().getString(MyCartActivity.this, "customer_info"), CustomerProfile.class);
                                    addressDetails.setmEmail(customerProfile.getEmail());
                                    addressDetails.setmFname(customerProfile.getFirstname());
                                    addressDetails.setmLname(customerProfile.getLastname());
                                    addressDetails.setmStreet(addressJson.getString("street"));
                                    addressDetails.setmCity(addressJson.getString("city"));
                                    addressDetails.setmPinCode(addressJson.getString("zipcode"));
                                    addressDetails.setmCountryId(addressJson.getString("country_id"));
                                    addressDetails.setmRegionName(addressJson.getString("region"));
                                    addressDetails.setmRegionId(addressJson.getString("region_id"));
                                    addressDetails.setmMobileNumber(addressJson.has("telephone_number") ? addressJson.getString("telephone_number") : "");
                                    String addressStr = MyApplication.getGsonInstance().toJson(addressDetails);
                                    SharedPreference.getInstance().saveString(MyCartActivity.this, "shippingAddress", addressStr);
                                    isStorematched = true;
                                    break;
                                }
                            }
                            // Without a matching store, progress is hidden and a no-stores message
                            // shown, so checkout stops here.
                            if (isStorematched) {
                                customerController.getInitialBillingAddress();
                            } else {
                                iOSProgressHide();
                                Toast.makeText(MyCartActivity.this, AppConstants.getTextString(MyCartActivity.this, AppConstants.noStores), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            iOSProgressHide();
                            Toast.makeText(MyCartActivity.this, AppConstants.getTextString(MyCartActivity.this, AppConstants.noStores), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iOSProgressHide();
                        Toast.makeText(MyCartActivity.this, AppConstants.getTextString(MyCartActivity.this, AppConstants.whoopsText), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    customerController.getInitialAddress();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
