/*
 * Holds a row with a nested RecyclerView for a seller list, found once in the constructor and
 * exposed for binding code.
 */
package com.lanverix.holderviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;

public class SellerGridViewHolder extends RecyclerViewHolders {
    public RecyclerView mSellerList;

    public SellerGridViewHolder(View itemView) {
        super(itemView);

        mSellerList = itemView.findViewById(R.id.store_seller_list_vw);
    }
}
