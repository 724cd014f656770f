/*
 * Lists the reviews the customer has written, shows a no-data layout when there are none, and
 * shows a retry layout when offline. When online, initializedLayout shows progress, requests the
 * reviews through ProductsController and prepares the list view. reviewsSuccess or failure then
 * hides progress. Only the first element of the returned list is read, and its reviews feed the
 * adapter.
 */
package com.lanverix.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyReviewsAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.reviewsModel.ProductReviewsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

public class MyReviews extends BaseActivity {

    private ProductsController productsController;
    private MyReviewsAdapter myReviewsAdapter;
    private RecyclerView mReviewsList;
    private PlaceholderTextView mNoDataText;
    private ConstraintLayout mNoDataLayout;

    private RelativeLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reviews);
        initToolBar();
        sendGoogleAnalytics("Customer Products Review Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myReviewsText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout=findViewById(R.id.main_layout);
        mNoDataLayout=findViewById(R.id.no_data_lay);

        initializedLayout();


    }

    /**
     * Each retry tap runs this again. Offline, it re-sets the same retry listener; online, it
     * creates a new controller and sends a new request.
     */
    private void initializedLayout() {

        if (InternetCheck.isInternetOn(this)) {

            iOSProgressShow();

            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            productsController = new ProductsController(this);
            productsController.getReviewsList();

            mReviewsList = findViewById(R.id.reviews_list);
            mNoDataText = findViewById(R.id.no_data_name);
            mNoDataLayout = findViewById(R.id.no_data_lay);
            mReviewsList.setLayoutManager(new LinearLayoutManager(this));

            // The no-data text is styled once here, but its text is filled in only when a result
            // turns out empty.
            mNoDataText.setTextColor(Color.parseColor(CustomBackground.mCartRedColor));
            mNoDataText.setTypeface(robotoMedium);

        } else {

            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);

            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    initializedLayout();
                }
            });

            // Nothing is loading in the offline branch, so any indicator left from an earlier pass
            // is cleared.
            iOSProgressHide();

        }

    }

    public void reviewsSuccess(List<ProductReviewsModel> reviewsModel) {


        // The size check runs first so an empty outer list never reaches get(0). Both an empty
        // outer list and a first entry with no reviews take the no-data branch.
        if ( reviewsModel.size() > 0 && reviewsModel.get(0).getReviews().size()>0) {

            mNoDataLayout.setVisibility(View.GONE);
            myReviewsAdapter = new MyReviewsAdapter(this, reviewsModel.get(0).getReviews());
            mReviewsList.setAdapter(myReviewsAdapter);

        } else {

            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noReviewText));
        }

        iOSProgressHide();

    }

    public void failure(String message) {

        iOSProgressHide();
        snackBar(message);

    }
}
