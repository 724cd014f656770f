/*
 * Holds a list row whose layout contains a nested RecyclerView, looked up once in the constructor
 * so binding code can reuse the reference.
 */
package com.lanverix.holderviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class FirstSlotViewHolder extends RecyclerViewHolders {
    public RecyclerView mFirstSlotRecyclerView;

    public FirstSlotViewHolder(View itemView) {
        super(itemView);

        mFirstSlotRecyclerView = itemView.findViewById(R.id.first_slot_recycler_view);
    }
}
