/*
 * Part of the store server stand-in: the checkout routes (countries, address book entry, the cart's billing
 * and shipping information, shipping methods, payment methods and totals, placing the order, delivery and
 * pickup slots, the seller's delivery area, wallet on the cart and wallet top-up, FPX banks, feedback,
 * Stripe and PayPal tokens) and the payment gateways' pages. The gateways are a billing stand-in: their page
 * answers unpaid unless a test's own call (setPaid) says the customer pays.
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

public final class CheckoutRoutes {

    private static final String V1 = "/rest/V1/";
    /** Per method: the return pages (success, failure) whose markers WebViewController reads. */
    private static final String[][] RETURNS = {
            {"paytm", "paytm/Standard/Mobileresponse?paytmMobileSuccess=", "paytm/Standard/Mobileresponse?paytmMobileFailure="},
            {"paytabs", "paytabs/checkout/mobileresponse?paytabMobileSuccess=", "paytabs/checkout/mobileresponse?paytabMobileFailure="},
            {"telr_telrpayments", "mobitelr/index/mobileresponse?mobileSuccess=", "mobitelr/index/mobileresponse?mobileFailure="},
            {"firstdatahosted", "firstdataHosted/index/host?Success=", "firstdataHosted/index/host?Failure="},
            {"fpx", "fpx/index/fpxreturn?Success=", "fpx/index/fpxreturn?Failure="},
            {"expresspay_checkout", "expresspay/index/mobileresponse?Success=", "expresspay/index/mobileresponse?Failure="},
            {"paygate", "paygate/mobile/success?Success=", "paygate/mobile/cancel?Failure="},
            {"paypal_express", "paypal/express/mobileresponse?mobileSuccess=", "paypal/express/mobileresponse?paytabMobileFailure="}};

    private CheckoutRoutes() {
    }

    /** The billing stand-in's switch, for a test's own call: from now on the customer pays at the gateway's page. */
    public static void setPaid(StoreServer s, boolean paid) {
        s.object("gateway").addProperty("paid", paid);
    }

    static void register(StoreServer s) {
        s.route("GET", V1 + "directory/countries", r -> {
            JsonArray list = s.array("countries").deepCopy();
            list.forEach(c -> {
                if (c.getAsJsonObject().has("available_regions")) {
                    c.getAsJsonObject().getAsJsonArray("available_regions").forEach(g -> g.getAsJsonObject().remove("extension_attributes"));
                }
            });
            return ok(list);
        });
        s.route("GET", V1 + "lanverix/countries/{locale}", r -> ok(s.array("countries")));
        s.route("POST", V1 + "lanverix/address", r -> addAddress(s, r));
        for (String base : new String[]{V1 + "carts/mine/", V1 + "guest-carts/{id}/"}) {
            if (base.contains("guest")) {
                // The customer's billing address is START's route (the same work, over the customer's cart).
                s.route("POST", base + "billing-address", r -> withCart(s, r, cart -> StartRoutes.billingAddress(s, cart, r.json())));
            }
            s.route("POST", base + "estimate-shipping-methods", r -> withCart(s, r, cart -> {
                JsonObject b = r.json(), address = b.has("address") ? b.getAsJsonObject("address") : cart.getAsJsonObject("shipping_address");
                return address == null ? StoreServer.Reply.error(400, "\"address\" is required. Enter and try again.") : ok(methods(s, cart, address));
            }));
            s.route("POST", base + "shipping-information", r -> withCart(s, r, cart -> shippingInformation(s, cart, r.json())));
            s.route("GET", base + "payment-information", r -> withCart(s, r, cart -> ok(paymentInfo(s, cart))));
            s.route("POST", base + "payment-information", r -> withCart(s, r, cart -> placeOrder(s, cart, r.json())));
        }
        s.route("POST", V1 + "lanverix/validate-shipping-address", r -> {
            JsonObject d = r.json().getAsJsonObject("data"), seller = s.find("sellers", "seller_id", str(d, "seller_id"));
            boolean in;
            try {
                in = seller != null && km(Double.parseDouble(str(d, "lat")), Double.parseDouble(str(d, "lng")),
                        seller.get("latitude").getAsDouble(), seller.get("longitude").getAsDouble()) <= seller.get("radius_km").getAsDouble();
            } catch (NumberFormatException e) {
                in = false;
            }
            return ok(list(answer(in, null)));
        });
        s.route("GET", V1 + "lanverix/delivery-slots", r -> slots(s, zone(s, r.query.get("zip_code"))));
        s.route("GET", V1 + "lanverix/pickup-slots/{code}", r -> slots(s, s.object("pickup_slots").getAsJsonObject(r.param("code"))));
        s.route("GET", V1 + "lanverix/seller-delivery-slots", r -> cartOf(s, r, r.query.get("quote_id")) == null
                ? StartRoutes.noCart(r.query.get("quote_id")) : slots(s, zone(s, r.query.get("zip_code"))));
        s.route("GET", V1 + "lanverix/banks", r -> {
            JsonArray banks = new JsonArray();
            s.array("banks").forEach(b -> {
                if (b.getAsJsonObject().get("active").getAsBoolean()) {
                    banks.add(b);
                }
            });
            return ok(banks);
        });
        s.route("POST", V1 + "lanverix/feedback", r -> {
            JsonObject f = r.json().getAsJsonObject("feedback");
            int rating = f.has("rating") ? f.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 5 || str(f, "comment").trim().isEmpty()) {
                return StoreServer.Reply.error(400, "Give a rating of 1 to 5 stars and a comment.");
            }
            f.addProperty("id", s.nextId("feedback"));
            f.addProperty("created_at", CartRoutes.now());
            s.array("feedback").add(f);
            return ok(new JsonPrimitive("Thank you for your feedback."));
        });
        s.route("POST", V1 + "lanverix/wallet/apply", r -> withCart(s, r, cart -> {
            boolean use = r.json().get("iswallet").getAsBoolean();
            if (use && wallet(s, cart).get("balance").getAsDouble() <= 0) {
                return ok(list(answer(false, "Your wallet balance is empty.")));
            }
            cart.addProperty("use_wallet", use);
            return ok(list(answer(true, use ? "The wallet balance is used for this order." : "The wallet balance is not used.")));
        }));
        s.route("POST", V1 + "lanverix/wallet/add", r -> withCart(s, r, cart -> {
            JsonObject b = r.json();
            double amount = b.get("amount").getAsDouble(), max = s.data.get("wallet_max_topup").getAsDouble();
            if (!str(cart, "id").equals(str(b, "quote_id"))) {
                return StartRoutes.noCart(str(b, "quote_id"));
            }
            if (amount <= 0 || amount > max) {
                return ok(list(answer(false, "Enter an amount up to " + max + ".")));
            }
            // A top-up is an order of its own: the cart's lines are dropped (the app warned of that).
            cart.add("items", new JsonArray());
            cart.addProperty("wallet_topup", amount);
            cart.remove("shipping_method");
            return ok(list(answer(true, "The amount is ready to pay.")));
        }));
        s.route("GET", V1 + "lanverix/stripe/paymentintent", r -> {
            JsonObject cart = cartOf(s, r, r.query.get("cartId")), intent = new JsonObject();
            if (cart == null) {
                return StartRoutes.noCart(r.query.get("cartId"));
            }
            // No PaymentIntent is created at Stripe: the id and client secret are made up from a
            // counter. Stripe's own client secrets carry a random part after "_secret_", so this
            // one would not work with Stripe's client libraries.
            intent.addProperty("id", "pi_" + s.nextId("stripe"));
            intent.addProperty("clientSecret", str(intent, "id") + "_secret");
            intent.addProperty("amount", Math.round(totals(s, cart).get("grand_total").getAsDouble() * 100));
            cart.add("payment_intent", intent.get("id"));
            return ok(list(intent));
        });
        s.route("GET", V1 + "lanverix/paypal/token", r -> s.customer(r) == null ? StoreServer.Reply.unauthorized()
                : ok(new JsonPrimitive("bt_" + str(s.customer(r), "id") + "_" + s.nextId("braintree"))));
        s.route("POST", V1 + "lanverix/paypal/payment", r -> {
            JsonObject b = r.json(), cart = cartOf(s, r, str(b, "cartId"));
            if (cart == null || !cart.has("shipping_method") && !cart.has("wallet_topup")) {
                return cart == null ? StartRoutes.noCart(str(b, "cartId"))
                        : StoreServer.Reply.error(400, "The shipping method is missing. Select the shipping method and try again.");
            }
            cart.addProperty("payment_method", str(b.getAsJsonObject("paymentMethod"), "method"));
            return new StoreServer.Reply(200, "true");
        });
        s.route("GET", V1 + "lanverix/paypal/link/{id}", r -> cartOf(s, r, r.param("id")) == null ? StartRoutes.noCart(r.param("id"))
                : ok(new JsonPrimitive(s.address + str(s.data, "gateway_url") + "paypal_express/cart" + str(cartOf(s, r, r.param("id")), "id"))));
        // A placed order's gateway page: [{status, url}] ("message" for Paytm).
        for (String[] g : new String[][]{{"paytm", "GET"}, {"paytabs", "GET"}, {"telr", "GET"}, {"expresspay", "GET"},
                {"paygate", "GET"}, {"firstdata", "POST"}, {"fpx", "POST"}}) {
            s.route(g[1], "/lanverix/payment/" + g[0], r -> {
                JsonObject b = r.method.equals("POST") ? r.json() : new JsonObject();
                String id = b.has("orderId") ? str(b, "orderId") : r.query.get("orderId");
                JsonObject order = s.find("orders", "order_id", id);
                String method = str(order, "payment_code");
                boolean ok = order != null && method.startsWith(g[0]) && "pending_payment".equals(str(order, "status"))
                        && (!method.equals("fpx") || s.find("banks", "code", str(b, "bankCode")) != null);
                JsonObject answer = answer(ok, null);
                if (ok) {
                    answer.addProperty(g[0].equals("paytm") ? "message" : "url", s.address + str(s.data, "gateway_url") + method + "/" + id);
                }
                return ok(list(answer));
            });
        }
        s.route("GET", "/lanverix/gateway/{method}/{ref}", r -> gatewayPage(s, r.param("method"), r.param("ref")));
        for (String[] g : RETURNS) {
            for (int i = 1; i < 3; i++) {
                s.route("GET", "/" + g[i].substring(0, g[i].indexOf('?')), r -> new StoreServer.Reply(200, "<html><body>Thank you.</body></html>"));
            }
        }
    }

    /** Runs the handler on the request's cart: the guest cart of the path's id, else the customer's active cart. */
    private static StoreServer.Reply withCart(StoreServer s, StoreServer.Request r, CartRoutes.CartHandler h) throws Exception {
        String id = r.param("id");
        if (id == null && s.customer(r) == null) {
            return StoreServer.Reply.unauthorized();
        }
        JsonObject cart = StartRoutes.cart(s, r, id);
        return cart == null ? StartRoutes.noCart(id == null ? "mine" : id) : h.handle(cart);
    }

    /** The cart of an id the app sends: the customer's active cart when it has that id, else the guest cart. */
    private static JsonObject cartOf(StoreServer s, StoreServer.Request r, String id) {
        JsonObject mine = StartRoutes.cart(s, r, null);
        return mine != null && str(mine, "id").equals(id) ? mine : StartRoutes.cart(s, r, id);
    }

    private static StoreServer.Reply addAddress(StoreServer s, StoreServer.Request r) {
        JsonObject customer = s.customer(r), a = r.json().getAsJsonObject("address");
        if (customer == null) {
            return StoreServer.Reply.unauthorized();
        }
        JsonObject country = s.find("countries", "id", str(a, "country_id"));
        String error = missing(a) != null ? "\"" + missing(a) + "\" is required. Enter and try again."
                : country == null ? "Invalid value of \"" + str(a, "country_id") + "\" provided for the countryId field."
                : country.has("available_regions") && find(country.getAsJsonArray("available_regions"), "id", str(a, "region_id")) == null
                ? "Invalid value of \"" + str(a, "region_id") + "\" provided for the regionId field." : null;
        if (error != null) {
            return StoreServer.Reply.error(400, error);
        }
        int id = s.nextId("address");
        a.addProperty("id", id);
        a.add("customer_id", customer.get("id"));
        if (!str(a, "region_id").isEmpty()) {
            a.addProperty("region_id", Integer.parseInt(str(a, "region_id")));
            a.getAsJsonObject("region").add("region_id", a.get("region_id"));
        }
        for (String flag : new String[]{"default_billing", "default_shipping"}) {
            if (a.has(flag) && a.get(flag).getAsBoolean() || str(customer, flag).isEmpty()) {
                customer.addProperty(flag, String.valueOf(id));
                a.addProperty(flag, true);
            }
        }
        if (!customer.has("addresses")) {
            customer.add("addresses", new JsonArray());
        }
        customer.getAsJsonArray("addresses").add(a);
        return ok(customer.getAsJsonArray("addresses"));
    }

    /** The first required address field that is empty, or null. */
    private static String missing(JsonObject a) {
        for (String f : new String[]{"firstname", "lastname", "street", "city", "telephone", "postcode", "country_id"}) {
            JsonElement v = a == null ? null : a.get(f);
            if (v == null || v.isJsonNull() || (v.isJsonArray() ? v.getAsJsonArray().size() == 0 || str(v.getAsJsonArray().get(0)).trim().isEmpty()
                    : v.getAsString().trim().isEmpty())) {
                return f;
            }
        }
        return null;
    }

    private static boolean virtual(JsonObject cart) {
        return cart.has("wallet_topup") && cart.getAsJsonArray("items").size() == 0;
    }

    /** The carriers' methods for the address's country (Magento's estimate), free shipping only above its minimum. */
    private static JsonArray methods(StoreServer s, JsonObject cart, JsonObject address) {
        JsonArray out = new JsonArray();
        double subtotal = CartRoutes.totals(s, cart).get("subtotal_with_discount").getAsDouble();
        for (JsonElement e : s.array("shipping_methods")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.remove("countries").getAsJsonArray().contains(address.get("country_id"))) {
                JsonElement min = m.remove("min_subtotal");
                m.addProperty("available", min == null || subtotal >= min.getAsDouble());
                out.add(m);
            }
        }
        return out;
    }

    private static StoreServer.Reply shippingInformation(StoreServer s, JsonObject cart, JsonObject b) {
        JsonObject info = b.getAsJsonObject("addressInformation"), ship = info.getAsJsonObject("shipping_address");
        String field = missing(ship) != null ? missing(ship) : missing(info.getAsJsonObject("billing_address"));
        if (field != null) {
            return StoreServer.Reply.error(400, "\"" + field + "\" is required. Enter and try again.");
        }
        if (!virtual(cart)) {
            JsonObject chosen = null;
            for (JsonElement m : methods(s, cart, ship)) {
                JsonObject o = m.getAsJsonObject();
                chosen = str(o, "method_code").equals(str(info, "shipping_method_code")) && o.get("available").getAsBoolean()
                        && str(o, "carrier_code").equals(str(info, "shipping_carrier_code")) ? o : chosen;
            }
            if (chosen == null) {
                return StoreServer.Reply.error(400, info.has("shipping_method_code") ? "Carrier with such method not found: "
                        + str(info, "shipping_carrier_code") + ", " + str(info, "shipping_method_code")
                        : "The shipping method is missing. Select the shipping method and try again.");
            }
            cart.add("shipping_method", chosen);
        }
        cart.add("shipping_address", ship);
        cart.add("billing_address", info.get("billing_address"));
        return ok(paymentInfo(s, cart));
    }

    /** The cart's payment methods ("free" alone when its lines leave nothing due) and totals. */
    private static JsonObject paymentInfo(StoreServer s, JsonObject cart) {
        JsonObject totals = totals(s, cart), info = new JsonObject();
        boolean free = cart.getAsJsonArray("items").size() > 0 && totals.get("grand_total").getAsDouble() <= 0;
        JsonArray methods = new JsonArray();
        s.array("payment_methods").forEach(m -> {
            if (str(m.getAsJsonObject(), "code").equals("free") == free) {
                methods.add(m);
            }
        });
        info.add("payment_methods", methods);
        info.add("totals", totals);
        return info;
    }

    private static JsonObject wallet(StoreServer s, JsonObject cart) {
        String id = str(cart, "customer_id");
        if (!s.object("wallets").has(id)) {
            s.object("wallets").add(id, com.google.gson.JsonParser.parseString("{balance:0,history:[]}"));
        }
        return s.object("wallets").getAsJsonObject(id);
    }

    /** CART's totals of the cart, less the wallet balance when the customer uses it; a top-up's total is its amount. */
    private static JsonObject totals(StoreServer s, JsonObject cart) {
        JsonObject t = CartRoutes.totals(s, cart), ext = new JsonObject();
        double due = virtual(cart) ? cart.get("wallet_topup").getAsDouble() : t.get("grand_total").getAsDouble();
        double used = cart.has("use_wallet") && cart.get("use_wallet").getAsBoolean() && !virtual(cart)
                ? Math.min(wallet(s, cart).get("balance").getAsDouble(), due) : 0;
        t.addProperty("grand_total", Math.round((due - used) * 100) / 100.0);
        t.addProperty("wallet_amount", -used);
        ext.addProperty("wallet_balance", cart.has("customer_id") ? wallet(s, cart).get("balance").getAsDouble() : 0);
        ext.addProperty("wallet_applied", used > 0);
        t.add("extension_attributes", ext);
        return t;
    }

    /** Places the order: the cart's lines, totals, addresses, method and slot become an order (CART's schema); the cart closes. */
    private static StoreServer.Reply placeOrder(StoreServer s, JsonObject cart, JsonObject b) {
        JsonObject pm = b.getAsJsonObject("paymentMethod"), info = paymentInfo(s, cart), t = info.getAsJsonObject("totals");
        JsonObject ext = pm.has("extension_attributes") ? pm.getAsJsonObject("extension_attributes") : new JsonObject();
        String code = str(pm, "method");
        if (str(ext, "payment_allowed").equals("1")) {
            // Pay now: the customer's pending order is paid at its gateway page; no new order.
            JsonObject old = s.find("orders", "order_id", str(ext, "old_order_id"));
            return old != null && str(old, "customer_id").equals(str(cart, "customer_id")) && "pending_payment".equals(str(old, "status"))
                    ? ok(new JsonPrimitive(str(old, "order_id"))) : StoreServer.Reply.error(400, "This order can't be paid now.");
        }
        JsonObject method = find(info.getAsJsonArray("payment_methods"), "code", code);
        String error = cart.getAsJsonArray("items").size() == 0 && !virtual(cart) ? "The cart is empty."
                : !virtual(cart) && !cart.has("shipping_method") ? "The shipping method is missing. Select the shipping method and try again."
                : !cart.has("billing_address") ? "Please check the billing address information."
                : method == null ? "The requested Payment Method is not available."
                : code.equals("paypal_express") && !cart.has("paypal_paid") ? "PayPal gateway has rejected request. The payment is not approved." : null;
        String slotId = "";
        if (error == null && ext.has("delivery_slot") && !str(ext, "delivery_date").isEmpty()) {
            JsonObject ship = cart.getAsJsonObject("shipping_address");
            JsonObject area = ship.has("custom_attributes") ? find(ship.getAsJsonArray("custom_attributes"), "attribute_code", "area_id") : null;
            JsonObject day = find(days(s, zone(s, area != null ? str(area, "value") : str(ship, "postcode"))), "date", str(ext, "delivery_date"));
            JsonArray slots = day == null ? new JsonArray() : day.getAsJsonArray("slots");
            int pos = ext.get("delivery_slot").getAsInt();
            if (pos < 0 || pos >= slots.size() || slots.get(pos).getAsJsonObject().get("current_status").getAsInt() != 1) {
                error = "The chosen delivery slot is not available. Choose another slot.";
            } else {
                slotId = str(slots.get(pos).getAsJsonObject(), "slot_id");
            }
        }
        if (error != null) {
            return StoreServer.Reply.error(400, error);
        }
        boolean offline = s.array("offline_payment_methods").contains(new JsonPrimitive(code)), paid = code.equals("paypal_express");
        int id = s.nextId("order");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("increment_id", String.format("%09d", id));
        o.add("customer_id", cart.get("customer_id"));
        o.add("quote_id", cart.get("id"));
        o.addProperty("customer_email", b.has("email") ? str(b, "email") : str(cart.getAsJsonObject("billing_address"), "email"));
        o.addProperty("created_at", CartRoutes.now());
        o.addProperty("status", offline ? "pending" : paid ? "processing" : "pending_payment");
        o.addProperty("state", offline ? "new" : paid ? "processing" : "pending_payment");
        for (String k : new String[]{"subtotal", "shipping_amount", "discount_amount", "tax_amount", "wallet_amount", "grand_total"}) {
            o.addProperty(k, String.format(java.util.Locale.US, "%.2f", t.get(k).getAsDouble()));
        }
        o.add("order_currency_code", t.get("quote_currency_code"));
        o.add("payment_method", method.get("title"));
        o.addProperty("payment_code", code);
        o.add("shipping_method", cart.get("shipping_method"));
        o.addProperty("shipping_address", text(cart.getAsJsonObject("shipping_address")));
        o.addProperty("billing_address", text(cart.getAsJsonObject("billing_address")));
        JsonObject addresses = new JsonObject();
        addresses.add("shipping", cart.get("shipping_address"));
        addresses.add("billing", cart.get("billing_address"));
        o.add("addresses", addresses);
        for (String k : new String[]{"delivery_date", "delivery_comment", "pickup_date", "pickup_slot", "pickup_comment",
                "contact_less_delivery", "curbside_pickup"}) {
            if (ext.has(k)) {
                o.add(k, ext.get(k));
            }
        }
        o.addProperty("delivery_slot", slotId);
        o.addProperty("can_cancel", 1);
        o.addProperty("can_make_payment", offline || paid ? 0 : 1);
        o.addProperty("pay_now", !offline && !paid);
        JsonArray items = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject(), line = new JsonObject();
            for (String k : new String[]{"item_id", "sku", "name", "price", "product_type"}) {
                line.add(k, i.get(k));
            }
            line.add("qty_ordered", i.get("qty"));
            line.add("order_currency_code", t.get("quote_currency_code"));
            line.add("image", i.getAsJsonObject("extension_attributes").get("image"));
            items.add(line);
        }
        if (virtual(cart)) {
            o.add("wallet_topup", cart.get("wallet_topup"));
            JsonObject line = com.google.gson.JsonParser.parseString("{sku:wallet,name:'Wallet top-up',qty_ordered:1,price:" + cart.get("wallet_topup") + "}").getAsJsonObject();
            line.add("order_currency_code", t.get("quote_currency_code"));
            items.add(line);
        }
        o.add("items", items);
        o.addProperty("reward_points", (int) segment(t, "rewards-total"));
        s.array("orders").add(o);
        cart.addProperty("is_active", false);
        if (cart.has("customer_id")) {
            double used = -t.get("wallet_amount").getAsDouble();
            if (used > 0) {
                walletEntry(s, o, -used);
            }
            int spent = (int) segment(t, "rewards-spend");
            if (spent > 0) {
                reward(s, o, -spent, "Spent on order #");
            }
            if (offline || paid) {
                settle(s, o);
            }
        }
        return ok(new JsonPrimitive(String.valueOf(id)));
    }

    /** A paid (or offline) order earns its reward points; a paid top-up credits the wallet. */
    private static void settle(StoreServer s, JsonObject o) {
        if (o.has("wallet_topup")) {
            walletEntry(s, o, o.get("wallet_topup").getAsDouble());
        } else if (o.has("reward_points") && o.get("reward_points").getAsInt() > 0) {
            reward(s, o, o.get("reward_points").getAsInt(), "Earned for order #");
        }
    }

    private static void walletEntry(StoreServer s, JsonObject order, double amount) {
        JsonObject w = wallet(s, order), h = new JsonObject();
        w.addProperty("balance", Math.round((w.get("balance").getAsDouble() + amount) * 100) / 100.0);
        h.addProperty("id", s.nextId("wallet_history"));
        h.addProperty("action", amount > 0 ? "credit" : "debit");
        h.addProperty("amount", amount);
        h.addProperty("created_at", CartRoutes.now());
        w.getAsJsonArray("history").add(h);
    }

    private static void reward(StoreServer s, JsonObject order, int points, String comment) {
        JsonObject account = CartRoutes.rewards(s, order.get("customer_id").getAsInt()), h = new JsonObject();
        account.addProperty("balance", account.get("balance").getAsInt() + points);
        h.addProperty("id", s.nextId("reward_history"));
        h.addProperty("amount", points);
        h.addProperty("created_at", CartRoutes.now());
        h.addProperty("expires_at", points > 0 ? LocalDate.now().plusYears(1) + " 00:00:00" : "");
        h.addProperty("comment", comment + str(order, "increment_id"));
        account.getAsJsonArray("history").add(h);
    }

    /** The gateway's page sends the browser on to the return page: paid only when a test said so. */
    private static StoreServer.Reply gatewayPage(StoreServer s, String method, String ref) {
        JsonObject order = s.find("orders", "order_id", ref);
        JsonObject cart = ref.startsWith("cart") ? s.object("carts").getAsJsonObject(ref.substring(4)) : null;
        String[] pages = null;
        for (String[] g : RETURNS) {
            pages = g[0].equals(method) ? g : pages;
        }
        if (pages == null || (cart == null ? order == null || !"pending_payment".equals(str(order, "status"))
                || !method.equals(str(order, "payment_code")) : !method.equals(str(cart, "payment_method")))) {
            return new StoreServer.Reply(404, "<html><body>No such payment.</body></html>");
        }
        boolean paid = s.object("gateway").has("paid") && s.object("gateway").get("paid").getAsBoolean();
        if (paid && cart != null) {
            cart.addProperty("paypal_paid", true);
        } else if (paid) {
            order.addProperty("status", "processing");
            order.addProperty("state", "processing");
            order.addProperty("can_make_payment", 0);
            order.addProperty("pay_now", false);
            settle(s, order);
        }
        return new StoreServer.Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=/" + pages[paid ? 1 : 2]
                + (cart == null ? ref : "true") + "\"></head><body>" + (paid ? "Paid" : "Not paid") + "</body></html>");
    }

    /** The slot rule of a delivery zone (postcode or area id), or null. */
    private static JsonObject zone(StoreServer s, String zone) {
        for (JsonElement e : s.array("delivery_slots")) {
            if (e.getAsJsonObject().getAsJsonArray("zones").contains(new JsonPrimitive(String.valueOf(zone)))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rule's next days; a slot is open (current_status 1) while its orders are fewer than its capacity. */
    private static JsonArray days(StoreServer s, JsonObject rule) {
        JsonArray days = new JsonArray();
        for (int d = 1; rule != null && d <= rule.get("days").getAsInt(); d++) {
            String date = LocalDate.now().plusDays(d).toString();
            JsonObject day = new JsonObject();
            JsonArray slots = new JsonArray();
            for (JsonElement e : rule.getAsJsonArray("slots")) {
                JsonObject slot = e.getAsJsonObject().deepCopy();
                int booked = 0;
                for (JsonElement o : s.array("orders")) {
                    booked += date.equals(str(o.getAsJsonObject(), "delivery_date")) && str(slot, "slot_id").equals(str(o.getAsJsonObject(), "delivery_slot"))
                            && !"canceled".equals(str(o.getAsJsonObject(), "status")) ? 1 : 0;
                }
                slot.addProperty("current_status", booked < slot.remove("capacity").getAsInt() ? 1 : 0);
                slots.add(slot);
            }
            day.addProperty("date", date);
            day.add("slots", slots);
            days.add(day);
        }
        return days;
    }

    private static StoreServer.Reply slots(StoreServer s, JsonObject rule) {
        return ok(rule == null ? new JsonPrimitive("No delivery slots are available for this location.") : days(s, rule));
    }

    private static String text(JsonObject a) {
        StringBuilder t = new StringBuilder(str(a, "firstname") + " " + str(a, "lastname"));
        for (String k : new String[]{"street", "city", "region", "postcode", "country_id"}) {
            String v = a.has(k) && a.get(k).isJsonArray() ? str(a.getAsJsonArray(k).get(0)) : str(a, k);
            t.append(v.isEmpty() ? "" : ", " + v);
        }
        return t.toString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double segment(JsonObject totals, String code) {
        JsonObject seg = find(totals.getAsJsonArray("total_segments"), "code", code);
        return seg == null ? 0 : seg.get("value").getAsDouble();
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    private static JsonArray list(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static StoreServer.Reply ok(JsonElement e) {
        return StoreServer.Reply.ok(e);
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) ? str(o.get(k)) : "";
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
