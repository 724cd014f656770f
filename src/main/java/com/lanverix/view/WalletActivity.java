/*
 * Shows the customer's wallet balance and a paged history of wallet transactions, and starts the
 * flow for adding funds. Loading runs as a chain of callbacks from CustomerController:
 * walletSuccess receives the balance, moves to page 1 and requests history, and
 * walletHistorySuccess or walletHistoryfailure then update the list and the Previous/Next buttons.
 * The add-funds button asks for the customer's address. initialShippingAddressSuccess saves the
 * shipping fields and asks for billing, and initialBillingAddressSuccess saves those and opens
 * AddWalletActivity. mCurrentPage, mShownPage and mTotalCount are the paging state that these
 * methods share.
 */
package com.lanverix.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.WalletHistoryAdapter;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.customerModel.CustomerAddress;
import com.lanverix.model.walletModel.WalletHistory;
import com.lanverix.model.walletModel.WalletHistoryItems;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout mMainLay;

    PlaceholderTextView mCurrentBalanceLabel;
    PlaceholderTextView mTransactionLabel;
    PlaceholderTextView mActionLabel;
    PlaceholderTextView mFundWallet;
    PlaceholderTextView mAmountHistoryLabel;
    PlaceholderTextView mNoData;
    PlaceholderTextView mNextLabel;
    PlaceholderTextView mPreviousLabel;
    PlaceholderTextView mWalletSummaryLabel;
    PlaceholderTextView mWalletMessageLabel;

    RecyclerView mHistoryListVw;

    CustomerController mCustomerController;
    MyCartController mCartController;
    List<WalletHistoryItems> mHistoryList;

    /**
     * Total number of history entries from the last history response. With five entries per page
     * it decides which paging buttons show, and zero hides both.
     */
    int mTotalCount = 0;
    /**
     * Page last requested. It is 0 until walletSuccess moves it to 1 for the first history load,
     * and Previous and Next change it before their request.
     */
    int mCurrentPage = 0;
    // The page whose history the list shows.
    int mShownPage = 0;
    String mCurrenySymbol;
    LinearLayout mRootLay;
    /**
     * The most recent dialog built by showAlertdialog; its button listeners dismiss it through
     * this field.
     */
    Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);

        initToolBar();
        sendGoogleAnalytics("Wallet");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myWallet));
        mToolbarTitle.setVisibility(View.VISIBLE);

        mMainLay = findViewById(R.id.mainLay);

        initilaizationLayout();
    }

    /**
     * Called from onCreate and from the retry button. When online, it creates fresh controllers,
     * binds the views, sets the label texts and starts the balance load with the progress shown.
     * When offline, it only shows the network view, and each retry runs the whole method again.
     */
    void initilaizationLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLay.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            mCustomerController = new CustomerController(this);
            mCartController = new MyCartController(this);

            mCurrentBalanceLabel = findViewById(R.id.current_wallet_amount);
            mFundWallet = findViewById(R.id.add_amount_but);
            mActionLabel = findViewById(R.id.action_text);
            mTransactionLabel = findViewById(R.id.date_text);

            mAmountHistoryLabel = findViewById(R.id.amount_history_label);
            mPreviousLabel = findViewById(R.id.previous);
            mNextLabel = findViewById(R.id.next);
            mWalletSummaryLabel = findViewById(R.id.wallet_summary_label);
            mWalletMessageLabel = findViewById(R.id.wallet_message);

            mHistoryListVw = findViewById(R.id.transaction_listVw);

            mNoData = findViewById(R.id.no_data);

            mRootLay = findViewById(R.id.root_lay);

            // Read before dynamicTextValue and the wallet message, because both put the symbol
            // into their text.
            mCurrenySymbol = SharedPreference.getInstance().getString(this, "currency_symbol");

            mHistoryListVw.setLayoutManager(new LinearLayoutManager(this));

            dynamicTextValue();

            mFundWallet.setOnClickListener(this);

            mPreviousLabel.setOnClickListener(this);
            mNextLabel.setOnClickListener(this);

            iOSProgressShow();
            // mTotalCount is still 0 here on first load, so this hides both paging buttons until
            // history arrives.
            showPrevNextOptions();
            mCustomerController.getWalletBalance();

            // An intent can carry a "wallet_message" back to this screen. If it matches the
            // credited text, the padding and the fund button are removed and a green line shows
            // the amount. Any other message shows a red failure line and requests the cart total,
            // whose success callback hides the progress.
            if(getIntent().getExtras()!=null && getIntent().getExtras().getString("wallet_message")!=null){
                mWalletMessageLabel.setVisibility(View.VISIBLE);
                if(getIntent().getExtras().getString("wallet_message").equalsIgnoreCase(AppConstants.getTextString(this, AppConstants.creditedToYourWallet))){
                    mRootLay.setPadding(0, 0, 0, 0);
                    mFundWallet.setVisibility(View.GONE);
                    // wallet_amount must then be present and parse as a double. It is printed with
                    // CustomBackground.mPriceFormat decimals, so with 2 the value "25" shows as
                    // 25.00.
                    CustomBackground.setTextPropertyWithColor(mWalletMessageLabel, AppConstants.getTextString(this, AppConstants.amountText)+" "+mCurrenySymbol+" "+String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(getIntent().getExtras().getString("wallet_amount")))+" "+AppConstants.getTextString(this, AppConstants.creditedToYourWallet), robotoMedium, CustomBackground.mGreen);
                }else {
                    CustomBackground.setTextPropertyWithColor(mWalletMessageLabel, AppConstants.getTextString(this, AppConstants.transactionFalied), robotoMedium, CustomBackground.mRedColor);
                    mCartController.getCartTotal();
                }
            }else {
                mWalletMessageLabel.setVisibility(View.GONE);
            }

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

    /**
     * Page size is five, and both buttons start hidden. Page 1 with more than five entries shows
     * only Next, a page whose end (page*5) is below the total shows both, and any later page shows
     * only Previous. Example with 12 entries: page 1 shows Next, page 2 (10 < 12) shows both, and
     * page 3 (15 >= 12) shows Previous. With five or fewer entries, page 1 shows neither.
     */
    private void showPrevNextOptions(){
        mPreviousLabel.setVisibility(View.GONE);
        mNextLabel.setVisibility(View.GONE);
        if (mTotalCount > 0){
            if (mCurrentPage == 1 && mTotalCount>5)
                mNextLabel.setVisibility(View.VISIBLE);
            else if (mCurrentPage*5<mTotalCount) {
                mPreviousLabel.setVisibility(View.VISIBLE);
                mNextLabel.setVisibility(View.VISIBLE);
            }else if(mCurrentPage>1)
                mPreviousLabel.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Requests the page held in mCurrentPage. walletHistorySuccess and walletHistoryfailure both
     * hide the progress and redraw the paging buttons for the resulting page.
     */
    private void loadHistoryList(){
        iOSProgressShow();
        mCustomerController.getWalletHistory(mCurrentPage);
    }

    /**
     * Sets the fixed label texts, fonts and colours. The balance label reads 0.00 until
     * walletSuccess writes the real balance.
     */
    private void dynamicTextValue() {
        CustomBackground.setTextPropertyWithColor(mWalletSummaryLabel, AppConstants.getTextString(this, AppConstants.walletSummary), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mCurrentBalanceLabel, AppConstants.getTextString(this, AppConstants.availabelWalletBalance), robotoMedium, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mAmountHistoryLabel, AppConstants.getTextString(this, AppConstants.walletHistory), robotoMedium, CustomBackground.mBlackColor);

        CustomBackground.setTextPropertyWithColor(mActionLabel, AppConstants.getTextString(this, AppConstants.action), robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mTransactionLabel, AppConstants.getTextString(this, AppConstants.trasactionDate), robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mPreviousLabel, AppConstants.getTextString(this, AppConstants.previous), robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mNextLabel, AppConstants.getTextString(this, AppConstants.next), robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mNoData, AppConstants.getTextString(this, AppConstants.noDataFound), robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setTextBackground(mFundWallet, AppConstants.getTextString(this, AppConstants.fundWallet), robotoMedium);

        mCurrentBalanceLabel.setText(AppConstants.getTextString(this, AppConstants.availabelWalletBalance)+" "+mCurrenySymbol+" "+"0.00");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.add_amount_but:
                iOSProgressShow();
                // noAddresses, failureResponse and initialBillingAddressSuccess hide this
                // progress. initialShippingAddressSuccess leaves it showing while it asks for the
                // billing address.
                mCustomerController.getInitialAddress();
                break;

            case R.id.previous:
                // The page changes before the request. A failed request is undone by
                // walletHistoryfailure, which puts back the page still shown.
                mCurrentPage--;
                loadHistoryList();
                break;

            case R.id.next:
                mCurrentPage++;
                loadHistoryList();
                break;
        }
    }

    /**
     * Builds a non-cancellable dialog, so only its buttons close it. With isAddress true it hides
     * Cancel and says a billing address is missing, and OK opens MyAddress. With false it shows
     * the cart-clear text, and OK opens AddWalletActivity. OK always dismisses the dialog before
     * starting the next screen.
     */
    public void showAlertdialog(boolean isAddress) {
        alertDialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.cart_clear_alet_dialog, null);

        PlaceholderTextView okBut = contentView.findViewById(R.id.okbut);
        PlaceholderTextView cancelBut = contentView.findViewById(R.id.cancelbut);
        PlaceholderTextView bodytext = contentView.findViewById(R.id.bodytext);
        PlaceholderTextView title = contentView.findViewById(R.id.title);
        View view = contentView.findViewById(R.id.view);

        // The window gets no background of its own behind the inflated layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(contentView);
        alertDialog.setCancelable(false);
        alertDialog.show();

        CustomBackground.setTextPropertyWithColor(okBut, AppConstants.getTextString(this, AppConstants.okText), robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(cancelBut, AppConstants.getTextString(this, AppConstants.cancelText), robotoMedium, CustomBackground.mRedColor);

        if (isAddress) {
            cancelBut.setVisibility(View.GONE);
            CustomBackground.setTextPropertyWithColor(bodytext, AppConstants.getTextString(this, AppConstants.emptyBillingAddressText), robotoRegular, CustomBackground.mDarkGray);
            CustomBackground.setTextPropertyWithColor(title, AppConstants.getTextString(this, AppConstants.alertText), robotoMedium, CustomBackground.mThemeColor);
        } else {
            CustomBackground.setTextPropertyWithColor(bodytext, AppConstants.getTextString(this, AppConstants.cartClearText), robotoRegular, CustomBackground.mDarkGray);
            CustomBackground.setTextPropertyWithColor(title, AppConstants.getTextString(this, AppConstants.alertText), robotoMedium, CustomBackground.mThemeColor);
        }

        view.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor));

        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (isAddress)
                    startActivity(new Intent(WalletActivity.this, MyAddress.class));
                else
                    startActivity(new Intent(WalletActivity.this, AddWalletActivity.class));
            }
        });
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Saves the billing address under keys starting with "b", plus a "checkout" flag. The email
     * comes from the stored username, and only the first street line is kept, so the address needs
     * at least one. It then hides the progress and opens AddWalletActivity.
     */
    public void initialBillingAddressSuccess(CustomerAddress address) {
        SharedPreference.getInstance().saveString(WalletActivity.this, "billing_Id", address.getId() + "");
        SharedPreference.getInstance().saveString(WalletActivity.this, "checkout", "checkout");
        SharedPreference.getInstance().saveString(WalletActivity.this, "bFirstName", address.getFirstname());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bLastName", address.getLastname());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bEmail", SharedPreference.getInstance().getString(this, "username"));
        SharedPreference.getInstance().saveString(WalletActivity.this, "bRegion", address.getRegion().getRegion());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bRegionId", address.getRegion().getRegionId() + "");
        SharedPreference.getInstance().saveString(WalletActivity.this, "bRegionCode", address.getRegion().getRegionCode());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bCity", address.getCity());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bCountryId", address.getCountryId());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bStreet", address.getStreet().get(0));
        SharedPreference.getInstance().saveString(WalletActivity.this, "bTelephone", address.getTelephone());
        SharedPreference.getInstance().saveString(WalletActivity.this, "bPostCode", address.getPostcode());

        iOSProgressHide();

        startActivity(new Intent(this, AddWalletActivity.class));
    }

    /**
     * Saves the shipping address under keys starting with "s", with the same email and
     * first-street rules as billing, then asks for the billing address. The progress is left
     * showing for that request.
     */
    public void initialShippingAddressSuccess(CustomerAddress address) {
        SharedPreference.getInstance().saveString(WalletActivity.this, "sFirstName", address.getFirstname());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sLastName", address.getLastname());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sEmail", SharedPreference.getInstance().getString(this, "username"));
        SharedPreference.getInstance().saveString(WalletActivity.this, "sRegion", address.getRegion().getRegion());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sRegionId", address.getRegion().getRegionId() + "");
        SharedPreference.getInstance().saveString(WalletActivity.this, "sRegionCode", address.getRegion().getRegionCode());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sCity", address.getCity());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sCountryId", address.getCountryId());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sStreet", address.getStreet().get(0));
        SharedPreference.getInstance().saveString(WalletActivity.this, "sTelephone", address.getTelephone());
        SharedPreference.getInstance().saveString(WalletActivity.this, "sPostCode", address.getPostcode());

        mCustomerController.getInitialBillingAddress();
    }

    /**
     * Hides the progress and shows the address-missing dialog, whose OK opens MyAddress.
     */
    public void noAddresses() {
        iOSProgressHide();
        showAlertdialog(true);
    }

    public void failureResponse(String message) {
        iOSProgressHide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only hides the progress left up by the getCartTotal request made for a failed-transaction
     * message.
     */
    public void cartTotalSuccess() {
        iOSProgressHide();
    }

    /**
     * Puts mCurrentPage back to the page still on screen so the buttons match it. For example,
     * tapping Next on page 2 sets 3, and a failure restores 2.
     */
    public void walletHistoryfailure(String message) {
        iOSProgressHide();
        mCurrentPage = mShownPage;
        showPrevNextOptions();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the balance with CustomBackground.mPriceFormat decimals. It then moves the page from 0
     * to 1 and loads the first history page, so history is requested only after the balance
     * arrives.
     */
    public void walletSuccess(double balance) {
        iOSProgressHide();
        mCurrentBalanceLabel.setText(AppConstants.getTextString(this, AppConstants.availabelWalletBalance) + " " + mCurrenySymbol + " " + String.format("%." + CustomBackground.mPriceFormat + "f", balance));

        mCurrentPage++;
        loadHistoryList();
    }

    /**
     * Records the total and marks the requested page as the one shown, so a later failed page
     * change can return to it. A non-empty page gets a new adapter each time, and an empty or null
     * item list shows the no-data text instead. The paging buttons are redrawn last, once
     * mTotalCount holds the new total.
     */
    public void walletHistorySuccess(WalletHistory history) {
        iOSProgressHide();
        mTotalCount = history.getTotal_count();
        mShownPage = mCurrentPage;
        mHistoryList    =   new ArrayList<>();
        if (history.getItems() != null && history.getItems().size() >0){
            mHistoryList    =  history.getItems();
            WalletHistoryAdapter adapter = new WalletHistoryAdapter(this, mHistoryList);
            mHistoryListVw.setAdapter(adapter);
            // The list takes no part in nested scrolling with its parent.
            ViewCompat.setNestedScrollingEnabled(mHistoryListVw, false);

            mNoData.setVisibility(View.GONE);
            mHistoryListVw.setVisibility(View.VISIBLE);
        }else {
            mNoData.setVisibility(View.VISIBLE);
            mHistoryListVw.setVisibility(View.GONE);
        }
        showPrevNextOptions();
    }

    /**
     * Back always opens MainActivity and finishes this screen instead of running the default back
     * handling.
     */
    @Override
    public void onBackPressed(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
