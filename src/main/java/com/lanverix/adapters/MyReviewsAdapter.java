/*
 * Binds ProductReviewsModel.Reviews entries for the MyReviews screen: four text fields styled
 * through CustomBackground with the screen's fonts, plus a RatingBar fed from the review's rating.
 */
package com.lanverix.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.reviewsModel.ProductReviewsModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.MyReviews;

import java.util.List;

/**
 * The customer's reviews: product, stars (the 0..100 rating as 0..5), title, text and date.
 */
public class MyReviewsAdapter extends RecyclerView.Adapter<MyReviewsAdapter.ReviewHolder> {

    /**
     * MyReviews supplies the roboto faces used when binding.
     */
    private MyReviews mContext;
    private List<ProductReviewsModel.Reviews> mReviews;

    public MyReviewsAdapter(MyReviews context, List<ProductReviewsModel.Reviews> reviews) {
        this.mContext = context;
        this.mReviews = reviews;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_reviews_item, parent, false);
        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        ProductReviewsModel.Reviews review = mReviews.get(position);
        // Product name and title use the medium face, detail the regular face, and date the italic
        // face.
        CustomBackground.setTextPropertyWithColor(holder.mProductName, review.getProductName(), mContext.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mTitle, review.getTitle(), mContext.robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(holder.mDetail, review.getDetail(), mContext.robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(holder.mDate, review.getCreatedAt(), mContext.robotoItalic, CustomBackground.mNormalGray);
        // Dividing by 20 maps the 0..100 scale onto five stars, so 80 becomes 4.0 and 70 becomes
        // 3.5. The float literal keeps the division in floating point even when the rating is an
        // integer.
        holder.mRating.setRating(review.getRating() / 20f);
        // Color.parseColor accepts only a "#RRGGBB" or "#AARRGGBB" string or a known color name,
        // so mNormalGray must hold one of these.
        holder.mDate.setTextColor(Color.parseColor(CustomBackground.mNormalGray));
    }

    @Override
    public int getItemCount() {
        return mReviews.size();
    }

    /**
     * Caches the five views of my_reviews_item, found once per inflated row.
     */
    public static class ReviewHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mProductName;
        PlaceholderTextView mTitle;
        PlaceholderTextView mDetail;
        PlaceholderTextView mDate;
        RatingBar mRating;

        ReviewHolder(View itemView) {
            super(itemView);
            mProductName = itemView.findViewById(R.id.review_product_name);
            mTitle = itemView.findViewById(R.id.review_title);
            mDetail = itemView.findViewById(R.id.review_detail);
            mDate = itemView.findViewById(R.id.review_date);
            mRating = itemView.findViewById(R.id.review_rating);
        }
    }
}
