/*
 * Shows each cart item as a row with its name, converted price, quantity, stock and seller notes,
 * and image, and turns presses on plus, minus, delete and the row into cart calls or a screen
 * change. onCreateViewHolder must run before any bind, because it casts the context to the cart
 * activity and creates the controller and image service that the bind code and listeners use. Each
 * bind keeps the row's count in a one-element array shared by that row's plus and minus listeners,
 * which update it and send it through the controller after showing the activity's progress
 * indicator. Deleting goes through a confirmation dialog.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.database.CartImageService;
import com.lanverix.model.cartModel.CartImageModel;
import com.lanverix.model.cartModel.CartItem;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCartAdapter extends RecyclerView.Adapter<MyCartAdapter.CartDetailHolder> {
    private Context mContext;
    /**
     * Set in onCreateViewHolder by casting mContext, so the context passed to the constructor must
     * be the cart activity; it supplies the fonts, the progress indicator and the analytics event
     * used here.
     */
    private MyCartActivity myCartActivity;
    /**
     * The constructor replaces this empty list with the caller's list itself, so the removal in
     * alertDialog changes the caller's list too.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    private CartImageService cartImageService;
    private CartImageModel cartImageModel;
    private MyCartController myCartController;
    private List<CartImageModel> cartImageModels = new ArrayList<>();
    /**
     * Re-read from shared preferences on every bind, so a changed symbol shows as rows are
     * rebound.
     */
    private String currenySymbol;

    public MyCartAdapter(Context mContext, List<CartItem> itemModels) {
        this.mContext = mContext;
        this.cartItems = itemModels;
    }

    @Override
    public CartDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every new holder replaces these three fields, and the listeners read the fields at click
        // time, so all rows use the most recently created controller.
        myCartActivity = (MyCartActivity) mContext;
        myCartController = new MyCartController(this.mContext);
        cartImageService = new CartImageService(mContext);
        // Inflated with a null parent, so the root view's layout attributes from the XML are not
        // applied against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_adapter, null);
        return new CartDetailHolder(layoutView);
    }


    @Override
    public void onBindViewHolder(final CartDetailHolder cartItemHolder, final int position) {
        currenySymbol = SharedPreference.getInstance().getString(mContext, "currency_symbol");

        /*Setting custom font-family*/
        CustomBackground.setTextPropertyWithColor(cartItemHolder.mProductName, cartItems.get(position).getName(), myCartActivity.robotoRegular, CustomBackground.mBlackColor);
        // The item price is multiplied by the current currency rate, formatted to mPriceFormat
        // decimals, then passed through convertNumberArabicToEnglish. For example, price 10 and
        // rate 3.75 with a format of 2 give "37.50".
        CustomBackground.setTextPropertyWithColor(cartItemHolder.mProductPrice, currenySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", cartItems.get(position).getPrice() * AppConstants.getCurrentCurrencyrate(mContext))), myCartActivity.robotoBold, CustomBackground.mBlackColor);
        // Clears the stock note on each bind so a recycled row does not show the previous item's
        // message; its visibility is only set to visible below, never hidden here.
        CustomBackground.setTextPropertyWithColor(cartItemHolder.mStockText, "", myCartActivity.robotoItalic, CustomBackground.mRedColor);

        // Captured locals must be effectively final in the anonymous listeners, so the count lives
        // in an array slot they can change.
        double mCount[] = {cartItems.get(position).getQty()};

        // The kg label is added only when weight mode is on and the item has a non-empty max kg
        // value. In both branches the result of changeQtyType is shown when it is -1 or more,
        // otherwise the raw double count.
        if (AppConstants.isweightEnable(mContext) && cartItems.get(position).getMaxQtyKg() != null && !cartItems.get(position).getMaxQtyKg().equals("")) {
            cartItemHolder.mQuantityNumber.setText((AppConstants.changeQtyType(mCount[0]) > -1 ? AppConstants.changeQtyType(mCount[0]) + "" : mCount[0] + "") + " " + AppConstants.getTextString(mContext, AppConstants.kgLabel));
        } else
            cartItemHolder.mQuantityNumber.setText((AppConstants.changeQtyType(mCount[0]) > -1 ? AppConstants.changeQtyType(mCount[0]) + "" : mCount[0] + ""));

        // Stock notes appear only when "salable_quantity" is "1": a positive custom stock shows
        // the available quantity only when the cart count exceeds it, while zero or less shows the
        // out-of-stock text.
        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
            if (cartItems.get(position).getCustomStock() > 0) {
                if (mCount[0] > cartItems.get(position).getCustomQty()) {
                    cartItemHolder.mStockText.setVisibility(View.VISIBLE);
                    cartItemHolder.mStockText.setText(AppConstants.getTextString(mContext, AppConstants.availableQty) + " " + cartItems.get(position).getCustomQty());
                }
            } else {
                cartItemHolder.mStockText.setVisibility(View.VISIBLE);
                cartItemHolder.mStockText.setText(AppConstants.getTextString(mContext, AppConstants.outOfStockText));
            }
        }

        // The seller name is shown only for a marketplace store list that is not single-seller.
        if (SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_list") && !SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_sigle_seller")) {
            cartItemHolder.mSellerLabel.setVisibility(View.VISIBLE);
            CustomBackground.setTextPropertyWithColor(cartItemHolder.mSellerLabel, cartItems.get(position).getSellerName(), myCartActivity.robotoRegular, CustomBackground.mThemeColor);
        }

        cartItemHolder.mQuantityNumber.setTextColor(Color.parseColor(CustomBackground.mThemeColor1));
        cartItemHolder.mQuantityNumber.setTypeface(myCartActivity.robotoBold);

        CustomBackground.setRoundButtonBackground1(cartItemHolder.mQuantityMinus);
        CustomBackground.setRoundButtonBackground1(cartItemHolder.mQuantityPlus);

        //setting delete item name
        cartItemHolder.mDeleteItem.setText(AppConstants.getTextString(mContext, AppConstants.removeCart));

        try {
            // Only the first image entry's first gallery file is loaded. An empty image list or an
            // entry without gallery files falls back to the placeholder, so a recycled row never
            // keeps the previous item's picture, and any lookup failure is swallowed.
            if (cartItems.get(position).getImagelist().size() > 0 && cartItems.get(position).getImagelist().get(0).getMediaGalleyEntries().size() > 0) {
                Picasso.with(mContext).load(AppConstants.mMediaUrl + cartItems.get(position).getImagelist().get(0).getMediaGalleyEntries().get(0).getFile()).placeholder(R.drawable.place_holder).fit().into(cartItemHolder.mProductImage);
            } else {
                Picasso.with(mContext).load(R.drawable.place_holder).placeholder(R.drawable.place_holder).fit().into(cartItemHolder.mProductImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cartItemHolder.mQuantityPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight path needs both the gram interval it steps by and max kg/gm values,
                // which the cart screen sets to "" when the server sends none.
                if (AppConstants.isweightEnable(mContext) && cartItems.get(position).getGmInterval() != null && !cartItems.get(position).getGmInterval().equals("") && !cartItems.get(position).getMaxQtyKg().equals("") && !cartItems.get(position).getMaxQtyGm().equals("")) {
                    // Max weight is whole kilograms plus grams over 1000; "2" and "500" give 2.5.
                    double maxQty = Double.parseDouble(cartItems.get(position).getMaxQtyKg()) + Double.parseDouble(cartItems.get(position).getMaxQtyGm()) / 1000.0;

                    // At or above the max, only a toast is shown and nothing is sent to the
                    // controller.
                    if (mCount[0] < maxQty) {
                        myCartActivity.iOSProgressShow();

                        // The step size comes from the gram interval checked above. For example,
                        // "250" adds 0.25. The value can exceed the max by less than one step.
                        mCount[0] += Double.parseDouble(cartItems.get(position).getGmInterval()) / 1000.0;
                        // The full new count is sent, not the step, and the local count is already
                        // raised before the controller is called.
                        myCartController.addToCartWeight("" + cartItems.get(position).getItemId(), mCount[0], null);
                    } else
                        Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMaxQtyText), Toast.LENGTH_SHORT).show();
                } else {
                    // Without usable weight data, the count grows by one with no upper limit
                    // checked here and is sent truncated to an int.
                    myCartActivity.iOSProgressShow();

                    mCount[0] += 1;
                    myCartController.addToCart("" + cartItems.get(position).getItemId(), (int) mCount[0], null);
                }
            }
        });

        cartItemHolder.mQuantityMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count ignores the press entirely.
                if (mCount[0] != 0) {
                    if (AppConstants.isweightEnable(mContext) && cartItems.get(position).getGmInterval() != null && !cartItems.get(position).getGmInterval().equals("") && !cartItems.get(position).getMinQtyKg().equals("") && !cartItems.get(position).getMinQtyGm().equals("")) {
                        // Min weight is kilograms plus grams over 1000; when that is not above
                        // zero it falls back to one interval, so with interval "250" the floor
                        // becomes 0.25.
                        double minQty = Double.parseDouble(cartItems.get(position).getMinQtyKg()) + Double.parseDouble(cartItems.get(position).getMinQtyGm()) / 1000.0;
                        if (!(minQty > 0)) {
                            minQty = Double.parseDouble(cartItems.get(position).getGmInterval()) / 1000.0;
                        }
                        Log.e("currenttt", "min   " + mCount[0] + "  " + minQty);

                        // Steps down only while strictly above the minimum; at the minimum a toast
                        // is shown and nothing is sent.
                        if (mCount[0] > minQty) {
                            myCartActivity.iOSProgressShow();

                            mCount[0] -= Double.parseDouble(cartItems.get(position).getGmInterval()) / 1000.0;
                            myCartController.removeCartItemWeight(cartItems.get(position).getItemId(), mCount[0], null);
                        } else {
                            Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.reachedMinQtyText), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With salable quantity on and positive stock, a count above the available
                        // quantity drops straight to it in one press: count 7 with custom qty 4
                        // sends 4 rather than 6.
                        if (SharedPreference.getInstance().getString(mContext, "salable_quantity").equals("1")) {
                            if (cartItems.get(position).getCustomStock() > 0) {
                                if (mCount[0] > cartItems.get(position).getCustomQty()) {
                                    mCount[0] = cartItems.get(position).getCustomQty();
                                } else {
                                    mCount[0] -= 1;
                                }

                            } else {
                                mCount[0] -= 1;
                            }
                        } else
                            mCount[0] -= 1;
                        // Instead of sending zero, the count goes back to 1, the label shows it as
                        // a double ("1.0") and the delete confirmation opens; pressing No leaves
                        // the count at 1.
                        if (mCount[0] == 0) {
                            mCount[0] += 1;
                            cartItemHolder.mQuantityNumber.setText(String.valueOf(mCount[0]));
                            alertDialog(position);
                        } else {
                            myCartActivity.iOSProgressShow();

                            // The lowered count is sent truncated to an int.
                            myCartController.removeCartItem(cartItems.get(position).getItemId(), (int) mCount[0], null);
                        }
                    }
                }
            }
        });

        // A press on the row opens the product detail screen with the item's sku and name.
        cartItemHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                // Each press of the row picks a detail screen from the stored layout number "1" to
                // "5". Any other value opens the first.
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
                // The sku is read from the first image entry, or from the item when it has none.
                intent.putExtra("sku", cartItems.get(position).getImagelist().size() > 0 ? cartItems.get(position).getImagelist().get(0).getSku() : cartItems.get(position).getSku());
                intent.putExtra("name", cartItems.get(position).getName());
                // Started from mContext, which is the cart activity cast above.
                mContext.startActivity(intent);
            }
        });

        // Delete goes straight to the confirmation, whatever the current count.
        cartItemHolder.mDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.cartItems.size();
    }

    /**
     * Looks up each row view once per holder, so binds reuse the references.
     */
    public class CartDetailHolder extends RecyclerViewHolders {

        public ImageView mProductImage;
        public PlaceholderTextView mProductName;
        public PlaceholderTextView mDeleteItem;
        public PlaceholderTextView mProductPrice;
        public PlaceholderTextView mProductSplPrice;
        public PlaceholderTextView mQuantityMinus;
        public PlaceholderTextView mQuantityPlus;
        public PlaceholderTextView mQuantityNumber;
        public PlaceholderTextView mCartSupplierMsg;
        public LinearLayout mQuantityLayout;
        /**
         * Private, but the outer adapter can still read it because this is an inner class.
         */
        private RelativeLayout mRootLayout;
        public PlaceholderTextView mStockText;
        public PlaceholderTextView mSellerLabel;

        public CartDetailHolder(View itemView) {
            super(itemView);
            mProductImage = itemView.findViewById(R.id.product_image);
            mProductName = itemView.findViewById(R.id.product_name);
            mDeleteItem = itemView.findViewById(R.id.delete_icon);
            mProductPrice = itemView.findViewById(R.id.price);
            mProductSplPrice = itemView.findViewById(R.id.spl_price);
            mQuantityMinus = itemView.findViewById(R.id.quantity_minus_text);
            mQuantityPlus = itemView.findViewById(R.id.quantity_plus_text);
            mQuantityNumber = itemView.findViewById(R.id.quantity_text);
            mCartSupplierMsg = itemView.findViewById(R.id.cart_item_supplier);
            mQuantityLayout = itemView.findViewById(R.id.quantity_layout);
            mRootLayout = itemView.findViewById(R.id.top_layout);
            mStockText = itemView.findViewById(R.id.stock_text);
            mSellerLabel = itemView.findViewById(R.id.seller_label);
            // Styled once per holder rather than on every bind.
            CustomBackground.setRemoveButtonBackground(mDeleteItem);
        }
    }

    /**
     * Builds and shows the delete confirmation for the given row index. Yes shows the progress
     * indicator, asks the controller to delete by item id, removes the entry at that index from
     * the list and logs an analytics event, with any exception only printed; No does nothing.
     */
    private void alertDialog(final int itemPosition) {
        AlertDialog dialog;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(AppConstants.getTextString(mContext, AppConstants.deleteItemText));
        alertDialog.setMessage(AppConstants.getTextString(mContext, AppConstants.deleteInformationText));
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    myCartActivity.iOSProgressShow();

                    myCartController.deleteCartItems(cartItems.get(itemPosition).getItemId(), null);
                    // Removal happens after the delete request is issued, by index, so the index
                    // must still point at the same item when Yes is pressed.
                    cartItems.remove(itemPosition);
                    myCartActivity.eventGoogleAnalytics("Cart Item", "Deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setIcon(CustomBackground.customDrawable(mContext, android.R.drawable.ic_dialog_alert, CustomBackground.mRedColor));

        dialog = alertDialog.create();
        dialog.show();
        // AlertDialog buttons exist only after the dialog is shown, so colors and typeface are
        // applied after show().
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor(CustomBackground.mRedColor));
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor(CustomBackground.mBlackColor));
        positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
