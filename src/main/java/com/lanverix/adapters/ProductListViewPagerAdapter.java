/*
 * Binds a list of product records to RecyclerView rows in one of four card designs, each with a
 * grid or list form, and turns row taps into detail-screen launches, cart changes and wishlist
 * toggles. Row state comes from the product list plus local stores: per-SKU quantity records
 * decide whether a row shows an add button or a quantity stepper, and the wishlist store decides
 * the heart icon. Cart and wishlist changes are handed to the owning list fragment, while the
 * hosting activity supplies fonts, progress display and snackbars. onCreateViewHolder must run
 * before onBindViewHolder, because it captures that activity and builds the cart image service
 * that the add path needs.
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

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.CartImageService;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.database.WishListService;
import com.lanverix.fragments.ProductListFragment;
import com.lanverix.model.cartModel.CartImageModel;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.productModel.AttributeValue;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ProductListViewPageActivity;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout type and grid flag are fixed for the adapter's lifetime; both onCreateViewHolder and
 * the holder constructor branch on them, so the views a holder looks up always match the layout
 * inflated for it.
 */
public class ProductListViewPagerAdapter extends RecyclerView.Adapter<ProductListViewPagerAdapter.ProductListViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear here after a
     * notify call. Binding also writes back into the elements, setting quantity, options and the
     * parsed attribute list on them.
     */
    private List<ProductsDetail> productslistMains;
    private Context mContext;
    /**
     * Created in onCreateViewHolder rather than the constructor; addTocartMethod uses it, and that
     * method only runs from a tap on a row that already has a holder.
     */
    private CartImageService cartImageService;
    /**
     * Grid mode changes how empty slots are hidden: INVISIBLE keeps a card's space so it lines up
     * with its neighbour, while GONE collapses it.
     */
    private boolean mIsGrid;
    /**
     * Selects one of four card designs, 1 to 4; layouts 2, 3 and 4 each add cart controls of their
     * own.
     */
    private int mLayoutType;
    private WishListService wishListService;
    /**
     * Both are read again from shared preferences on every bind, so a changed currency symbol
     * appears on the next rebind.
     */
    private String mWishListStatus, currenySymbol;
    /**
     * All cart and wishlist changes go through this fragment: add, weight add, quantity change,
     * weight change, delete, and wishlist add or remove.
     */
    private ProductListFragment mListFragment;
    /**
     * Taken from mContext by a cast in onCreateViewHolder, so the context passed in must be this
     * activity; it supplies typefaces, the progress indicator and snackbars.
     */
    private ProductListViewPageActivity productlistViewPagerActivity;

    private String mRibbionVisibilty,mSpinnerPrice,mSpinnerSplPrice;

    /**
     * Local per-SKU quantity records; a non-empty result for a SKU is what switches a row from the
     * add button to the quantity stepper.
     */
    private QuantityUpdateService quantityUpdateService;
    private QuantityUpdateModel quantityUpdateModel;
    /**
     * Shared scratch list that every lookup overwrites; each handler reads index 0 right after its
     * own lookup, so no value in it is carried from one tap to the next.
     */
    private List<QuantityUpdateModel>  quantityUpdateModels = new ArrayList<>();
    private MyCartController myCartController;
    /**
     * Replaced with a fresh list on each layout-3 bind and then stored on the product; the spinner
     * and stepper listeners read the product's copy, not this field.
     */
    private List<AttributeValue> attributeList;
    /**
     * Layout 4 replaces this array on every bind and hands it to that row's plus and minus
     * listeners, so each bound row gets its own counter.
     */
    int[] mCount = { 1 };
    /**
     * mQuantityCount mirrors the layout-4 counter after each plus tap.
     */
    private int mQty = 1, mQuantityCount;
    /**
     * Gains one SKU on every bind, rebinds included; it is read only when the product list is
     * empty, in the detail-screen fallback of the click handlers.
     */
    private List<String> sku = new ArrayList<>();
    private ProductsController productsController;

    /**
     * Builds the quantity and wishlist services at once; the activity, cart controller, products
     * controller and cart image service are set later in onCreateViewHolder.
     */
    public ProductListViewPagerAdapter(Context context, List<ProductsDetail> productslist, boolean isGrid, int layoutType, ProductListFragment listFragment) {
        this.productslistMains = productslist;
        this.mContext = context;
        this.mIsGrid = isGrid;
        this.mLayoutType = layoutType;
        quantityUpdateService=new QuantityUpdateService(mContext);
        wishListService = new WishListService(context);
        this.mListFragment = listFragment;
    }

    /**
     * Inflates the grid or list variant of the first to fourth adapter layout, chosen by the
     * layout type and grid flag. With a layout type outside 1 to 4, layoutView stays null and is
     * passed to the holder as is. Each call also sets the activity reference and helper objects
     * that binding and the add path rely on.
     */
    @Override
    public ProductListViewPagerAdapter.ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = null;
        // The cast throws ClassCastException if the adapter was built with any other kind of
        // context.
        productlistViewPagerActivity = (ProductListViewPageActivity) mContext;
        myCartController = new MyCartController(mContext);
        cartImageService = new CartImageService(mContext);
        productsController=new ProductsController(mContext);

        if (mLayoutType == 1) {
            if (mIsGrid) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_first_adapter, null);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_first_adapter, null);
            }
        } else if (mLayoutType == 2) {
            if (mIsGrid) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_second_adapter, null);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_second_adapter, null);
            }
        } else if (mLayoutType == 3) {
            if (mIsGrid) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_third_adapter, null);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_third_adapter, null);
            }
        } else if (mLayoutType == 4) {
            if (mIsGrid) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_four_adapter, null);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_four_adapter, null);
            }
        }
        // ProductListViewHolder looks up its views by the same mLayoutType, so the layout type and
        // the inflated layout must stay in step.
        return new ProductListViewHolder(layoutView);
    }

    /**
     * Fills a possibly recycled row from productslistMains at position: name, prices, wishlist
     * heart, image and stock fade for every layout, then layout-specific cart controls and
     * listeners. Each visibility that depends on data is set in both branches, because a reused
     * holder still carries the previous row's state. The listeners capture this bind's position
     * and are replaced the next time the holder is bound.
     */
    @Override
    public void onBindViewHolder(ProductListViewHolder holder, int position) {
        currenySymbol = SharedPreference.getInstance().getString(mContext, "currency_symbol");

        mWishListStatus = SharedPreference.getInstance().getString(mContext, "wish_red_status");

        // Name text, bold font and black colour are applied the same way on every layout.
        CustomBackground.setTextPropertyWithColor(holder.mProductName, productslistMains.get(position).getName(), productlistViewPagerActivity.robotoBold, CustomBackground.mBlackColor);

        // A price of zero or less hides the price view: INVISIBLE in grid mode keeps card heights
        // aligned, and GONE in list mode collapses the line. Later code still sets its text, but
        // the view stays hidden.
        if (productslistMains.get(position).getPrice() > 0) {

            holder.mPrice.setVisibility(View.VISIBLE);
            // With mPriceFormat 2 the pattern is "%.2f", so a price of 12.5 renders as the
            // currency symbol, a space and 12.50.
            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistViewPagerActivity.robotoBold, CustomBackground.mPriceTextColor);
        }
        else {

            if(mIsGrid){

                holder.mPrice.setVisibility(View.INVISIBLE);
            }else{

                holder.mPrice.setVisibility(View.GONE);
            }

        }

        if(mLayoutType!=1){
            // Layout 1 holders never look up the short description view, so it is null there; this
            // guard keeps the HTML-stripped description to layouts 2 to 4.
            CustomBackground.setTextPropertyWithColor(holder.mShortDescription,Html.fromHtml(productslistMains.get(position).getDescription()).toString(), productlistViewPagerActivity.proximanovaAltRegular, CustomBackground.mBlackColor);

        }

        Double finalPrice;
        // A missing or empty final price counts as 0.0, which later fails the finalPrice > 0 test
        // and so shows the plain price.
        if (productslistMains.get(position).getFinalPrice() == null || productslistMains.get(position).getFinalPrice().equals("")) {
            finalPrice = 0.0;
        } else {
            finalPrice = Double.parseDouble(productslistMains.get(position).getFinalPrice());
        }

        // A sale shows only when the final price is positive and below the regular price. Example:
        // price 100 and final price "80" give a struck-through grey 100 in the special-price view
        // and a bold 80 as the main price; a final price of "100" or "0" takes the else branch and
        // shows 100 alone.
        if (finalPrice > 0 && finalPrice < productslistMains.get(position).getPrice()) {
            // The strike-through flag is ORed onto the existing paint flags, so other flags
            // already on the view are kept.
            holder.mSpecialPrice.setPaintFlags(holder.mSpecialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            CustomBackground.setTextPropertyWithColor(holder.mSpecialPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistViewPagerActivity.robotoRegular, CustomBackground.mNormalGray);
            holder.mSpecialPrice.setVisibility(View.VISIBLE);

            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", finalPrice)), productlistViewPagerActivity.robotoBold, CustomBackground.mPriceTextColor);
        } else {

            // Hiding the special-price view here clears it from recycled holders that last showed
            // a sale.
            holder.mSpecialPrice.setVisibility(View.GONE);
            CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", productslistMains.get(position).getPrice())), productlistViewPagerActivity.robotoBold, CustomBackground.mPriceTextColor);
        }

        //Checking Whislist
        try {
            // A row is hearted when the local wishlist store holds its SKU; any exception from the
            // lookup falls back to the grey heart.
            if (wishListService.checkWishListItem(productslistMains.get(position).getSku())) {
                holder.mWishlistImage.setImageResource(R.drawable.ic_wish_red_new);
            } else {
                holder.mWishlistImage.setImageResource(R.drawable.ic_wish_grey_new);
            }
        } catch (Exception e) {
            holder.mWishlistImage.setImageResource(R.drawable.ic_wish_grey_new);
            e.printStackTrace();
        }

        // The image path is the media base URL plus the product's relative image URL, and the
        // placeholder shows until Picasso delivers the image.
        Picasso.with(mContext).load(AppConstants.mMediaUrl + productslistMains.get(position).getImageUrl()).placeholder(R.drawable.place_holder).into(holder.mProductImage);

    // Stock fading applies only to non-configurable products and only when salable_quantity is
    // "1"; such a product needs both stock quantity and stock status above zero to show at full
    // opacity, otherwise it fades to 0.2 and shows the out-of-stock label. Every other case resets
    // full opacity and hides the label, so a reused holder loses an earlier fade.
    if(! productslistMains.get(position).getTypeId().equalsIgnoreCase("configurable")&& SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")){
        if (productslistMains.get(position).getCustomStockQty() > 0  && productslistMains.get(position).getCustomStockStatus() > 0) {
            holder.mProductImage.setAlpha(1f);
            holder.mOutOfStock.setVisibility(View.GONE);
        } else {
            holder.mProductImage.setAlpha(0.2f);
            holder.mOutOfStock.setVisibility(View.VISIBLE);
        }

    }else{
        holder.mProductImage.setAlpha(1f);
        holder.mOutOfStock.setVisibility(View.GONE);
    }

        sku.add(productslistMains.get(position).getSku());

        //List Main Layout Click Action
        holder.mListMainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the preference check, so every product_detail_layout
                // value leaves a usable intent to start.
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                // "product_detail_layout" selects one of five detail screens. A value outside "1"
                // to "5" opens the first.
                if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                }else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                }else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                }
                // Normally the product's own SKU, name and category id go into the extras; with an
                // empty product list, the fallback takes the SKU from the bind-time sku list, the
                // name from the row's text and the category id "empty".
                if(productslistMains.size() != 0) {
                    ProductsDetail productDetail = productslistMains.get(position);
                    intent.putExtra("sku", productDetail.getSku());
                    intent.putExtra("name", productDetail.getName());
                    intent.putExtra("categoryId", productDetail.getCategoryId());
                }
                else {
                    intent.putExtra("sku", sku.get(position));
                    intent.putExtra("name", holder.mProductName.getText());
                    intent.putExtra("categoryId", "empty");
                }
                // mContext is an activity, guaranteed by the cast in onCreateViewHolder, so
                // startActivity needs no new-task flag.
                mContext.startActivity(intent);

            }
        });

        // Layout 2 has a single add-to-cart icon and no quantity stepper; each tap either opens
        // details or adds one step through addTocartMethod.
        if (mLayoutType == 2) {

            holder.mAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Configurable products and those with checkoption "1" open the detail screen,
                    // with the same extras as a row tap, instead of adding to the cart.
                    if ((productslistMains.get(position).getTypeId().equals("configurable"))||(productslistMains.get(position).getcheckoption().equals("1"))) {
                        Intent intent = new Intent(mContext, ProductdetailActivity.class);

                        if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }
                        if(productslistMains.size() != 0) {
                            ProductsDetail productDetail = productslistMains.get(position);
                            intent.putExtra("sku", productDetail.getSku());
                            intent.putExtra("name", productDetail.getName());
                            intent.putExtra("categoryId", productDetail.getCategoryId());
                        }
                        else {
                            intent.putExtra("sku", sku.get(position));
                            intent.putExtra("name", holder.mProductName.getText());
                            intent.putExtra("categoryId", "empty");
                        }
                        mContext.startActivity(intent);

                    } else {
                        // salable_quantity sets the stock gate: "1" adds only when stock quantity
                        // and status are both above zero, "0" adds without a stock check, and any
                        // other value, empty included, shows the out-of-stock message.
                        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
                            if (productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                                addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                            }
                            else{
                                productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext,AppConstants.outOfStockText));
                            }
                        } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else {
                            productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext,AppConstants.outOfStockText));
                        }
                    }
                }
            });

        } else if (mLayoutType == 3) {

            // Layout 3 adds a seller name, veg label, discount badge, a variant spinner and a
            // quantity stepper fed from local cart records.
            checkSeller(position,holder.mSellerNameText);
            // Veg and non-veg label
            checkVegNvLabel(position, holder.mVegLabel);
            // Discount label
            showDiscount(position, holder.mDiscountLabel);
            // A fresh list per bind keeps one product's variants out of another row's spinner.
            attributeList = new ArrayList<>();

            // Build the attribute spinner from the configurable options
            if (productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0)
            {
                try {

                    // Only the first option set is read, and its values array yields one spinner
                    // entry per variant. Example:
                    // [{"values":[{"extension_attributes":{"value_label":"1
                    // kg","value_sku":"A-1","actual_price":"120","value_price":"100"}}]}] gives
                    // one entry labelled 1 kg with value A-1, price 120, offer price 100 and an
                    // empty image.
                    JSONArray valueArray = new JSONArray(productslistMains.get(position).getOptions());
                    JSONObject valueObject = valueArray.getJSONObject(0);
                    valueArray = valueObject.getJSONArray("values");
                    for (int i = 0; i < valueArray.length(); i++) {
                        valueObject = valueArray.getJSONObject(i);
                        AttributeValue attributeValue = new AttributeValue();
                        // value_label and value_sku are required: a value missing either throws,
                        // which ends the loop and keeps the entries read so far.
                        JSONObject subObject = valueObject.getJSONObject("extension_attributes");
                        attributeValue.setLabel(subObject.getString("value_label"));
                        attributeValue.setValue(subObject.getString("value_sku"));
                        // Missing prices default to "0", so the spinner listener's
                        // Double.parseDouble gets a number, and an offer of "0" counts there as no
                        // offer.
                        if (subObject.has("actual_price")) {
                            attributeValue.setPricevalue(subObject.getString("actual_price"));
                        } else {
                            attributeValue.setPricevalue("0");
                        }
                        if (subObject.has("value_price")) {
                            attributeValue.setOfferPricevalue(subObject.getString("value_price"));
                        } else {
                            attributeValue.setOfferPricevalue("0");
                        }
                        String attributeImage = "";
                        // Only the first image of a variant is used; with none, the image stays
                        // empty and the spinner listener keeps the product's main image.
                        if (subObject.has("simple_product_image")) {
                            JSONArray imageArray = subObject.getJSONArray("simple_product_image");
                            if (imageArray.length() > 0) {
                                JSONObject imageObj = imageArray.getJSONObject(0);
                                attributeImage = imageObj.getString("file");
                            }
                        }
                        attributeValue.setImage(attributeImage);
                        attributeList.add(attributeValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Options that don't parse count as none, so a tap opens the detail screen.
                    productslistMains.get(position).setOptions("");
                }
                // The frame is shown and the adapter set even after a parse error, with whatever
                // entries were read before the error.
                holder.mAttributeLayout1.setVisibility(View.VISIBLE);
                // Stored on the product so the listeners reach the variants through
                // productslistMains, not through the attributeList field that a later bind
                // replaces.
                productslistMains.get(position).setProductAttributeList(attributeList);
                AttributesDropdownAdapter attributesDropdownAdapter = new AttributesDropdownAdapter(mContext, R.layout.spinner_layout, productslistMains.get(position).getProductAttributeList());
                holder.mAttributeSpinner1.setAdapter(attributesDropdownAdapter);
            } else {
                // Without options, grid rows pair positions 2k and 2k+1: the frame is GONE when
                // the partner also has no options and INVISIBLE when the partner has some, so both
                // cards keep the same height. Example: position 4 without options beside position
                // 5 with options gets INVISIBLE. An even last position with no partner, and every
                // list row, gets GONE.
                if (this.mIsGrid) {
                    if (position % 2 == 0) {
                        int newPositionVal = position + 1;
                        if (newPositionVal <= productslistMains.size() - 1) {
                            if (productslistMains.get(newPositionVal).getOptions() == null || productslistMains.get(newPositionVal).getOptions().equals("")) {
                                holder.mAttributeLayout1.setVisibility(View.GONE);
                            } else {
                                holder.mAttributeLayout1.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.mAttributeLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        if (position == 0) {
                            holder.mAttributeLayout1.setVisibility(View.GONE);
                        } else {
                            if (productslistMains.get(position - 1).getOptions() == null || productslistMains.get(position - 1).getOptions().equals("")) {
                                holder.mAttributeLayout1.setVisibility(View.GONE);
                            } else {
                                holder.mAttributeLayout1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    holder.mAttributeLayout1.setVisibility(View.GONE);
                }
            }

            // Fonts, white text colour and button backgrounds are reapplied on every bind, so a
            // recycled holder always shows layout 3's styling.
            holder.mQuantityNumber.setTypeface(productlistViewPagerActivity.robotoLight);
            holder.mShortDescription.setTypeface(productlistViewPagerActivity.robotoRegular);
            holder.mAddToCartText.setTypeface(productlistViewPagerActivity.robotoLight);

            CustomBackground.setCartButtonBackgroundnew(holder.mCartAddLayout);
            CustomBackground.setCartButtonBackgroundnew(holder.mQuantityLayout);

            holder.mQuantityNumber.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setText(AppConstants.getTextString(mContext,AppConstants.addText));
            holder.mAddToCartText.setAllCaps(true);
            try {
                // A SKU with a non-empty quantity record is already in the cart: the add button
                // hides and the stepper shows the stored amount. Without a record the add button
                // shows instead.
                if(quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()) != null && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).equals("0"))
                {
                    quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                    // The product's quantity is set from the first record, using changeQtyType's
                    // integer when it is 0 or more and the raw stored quantity otherwise; the
                    // stepper listeners later read this value back as their starting count.
                    productslistMains.get(position).setQuantity(AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) > -1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()):quantityUpdateModels.get(0).getQuantity());
                    holder.mCartAddLayout.setVisibility(View.GONE);
                    holder.mQuantityLayout.setVisibility(View.VISIBLE);
                    // The kg label is appended only when weight selling is on and the product has
                    // a max kg, so items sold by the piece show a bare number.
                    if(!AppConstants.isweightEnable(mContext) || productslistMains.get(position).getMaxKg() == null || productslistMains.get(position).getMaxKg().equals(""))
                        holder.mQuantityNumber.setText(AppConstants.changeQtyType(productslistMains.get(position).getQuantity())>-1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity())+"":productslistMains.get(position).getQuantity()+"");
                    else
                        holder.mQuantityNumber.setText(AppConstants.changeQtyType(productslistMains.get(position).getQuantity())>-1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity())+"" +" "+AppConstants.getTextString(mContext, AppConstants.kgLabel) : productslistMains.get(position).getQuantity() + " "+AppConstants.getTextString(mContext,AppConstants.kgLabel));
                    }
                else
                {
                    holder.mCartAddLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityLayout.setVisibility(View.GONE);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Each selection re-derives the row from the chosen variant: its own cart record picks
            // add button or stepper, its image replaces the product image when present, and its
            // prices replace the displayed ones.
            holder.mAttributeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (productslistMains.get(position).getProductAttributeList() != null && productslistMains.get(position).getProductAttributeList().size() > 0) {

                        try {
                            // Variant records are looked up by the variant SKU held in the
                            // attribute value, so each variant has its own cart quantity.
                            if (quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(pos).getValue()) != null&& !quantityUpdateService.retrieveBySKU(mContext,productslistMains.get(position).getProductAttributeList().get(pos).getValue()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(pos).getValue()).equals("0")) {
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(pos).getValue());
                                productslistMains.get(position).setQuantity(AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) > -1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity()) : quantityUpdateModels.get(0).getQuantity());
                                holder.mCartAddLayout.setVisibility(View.GONE);
                                holder.mQuantityLayout.setVisibility(View.VISIBLE);
                                holder.mQuantityNumber.setText(AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) > -1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity()) + "" : productslistMains.get(position).getQuantity() + "");
                            } else {
                                holder.mCartAddLayout.setVisibility(View.VISIBLE);
                                holder.mQuantityLayout.setVisibility(View.GONE);
                            }
                            // Parsing stores an empty string for a variant without an image, so
                            // this check then skips the reload and the current image stays.
                            if (productslistMains.get(position).getProductAttributeList().get(pos).getImage().trim().length() > 0) {
                                Picasso.with(mContext).load(AppConstants.mMediaUrl + productslistMains.get(position).getProductAttributeList().get(pos).getImage()).placeholder(R.drawable.place_holder).into(holder.mProductImage);
                            }
                            // The actual price is converted with the current currency rate.
                            // Example: actual price "120" and rate 1.5 give itemPrice "180.0".
                            String itemPrice = "" + Double.parseDouble(productslistMains.get(position).getProductAttributeList().get(pos).getPricevalue()) * AppConstants.getCurrentCurrencyrate(mContext);

                            // An offer shows when the offer value is non-empty, not "0" and
                            // differs from the converted price; the offer value is compared and
                            // shown without the rate. Example at rate 1 with mPriceFormat 2: price
                            // 120 and offer "100" show a struck grey 120.00 and a bold 100.00,
                            // while an offer of "120" or "0" shows only 120.00.
                            if ((productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue() != null && productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue().trim().length() > 0 && !productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue().equals("0")) && Double.parseDouble(itemPrice) != Double.parseDouble(productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue())) {

                                holder.mSpecialPrice.setPaintFlags(holder.mSpecialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                // A converted price of zero hides the struck-through old price,
                                // while the offer still shows as the main price.
                                if( Double.parseDouble(itemPrice)!=0)
                                    holder.mSpecialPrice.setVisibility(View.VISIBLE);
                                else
                                    holder.mSpecialPrice.setVisibility(View.GONE);


                                CustomBackground.setTextPropertyWithColor(holder.mSpecialPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(itemPrice))), productlistViewPagerActivity.robotoRegular, CustomBackground.mNormalGray);
                                CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble((productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue() != null && productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue().trim().length() > 0) ? productslistMains.get(position).getProductAttributeList().get(pos).getOfferPricevalue() : "0") )), productlistViewPagerActivity.robotoBold, CustomBackground.mPriceTextColor);

                            } else {

                                holder.mSpecialPrice.setVisibility(View.GONE);
                                CustomBackground.setTextPropertyWithColor(holder.mPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Double.parseDouble(itemPrice))), productlistViewPagerActivity.robotoBold, CustomBackground.mPriceTextColor);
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

            // The stepper icons are made visible on every bind; whether the cart button or the
            // stepper appears was decided by the cart lookup above.
            holder.mAddToCartLayout.setVisibility(View.VISIBLE);
            holder.mQuantityMinus.setVisibility(View.VISIBLE);
            holder.mQuantityPlus.setVisibility(View.VISIBLE);

            // Both attribute frames get the spinner frame styling, while only the first receives a
            // spinner adapter in this method.
            CustomBackground.setSpinnerFrameProperties(holder.mAttributeLayout1);
            CustomBackground.setSpinnerFrameProperties(holder.mAttributeLayout2);

            // Shared by this bind's plus and minus listeners; both reload it from the product's
            // quantity at the start of every tap, so its initial 1 is never read.
            final double[] finalMCount = {1};
            holder.mQuantityPlus.setTag(Integer.valueOf(position));
            holder.mQuantityPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from the product's quantity keeps the count in step with changes
                    // made by the minus button, the cart button or a rebind.
                    finalMCount[0] = productslistMains.get(position).getQuantity();
                    // The weight path applies when weight selling is on and a simple product has a
                    // kg interval, a maximum kg and a maximum gram. Otherwise the quantity goes up by
                    // one unit.
                    if(AppConstants.isweightEnable(mContext) && productslistMains.get(position).getTypeId().equals("simple") && productslistMains.get(position).getKgInterval() != null && !productslistMains.get(position).getKgInterval().equals("") && !productslistMains.get(position).getMaxKg().equals("") && !productslistMains.get(position).getMaxgm().equals(""))
                    {
                        // The upper limit combines both fields in kilograms. Example: max kg "2"
                        // and max gram "500" give 2.5; a current quantity of 2.25 is below it and
                        // adds one gram interval through addTocartMethod, while 2.5 shows the
                        // maximum-reached toast.
                        double maxKg = Double.parseDouble(productslistMains.get(position).getMaxKg())+Double.parseDouble(productslistMains.get(position).getMaxgm())/1000;
                        if(finalMCount[0] < maxKg)
                        {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        }
                        else{
                            Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMaxQtyText), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // By the piece, the product's quantity is raised by one locally before the
                        // cart call, and addTocartMethod sends the step to the fragment.
                        finalMCount[0] += 1;
                        productslistMains.get(position).setQuantity(finalMCount[0]);

                        // Configurable products with options add the variant picked in the
                        // spinner, using its SKU from the attribute list; everything else adds the
                        // product SKU.
                        if ((productslistMains.get(position).getTypeId().equals("configurable")) && (productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0)) {
                            addTocartMethod(productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue(), productslistMains.get(position));
                        } else {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        }
                    }
                }
            });
            holder.mQuantityMinus.setTag(Integer.valueOf(position));
            holder.mQuantityMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                      finalMCount[0] = productslistMains.get(position).getQuantity();

                    // The weight path mirrors the plus button, but it uses the minimum kg and gram
                    // and steps down by one gram interval.
                    if(AppConstants.isweightEnable(mContext) && productslistMains.get(position).getTypeId().equals("simple") && productslistMains.get(position).getGmInterval() != null && !productslistMains.get(position).getGmInterval().equals("") && !productslistMains.get(position).getMinKg().equals("") && !productslistMains.get(position).getMingm().equals(""))
                    {
                    double minKg = Double.parseDouble(productslistMains.get(position).getMinKg())+Double.parseDouble(productslistMains.get(position).getMingm())/1000;
                    // Without a positive minimum weight, one gram interval is the lower limit
                    if(!(minKg > 0))
                        minKg = Double.parseDouble(productslistMains.get(position).getGmInterval())/1000;
                    // Example: min kg "0" and min gram "0" give 0, and with a gram interval of
                    // "200" the limit becomes 0.2. A quantity of 1.0 is above it and becomes 0.8;
                    // a quantity of 0.2 shows the minimum-reached toast.
                    if(finalMCount[0]> minKg)
                    {
                        // The product's own quantity is not changed here; the reduced weight goes
                        // only to the fragment.
                        finalMCount[0] -= Double.parseDouble(productslistMains.get(position).getGmInterval())/1000;

                        // The item id comes from this row's own cart line.
                        try {
                            quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                            // removeCartItemWeight is given the reduced quantity, not the size of
                            // the step.
                            mListFragment.removeCartItemWeight(quantityUpdateModels.get(0).getItem_id(), finalMCount[0]);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMinQtyText), Toast.LENGTH_SHORT).show();
                    }
                    }
                    else{
                        try {
                            // The record is looked up by the selected variant SKU for configurable
                            // products with options and by the product SKU otherwise, matching the
                            // SKU that the plus button adds.
                            if(productslistMains.get(position).getTypeId().equals("configurable")&&(productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0)){
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue());
                            }
                            else{
                                quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                            }
                            // get(0) on an empty record list throws IndexOutOfBoundsException,
                            // which the catch below absorbs, so a tap with no cart line does
                            // nothing.
                            int[] itemIds = {quantityUpdateModels.get(0).getItem_id()};

                            // Example: quantity 3 becomes 2 and the fragment sets the line to 2.
                            // Quantity 1 becomes 0, which deletes the line instead, and the
                            // counter and product quantity are put back to 1 rather than left at
                            // 0.
                            if (finalMCount[0] != 0) {
                                finalMCount[0] -= 1;
                                if (finalMCount[0] == 0) {
                                    finalMCount[0] += 1;
                                    productlistViewPagerActivity.iOSProgressShow();
                                    productslistMains.get(position).setQuantity(finalMCount[0]);
                                    mListFragment.deleteCartItems(quantityUpdateModels.get(0).getItem_id());
                                } else {
                                    productlistViewPagerActivity.iOSProgressShow();
                                    productslistMains.get(position).setQuantity(finalMCount[0]);
                                    // The int cast drops any fraction, so 2.5 stepped down to 1.5
                                    // is sent as 1.
                                    mListFragment.removeCartItem(itemIds[0], (int) finalMCount[0]);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // The cart button leads to one of four outcomes: the weight dialog, the detail screen,
            // a first variant add, or a stock-gated product add.
            holder.mCartAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Weight-sold simple products with a max kg open the fragment's weight dialog,
                    // passing the SKU and all six weight bounds and intervals, instead of adding a
                    // fixed amount.
                    if((AppConstants.isweightEnable(mContext))&&(productslistMains.get(position).getTypeId().equals("simple"))&&(!productslistMains.get(position).getMaxKg().equals("")))
                    {
                        mListFragment.showWeightAttributedialog(productslistMains.get(position).getSku(),productslistMains.get(position).getMaxKg(),productslistMains.get(position).getMinKg(),productslistMains.get(position).getKgInterval(),productslistMains.get(position).getMaxgm(),productslistMains.get(position).getMingm(),productslistMains.get(position).getGmInterval());

                    }
                    else {
                        // In Java && binds tighter than ||, so this reads as a configurable
                        // product without options, or a simple product with checkoption "1"; both
                        // open the detail screen.
                        if ((productslistMains.get(position).getTypeId().equals("configurable") && (productslistMains.get(position).getOptions() == null || productslistMains.get(position).getOptions().equals(""))) || (productslistMains.get(position).getTypeId().equals("simple")) && (productslistMains.get(position).getcheckoption().equals("1"))) {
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
                                ProductsDetail productDetail = productslistMains.get(position);
                                intent.putExtra("sku", productDetail.getSku());
                                intent.putExtra("name", productDetail.getName());
                                intent.putExtra("categoryId", productDetail.getCategoryId());
                            } else {
                                intent.putExtra("sku", sku.get(position));
                                intent.putExtra("name", holder.mProductName.getText());
                                intent.putExtra("categoryId", "empty");
                            }
                            mContext.startActivity(intent);

                        } else if (productslistMains.get(position).getTypeId().equals("configurable") && (productslistMains.get(position).getOptions() != null && productslistMains.get(position).getOptions().trim().length() > 0)) {
                            // A configurable product with options switches to the stepper at once,
                            // showing 1, and adds the spinner's selected variant without waiting
                            // for the cart reply.
                            holder.mCartAddLayout.setVisibility(View.GONE);
                            holder.mQuantityLayout.setVisibility(View.VISIBLE);
                            productslistMains.get(position).setQuantity(1.0);
                            holder.mQuantityNumber.setText(AppConstants.changeQtyType(productslistMains.get(position).getQuantity())>-1 ? AppConstants.changeQtyType(productslistMains.get(position).getQuantity())+"":productslistMains.get(position).getQuantity()+"");
                            addTocartMethod(productslistMains.get(position).getProductAttributeList().get(holder.mAttributeSpinner1.getSelectedItemPosition()).getValue(),productslistMains.get(position));
                        }
                        else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
                            if (productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {
                                productslistMains.get(position).setQuantity(1.0);
                                addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                            } else
                                productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                        } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {
                            addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                        } else
                            productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                    }
                }
            });

        }
        else if (mLayoutType == 4) {

            // Layout 4 has a seller name and discount badge but no variants, and its stepper has
            // no weight path; its count is an int array per row.
            checkSeller(position,holder.mSellerNameText);

            // Discount label
            showDiscount(position, holder.mDiscountLabel);

            holder.mQuantityNumber.setTypeface(productlistViewPagerActivity.robotoLight);
            holder.mShortDescription.setTypeface(productlistViewPagerActivity.proximanovaAltRegular);
            holder.mAddToCartText.setTypeface(productlistViewPagerActivity.robotoLight);

            holder.mAddToCartText.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            holder.mAddToCartText.setText(AppConstants.getTextString(mContext, AppConstants.addCartText));
            holder.mAddToCartText.setAllCaps(true);

            CustomBackground.setRoundButtonBackground(holder.mQuantityNumber);
            CustomBackground.setRoundButtonBackground1(holder.mQuantityMinusText);
            CustomBackground.setRoundButtonBackground1(holder.mQuantityPlusText);
            holder.mQuantityNumber.setTextColor(Color.parseColor(CustomBackground.mWhiteColor));
            try
            {
                // Layout 4 keeps its count as an int, read with changeQtyType as the other lists do.
                if(quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()) != null && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).isEmpty() && !quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku()).equals("0"))
                {
                    quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                    // The stored quantity goes through changeQtyType into the int counter the
                    // stepper listeners share; the label falls back to the raw quantity when
                    // changeQtyType gives a negative value.
                    mCount = new int[]{AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity())};
                    holder.mCartAddLayout.setVisibility(View.GONE);
                    holder.mQuantityLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityNumber.setText(AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity())>-1 ? AppConstants.changeQtyType(quantityUpdateModels.get(0).getQuantity())+"":quantityUpdateModels.get(0).getQuantity()+"");
                }
                else
                {
                    holder.mCartAddLayout.setVisibility(View.VISIBLE);
                    holder.mQuantityLayout.setVisibility(View.GONE);
                    // With no cart line the counter starts at 1 and the label reads 1, though the
                    // stepper stays hidden until an add.
                    mCount = new int[]{1};
                    holder.mQuantityNumber.setText("1");
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            holder.mAddToCartLayout.setVisibility(View.VISIBLE);
            holder.mQuantityMinusText.setVisibility(View.VISIBLE);
            holder.mQuantityPlusText.setVisibility(View.VISIBLE);

            CustomBackground.setCartButtonBackground(holder.mCartAddLayout);

            // finalMCount aliases the array just assigned to mCount, so this row's plus and minus
            // listeners share one counter, and the next bind's new array leaves it untouched.
            final int[] finalMCount = mCount;
            holder.mQuantityPlusText.setTag(Integer.valueOf(position));
            holder.mQuantityPlusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus raises the local counter first; addTocartMethod then adds one unit, or
                    // one gram interval when weight selling applies to the product.
                    finalMCount[0] += 1;
                    mQuantityCount = finalMCount[0];
                    addTocartMethod(productslistMains.get(position).getSku(), productslistMains.get(position));
                }
            });
            holder.mQuantityMinusText.setTag(Integer.valueOf(position));
            holder.mQuantityMinusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The progress indicator shows before the cart lookup, so it appears even
                        // when the lookup throws.
                        productlistViewPagerActivity.iOSProgressShow();

                        quantityUpdateModels = quantityUpdateService.retrieveBySKU(mContext, productslistMains.get(position).getSku());
                        int[] itemIds = {quantityUpdateModels.get(0).getItem_id()};

                        // Example: a counter of 3 becomes 2 and the fragment sets the line to 2; a
                        // counter of 1 becomes 0, which deletes the line and puts the counter back
                        // to 1.
                        if (finalMCount[0] != 0) {
                            finalMCount[0] -= 1;
                            if (finalMCount[0] == 0) {
                                finalMCount[0] += 1;
                                mListFragment.deleteCartItems(quantityUpdateModels.get(0).getItem_id());
                            } else {
                                productlistViewPagerActivity.iOSProgressShow();
                                mListFragment.removeCartItem(itemIds[0], finalMCount[0]);

                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.mCartAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Configurable products, or those with checkoption "1", open the detail
                    // screen, since layout 4 has no spinner to pick a variant from.
                    if ((productslistMains.get(position).getTypeId().equals("configurable"))||(productslistMains.get(position).getcheckoption().equals("1"))) {
                        Intent intent = new Intent(mContext, ProductdetailActivity.class);

                        if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                            intent = new Intent(mContext, ProductdetailActivity.class);
                        }
                        if(productslistMains.size() != 0) {
                            ProductsDetail productDetail = productslistMains.get(position);
                            intent.putExtra("sku", productDetail.getSku());
                            intent.putExtra("name", productDetail.getName());
                            intent.putExtra("categoryId", productDetail.getCategoryId());
                        }
                        else {
                            intent.putExtra("sku", sku.get(position));
                            intent.putExtra("name", holder.mProductName.getText());
                            intent.putExtra("categoryId", "empty");
                        }
                        mContext.startActivity(intent);

                    } else {

                        // The same salable_quantity stock gate as layout 2 applies before the
                        // product SKU is added.
                        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
                            if (productslistMains.get(position).getCustomStockQty() > 0 && productslistMains.get(position).getCustomStockStatus() > 0) {

                                addTocartMethod(productslistMains.get(position).getSku(),productslistMains.get(position));

                            } else
                                 productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
                        } else if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("0")) {

                                addTocartMethod(productslistMains.get(position).getSku(),productslistMains.get(position));

                        } else
                            productlistViewPagerActivity.snackBar(AppConstants.getTextString(mContext, AppConstants.outOfStockText));

                    }

                }
            });
        }

        // Wishlist taps need a customer token. The value "empty" means no login, which sets
        // inner_login and sends the user to AccountActivity.
        holder.mWishlistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty")) {

                    try {
                        // The local store decides the action: an absent SKU is added, and a
                        // present one is removed by its stored item id. A present SKU whose item
                        // id lookup returns null does nothing and shows no progress.
                        if (!wishListService.checkWishListItem(productslistMains.get(position).getSku())) {
                            productlistViewPagerActivity.iOSProgressShow();
                            mListFragment.addWishlist(productslistMains.get(position).getSku());
                        } else {
                            String itemId = wishListService.retrieveSingleItemId(productslistMains.get(position).getSku());
                            if (itemId != null) {
                                productlistViewPagerActivity.iOSProgressShow();
                                mListFragment.removeWishlist(itemId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SharedPreference.getInstance().saveBoolean(mContext, "inner_login", true);
                    Intent intent = new Intent(mContext, AccountActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });

    }

    /**
     * Shows progress, records the product image for the cart once per product name, then asks the
     * fragment to add one step of the given SKU. The sku argument may be a variant SKU while the
     * image record is keyed by baseString of the product name, so all variants of one product
     * share the first image stored.
     */
    private void addTocartMethod(String sku, ProductsDetail product) {
        List<CartImageModel> cartImageModels = new ArrayList<>();
        productlistViewPagerActivity.iOSProgressShow();
        CartImageModel cartImageModel = new CartImageModel();
        cartImageModel.setProductId(AppConstants.baseString(product.getName()));
        cartImageModel.setSku(sku);
        cartImageModel.setUrl(AppConstants.mMediaUrl+product.getImageUrl());
        cartImageModels.add(cartImageModel);

        try {
            String imageName = cartImageService.retrieveImageByName(AppConstants.baseString(product.getName()));

            // An image is inserted only when nothing, or only blank text, is stored under that
            // key, so repeated adds write it once.
            if(imageName == null || imageName.trim().length() == 0){
                cartImageService.insertCartImages(cartImageModels);
            }
        }
        catch (Exception e) {
            // Image errors are swallowed so that the cart add below still runs.
            e.printStackTrace();
        }

        // With weight selling on and a max kg and gram interval set, one gram interval is added in
        // kilograms. For example, "250" gives 0.25. Otherwise one unit is added.
        if(AppConstants.isweightEnable(mContext)) {
            // equals is called on both getter results, so with weight selling on, max kg and gram
            // interval must be non-null.
            if(!product.getMaxKg().equals("") && !product.getGmInterval().equals("")) {
                mListFragment.addtoCartWeight(sku, Double.parseDouble(product.getGmInterval()) / 1000.0);
            }else{

                mListFragment.addtoCart(sku, 1);
            }

        }else{
            mListFragment.addtoCart(sku, 1);
        }

    }


    /**
     * Counts the live list, so the row count follows the caller's list after each notify.
     */
    @Override
    public int getItemCount() {
        return this.productslistMains.size();
    }

    /**
     * Finds the views common to every layout, then the extra ones for layouts 2, 3 and 4. Views a
     * layout lacks stay null, and onBindViewHolder touches them only under the matching layout
     * type.
     */
    public class ProductListViewHolder extends RecyclerViewHolders {
        public ImageView mProductImage, mWishlistImage, mAddToCart, mProductLabel1, mProductLabel2, mProductLabel3, mProductLabel4, mSpinnerImage, mQuantityMinus, mQuantityPlus;
        public PlaceholderTextView mProductName, mPrice, mSpecialPrice, mShortDescription,mOutOfStock, mAddToCartText, mQuantityNumber, mSellerNameText, mDiscountLabel,mQuantityMinusText,mQuantityPlusText;
        public View mWishListView;
        public RelativeLayout mListMainlayout, mAddToCartLayout;
        public RecyclerView mAttributeList;
        public FrameLayout mAttributeLayout1, mAttributeLayout2;
        public Spinner mAttributeSpinner1, mAttributeSpinner2;
        private LinearLayout mQuantityLayout,mCartAddLayout,mAttributeLayout;
        private ImageView mVegLabel;

        public ProductListViewHolder(View itemView) {
            super(itemView);

            mProductImage = itemView.findViewById(R.id.product_image);
            mProductName = itemView.findViewById(R.id.product_name);
            mPrice = itemView.findViewById(R.id.price);
            mSpecialPrice = itemView.findViewById(R.id.spl_price);
            mWishlistImage = itemView.findViewById(R.id.wishlist_image);
            mOutOfStock = itemView.findViewById(R.id.out_of_stock);
            mListMainlayout = itemView.findViewById(R.id.main_layout);

             // mLayoutType is the outer adapter's field, read once when the holder is built.
             if (mLayoutType == 2) {
                mShortDescription = itemView.findViewById(R.id.product_short_description);
                mAddToCart = itemView.findViewById(R.id.add_to_cart);
                mProductLabel1 = itemView.findViewById(R.id.product_label_first);
                mProductLabel2 = itemView.findViewById(R.id.product_label_second);
                mProductLabel3 = itemView.findViewById(R.id.product_label_third);
                mProductLabel4 = itemView.findViewById(R.id.product_label_four);
                mWishListView = itemView.findViewById(R.id.wishlist_line);
            }
            else if (mLayoutType == 3) {
                // Layout 3 uses image-view plus and minus buttons, the attribute frames and
                // spinners and the veg label; layout 4 below uses text plus and minus buttons and
                // has no attribute frames, spinners or veg view.
                mAddToCartText = itemView.findViewById(R.id.add_to_cart_text);
                mShortDescription = itemView.findViewById(R.id.product_short_description);
                mQuantityMinus = itemView.findViewById(R.id.quantity_minus);
                mQuantityPlus = itemView.findViewById(R.id.quantity_plus);
                mQuantityNumber = itemView.findViewById(R.id.quantity_text);
                mAddToCart = itemView.findViewById(R.id.add_to_cart);
                mQuantityLayout = itemView.findViewById(R.id.quantity_layout);
                mAddToCartLayout = itemView.findViewById(R.id.addToCart_layout);
                mCartAddLayout = itemView.findViewById(R.id.cart_layout);
                mAttributeLayout = itemView.findViewById(R.id.attributes_layout);
                mAttributeList = itemView.findViewById(R.id.attributes_list);
                mAttributeLayout1 = itemView.findViewById(R.id.attribute1_layout);
                mAttributeLayout2 = itemView.findViewById(R.id.attribute2_layout);
                mAttributeSpinner1 = itemView.findViewById(R.id.attribute1_spinner);
                mAttributeSpinner2 = itemView.findViewById(R.id.attribute2_spinner);
                mSellerNameText = itemView.findViewById(R.id.seller_name);
                mDiscountLabel = itemView.findViewById(R.id.discount_label);
                mVegLabel = itemView.findViewById(R.id.veg_nv_label);
            }else if (mLayoutType == 4) {
                mAddToCartText = itemView.findViewById(R.id.add_to_cart_text);
                mShortDescription = itemView.findViewById(R.id.product_short_description);
                mQuantityMinusText = itemView.findViewById(R.id.quantity_minus_text);
                mQuantityPlusText = itemView.findViewById(R.id.quantity_plus_text);
                mQuantityNumber = itemView.findViewById(R.id.quantity_text);
                mAddToCart = itemView.findViewById(R.id.add_to_cart);
                mQuantityLayout = itemView.findViewById(R.id.quantity_layout);
                mAddToCartLayout = itemView.findViewById(R.id.addToCart_layout);
                mCartAddLayout = itemView.findViewById(R.id.cart_layout);
                mAttributeLayout = itemView.findViewById(R.id.attributes_layout);
                mAttributeList = itemView.findViewById(R.id.attributes_list);
                mSellerNameText = itemView.findViewById(R.id.seller_name);
                mDiscountLabel = itemView.findViewById(R.id.discount_label);
            }



        }

    }

    /**
     * Hides the badge first so a recycled holder loses an earlier badge, then shows it only when
     * is_discount_label is on and the product has a label. Example: label "20%" shows 20% on one
     * line and the off text on the next.
     */
    private void showDiscount(int position, PlaceholderTextView mDiscountLabel) {
        mDiscountLabel.setVisibility(View.GONE);
        CustomBackground.setDiscountCircle(mDiscountLabel, productlistViewPagerActivity.robotoMedium);

        if (SharedPreference.getInstance().getBoolean(mContext, "is_discount_label")) {
            if (!productslistMains.get(position).getDiscountLabel().equals("")) {
                mDiscountLabel.setVisibility(View.VISIBLE);
                mDiscountLabel.setText(productslistMains.get(position).getDiscountLabel() + "\n" + AppConstants.getTextString(mContext, AppConstants.offText));
            }
        }
    }
    /**
     * Always sets the text to the seller caption, a colon and the seller name, then sets
     * visibility. With market_place off it is GONE, and in list mode it shows only for a non-empty
     * name. In grid mode a non-empty name shows it, and an empty one uses the pair rule of the
     * attribute frame: INVISIBLE when the partner position has a seller and GONE otherwise.
     */
    private void checkSeller(int position, PlaceholderTextView mSellerNameText) {

        CustomBackground.setTextPropertyWithColor(mSellerNameText,AppConstants.getTextString(mContext, AppConstants.sellerText) + ": " + productslistMains.get(position).getSellerName(),productlistViewPagerActivity.robotoMedium,CustomBackground.mThemeColor1);
        if (SharedPreference.getInstance().getBoolean(mContext, "market_place")) {

            if(this.mIsGrid) {

                if (productslistMains.get(position).getSellerName().equals("") && mIsGrid) {
                    if (position % 2 == 0) {
                        int newPositionVal = position + 1;
                        // Example: an empty seller at position 2 beside a seller at position 3
                        // becomes INVISIBLE, so both cards keep the seller line's height.
                        if (newPositionVal <= productslistMains.size() - 1) {
                            if (productslistMains.get(newPositionVal).getSellerName().equals("")) {
                                mSellerNameText.setVisibility(View.GONE);
                            } else {
                                mSellerNameText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mSellerNameText.setVisibility(View.GONE);
                        }
                    } else {
                        if (position == 0) {
                            mSellerNameText.setVisibility(View.GONE);
                        } else {
                            if (productslistMains.get(position - 1).getSellerName().equals("")) {
                                mSellerNameText.setVisibility(View.GONE);
                            } else {
                                mSellerNameText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    mSellerNameText.setVisibility(View.VISIBLE);
                }
            }else{
                if (productslistMains.get(position).getSellerName().equals("")) {
                    mSellerNameText.setVisibility(View.GONE);
                } else {
                    mSellerNameText.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            mSellerNameText.setVisibility(View.GONE);
        }
    }
    // Veg and non-veg label
    private void checkVegNvLabel(int position, ImageView imageView) {

        // vegLabel stays empty unless the code is "1" or "2"; for any other code the image
        // resource is left unchanged, and the rules below never show the image then.
        String vegLabel = "";
        if (!productslistMains.get(position).getVegLabel().equals("")) {
            if (productslistMains.get(position).getVegLabel().equals("1")) {
                vegLabel = AppConstants.getTextString(mContext, AppConstants.vegLabelText);
                imageView.setImageResource(R.drawable.ic_veg);
            } else if (productslistMains.get(position).getVegLabel().equals("2")) {
                vegLabel = AppConstants.getTextString(mContext, AppConstants.nonVegLabelText);
                imageView.setImageResource(R.drawable.ic_non_veg);
            }
        }

        // With is_veg_nv_flag off the icon is hidden for every product. With it on, the grid pair
        // rule checks the partner's raw code, so a partner with any non-empty code, even an
        // unknown one, makes this slot INVISIBLE.
        if (SharedPreference.getInstance().getBoolean(mContext, "is_veg_nv_flag")) {
            if(this.mIsGrid) {

                if (vegLabel.equals("") && mIsGrid) {
                    if (position % 2 == 0) {
                        int newPositionVal = position + 1;
                        if (newPositionVal <= productslistMains.size() - 1) {
                            if (productslistMains.get(newPositionVal).getVegLabel().equals("")) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    } else {
                        if (position == 0) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            if (productslistMains.get(position - 1).getVegLabel().equals("")) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }else{
                if (vegLabel.equals("")) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
       else {
            imageView.setVisibility(View.GONE);
        }
    }


}
