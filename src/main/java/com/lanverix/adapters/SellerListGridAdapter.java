/*
 * Shows one row per seller group, with the group name over a nested horizontal RecyclerView of
 * that group's sellers. The nested list is driven by SellerListGridItemsAdapter with isHorizontal
 * true. The bold typeface comes from BaseActivity when the context is one, and otherwise from the
 * system default bold. Tapping the group name saves the group's sellers as JSON in a pref, then
 * opens SingleGroupSellersActivity with the group name as an extra.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.SellerResponseModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.BaseActivity;
import com.lanverix.view.SingleGroupSellersActivity;

import java.util.List;

/**
 * One row per seller group on the home page: the group name, its sellers in a sideways list, and
 * a tap on the name that opens the whole group.
 */
public class SellerListGridAdapter extends RecyclerView.Adapter<SellerListGridAdapter.GroupHolder> {
    private Context mContext;
    private List<SellerResponseModel.SellerGroup> mSellerData;

    public SellerListGridAdapter(Context context, List<SellerResponseModel.SellerGroup> sellerData) {
        mContext = context;
        mSellerData = sellerData;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.seller_group_item, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final SellerResponseModel.SellerGroup group = mSellerData.get(position);
        // Any context that is not a BaseActivity falls back to Typeface.DEFAULT_BOLD, so the
        // adapter works outside the app's activities too.
        Typeface bold = mContext instanceof BaseActivity ? ((BaseActivity) mContext).robotoBold : Typeface.DEFAULT_BOLD;
        CustomBackground.setTextPropertyWithColor(holder.mGroupName, group.getStoreGroupName(), bold, CustomBackground.mDarkGray);

        // A new layout manager and inner adapter are made on every bind, so a recycled holder
        // never shows the last group's sellers. The inner scroll position is not kept across
        // rebinds.
        holder.mSellers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The same bold face is passed down, so seller names match the group title.
        holder.mSellers.setAdapter(new SellerListGridItemsAdapter(mContext, group.getSellers(), bold, true));

        // Only the group name is clickable here; taps on seller tiles are handled in the inner
        // adapter.
        holder.mGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group screen reads its sellers from this pref.
                SharedPreference.getInstance().saveString(mContext, "current_seller_list", MyApplication.getGsonInstance().toJson(group.getSellers()));
                // The pref is written just before this, so the group screen's seller data is in
                // place before the activity starts.
                Intent intent = new Intent(mContext, SingleGroupSellersActivity.class);
                intent.putExtra("store_group_name", group.getStoreGroupName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSellerData.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mGroupName;
        RecyclerView mSellers;

        GroupHolder(View itemView) {
            super(itemView);
            mGroupName = itemView.findViewById(R.id.group_name);
            mSellers = itemView.findViewById(R.id.group_sellers_list);
        }
    }
}
