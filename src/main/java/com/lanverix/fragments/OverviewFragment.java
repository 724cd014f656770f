/*
 * Fills the product detail's overview tab from the product and variant list held by the hosting
 * ProductdetailActivity, then wires the quantity stepper, Add to compare and the wishlist heart.
 * The quantity lives in the static sQuantityCount, shared by every instance of this fragment, and
 * onStart copies the shown value back into it. Compared products are kept as a comma-joined sku
 * list in preferences. The heart's state comes from the local WishListService, which is updated
 * after each server add or remove before the heart is drawn again.
 */
package com.lanverix.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.WishListService;
import com.lanverix.model.WishListModel;
import com.lanverix.model.productModel.ChildProducts;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview tab of the product detail: image, name, prices, stock, the variants of a configurable
 * product, the quantity for the bottom Add to cart (sQuantityCount), wishlist heart and Add to
 * compare.
 */
public class OverviewFragment extends Fragment {
    /** The quantity the detail screen's Add to cart sends. */
    public static int sQuantityCount = 1;
    private ProductdetailActivity mActivity;
    private ProductsDetail mProduct;
    private PlaceholderTextView mQuantityText;
    private ImageView mWishlistImage;
    /**
     * Local wishlist store; the heart's red or grey state and the item id needed for removal are
     * read from it, not from the server.
     */
    private WishListService mWishListService;

    public OverviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (ProductdetailActivity) getActivity();
        mProduct = mActivity.mProductDetail;
        mWishListService = new WishListService(mActivity);
        ImageView image = view.findViewById(R.id.product_image);
        PlaceholderTextView name = view.findViewById(R.id.product_name);
        PlaceholderTextView price = view.findViewById(R.id.price);
        PlaceholderTextView specialPrice = view.findViewById(R.id.spl_price);
        PlaceholderTextView stock = view.findViewById(R.id.stock_status);
        PlaceholderTextView variants = view.findViewById(R.id.child_products_text);
        PlaceholderTextView minus = view.findViewById(R.id.quantity_minus);
        PlaceholderTextView plus = view.findViewById(R.id.quantity_plus);
        PlaceholderTextView compare = view.findViewById(R.id.add_to_compare);
        mQuantityText = view.findViewById(R.id.quantity_text);
        mWishlistImage = view.findViewById(R.id.wishlist_image);

        // The image path from the product is relative and is appended to the media base URL.
        Picasso.with(mActivity).load(AppConstants.mMediaUrl + mProduct.getImageUrl()).placeholder(R.drawable.place_holder).into(image);
        CustomBackground.setTextPropertyWithColor(name, mProduct.getName() != null ? Html.fromHtml(mProduct.getName()).toString() : "",
                mActivity.robotoBold, CustomBackground.mBlackColor);
        String symbol = SharedPreference.getInstance().getString(mActivity, "currency_symbol");
        // finalPrice is 0 when the string is null or blank; a value that is not a number throws
        // NumberFormatException from parseDouble.
        double finalPrice = mProduct.getFinalPrice() != null && mProduct.getFinalPrice().trim().length() > 0 ? Double.parseDouble(mProduct.getFinalPrice()) : 0.0;
        // The struck-through regular price next to the final price shows only when the final price
        // is positive and lower, e.g. price 50 with final 40 shows 50 struck through and 40, while
        // a final of 0 or 60 shows only 50.
        if (finalPrice > 0.0 && finalPrice < mProduct.getPrice()) {
            specialPrice.setPaintFlags(specialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            CustomBackground.setTextPropertyWithColor(specialPrice, symbol + " " + format(mProduct.getPrice()), mActivity.robotoRegular, CustomBackground.mNormalGray);
            specialPrice.setVisibility(View.VISIBLE);
            CustomBackground.setTextPropertyWithColor(price, symbol + " " + format(finalPrice), mActivity.robotoBold, CustomBackground.mPriceTextColor);
        } else {
            specialPrice.setVisibility(View.GONE);
            CustomBackground.setTextPropertyWithColor(price, symbol + " " + format(mProduct.getPrice()), mActivity.robotoBold, CustomBackground.mPriceTextColor);
        }
        // Out of stock shows only for a product that is not configurable, when the
        // salable_quantity preference is "1" and the stock quantity or stock status is zero or
        // less; otherwise the available quantity shows, even when it is 0.
        if (!"configurable".equals(mProduct.getTypeId()) && SharedPreference.getInstance().getString(mActivity, "salable_quantity").equals("1")
                && (mProduct.getCustomStockQty() <= 0 || mProduct.getCustomStockStatus() <= 0)) {
            CustomBackground.setTextPropertyWithColor(stock, AppConstants.getTextString(mActivity, AppConstants.outOfStockText), mActivity.robotoMedium, CustomBackground.mRedColor);
        } else {
            CustomBackground.setTextPropertyWithColor(stock, AppConstants.getTextString(mActivity, AppConstants.availableQty) + " "
                    + mProduct.getCustomStockQty(), mActivity.robotoMedium, CustomBackground.mGreen);
        }
        StringBuilder childText = new StringBuilder();
        // One line per variant: its label, or its name when the label is null, then its final
        // price when positive, else its regular price.
        for (ChildProducts child : mActivity.childProducts) {
            childText.append(child.getLabel() != null ? child.getLabel() : child.getName()).append("  ")
                    .append(symbol).append(' ').append(format(child.getFinalPrice() > 0 ? child.getFinalPrice() : child.getPrice())).append('\n');
        }
        variants.setText(childText.toString().trim());
        // Hidden when there are no variants, since the builder is then empty.
        variants.setVisibility(childText.length() > 0 ? View.VISIBLE : View.GONE);

        // Starts from the shared count, so a value left by another detail screen shows here.
        mQuantityText.setText(String.valueOf(sQuantityCount));
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes the count below 1; at 1 it only shows a toast.
                if (sQuantityCount > 1) {
                    sQuantityCount--;
                    mQuantityText.setText(String.valueOf(sQuantityCount));
                } else {
                    Toast.makeText(mActivity, AppConstants.getTextString(mActivity, AppConstants.reachedMinQtyText), Toast.LENGTH_SHORT).show();
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button has no upper bound.
                sQuantityCount++;
                mQuantityText.setText(String.valueOf(sQuantityCount));
            }
        });
        CustomBackground.setTextPropertyWithColor(compare, AppConstants.getTextString(mActivity, AppConstants.compareProducts), mActivity.robotoMedium, CustomBackground.mThemeColor);
        compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCompare();
            }
        });
        showWishlist();
        mWishlistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWishlist();
            }
        });
    }

    /** Another detail screen may have reset the shared sQuantityCount: when this screen starts again, it is the quantity shown. */
    @Override
    public void onStart() {
        super.onStart();
        // mQuantityText stays null until onViewCreated has run.
        if (mQuantityText != null)
            sQuantityCount = Integer.parseInt(mQuantityText.getText().toString());
    }

    /**
     * Formats to CustomBackground.mPriceFormat decimal places and then passes the text through
     * convertNumberArabicToEnglish, e.g. 12.5 with 2 places becomes "12.50".
     */
    private String format(double value) {
        return AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", value));
    }

    /** Adds this product's sku to the compared skus (prefs compare_sku, compare_size). */
    private void addToCompare() {
        String stored = SharedPreference.getInstance().getString(mActivity, "compare_sku");
        List<String> skus = new ArrayList<>();
        // Stored skus are used only when compare_size is positive and the string is not the
        // literal "empty"; otherwise the list starts fresh.
        if (SharedPreference.getInstance().getInt(mActivity, "compare_size") > 0 && !stored.equals("empty")) {
            for (String sku : stored.split(",")) {
                // Blank pieces from the split are dropped.
                if (sku.trim().length() > 0) {
                    skus.add(sku);
                }
            }
        }
        // A sku already in the list is not added twice, e.g. stored "A,B" plus A stays "A,B" with
        // size 2, and the snackbar still shows 2.
        if (!skus.contains(mProduct.getSku())) {
            skus.add(mProduct.getSku());
        }
        StringBuilder joined = new StringBuilder();
        for (String sku : skus) {
            joined.append(joined.length() > 0 ? "," : "").append(sku);
        }
        SharedPreference.getInstance().saveString(mActivity, "compare_sku", joined.toString());
        // compare_size is saved together with the list so the two stay in step for the next read.
        SharedPreference.getInstance().saveInt(mActivity, "compare_size", skus.size());
        mActivity.snackBar(AppConstants.getTextString(mActivity, AppConstants.compareProducts) + ": " + skus.size());
    }

    private void showWishlist() {
        boolean inWishlist = false;
        try {
            // Any lookup error leaves the heart grey.
            inWishlist = mWishListService.checkWishListItem(mProduct.getSku());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWishlistImage.setImageResource(inWishlist ? R.drawable.ic_wish_red_new : R.drawable.ic_wish_grey_new);
    }

    /** Guests go to login; otherwise the product is added to or removed from the wishlist. */
    private void toggleWishlist() {
        // A customer_token equal to "empty" means nobody is logged in; inner_login is set, the
        // account screen opens, and no request is sent.
        if (SharedPreference.getInstance().getString(mActivity, "customer_token").equals("empty")) {
            SharedPreference.getInstance().saveBoolean(mActivity, "inner_login", true);
            startActivity(new Intent(mActivity, AccountActivity.class));
            return;
        }
        ProductsController controller = new ProductsController(mActivity);
        try {
            // A stored item id means the product is already wishlisted, so the tap removes it; a
            // null id adds it.
            final String itemId = mWishListService.retrieveSingleItemId(mProduct.getSku());
            mActivity.iOSProgressShow();
            if (itemId == null) {
                controller.addWishlist(mProduct.getSku(), new VolleyCallback() {
                    @Override
                    public void Success(String result, int code) {
                        // The add reply's body is the new item id, possibly quoted; the quotes are
                        // stripped and the id is stored locally with the sku, so a later tap can
                        // find it for removal.
                        if (code == 200 && result.trim().length() > 0) {
                            try {
                                JSONObject item = new JSONObject();
                                item.put("sku", mProduct.getSku());
                                item.put("item_id", result.replace("\"", "").trim());
                                List<WishListModel> list = new ArrayList<>();
                                list.add(MyApplication.getGsonInstance().fromJson(item.toString(), WishListModel.class));
                                mWishListService.insertWishListdetail(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            wishlistDone(AppConstants.getTextString(mActivity, AppConstants.wishlistSuccessText));
                        } else {
                            wishlistDone(AppConstants.getTextString(mActivity, AppConstants.whoopsText));
                        }
                    }

                    @Override
                    public void Failure(String result) {
                        wishlistDone(result);
                    }
                });
            } else {
                controller.removeWishlist(itemId, new VolleyCallback() {
                    @Override
                    public void Success(String result, int code) {
                        try {
                            // The local record is deleted only on 200 and only if it still exists.
                            if (code == 200 && mWishListService.retriveSingleWishListItem(itemId) != null) {
                                mWishListService.deleteParticularRecord(mWishListService.retriveSingleWishListItem(itemId));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The toast text depends only on the reply code.
                        wishlistDone(AppConstants.getTextString(mActivity, code == 200 ? AppConstants.wishlistRemoveText : AppConstants.whoopsText));
                    }

                    @Override
                    public void Failure(String result) {
                        wishlistDone(result);
                    }
                });
            }
        } catch (Exception e) {
            // An exception from retrieveSingleItemId lands here before the progress indicator is
            // shown, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Every wishlist reply ends here: the progress indicator is hidden even after the fragment has
     * left its activity, while redrawing the heart and showing the toast need it attached.
     */
    private void wishlistDone(String message) {
        ProductdetailActivity.iOSProgressHide();
        if (isAdded()) {
            showWishlist();
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
