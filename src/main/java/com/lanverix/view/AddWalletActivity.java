/*
 * Lets the user add money to the wallet: it loads payment methods, validates the typed amount and,
 * when the cart holds items, warns before continuing. A successful add request is followed by a
 * shipping-information request, then either a bank list for FPX or OrderconfirmActivity with the
 * amount and chosen method. The chosen payment method lives in static fields that this class only
 * reads, so they hold whatever was last stored in them. Controller results come back through the
 * public callback methods, and the progress indicator stays up across the chained requests until
 * one of them ends.
 */
package com.lanverix.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.PaymentsAdapter;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.model.BankListModel;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.paymentMethod.PaymentInfo;
import com.lanverix.model.paymentMethod.PaymentMethod;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class AddWalletActivity extends BaseActivity implements View.OnClickListener {

    //layout
    LinearLayout mMainLay;

    RecyclerView mPaymentListVw;
    EditText mEnterAmountEdit;
    PlaceholderTextView mFundWallet;
    PlaceholderTextView mSelectPaymentMethodLabel;
    PlaceholderTextView mEnterAmountLabel;
    Dialog alertDialog;

    /**
     * Comma-separated cart item ids sent with the wallet request; starts empty and is only built
     * when the cart count is neither empty nor 0.
     */
    String mCartItems = "";

    //Server controller
    CheckoutController mCheckoutController;
    List<PaymentMethod> mPaymentList;
    QuantityUpdateService mQtyUpdateService;

    /**
     * Static, so the value survives across instances; shippingInfoSuccess compares it with fpx and
     * makeOrder forwards it.
     */
    public static String paymentMethodCode = "";
    public static String paymentIdentifier = "";
    public static String paymentMethodName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment);
        initToolBar();
        sendGoogleAnalytics("Wallet");
        initNetworkError();

        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(AddWalletActivity.this, AppConstants.myWallet));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLay = findViewById(R.id.mainLay);
        initilaizationLayout();

    }

    /**
     * Offline, the main layout is hidden and the retry button calls this method again; online, the
     * views and controllers are created and the payment methods are requested.
     */
    void initilaizationLayout() {
        if (InternetCheck.isInternetOn(AddWalletActivity.this)) {

            iOSProgressShow();

            mMainLay.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            mCheckoutController = new CheckoutController(AddWalletActivity.this);
            mQtyUpdateService = new QuantityUpdateService(AddWalletActivity.this);
            mEnterAmountEdit = findViewById(R.id.enter_amount);
            mFundWallet = findViewById(R.id.add_amount_but);
            mSelectPaymentMethodLabel = findViewById(R.id.select_payment_method);
            mEnterAmountLabel = findViewById(R.id.enter_amount_label);
            mPaymentListVw = findViewById(R.id.payment_list);

            dynamicTextValue();
            mPaymentListVw.setLayoutManager(new LinearLayoutManager(AddWalletActivity.this));
            mFundWallet.setOnClickListener(this);

            // The progress shown above is hidden by paymentSuccess or failure.
            mCheckoutController.getPaymentInfo();
        } else {
            mMainLay.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initilaizationLayout();
                }
            });
        }
    }

    void dynamicTextValue() {
        CustomBackground.setTextBackground(mFundWallet, AppConstants.getTextString(this, AppConstants.fundWallet), robotoMedium);
        CustomBackground.setTextPropertyWithColor(mSelectPaymentMethodLabel, AppConstants.getTextString(this, AppConstants.selectPaymentMethodText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mEnterAmountLabel, AppConstants.getTextString(this, AppConstants.enterAmount), robotoMedium, CustomBackground.mDarkGray);
        mEnterAmountEdit.setTypeface(robotoMedium);
        mEnterAmountEdit.setTextColor(Color.parseColor(CustomBackground.mNormalGray));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_amount_but) {
            // An empty amount, and an amount that is not a number above zero ("0.0", "00", "."),
            // are rejected.
            if (mEnterAmountEdit.getText().toString().trim().length() == 0) {
                Toast.makeText(AddWalletActivity.this, AppConstants.getTextString(AddWalletActivity.this, AppConstants.enterAmountError), Toast.LENGTH_SHORT).show();
            } else if (!(enteredAmount() > 0)) {
                Toast.makeText(AddWalletActivity.this, AppConstants.getTextString(AddWalletActivity.this, AppConstants.enterValidAmountError), Toast.LENGTH_SHORT).show();
            } else if (SharedPreference.getInstance().getString(AddWalletActivity.this, "cart_count").equals("empty") ||
                    SharedPreference.getInstance().getString(AddWalletActivity.this, "cart_count").equals("0")) {
                // A cart count of empty or 0 means there is nothing to clear, so the wallet
                // request goes out without the warning dialog.
                addWallet();
            } else {
                try {
                    // Builds the id list, e.g. items 12, 15 and 20 give 12,15,20; it restarts at
                    // index 0 each time, so an earlier list is overwritten.
                    if ((mQtyUpdateService.retrieveData() != null && mQtyUpdateService.retrieveData().size() > 0)) {
                        List<QuantityUpdateModel> mCartList = mQtyUpdateService.retrieveData();
                        for (int i = 0; i < mCartList.size(); i++) {
                            if (i == 0) {
                                mCartItems = "" + mCartList.get(i).getItem_id();
                            } else {
                                mCartItems = mCartItems + "," + mCartList.get(i).getItem_id();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is shown even when reading the cart failed, and in that case
                // mCartItems keeps its previous value.
                showAlertdialog();
            }
        }
    }

    // Cart Clear Alert DialoG
    public void showAlertdialog() {
        alertDialog = new Dialog(AddWalletActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View alertView = layoutInflater.inflate(R.layout.cart_clear_alet_dialog, null);
        PlaceholderTextView okbut = alertView.findViewById(R.id.okbut);
        PlaceholderTextView cancelbut = alertView.findViewById(R.id.cancelbut);
        PlaceholderTextView bodytext = alertView.findViewById(R.id.bodytext);
        PlaceholderTextView mtitle = alertView.findViewById(R.id.title);
        View view = alertView.findViewById(R.id.view);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertView);
        // Not cancelable, so only OK or Cancel close it; OK continues with addWallet, while Cancel
        // leaves the amount as typed.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Initialize Dynamic Label In Dialog

        CustomBackground.setTextPropertyWithColor(okbut, AppConstants.getTextString(this, AppConstants.okText), robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(cancelbut, AppConstants.getTextString(this, AppConstants.cancelText), robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(bodytext, AppConstants.getTextString(this, AppConstants.cartClearText), robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mtitle, AppConstants.getTextString(this, AppConstants.alertText), robotoMedium, CustomBackground.mThemeColor);

        view.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor));

        okbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                addWallet();
            }
        });

        cancelbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    // The entered amount, or 0 when the text is not a number
    private double enteredAmount() {
        try {
            // The trimmed text is parsed as a double, so 50, 50.5 and 1e2 are accepted; a
            // NumberFormatException yields 0, which onClick treats as invalid.
            return Double.parseDouble(mEnterAmountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Add into wallet process
    private void addWallet() {
        iOSProgressShow();
        // The amount is parsed again here, so it reflects the field's text at the moment of the
        // call.
        mCheckoutController.addWalletAmount(enteredAmount(), mCartItems);
    }


    public void paymentSuccess(PaymentInfo paymentInfo) {
        // A fresh list on every call, so a repeated response does not add methods twice.
        mPaymentList = new ArrayList<>();
        iOSProgressHide();

        if (paymentInfo.getPaymentMethods() != null) {

            for (int i = 0; i < paymentInfo.getPaymentMethods().size(); i++) {
                // Six method codes are dropped, compared case-insensitively; each method that is
                // kept is copied with only its code and title.
                if (!paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("paypal_express_bml") && !paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("cashondelivery") &&
                        !paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("banktransfer") && !paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("checkmo") && !paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("fpx-mandate") && !paymentInfo.getPaymentMethods().get(i).getCode().equalsIgnoreCase("free")) {
                    PaymentMethod mModel = new PaymentMethod();
                    mModel.setCode(paymentInfo.getPaymentMethods().get(i).getCode());
                    mModel.setTitle(paymentInfo.getPaymentMethods().get(i).getTitle());
                    mPaymentList.add(mModel);
                }

            }
        }

        // When the response has no methods, the adapter gets an empty list.
        PaymentsAdapter paymentsAdapter = new PaymentsAdapter(this, mPaymentList);
        mPaymentListVw.setAdapter(paymentsAdapter);

    }

    // Failure Callback
    public void failure(String errorMsg) {
        iOSProgressHide();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    // Add into Wallet Callback Method
    public void addWalletResponse(boolean status, String msg) {
        if (status) {
            // The progress stays up here and is hidden in shippingInfoSuccess.
            mCheckoutController.getShippingInformation();
        } else {
            iOSProgressHide();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void shippingInfoSuccess() {
        iOSProgressHide();
        // fpx needs a bank first: the bank code is cleared and the bank list requested; any other
        // method goes straight to order confirmation.
        if (paymentMethodCode.equalsIgnoreCase("fpx")) {
            mBankCode = "";
            mCheckoutController.getBankList();
        } else {
            makeOrder();
        }
    }

    public void makeOrder() {
        Intent intent = new Intent(AddWalletActivity.this, OrderconfirmActivity.class);
        intent.putExtra("paymentMethodCode", paymentMethodCode);
        intent.putExtra("paymentIdentifier", paymentIdentifier);
        intent.putExtra("paymentpromoCode", "");
        intent.putExtra("deliveryDate", "");
        intent.putExtra("deliveryTime", "");
        intent.putExtra("deliveryComment", "");
        intent.putExtra("contactLessDelivery", 0);
        // The trimmed text is forwarded rather than the parsed number, so an entry such as 050
        // arrives as 050.
        intent.putExtra("wallet_amount", mEnterAmountEdit.getText().toString().trim());
        intent.putExtra("bankCode", mBankCode);
        // Tells OrderconfirmActivity that the order comes from the wallet screen; the promo and
        // delivery extras are sent empty.
        intent.putExtra("activity_from", "wallet");
        startActivity(intent);
        finish();
    }

    // List of Bank Callback Method
    public void bankListSuccess(List<BankListModel> bankListModelList) {
        iOSProgressHide();
        // An empty list shows a no-banks message instead of the dialog.
        if (bankListModelList.size() > 0) {
            showBankListDialog(this, bankListModelList);
        } else {
            Toast.makeText(this, AppConstants.getTextString(this, AppConstants.noBanksFound), Toast.LENGTH_SHORT).show();
        }
    }

    // Failure callback
    public void bankListFailure(String failureMsg) {
        iOSProgressHide();
        Toast.makeText(this, failureMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back always starts WalletActivity and finishes this screen.
        Intent intent = new Intent(this, WalletActivity.class);
        startActivity(intent);
        finish();
    }
}
