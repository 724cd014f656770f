/*
 * Holds a separator row. The constructor looks up only mView, so both RelativeLayout fields are
 * still null after construction.
 */
package com.lanverix.holderviews;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class LineSeparatorViewHolder extends RecyclerViewHolders {
    public RelativeLayout mSapceSeperatorMainLayout, mSpaceSeperatorLayout;
    public View mView;

    public LineSeparatorViewHolder(View itemView) {
        super(itemView);

        mView = itemView.findViewById(R.id.line_seperator_layout);
    }
}
