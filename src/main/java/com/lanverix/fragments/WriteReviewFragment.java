/*
 * Shows a product's reviews and an entry point for writing one, inside ProductdetailActivity.
 * onViewCreated binds views, wires the write-review button, then fetches reviews by the product's
 * SKU; the result, or an empty list on any error, is stored in the activity's productReviewsModels
 * and drawn by showReviews. Guests are sent to AccountActivity with the inner_login flag;
 * signed-in customers open ReviewSubmit, and a RESULT_OK answer is passed back to the activity.
 * The activity's mProductDetail must already be loaded when this fragment's view is created.
 */
package com.lanverix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.reviewsModel.ProductReviewsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ReviewSubmit;

import java.util.ArrayList;
import java.util.List;

/**
 * Ratings and reviews tab of the product detail: the product's reviews and a button to write one
 * (guests are sent to login first).
 */
public class WriteReviewFragment extends Fragment {
    /**
     * Request code for ReviewSubmit, matched in onActivityResult.
     */
    private static final int SUBMIT_REVIEW = 31;
    private ProductdetailActivity mActivity;
    private RecyclerView mReviewsList;
    private PlaceholderTextView mRatingText, mNoReviewText;

    public WriteReviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (ProductdetailActivity) getActivity();
        mReviewsList = view.findViewById(R.id.reviews_list);
        mRatingText = view.findViewById(R.id.rating_text);
        mNoReviewText = view.findViewById(R.id.no_review_text);
        PlaceholderTextView writeReview = view.findViewById(R.id.write_review);
        mReviewsList.setLayoutManager(new LinearLayoutManager(mActivity));
        CustomBackground.setActiveButtonBackground(writeReview, AppConstants.getTextString(mActivity, AppConstants.rateThisProductText), mActivity.robotoMedium);
        writeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A customer_token of "empty" marks a guest; inner_login is set before the login
                // screen opens.
                if (SharedPreference.getInstance().getString(mActivity, "customer_token").equals("empty")) {
                    SharedPreference.getInstance().saveBoolean(mActivity, "inner_login", true);
                    startActivity(new Intent(mActivity, AccountActivity.class));
                } else {
                    Intent intent = new Intent(mActivity, ReviewSubmit.class);
                    intent.putExtra("product_id", mActivity.mProductDetail.getIdProduct());
                    intent.putExtra("product_name", mActivity.mProductDetail.getName());
                    startActivityForResult(intent, SUBMIT_REVIEW);
                }
            }
        });
        final ProductsController controller = new ProductsController(mActivity);
        controller.getProductReviews(mActivity.mProductDetail.getSku(), new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                // Any status other than 200 is treated like a failure: an empty list, which makes
                // showReviews show the no-review text.
                mActivity.productReviewsModels = code == 200 ? controller.reviews(result) : new ArrayList<ProductReviewsModel>();
                showReviews();
            }

            @Override
            public void Failure(String result) {
                mActivity.productReviewsModels = new ArrayList<>();
                showReviews();
            }
        });
    }

    /** A submitted review (ReviewSubmit answers RESULT_OK with its message) reloads the detail screen. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SUBMIT_REVIEW && resultCode == Activity.RESULT_OK && data != null) {
            mActivity.reviewSubmitSuccess(data.getStringExtra("message"));
        }
    }

    private void showReviews() {
        // The request answers asynchronously; if the fragment was detached meanwhile, touching its
        // views and resources is skipped.
        if (!isAdded()) {
            return;
        }
        List<ProductReviewsModel.Reviews> reviews = new ArrayList<>();
        double average = 0;
        // Only the first model's reviews and average are used; an empty list or null reviews
        // leaves zero reviews and a zero average.
        if (mActivity.productReviewsModels.size() > 0 && mActivity.productReviewsModels.get(0).getReviews() != null) {
            reviews = mActivity.productReviewsModels.get(0).getReviews();
            average = mActivity.productReviewsModels.get(0).getAvgRating();
        }
        // The average is rounded before stars(); for example 73.6 becomes 74, 74/20 = 3.7 rounds
        // to 4, giving four filled stars and one empty, then the count such as "(12)". With no
        // reviews the line is blank.
        mRatingText.setText(reviews.isEmpty() ? "" : stars((int) Math.round(average)) + "  (" + reviews.size() + ")");
        mNoReviewText.setText(AppConstants.getTextString(mActivity, AppConstants.noReviewText));
        mNoReviewText.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
        // Each call sets a fresh adapter over the current list rather than updating the old one.
        mReviewsList.setAdapter(new ReviewsAdapter(reviews));
    }

    /** A 0..100 rating as five stars. */
    private static String stars(int percent) {
        // Rounds to the nearest fifth of 100: 50 gives 2.5, which rounds up to 3; values above 100
        // still give five stars because the loop stops at five, and negatives give none.
        int full = Math.round(percent / 20f);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(i < full ? '\u2605' : '\u2606');
        }
        return text.toString();
    }

    /**
     * Adapter over a fixed list; showReviews replaces it rather than notifying it of changes.
     */
    private class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
        private List<ProductReviewsModel.Reviews> mReviews;

        ReviewsAdapter(List<ProductReviewsModel.Reviews> reviews) {
            this.mReviews = reviews;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.product_review_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ProductReviewsModel.Reviews review = mReviews.get(position);
            // Each review's own rating goes through the same 0..100 star scale.
            CustomBackground.setTextPropertyWithColor(holder.mTitle, stars(review.getRating()) + "  " + review.getTitle(), mActivity.robotoMedium, CustomBackground.mBlackColor);
            CustomBackground.setTextPropertyWithColor(holder.mDetail, review.getDetail(), mActivity.robotoRegular, CustomBackground.mDarkGray);
            // A missing creation date is shown as nothing rather than the word null.
            CustomBackground.setTextPropertyWithColor(holder.mNickname, review.getNickname() + "  " + (review.getCreatedAt() != null ? review.getCreatedAt() : ""),
                    mActivity.robotoLight, CustomBackground.mNormalGray);
        }

        @Override
        public int getItemCount() {
            return mReviews.size();
        }

        class ViewHolder extends RecyclerViewHolders {
            PlaceholderTextView mTitle, mDetail, mNickname;

            ViewHolder(View view) {
                super(view);
                mTitle = view.findViewById(R.id.review_title);
                mDetail = view.findViewById(R.id.review_detail);
                mNickname = view.findViewById(R.id.review_nickname);
            }
        }
    }
}
