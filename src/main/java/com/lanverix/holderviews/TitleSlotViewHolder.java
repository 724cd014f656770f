/*
 * Holds a title row made of a PlaceholderTextView and its outer and inner layouts. All three are
 * found in the constructor so binding code can set the text and layout styling directly.
 */
package com.lanverix.holderviews;

import android.view.View;
import android.widget.RelativeLayout;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class TitleSlotViewHolder extends RecyclerViewHolders {
    public PlaceholderTextView mTitleSlot;
    public RelativeLayout mTitleMainLayout, mTitleSlotLayout;

    public TitleSlotViewHolder(View itemView) {
        super(itemView);

        mTitleSlot = itemView.findViewById(R.id.web_title_text);
        mTitleMainLayout = itemView.findViewById(R.id.web_main_title_layout);
        mTitleSlotLayout = itemView.findViewById(R.id.web_title_layout);
    }
}
