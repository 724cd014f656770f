/*
 * Once the view exists, reads the description of the product that ProductdetailActivity already
 * holds, strips its HTML to plain text and shows it in black regular type.
 */
package com.lanverix.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanverix.R;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.ProductdetailActivity;

/**
 * Description tab of the product detail: the product's HTML description as text.
 */
public class DescriptionFragment extends Fragment {

    public DescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be ProductdetailActivity with mProductDetail already set before this tab's
        // view is created.
        ProductdetailActivity activity = (ProductdetailActivity) getActivity();
        String description = activity.mProductDetail.getDescription();
        CustomBackground.setTextPropertyWithColor(view.findViewById(R.id.description_text),
                description != null ? Html.fromHtml(description).toString().trim() : "", activity.robotoRegular, CustomBackground.mBlackColor);
    }
}
