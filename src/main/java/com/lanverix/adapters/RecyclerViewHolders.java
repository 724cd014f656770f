package com.lanverix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's RecyclerView holders.
 */
public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    /**
     * itemView must not be null, because RecyclerView.ViewHolder rejects it.
     */
    public RecyclerViewHolders(View itemView) {
        super(itemView);
    }
}
