/*
 * Drives the cart screen and the orders list through their refusal paths and checks both what the
 * user sees (toasts, snackbars, dialogs) and what the fake store server then holds. Each test sets
 * up the shopper with login, preferences and server-side cart lines from the shared base, then
 * opens a screen, taps views and compares visible text with the app's text constants and the
 * server's JSON. Server data is edited in place between steps, so the order of steps within a test
 * matters: a change made after a screen opens shows only in later requests or in a screen opened
 * afterwards.
 */
package com.lanverix.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyOrderslist;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths of the cart and order screens. */
public class CartRulesTest extends CartTestBase {

    /**
     * Opening the cart starts a load, and the helper returns only once either the filled layout or
     * the empty-cart layout is visible, so callers can read either state without racing the
     * request.
     */
    private MyCartActivity openCart() {
        MyCartActivity cart = open(MyCartActivity.class, null);
        await(() -> cart.findViewById(R.id.scroll_lay).getVisibility() == View.VISIBLE
                || cart.findViewById(R.id.no_cart_layout).getVisibility() == View.VISIBLE);
        return cart;
    }

    /**
     * Resolves one of the app's text keys the way the app does, so assertions compare against the
     * configured text rather than a copied literal.
     */
    private static String string(String key) {
        return AppConstants.getTextString(org.robolectric.RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Returns the live stock JSON of the product held by the fake server, so editing it changes
     * what later requests report for that sku.
     */
    private JsonObject stock(String sku) {
        return server.find("products", "sku", sku).getAsJsonObject("extension_attributes").getAsJsonObject("stock_item");
    }

    /**
     * Reads the quantity of the cart line at that index from the server's copy of the cart, not
     * from the screen.
     */
    private double qty(int line) {
        return cart().getAsJsonArray("items").get(line).getAsJsonObject().get("qty").getAsDouble();
    }

    @Test
    public void quantityStopsAtWeightLimitsAndStock() throws Exception {
        login();
        // With weight selling on, the plus tap on the first line is refused with the max-quantity
        // toast, and the assertion needs no wait because that toast appears during the click
        // itself.
        pref("is_weight_enable", true);
        add("ORG-NAV", 3.75);
        add("BRD-RYE", 8);
        MyCartActivity cart = openCart();
        CartJobsTest.row(cart, 0, R.id.quantity_plus_text).performClick();
        assertEquals(string(AppConstants.reachedMaxQtyText), ShadowToast.getTextOfLatestToast());
        // The bread line passes the local limit, but the server refuses the requested quantity, so
        // the server's quantity for that line stays 8.
        CartJobsTest.row(cart, 1, R.id.quantity_plus_text).performClick();
        await(() -> "The requested qty is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, qty(1), 0);
        // Sets the first line to 0.25 directly on the server and then reopens the cart so the
        // screen shows the new value; the minus tap is then refused with the min-quantity toast
        // and the server keeps 0.25.
        call("PUT", "carts/mine/items/" + cart().getAsJsonArray("items").get(0).getAsJsonObject().get("item_id"),
                "{\"cartItem\":{\"qty\":0.25}}");
        MyCartActivity again = openCart();
        CartJobsTest.row(again, 0, R.id.quantity_minus_text).performClick();
        assertEquals(string(AppConstants.reachedMinQtyText), ShadowToast.getTextOfLatestToast());
        assertEquals(0.25, qty(0), 0);
    }

    @Test
    public void emptyCartOffersShopNow() throws Exception {
        login();
        MyCartActivity cart = openCart();
        // A logged-in user with no cart lines sees only the empty layout, and its shop-now button
        // starts the main screen.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_cart_layout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.scroll_lay).getVisibility());
        cart.findViewById(R.id.no_cart_shop_now).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponNeedsACodeTheStoreKnows() throws Exception {
        login();
        add("BRD-SOUR", 2);
        MyCartActivity cart = openCart();
        // An empty coupon field is stopped before any request and shows the enter-coupon snackbar.
        cart.findViewById(R.id.coupon_submit).performClick();
        assertEquals(string(AppConstants.enterCouponText), snack(cart));
        ((EditText) cart.findViewById(R.id.coupon_edit)).setText("NOPE");
        // An unknown code reaches the server and is rejected there; the stored coupon preference
        // keeps the value empty and the discount row stays at zero.
        cart.findViewById(R.id.coupon_submit).performClick();
        await(() -> snack(cart).startsWith("The coupon code isn't valid"));
        assertEquals("empty", pref("couponCode"));
        assertEquals("$ 0.00", text(cart, R.id.cart_discount));
    }

    @Test
    public void rewardPointsOutsideRangeOrRefused() throws Exception {
        login();
        pref("reward_points", "1");
        add("BRD-SOUR", 2);
        MyCartActivity cart = openCart();
        ((EditText) cart.findViewById(R.id.rewards_edit)).setText("60");
        // A value of 60 is refused locally with the valid-points toast, and so is the eleven-digit
        // value that follows.
        cart.findViewById(R.id.rewards_submit).performClick();
        assertEquals(string(AppConstants.validRewardPoints), ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts makes sure the next assertion sees a new toast and not the
        // one from the first refusal.
        ShadowToast.reset();
        ((EditText) cart.findViewById(R.id.rewards_edit)).setText("99999999999");
        cart.findViewById(R.id.rewards_submit).performClick();
        assertEquals(string(AppConstants.validRewardPoints), ShadowToast.getTextOfLatestToast());
        // With a balance of 15 on the server, a request for 20 passes the local check but is
        // refused by the server, and the cart records no used points.
        server.object("rewards").getAsJsonObject("1").addProperty("balance", 15);
        ((EditText) cart.findViewById(R.id.rewards_edit)).setText("20");
        cart.findViewById(R.id.rewards_submit).performClick();
        await(() -> snack(cart).startsWith("You don't have enough reward points"));
        assertEquals(false, cart().has("reward_points_used"));
    }

    @Test
    public void checkoutStopsBelowMinimumOrOutOfStock() throws Exception {
        login();
        pref("salable_quantity", "1");
        add("LEM-YEL", 2);
        MyCartActivity small = openCart();
        // Two lemons fall below the store's minimum order amount, so checkout stops with the
        // minimum-amount snackbar.
        small.findViewById(R.id.cart_checkout).performClick();
        assertEquals("The minimum order amount is 10.00.", snack(small));
        // Four loaves are added and the server's stock is then lowered to 3, so checkout in the
        // reopened cart stops with the checkout-error toast and starts no screen.
        add("BRD-RYE", 4);
        stock("BRD-RYE").addProperty("qty", 3);
        MyCartActivity cart = openCart();
        cart.findViewById(R.id.cart_checkout).performClick();
        assertEquals(string(AppConstants.checkoutError), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void pickupStopsWithoutTheStore() throws Exception {
        login();
        pref("is_pickup_delivery", true);
        add("BRD-SOUR", 3);
        // Keeps the live stores array so the second pass can put it back with one store's code
        // removed.
        com.google.gson.JsonArray stores = server.object("pickup_options").getAsJsonArray("stores");
        String[] expected = {string(AppConstants.noStores), string(AppConstants.whoopsText)};
        for (int i = 0; i < 2; i++) {
            // First no store at all, then a store without its code.
            if (i == 1) {
                stores.get(0).getAsJsonObject().remove("store_group_code");
            }
            // The first pass stores an empty array and the second restores the original array;
            // each pass reopens the cart so the delivery dialog reads the current pickup options.
            server.object("pickup_options").add("stores", i == 0 ? new com.google.gson.JsonArray() : stores);
            MyCartActivity cart = openCart();
            cart.findViewById(R.id.cart_checkout).performClick();
            // Checkout opens a dialog of delivery types; choosing store pickup and submitting
            // shows that pass's error toast and closes the dialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.store_pickup) != null);
            android.app.Dialog types = ShadowDialog.getLatestDialog();
            types.findViewById(R.id.store_pickup).performClick();
            types.findViewById(R.id.submit).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
            // Clears the recorded dialogs so the next pass's wait cannot find this pass's dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void cancelRefusedOnceTheOrderMovedOn() throws Exception {
        login();
        pref("is_order_cancel", true);
        MyOrderslist orders = open(MyOrderslist.class, null);
        await(() -> rows(orders, R.id.orders_list_view) == 3);
        // The order was cancellable when the list loaded, so its cancel button is shown, but the
        // server turns cancelling off before the tap; confirming then brings the server's refusal
        // snackbar and the status stays unchanged.
        server.find("orders", "order_id", "2").addProperty("can_cancel", 0);
        row(orders, R.id.orders_list_view, 1, R.id.cancel_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> snack(orders).equals("Order #000000002 can't be cancelled."));
        assertEquals("pending_payment", server.find("orders", "order_id", "2").get("status").getAsString());
    }
}
