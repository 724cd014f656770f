/*
 * Shows the product's key features as text: once the view exists it asks ProductsController for
 * the features of the product held by the hosting ProductdetailActivity, and when the answer
 * arrives it writes one "label: value" line per feature into a single text view. Both callbacks
 * check isAdded first, so an answer that lands after the fragment has left its activity changes
 * nothing on screen.
 */
package com.lanverix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.productModel.KeyFeatures;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.ProductdetailActivity;

import java.util.List;

/**
 * Key features tab of the product detail: "label: value" lines fetched for the product.
 */
public class KeyFeaturesFragment extends Fragment {
    private PlaceholderTextView mFeaturesText;

    public KeyFeaturesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_features, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast means only ProductdetailActivity can host this fragment; its typeface and
        // mProductDetail are read from it.
        final ProductdetailActivity activity = (ProductdetailActivity) getActivity();
        mFeaturesText = view.findViewById(R.id.key_features_text);
        mFeaturesText.setTypeface(activity.robotoRegular);
        final ProductsController controller = new ProductsController(activity);
        controller.getKeyProductFeatures(activity.mProductDetail.getIdProduct(), new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (!isAdded()) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // Only a 200 answer is parsed; any other code leaves the builder empty, so the
                // no-data text is shown instead of the body.
                if (code == 200) {
                    List<KeyFeatures> features = controller.keyFeatures(result);
                    for (KeyFeatures feature : features) {
                        text.append(feature.getLabel()).append(": ").append(feature.getValue()).append('\n');
                    }
                }
                mFeaturesText.setTextColor(android.graphics.Color.parseColor(CustomBackground.mBlackColor));
                // trim removes the newline after the last feature, e.g. two features give "Colour:
                // Red\nSize: M"; an empty result falls back to the no-data text.
                mFeaturesText.setText(text.length() > 0 ? text.toString().trim() : AppConstants.getTextString(activity, AppConstants.noDataFound));
            }

            @Override
            public void Failure(String result) {
                if (isAdded()) {
                    mFeaturesText.setText(result);
                }
            }
        });
    }
}
