/*
 * Binds product records to RecyclerView rows in one of four layouts, each in a grid or a list
 * form, and wires each row's taps to the product detail screen, the wishlist and the cart.
 * onCreateViewHolder picks the layout file and creates the cart, cart-image and product
 * controllers. onBindViewHolder then fills in prices, stock state, the wishlist icon and the
 * controls of the current layout, reading settings from SharedPreference on every bind. Cart
 * changes go through addTocartMethod or the MyCartController remove and delete calls, and the row
 * reads local cart quantities back from QuantityUpdateService by SKU. Several helpers size labels
 * in grid mode by pairing even and odd positions as one grid row.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.CartImageService;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.database.WishListService;
import com.lanverix.model.cartModel.CartImageModel;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.productModel.AttributeValue;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductlistAdapter extends RecyclerView.Adapter<ProductlistAdapter.ProductListViewHolder> {

    private List<ProductsDetail> productslistMains;
    private Context mContext;
    /**
     * Created in onCreateViewHolder, not in the constructor, so it is null until the first holder
     * exists. Click handlers read the field at click time and use whichever instance was created
     * last.
     */
    private MyCartController myCartController;
    private ProductsController productsController;
    private boolean mIsGrid;
    /**
     * The hosting activity, cast from mContext in onCreateViewHolder. Bind code uses its
     * typefaces, progress indicator, snack bar and weight dialog, so nothing here works with any
     * other kind of Context.
     */
    private ProductlistActivity productlistActivity;
    private WishListService wishListService;
    /**
     * Re-read from the "currency_symbol" preference on every bind and put before each price text
     * with a space.
     */
    private String currenySymbol;
    private String mWishListStatus;
    private String mSpinnerPrice;
    private String mSpinnerSplPrice;
    /**
     * Chooses the row layout family, 1 to 4. The inner view holder reads it as well to decide
     * which child views to look up, so both must agree.
     */
    private int mLayoutType;
    private QuantityUpdateService quantityUpdateService;
    private QuantityUpdateModel quantityUpdateModel;
    private CartImageService cartImageService;
    /**
     * Rebuilt on each layout-3 bind and then stored on the bound product. The spinner listener
     * reads the product's own list, not this field, so a later bind of another row does not change
     * an earlier row's entries.
     */
    private List<AttributeValue> attributeList;
    private String mRibbionVisibilty;
    /**
     * Layout-4 quantity counter. Each layout-4 bind assigns a new one-element array here, and that
     * row's plus and minus listeners capture it.
     */
    int[] mCount = {1};
    private int mQuantityCount;
    private int mQty = 1;
    /**
     * Gets one entry per bind, including rebinds of the same row. It is only read, by position,
     * when productslistMains is empty at click time.
     */
    private List<String> sku = new ArrayList<>();
    /**
     * Holds the result of the latest retrieveBySKU lookup. Bind code and click handlers overwrite
     * it before they read its first entry.
     */
    private List<QuantityUpdateModel> quantityUpdateModels = new ArrayList<>();


    /**
     * Keeps the caller's list by reference, so the caller's changes and the quantity and option
     * writes made during binding land in the same list. Only the quantity and wishlist services
     * are made here; the other helpers are created in onCreateViewHolder.
     */
    public ProductlistAdapter(Context mContext, List<ProductsDetail> productslistMains, boolean mIsGrid, int mLayoutType) {
        this.productslistMains = productslistMains;
        this.mContext = mContext;
        this.mIsGrid = mIsGrid;
        this.mLayoutType = mLayoutType;
        quantityUpdateService = new QuantityUpdateService(mContext);
        wishListService = new WishListService(mContext);
    }

    @NonNull
    @Override
    public ProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null when mLayoutType is outside 1 to 4, and that null is then passed to the
        // holder.
        View view = null;
        // mContext must be a ProductlistActivity, or this cast throws ClassCastException. The
        // three helpers below are made again for every new holder and replace the adapter-wide
        // fields.
        productlistActivity = (ProductlistActivity) mContext;
        myCartController = new MyCartController(mContext);
        cartImageService = new CartImageService(mContext);
        productsController = new ProductsController(mContext);
        if (mLayoutType == 1) {
            if (mIsGrid) {
                // Inflating with a null root means the root layout parameters in the layout file
                // are not resolved against parent. The file depends on mLayoutType and on mIsGrid.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_first_adapter, null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_first_adapter, null);
            }
        } else if (mLayoutType == 2) {
            if (mIsGrid) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_second_adapter, null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_second_adapter, null);
            }
        } else if (mLayoutType == 3) {
            if (mIsGrid) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_third_adapter, null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_third_adapter, null);
            }
        } else if (mLayoutType == 4) {
            if (mIsGrid) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_four_adapter, null);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_four_adapter, null);
            }
        }
        // The holder constructor also switches on mLayoutType, so every layout file of a given
        // type must contain the ids that its branch looks up.
        return new ProductListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ProductListViewHolder holder, final int position) {
        // Preferences are read on each bind, so a changed currency symbol appears when a row is
        // bound again.
        currenySymbol = SharedPreference.getInstance().getString(mContext, "currency_symbol");
        mWishListStatus = SharedPreference.getInstance().getString(mContext, "wish_red_status");
        CustomBackground.setTextPropertyWithColor(holder.mProductName, productslistMains.get(position).getName(), productlistActivity.robotoBold, CustomBackground.mBlackColor);
        // A zero or negative base price hides the price view. INVISIBLE in grid mode keeps its
        // space and GONE in list mode frees it. The price text is still set further down, but the
        // view stays hidden.
        if (productslistMains.get(position).getPrice() > 0) {
            holder.mPrice.setVisibility(View.VISIBLE);
            // The decimal places come from CustomBackground.mPriceFormat. If it holds 2, "%.2f"
            // turns 12.5 into "12.50", which then goes through convertNumberArabicToEnglish before
            // the symbol is put in front.
            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistActivity.robotoBold, CustomBackground.mPriceTextColor);
        } else {
            if (mIsGrid) {
                holder.mPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.mPrice.setVisibility(View.GONE);
            }
        }
        // The holder only looks up mShortDescription for layouts 2 to 4. The description is parsed
        // as HTML and shown as plain text.
        if (mLayoutType != 1) {
            CustomBackground.setTextPropertyWithColor(holder.mShortDescription, Html.fromHtml(productslistMains.get(position).getDescription()).toString(), productlistActivity.proximanovaAltRegular, CustomBackground.mBlackColor);

        }
        // A null or empty final price counts as 0.00. Any other text must parse as a double, or
        // parseDouble throws NumberFormatException.
        Double mFinalPrice = productslistMains.get(position).getFinalPrice() != null && !productslistMains.get(position).getFinalPrice().equals("") ? Double.parseDouble(productslistMains.get(position).getFinalPrice()) : 0.00;
        // Example: a price of 100 and a final price of "80" show 100 struck through in gray and 80
        // as the main price. A final price of 0, or one not below the base price, shows the base
        // price alone.
        if (mFinalPrice > 0.0 && mFinalPrice < productslistMains.get(position).getPrice()) {
            // The strike-through flag is OR-ed into the paint flags and is not cleared in the
            // other branch, which hides this view instead.
            holder.mSpecialPrice.setPaintFlags(holder.mSpecialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            CustomBackground.setTextPropertyWithColor(holder.mSpecialPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistActivity.robotoRegular, CustomBackground.mNormalGray);
            holder.mSpecialPrice.setVisibility(View.VISIBLE);
            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", mFinalPrice)), productlistActivity.robotoBold, CustomBackground.mPriceTextColor);
        } else {
            holder.mSpecialPrice.setVisibility(View.GONE);
            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistActivity.robotoBold, CustomBackground.mPriceTextColor);
        }

        try {
            // Wishlist state comes from the local wishlist store, keyed by SKU. Any exception
            // during the check falls back to the grey icon.
            if (wishListService.checkWishListItem(productslistMains.get(position).getSku())) {
                holder.mWishlistImage.setImageResource(R.drawable.ic_wish_red_new);
            } else {
                holder.mWishlistImage.setImageResource(R.drawable.ic_wish_grey_new);
            }
        } catch (Exception e) {
            holder.mWishlistImage.setImageResource(R.drawable.ic_wish_grey_new);
            e.printStackTrace();
        }

        // The image path is appended to AppConstants.mMediaUrl, and the placeholder drawable shows
        // while Picasso loads it.
        Picasso.with(mContext).load(AppConstants.mMediaUrl + productslistMains.get(position).getImageUrl()).placeholder(R.drawable.place_holder).into(holder.mProductImage);
        // Stock dimming applies only to non-configurable products when the "salable_quantity"
        // preference is "1". Such a product counts as in stock only when both its custom stock
        // quantity and its stock status are above 0. Otherwise the image fades to 20% opacity and
        // the out-of-stock label shows. Every other case resets full opacity and hides the label,
        // which undoes any earlier row's state on a recycled holder.
        if (!productslistMains.get(position).getTypeId().equalsIgnoreCase("configurable") && SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
            if (productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                holder.mProductImage.setAlpha(1.0f);
                holder.mOutOfStock.setVisibility(View.GONE);
            } else {
                holder.mProductImage.setAlpha(0.2f);
                holder.mOutOfStock.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mProductImage.setAlpha(1.0f);
            holder.mOutOfStock.setVisibility(View.GONE);
        }
        // Appended on every bind, so the same SKU can appear many times in sku.
        sku.add(productslistMains.get(position).getSku());
        // The "product_detail_layout" preference picks one of five detail screens. Any other value
        // opens the first.
        holder.mListMainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Every branch here, the fallback included, builds an intent for
                // ProductdetailActivity, so the preference value does not change the target
                // activity.
                if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                }
                // The item is read at click time through the position captured at bind. Only when
                // the list has been emptied since then does the click use the sku list and the
                // displayed name, with categoryId set to "empty".
                if (productslistMains.size() != 0) {
                    ProductsDetail mDetail = productslistMains.get(position);
                    intent.putExtra("sku", mDetail.getSku());
                    intent.putExtra("name", mDetail.getName());
                    intent.putExtra("categoryId", mDetail.getCategoryId());
                } else {
                    intent.putExtra("sku", sku.get(position));
                    intent.putExtra("name", holder.mProductName.getText());
                    intent.putExtra("categoryId", "empty");
                }
                mContext.startActivity(intent);
            }
        });
        // Layout 2: the add-to-cart icon adds products that need no option choice straight to the
        // cart and sends all others to the detail screen.
        if (mLayoutType == 2) {
            holder.mAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Direct adding needs a type other than "configurable" and a getcheckoption()
                    // value other than "1". Either condition failing opens the detail screen
                    // instead.
                    if (!productslistMains.get(position).getTypeId().equals("configurable") && !productslistMains.get(position).getcheckoption().equals("1")) {
                        // Stock gate: with "salable_quantity" at "1", both stock quantity and
                        // status must be positive. At "0" stock is not checked. Any other value,
                        // or "1" without stock, shows the out-of-stock snack bar.
                        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1") && productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else {
                            productlistActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                        }
                    } else {
                        // This intent targets ProductdetailActivity before the preference checks,
                        // so no separate fallback branch is needed here.
                        Intent intent = new Intent(mContext, ProductdetailActivity.class);
                        if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }
                        if (productslistMains.size() != 0) {
                            ProductsDetail mDetail = productslistMains.get(position);
                            intent.putExtra("sku", mDetail.getSku());
                            intent.putExtra("name", mDetail.getName());
                            intent.putExtra("categoryId", mDetail.getCategoryId());
                        } else {
                            intent.putExtra("sku", sku.get(position));
                            intent.putExtra("name", holder.mProductName.getText());
                            intent.putExtra("categoryId", "empty");
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (mLayoutType == 3) {
            // Layout 3 adds seller, veg/non-veg and discount labels, an optional variant spinner,
            // and a quantity stepper that edits the cart from the row.
            checkSeller(position, holder.mSellerNameText);
            checkVegNvLabel(position, holder.mVegLabel);
            showDiscount(position, holder.mDiscountLabel);
            // A new list for each bind, so spinner entries from an earlier row on this holder are
            // never reused.
            attributeList = new ArrayList<>();
            // Options holds JSON array text. Only the "values" of its first object are read, and
            // each value becomes one spinner entry.
            if (productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0) {
                try {
                    JSONObject mOption = new JSONArray(productslistMains.get(position).getOptions()).getJSONObject(0);
                    JSONArray mValues = mOption.getJSONArray("values");
                    for (int i = 0; i < mValues.length(); i++) {
                        String mImage = "";
                        JSONObject mObject = mValues.getJSONObject(i);
                        AttributeValue mAttributeValue = new AttributeValue();
                        // Each value needs an extension_attributes object with value_label and
                        // value_sku, or getString throws and the catch below runs. value_sku
                        // becomes the entry's value, which later serves as the SKU for cart
                        // lookups and adds.
                        JSONObject mExtension = mObject.getJSONObject("extension_attributes");
                        mAttributeValue.setLabel(mExtension.getString("value_label"));
                        mAttributeValue.setValue(mExtension.getString("value_sku"));
                        // Missing prices default to "0", and the spinner listener treats an offer
                        // price of "0" as no offer.
                        if (mExtension.has("actual_price")) {
                            mAttributeValue.setPricevalue(mExtension.getString("actual_price"));
                        } else {
                            mAttributeValue.setPricevalue("0");
                        }
                        if (mExtension.has("value_price")) {
                            mAttributeValue.setOfferPricevalue(mExtension.getString("value_price"));
                        } else {
                            mAttributeValue.setOfferPricevalue("0");
                        }
                        // Only the first image file is kept. An empty string makes the spinner
                        // keep the product's main image for that entry.
                        if (mExtension.has("simple_product_image")) {
                            JSONArray mImageArray = mExtension.getJSONArray("simple_product_image");
                            if (mImageArray.length() > 0) {
                                mImage = mImageArray.getJSONObject(0).getString("file");
                            }
                        }
                        mAttributeValue.setImage(mImage);
                        attributeList.add(mAttributeValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Options that don't parse count as none, so a tap opens the detail screen.
                    productslistMains.get(position).setOptions("");
                }
                // This also runs after a parse failure, so the spinner then lists whatever entries
                // were parsed before the error, possibly none.
                holder.mAttributeLayout1.setVisibility(View.VISIBLE);
                productslistMains.get(position).setProductAttributeList(attributeList);
                AttributesDropdownAdapter adapter = new AttributesDropdownAdapter(mContext, R.layout.spinner_layout, productslistMains.get(position).getProductAttributeList());
                holder.mAttributeSpinner1.setAdapter(adapter);
            } else {
                // In grid mode keep the space when the neighbouring cell of the row shows a spinner
                if (mIsGrid) {
                    // Even positions check the next item and odd positions the previous one,
                    // pairing 0 with 1, 2 with 3 and so on. Example: position 4 without options
                    // and position 5 with options make 4 INVISIBLE, keeping its space. If neither
                    // has options, both are GONE. A last even item with no neighbour is GONE.
                    if (position % 2 == 0) {
                        if (position + 1 <= productslistMains.size() - 1) {
                            if (productslistMains.get(position + 1).getOptions() != null && !productslistMains.get(position + 1).getOptions().equals("")) {
                                holder.mAttributeLayout1.setVisibility(View.INVISIBLE);
                            } else {
                                holder.mAttributeLayout1.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mAttributeLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        if (position != 0) {
                            if (productslistMains.get(position - 1).getOptions() != null && !productslistMains.get(position - 1).getOptions().equals("")) {
                                holder.mAttributeLayout1.setVisibility(View.INVISIBLE);
                            } else {
                                holder.mAttributeLayout1.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mAttributeLayout1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.mAttributeLayout1.setVisibility(View.GONE);
                }
            }
            holder.mQuantityNumber.setTypeface(productlistActivity.robotoLight);
            holder.mShortDescription.setTypeface(productlistActivity.robotoRegular);
            holder.mAddToCartText.setTypeface(productlistActivity.robotoLight);
            CustomBackground.setCartButtonBackgroundnew(holder.mCartAddLayout);
            CustomBackground.setCartButtonBackgroundnew(holder.mQuantityLayout);
            holder.mQuantityNumber.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setText(AppConstants.getTextString(mContext, AppConstants.addText));
            holder.mAddToCartText.setAllCaps(true);
            try {
                // A non-empty cart record for this SKU switches the row from the add button to the
                // stepper and copies the record's quantity onto the product. The integer from
                // changeQtyType is used when it is above -1, and the stored double is used
                // otherwise.
                if (quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()) != null && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).equals("0")) {
                    quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                    productslistMains.get(position).setQuantity(AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) > -1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) : quantityUpdateModels.get(0).getQuantity());
                    holder.mCartAddLayout.setVisibility(View.GONE);
                    holder.mQuantityLayout.setVisibility(View.VISIBLE);
                    // Weight-sold products with a max kg value show the quantity followed by the
                    // kg label. Other products show the number alone.
                    if (AppConstants.isweightEnable(mContext) && productslistMains.get(position).getMaxKg() != null && !productslistMains.get(position).getMaxKg().equals("")) {
                        holder.mQuantityNumber.setText((AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) > -1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) + "" : productslistMains.get(position).getQuantity() + "") + " " + AppConstants.getTextString(mContext, AppConstants.kgLabel));
                    } else {
                        holder.mQuantityNumber.setText((AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) > -1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) + "" : productslistMains.get(position).getQuantity() + ""));
                    }
                } else {
                    holder.mCartAddLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityLayout.setVisibility(View.GONE);

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Choosing a variant repeats the cart lookup with the variant's SKU, swaps the image
            // when the variant has one, and recomputes the price. Spinner also reports its initial
            // selection after an adapter is set, so this can run without a user tap.
            holder.mAttributeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (productslistMains.get(position).getProductAttributeList() != null && productslistMains.get(position).getProductAttributeList().size() > 0) {
                        try {
                            if (quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(i).getValue()) != null && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(i).getValue()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(i).getValue()).equals("0")) {
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(i).getValue());
                                productslistMains.get(position).setQuantity(AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) > -1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) : quantityUpdateModels.get(0).getQuantity());
                                holder.mCartAddLayout.setVisibility(View.GONE);
                                holder.mQuantityLayout.setVisibility(View.VISIBLE);
                                // Unlike the bind path, this text gets no kg label, even for
                                // weight-sold products.
                                holder.mQuantityNumber.setText((AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) > -1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) + "" : productslistMains.get(position).getQuantity() + ""));
                            } else {
                                holder.mCartAddLayout.setVisibility(View.VISIBLE);
                                holder.mQuantityLayout.setVisibility(View.GONE);

                            }
                            if (productslistMains.get(position).getProductAttributeList().get(i).getImage().trim().length() > 0) {
                                Picasso.with(mContext).load(AppConstants.mMediaUrl + productslistMains.get(position).getProductAttributeList().get(i).getImage()).placeholder(R.drawable.place_holder).into(holder.mProductImage);
                            }
                            // The actual price is scaled by the current currency rate, while the
                            // offer price is used as stored. Example: an actual price of "10" at
                            // rate 1.5 gives "15.0". An offer of "12" then shows 15.00 struck
                            // through and 12.00 as the price.
                            String mPriceOfAnttribute = "" + Double.parseDouble(productslistMains.get(position).getProductAttributeList().get(i).getPricevalue()) * AppConstants.getCurrentCurrencyrate(mContext);
                            // An offer counts only when it is present, not "0", and different from
                            // the scaled actual price. Otherwise only the scaled actual price
                            // shows.
                            if (productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue() != null && productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue().trim().length() > 0 && !productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue().equals("0") && Double.parseDouble(mPriceOfAnttribute) != Double.parseDouble(productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue())) {
                                holder.mSpecialPrice.setPaintFlags(holder.mSpecialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                // A scaled actual price of 0 hides the struck-through view while
                                // the offer still shows as the price.
                                if (Double.parseDouble(mPriceOfAnttribute) != 0.0) {
                                    holder.mSpecialPrice.setVisibility(View.VISIBLE);
                                } else {
                                    holder.mSpecialPrice.setVisibility(View.GONE);
                                }
                                CustomBackground.setTextPropertyWithColor(holder.mSpecialPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(mPriceOfAnttribute))), productlistActivity.robotoRegular, CustomBackground.mNormalGray);
                                CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue() != null && productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue().trim().length() > 0 ? productslistMains.get(position).getProductAttributeList().get(i).getOfferPricevalue() : "0"))), productlistActivity.robotoBold, CustomBackground.mPriceTextColor);
                            } else {
                                holder.mSpecialPrice.setVisibility(View.GONE);
                                CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(mPriceOfAnttribute))), productlistActivity.robotoBold, CustomBackground.mPriceTextColor);

                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            holder.mAddToCartLayout.setVisibility(View.VISIBLE);
            holder.mQuantityMinus.setVisibility(View.VISIBLE);
            holder.mQuantityPlus.setVisibility(View.VISIBLE);
            CustomBackground.setSpinnerFrameProperties(holder.mAttributeLayout1);
            CustomBackground.setSpinnerFrameProperties(holder.mAttributeLayout2);
            // A fresh one-element array per bind lets both stepper listeners share a mutable
            // count. Each click first reloads it from the product's stored quantity.
            final double[] finalMCount = {1.0};
            holder.mQuantityPlus.setTag(Integer.valueOf(position));
            // Increment: weight-sold simple products are capped at their maximum weight, and other
            // products add one unit.
            holder.mQuantityPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalMCount[0] = productslistMains.get(position).getQuantity();
                    // The weight path needs a kg interval, max kg and max grams. The cap is max kg
                    // plus max grams over 1000, so "2" and "500" allow up to 2.5. Below the cap,
                    // addTocartMethod adds one gram interval; at or above it, a toast reports the
                    // maximum.
                    if (AppConstants.isweightEnable(mContext) && productslistMains.get(position).getTypeId().equals("simple") && productslistMains.get(position).getKgInterval() != null && !productslistMains.get(position).getKgInterval().equals("") && !productslistMains.get(position).getMaxKg().equals("") && !productslistMains.get(position).getMaxgm().equals("")) {
                        if (finalMCount[0] < Double.parseDouble(productslistMains.get(position).getMaxKg()) + (Double.parseDouble(productslistMains.get(position).getMaxgm()) / 1000)) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else {
                            Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMaxQtyText), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The stored quantity goes up by one, but addTocartMethod adds its own
                        // fixed amount to the cart, not this count. Configurable products with
                        // options add the variant currently selected in the spinner.
                        finalMCount[0]++;
                        productslistMains.get(position).setQuantity(finalMCount[0]);
                        if (productslistMains.get(position).getTypeId().equals("configurable") && productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0) {
                            addTocartMethod(productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue(), productslistMains.get(position));
                        } else {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        }
                    }
                }
            });
            holder.mQuantityMinus.setTag(Integer.valueOf(position));
            // Decrement: weight-sold simple products step down by one gram interval, and all other
            // products by one unit.
            holder.mQuantityMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalMCount[0] = productslistMains.get(position).getQuantity();
                    // The weight path needs a gram interval, min kg and min grams. The floor is
                    // min kg plus min grams over 1000. When that is 0 or less, one gram interval
                    // is used, so "0", "0" and an interval of "250" give 0.25. Above the floor,
                    // the count drops by one interval and the cart line is set to the new weight.
                    if (AppConstants.isweightEnable(mContext) && productslistMains.get(position).getTypeId().equals("simple") && productslistMains.get(position).getGmInterval() != null && !productslistMains.get(position).getGmInterval().equals("") && !productslistMains.get(position).getMinKg().equals("") && !productslistMains.get(position).getMingm().equals("")) {
                        double mMinKg;
                        mMinKg = Double.parseDouble(productslistMains.get(position).getMinKg()) + (Double.parseDouble(productslistMains.get(position).getMingm()) / 1000);
                        if (!(mMinKg > 0)) {
                            mMinKg = Double.parseDouble(productslistMains.get(position).getGmInterval()) / 1000;
                        }
                        if (finalMCount[0] > mMinKg) {
                            finalMCount[0] -= Double.parseDouble(productslistMains.get(position).getGmInterval()) / 1000;
                            productlistActivity.iOSProgressShow();
                            // The item id comes from this row's own cart line.
                            try {
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                                myCartController.removeCartItemWeight(quantityUpdateModels.get(0).getItem_id(), finalMCount[0], null);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMinQtyText), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            // Configurable products with options look up the cart line of the
                            // variant selected in the spinner, and other products use their own
                            // SKU. An empty lookup result makes get(0) throw, and the catch below
                            // logs it.
                            if (productslistMains.get(position).getTypeId().equals("configurable") && productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0) {
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue());
                            } else {
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                            }
                            int[] itemId = {quantityUpdateModels.get(0).getItem_id()};
                            // Example: a quantity of 3 becomes 2, and the line is set to 2 after
                            // the cast to int. A quantity of 1 becomes 0, is reset to 1 on the
                            // product, and the whole cart line is deleted. A quantity of 0 does
                            // nothing.
                            if (finalMCount[0] != 0) {
                                finalMCount[0]--;
                                if (finalMCount[0] == 0) {
                                    finalMCount[0] = finalMCount[0] + 1;
                                    productlistActivity.iOSProgressShow();
                                    productslistMains.get(position).setQuantity(finalMCount[0]);
                                    productlistActivity.iOSProgressShow();
                                    myCartController.deleteCartItems(quantityUpdateModels.get(0).getItem_id(), null);
                                } else {
                                    productlistActivity.iOSProgressShow();
                                    productslistMains.get(position).setQuantity(finalMCount[0]);
                                    myCartController.removeCartItem(itemId[0], (int) finalMCount[0], null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // The layout-3 add button checks these cases in order. Weight-sold simple products
            // open the weight dialog. Configurable products without options, or simple ones whose
            // getcheckoption() is "1", open the detail screen. Configurable products with options
            // switch to the stepper at 1 and add the selected variant. All others pass the same
            // stock gate as layout 2.
            holder.mCartAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((AppConstants.isweightEnable(mContext) && productslistMains.get(position).getTypeId().equals("simple") && !productslistMains.get(position).getMaxKg().equals(""))) {
                        productlistActivity.showWeightAttributedialog(mContext, productslistMains.get(position).getSku(), productslistMains.get(position).getMaxKg(), productslistMains.get(position).getMinKg(), productslistMains.get(position).getKgInterval(), productslistMains.get(position).getMaxgm(), productslistMains.get(position).getMingm(), productslistMains.get(position).getGmInterval());
                    } else if ((productslistMains.get(position).getTypeId().equals("configurable") && (productslistMains.get(position).getOptions() == null || productslistMains.get(position).getOptions().equals(""))) || (productslistMains.get(position).getTypeId().equals("simple") && productslistMains.get(position).getcheckoption().equals("1"))) {
                        Intent intent = new Intent(mContext, ProductdetailActivity.class);
                        if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }
                        if (productslistMains.size() != 0) {
                            ProductsDetail mDetail = productslistMains.get(position);
                            intent.putExtra("sku", mDetail.getSku());
                            intent.putExtra("name", mDetail.getName());
                            intent.putExtra("categoryId", mDetail.getCategoryId());
                        } else {
                            intent.putExtra("sku", sku.get(position));
                            intent.putExtra("name", holder.mProductName.getText());
                            intent.putExtra("categoryId", "empty");
                        }
                        mContext.startActivity(intent);
                    } else if (productslistMains.get(position).getTypeId().equals("configurable") && productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0) {
                        holder.mCartAddLayout.setVisibility(View.GONE);
                        holder.mQuantityLayout.setVisibility(View.VISIBLE);
                        // The stepper appears with quantity 1 before the cart call is made.
                        productslistMains.get(position).setQuantity(1.0);
                        holder.mQuantityNumber.setText((AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) > -1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) + "" : productslistMains.get(position).getQuantity() + ""));
                        addTocartMethod(productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue(), productslistMains.get(position));
                    } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1") && productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                        productslistMains.get(position).setQuantity(1.0);
                        addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                    } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {
                        addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                    } else {
                        productlistActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                    }
                }
            });
        } else if (mLayoutType == 4) {
            // Layout 4 adds seller and discount labels and a text plus/minus stepper driven by
            // mCount. It has no variant spinner, and its stepper does not check weight limits.
            checkSeller(position, holder.mSellerNameText);
            showDiscount(position, holder.mDiscountLabel);
            holder.mQuantityNumber.setTypeface(productlistActivity.robotoLight);
            holder.mShortDescription.setTypeface(productlistActivity.proximanovaAltRegular);
            holder.mAddToCartText.setTypeface(productlistActivity.robotoLight);
            holder.mAddToCartText.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setText(AppConstants.getTextString(mContext, AppConstants.addCartText));
            holder.mAddToCartText.setAllCaps(true);
            CustomBackground.setRoundButtonBackground(holder.mQuantityNumber);
            CustomBackground.setRoundButtonBackground1(holder.mQuantityMinusText);
            CustomBackground.setRoundButtonBackground1(holder.mQuantityPlusText);
            holder.mQuantityNumber.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            try {
                if (quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()) != null && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).equals("0")) {
                    quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                    // The count is the cart quantity as converted by changeQtyType. With no cart
                    // record, it starts at changeQtyType(1.0) and the text shows "1".
                    mCount = new int[]{AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity())};
                    holder.mCartAddLayout.setVisibility(View.GONE);
                    holder.mQuantityLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityNumber.setText((AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) > -1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) + "" : quantityUpdateModels.get(0).getQuantity() + ""));
                } else {
                    holder.mCartAddLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityLayout.setVisibility(View.GONE);
                    mCount = new int[]{AppConstants.changeQtyType(1.0)};
                    holder.mQuantityNumber.setText("1");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            holder.mAddToCartLayout.setVisibility(View.VISIBLE);
            holder.mQuantityMinusText.setVisibility(View.VISIBLE);
            holder.mQuantityPlusText.setVisibility(View.VISIBLE);
            CustomBackground.setCartButtonBackground(holder.mCartAddLayout);
            // Captures this bind's array. If the lookup above threw before mCount was assigned,
            // the array from an earlier bind is captured instead.
            final int[] finalMCount = mCount;
            holder.mQuantityPlusText.setTag(Integer.valueOf(position));
            holder.mQuantityPlusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count goes up locally before the cart call, and mQuantityCount takes the
                    // new value.
                    finalMCount[0]++;
                    mQuantityCount = finalMCount[0];
                    addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                }
            });
            holder.mQuantityMinusText.setTag(Integer.valueOf(position));
            holder.mQuantityMinusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same decrement rule as layout 3: from 1 the cart line is deleted and the
                    // count reset to 1, from a higher count the line is set to the lower count,
                    // and 0 does nothing.
                    try {
                        productlistActivity.iOSProgressShow();
                        quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                        int[] itemId = {quantityUpdateModels.get(0).getItem_id()};
                        if (finalMCount[0] != 0) {
                            finalMCount[0]--;
                            if (finalMCount[0] == 0) {
                                finalMCount[0] = finalMCount[0] + 1;
                                productlistActivity.iOSProgressShow();
                                myCartController.deleteCartItems(quantityUpdateModels.get(0).getItem_id(), null);
                            } else {
                                productlistActivity.iOSProgressShow();
                                myCartController.removeCartItem(itemId[0], finalMCount[0], null);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.mCartAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Configurable products, and those whose getcheckoption() is "1", open the
                    // detail screen. All others pass the same stock gate as layout 2.
                    if ((productslistMains.get(position).getTypeId().equals("configurable") || productslistMains.get(position).getcheckoption().equals("1"))) {
                        Intent intent = new Intent(mContext, ProductdetailActivity.class);
                        if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }
                        if (productslistMains.size() != 0 ) {
                            ProductsDetail mDetail = productslistMains.get(position);
                            intent.putExtra("sku", mDetail.getSku());
                            intent.putExtra("name", mDetail.getName());
                            intent.putExtra("categoryId", mDetail.getCategoryId());
                        } else {
                            intent.putExtra("sku", sku.get(position));
                            intent.putExtra("name", holder.mProductName.getText());
                            intent.putExtra("categoryId", "empty");
                        }
                        mContext.startActivity(intent);

                    } else {
                        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1") && productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else {
                            productlistActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                        }
                    }
                }
            });
        }
        // Login is judged by the "customer_token" preference. The value "empty" sets "inner_login"
        // and opens AccountActivity instead of changing the wishlist.
        holder.mWishlistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty")) {
                    try {
                        // Toggles by local state: an absent item is added by SKU, and a present
                        // one is removed by its stored item id. A null id does nothing. The icon
                        // is not changed here, only on a later bind.
                        if (!wishListService.checkWishListItem(productslistMains.get(position).getSku())) {
                            productlistActivity.iOSProgressShow();
                            productsController.addWishlist(productslistMains.get(position).getSku(), null);
                        } else {
                            String mItemid = wishListService.retrieveSingleItemId(productslistMains.get(position).getSku());
                            if (mItemid != null) {
                                productlistActivity.iOSProgressShow();
                                productsController.removeWishlist(mItemid, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SharedPreference.getInstance().saveBoolean(mContext, "inner_login", true);
                    mContext.startActivity(new Intent(mContext, AccountActivity.class));
                }
            }
        });
    }

    /**
     * Shows the progress indicator, records the product image for the cart under a key built from
     * the name, then asks MyCartController to add the SKU. The sku argument can be a variant SKU,
     * while the name and image come from the parent product.
     */
    private void addTocartMethod(final String sku, ProductsDetail productsDetail) {
        List<CartImageModel> mCartModelList = new ArrayList<>();
        productlistActivity.iOSProgressShow();
        CartImageModel mCartImageModel = new CartImageModel();
        mCartImageModel.setProductId(AppConstants.baseString(productsDetail.getName()));
        mCartImageModel.setSku(sku);
        mCartImageModel.setUrl(AppConstants.mMediaUrl + productsDetail.getImageUrl());
        mCartModelList.add(mCartImageModel);
        try {
            // The image is inserted only when nothing is stored under this key, so repeated adds
            // do not duplicate it. A failure here is logged and the cart add still happens.
            String mStoredImage = cartImageService.retrieveImageByName(AppConstants.baseString(productsDetail.getName()));
            if (mStoredImage == null || mStoredImage.trim().length() == 0) {
                cartImageService.insertCartImages(mCartModelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Weight-sold products with both max kg and gram interval set are added as one gram interval
        // in kg, for example "250" becomes 0.25. Everything else is added as quantity 1.
        if (AppConstants.isweightEnable(mContext) && (!productsDetail.getMaxKg().equals("") && !productsDetail.getGmInterval().equals(""))) {
            myCartController.addToCartWeight(sku, (Double.parseDouble(productsDetail.getGmInterval()) / 1000), null);
        } else {
            myCartController.addToCart(sku, 1, null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so items the caller adds or removes show up after the usual
        // RecyclerView notify call.
        return this.productslistMains.size();
    }

    /**
     * Starts hidden so a recycled holder does not keep an earlier row's label. The label shows
     * only when the "is_discount_label" preference is true and the product's label is non-empty,
     * as the label, a line break, and the localized off text.
     */
    private void showDiscount(final int position, PlaceholderTextView mDiscountLabel) {
        mDiscountLabel.setVisibility(View.GONE);
        CustomBackground.setDiscountCircle(mDiscountLabel, productlistActivity.robotoMedium);
        if (SharedPreference.getInstance().getBoolean(mContext, "is_discount_label")) {
            if (!productslistMains.get(position).getDiscountLabel().equals("")) {
                mDiscountLabel.setVisibility(View.VISIBLE);
                mDiscountLabel.setText(productslistMains.get(position).getDiscountLabel() + "\n" + AppConstants.getTextString(mContext, AppConstants.offText));
            }
        }
    }

    /**
     * The text is always set, and visibility depends on the "market_place" preference, which hides
     * the name when it is false. In list mode, an empty name is GONE and any other name shows. In
     * grid mode, a non-empty name shows, and an empty one is INVISIBLE when the paired item has a
     * seller, keeping its space, and GONE otherwise.
     */
    private void checkSeller(final int position, PlaceholderTextView mSellerName) {
        CustomBackground.setTextPropertyWithColor(mSellerName, AppConstants.getTextString(mContext, AppConstants.sellerText) + ": " + productslistMains.get(position).getSellerName(), productlistActivity.robotoMedium, CustomBackground.mThemeColor1);
        if (SharedPreference.getInstance().getBoolean(mContext, "market_place")) {
            if (mIsGrid) {
                if (productslistMains.get(position).getSellerName().equals("") && mIsGrid) {
                    // Example: positions 6 and 7 form one pair. If 6 has no seller and 7 has one,
                    // 6 stays INVISIBLE. A last even item with no neighbour is GONE.
                    if (position % 2 == 0) {
                        if (position + 1 <= productslistMains.size() - 1) {
                            if (productslistMains.get(position + 1).getSellerName().equals("")) {
                                mSellerName.setVisibility(View.GONE);
                            } else {
                                mSellerName.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mSellerName.setVisibility(View.GONE);
                        }
                    } else {
                        if (position != 0) {
                            if (productslistMains.get(position - 1).getSellerName().equals("")) {
                                mSellerName.setVisibility(View.GONE);
                            } else {
                                mSellerName.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mSellerName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mSellerName.setVisibility(View.VISIBLE);
                }
            } else {
                if (productslistMains.get(position).getSellerName().equals("")) {
                    mSellerName.setVisibility(View.GONE);
                } else {
                    mSellerName.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mSellerName.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the label "1" to the veg icon and "2" to the non-veg icon. Any other non-empty value
     * leaves the icon as it was and counts as no label for this row. Visibility follows the
     * "is_veg_nv_flag" preference and the same grid pairing as checkSeller.
     */
    private void checkVegNvLabel(final int position, ImageView mVegLabel) {
        String mVegNvValue = "";
        if (!productslistMains.get(position).getVegLabel().equals("")) {
            if (productslistMains.get(position).getVegLabel().equals("1")) {
                mVegLabel.setImageResource(R.drawable.ic_veg);
                mVegNvValue = AppConstants.getTextString(mContext, AppConstants.vegLabelText);
            } else if (productslistMains.get(position).getVegLabel().equals("2")) {
                mVegLabel.setImageResource(R.drawable.ic_non_veg);
                mVegNvValue = AppConstants.getTextString(mContext, AppConstants.nonVegLabelText);
            }
        }
        if (SharedPreference.getInstance().getBoolean(mContext, "is_veg_nv_flag")) {
            if (mIsGrid) {
                if (mVegNvValue.equals("") && mIsGrid) {
                    if (position % 2 == 0) {
                        if (position + 1 <= productslistMains.size() - 1) {
                            // The neighbour check reads the raw label, so a neighbour whose value
                            // is not "1" or "2" still counts as labelled.
                            if (productslistMains.get(position + 1).getVegLabel().equals("")) {
                                mVegLabel.setVisibility(View.GONE);
                            } else {
                                mVegLabel.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mVegLabel.setVisibility(View.GONE);
                        }
                    } else {
                        if (position != 0) {
                            if (productslistMains.get(position - 1).getVegLabel().equals("")) {
                                mVegLabel.setVisibility(View.GONE);
                            } else {
                                mVegLabel.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mVegLabel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mVegLabel.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVegNvValue.equals("")) {
                    mVegLabel.setVisibility(View.GONE);
                } else {
                    mVegLabel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mVegLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the shared views for every layout, and the extra ones only for the current
     * mLayoutType. Views that are not looked up stay null, so bind code for a layout may touch
     * only its own set. As an inner class, the holder reads the adapter's mLayoutType when it is
     * built.
     */
    public class ProductListViewHolder extends RecyclerViewHolders {
        public ImageView mProductImage, mWishlistImage, mAddToCart, mQuantityPlus, mQuantityMinus, mSpinnerImage, mProductLabel1, mProductLabel2, mProductLabel3, mProductLabel4;
        public PlaceholderTextView mProductName, mPrice, mSpecialPrice, mOutOfStock, mShortDescription, mAddToCartText, mQuantityNumber,mQuantityPlusText,mQuantityMinusText,mSellerNameText,mDiscountLabel;
        public RelativeLayout mListMainlayout, mAddToCartLayout;
        private ImageView mVegLabel;
        private LinearLayout mAttributeLayout, mQuantityLayout, mCartAddLayout;
        public Spinner mAttributeSpinner1, mAttributeSpinner2;
        public FrameLayout mAttributeLayout1, mAttributeLayout2;
        public View mWishListView;
        public RecyclerView mAttributeList;


        public ProductListViewHolder(View view) {
            super(view);
            mProductImage = view.findViewById(R.id.product_image);
            mProductName = view.findViewById(R.id.product_name);
            mPrice = view.findViewById(R.id.price);
            mSpecialPrice = view.findViewById(R.id.spl_price);
            mWishlistImage = view.findViewById(R.id.wishlist_image);
            mOutOfStock = view.findViewById(R.id.out_of_stock);
            mListMainlayout = view.findViewById(R.id.main_layout);
            // Layout 1 gets only the shared views above.
            if (mLayoutType == 2) {
                mShortDescription = view.findViewById(R.id.product_short_description);
                mAddToCart = view.findViewById(R.id.add_to_cart);
                mProductLabel1 = view.findViewById(R.id.product_label_first);
                mProductLabel2 = view.findViewById(R.id.product_label_second);
                mProductLabel3 = view.findViewById(R.id.product_label_third);
                mProductLabel4 = view.findViewById(R.id.product_label_four);
                mWishListView =  view.findViewById(R.id.wishlist_line);
            } else if (mLayoutType == 3) {
                mAddToCartText = view.findViewById(R.id.add_to_cart_text);
                mShortDescription = view.findViewById(R.id.product_short_description);
                mQuantityMinus = view.findViewById(R.id.quantity_minus);
                mQuantityPlus = view.findViewById(R.id.quantity_plus);
                mQuantityNumber = view.findViewById(R.id.quantity_text);
                mAddToCart = view.findViewById(R.id.add_to_cart);
                mQuantityLayout = view.findViewById(R.id.quantity_layout);
                mAddToCartLayout = view.findViewById(R.id.addToCart_layout);
                mCartAddLayout = view.findViewById(R.id.cart_layout);
                mAttributeLayout = view.findViewById(R.id.attributes_layout);
                mAttributeList = view.findViewById(R.id.attributes_list);
                mAttributeLayout1 = view.findViewById(R.id.attribute1_layout);
                mAttributeLayout2 = view.findViewById(R.id.attribute2_layout);
                mAttributeSpinner1 = view.findViewById(R.id.attribute1_spinner);
                mAttributeSpinner2 = view.findViewById(R.id.attribute2_spinner);
                mSellerNameText = view.findViewById(R.id.seller_name);
                mDiscountLabel = view.findViewById(R.id.discount_label);
                mVegLabel = view.findViewById(R.id.veg_nv_label);
            } else if (mLayoutType == 4) {
                mAddToCartText = view.findViewById(R.id.add_to_cart_text);
                mShortDescription = view.findViewById(R.id.product_short_description);
                mQuantityMinusText = view.findViewById(R.id.quantity_minus_text);
                mQuantityPlusText = view.findViewById(R.id.quantity_plus_text);
                mQuantityNumber = view.findViewById(R.id.quantity_text);
                mAddToCart = view.findViewById(R.id.add_to_cart);
                mQuantityLayout = view.findViewById(R.id.quantity_layout);
                mAddToCartLayout = view.findViewById(R.id.addToCart_layout);
                mCartAddLayout = view.findViewById(R.id.cart_layout);
                mAttributeLayout = view.findViewById(R.id.attributes_layout);
                mAttributeList = view.findViewById(R.id.attributes_list);
                mSellerNameText = view.findViewById(R.id.seller_name);
                mDiscountLabel = view.findViewById(R.id.discount_label);
            }

        }
    }

}
