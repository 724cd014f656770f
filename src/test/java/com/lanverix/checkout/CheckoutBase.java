/*
 * Builds the shared checkout fixture on top of StoreTest's server and preferences.
 * loggedInWithCart registers a login token and stores an active two-line cart in the server's
 * carts object. chosenAddress and cartReadyToOrder then add the saved addresses and the flat-rate
 * shipping, and the remaining helpers launch screens, read the newest order and lay views out. The
 * cart is handed back by reference, so later edits to it change what the server holds, and
 * cartReadyToOrder therefore needs the object that loggedInWithCart returned.
 */
package com.lanverix.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverix.R;
import com.lanverix.StoreTest;
import com.lanverix.model.AddressDetails;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Checkout tests' common state: Jane logged in, her cart with two lines, her chosen address. */
abstract class CheckoutBase extends StoreTest {

    /**
     * Used both as the carts key and as each item's quote_id; the rules test points cart_id at
     * 9000 to reach a cart the server does not hold.
     */
    static final int CART = 9001;

    void flag(String key, boolean value) {
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Jane (customer 1) is logged in with an active cart of two lines (subtotal 18.50). */
    JsonObject loggedInWithCart() {
        // The token maps to customer id 1, and the same token is saved as customer_token, so
        // requests the app makes run as customer 1.
        server.object("tokens").addProperty("tok-jane", 1);
        pref("customer_token", "tok-jane");
        pref("customerid", "1");
        pref("username", "jane@example.com");
        pref("cart_id", String.valueOf(CART));
        // Gson's lenient parse accepts the unquoted keys and single-quoted strings. Subtotal: 3 ×
        // 2.50 + 2 × 5.50 = 7.50 + 11.00 = 18.50.
        JsonObject cart = JsonParser.parseString("{id:" + CART + ",customer_id:1,is_active:true,items:["
                + "{item_id:1,sku:'apple-red',qty:3,name:'Red Apple',price:2.5,product_type:'simple',quote_id:" + CART + "},"
                + "{item_id:2,sku:'bread-sour',qty:2,name:'Sourdough',price:5.5,product_type:'simple',quote_id:" + CART + "}]}").getAsJsonObject();
        // JsonObject.add keeps the reference, so the returned cart and the stored one are the same
        // object; calling this again replaces key 9001 with a fresh active cart.
        server.object("carts").add(String.valueOf(CART), cart);
        return cart;
    }

    /**
     * Only street and postcode vary; the fixed coordinates 18.95, 72.83 are what the marketplace
     * test treats as outside the seller's area.
     */
    AddressDetails address(String street, String postcode) {
        AddressDetails a = new AddressDetails();
        a.setmFname("Jane");
        a.setmLname("Doe");
        a.setmEmail("jane@example.com");
        a.setmMobileNumber("5550100");
        a.setmStreet(street);
        a.setmCity("Austin");
        a.setmPinCode(postcode);
        a.setmCountryId("US");
        a.setmCountryName("US");
        a.setmRegionName("Texas");
        a.setmRegionId("57");
        a.setmRegionCode("TX");
        a.setmAreaId("0");
        a.setmLatitude("18.95");
        a.setmLongitude("72.83");
        a.setmAddressType("home");
        return a;
    }

    /** The address the cart screen saved as shipping and billing address. */
    void chosenAddress() {
        // Serialized with the app's own Gson instance, so the preference holds the JSON the app
        // would write for an AddressDetails; the same string goes to both keys.
        String json = MyApplication.getGsonInstance().toJson(address("12 Orchard Lane", "78701"));
        pref("shippingAddress", json);
        pref("billingAddress", json);
    }

    /** The cart as CheckoutActivity leaves it: addresses and flat rate saved (shipping 4.99, tax 0.93: grand total 24.42). */
    void cartReadyToOrder(JsonObject cart) {
        chosenAddress();
        JsonObject a = JsonParser.parseString("{firstname:Jane,lastname:Doe,street:['12 Orchard Lane'],city:Austin,telephone:'5550100',"
                + "postcode:'78701',country_id:US,region:Texas,region_id:'57',email:'jane@example.com'}").getAsJsonObject();
        cart.add("shipping_address", a);
        // deepCopy keeps billing and shipping as separate objects, so a change to one address on
        // the server does not show up in the other.
        cart.add("billing_address", a.deepCopy());
        cart.add("shipping_method", JsonParser.parseString("{carrier_code:flatrate,method_code:flatrate,amount:4.99}"));
        pref("bEmail", "jane@example.com");
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Sets the component on the caller's intent and runs the activity through create, start
        // and resume with setup before returning it.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    JsonObject lastOrder() {
        JsonArray orders = server.array("orders");
        // The newest order is the last one appended; an empty orders array makes get(-1) throw.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    static void layout(View v) {
        // An exact 1080 × 1920 size, so a RecyclerView binds and places the rows that fit before a
        // test reads them with getChildAt.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
