/*
 * Covers the checkout branches that stop or change the flow: an incomplete area address, the
 * marketplace delivery area, per-carrier totals, billing falling back to shipping, the FPX bank
 * choice, and missing or full delivery slots. Tests switch features on through preference flags
 * and start AddaddressActivity, CheckoutActivity, AddWalletActivity or OrderconfirmActivity. A
 * refused action is checked by its message, by the absence of a next activity and by unchanged
 * server data.
 */
package com.lanverix.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.utils.MyApplication;
import com.lanverix.view.AddWalletActivity;
import com.lanverix.view.AddaddressActivity;
import com.lanverix.view.CheckoutActivity;
import com.lanverix.view.OrderconfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** Rules, branches and error paths of the checkout steps. */
public class CheckoutRulesTest extends CheckoutBase {

    /**
     * Waits first because the group fills asynchronously, then clicks each radio whose title
     * matches exactly; if none matches, no payment is chosen and the caller's next click meets an
     * empty choice.
     */
    private void choosePayment(CheckoutActivity a, String title) {
        RadioGroup payments = a.findViewById(R.id.payment_method_group);
        await(() -> payments.getChildCount() > 0);
        for (int i = 0; i < payments.getChildCount(); i++) {
            if (((RadioButton) payments.getChildAt(i)).getText().toString().equals(title)) {
                payments.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void areaAddressFormWithoutItsAreaIsNotSent() {
        loggedInWithCart();
        // With is_area_address on, choosing country 2 and a state fills area_spinner with four
        // entries.
        flag("is_area_address", true);
        pref("store_locale", "en_IN");
        int before = server.find("customers", "id", "1").getAsJsonArray("addresses").size();
        AddaddressActivity a = start(AddaddressActivity.class, new Intent().putExtra("isDefault", true));
        Spinner country = a.findViewById(R.id.country_spinner);
        await(() -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        country.setSelection(2);
        await(() -> ((Spinner) a.findViewById(R.id.state_spinner)).getAdapter() != null);
        ((Spinner) a.findViewById(R.id.state_spinner)).setSelection(1);
        Spinner areas = a.findViewById(R.id.area_spinner);
        await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        // Postcode is left empty and no area is picked, so the form is incomplete.
        for (int id : new int[]{R.id.first_name, R.id.last_name, R.id.mobile_number, R.id.street, R.id.city}) {
            ((EditText) a.findViewById(id)).setText("Jane");
        }
        await(() -> true);
        a.findViewById(R.id.save_address).performClick();
        await(() -> snack(a).equals("Please fill in all the fields"));
        // Nothing was appended and no screen was opened.
        assertEquals(before, server.find("customers", "id", "1").getAsJsonArray("addresses").size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void marketplaceDeliversOnlyInsideTheSellersArea() {
        loggedInWithCart();
        flag("is_market_place_store_list", true);
        // Seller 11's delivery area is judged against the shipping address coordinates.
        pref("seller_id", "11");
        // The default coordinates from address (18.95, 72.83) lie outside seller 11's area.
        pref("shippingAddress", MyApplication.getGsonInstance().toJson(address("1 Marine Drive", "78701")));
        CheckoutActivity far = start(CheckoutActivity.class, new Intent());
        await(() -> snack(far).equals("Delivery is not available at this location"));
        far.findViewById(R.id.place_order).performClick();
        // No shipping methods are offered, so place_order has nothing to act on.
        assertEquals(0, ((RadioGroup) far.findViewById(R.id.shipping_method_group)).getChildCount());
        assertNull(shadowOf(far).getNextStartedActivity());

        com.lanverix.model.AddressDetails near = address("100 Residency Road", "78701");
        // Coordinates inside the seller's area; the street text plays no part in the decision.
        near.setmLatitude("12.9719");
        near.setmLongitude("77.6412");
        pref("shippingAddress", MyApplication.getGsonInstance().toJson(near));
        CheckoutActivity ok = start(CheckoutActivity.class, new Intent());
        await(() -> ((RadioGroup) ok.findViewById(R.id.payment_method_group)).getChildCount() > 0);
        // Empty snackbar text means no refusal was shown.
        assertEquals("", snack(ok));
    }

    @Test
    public void eachCarrierChargesWhatItOffers() {
        JsonObject cart = loggedInWithCart();
        // Sourdough qty 8 gives a subtotal of 3 × 2.50 + 8 × 5.50 = 51.50; the edit reaches the
        // server because the cart is its own stored object.
        cart.getAsJsonArray("items").get(1).getAsJsonObject().addProperty("qty", 8);
        chosenAddress();
        CheckoutActivity a = start(CheckoutActivity.class, new Intent());
        RadioGroup carriers = a.findViewById(R.id.shipping_method_group);
        await(() -> carriers.getChildCount() == 2);
        assertTrue(((RadioButton) carriers.getChildAt(0)).getText().toString().endsWith("4.99"));
        carriers.getChildAt(0).performClick();
        // 59.07 − 51.50 = 7.57, of which 4.99 is this carrier's offered rate.
        await(() -> text(a, R.id.grand_total).endsWith("59.07"));
        carriers.getChildAt(1).performClick();
        // 59.07 − 54.08 = 4.99, exactly the first carrier's rate, so the second carrier adds
        // nothing beyond what both totals share.
        await(() -> text(a, R.id.grand_total).endsWith("54.08"));
    }

    @Test
    public void shippingInformationWithoutSavedBillingAddressBillsTheShippingAddress() {
        JsonObject cart = loggedInWithCart();
        // Only the shipping address is saved; no billingAddress preference exists.
        pref("shippingAddress", MyApplication.getGsonInstance().toJson(address("7 Elm Street", "78701")));
        CheckoutActivity a = start(CheckoutActivity.class, new Intent());
        await(() -> ((RadioGroup) a.findViewById(R.id.payment_method_group)).getChildCount() > 0);
        assertEquals("7 Elm Street", cart.getAsJsonObject("billing_address").getAsJsonArray("street").get(0).getAsString());
    }

    @Test
    public void fpxAsksForTheBankAtCheckoutAndAtWalletTopUp() {
        loggedInWithCart();
        chosenAddress();
        CheckoutActivity a = start(CheckoutActivity.class, new Intent());
        choosePayment(a, "FPX Online Banking");
        a.findViewById(R.id.place_order).performClick();
        // An FPX order first opens a bank list; no intent starts until a bank is clicked.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, banks.getListView().getAdapter().getCount());
        // Bank 0 passes bankCode MBB0228 to the confirm screen.
        shadowOf(banks).clickOnItem(0);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderconfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("MBB0228", order.getStringExtra("bankCode"));

        // Clears the remembered dialog, so the wait below sees the wallet's bank list and not the
        // checkout's.
        ShadowAlertDialog.reset();
        pref("cart_count", "0");
        AddWalletActivity w = start(AddWalletActivity.class, new Intent());
        RecyclerView methods = w.findViewById(R.id.payment_list);
        await(() -> methods.getAdapter() != null);
        // Rows must be laid out before their payment_title can be read.
        layout(methods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i).findViewById(R.id.payment_title)).getText().toString().equals("FPX Online Banking")) {
                methods.getChildAt(i).performClick();
            }
        }
        ((EditText) w.findViewById(R.id.enter_amount)).setText("20");
        w.findViewById(R.id.add_amount_but).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Bank 1 here gives BCBB0235, and the top-up intent is marked as coming from the wallet.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent topUp = shadowOf(w).getNextStartedActivity();
        assertEquals("wallet", topUp.getStringExtra("activity_from"));
        assertEquals("BCBB0235", topUp.getStringExtra("bankCode"));
    }

    @Test
    public void deliverySlotsMustExistAndBeFree() {
        loggedInWithCart();
        flag("delivery_slot_option", true);
        // Postcode 99999 has no delivery slots.
        pref("shippingAddress", MyApplication.getGsonInstance().toJson(address("1 Far Road", "99999")));
        CheckoutActivity a = start(CheckoutActivity.class, new Intent());
        await(() -> a.findViewById(R.id.slot_message).getVisibility() == View.VISIBLE);
        String noSlots = "No delivery slots are available for this location.";
        assertEquals(noSlots, text(a, R.id.slot_message));
        choosePayment(a, "Cash On Delivery");
        a.findViewById(R.id.place_order).performClick();
        await(() -> snack(a).equals(noSlots));
        // Placing the order is refused while no slot exists.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The seller's slots of a cart the store no longer has are refused, and the screen says so.
        flag("is_seller_based_delivery_slot", true);
        chosenAddress();
        // 9000 is not the fixture cart, so the server answers with an entity-not-found message,
        // which the screen shows unchanged.
        pref("cart_id", "9000");
        CheckoutActivity refused = start(CheckoutActivity.class, new Intent());
        await(() -> snack(refused).equals("No such entity with cartId = 9000"));
        // Switched off again so the next part uses the normal slot rules.
        flag("is_seller_based_delivery_slot", false);

        // The morning slot takes one order a day: a second order for it is refused.
        String[] results = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each turn rebuilds an active cart, so the second order can fail only because of the
            // slot.
            cartReadyToOrder(loggedInWithCart());
            OrderconfirmActivity o = start(OrderconfirmActivity.class, new Intent().putExtra("paymentMethodCode", "checkmo")
                    .putExtra("deliveryDate", LocalDate.now().plusDays(1).toString()).putExtra("deliveryTime", "0"));
            await(() -> o.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
            results[i] = text(o, R.id.result_text);
        }
        assertEquals("Your order has been placed", results[0]);
        assertEquals("The chosen delivery slot is not available. Choose another slot.", results[1]);
        // After the refusal the rebuilt cart stays active, so no order consumed it.
        assertTrue(server.object("carts").getAsJsonObject(String.valueOf(CART)).get("is_active").getAsBoolean());
    }
}
