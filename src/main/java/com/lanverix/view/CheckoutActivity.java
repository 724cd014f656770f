/*
 * Runs checkout as a chain of asynchronous CheckoutController calls: the addresses are copied into
 * prefs, an optional marketplace area check leads to shippingAddressSuccess, which loads the
 * shipping methods, and choosing a method saves the shipping information, whose answer rebuilds
 * the payment methods and totals and then, once, asks for delivery slots. Results come back
 * through the VolleyCallback fields and through public methods such as deliveryTimeSuccess,
 * goNextPage and bankListSuccess. The fields mAddressError, mSlotState, mSlotError and the chosen
 * method codes record how far that chain got, and placeOrder checks them in a fixed order before
 * makeOrder starts the confirmation screen. Generated radio buttons get ids offset from fixed
 * bases so a checked id maps back to a list index.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.model.AddressDetails;
import com.lanverix.model.BankListModel;
import com.lanverix.model.DeliverySlotModel;
import com.lanverix.model.DeliveryTimeModel;
import com.lanverix.model.paymentMethod.PaymentInfo;
import com.lanverix.model.paymentMethod.PaymentMethod;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout: copies the chosen shipping and billing addresses (prefs shippingAddress /
 * billingAddress) into the s* / b* prefs CheckoutController reads, checks the marketplace delivery
 * area, estimates the shipping methods, saves the shipping information (whose answer lists the
 * payment methods and totals), loads the delivery or pickup slots, lets the customer pay with the
 * wallet balance (AddDeductWalletAmount, then the payment details again), and hands the order to
 * OrderconfirmActivity.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener {

    // Api call Controller
    private CheckoutController mCheckoutController;

    // UI Variable
    private LinearLayout mMainLayout;
    /**
     * Container of the slot date spinner, time group and message; hidden until a slot answer
     * arrives and hidden again when no slots are needed.
     */
    private LinearLayout mSlotLayout;
    private PlaceholderTextView mShippingLabel, mShippingAddress, mBillingAddress;
    private PlaceholderTextView mChangeShipping, mChangeBilling;
    private PlaceholderTextView mSlotMessage, mPlaceOrder, mGrandTotal;
    private RadioGroup mShippingMethodGroup, mSlotTimeGroup, mPaymentMethodGroup;
    private Spinner mSlotDateSpinner;
    private EditText mDeliveryComment;
    private CheckBox mContactLess, mCurbside, mUseWallet;

    /**
     * Estimated methods as {method_code, carrier_code}, in the order of the radio buttons.
     */
    private List<String[]> mShippingMethods = new ArrayList<>();
    /**
     * Payment methods of the latest answer, indexed by radio position (checked id minus
     * PAYMENT_ID_BASE).
     */
    private List<PaymentMethod> mPaymentMethods = new ArrayList<>();
    /**
     * Days of delivery slots from deliveryTimeSuccess, null before loading and when no slots are
     * needed; the chosen slot is stored in this list as one day's selected position.
     */
    private List<DeliverySlotModel> mSlotList;
    /**
     * Empty until a shipping radio is checked; placeOrder refuses to continue while it is empty.
     */
    private String mShippingMethodCode = "";
    private String mCarrierCode = "";
    /**
     * Reset and restored by showPaymentMethods each time the payment list is rebuilt, so it always
     * names a method that is in mPaymentMethods or is empty.
     */
    private String mPaymentMethodCode = "";
    private String mPaymentMethodTitle = "";
    /**
     * The marketplace delivery check failed with this message; null when the address is fine.
     */
    private String mAddressError;
    /**
     * The server's "no slots" message; an order cannot be placed while it is set.
     */
    private String mSlotError = "";

    /**
     * NOT_LOADED means the slots must be asked for (again) before ordering; NOT_NEEDED means
     * goNextPage reported that no slot applies; LOADED means mSlotList and mSlotError describe the
     * slots.
     */
    private static final int SLOTS_NOT_LOADED = 0;
    private static final int SLOTS_NOT_NEEDED = 1;
    private static final int SLOTS_LOADED = 2;
    private int mSlotState = SLOTS_NOT_LOADED;

    /**
     * A generated button's id is its base plus its list index, for example the third payment
     * method gets 3002, and each listener subtracts the base to find the index; the three ranges
     * stay apart while each group has fewer than 1000 entries.
     */
    private static final int SHIPPING_ID_BASE = 1000;
    private static final int SLOT_ID_BASE = 2000;
    private static final int PAYMENT_ID_BASE = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        initToolBar();
        sendGoogleAnalytics("Checkout Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.cartCheckoutText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        initializedLayout();
    }

    /**
     * Views are looked up only on the online path, so when offline they stay unset until the retry
     * button calls this again with a connection.
     */
    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            mShippingLabel = findViewById(R.id.shipping_label);
            mShippingAddress = findViewById(R.id.shipping_address);
            mBillingAddress = findViewById(R.id.billing_address);
            mChangeShipping = findViewById(R.id.change_shipping);
            mChangeBilling = findViewById(R.id.change_billing);
            mShippingMethodGroup = findViewById(R.id.shipping_method_group);
            mSlotLayout = findViewById(R.id.slot_layout);
            mSlotDateSpinner = findViewById(R.id.slot_date_spinner);
            mSlotTimeGroup = findViewById(R.id.slot_time_group);
            mSlotMessage = findViewById(R.id.slot_message);
            mDeliveryComment = findViewById(R.id.delivery_comment);
            mContactLess = findViewById(R.id.contact_less);
            mCurbside = findViewById(R.id.curbside);
            mPaymentMethodGroup = findViewById(R.id.payment_method_group);
            mPlaceOrder = findViewById(R.id.place_order);
            mGrandTotal = findViewById(R.id.grand_total);
            mUseWallet = findViewById(R.id.use_wallet);

            // Read once here; the pickup mode decides the shipping label and which of the two
            // delivery options is offered.
            boolean isPickup = isPickup();
            CustomBackground.setTextPropertyWithColor(mChangeShipping, AppConstants.getTextString(this, AppConstants.changeAddressText), robotoMedium, CustomBackground.mThemeColor);
            CustomBackground.setTextPropertyWithColor(mChangeBilling, AppConstants.getTextString(this, AppConstants.changeAddressText), robotoMedium, CustomBackground.mThemeColor);
            CustomBackground.setTextBackground(mPlaceOrder, AppConstants.getTextString(this, AppConstants.makePayment), robotoMedium);
            if (isPickup) {
                // The shipping address is the pickup store, so it cannot be changed here.
                mShippingLabel.setText(AppConstants.getTextString(this, AppConstants.storePickup));
                mChangeShipping.setVisibility(View.GONE);
            }
            mDeliveryComment.setHint(AppConstants.getTextString(this, AppConstants.commentsText));
            // Contactless delivery is offered only for deliveries with its pref on, curbside only
            // for pickups with either curbside pref on; makeOrder later reads this visibility, so
            // a hidden option never counts as chosen.
            mContactLess.setVisibility(!isPickup && SharedPreference.getInstance().getBoolean(this, "contact_less_delivery") ? View.VISIBLE : View.GONE);
            mCurbside.setVisibility(isPickup && (SharedPreference.getInstance().getBoolean(this, "is_curbside_pickup")
                    || SharedPreference.getInstance().getBoolean(this, "cubside_pickup_delivery")) ? View.VISIBLE : View.GONE);
            mSlotLayout.setVisibility(View.GONE);

            mChangeShipping.setOnClickListener(this);
            mChangeBilling.setOnClickListener(this);
            mPlaceOrder.setOnClickListener(this);
            mUseWallet.setOnClickListener(this);
            // Every check of a shipping method saves the shipping information for it; the -1 that
            // clearCheck reports is outside the range test and therefore ignored.
            mShippingMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int position = checkedId - SHIPPING_ID_BASE;
                    if (position >= 0 && position < mShippingMethods.size()) {
                        mShippingMethodCode = mShippingMethods.get(position)[0];
                        mCarrierCode = mShippingMethods.get(position)[1];
                        iOSProgressShow();
                        mCheckoutController.getShippingInfo(mShippingMethodCode, mCarrierCode, shippingInfoResponse);
                    }
                }
            });
            // Created before the address step so the click handlers can use it even when that step
            // returns early.
            mCheckoutController = new CheckoutController(this);
            // The address prefs must be written before any controller call; without any address
            // nothing is loaded and placeOrder stops at the missing shipping method.
            if (!saveAddressPrefs()) {
                snackBar(AppConstants.getTextString(this, AppConstants.noAddressText));
                return;
            }
            // The progress stays shown across the chain and is hidden by whichever callback ends
            // it.
            iOSProgressShow();
            // Marketplace stores first check that the seller delivers to the shipping point.
            if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_list")) {
                mCheckoutController.validateShippingAddress();
            } else {
                loadShippingMethods();
            }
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

    private boolean isPickup() {
        // Pickup needs both the store-level pickup option and the customer's own isPickup flag.
        return SharedPreference.getInstance().getBoolean(this, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(this, "isPickup");
    }

    /**
     * Splits the JSON address prefs into the s* (shipping) and b* (billing) prefs. Without a billing
     * address the shipping address is billed, and the other way round.
     *
     * @return false when there is no address at all
     */
    private boolean saveAddressPrefs() {
        // Each side falls back to the other; for example with only a billing address saved, both
        // the s* and b* prefs receive that billing address.
        AddressDetails shipping = readAddress("shippingAddress");
        AddressDetails billing = readAddress("billingAddress");
        if (shipping == null)
            shipping = billing;
        if (billing == null)
            billing = shipping;
        if (shipping != null) {
            saveAddress("s", shipping);
            mShippingAddress.setText(addressText(shipping));
        }
        if (billing != null) {
            saveAddress("b", billing);
            mBillingAddress.setText(addressText(billing));
        }
        return shipping != null;
    }

    /**
     * Returns null for a pref that reads "empty", blank text, or JSON that Gson cannot parse, so a
     * broken pref is handled like a missing address.
     */
    private AddressDetails readAddress(String key) {
        String json = SharedPreference.getInstance().getString(this, key);
        if (json.equals("empty") || json.trim().length() == 0)
            return null;
        try {
            return MyApplication.getGsonInstance().fromJson(json, AddressDetails.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes 15 prefs named prefix plus field, such as "sCity" or "bCity"; a missing email falls
     * back to the "username" pref.
     */
    private void saveAddress(String prefix, AddressDetails address) {
        String email = address.getmEmail();
        if (email == null || email.length() == 0)
            email = SharedPreference.getInstance().getString(this, "username");
        savePref(prefix + "FirstName", address.getmFname());
        savePref(prefix + "LastName", address.getmLname());
        savePref(prefix + "Email", email);
        savePref(prefix + "Region", address.getmRegionName());
        savePref(prefix + "RegionId", address.getmRegionId());
        savePref(prefix + "RegionCode", address.getmRegionCode());
        savePref(prefix + "CountryId", address.getmCountryId());
        savePref(prefix + "Street", address.getmStreet());
        savePref(prefix + "Telephone", address.getmMobileNumber());
        savePref(prefix + "PostCode", address.getmPinCode());
        savePref(prefix + "City", address.getmCity());
        savePref(prefix + "AreaId", address.getmAreaId());
        savePref(prefix + "Latitude", address.getmLatitude());
        savePref(prefix + "Longitude", address.getmLongitude());
        savePref(prefix + "AddressType", address.getmAddressType());
    }

    private void savePref(String key, String value) {
        // Null fields are stored as empty strings rather than being skipped, so each pref is
        // overwritten on every checkout.
        SharedPreference.getInstance().saveString(this, key, value == null ? "" : value);
    }

    /**
     * Builds a name line, an address line and an optional phone line; for example street "1 Main
     * St", city "Lyon", blank region, postcode "69001" and country "FR" give the line "1 Main St,
     * Lyon, 69001, FR".
     */
    private String addressText(AddressDetails address) {
        StringBuilder text = new StringBuilder();
        text.append(join(" ", address.getmFname(), address.getmLname()));
        text.append("\n").append(join(", ", address.getmStreet(), address.getmCity(), address.getmRegionName(), address.getmPinCode(), address.getmCountryId()));
        // Joining a single part trims the phone and turns null into "", so the phone line is added
        // only when a number is present.
        String phone = join("", address.getmMobileNumber());
        if (phone.length() > 0)
            text.append("\n").append(phone);
        return text.toString();
    }

    /**
     * Null and blank parts are skipped and the rest trimmed, with the separator only between kept
     * parts; for example join(" - ", "A", null, " B ") gives "A - B".
     */
    private String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (text.length() > 0)
                    text.append(separator);
                text.append(part.trim());
            }
        }
        return text.toString();
    }

    /**
     * Reached directly, or after the marketplace check succeeds.
     */
    private void loadShippingMethods() {
        iOSProgressShow();
        mCheckoutController.getShippingMethods(shippingMethodsResponse);
    }

    /**
     * Estimated shipping methods: [{"carrier_code", "method_code", "carrier_title", "method_title",
     * "amount", "available"?}]. A single method is chosen at once.
     */
    VolleyCallback shippingMethodsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try {
                    JSONArray methods = new JSONArray(result);
                    // The list and the radio group are rebuilt together so button ids keep
                    // matching list indexes; clearCheck comes first so the group drops the old
                    // checked id before its views go.
                    mShippingMethods = new ArrayList<>();
                    mShippingMethodGroup.clearCheck();
                    mShippingMethodGroup.removeAllViews();
                    // The "empty" pref value means no symbol is stored, and it is shown as
                    // nothing.
                    String currency = SharedPreference.getInstance().getString(CheckoutActivity.this, "currency_symbol");
                    if (currency.equals("empty"))
                        currency = "";
                    for (int i = 0; i < methods.length(); i++) {
                        JSONObject method = methods.getJSONObject(i);
                        // A method is skipped only when "available" is present and false; a
                        // missing flag counts as available, and skipped entries take no id, so ids
                        // stay consecutive.
                        if (method.has("available") && !method.optBoolean("available", true))
                            continue;
                        mShippingMethods.add(new String[]{method.optString("method_code"), method.optString("carrier_code")});
                        // The amount is multiplied by the current currency rate and formatted with
                        // mPriceFormat decimals; for example amount 5 at rate 3.75 with format 2
                        // becomes "18.75".
                        String amount = AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f",
                                method.optDouble("amount", 0) * AppConstants.getCurrentCurrencyrate(CheckoutActivity.this)));
                        RadioButton radioButton = new RadioButton(CheckoutActivity.this);
                        // After the add, size() - 1 is the new entry's index, so the id is
                        // SHIPPING_ID_BASE plus its list position.
                        radioButton.setId(SHIPPING_ID_BASE + mShippingMethods.size() - 1);
                        radioButton.setTypeface(robotoRegular);
                        radioButton.setText(join(" - ", method.optString("carrier_title"), method.optString("method_title")) + "  " + currency + " " + amount);
                        mShippingMethodGroup.addView(radioButton);
                    }
                    // The progress is hidden unless exactly one method remains; in that case the
                    // listener's save request keeps it shown until its own answer.
                    if (mShippingMethods.size() == 0) {
                        iOSProgressHide();
                        snackBar(AppConstants.getTextString(CheckoutActivity.this, AppConstants.noShippingMethodsText));
                    } else if (mShippingMethods.size() == 1) {
                        // The listener saves the shipping information.
                        mShippingMethodGroup.check(SHIPPING_ID_BASE);
                    } else {
                        iOSProgressHide();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    iOSProgressHide();
                    snackBar(AppConstants.getTextString(CheckoutActivity.this, AppConstants.whoopsText));
                }
            } else {
                iOSProgressHide();
                // Non-200 answers show the server's message when the body carries one.
                snackBar(errorMessage(result));
            }
        }

        @Override
        public void Failure(String error) {
            iOSProgressHide();
            snackBar(error);
        }
    };

    /**
     * Shipping information saved: the answer lists the payment methods of the cart. The slots are
     * asked once, after the first save.
     */
    VolleyCallback shippingInfoResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try {
                    // Gson fills PaymentInfo and the same body is parsed again for "totals"; a
                    // parse error is only logged, and the slot step below still runs.
                    PaymentInfo paymentInfo = MyApplication.getGsonInstance().fromJson(result, PaymentInfo.class);
                    showPaymentMethods(paymentInfo);
                    showTotals(new JSONObject(result).optJSONObject("totals"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Slots are asked only while not loaded, so saving a different shipping method
                // later does not reload them; the slot callbacks hide the progress.
                if (mSlotState == SLOTS_NOT_LOADED) {
                    mCheckoutController.getDeliveryTime();
                } else {
                    iOSProgressHide();
                }
            } else {
                iOSProgressHide();
                snackBar(errorMessage(result));
            }
        }

        @Override
        public void Failure(String error) {
            iOSProgressHide();
            snackBar(error);
        }
    };

    /**
     * Wallet use changed on the cart: [{"status", "message"}]; the payment methods and totals are
     * then read again.
     */
    VolleyCallback walletResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            try {
                // A 200 answer is an array whose first object holds status and message, while
                // other codes are read as a single object; only a 200 with a true status goes on
                // to reload payment details, which ends the progress.
                JSONObject answer = status_code == 200 ? new JSONArray(result).getJSONObject(0) : new JSONObject(result);
                if (status_code == 200 && answer.optBoolean("status")) {
                    mCheckoutController.getPaymentDetails(paymentDetailsResponse);
                    return;
                }
                snackBar(answer.optString("message"));
            } catch (JSONException e) {
                snackBar(AppConstants.getTextString(CheckoutActivity.this, AppConstants.whoopsText));
            }
            // In every other case, parse errors included, the checkbox is flipped back, since the
            // tap had already toggled it before the request was sent.
            iOSProgressHide();
            mUseWallet.setChecked(!mUseWallet.isChecked());
        }

        @Override
        public void Failure(String error) {
            iOSProgressHide();
            mUseWallet.setChecked(!mUseWallet.isChecked());
            snackBar(error);
        }
    };

    /**
     * Payment methods and totals of the cart: {"payment_methods", "totals"}.
     */
    VolleyCallback paymentDetailsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            // The last step of the wallet chain, so the progress is hidden before anything else.
            iOSProgressHide();
            if (status_code == 200) {
                try {
                    showPaymentMethods(MyApplication.getGsonInstance().fromJson(result, PaymentInfo.class));
                    showTotals(new JSONObject(result).optJSONObject("totals"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                snackBar(errorMessage(result));
            }
        }

        @Override
        public void Failure(String error) {
            iOSProgressHide();
            snackBar(error);
        }
    };

    /**
     * The grand total, and the wallet choice when the customer has a wallet balance.
     */
    private void showTotals(JSONObject totals) {
        // Without totals the current total and wallet row stay as they are.
        if (totals == null)
            return;
        String currency = SharedPreference.getInstance().getString(this, "currency_symbol");
        if (currency.equals("empty"))
            currency = "";
        // The grand total and wallet balance use the same rate as the shipping amounts.
        double rate = AppConstants.getCurrentCurrencyrate(this);
        mGrandTotal.setText(AppConstants.getTextString(this, AppConstants.cartTotalText) + "  " + currency + " "
                + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", totals.optDouble("grand_total", 0) * rate)));
        JSONObject extension = totals.optJSONObject("extension_attributes");
        double balance = extension == null ? 0 : extension.optDouble("wallet_balance", 0);
        // The wallet row shows only with a positive balance, and its check follows the server's
        // wallet_applied flag; setChecked does not fire the click listener, so this sends no new
        // wallet request.
        mUseWallet.setVisibility(balance > 0 ? View.VISIBLE : View.GONE);
        mUseWallet.setChecked(extension != null && extension.optBoolean("wallet_applied"));
        mUseWallet.setText(AppConstants.getTextString(this, AppConstants.availabelWalletBalance) + "  " + currency + " "
                + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", balance * rate)));
    }

    /**
     * Returns the body's "message", or the generic whoops text when the body is not JSON or has no
     * message.
     */
    private String errorMessage(String result) {
        try {
            return new JSONObject(result).getString("message");
        } catch (Exception e) {
            return AppConstants.getTextString(this, AppConstants.whoopsText);
        }
    }

    private void showPaymentMethods(PaymentInfo paymentInfo) {
        mPaymentMethods = new ArrayList<>();
        if (paymentInfo != null && paymentInfo.getPaymentMethods() != null)
            mPaymentMethods.addAll(paymentInfo.getPaymentMethods());
        // The earlier choice is kept aside and the fields cleared, so they are set again only if
        // the new list still has that code; otherwise placeOrder asks for a payment method.
        String chosen = mPaymentMethodCode;
        mPaymentMethodCode = "";
        mPaymentMethodTitle = "";
        // The listener is detached so that clearing the group and checking the kept method below
        // do not run it.
        mPaymentMethodGroup.setOnCheckedChangeListener(null);
        mPaymentMethodGroup.clearCheck();
        mPaymentMethodGroup.removeAllViews();
        int checkedId = -1;
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(PAYMENT_ID_BASE + i);
            radioButton.setTypeface(robotoRegular);
            radioButton.setText(mPaymentMethods.get(i).getTitle());
            mPaymentMethodGroup.addView(radioButton);
            // A method chosen before a new shipping method was saved stays chosen.
            if (mPaymentMethods.get(i).getCode().equals(chosen)) {
                checkedId = PAYMENT_ID_BASE + i;
                mPaymentMethodCode = chosen;
                mPaymentMethodTitle = mPaymentMethods.get(i).getTitle();
            }
        }
        if (checkedId != -1)
            mPaymentMethodGroup.check(checkedId);
        // Attached only after the programmatic check; from now on only the customer's picks change
        // the chosen code and title.
        mPaymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                int position = id - PAYMENT_ID_BASE;
                if (position >= 0 && position < mPaymentMethods.size()) {
                    mPaymentMethodCode = mPaymentMethods.get(position).getCode();
                    mPaymentMethodTitle = mPaymentMethods.get(position).getTitle();
                }
            }
        });
    }

    // Marketplace delivery area check
    public void shippingAddressSuccess() {
        // Clearing the error lets placeOrder pass its first check; the progress stays shown
        // because loading the shipping methods continues the chain.
        mAddressError = null;
        loadShippingMethods();
    }

    public void shippingAddressFailure(String errorMsg) {
        iOSProgressHide();
        // The error is kept so every later placeOrder attempt shows it again; shipping methods are
        // not loaded after a failure.
        mAddressError = errorMsg;
        snackBar(errorMsg);
    }

    // Delivery slots: no slot rule applies to this order
    public void goNextPage() {
        iOSProgressHide();
        // With slots not needed, placeOrder skips every slot check and makeOrder sends an empty
        // delivery date and time.
        mSlotState = SLOTS_NOT_NEEDED;
        mSlotList = null;
        mSlotLayout.setVisibility(View.GONE);
    }

    public void deliveryTimeSuccess(List<DeliverySlotModel> slotList, String errorMsg) {
        iOSProgressHide();
        mSlotState = SLOTS_LOADED;
        mSlotList = slotList;
        mSlotLayout.setVisibility(View.VISIBLE);
        mSlotTimeGroup.removeAllViews();
        // An empty result still counts as loaded, with mSlotError holding the server's text or a
        // no-data message, which then blocks placeOrder.
        if (slotList == null || slotList.size() == 0) {
            mSlotError = errorMsg != null && errorMsg.length() > 0 ? errorMsg : AppConstants.getTextString(this, AppConstants.noDataFound);
            mSlotDateSpinner.setVisibility(View.GONE);
            mSlotMessage.setVisibility(View.VISIBLE);
            mSlotMessage.setText(mSlotError);
            return;
        }
        mSlotError = "";
        mSlotMessage.setVisibility(View.GONE);
        mSlotDateSpinner.setVisibility(View.VISIBLE);
        // Dates are listed in slot-list order, so a spinner position is also the index into
        // mSlotList.
        List<String> dates = new ArrayList<>();
        for (DeliverySlotModel slot : slotList)
            dates.add(slot.getDate());
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dates);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSlotDateSpinner.setAdapter(dateAdapter);
        mSlotDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSlots(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first day is filled right away rather than waiting for a selection callback.
        showSlots(0);
    }

    /**
     * Shows the time slots of one day; slots the server marks as not open (current_status != 1)
     * cannot be chosen.
     */
    private void showSlots(final int datePosition) {
        // The listener is detached so that restoring a saved choice below does not clear the
        // selections of the other days.
        mSlotTimeGroup.setOnCheckedChangeListener(null);
        mSlotTimeGroup.clearCheck();
        mSlotTimeGroup.removeAllViews();
        // Guards against a spinner position beyond the current slot list.
        if (mSlotList == null || datePosition >= mSlotList.size())
            return;
        final DeliverySlotModel day = mSlotList.get(datePosition);
        List<DeliveryTimeModel> slots = day.getSlots() == null ? new ArrayList<DeliveryTimeModel>() : day.getSlots();
        for (int i = 0; i < slots.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(SLOT_ID_BASE + i);
            radioButton.setTypeface(robotoRegular);
            radioButton.setText(slots.get(i).getStartTime() + " - " + slots.get(i).getEndTime());
            // Only slots with status 1 can be picked; others show but stay disabled.
            radioButton.setEnabled(slots.get(i).getCurrentStatus() == 1);
            mSlotTimeGroup.addView(radioButton);
        }
        // Restores this day's saved choice when the customer switches dates; for example a
        // selected position of 2 checks id 2002.
        if (day.getSelectedPosition() >= 0 && day.getSelectedPosition() < slots.size())
            mSlotTimeGroup.check(SLOT_ID_BASE + day.getSelectedPosition());
        mSlotTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position = checkedId - SLOT_ID_BASE;
                // One slot over all days: choosing here clears the choice of the other days.
                for (DeliverySlotModel other : mSlotList) {
                    other.setSelectedPosition(-1);
                    if (other.getSlots() != null)
                        for (DeliveryTimeModel time : other.getSlots())
                            time.setChecked(false);
                }
                // The index is stored both as the day's selected position, which selectedDay and
                // makeOrder read, and as the slot's checked flag.
                if (day.getSlots() != null && position >= 0 && position < day.getSlots().size()) {
                    day.setSelectedPosition(position);
                    day.getSlots().get(position).setChecked(true);
                }
            }
        });
    }

    public void deliveryTimeFailure(String errorMsg) {
        iOSProgressHide();
        // The slots are asked again when the order is placed.
        mSlotState = SLOTS_NOT_LOADED;
        // An empty or missing message falls back to the generic whoops text.
        snackBar(errorMsg != null && errorMsg.length() > 0 ? errorMsg : AppConstants.getTextString(this, AppConstants.whoopsText));
    }

    /**
     * Returns the first day with a selected position; after any pick the slot listener leaves at
     * most one such day.
     */
    private DeliverySlotModel selectedDay() {
        if (mSlotList != null)
            for (DeliverySlotModel day : mSlotList)
                if (day.getSelectedPosition() >= 0)
                    return day;
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_shipping:
                changeAddress("shipping");
                break;
            case R.id.change_billing:
                changeAddress("billing");
                break;
            case R.id.place_order:
                placeOrder();
                break;
            case R.id.use_wallet:
                iOSProgressShow();
                // The checkbox has already toggled when the click arrives, so its new state is
                // what is sent.
                mCheckoutController.AddDeductWalletAmount(walletResponse, mUseWallet.isChecked());
                break;
        }
    }

    /**
     * ChangeAddress saves the chosen address and opens a new checkout, so this one is closed.
     */
    private void changeAddress(String addressSelect) {
        Intent intent = new Intent(this, ChangeAddress.class);
        intent.putExtra("addressSelect", addressSelect);
        startActivity(intent);
        finish();
    }

    private void placeOrder() {
        // Checks run in this order and stop at the first failure: address error, shipping method,
        // payment method, slots still to load, slot error, slot choice.
        if (mAddressError != null) {
            snackBar(mAddressError);
        } else if (mShippingMethodCode.length() == 0) {
            snackBar(AppConstants.getTextString(this, AppConstants.selectShippingMethodText));
        } else if (mPaymentMethodCode == null || mPaymentMethodCode.length() == 0) {
            snackBar(AppConstants.getTextString(this, AppConstants.selectPaymentMethodText));
        } else if (mSlotState == SLOTS_NOT_LOADED) {
            iOSProgressShow();
            mCheckoutController.getDeliveryTime();
        } else if (mSlotState == SLOTS_LOADED && mSlotError.length() > 0) {
            snackBar(mSlotError);
        } else if (mSlotState == SLOTS_LOADED && selectedDay() == null) {
            snackBar(AppConstants.getTextString(this, AppConstants.selectDeliverySlotText));
        } else if (mPaymentMethodCode.equalsIgnoreCase("fpx")) {
            // FPX needs a bank first; the bank dialog continues with makeOrder().
            eventGoogleAnalytics("Checkout", "Bank list");
            // Cleared so a bank chosen in an earlier attempt is not sent with this order.
            mBankCode = "";
            iOSProgressShow();
            mCheckoutController.getBankList();
        } else {
            makeOrder();
        }
    }

    /**
     * Opens the order screen with the chosen payment method and delivery details. deliveryTime is
     * the chosen slot's position in its day ("" without slots), as the order body sends it.
     */
    public void makeOrder() {
        eventGoogleAnalytics("Checkout", "Place order");
        // A slot day is sent only when slots were loaded; with slots not needed the delivery
        // fields stay empty.
        DeliverySlotModel day = mSlotState == SLOTS_LOADED ? selectedDay() : null;
        String promoCode = SharedPreference.getInstance().getString(this, "couponCode");
        // The "empty" pref value means no coupon and is sent as "".
        if (promoCode.equals("empty"))
            promoCode = "";
        Intent intent = new Intent(this, OrderconfirmActivity.class);
        intent.putExtra("paymentMethodCode", mPaymentMethodCode);
        intent.putExtra("paymentIdentifier", mPaymentMethodTitle);
        intent.putExtra("paymentpromoCode", promoCode);
        intent.putExtra("deliveryDate", day != null ? day.getDate() : "");
        intent.putExtra("deliveryTime", day != null ? String.valueOf(day.getSelectedPosition()) : "");
        intent.putExtra("deliveryComment", mDeliveryComment.getText().toString().trim());
        // Options hidden for this order type send 0 even if their checkbox is checked.
        intent.putExtra("contactLessDelivery", mContactLess.getVisibility() == View.VISIBLE && mContactLess.isChecked() ? 1 : 0);
        intent.putExtra("curbsidePickup", mCurbside.getVisibility() == View.VISIBLE && mCurbside.isChecked() ? 1 : 0);
        intent.putExtra("wallet_amount", "");
        intent.putExtra("bankCode", mBankCode);
        intent.putExtra("activity_from", "checkout");
        startActivity(intent);
    }

    // List of Bank Callback Method
    public void bankListSuccess(List<BankListModel> bankListModelList) {
        iOSProgressHide();
        // An empty bank list only shows a toast, so the order is not placed.
        if (bankListModelList.size() > 0) {
            showBankListDialog(this, bankListModelList);
        } else {
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.noBanksFound), Toast.LENGTH_SHORT).show();
        }
    }

    public void bankListFailure(String failureMsg) {
        // The failure message is shown as a toast and the order is not placed.
        iOSProgressHide();
        Toast.makeText(this, failureMsg, Toast.LENGTH_SHORT).show();
    }
}
