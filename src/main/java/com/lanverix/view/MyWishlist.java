/*
 * Shows the wishlist, an empty-wishlist panel whose button closes the screen, or a retry layout
 * when offline. initializedLayout only creates the controller and prepares the views. The list
 * itself is requested from onResume, which the platform runs after onCreate and again each time
 * the screen comes back to the front, so the wishlist reloads whenever the user returns. success
 * fills the list or shows the empty panel. failure and wishlistFailure report errors, and
 * wishlistSuccess starts another load.
 */
package com.lanverix.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyWishlistAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.MyWishlistModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

public class MyWishlist extends BaseActivity implements View.OnClickListener {

    private RecyclerView mWishListView;
    private ProductsController productsController;
    private MyWishlistAdapter myWishlistAdapter;
    /**
     * Both fields are looked up from no_wishlist_layout, so they refer to the same panel.
     */
    private RelativeLayout mNoWishlistLayout, mNoDataLay;
    private PlaceholderTextView mHeaderText, mMsgText, mContinueShopping, mNoDataText;

    private RelativeLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wishlist);
        initToolBar();
        sendGoogleAnalytics("Product Wishlist Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myWishlistText));
        mToolbarTitle.setVisibility(View.VISIBLE);

        mMainLayout = findViewById(R.id.main_layout);

        initializedLayout();
    }

    private void initializedLayout() {

        if (InternetCheck.isInternetOn(this)) {

            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            productsController = new ProductsController(this);

            mNoWishlistLayout = findViewById(R.id.no_wishlist_layout);
            mHeaderText = findViewById(R.id.no_wishlist_header);
            mMsgText = findViewById(R.id.no_wishlist_msg);
            mContinueShopping = findViewById(R.id.no_wishlist_continue);
            mNoDataText = findViewById(R.id.no_data_name);
            mNoDataLay = findViewById(R.id.no_wishlist_layout);

            mWishListView = findViewById(R.id.mywishlist_list);
            mWishListView.setLayoutManager(new LinearLayoutManager(this));

            CustomBackground.setBackgroundText(mContinueShopping, CustomBackground.mThemeColor);

            CustomBackground.setTextProperties(mHeaderText, AppConstants.getTextString(this, AppConstants.wishlistText), robotoMedium);

            CustomBackground.setTextProperties(mMsgText, AppConstants.getTextString(this, AppConstants.emptyWishlistTitleText), robotoLight);

            CustomBackground.setTextProperties(mContinueShopping, AppConstants.getTextString(this, AppConstants.emptyWishlistDescriptionText), robotoMedium);

            mNoDataText.setTextColor(Color.parseColor(CustomBackground.mCartRedColor));
            mNoDataText.setTypeface(robotoMedium);

            mContinueShopping.setOnClickListener(this);
        } else {

            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);

            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The retry loads here itself because onResume does not run again while this
                    // screen stays in front.
                    initializedLayout();
                    // the controller only exists once a connection was available
                    if (productsController != null) {
                        iOSProgressShow();
                        productsController.getWishlist();
                    }
                }
            });

            // Nothing is loading while offline, so the indicator is cleared.
            iOSProgressHide();

        }

    }


    @Override
    public void onClick(View view) {

        // The continue button closes this screen and returns to the one beneath it on the back
        // stack.
        if (view.getId() == R.id.no_wishlist_continue) {
            finish();
        }
    }

    /**
     * On error it swaps the list for the empty panel, then hides progress and shows the message.
     */
    public void failure(String message) {
        mWishListView.setVisibility(View.GONE);
        mNoWishlistLayout.setVisibility(View.VISIBLE);

        iOSProgressHide();
        snackBar(message);
    }

    public void success(List<MyWishlistModel> wishlistModels) {

        // A non-empty result hides the panel and shows a new adapter. An empty result shows the
        // panel with noWishlistText and leaves the list view's visibility unchanged.
        if (wishlistModels.size() > 0) {

            mNoDataLay.setVisibility(View.GONE);
            mWishListView.setVisibility(View.VISIBLE);
            myWishlistAdapter = new MyWishlistAdapter(this, wishlistModels);
            mWishListView.setAdapter(myWishlistAdapter);
        } else {

            mNoDataLay.setVisibility(View.VISIBLE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noWishlistText));
        }

        iOSProgressHide();

    }

    /**
     * Unlike failure, this leaves the list and panel visibility as they are.
     */
    public void wishlistFailure(String message) {
        iOSProgressHide();
        snackBar(message);
    }

    /**
     * Reloads the whole list instead of editing the adapter. Progress is not shown here, and the
     * reload's success or failure hides it anyway.
     */
    public void wishlistSuccess() {

        productsController.getWishlist();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is null if the screen opened offline, so no request is sent until a retry
        // finds a connection.
        if (productsController != null) {
            iOSProgressShow();
            productsController.getWishlist();
        }
    }
}
