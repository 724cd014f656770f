/*
 * Pages through the customer's orders and carries out the row actions that the adapter triggers.
 * initializedLayout resets the list, the page counter and the total, installs a new
 * MyOrdersListAdapter over mOrderList, and requests page 1. The scroll listener asks for the next
 * page once the list cannot scroll further down, no request is running, and fewer orders are held
 * than the server's total. orderListSuccess appends each page and advances mCurrentPage. Reorder
 * and cancel both end in orderActionSuccess, which tells them apart by mReorderId. A reorder
 * records the order in shared preferences and opens the cart; a cancel reloads from page 1.
 */
package com.lanverix.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyOrdersListAdapter;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.orderModel.OrderlistMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's orders, a page at a time (the next page loads when the list is scrolled to its
 * end). Rows offer details, reorder, cancel, pay now, tracking and curbside pickup through
 * MyOrdersListAdapter, which calls the public methods below.
 */
public class MyOrderslist extends BaseActivity {

    /**
     * Orders per requested page. With a total of 25, pages 1, 2 and 3 are fetched, and the last
     * one holds 5 orders.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout mMainLayout;
    private RecyclerView mOrdersListView;
    private PlaceholderTextView mNoDataText;
    private MyOrdersListAdapter mOrdersListAdapter;
    private MyCartController myCartController;
    private List<OrderlistMain> mOrderList = new ArrayList<>();
    /**
     * mCurrentPage counts pages received, not pages requested, because it moves only in
     * orderListSuccess. A page that failed is therefore asked for again on the next scroll to the
     * end. mTotalCount is the server's total from the latest page.
     */
    private int mCurrentPage = 0, mTotalCount = 0;
    /**
     * Set while a page request is out and cleared on success or failure. onScrolled fires many
     * times, and this flag keeps it from requesting the same page twice.
     */
    private boolean mIsLoading = false;
    /** Order id of the reorder in progress, "" when the last action was a cancel. */
    private String mReorderId = "";
    /**
     * Kept in a field so the OK and Cancel handlers can dismiss it.
     */
    private Dialog mCartDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders_list);
        initToolBar();
        sendGoogleAnalytics("My Orders Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myOrdersText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mCartIcon.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mOrdersListView = findViewById(R.id.orders_list_view);
        mNoDataText = findViewById(R.id.no_data_text);
        mOrdersListView.setLayoutManager(new LinearLayoutManager(this));
        mOrdersListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the bottom is reached. For example, with 10
                // of 25 orders loaded and no request running, page 2 is requested.
                if (!recyclerView.canScrollVertically(1) && !mIsLoading && mOrderList.size() < mTotalCount) {
                    loadPage(mCurrentPage + 1);
                }
            }
        });
        CustomBackground.setTextPropertyWithColor(mNoDataText, AppConstants.getTextString(this, AppConstants.noDataFound), robotoMedium, CustomBackground.mCartRedColor);
        initializedLayout();
    }

    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            myCartController = new MyCartController(this);
            // A new list and a new adapter are made together on each load or reload, for example
            // after a cancel, so rows from the earlier load are dropped and the counters start
            // again from page 1.
            mOrderList = new ArrayList<>();
            mCurrentPage = 0;
            mTotalCount = 0;
            mOrdersListAdapter = new MyOrdersListAdapter(this, mOrderList);
            mOrdersListView.setAdapter(mOrdersListAdapter);
            mNoDataText.setVisibility(View.GONE);
            loadPage(1);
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

    /**
     * Marks a request as running before sending it. The page number is 1 for a reload, or
     * mCurrentPage + 1 from the scroll listener.
     */
    private void loadPage(int page) {
        mIsLoading = true;
        iOSProgressShow();
        myCartController.getOrderList(page, PAGE_SIZE);
    }

    /** One page of orders arrived; it is added below the rows already shown. */
    public void orderListSuccess(List<OrderlistMain> orders, int totalCount) {
        iOSProgressHide();
        mIsLoading = false;
        // Each success moves the counter by one page, for example from 0 to 1 after the first
        // page.
        mCurrentPage++;
        mTotalCount = totalCount;
        mOrderList.addAll(orders);
        mOrdersListAdapter.notifyDataSetChanged();
        // The no-data text shows only when no orders at all are held, not when a later page comes
        // back empty.
        mNoDataText.setVisibility(mOrderList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void failure(String message) {
        iOSProgressHide();
        // Clearing the flag lets a later scroll to the end request the same page again.
        mIsLoading = false;
        snackBar(message);
    }

    /**
     * Pay now for an unpaid order: marks the checkout as the payment of that order (the order
     * bodies then carry payment_allowed and old_order_id) and opens its details.
     */
    public void payNow(String orderId) {
        SharedPreference.getInstance().saveBoolean(this, "is_pending_order_conformation", true);
        SharedPreference.getInstance().saveBoolean(this, "is_pay_now", true);
        SharedPreference.getInstance().saveString(this, "old_order_id", orderId);
        Intent intent = new Intent(this, MyOrderdetails.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pay_now", true);
        startActivity(intent);
    }

    /** Puts the order's items into the (empty) cart. */
    public void makeReorder(String orderId) {
        // Remembered so that orderActionSuccess takes the reorder branch.
        mReorderId = orderId;
        iOSProgressShow();
        eventGoogleAnalytics("Reorder", "Reorder");
        // This path passes false; the dialog's OK path below passes true after the user agrees.
        myCartController.reorder(orderId, false);
    }

    /** The cart has items: asks before they are replaced by the order's items. */
    public void showCartDialog(final String orderId) {
        mCartDialog = new Dialog(this);
        View alertView = getLayoutInflater().inflate(R.layout.cart_clear_alet_dialog, null);
        PlaceholderTextView okbut = alertView.findViewById(R.id.okbut);
        PlaceholderTextView cancelbut = alertView.findViewById(R.id.cancelbut);
        PlaceholderTextView bodytext = alertView.findViewById(R.id.bodytext);
        PlaceholderTextView mtitle = alertView.findViewById(R.id.title);
        View view = alertView.findViewById(R.id.view);
        // A transparent window background lets the inflated layout's own shape and colors show.
        mCartDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCartDialog.setContentView(alertView);
        // The dialog is not cancelable, so back or an outside tap cannot close it; only OK or
        // Cancel can.
        mCartDialog.setCancelable(false);
        mCartDialog.show();
        CustomBackground.setTextPropertyWithColor(okbut, AppConstants.getTextString(this, AppConstants.okText), robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(cancelbut, AppConstants.getTextString(this, AppConstants.cancelText), robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(bodytext, AppConstants.getTextString(this, AppConstants.cartClearText), robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mtitle, AppConstants.getTextString(this, AppConstants.alertText), robotoMedium, CustomBackground.mThemeColor);
        view.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor));
        okbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCartDialog.dismiss();
                // The order id is set again here because this path calls reorder directly, not
                // through makeReorder.
                mReorderId = orderId;
                iOSProgressShow();
                eventGoogleAnalytics("Reorder", "Clear cart and reorder");
                myCartController.reorder(orderId, true);
            }
        });
        cancelbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCartDialog.dismiss();
            }
        });
    }

    /** Asks, then cancels the order. */
    public void orderCancel(final String orderId) {
        new AlertDialog.Builder(this)
                .setTitle(AppConstants.getTextString(this, AppConstants.cancelorderText))
                .setMessage(AppConstants.getTextString(this, AppConstants.cancelOrderConfirmText))
                .setPositiveButton(AppConstants.getTextString(this, AppConstants.yesText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared so that orderActionSuccess takes the cancel branch for this
                        // result.
                        mReorderId = "";
                        iOSProgressShow();
                        eventGoogleAnalytics("Order", "Cancel");
                        myCartController.cancelOrder(orderId);
                    }
                })
                .setNegativeButton(AppConstants.getTextString(this, AppConstants.noText), null)
                .show();
    }

    /**
     * A reorder or cancel went through. A reorder marks that order as reordered (its button is
     * greyed) and opens the cart; a cancel reloads the list.
     */
    public void orderActionSuccess(String message) {
        iOSProgressHide();
        // A null or empty message shows no toast.
        if (message != null && message.length() > 0)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // A non-empty mReorderId means the finished action was a reorder; "" means it was a
        // cancel.
        if (mReorderId.length() > 0) {
            SharedPreference.getInstance().saveInt(this, "is_reorder", 1);
            // The order id is stored as an int, so it has to be a numeric string.
            SharedPreference.getInstance().saveInt(this, "is_reorder_id", Integer.parseInt(mReorderId));
            // Reset after use so the next result starts from "".
            mReorderId = "";
            // Rebinds every row once the reorder preferences are saved.
            mOrdersListAdapter.notifyDataSetChanged();
            cartCount();
            startActivity(new Intent(this, MyCartActivity.class));
        } else {
            // A cancel reloads everything from page 1 and drops the pages already loaded, so the
            // cancelled order shows with its current state.
            initializedLayout();
        }
    }
}
