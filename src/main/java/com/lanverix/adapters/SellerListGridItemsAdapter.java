/*
 * Inflates seller tiles with a logo and a name, and opens SingleSellerCategoriesActivity for the
 * tapped seller. When mIsHorizontal is set, each tile is one third of the screen width so that
 * three fit across a sideways row. Logos resolve through WebBannerAdapter.imageUrl, and that same
 * URL goes to the next screen. A null seller list shows no tiles.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.SelletItemsModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Seller tiles (logo and name); a tap opens the seller's categories. isHorizontal sizes the tiles
 * for a sideways home row instead of a grid.
 */
public class SellerListGridItemsAdapter extends RecyclerView.Adapter<SellerListGridItemsAdapter.SellerHolder> {
    private Context mContext;
    private List<SelletItemsModel> mSellers;
    /**
     * The caller provides the typeface so the tiles match the surrounding text, for example the
     * bold face from SellerListGridAdapter.
     */
    private Typeface mTypeface;
    private boolean mIsHorizontal;

    public SellerListGridItemsAdapter(Context context, List<SelletItemsModel> sellers, Typeface typeface, boolean isHorizontal) {
        mContext = context;
        mSellers = sellers;
        mTypeface = typeface;
        mIsHorizontal = isHorizontal;
    }

    @Override
    public SellerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.seller_grid_item, parent, false);
        if (mIsHorizontal) {
            // The width is fixed when the holder is created, since the flag is the same for every
            // row. For example, a 1080 px wide screen gives 360 px tiles, and 1000 px gives 333
            // after the float is cut to an int. This relies on inflating with the parent, which
            // gives the view layout params.
            view.getLayoutParams().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 3f);
        }
        return new SellerHolder(view);
    }

    @Override
    public void onBindViewHolder(SellerHolder holder, int position) {
        final SelletItemsModel seller = mSellers.get(position);
        CustomBackground.setTextPropertyWithColor(holder.mSellerName, seller.getSellerName(), mTypeface, CustomBackground.mDarkGray);
        // The placeholder shows while Picasso loads the logo or if the load fails.
        Picasso.with(mContext).load(WebBannerAdapter.imageUrl(seller.getSellerImage())).placeholder(R.drawable.place_holder).into(holder.mSellerImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleSellerCategoriesActivity.class);
                intent.putExtra("seller_id", seller.getSellerId());
                intent.putExtra("seller_name", seller.getSellerName());
                // The URL is resolved the same way as the logo above, so the category screen gets
                // the same image address.
                intent.putExtra("seller_image", WebBannerAdapter.imageUrl(seller.getSellerImage()));
                // "from" marks that this launch came from a seller tile.
                intent.putExtra("from", "seller");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, for example a group whose getSellers returns null, gives 0 tiles instead of
        // a NullPointerException.
        return mSellers == null ? 0 : mSellers.size();
    }

    public static class SellerHolder extends RecyclerView.ViewHolder {
        ImageView mSellerImage;
        PlaceholderTextView mSellerName;

        SellerHolder(View itemView) {
            super(itemView);
            mSellerImage = itemView.findViewById(R.id.seller_image);
            mSellerName = itemView.findViewById(R.id.seller_name);
        }
    }
}
