/*
 * Drives the checkout flow one screen at a time: adding or choosing an address, picking shipping,
 * wallet, slot and payment in CheckoutActivity, placing and paying in OrderconfirmActivity, and
 * sending feedback. Each test seeds the server and preferences through CheckoutBase and starts one
 * screen with the extras the previous screen would pass. It then acts on that screen's views and
 * checks both the next started intent and the data stored on the server. Asynchronous work is
 * waited for with await before any assertion reads its result.
 */
package com.lanverix.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverix.R;
import com.lanverix.server.CheckoutRoutes;
import com.lanverix.view.AddaddressActivity;
import com.lanverix.view.ChangeAddress;
import com.lanverix.view.CheckoutActivity;
import com.lanverix.view.FeedBackActivity;
import com.lanverix.view.OrderconfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The checkout steps, each from its screen against the store stand-in. */
public class CheckoutJobsTest extends CheckoutBase {

    /**
     * The live array inside customer 1's record, so comparing its size before and after shows
     * whether a save appended an address.
     */
    private JsonArray janesAddresses() {
        return server.find("customers", "id", "1").getAsJsonArray("addresses");
    }

    @Test
    public void addAddressSavesItAndContinuesToCheckout() {
        loggedInWithCart();
        // Taken before the screen starts, so the new address is expected at index before.
        int before = janesAddresses().size();
        AddaddressActivity a = start(AddaddressActivity.class, new Intent().putExtra("isDefault", true));
        Spinner country = a.findViewById(R.id.country_spinner);
        Spinner state = a.findViewById(R.id.state_spinner);
        // The country list loads asynchronously and must hold three entries before index 1 means
        // anything; the state list only fills after a country is chosen.
        await(() -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        country.setSelection(1);
        await(() -> state.getAdapter() != null && state.getAdapter().getCount() == 4);
        state.setSelection(3);
        // Each single-element array holds one field id; street and postcode get real values and
        // every other field gets "Jane".
        for (int[] f : new int[][]{{R.id.first_name}, {R.id.last_name}, {R.id.mobile_number}, {R.id.street}, {R.id.city}, {R.id.pincode}}) {
            ((EditText) a.findViewById(f[0])).setText(f[0] == R.id.street ? "3 Congress Ave" : f[0] == R.id.pincode ? "78703" : "Jane");
        }
        await(() -> true);
        a.findViewById(R.id.save_address).performClick();
        // The next activity starts only after the save's round-trip, so its appearance marks the
        // save as finished.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(CheckoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject added = janesAddresses().get(before).getAsJsonObject();
        // Street is stored as a JSON array of lines, hence the bracketed comparison; state index 3
        // ends up as region code TX.
        assertEquals("[\"3 Congress Ave\"]", added.get("street").toString());
        assertEquals("TX", added.getAsJsonObject("region").get("region_code").getAsString());
        // The isDefault extra makes the new address the customer's default shipping address.
        assertEquals(added.get("id").getAsString(), server.find("customers", "id", "1").get("default_shipping").getAsString());
        assertTrue(pref("shippingAddress").contains("3 Congress Ave"));
    }

    @Test
    public void chooseSavedAddressThenProceed() {
        loggedInWithCart();
        janesAddresses().add(JsonParser.parseString("{id:77,customer_id:1,firstname:Jane,lastname:Doe,street:['5 Lake View'],city:Austin,"
                + "postcode:'78702',country_id:US,telephone:'5550100',region_id:57,region:{region_code:TX,region:Texas,region_id:57}}"));
        // An unknown token makes the address load fail, so the first screen has no rows to select.
        pref("customer_token", "expired");
        ChangeAddress unloaded = start(ChangeAddress.class, new Intent());
        // Waits for the load-error snackbar, so the click below is judged against an empty list.
        await(() -> !snack(unloaded).isEmpty());
        unloaded.findViewById(R.id.proceedTopayment).performClick();
        await(() -> snack(unloaded).equals("Please select an address"));

        pref("customer_token", "tok-jane");
        ChangeAddress a = start(ChangeAddress.class, new Intent());
        RecyclerView list = a.findViewById(R.id.change_recycler_view);
        await(() -> list.getAdapter() != null);
        // Rows exist only after layout; the appended address 77 is the last adapter item.
        layout(list);
        list.getChildAt(list.getAdapter().getItemCount() - 1).performClick();
        a.findViewById(R.id.proceedTopayment).performClick();

        assertEquals(CheckoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pref("shippingAddress").contains("5 Lake View"));
        // A chosen saved address becomes both the shipping and the billing address.
        assertEquals(pref("shippingAddress"), pref("billingAddress"));
    }

    @Test
    public void checkoutSavesShippingPicksSlotWalletAndPayment() {
        JsonObject cart = loggedInWithCart();
        chosenAddress();
        flag("delivery_slot_option", true);
        // A wallet balance of 10 for customer 1 is what makes the use_wallet box visible.
        server.object("wallets").add("1", JsonParser.parseString("{balance:10,history:[]}"));
        CheckoutActivity a = start(CheckoutActivity.class, new Intent());
        RadioGroup slots = a.findViewById(R.id.slot_time_group);
        // Two slot radios appear once the delivery_slot_option flag is on; by then the screen has
        // written shipping information into the cart, read below through the shared reference.
        await(() -> slots.getChildCount() == 2);
        assertEquals("flatrate", cart.getAsJsonObject("shipping_method").get("method_code").getAsString());
        assertEquals("12 Orchard Lane", cart.getAsJsonObject("billing_address").getAsJsonArray("street").get(0).getAsString());
        // 18.50 subtotal + 4.99 flat rate + 0.93 tax = 24.42.
        assertTrue(text(a, R.id.grand_total).endsWith("24.42"));

        CheckBox wallet = a.findViewById(R.id.use_wallet);
        assertEquals(View.VISIBLE, wallet.getVisibility());
        wallet.performClick();
        // The wallet's whole balance is applied: 24.42 − 10 = 14.42.
        await(() -> text(a, R.id.grand_total).endsWith("14.42"));
        ((RadioButton) slots.getChildAt(1)).performClick();
        RadioGroup payments = a.findViewById(R.id.payment_method_group);
        // Matches radios by their visible title, so the test does not depend on their position.
        for (int i = 0; i < payments.getChildCount(); i++) {
            if (((RadioButton) payments.getChildAt(i)).getText().toString().equals("Cash On Delivery")) {
                payments.getChildAt(i).performClick();
            }
        }
        a.findViewById(R.id.place_order).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderconfirmActivity.class.getName(), next.getComponent().getClassName());
        // The "Cash On Delivery" title maps to the method code cashondelivery, which is passed on
        // to the confirm screen.
        assertEquals("cashondelivery", next.getStringExtra("paymentMethodCode"));
        // The second slot radio gives tomorrow's date and time index "1".
        assertEquals(LocalDate.now().plusDays(1).toString(), next.getStringExtra("deliveryDate"));
        assertEquals("1", next.getStringExtra("deliveryTime"));
        assertEquals("checkout", next.getStringExtra("activity_from"));
    }

    @Test
    public void placeOfflineOrder() {
        JsonObject cart = loggedInWithCart();
        cartReadyToOrder(cart);
        flag("delivery_slot_option", true);
        // The reward balance before ordering, or 0 when customer 1 has no entry yet.
        int points = server.object("rewards").has("1") ? server.object("rewards").getAsJsonObject("1").get("balance").getAsInt() : 0;
        OrderconfirmActivity a = start(OrderconfirmActivity.class, new Intent().putExtra("paymentMethodCode", "cashondelivery")
                .putExtra("deliveryDate", LocalDate.now().plusDays(1).toString()).putExtra("deliveryTime", "1")
                .putExtra("deliveryComment", "Ring twice").putExtra("activity_from", "checkout"));
        // result_layout becomes visible once placement has finished, successful or not.
        await(() -> a.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);

        JsonObject order = lastOrder();
        assertEquals("Your order has been placed", text(a, R.id.result_text));
        assertTrue(text(a, R.id.order_id).endsWith("#" + order.get("order_id").getAsString()));
        assertEquals("pending", order.get("status").getAsString());
        assertEquals("24.42", order.get("grand_total").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());
        // The order keeps the slot and the comment that came in as intent extras.
        assertEquals("12", order.get("delivery_slot").getAsString());
        assertEquals("Ring twice", order.get("delivery_comment").getAsString());
        assertTrue(order.get("shipping_address").getAsString().contains("12 Orchard Lane"));
        // Placing the order deactivates the cart on the server, seen here through the same
        // reference.
        assertEquals(false, cart.get("is_active").getAsBoolean());
        // Points grow by 24, the whole-number part of the 24.42 grand total.
        assertEquals(points + 24, server.object("rewards").getAsJsonObject("1").get("balance").getAsInt());
    }

    /** Places the cart's order with a hosted gateway and follows its page; the gateway pays only when told. */
    private OrderconfirmActivity pay(String method, boolean paid) throws Exception {
        // Each call rebuilds a fresh active cart, so one test can pay twice in a row.
        cartReadyToOrder(loggedInWithCart());
        // Decides whether the gateway reports the payment as made.
        CheckoutRoutes.setPaid(server, paid);
        // Nonzero, so the test can see it reset to "0" afterwards.
        pref("cart_count", "2");
        OrderconfirmActivity a = start(OrderconfirmActivity.class, new Intent().putExtra("paymentMethodCode", method)
                .putExtra("bankCode", "MBB0228").putExtra("activity_from", "checkout"));
        WebView web = a.findViewById(R.id.payment_webview);
        // The payment page must be loaded in the WebView before browse follows it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        browse(a);
        await(() -> a.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void payWithUrlListGateway() throws Exception {
        assertEquals("Transaction failed", text(pay("paytm", false), R.id.result_text));
        // A failed payment leaves the order at pending_payment; a successful one moves it to
        // processing.
        assertEquals("pending_payment", lastOrder().get("status").getAsString());
        // The cart count is reset to "0" even after a failed transaction.
        assertEquals("0", pref("cart_count"));
        assertEquals("Your order has been placed", text(pay("paytm", true), R.id.result_text));
        assertEquals("processing", lastOrder().get("status").getAsString());
    }

    @Test
    public void payWithJsonStatusGateway() throws Exception {
        assertEquals("Transaction failed", text(pay("fpx", false), R.id.result_text));
        assertEquals("pending_payment", lastOrder().get("status").getAsString());
        assertEquals("Your order has been placed", text(pay("fpx", true), R.id.result_text));
        assertEquals("processing", lastOrder().get("status").getAsString());
    }

    @Test
    public void payWithPaypalToken() throws Exception {
        int orders = server.array("orders").size();
        assertEquals("PayPal payment failed. Please try again.", text(pay("paypal_express", false), R.id.result_text));
        // A failed PayPal payment creates no order at all, unlike the two other gateways, which
        // leave a pending_payment order.
        assertEquals(orders, server.array("orders").size());
        assertEquals("Your order has been placed", text(pay("paypal_express", true), R.id.result_text));
        assertEquals("paypal_express", lastOrder().get("payment_code").getAsString());
        assertEquals("processing", lastOrder().get("status").getAsString());
    }

    @Test
    public void sendFeedbackAfterOrder() {
        loggedInWithCart();
        FeedBackActivity a = start(FeedBackActivity.class, new Intent().putExtra("orderId", "1001"));
        ((RatingBar) a.findViewById(R.id.feedback_rating)).setRating(4);
        ((EditText) a.findViewById(R.id.feedback_comments)).setText("Fresh and on time");
        a.findViewById(R.id.feedback_submit).performClick();
        // Submitting closes the screen, so finishing marks the request as done.
        await(a::isFinishing);

        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        // The first feedback entry, which assumes the array started empty.
        JsonObject f = server.array("feedback").get(0).getAsJsonObject();
        assertEquals("1001", f.get("order_id").getAsString());
        assertEquals(4, f.get("rating").getAsInt());
        // customer_id comes from the logged-in customer, not from the intent.
        assertEquals("1", f.get("customer_id").getAsString());
    }
}
