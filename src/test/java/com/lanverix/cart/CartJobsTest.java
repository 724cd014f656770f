/*
 * Checks the cart screen against the fake store's cart. The tests cover lines, totals, quantity
 * steps, removal, coupon and reward-point toggles, and the checkout branch. Each test adds goods
 * with add, opens the screen through openCart, which waits for the load, and acts on recycler
 * rows. It then waits for the displayed text and confirms the server's cart through cart() or qty.
 * attribute edits the fake catalogue in place, so a later openCart sees changed product data.
 */
package com.lanverix.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.CheckoutActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.ProductlistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart screen (toolbar cart icon) against the store's cart. */
public class CartJobsTest extends CartTestBase {

    /**
     * The load is finished when either the filled cart or the empty-cart layout is visible, so
     * both outcomes end the wait.
     */
    private MyCartActivity openCart() {
        MyCartActivity cart = open(MyCartActivity.class, null);
        await(() -> cart.findViewById(R.id.scroll_lay).getVisibility() == View.VISIBLE
                || cart.findViewById(R.id.no_cart_layout).getVisibility() == View.VISIBLE);
        return cart;
    }

    /**
     * Shorthand for a child view of a cart recycler row.
     */
    static View row(MyCartActivity cart, int position, int id) {
        return row(cart, R.id.cart_recycler_view, position, id);
    }

    static int lines(MyCartActivity cart) {
        return rows(cart, R.id.cart_recycler_view);
    }

    @Test
    public void cartListsLinesAndServerTotals() throws Exception {
        login();
        add("APL-RED", 2);
        add("BRD-SOUR", 1);
        MyCartActivity cart = openCart();
        assertEquals(2, lines(cart));
        // Two apples at 2.50 and one loaf make a 10.00 subtotal, which puts the loaf at 5.00.
        assertEquals("$ 2.50", ((android.widget.TextView) row(cart, 0, R.id.price)).getText().toString());
        assertEquals("$ 10.00", text(cart, R.id.cart_Price));
        assertEquals("$ 4.99", text(cart, R.id.cart_shippingCost));
        assertEquals("$ 0.50", text(cart, R.id.cart_taxes));
        // 10.00 plus 4.99 shipping plus 0.50 tax gives 15.49, stored under "price" without a
        // symbol.
        assertEquals("15.49", pref("price"));

        // A product without pictures is listed too, and its row opens its detail.
        attribute("BRD-SOUR", "thumbnail", "");
        // The loaf's thumbnail is now empty, yet it is still listed as the second line.
        MyCartActivity bare = openCart();
        assertEquals(2, lines(bare));
        item(bare, R.id.cart_recycler_view, 1).findViewById(R.id.top_layout).performClick();
        assertEquals("BRD-SOUR", shadowOf(bare).getNextStartedActivity().getStringExtra("sku"));
        // Bound to a row that showed another item's picture, it no longer shows that picture.
        RecyclerView lines = bare.findViewById(R.id.cart_recycler_view);
        ImageView picture = (ImageView) row(bare, 0, R.id.product_image);
        picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Drawable apple = picture.getDrawable();
        // Rebinding the apple's row holder to position 1, the loaf with no thumbnail, replaces the
        // bitmap placed there.
        lines.getAdapter().bindViewHolder(lines.findViewHolderForAdapterPosition(0), 1);
        assertNotSame(apple, picture.getDrawable());
    }

    /** Sets one of the catalogue product's attributes, as the store's admin would. */
    void attribute(String sku, String code, String value) {
        for (com.google.gson.JsonElement a : server.find("products", "sku", sku).getAsJsonArray("custom_attributes")) {
            if (a.getAsJsonObject().get("attribute_code").getAsString().equals(code)) {
                a.getAsJsonObject().addProperty("value", value);
            }
        }
    }

    @Test
    public void plusAndMinusSetTheLineQuantity() throws Exception {
        login();
        add("APL-RED", 2);
        MyCartActivity cart = openCart();
        row(cart, 0, R.id.quantity_plus_text).performClick();
        // Plus makes 3 apples at 2.50, so the subtotal becomes 7.50 and the server line holds 3.
        await(() -> text(cart, R.id.cart_Price).equals("$ 7.50"));
        assertEquals(3.0, cart().getAsJsonArray("items").get(0).getAsJsonObject().get("qty").getAsDouble(), 0);
        row(cart, 0, R.id.quantity_minus_text).performClick();
        // Minus brings it back to 2 and 5.00.
        await(() -> text(cart, R.id.cart_Price).equals("$ 5.00"));
        assertEquals("2", ((android.widget.TextView) row(cart, 0, R.id.quantity_text)).getText().toString());

        pref("is_weight_enable", true);
        add("ORG-NAV", 1);
        MyCartActivity weighed = openCart();
        // The orange is the second line, so row 1 is used. With weight selling on, plus steps 1 to
        // 1.25.
        row(weighed, 1, R.id.quantity_plus_text).performClick();
        await(() -> qty("ORG-NAV") == 1.25);
        // Without a gram step the line steps by one.
        attribute("ORG-NAV", "weight_interval_grams", "");
        MyCartActivity unstepped = openCart();
        row(unstepped, 1, R.id.quantity_plus_text).performClick();
        await(() -> qty("ORG-NAV") == 2);

        // The list rows' steppers act on the same apple line, taking it from 2 to 3 and back.
        ProductlistActivity list = openList("5", "Apples");
        int apple = position(list, R.id.product_list_view, "Red Apple");
        row(list, R.id.product_list_view, apple, R.id.quantity_plus).performClick();
        await(() -> qty("APL-RED") == 3);
        row(list, R.id.product_list_view, apple, R.id.quantity_minus).performClick();
        await(() -> qty("APL-RED") == 2);
    }

    @Test
    public void deleteDialogYesRemovesTheLine() throws Exception {
        login();
        add("APL-RED", 1);
        MyCartActivity cart = openCart();
        row(cart, 0, R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> cart.findViewById(R.id.no_cart_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, cart().getAsJsonArray("items").size());

        ProductlistActivity list = openList("6", "Citrus");
        int lemon = position(list, R.id.product_list_view, "Lemon");
        row(list, R.id.product_list_view, lemon, R.id.cart_layout).performClick();
        await(() -> row(list, R.id.product_list_view, lemon, R.id.quantity_layout).getVisibility() == View.VISIBLE);
        // Minus on a line holding one removes the line from the server's cart.
        row(list, R.id.product_list_view, lemon, R.id.quantity_minus).performClick();
        await(() -> cart().getAsJsonArray("items").size() == 0);
    }

    @Test
    public void couponAppliesAndIsRemoved() throws Exception {
        login();
        add("BRD-SOUR", 2);
        MyCartActivity cart = openCart();
        ((EditText) cart.findViewById(R.id.coupon_edit)).setText("SAVE10");
        cart.findViewById(R.id.coupon_submit).performClick();
        // Two loaves make 10.00. SAVE10 takes off 1.00, leaving a 9.00 total.
        await(() -> text(cart, R.id.cart_discount).equals("$ -1.00"));
        assertEquals("SAVE10", pref("couponCode"));
        assertEquals("$ 9.00", text(cart, R.id.cart_total));
        // The same button removes the applied coupon. The preference goes back to "empty", and the
        // server's cart drops coupon_code.
        cart.findViewById(R.id.coupon_submit).performClick();
        await(() -> text(cart, R.id.cart_discount).equals("$ 0.00"));
        assertEquals("empty", pref("couponCode"));
        assertTrue(!cart().has("coupon_code"));
    }

    @Test
    public void rewardPointsApplyAndRemove() throws Exception {
        login();
        // reward_points "1" is set before the screen opens, and the screen then shows the
        // 250-point balance.
        pref("reward_points", "1");
        add("BRD-SOUR", 2);
        MyCartActivity cart = openCart();
        assertTrue(text(cart, R.id.rewards_points_Text).contains("250"));
        ((EditText) cart.findViewById(R.id.rewards_edit)).setText("20");
        cart.findViewById(R.id.rewards_submit).performClick();
        // Twenty points take 2.00 off the 10.00 subtotal, so the total is 8.00.
        await(() -> text(cart, R.id.cart_total).equals("$ 8.00"));
        assertEquals(20, cart().get("reward_points_used").getAsInt());
        assertEquals("$ 2.00", text(cart, R.id.reward_discount));
        // A second tap releases the points, and the total returns to 10.00.
        cart.findViewById(R.id.rewards_submit).performClick();
        await(() -> text(cart, R.id.cart_total).equals("$ 10.00"));
        assertEquals(0, cart().get("reward_points_used").getAsInt());
        assertEquals("$ 0.00", text(cart, R.id.reward_discount));
    }

    @Test
    public void checkoutGoesToTheAddressStepOrLogin() throws Exception {
        guest();
        add("BRD-SOUR", 3);
        MyCartActivity guestCart = openCart();
        guestCart.findViewById(R.id.cart_checkout).performClick();
        // A guest is sent to the account screen. The start is checked without waiting.
        assertEquals(AccountActivity.class.getName(), shadowOf(guestCart).getNextStartedActivity().getComponent().getClassName());

        login();
        add("BRD-SOUR", 3);
        MyCartActivity cart = openCart();
        cart.findViewById(R.id.cart_checkout).performClick();
        // A logged-in checkout starts the next screen only after its work finishes, so the test
        // waits for it. It then checks the shipping address and the checkout marker stored in
        // preferences.
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pref("shippingAddress").contains("mCity"));
        assertEquals("checkout", pref("checkout"));
    }
}
