/*
 * Part of the store server stand-in: the routes of one area of the app (cart items, totals, coupons,
 * reward points, pickup options, default addresses, and the customer's orders).
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CartRoutes {

    private static final String V1 = "/rest/V1/";
    private static final String ORDERS = V1 + "lanverix/orders/mine";

    private CartRoutes() {
    }

    static void register(StoreServer s) {
        for (String base : new String[]{V1 + "carts/mine", V1 + "guest-carts/{cart}"}) {
            s.route("POST", base + "/items", r -> withCart(s, r, c -> setQty(s, c, null,
                    r.json().getAsJsonObject("cartItem").get("sku").getAsString(), qtyOf(r))));
            s.route("PUT", base + "/items/{item}", r -> withCart(s, r, c -> setQty(s, c, line(c, r.param("item")), null, qtyOf(r))));
            s.route("DELETE", base + "/items/{item}", r -> withCart(s, r, c -> {
                JsonObject line = line(c, r.param("item"));
                if (line == null) {
                    return noItem(r.param("item"));
                }
                c.getAsJsonArray("items").remove(line);
                counts(c);
                return StoreServer.Reply.ok(new JsonPrimitive(true));
            }));
            s.route("GET", base + "/totals", r -> withCart(s, r, c -> StoreServer.Reply.ok(totals(s, c))));
            s.route("PUT", base + "/coupons/{code}", r -> withCart(s, r, c -> {
                if (c.getAsJsonArray("items").size() == 0) {
                    return StoreServer.Reply.error(404, "The \"" + c.get("id") + "\" Cart doesn't contain products.");
                }
                // Any coupon in the coupons list is accepted once the cart has items; Magento also
                // checks the rule's active dates, usage limits, customer groups and conditions
                // before applying a code.
                JsonObject coupon = s.find("coupons", "code", r.param("code"));
                if (coupon == null) {
                    return StoreServer.Reply.error(404, "The coupon code isn't valid. Verify the code and try again.");
                }
                c.addProperty("coupon_code", coupon.get("code").getAsString());
                return StoreServer.Reply.ok(new JsonPrimitive(true));
            }));
            s.route("DELETE", base + "/coupons", r -> withCart(s, r, c -> {
                c.remove("coupon_code");
                return StoreServer.Reply.ok(new JsonPrimitive(true));
            }));
        }
        s.route("GET", V1 + "lanverix/rewards/mine", r -> withCustomer(s, r,
                id -> StoreServer.Reply.ok(new JsonPrimitive(rewards(s, id).get("balance").getAsInt()))));
        s.route("GET", V1 + "lanverix/rewards/mine/history", r -> withCustomer(s, r, id -> {
            List<JsonElement> history = new ArrayList<>();
            rewards(s, id).getAsJsonArray("history").forEach(history::add);
            history.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            JsonArray out = new JsonArray();
            history.forEach(out::add);
            return StoreServer.Reply.ok(out);
        }));
        s.route("POST", V1 + "lanverix/rewards/mine/apply", r -> withCart(s, r, c -> {
            int points = r.json().get("points").getAsInt();
            JsonObject t = totals(s, c);
            int balance = rewards(s, c.get("customer_id").getAsInt()).get("balance").getAsInt();
            if (points > balance) {
                return StoreServer.Reply.error(400, "You don't have enough reward points. Your balance is " + balance + " points.");
            }
            int min = (int) segment(t, "rewards-spend-min-points"), max = (int) segment(t, "rewards-spend-max-points");
            if (points != 0 && (points < min || points > max)) {
                return StoreServer.Reply.error(400, "You can spend from " + min + " to " + max + " points on this cart.");
            }
            c.addProperty("reward_points_used", points);
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        }));
        s.route("GET", V1 + "lanverix/pickup-options", r -> StoreServer.Reply.ok(s.object("pickup_options")));
        s.route("GET", V1 + "customers/me/shippingAddress", r -> defaultAddress(s, r, "default_shipping"));
        s.route("GET", V1 + "customers/me/billingAddress", r -> defaultAddress(s, r, "default_billing"));

        s.route("GET", ORDERS, r -> withCustomer(s, r, id -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.array("orders")) {
                if (e.getAsJsonObject().get("customer_id").getAsInt() == id) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> {
                int byDate = str(b, "created_at").compareTo(str(a, "created_at"));
                return byDate != 0 ? byDate : b.get("order_id").getAsInt() - a.get("order_id").getAsInt();
            });
            int size = Integer.parseInt(r.query.getOrDefault("pageSize", "10"));
            int from = (Integer.parseInt(r.query.getOrDefault("page", "1")) - 1) * size;
            JsonObject page = new JsonObject();
            JsonArray items = new JsonArray();
            mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())).forEach(items::add);
            page.add("items", items);
            page.addProperty("total_count", mine.size());
            return StoreServer.Reply.ok(page);
        }));
        s.route("GET", ORDERS + "/{order}", r -> withOrder(s, r, StoreServer.Reply::ok));
        s.route("GET", ORDERS + "/{order}/tracking", r -> withOrder(s, r, o -> {
            if (!o.has("tracking")) {
                return StoreServer.Reply.error(404, "There is no tracking information for order #" + str(o, "increment_id") + " yet.");
            }
            JsonObject tracking = o.getAsJsonObject("tracking").deepCopy();
            tracking.addProperty("status", str(o, "state"));
            return StoreServer.Reply.ok(tracking);
        }));
        s.route("POST", ORDERS + "/{order}/cancel", r -> withOrder(s, r, o -> {
            if (o.get("can_cancel").getAsInt() != 1) {
                return StoreServer.Reply.error(400, "Order #" + str(o, "increment_id") + " can't be cancelled.");
            }
            o.addProperty("status", "canceled");
            o.addProperty("state", "canceled");
            o.addProperty("can_cancel", 0);
            o.addProperty("can_make_payment", 0);
            o.addProperty("pay_now", false);
            return done("Order #" + str(o, "increment_id") + " has been cancelled.");
        }));
        s.route("POST", ORDERS + "/{order}/reorder", r -> withOrder(s, r, o -> withCart(s, r, c -> {
            if (r.json().has("clear_cart") && r.json().get("clear_cart").getAsBoolean()) {
                c.add("items", new JsonArray());
                c.remove("coupon_code");
                c.remove("reward_points_used");
            }
            int added = 0;
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (setQty(s, c, null, str(item, "sku"), item.get("qty_ordered").getAsDouble()).status == 200) {
                    added++;
                }
            }
            return added == 0 ? StoreServer.Reply.error(400, "None of the products of this order can be ordered now.")
                    : done(added + " of " + o.getAsJsonArray("items").size() + " products were added to your cart.");
        })));
        s.route("POST", V1 + "lanverix/curbside-pickup", r -> withCustomer(s, r, id -> {
            for (JsonElement e : s.array("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("customer_id").getAsInt() == id && o.has("curbside_pickup") && o.get("curbside_pickup").getAsBoolean()
                        && !str(o, "state").matches("complete|canceled|closed") && !o.has("curbside_arrival")) {
                    JsonObject arrival = r.json();
                    arrival.addProperty("arrived_at", now());
                    o.add("curbside_arrival", arrival);
                    return done("The store knows you have arrived: order #" + str(o, "increment_id") + " will be brought to your car.");
                }
            }
            return StoreServer.Reply.error(404, "You have no order waiting for curbside pickup.");
        }));
    }

    // ------------------------------------------------------------------ cart lines

    /** Sets (line given) or adds to (sku given) a line's quantity, checking the product's stock. */
    static StoreServer.Reply setQty(StoreServer s, JsonObject cart, JsonObject line, String sku, double qty) {
        if (line == null && sku == null) {
            return noItem("?");
        }
        if (line == null) {
            line = lineBySku(cart, sku);
            qty += line == null ? 0 : line.get("qty").getAsDouble();
        }
        JsonObject product = product(s, line != null ? str(line, "sku") : sku);
        if (product == null) {
            return StoreServer.Reply.error(404, "The product that was requested doesn't exist. Verify the product and try again.");
        }
        if (qty <= 0) {
            return StoreServer.Reply.error(400, "The quantity must be greater than 0.");
        }
        if (str(product, "type_id").equals("configurable")) {
            return StoreServer.Reply.error(400, "You need to choose options for your item.");
        }
        JsonObject stock = stock(product);
        // Only qty and is_in_stock are checked here; Magento's stock item also enforces minimum
        // and maximum sale quantities and can allow backorders beyond the stock on hand.
        if (stock != null && (!stock.get("is_in_stock").getAsBoolean() || stock.get("qty").getAsDouble() <= 0)) {
            return StoreServer.Reply.error(400, "Product that you are trying to add is not available.");
        }
        if (stock != null && qty > stock.get("qty").getAsDouble()) {
            return StoreServer.Reply.error(400, "The requested qty is not available");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("item_id", s.nextId("cart_item"));
            line.addProperty("sku", sku);
            cart.getAsJsonArray("items").add(line);
        }
        line.addProperty("qty", qty);
        line.addProperty("name", str(product, "name"));
        line.addProperty("price", price(product));
        line.addProperty("product_type", product.has("type_id") ? str(product, "type_id") : "simple");
        line.addProperty("quote_id", String.valueOf(cart.get("id").getAsInt()));
        counts(cart);
        return StoreServer.Reply.ok(line);
    }

    private static void counts(JsonObject cart) {
        double qty = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            qty += e.getAsJsonObject().get("qty").getAsDouble();
        }
        cart.addProperty("items_count", cart.getAsJsonArray("items").size());
        cart.addProperty("items_qty", qty);
    }

    private static JsonObject line(JsonObject cart, String itemId) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (str(e, "item_id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject lineBySku(JsonObject cart, String sku) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (str(e, "sku").equals(sku)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double qtyOf(StoreServer.Request r) {
        return r.json().getAsJsonObject("cartItem").get("qty").getAsDouble();
    }

    /** The catalogue product with the sku, or null. */
    static JsonObject product(StoreServer s, String sku) {
        return s.find("products", "sku", sku);
    }

    /** The product's stock item {qty, is_in_stock}, or null when its stock is not tracked. */
    private static JsonObject stock(JsonObject product) {
        JsonObject ext = product.has("extension_attributes") ? product.getAsJsonObject("extension_attributes") : null;
        return ext != null && ext.has("stock_item") ? ext.getAsJsonObject("stock_item") : null;
    }

    /** The price a product sells at: its special price when lower, else its price. */
    static double price(JsonObject product) {
        double price = product.get("price").getAsDouble();
        String special = attribute(product, "special_price");
        // The special price wins whenever it is positive and lower than the price, with no check
        // of special_from_date or special_to_date as Magento does, and tier prices and catalog
        // price rules play no part.
        return special.length() > 0 && Double.parseDouble(special) > 0 ? Math.min(price, Double.parseDouble(special)) : price;
    }

    private static String attribute(JsonObject product, String code) {
        if (product.has("custom_attributes")) {
            for (JsonElement a : product.getAsJsonArray("custom_attributes")) {
                if (str(a, "attribute_code").equals(code)) {
                    return str(a, "value");
                }
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ totals

    /**
     * The cart's totals computed from its lines: subtotal, coupon discount, reward points spent
     * (customers), shipping (the chosen method's amount, or the flat rate below the free-shipping
     * amount), tax on the discounted amount, the grand total and the store minimum check.
     */
    static JsonObject totals(StoreServer s, JsonObject cart) {
        // Totals come from one flat formula over the cart_settings object: a single tax percent,
        // one flat shipping rate with a free-shipping threshold, and percent-only coupons. Magento
        // instead runs its total collectors, with tax rules chosen by address and tax class,
        // shipping rates from carriers, and cart price rules.
        JsonObject set = s.object("cart_settings");
        JsonObject t = new JsonObject();
        JsonArray items = new JsonArray();
        double subtotal = 0, qty = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = product(s, str(line, "sku"));
            double price = product != null ? price(product) : line.get("price").getAsDouble();
            line.addProperty("price", price);
            JsonObject item = line.deepCopy();
            item.addProperty("row_total", round(price * line.get("qty").getAsDouble()));
            item.add("extension_attributes", itemExtension(line, product));
            items.add(item);
            subtotal += price * line.get("qty").getAsDouble();
            qty += line.get("qty").getAsDouble();
        }
        subtotal = round(subtotal);
        JsonObject coupon = cart.has("coupon_code") ? s.find("coupons", "code", str(cart, "coupon_code")) : null;
        // A coupon here only takes discount_percent off the subtotal; Magento's cart price rules
        // can also give fixed amounts, fixed amounts per item, or buy-x-get-y discounts, and can
        // limit which items they apply to.
        double discount = coupon == null ? 0 : -round(subtotal * coupon.get("discount_percent").getAsDouble() / 100);
        double withDiscount = round(subtotal + discount);
        JsonArray segments = new JsonArray();
        double rewardValue = 0;
        if (cart.has("customer_id")) {
            double pointValue = set.get("reward_point_value").getAsDouble();
            int used = cart.has("reward_points_used") ? cart.get("reward_points_used").getAsInt() : 0;
            int balance = rewards(s, cart.get("customer_id").getAsInt()).get("balance").getAsInt();
            int max = (int) Math.min(balance, Math.floor(withDiscount * set.get("reward_max_percent").getAsDouble() / 100 / pointValue));
            rewardValue = round(used * pointValue);
            segment(segments, "rewards-spend", "Reward points spent", used);
            if (used > 0) {
                segment(segments, "rewards-deduction", "Reward points discount", -rewardValue);
            }
            segment(segments, "rewards-spend-min-points", "Minimum points", set.get("reward_min_points").getAsInt());
            segment(segments, "rewards-spend-max-points", "Maximum points", max);
        }
        double shipping = items.size() == 0 ? 0 : cart.has("shipping_method") ? cart.getAsJsonObject("shipping_method").get("amount").getAsDouble()
                : withDiscount >= set.get("free_shipping_from").getAsDouble() ? 0 : set.get("shipping_flat").getAsDouble();
        double tax = round((withDiscount - rewardValue) * set.get("tax_percent").getAsDouble() / 100);
        double grand = round(withDiscount - rewardValue + shipping + tax);
        if (cart.has("customer_id")) {
            segment(segments, "rewards-total", "Reward points earned", Math.floor(grand * set.get("reward_earn_per_unit").getAsDouble()));
        }
        segment(segments, "subtotal", "Subtotal", subtotal);
        segment(segments, "discount", "Discount", discount);
        segment(segments, "shipping", "Shipping & Handling", shipping);
        segment(segments, "tax", "Tax", tax);
        segment(segments, "grand_total", "Grand Total", grand);
        t.add("items", items);
        t.add("total_segments", segments);
        t.addProperty("items_qty", qty);
        t.addProperty("base_currency_code", set.get("currency").getAsString());
        t.addProperty("quote_currency_code", set.get("currency").getAsString());
        for (String key : new String[]{"", "base_"}) {
            t.addProperty(key + "subtotal", subtotal);
            t.addProperty(key + "discount_amount", discount);
            t.addProperty(key + "subtotal_with_discount", withDiscount);
            t.addProperty(key + "shipping_amount", shipping);
            t.addProperty(key + "tax_amount", tax);
            t.addProperty(key + "grand_total", grand);
        }
        if (coupon != null) {
            t.addProperty("coupon_code", str(coupon, "code"));
        }
        double minimum = set.get("minimum_amount").getAsDouble();
        t.addProperty("is_minimum_amount", subtotal >= minimum ? 1 : 0);
        t.addProperty("minimum_amount_message", String.format(Locale.US,
                set.get("minimum_amount_message").getAsString(), minimum));
        return t;
    }

    /** What the cart screen reads of a line's product: image (none without pictures), stock, seller and weight steps. */
    private static JsonObject itemExtension(JsonObject line, JsonObject product) {
        JsonObject ext = new JsonObject();
        JsonObject image = new JsonObject();
        image.addProperty("sku", str(line, "sku"));
        JsonArray gallery = new JsonArray();
        if (product != null && product.has("media_gallery_entries")) {
            gallery = product.getAsJsonArray("media_gallery_entries");
        } else if (product != null && attribute(product, "thumbnail").length() > 0) {
            JsonObject file = new JsonObject();
            file.addProperty("file", attribute(product, "thumbnail"));
            gallery.add(file);
        }
        image.add("media_gallery_entries", gallery);
        JsonArray images = new JsonArray();
        if (gallery.size() > 0) {
            images.add(image);
        }
        ext.add("image", images);
        if (product != null) {
            JsonObject stock = stock(product);
            if (stock != null) {
                ext.addProperty("custom_stock", stock.get("is_in_stock").getAsBoolean() ? stock.get("qty").getAsInt() : 0);
                ext.addProperty("custom_qty", stock.get("qty").getAsInt());
            }
            for (String code : new String[]{"seller_name", "seller_id", "max_qty_kg", "min_qty_kg", "weight_interval_kg",
                    "max_qty_grams", "min_qty_grams", "weight_interval_grams"}) {
                if (attribute(product, code).length() > 0) {
                    ext.addProperty(code, attribute(product, code));
                }
            }
        }
        return ext;
    }

    private static void segment(JsonArray segments, String code, String title, double value) {
        JsonObject seg = new JsonObject();
        seg.addProperty("code", code);
        seg.addProperty("title", title);
        seg.addProperty("value", value);
        segments.add(seg);
    }

    private static double segment(JsonObject totals, String code) {
        for (JsonElement e : totals.getAsJsonArray("total_segments")) {
            if (str(e, "code").equals(code)) {
                return e.getAsJsonObject().get("value").getAsDouble();
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ lookups

    interface CartHandler {
        StoreServer.Reply handle(JsonObject cart) throws Exception;
    }

    interface IdHandler {
        StoreServer.Reply handle(int customerId) throws Exception;
    }

    interface OrderHandler {
        StoreServer.Reply handle(JsonObject order) throws Exception;
    }

    /** Runs the handler on the addressed cart (guest-carts/{cart}, or the customer's active cart). */
    private static StoreServer.Reply withCart(StoreServer s, StoreServer.Request r, CartHandler h) throws Exception {
        String id = r.param("cart");
        if (id == null && s.customer(r) == null) {
            return StoreServer.Reply.unauthorized();
        }
        JsonObject cart = StartRoutes.cart(s, r, id);
        if (cart == null && id == null) {
            cart = new JsonObject();
            int cartId = s.nextId("cart");
            cart.addProperty("id", cartId);
            cart.addProperty("customer_id", s.customer(r).get("id").getAsInt());
            cart.addProperty("is_active", true);
            cart.add("items", new JsonArray());
            s.object("carts").add(String.valueOf(cartId), cart);
        }
        if (cart == null) {
            return StartRoutes.noCart(id);
        }
        if (!cart.has("items")) {
            cart.add("items", new JsonArray());
        }
        return h.handle(cart);
    }

    private static StoreServer.Reply withCustomer(StoreServer s, StoreServer.Request r, IdHandler h) throws Exception {
        JsonObject customer = s.customer(r);
        return customer == null ? StoreServer.Reply.unauthorized() : h.handle(customer.get("id").getAsInt());
    }

    private static StoreServer.Reply withOrder(StoreServer s, StoreServer.Request r, OrderHandler h) throws Exception {
        return withCustomer(s, r, id -> {
            JsonObject order = s.find("orders", "order_id", r.param("order"));
            if (order == null || order.get("customer_id").getAsInt() != id) {
                return StoreServer.Reply.error(404, "The entity that was requested doesn't exist. Verify the entity and try again.");
            }
            return h.handle(order);
        });
    }

    /** The customer's reward account, created empty when missing. */
    static JsonObject rewards(StoreServer s, int customerId) {
        JsonObject all = s.object("rewards");
        if (!all.has(String.valueOf(customerId))) {
            JsonObject account = new JsonObject();
            account.addProperty("balance", 0);
            account.add("history", new JsonArray());
            all.add(String.valueOf(customerId), account);
        }
        return all.getAsJsonObject(String.valueOf(customerId));
    }

    private static StoreServer.Reply defaultAddress(StoreServer s, StoreServer.Request r, String which) throws Exception {
        JsonObject customer = s.customer(r);
        if (customer == null) {
            return StoreServer.Reply.unauthorized();
        }
        if (customer.has(which) && customer.has("addresses")) {
            for (JsonElement a : customer.getAsJsonArray("addresses")) {
                if (str(a, "id").equals(str(customer, which))) {
                    return StoreServer.Reply.ok(a);
                }
            }
        }
        return StoreServer.Reply.error(404, "No such entity with addressId = " + (customer.has(which) ? str(customer, which) : ""));
    }

    private static StoreServer.Reply done(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("message", message);
        return StoreServer.Reply.ok(reply);
    }

    private static StoreServer.Reply noItem(String id) {
        return StoreServer.Reply.error(404, "The cart doesn't contain the item " + id + ".");
    }

    private static String str(JsonElement e, String key) {
        JsonObject o = e.getAsJsonObject();
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
