/*
 * Lists the products linked to the current product, taken from the custom_product_links extension
 * attribute of the product held by the hosting ProductdetailActivity. A private RecyclerView
 * adapter binds each link's name, formatted price and image into a row. A tap on a row starts a
 * new ProductdetailActivity with that link's sku and name as extras. The list is built once in
 * onViewCreated and not refreshed afterward.
 */
package com.lanverix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;
import com.lanverix.model.productModel.ProductsLinks;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Related products tab of the product detail (custom_product_links); a tap opens the product.
 */
public class RelatedproductsFragment extends Fragment {

    public RelatedproductsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_related_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProductdetailActivity activity = (ProductdetailActivity) getActivity();
        RecyclerView list = view.findViewById(R.id.related_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The link list is passed unchanged; the adapter treats null as zero rows.
        list.setAdapter(new RelatedAdapter(activity, activity.mProductDetail.getExtensionAttributes().getCustomProductLinks()));
    }

    /**
     * Static, so it keeps no reference to the fragment; it holds the activity for inflating rows,
     * fonts, preferences and starting the next screen.
     */
    private static class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.ViewHolder> {
        private ProductdetailActivity mActivity;
        private List<ProductsLinks> mLinks;

        RelatedAdapter(ProductdetailActivity activity, List<ProductsLinks> links) {
            this.mActivity = activity;
            this.mLinks = links;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.related_product_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ProductsLinks link = mLinks.get(position);
            // The name may contain HTML and is shown as plain text; a null name shows as empty.
            CustomBackground.setTextPropertyWithColor(holder.mName, link.getName() != null ? Html.fromHtml(link.getName()).toString() : "",
                    mActivity.robotoMedium, CustomBackground.mBlackColor);
            // Uses the same price format as the overview tab: the currency symbol, a space, then
            // the price with CustomBackground.mPriceFormat decimals, e.g. 19.9 with 2 places shows
            // as 19.90.
            CustomBackground.setTextPropertyWithColor(holder.mPrice, SharedPreference.getInstance().getString(mActivity, "currency_symbol") + " "
                            + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", link.getPrice())),
                    mActivity.robotoBold, CustomBackground.mPriceTextColor);
            Picasso.with(mActivity).load(AppConstants.mMediaUrl + link.getImage()).placeholder(R.drawable.place_holder).into(holder.mImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a new detail screen on top of this one for the linked product,
                    // identified by its sku and carrying its raw name.
                    Intent intent = new Intent(mActivity, ProductdetailActivity.class);
                    intent.putExtra("sku", link.getSku());
                    intent.putExtra("name", link.getName());
                    mActivity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null links give an empty list instead of an exception.
            return mLinks == null ? 0 : mLinks.size();
        }

        /**
         * Finds the row's image, name and price views once, so each rebind reuses them.
         */
        static class ViewHolder extends RecyclerViewHolders {
            ImageView mImage;
            PlaceholderTextView mName, mPrice;

            ViewHolder(View view) {
                super(view);
                mImage = view.findViewById(R.id.product_image);
                mName = view.findViewById(R.id.product_name);
                mPrice = view.findViewById(R.id.price);
            }
        }
    }
}
