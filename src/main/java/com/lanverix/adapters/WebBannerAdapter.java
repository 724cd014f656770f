/*
 * Shows one home-screen row of banner images loaded with Picasso. Each banner has an optional
 * title in the language from pref iso_code and an optional colored frame from ImageBorder. The
 * slot number fixes each item's width when it is inflated. A tap goes to the static openLink,
 * which reads the image's link and starts the root category screen, a category's product list or a
 * product's detail screen. imageUrl and openLink take all they need as parameters and read no
 * adapter state.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.fragments.HomeFragment;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.webModel.ImageBorder;
import com.lanverix.model.webModel.ImageList;
import com.lanverix.model.webModel.SubTitle;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Banner images of one home row. Slot 20 stacks full-width banners; every other slot scrolls a
 * row of smaller banners sideways. A tap follows the image's link.
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.BannerHolder> {
    private Context mContext;
    private List<ImageList> mImageList;
    private int mSlotNumber;
    private ImageBorder mBorder;
    /**
     * Searched only to send a product's name along with a product link.
     */
    private List<ProductsDetail> mProductsDetails;
    private HomeFragment mHomeFragment;

    public WebBannerAdapter(Context context, List<ImageList> imageList, int slotNumber, ImageBorder border, List<ProductsDetail> productsDetails, HomeFragment homeFragment) {
        mContext = context;
        mImageList = imageList;
        mSlotNumber = slotNumber;
        mBorder = border;
        mProductsDetails = productsDetails;
        mHomeFragment = homeFragment;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.web_banner_item, parent, false);
        // Example: on a screen 1080 pixels wide, each sideways banner is 432 pixels wide. The
        // layout params exist because inflate is given the parent, with attachToRoot false.
        if (mSlotNumber == 20) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Sideways rows show about two and a half banners per screen width.
            view.getLayoutParams().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 2.5f);
        }
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        final ImageList image = mImageList.get(position);
        Picasso.with(mContext).load(imageUrl(image.getMediumImageUrl())).placeholder(R.drawable.place_holder).into(holder.mBannerImage);

        String title = "";
        // Every subtitle whose code equals iso_code is checked, so the last match wins. Example:
        // iso_code "en" with [{en,"Sale"},{ar,…}] gives "Sale". With no match the title stays ""
        // and its view is hidden.
        if (image.getTitle() != null && image.getTitle().getTitle() != null) {
            String isoCode = SharedPreference.getInstance().getString(mContext, "iso_code");
            for (SubTitle subTitle : image.getTitle().getTitle()) {
                if (subTitle.getCode().equals(isoCode)) {
                    title = subTitle.getValue();
                }
            }
        }
        holder.mBannerTitle.setText(title);
        // A matching subtitle with a null value also hides the title.
        holder.mBannerTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);

        // The frame is made by padding the item and filling its background with the border color,
        // which shows around the image. Example: width "3px" splits to "3", is treated as 3 dp and
        // becomes 6 pixels at density 2. With no width given, the frame is 2 raw pixels.
        if (mBorder != null && mBorder.getColor() != null && !mBorder.getColor().isEmpty()) {
            int width = 2;
            if (mBorder.getWidth() != null && !mBorder.getWidth().isEmpty()) {
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(mBorder.getWidth().split("px")[0]), mContext.getResources().getDisplayMetrics());
            }
            holder.itemView.setPadding(width, width, width, width);
            holder.itemView.setBackgroundColor(Color.parseColor(mBorder.getColor()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(mContext, image, mProductsDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null image list counts as an empty row.
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * Image addresses may be absolute or relative to the media base.
     */
    public static String imageUrl(String url) {
        // Example: "catalog/a.jpg" becomes mMediaUrl + "/catalog/a.jpg", while "/a.jpg" gets no
        // extra slash. An address starting with "http" is used as it is. A null or empty address
        // gives null.
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.startsWith("http") ? url : AppConstants.mMediaUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * Opens what a banner links to: a category's products (id "0" = the root category list) or a
     * product. "nolink" and unknown types do nothing.
     */
    public static void openLink(Context context, ImageList image, List<ProductsDetail> productsDetails) {
        ImageList.Link link = image.getLink();
        // A banner without a link or link type ignores the tap.
        if (link == null || link.getLinkType() == null) {
            return;
        }
        if (link.getLinkType().equals("category") && link.getCategory() != null) {
            Intent intent;
            // Written as "0".equals so that a null category id takes the product-list branch
            // instead of throwing.
            if ("0".equals(link.getCategory().getCategoryId())) {
                intent = new Intent(context, SingleSellerCategoriesActivity.class);
                intent.putExtra("from", "root_category");
            } else {
                intent = new Intent(context, ProductlistActivity.class);
                intent.putExtra("activity_type", "category");
                intent.putExtra("cat_id", link.getCategory().getCategoryId());
                intent.putExtra("cat_name", link.getCategory().getCategoryName());
            }
            context.startActivity(intent);
        } else if (link.getLinkType().equals("product") && link.getSku() != null) {
            Intent intent = new Intent(context, ProductdetailActivity.class);
            intent.putExtra("sku", link.getSku());
            if (productsDetails != null) {
                // The detail screen gets a "name" extra only when a product in the row has the
                // same SKU; if several match, the last one's name is sent.
                for (ProductsDetail product : productsDetails) {
                    if (link.getSku().equals(product.getSku())) {
                        intent.putExtra("name", product.getName());
                    }
                }
            }
            context.startActivity(intent);
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView mBannerImage;
        PlaceholderTextView mBannerTitle;

        BannerHolder(View itemView) {
            super(itemView);
            mBannerImage = itemView.findViewById(R.id.banner_image);
            mBannerTitle = itemView.findViewById(R.id.banner_title);
        }
    }
}
