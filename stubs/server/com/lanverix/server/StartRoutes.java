/*
 * Part of the store server stand-in: the routes of one area of the app (start and home: store config,
 * currency, home page rows, categories, versions, guest and customer carts, the app-store listing page).
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StoreServer server) {
        server.route("POST", "/rest/V1/guest-carts", r -> {
            JsonObject cart = newCart(server, null);
            return StoreServer.Reply.ok(new JsonPrimitive(cart.get("masked_id").getAsString()));
        });
        server.route("GET", "/rest/V1/guest-carts/{id}", r -> {
            JsonObject cart = cart(server, r, r.param("id"));
            return cart == null ? noCart(r.param("id")) : StoreServer.Reply.ok(cart);
        });
        server.route("POST", "/rest/V1/carts/mine", r -> {
            JsonObject cart = cart(server, r, null);
            if (cart == null && server.customer(r) == null) {
                return StoreServer.Reply.unauthorized();
            }
            if (cart == null) {
                cart = newCart(server, server.customer(r).get("id").getAsInt());
            }
            return StoreServer.Reply.ok(new JsonPrimitive(String.valueOf(cart.get("id").getAsInt())));
        });
        server.route("GET", "/rest/V1/carts/mine", r -> {
            JsonObject cart = cart(server, r, null);
            return cart == null ? StoreServer.Reply.error(server.customer(r) == null ? 401 : 404,
                    "No such entity with customerId") : StoreServer.Reply.ok(cart);
        });
        server.route("POST", "/rest/V1/carts/mine/billing-address", r -> {
            JsonObject cart = cart(server, r, null);
            return cart == null ? StoreServer.Reply.unauthorized()
                    : billingAddress(server, cart, r.json());
        });
        server.route("GET", "/rest/V1/store/storeConfigs", r -> StoreServer.Reply.ok(server.array("store_config")));
        server.route("GET", "/rest/V1/directory/currency", r -> {
            JsonObject store = server.array("store_config").get(0).getAsJsonObject();
            JsonObject symbols = server.object("currency").getAsJsonObject("symbols");
            JsonObject rates = server.object("currency").getAsJsonObject("rates");
            String base = store.get("base_currency_code").getAsString();
            String display = store.get("default_display_currency_code").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("base_currency_code", base);
            answer.addProperty("base_currency_symbol", symbols.get(base).getAsString());
            answer.addProperty("default_display_currency_code", display);
            answer.addProperty("default_display_currency_symbol", symbols.get(display).getAsString());
            JsonArray codes = new JsonArray();
            JsonArray exchange = new JsonArray();
            for (Map.Entry<String, JsonElement> rate : rates.entrySet()) {
                codes.add(rate.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("currency_to", rate.getKey());
                item.addProperty("rate", rate.getValue().getAsDouble() / rates.get(base).getAsDouble());
                exchange.add(item);
            }
            answer.add("available_currency_codes", codes);
            answer.add("exchange_rates", exchange);
            return StoreServer.Reply.ok(answer);
        });
        server.route("GET", "/rest/V1/lanverix/homepage", r -> StoreServer.Reply.ok(homePage(server)));
        server.route("GET", "/rest/V1/categories", r -> {
            JsonObject tree = server.object("categories").deepCopy();
            count(tree, server.array("products"));
            return StoreServer.Reply.ok(tree);
        });
        server.route("GET", "/rest/V1/lanverix/categoryversion", r -> StoreServer.Reply.ok(server.object("versions").get("category")));
        server.route("GET", "/rest/V1/lanverix/productversion", r -> StoreServer.Reply.ok(server.object("versions").get("product")));
        // Stand-in of the app-store listing page: the published version sits where the app's selector looks.
        server.route("GET", "/store/apps/details", r -> {
            JsonElement version = server.object("app_listing").get(String.valueOf(r.query.get("id")));
            if (version == null) {
                return new StoreServer.Reply(404, "<html><body>We're sorry, the requested URL was not found.</body></html>");
            }
            return new StoreServer.Reply(200, "<html><body><div class=\"W4P4ne\"><div class=\"hAyfc\">Updated</div>"
                    + "<div class=\"hAyfc\">Size</div><div class=\"hAyfc\">Installs</div><div class=\"hAyfc\">"
                    + "<div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\">"
                    + "<span class=\"htlgb\">" + version.getAsString() + "</span></div></span></div></div></body></html>");
        });
    }

    /**
     * Sets a cart's billing address (and its shipping address with useForShipping); answers the
     * address id.
     */
    static StoreServer.Reply billingAddress(StoreServer s, JsonObject cart, JsonObject body) {
        JsonObject address = body.getAsJsonObject("address").deepCopy();
        int id = s.nextId("quote_address");
        address.addProperty("id", id);
        cart.add("billing_address", address);
        if (body.has("useForShipping") && body.get("useForShipping").getAsBoolean()) {
            cart.add("shipping_address", address);
        }
        return StoreServer.Reply.ok(new JsonPrimitive(id));
    }

    /**
     * The home page: the rows in slot order with every styling field present (the seller-group
     * rows only in a marketplace store), the products their banners link to, and the best sellers
     * (the most ordered enabled, visible products).
     */
    private static JsonObject homePage(StoreServer s) {
        boolean marketPlace = s.array("store_config").get(0).getAsJsonObject()
                .getAsJsonObject("extension_attributes").get("market_place").getAsBoolean();
        JsonObject defaults = StoreServer.GSON.fromJson("{textsize:'',textcolor:'',texttype:'',textalign:'',"
                + "background_color:'',height:'',slottype:'',is_bold:false,is_italic:false,is_underline:false,title:[],"
                + "imagelist:[],border:{color:'',width:'',type:'',style_type:''}}", JsonObject.class);
        List<JsonObject> rows = new ArrayList<>();
        JsonArray products = new JsonArray();
        for (JsonElement element : s.object("homepage").getAsJsonArray("rows")) {
            JsonObject row = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            if (row.get("slottype").getAsString().equals("sellers") && !marketPlace) {
                continue;
            }
            rows.add(row);
            for (JsonElement image : row.getAsJsonArray("imagelist")) {
                JsonObject link = image.getAsJsonObject().getAsJsonObject("link");
                JsonObject product = link != null && link.has("sku") ? s.find("products", "sku", link.get("sku").getAsString()) : null;
                if (product != null) {
                    products.add(product);
                }
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("slotposition").getAsInt()));
        Map<String, Double> sold = new HashMap<>();
        for (JsonElement order : s.array("orders")) {
            JsonArray items = order.getAsJsonObject().getAsJsonArray("items");
            for (JsonElement item : items == null ? new JsonArray() : items) {
                JsonObject line = item.getAsJsonObject();
                sold.merge(line.get("sku").getAsString(), line.get("qty_ordered").getAsDouble(), Double::sum);
            }
        }
        List<String> skus = new ArrayList<>(sold.keySet());
        skus.sort((a, b) -> Double.compare(sold.get(b), sold.get(a)));
        JsonArray best = new JsonArray();
        for (String sku : skus) {
            JsonObject product = s.find("products", "sku", sku);
            if (product != null && (!product.has("status") || product.get("status").getAsInt() == 1)
                    && (!product.has("visibility") || product.get("visibility").getAsInt() != 1) && best.size() < 6) {
                best.add(product);
            }
        }
        JsonObject page = new JsonObject();
        page.add("home_page", StoreServer.GSON.toJsonTree(rows));
        page.add("products", products);
        page.add("best_sellers", best);
        return page;
    }

    /** Sets each category's product_count: the products in it or in any category below it. */
    private static Set<String> count(JsonObject category, JsonArray products) {
        Set<String> skus = new HashSet<>();
        for (JsonElement product : products) {
            JsonArray attributes = product.getAsJsonObject().getAsJsonArray("custom_attributes");
            for (JsonElement attribute : attributes == null ? new JsonArray() : attributes) {
                JsonObject a = attribute.getAsJsonObject();
                if (a.get("attribute_code").getAsString().equals("category_ids")
                        && a.get("value").toString().contains("\"" + category.get("id").getAsString() + "\"")) {
                    skus.add(product.getAsJsonObject().get("sku").getAsString());
                }
            }
        }
        for (JsonElement child : category.getAsJsonArray("children_data")) {
            skus.addAll(count(child.getAsJsonObject(), products));
        }
        category.addProperty("product_count", skus.size());
        return skus;
    }

    /**
     * The cart a request addresses: idOrNull null = the bearer customer's active cart (null when the
     * request has no customer or the customer has no active cart); else the guest cart with that masked
     * or numeric id (null when none).
     */
    static JsonObject cart(StoreServer s, StoreServer.Request r, String idOrNull) {
        synchronized (s) {
            JsonObject customer = idOrNull == null ? s.customer(r) : null;
            if (idOrNull == null && customer == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> e : s.object("carts").entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                boolean active = !c.has("is_active") || c.get("is_active").getAsBoolean();
                if (idOrNull == null ? active && c.has("customer_id")
                        && c.get("customer_id").getAsInt() == customer.get("id").getAsInt()
                        : c.has("masked_id") && (idOrNull.equals(c.get("masked_id").getAsString())
                        || idOrNull.equals(e.getKey()))) {
                    return c;
                }
            }
            return null;
        }
    }

    static StoreServer.Reply noCart(String id) {
        return StoreServer.Reply.error(404, "No such entity with cartId = " + id);
    }

    private static JsonObject newCart(StoreServer s, Integer customerId) {
        synchronized (s) {
            int id = s.nextId("cart");
            JsonObject cart = new JsonObject();
            cart.addProperty("id", id);
            if (customerId != null) {
                cart.addProperty("customer_id", customerId);
            } else {
                cart.addProperty("masked_id", UUID.randomUUID().toString().replace("-", ""));
            }
            cart.addProperty("is_active", true);
            cart.add("items", new JsonArray());
            cart.addProperty("items_count", 0);
            cart.addProperty("items_qty", 0);
            s.object("carts").add(String.valueOf(id), cart);
            return cart;
        }
    }
}
