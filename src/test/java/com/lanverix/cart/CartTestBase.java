package com.lanverix.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanverix.StoreTest;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Shared steps of the cart and order tests: the state a user has when reaching a screen. */
abstract class CartTestBase extends StoreTest {

    static final String TOKEN = "cart-test-token";

    /** Customer 1 logged in (a token the server knows) with the store's reward points on. */
    void login() throws Exception {
        // The server resolves this token to customer 1. Without this entry every authenticated
        // call is refused.
        server.object("tokens").addProperty(TOKEN, 1);
        pref("customer_token", TOKEN);
        // Opens the customer's cart on the server and stores its id the way the app reads it.
        pref("cart_id", call("POST", "carts/mine", null).getAsString());
        pref("currency_symbol", "$");
        pref("product_detail_layout", "1");
    }

    /** A guest with a guest cart, as the start leaves one. */
    void guest() throws Exception {
        // The masked id is used both as the guest token and as the cart id, and cart() matches it
        // by masked_id.
        String masked = call("POST", "guest-carts", null).getAsString();
        // "empty" marks a guest, and add() picks the guest route by it.
        pref("customer_token", "empty");
        pref("guest_token", masked);
        pref("cart_id", masked);
        pref("currency_symbol", "$");
    }

    /** Adds a line to the user's cart through the store's own route. */
    JsonObject add(String sku, double qty) throws Exception {
        // Guests add through their masked cart path. Customers add through carts/mine.
        String path = pref("customer_token").equals("empty") ? "guest-carts/" + pref("cart_id") + "/items" : "carts/mine/items";
        // The body is built by concatenation, so the sku must not contain quotes. A double is
        // written as, for example, 2.0.
        return call("POST", path, "{\"cartItem\":{\"sku\":\"" + sku + "\",\"qty\":" + qty + "}}").getAsJsonObject();
    }

    /** The user's cart as the server holds it. */
    JsonObject cart() {
        // Reads under the server's monitor, the lock other tests hold to keep the server still.
        synchronized (server) {
            for (java.util.Map.Entry<String, JsonElement> e : server.object("carts").entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                // A customer's cart matches on its key. A guest's cart matches on masked_id.
                if (pref("cart_id").equals(e.getKey()) || (c.has("masked_id") && c.get("masked_id").getAsString().equals(pref("cart_id")))) {
                    return c;
                }
            }
            // Null when no cart matches. Callers that read items from it then fail.
            return null;
        }
    }


    /** The product list of a category (layout 3, stock checked), as a category tap opens it. */
    static com.lanverix.view.ProductlistActivity openList(String catId, String name) {
        // Layout "3" and salable quantity "1" are the settings under which a category tap shows
        // this list.
        pref("product_list_layout", "3");
        pref("salable_quantity", "1");
        com.lanverix.view.ProductlistActivity list = open(com.lanverix.view.ProductlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.lanverix.view.ProductlistActivity.class)
                        .putExtra("activity_type", "category").putExtra("cat_id", catId).putExtra("cat_name", name));
        // Rows arrive asynchronously. The list counts as open only once one exists.
        await(() -> rows(list, com.lanverix.R.id.product_list_view) > 0);
        return list;
    }

    /** The row position of the product with that name in the list. */
    static int position(Activity list, int listId, String name) {
        for (int i = 0; i < rows(list, listId); i++) {
            if (((TextView) row(list, listId, i, com.lanverix.R.id.product_name)).getText().toString().equals(name)) {
                return i;
            }
        }
        // -1 when no row shows that name.
        return -1;
    }

    /** The quantity of the sku's line in the user's cart, 0 when none. */
    double qty(String sku) {
        // Expects the user's cart to exist, because it reads items from cart() directly. Returns 0
        // only when no line has the sku.
        synchronized (server) {
            for (JsonElement e : cart().getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) {
                    return e.getAsJsonObject().get("qty").getAsDouble();
                }
            }
            return 0;
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
