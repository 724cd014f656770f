/*
 * Holds a text row made of an outer layout, an inner content layout and a PlaceholderTextView. All
 * three are found in the constructor, so binding code can style and fill them without repeated
 * lookups.
 */
package com.lanverix.holderviews;

import android.view.View;
import android.widget.RelativeLayout;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class TextSlotViewHolder extends RecyclerViewHolders {
    public RelativeLayout mTextMainLayout, mTextContentLayout;
    public PlaceholderTextView mTextContent;

    public TextSlotViewHolder(View itemView) {
        super(itemView);

        mTextMainLayout = itemView.findViewById(R.id.text_content_main_layout);
        mTextContentLayout = itemView.findViewById(R.id.text_content_layout);
        mTextContent = itemView.findViewById(R.id.text_content);
    }
}
