package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.LoginController;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.WebViewController;

import java.util.Arrays;
import java.util.List;

/**
 * Places the order and takes the payment, then shows the result.
 * Offline methods (and a pending order that is paid later) only place the order. Hosted gateways
 * place the order, then load the gateway page of that order in the WebView, whose return URL
 * WebViewController reads. PayPal Express sets the method on the cart, loads the PayPal page, and
 * places the order after it returns. Methods that need a device SDK (Stripe, Braintree PayPal,
 * Razorpay) are not available in this build and end as failed payments.
 * Opened by CheckoutActivity and by AddWalletActivity (activity_from "wallet"), which gets its
 * result back on WalletActivity.
 */
public class OrderconfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Methods whose order needs no payment page.
     */
    private static final List<String> OFFLINE_METHODS = Arrays.asList("cashondelivery", "checkmo", "banktransfer", "free", "purchaseorder");

    // Api call Controller
    private CheckoutController mCheckoutController;

    // UI Variable
    private WebView mWebView;
    private LinearLayout mResultLayout;
    private ImageView mResultImage;
    private PlaceholderTextView mResultText, mOrderIdText, mContinue, mFeedback;

    // Order details from the intent
    private String mPaymentMethodCode = "";
    private String mPaymentTitle = "";
    private String mPromoCode = "";
    private String mDeliveryDate = "";
    /**
     * A value of -1 means no delivery slot. It is kept when "deliveryTime" is missing or is not a
     * number.
     */
    private int mSlotPosition = -1;
    private String mDeliveryComment = "";
    private int mContactLess;
    private int mCurbside;
    private String mWalletAmount = "";
    private String mOrderBankCode = "";
    private String mActivityFrom = "";

    /**
     * This stays empty until orderSuccess. webSuccessStatus and showResult use the empty value to
     * mean no order has been placed yet.
     */
    private String mOrderId = "";
    /**
     * True once the gateway reported the payment, so placing the order is the last step.
     */
    private boolean mPaymentDone;
    /**
     * Once a result is on screen, back goes home instead of returning to a finished payment page.
     */
    private boolean mResultShown;
    /**
     * These stay null unless razorPaySuccess parsed them from the return page, and are passed to
     * every order call.
     */
    private String mRzpOrderId, mRzpPaymentId, mRzpSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirm);
        initToolBar();
        sendGoogleAnalytics("Order Confirm Screen");
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.makePayment));
        mToolbarTitle.setVisibility(View.VISIBLE);

        mWebView = findViewById(R.id.payment_webview);
        mResultLayout = findViewById(R.id.result_layout);
        mResultImage = findViewById(R.id.result_image);
        mResultText = findViewById(R.id.result_text);
        mOrderIdText = findViewById(R.id.order_id);
        mContinue = findViewById(R.id.continue_shopping);
        mFeedback = findViewById(R.id.feedback);
        mContinue.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        // Gateway pages loaded in this WebView need scripts and DOM storage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPaymentMethodCode = text(extras.getString("paymentMethodCode"));
            mPaymentTitle = text(extras.getString("paymentIdentifier"));
            mPromoCode = text(extras.getString("paymentpromoCode"));
            mDeliveryDate = text(extras.getString("deliveryDate"));
            mDeliveryComment = text(extras.getString("deliveryComment"));
            mContactLess = extras.getInt("contactLessDelivery", 0);
            mCurbside = extras.getInt("curbsidePickup", 0);
            mWalletAmount = text(extras.getString("wallet_amount"));
            mOrderBankCode = text(extras.getString("bankCode"));
            mActivityFrom = text(extras.getString("activity_from"));
            try {
                // The slot arrives as a string index, for example "2" becomes 2. A missing extra
                // becomes "", which fails to parse and gives -1.
                mSlotPosition = Integer.parseInt(text(extras.getString("deliveryTime")));
            } catch (NumberFormatException e) {
                mSlotPosition = -1;
            }
        }
        mCheckoutController = new CheckoutController(this);
        startPayment();
    }

    /**
     * This maps null extras to "" so the equals, contains and length checks later never meet null.
     */
    private String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * A pending-order store places an order that is not paid now; it is paid later from the order.
     */
    private boolean isPayLater() {
        // Both prefs must agree: the pending-order setting on, and no pay now of an existing
        // order.
        return SharedPreference.getInstance().getBoolean(this, "is_pending_order_conformation")
                && !SharedPreference.getInstance().getBoolean(this, "is_pay_now");
    }

    private void startPayment() {
        iOSProgressShow();
        // Pay later is tested before the method code, so even a gateway method only places the
        // order when the payment is deferred.
        if (isPayLater() || OFFLINE_METHODS.contains(mPaymentMethodCode)) {
            placeOrder();
        } else if (mPaymentMethodCode.startsWith("stripe")) {
            mCheckoutController.getStripeClientKey();
        } else if (mPaymentMethodCode.equals("braintree_paypal")) {
            mCheckoutController.getPaypalCustomerToken();
        } else if (mPaymentMethodCode.equals("paypal_express")) {
            mCheckoutController.getPaypalToken(mPaymentMethodCode, mDeliveryDate, mSlotPosition, mDeliveryComment, mContactLess);
        } else if (mPaymentMethodCode.equals("razorpay")) {
            // The Razorpay checkout is a device SDK; no page of it is served to this app.
            showResult(false, AppConstants.getTextString(this, AppConstants.transactionFalied));
        } else {
            // Unlisted methods are treated as hosted gateways. orderSuccess then asks for their
            // payment page.
            placeOrder();
        }
    }

    private void placeOrder() {
        iOSProgressShow();
        mCheckoutController.getOrderId(mPaymentMethodCode, mDeliveryDate, mSlotPosition, mDeliveryComment,
                mRzpOrderId, mRzpPaymentId, mRzpSignature, null, mContactLess, mCurbside);
    }

    // Order placed
    public void orderSuccess(String orderId) {
        mOrderId = orderId;
        // This uses the same test as startPayment, plus mPaymentDone. An order placed after PayPal
        // Express or Razorpay has returned ends here, without a second payment page.
        if (mPaymentDone || isPayLater() || OFFLINE_METHODS.contains(mPaymentMethodCode)) {
            showResult(true, AppConstants.getTextString(this, AppConstants.orderSuccessText));
        } else {
            // Hosted gateways: ask for the payment page of the placed order.
            mCheckoutController.getPaytmUrl(orderId, mPromoCode, mPaymentMethodCode, mOrderBankCode);
        }
    }

    public void orderFailure(String errorMsg) {
        showResult(false, errorMsg);
    }

    // Payment page of the gateway
    public void urlsuccess(String url) {
        // The progress dialog stays up while the page loads. showResult is what closes it.
        iOSProgressShow();
        mResultLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewController(this, mPaymentMethodCode));
        mWebView.loadUrl(url);
    }

    public void urlfailure() {
        showResult(false, AppConstants.getTextString(this, AppConstants.transactionFalied));
    }

    public void webSuccessStatus(String value) {
        mWebView.setVisibility(View.GONE);
        // Only PayPal Express loads its page before the order exists, so an empty order id
        // identifies it here.
        if (mOrderId.length() == 0) {
            // PayPal Express: the payment is approved, now the order is placed.
            mPaymentDone = true;
            placeOrder();
        } else {
            showResult(true, AppConstants.getTextString(this, AppConstants.orderSuccessText));
        }
    }

    public void webFailureStatus() {
        showResult(false, AppConstants.getTextString(this, AppConstants.transactionFalied));
    }

    // PayPal Express
    public void paypalOrderToken() {
        mCheckoutController.getPaypalUrl();
    }

    public void paypalfailure(String errorMsg) {
        // WebViewController and CheckoutController pass the key itself, not its text.
        if (AppConstants.paypalPaymentFailure.equals(errorMsg))
            errorMsg = AppConstants.getTextString(this, AppConstants.paypalPaymentFailure);
        showResult(false, errorMsg);
    }

    // PayPal with a customer token (Braintree): its drop-in is a device SDK, not in this build.
    public void loadPaypal(String customerToken) {
        showResult(false, AppConstants.getTextString(this, AppConstants.paypalPaymentFailure));
    }

    // Stripe: its payment sheet is a device SDK, not in this build.
    public void loadStripe(String clientSecret, String intentId, String amount) {
        showResult(false, AppConstants.getTextString(this, AppConstants.transactionFalied));
    }

    // Razorpay return page: razorpay_payment_id=..&razorpay_order_id=..&razorpay_signature=..
    public void razorPaySuccess(String query) {
        // Pairs are split at the first "=" only, so a value may itself contain "=". Pairs without
        // "=" are skipped, and values are not URL-decoded.
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2)
                continue;
            if (keyValue[0].equals("razorpay_payment_id"))
                mRzpPaymentId = keyValue[1];
            else if (keyValue[0].equals("razorpay_order_id"))
                mRzpOrderId = keyValue[1];
            else if (keyValue[0].equals("razorpay_signature"))
                mRzpSignature = keyValue[1];
        }
        mWebView.setVisibility(View.GONE);
        // This is set before placeOrder so orderSuccess shows the result instead of asking for a
        // payment page.
        mPaymentDone = true;
        placeOrder();
    }

    public void razorPayFailure() {
        showResult(false, AppConstants.getTextString(this, AppConstants.transactionFalied));
    }

    /**
     * Ends the payment. An order the checkout placed empties the local cart and takes a new cart (a
     * pay now leaves both). A wallet top-up goes back to WalletActivity with the result; an order
     * shows it here.
     */
    private void showResult(boolean success, String message) {
        iOSProgressHide();
        mResultShown = true;
        mWebView.setVisibility(View.GONE);
        // The cart is reset only when an order exists and this is not a pay now of an earlier
        // order.
        if (mOrderId.length() > 0 && !SharedPreference.getInstance().getBoolean(this, "is_pay_now")) {
            // The store moved the cart into the order when it was placed, paid or not: the next lines go to a new cart.
            SharedPreference.getInstance().saveString(this, "cart_count", "0");
            new QuantityUpdateService(this).deleteAllRecords();
            new LoginController(this).getCartId();
        }
        // A wallet top-up never shows the result layout. WalletActivity is brought to the top with
        // the message and amount, and this screen closes.
        if (mActivityFrom.equals("wallet")) {
            Intent intent = new Intent(this, WalletActivity.class);
            intent.putExtra("wallet_message", AppConstants.getTextString(this, success ? AppConstants.creditedToYourWallet : AppConstants.transactionFalied));
            intent.putExtra("wallet_amount", mWalletAmount);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Old order and cart data are cleared only after a successful order.
        if (success)
            AppConstants.clearoldOrderCartData(this);
        mResultLayout.setVisibility(View.VISIBLE);
        mResultImage.setImageResource(success ? R.drawable.completed : R.drawable.ic_warning1);
        CustomBackground.setTextPropertyWithColor(mResultText, message, robotoMedium, success ? CustomBackground.mGreen : CustomBackground.mRedColor);
        if (mOrderId.length() > 0) {
            mOrderIdText.setVisibility(View.VISIBLE);
            CustomBackground.setTextPropertyWithColor(mOrderIdText, AppConstants.getTextString(this, AppConstants.orderIdLabelText) + " #" + mOrderId, robotoRegular, CustomBackground.mDarkGray);
        } else {
            mOrderIdText.setVisibility(View.GONE);
        }
        CustomBackground.setTextBackground(mContinue, AppConstants.getTextString(this, AppConstants.continueShoppingText), robotoMedium);
        // Feedback is offered only for a successful order, and it carries the order id, which can
        // be empty.
        mFeedback.setVisibility(success ? View.VISIBLE : View.GONE);
        CustomBackground.setTextPropertyWithColor(mFeedback, AppConstants.getTextString(this, AppConstants.feedbackText), robotoMedium, CustomBackground.mThemeColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_shopping:
                goHome();
                break;
            case R.id.feedback:
                Intent intent = new Intent(this, FeedBackActivity.class);
                intent.putExtra("orderId", mOrderId);
                startActivity(intent);
                break;
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        iOSProgressHide();
        // Before a result is shown, back behaves normally. After a result, it goes home.
        if (mResultShown)
            goHome();
        else
            super.onBackPressed();
    }
}
