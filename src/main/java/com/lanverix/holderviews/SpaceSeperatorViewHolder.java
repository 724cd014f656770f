/*
 * Holds a spacer row. The constructor looks up only mSpaceSeperatorLayout, so
 * mSapceSeperatorMainLayout is still null after construction.
 */
package com.lanverix.holderviews;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class SpaceSeperatorViewHolder extends RecyclerViewHolders {
    public RelativeLayout mSapceSeperatorMainLayout, mSpaceSeperatorLayout;

    public SpaceSeperatorViewHolder(View itemView) {
        super(itemView);

        mSpaceSeperatorLayout = itemView.findViewById(R.id.space_seperator_layout);
    }
}
