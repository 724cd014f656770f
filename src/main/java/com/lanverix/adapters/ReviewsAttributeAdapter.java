/*
 * Binds one labelled RatingBar per review rating attribute. User changes go straight back into the
 * attribute objects in the shared list, so that list carries the chosen stars. Binding loads each
 * model's stored value into its bar. A listener attached afterwards rounds each new float rating
 * to a whole number.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.ReviewsAttributeModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.ReviewSubmit;

import java.util.List;

/**
 * One star bar per rating the review asks for; the stars chosen are written into the model's
 * rating_value, which ReviewSubmit reads on submit.
 */
public class ReviewsAttributeAdapter extends RecyclerView.Adapter<ReviewsAttributeAdapter.AttributeHolder> {

    private ReviewSubmit mContext;
    private List<ReviewsAttributeModel> mAttributes;

    public ReviewsAttributeAdapter(ReviewSubmit context, List<ReviewsAttributeModel> attributes) {
        this.mContext = context;
        this.mAttributes = attributes;
    }

    @Override
    public AttributeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_attribute_item, parent, false);
        return new AttributeHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttributeHolder holder, int position) {
        final ReviewsAttributeModel attribute = mAttributes.get(position);
        // The label shows the attribute's rating code as it comes.
        CustomBackground.setTextPropertyWithColor(holder.mLabel, attribute.getRating_code(), mContext.robotoRegular, CustomBackground.mDarkGray);
        // The old listener is removed first. Otherwise setRating would fire the listener still
        // attached for the row this recycled holder showed before, and overwrite that row's model
        // with this row's value.
        holder.mRatingBar.setOnRatingBarChangeListener(null);
        holder.mRatingBar.setRating(attribute.getRating_value());
        holder.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Math.round rounds to the nearest whole number, so 3.5 stars stores 4 and 2.4
                // stores 2. fromUser is not checked, so any later change to the bar is stored as
                // well.
                attribute.setRating_value(Math.round(rating));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAttributes.size();
    }

    public static class AttributeHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mLabel;
        RatingBar mRatingBar;

        AttributeHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.rating_label);
            mRatingBar = itemView.findViewById(R.id.rating_bar);
        }
    }
}
