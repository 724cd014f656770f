/*
 * Exercises the orders list and the screens it leads to (order detail, pay now, reorder, cancel,
 * tracking, curbside arrival), plus the reward history, against the fake store server. Most tests
 * log in and open the list through openOrders, tap a button in a row, open the started intent as
 * the app would, then check the new screen's text and the server's JSON. The seeded orders are
 * listed newest first, so row 0 is order 3 and row 2 is order 1. The tests depend on that order
 * and on each order's status to know which buttons a row shows.
 */
package com.lanverix.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.server.CheckoutRoutes;
import com.lanverix.view.CurbsidePickupActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyHistoryActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.MyOrderslist;
import com.lanverix.view.OrderTrackingActivity;
import com.lanverix.view.OrderconfirmActivity;
import com.lanverix.view.ProductdetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer's orders (account menu "my orders") and reward history. */
public class OrderJobsTest extends CartTestBase {

    /**
     * A shipping and billing address in the shape the checkout routes accept; the top-up test
     * posts it as both addresses so the order can be placed.
     */
    private static final String ADDRESS = "{\"firstname\":\"Jane\",\"lastname\":\"Doe\",\"street\":[\"12 Orchard Lane\"],\"city\":\"Austin\","
            + "\"telephone\":\"5550100\",\"postcode\":\"78701\",\"country_id\":\"US\",\"region\":\"Texas\",\"region_id\":\"57\",\"email\":\"jane@example.com\"}";

    /**
     * Logs in first, so any preference or server flag the list depends on must be set before this
     * call; it returns once the list shows rows or its no-data text.
     */
    private MyOrderslist openOrders() throws Exception {
        login();
        MyOrderslist orders = open(MyOrderslist.class, null);
        await(() -> rows(orders, R.id.orders_list_view) > 0 || orders.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        return orders;
    }

    /**
     * Reads the text of one view inside one row of the orders list.
     */
    private static String rowText(MyOrderslist orders, int position, int id) {
        return ((TextView) row(orders, R.id.orders_list_view, position, id)).getText().toString();
    }

    /**
     * Looks up an order on the server by its id, turning the number into a string for the lookup.
     */
    private JsonObject order(int id) {
        return server.find("orders", "order_id", "" + id);
    }

    @Test
    public void ordersListNewestFirst() throws Exception {
        MyOrderslist orders = openOrders();
        assertEquals(3, rows(orders, R.id.orders_list_view));
        // Row 0 holds the newest order, and its amount is shown with the currency code, not the
        // dollar symbol stored at login.
        assertEquals("000000003", rowText(orders, 0, R.id.order_no));
        assertEquals("2026-12-12", rowText(orders, 0, R.id.order_date));
        assertEquals("Order Date", rowText(orders, 0, R.id.order_date_label));
        assertEquals("USD 13.39", rowText(orders, 0, R.id.order_amount));
        assertEquals("Complete", rowText(orders, 2, R.id.order_success));
    }

    @Test
    public void orderDetailShowsLinesAndOpensProduct() throws Exception {
        MyOrderslist orders = openOrders();
        // Removes the pictures of the second item's product while holding the server's lock, the
        // same lock the base helpers take when reading server data.
        synchronized (server) {
            // The lemon's product has no pictures.
            order(1).getAsJsonArray("items").get(1).getAsJsonObject().getAsJsonArray("image").get(0).getAsJsonObject().add("media_gallery_entries", new JsonArray());
        }
        // Tapping the oldest order's row starts the detail screen, which is then opened with the
        // exact intent the list built.
        row(orders, R.id.orders_list_view, 2, R.id.list_main_layout).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        MyOrderdetails detail = open(MyOrderdetails.class, intent);
        await(() -> rows(detail, R.id.order_items_list) == 2);
        assertEquals("USD 21.79", text(detail, R.id.total));
        assertEquals("Cash On Delivery", text(detail, R.id.payment_method));
        assertEquals("BRD-SOUR", ((TextView) row(detail, R.id.order_items_list, 0, R.id.product_sku)).getText().toString());
        // Tapping a line of the detail starts the product screen for that line's sku.
        row(detail, R.id.order_items_list, 0, R.id.my_orders_item_layout).performClick();
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("BRD-SOUR", product.getStringExtra("sku"));

        // The lemon bound to the row that showed the loaf's picture no longer shows that picture.
        RecyclerView lines = detail.findViewById(R.id.order_items_list);
        // Puts a known bitmap into row 0's picture and then rebinds the same holder to position 1,
        // the lemon without pictures; the drawable must change, so a reused row does not keep the
        // previous product's image.
        ImageView picture = (ImageView) row(detail, R.id.order_items_list, 0, R.id.product_image);
        picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Drawable loaf = picture.getDrawable();
        lines.getAdapter().bindViewHolder(lines.findViewHolderForAdapterPosition(0), 1);
        assertNotSame(loaf, picture.getDrawable());
    }

    @Test
    public void payNowPaysThePendingOrderAtItsGateway() throws Exception {
        // Sets the fake gateway's paid flag before the list loads; the success assertions at the
        // end depend on it.
        CheckoutRoutes.setPaid(server, true);
        MyOrderslist orders = openOrders();
        // A line is added and the cart count set to 1, so the end of the test can check that
        // paying an old order leaves the user's cart count as it was.
        add("APL-RED", 1);
        pref("cart_count", "1");
        row(orders, R.id.orders_list_view, 1, R.id.pay_now).performClick();
        MyOrderdetails detail = open(MyOrderdetails.class, shadowOf(orders).getNextStartedActivity());
        await(() -> rows(detail, R.id.order_items_list) == 2);
        // Pay now sets the cart's shipping address from the pending order before it starts the
        // payment screen, which is why the cart is checked once a screen has been started.
        detail.findViewById(R.id.pay_now_button).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("1 Market Street", cart().getAsJsonObject("shipping_address").getAsJsonArray("street").get(0).getAsString());
        OrderconfirmActivity pay = open(OrderconfirmActivity.class, shadowOf(detail).getNextStartedActivity());
        await(() -> shadowOf((WebView) pay.findViewById(R.id.payment_webview)).getLastLoadedUrl() != null);
        // After the web flow the result screen reports order 2 as placed; that order becomes
        // processing and the order count stays at three, so no new order was created.
        browse(pay);
        await(() -> pay.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        assertEquals("Your order has been placed", text(pay, R.id.result_text));
        assertTrue(text(pay, R.id.order_id).endsWith("#2"));
        assertEquals("processing", order(2).get("status").getAsString());
        assertEquals(3, server.array("orders").size());
        assertEquals("1", pref("cart_count"));

        // The next checkout pays at its gateway again.
        OrderconfirmActivity next = open(OrderconfirmActivity.class, new Intent().putExtra("paymentMethodCode", "paytm"));
        // The new checkout's order, at index 3, is still pending payment, so the earlier
        // successful payment does not mark later orders as paid.
        await(() -> shadowOf((WebView) next.findViewById(R.id.payment_webview)).getLastLoadedUrl() != null);
        assertEquals("pending_payment", server.array("orders").get(3).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void payNowOfAnUnpaidTopUpGoesStraightToItsPayment() throws Exception {
        login();
        // Adds a wallet top-up of 25 to the cart, sets both addresses and places the order with
        // the paytm method; that new pending order becomes row 0 of the list.
        call("POST", "lanverix/wallet/add", "{\"amount\":25,\"quote_id\":\"" + pref("cart_id") + "\"}");
        call("POST", "carts/mine/shipping-information", "{\"addressInformation\":{\"shipping_address\":" + ADDRESS + ",\"billing_address\":" + ADDRESS + "}}");
        call("POST", "carts/mine/payment-information", "{\"paymentMethod\":{\"method\":\"paytm\"}}");
        MyOrderslist orders = openOrders();
        // The detail shows the single top-up line at 25.00, and the pay-now tap starts the confirm
        // screen with no wait, carrying the order's method code.
        row(orders, R.id.orders_list_view, 0, R.id.pay_now).performClick();
        MyOrderdetails detail = open(MyOrderdetails.class, shadowOf(orders).getNextStartedActivity());
        await(() -> rows(detail, R.id.order_items_list) == 1);
        assertEquals("USD 25.00", ((TextView) row(detail, R.id.order_items_list, 0, R.id.product_price)).getText().toString());
        detail.findViewById(R.id.pay_now_button).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderconfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("paytm", pay.getStringExtra("paymentMethodCode"));
    }

    @Test
    public void reorderFillsTheCartAskingFirstWhenItHasItems() throws Exception {
        MyOrderslist orders = openOrders();
        // With cart count 0, reordering the oldest order fills the cart with its two lines without
        // asking and then opens the cart.
        pref("cart_count", "0");
        row(orders, R.id.orders_list_view, 2, R.id.view_order).performClick();
        await(() -> cart().getAsJsonArray("items").size() == 2 && shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(MyCartActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

        // With cart count 2 a dialog asks first; confirming replaces the cart's two lines with the
        // newest order's single line.
        pref("cart_count", "2");
        row(orders, R.id.orders_list_view, 0, R.id.view_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
        await(() -> cart().getAsJsonArray("items").size() == 1);
        assertEquals("APL-PIE", cart().getAsJsonArray("items").get(0).getAsJsonObject().get("sku").getAsString());
    }

    @Test
    public void cancelOnlyWhereAllowedAndListShowsNewStatus() throws Exception {
        pref("is_order_cancel", true);
        MyOrderslist orders = openOrders();
        // Row 0's order cannot be cancelled, so its button is hidden, while row 1's button is
        // shown.
        assertEquals(View.GONE, row(orders, R.id.orders_list_view, 0, R.id.cancel_order).getVisibility());
        View cancel = row(orders, R.id.orders_list_view, 1, R.id.cancel_order);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the wait covers the server's status, the reloaded list of three rows
        // and the row's new label; the cancelled row then hides its cancel button.
        await(() -> "canceled".equals(order(2).get("status").getAsString()) && rows(orders, R.id.orders_list_view) == 3
                && rowText(orders, 1, R.id.order_success).equals("Canceled"));
        assertEquals(View.GONE, row(orders, R.id.orders_list_view, 1, R.id.cancel_order).getVisibility());
    }

    @Test
    public void trackingShowsWhereTheOrderIs() throws Exception {
        pref("is_delivery_tracking", true);
        MyOrderslist orders = openOrders();
        // Tracking is hidden for row 1 and offered for row 0; the wait on the driver name also
        // covers the order number and location texts read next.
        assertEquals(View.GONE, row(orders, R.id.orders_list_view, 1, R.id.order_tracking).getVisibility());
        row(orders, R.id.orders_list_view, 0, R.id.order_tracking).performClick();
        OrderTrackingActivity tracking = open(OrderTrackingActivity.class, shadowOf(orders).getNextStartedActivity());
        await(() -> text(tracking, R.id.driver_name).equals("Sam Rider"));
        assertEquals("000000003", text(tracking, R.id.order_no));
        assertEquals("39.7990, -89.6440", text(tracking, R.id.driver_location));
    }

    @Test
    public void curbsideArrivalTellsTheStore() throws Exception {
        MyOrderslist orders = openOrders();
        row(orders, R.id.orders_list_view, 1, R.id.curbside_pickup).performClick();
        CurbsidePickupActivity curbside = open(CurbsidePickupActivity.class, shadowOf(orders).getNextStartedActivity());
        ((EditText) curbside.findViewById(R.id.vehicle_number)).setText("KA 01 AB 1234");
        ((EditText) curbside.findViewById(R.id.vehicle_color)).setText("Blue");
        // Submitting stores the vehicle data on order 2 on the server and finishes the screen,
        // with a toast that contains the order number.
        curbside.findViewById(R.id.curbside_submit).performClick();
        await(curbside::isFinishing);
        assertEquals("KA 01 AB 1234", order(2).getAsJsonObject("curbside_arrival").get("vehicle_number").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("000000002"));
    }

    @Test
    public void rewardHistoryListsTransactions() throws Exception {
        login();
        MyHistoryActivity history = open(MyHistoryActivity.class, null);
        // The history lists three transactions with the newest id first; the amount text starts
        // with the points and the expiry is shown as month, day, year and time.
        await(() -> rows(history, R.id.history_list_view) == 3);
        assertEquals("#3", ((TextView) row(history, R.id.history_list_view, 0, R.id.points_id)).getText().toString());
        assertEquals("Product review", ((TextView) row(history, R.id.history_list_view, 0, R.id.points_comment)).getText().toString());
        assertTrue(((TextView) row(history, R.id.history_list_view, 0, R.id.points_amount)).getText().toString().startsWith("28 "));
        assertEquals("Dec,01 2027 12:00 PM", ((TextView) row(history, R.id.history_list_view, 0, R.id.points_expire)).getText().toString());
    }
}
