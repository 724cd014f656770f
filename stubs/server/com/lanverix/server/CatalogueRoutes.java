/*
 * Part of the store server stand-in: the routes of one area of the app (catalogue: product search with
 * Magento searchCriteria, product by sku, stock, key features, filterable attributes, search suggestions,
 * a product's reviews). Products are Magento product objects in "products"; the extension attributes the
 * app reads (final price, stock, configurable children and options, related links) are computed here.
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CatalogueRoutes {

    private static final Pattern FILTER = Pattern.compile(
            "searchCriteria\\[filter_groups\\]\\[(\\d+)\\]\\[filters\\]\\[(\\d+)\\]\\[(field|value|condition_type)\\]");

    private CatalogueRoutes() {
    }

    static void register(StoreServer server) {
        server.route("GET", "/rest/V1/products", r -> search(server, r));
        server.route("GET", "/rest/V1/products/{sku}", r -> {
            JsonObject p = server.find("products", "sku", r.param("sku"));
            return p == null ? noProduct() : StoreServer.Reply.ok(view(server, p, true));
        });
        server.route("GET", "/rest/V1/stockItems/{sku}", r -> {
            JsonObject p = server.find("products", "sku", r.param("sku"));
            return p == null ? noProduct() : StoreServer.Reply.ok(p.getAsJsonObject("extension_attributes").get("stock_item"));
        });
        server.route("GET", "/rest/V1/lanverix/products/keyfeatures/{id}", r -> {
            JsonElement features = server.object("key_features").get(r.param("id"));
            if (server.find("products", "id", r.param("id")) == null) {
                return noProduct();
            }
            return StoreServer.Reply.ok(features == null ? new JsonArray() : features);
        });
        server.route("GET", "/rest/V1/lanverix/products/filters", r -> filters(server, r.query.get("categoryId")));
        server.route("GET", "/rest/V1/lanverix/search/suggest", r -> {
            String q = r.query.getOrDefault("q", "").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : server.array("products")) {
                JsonObject p = e.getAsJsonObject();
                String name = p.get("name").getAsString().toLowerCase();
                if (!q.isEmpty() && visible(p) && out.size() < 10
                        && (r.query.containsKey("exact") ? name.equals(q) : name.contains(q))) {
                    JsonObject s = new JsonObject();
                    s.add("sku", p.get("sku"));
                    s.add("name", p.get("name"));
                    s.addProperty("image", attr(p, "thumbnail"));
                    out.add(s);
                }
            }
            return StoreServer.Reply.ok(out);
        });
        server.route("GET", "/rest/V1/lanverix/reviews/product/{sku}", r -> {
            if (server.find("products", "sku", r.param("sku")) == null) {
                return noProduct();
            }
            JsonArray reviews = new JsonArray();
            double sum = 0;
            for (JsonElement e : server.array("reviews")) {
                if (e.getAsJsonObject().get("sku").getAsString().equals(r.param("sku"))) {
                    reviews.add(e);
                    sum += e.getAsJsonObject().get("rating").getAsDouble();
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("avg_rating", reviews.size() == 0 ? 0 : sum / reviews.size());
            result.add("reviews", reviews);
            JsonArray out = new JsonArray();
            out.add(result);
            return StoreServer.Reply.ok(out);
        });
    }

    private static StoreServer.Reply noProduct() {
        return StoreServer.Reply.error(404, "The product that was requested doesn't exist. Verify the product and try again.");
    }

    /**
     * Magento's product search: filter groups (AND) of filters (OR), one sort order, paging. While the
     * state holds "catalogue_maintenance" (a message), the catalogue answers 503 with it.
     */
    private static StoreServer.Reply search(StoreServer server, StoreServer.Request r) {
        if (server.data.has("catalogue_maintenance")) {
            return StoreServer.Reply.error(503, server.data.get("catalogue_maintenance").getAsString());
        }
        Map<Integer, Map<Integer, String[]>> groups = new TreeMap<>();
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            Matcher m = FILTER.matcher(q.getKey());
            if (m.matches()) {
                String[] f = groups.computeIfAbsent(Integer.valueOf(m.group(1)), k -> new TreeMap<>())
                        .computeIfAbsent(Integer.valueOf(m.group(2)), k -> new String[]{null, null, "eq"});
                f[m.group(3).equals("field") ? 0 : m.group(3).equals("value") ? 1 : 2] = q.getValue();
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.array("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean all = true;
            for (Map<Integer, String[]> group : groups.values()) {
                boolean any = false;
                for (String[] f : group.values()) {
                    any |= matches(server, p, f[0], f[1], f[2]);
                }
                all &= any;
            }
            if (all) {
                found.add(p);
            }
        }
        // Only the first sort order is read here, unlike Magento, which applies each
        // searchCriteria sortOrders entry in turn.
        String sortField = r.query.get("searchCriteria[sortOrders][0][field]");
        if (sortField != null) {
            boolean desc = "DESC".equalsIgnoreCase(r.query.get("searchCriteria[sortOrders][0][direction]"));
            found.sort((a, b) -> {
                String x = value(server, a, sortField), y = value(server, b, sortField);
                int c;
                try {
                    c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (RuntimeException ex) {
                    c = String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
                }
                return desc ? -c : c;
            });
        }
        int size = Integer.parseInt(r.query.getOrDefault("searchCriteria[pageSize]", "0"));
        int page = Integer.parseInt(r.query.getOrDefault("searchCriteria[currentPage]", "1"));
        JsonArray items = new JsonArray();
        for (int i = size > 0 ? (page - 1) * size : 0; i < found.size() && (size == 0 || i < page * size); i++) {
            items.add(view(server, found.get(i), false));
        }
        JsonObject criteria = new JsonObject();
        criteria.addProperty("current_page", page);
        criteria.addProperty("page_size", size);
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.add("search_criteria", criteria);
        result.addProperty("total_count", found.size());
        return StoreServer.Reply.ok(result);
    }

    private static boolean matches(StoreServer server, JsonObject p, String field, String value, String condition) {
        if (field == null || value == null) {
            return false;
        }
        if (field.equals("category_id")) {
            field = "category_ids";
        }
        JsonElement raw = field.equals("category_ids") ? attrElement(p, field) : null;
        List<String> have = new ArrayList<>();
        if (raw != null && raw.isJsonArray()) {
            raw.getAsJsonArray().forEach(v -> have.add(v.getAsString()));
        } else {
            have.add(value(server, p, field));
        }
        for (String h : have) {
            if (h == null) {
                continue;
            }
            // Only like and in get their own handling in this stub. Every other condition_type,
            // such as gt, lteq, neq or nin, falls back to the case-insensitive equality test
            // below, unlike Magento, which honours each of them.
            if (condition.equals("like")) {
                // Only % acts as a wildcard here, and every other character is matched literally,
                // whereas SQL LIKE, which Magento's like condition uses, also treats _ as a
                // single-character wildcard.
                if (h.toLowerCase().matches(Pattern.quote(value.toLowerCase()).replace("%", "\\E.*\\Q"))) {
                    return true;
                }
            } else if (condition.equals("in")) {
                for (String v : value.split(",")) {
                    if (v.trim().equalsIgnoreCase(h)) {
                        return true;
                    }
                }
            } else if (h.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** A field of a product for filters and sorting: base field, custom attribute, or computed price. */
    private static String value(StoreServer server, JsonObject p, String field) {
        if (field.equals("price")) {
            return String.valueOf(finalPrice(server, p));
        }
        if (field.equals("product_position")) {
            field = "position";
        }
        if (p.has(field) && p.get(field).isJsonPrimitive()) {
            return p.get(field).getAsString();
        }
        return attr(p, field);
    }

    private static JsonElement attrElement(JsonObject p, String code) {
        for (JsonElement e : p.getAsJsonArray("custom_attributes")) {
            if (e.getAsJsonObject().get("attribute_code").getAsString().equals(code)) {
                return e.getAsJsonObject().get("value");
            }
        }
        return null;
    }

    private static String attr(JsonObject p, String code) {
        JsonElement v = attrElement(p, code);
        return v == null || !v.isJsonPrimitive() ? null : v.getAsString();
    }

    private static boolean visible(JsonObject p) {
        return !p.has("visibility") || p.get("visibility").getAsInt() > 1;
    }

    private static List<JsonObject> children(StoreServer server, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject ext = p.getAsJsonObject("extension_attributes");
        if (ext.has("configurable_product_links")) {
            for (JsonElement id : ext.getAsJsonArray("configurable_product_links")) {
                JsonObject child = server.find("products", "id", id.getAsString());
                if (child != null) {
                    out.add(child);
                }
            }
        }
        return out;
    }

    /** The price a customer pays: special price when lower, the cheapest child for a configurable. */
    private static double finalPrice(StoreServer server, JsonObject p) {
        double best = Double.MAX_VALUE;
        for (JsonObject child : children(server, p)) {
            best = Math.min(best, finalPrice(server, child));
        }
        if (best != Double.MAX_VALUE) {
            return best;
        }
        double price = p.get("price").getAsDouble();
        String special = attr(p, "special_price");
        return special != null && Double.parseDouble(special) < price ? Double.parseDouble(special) : price;
    }

    private static double stock(JsonObject p) {
        JsonObject item = p.getAsJsonObject("extension_attributes").getAsJsonObject("stock_item");
        return item.get("is_in_stock").getAsBoolean() ? item.get("qty").getAsDouble() : 0;
    }

    /** A product as the app reads it: the stored object plus the computed extension attributes. */
    private static JsonObject view(StoreServer server, JsonObject p, boolean detail) {
        JsonObject out = p.deepCopy();
        JsonObject ext = out.getAsJsonObject("extension_attributes");
        List<JsonObject> children = children(server, p);
        double stock = stock(p), regular = p.get("price").getAsDouble();
        JsonArray values = new JsonArray(), configurable = new JsonArray();
        for (JsonObject child : children) {
            String label = attr(child, "size") != null ? attr(child, "size") : child.get("name").getAsString();
            stock = Math.max(stock, stock(child));
            regular = regular > 0 ? Math.min(regular, child.get("price").getAsDouble()) : child.get("price").getAsDouble();
            JsonObject v = new JsonObject(), vext = new JsonObject(), image = new JsonObject(), c = new JsonObject();
            vext.addProperty("value_label", label);
            vext.add("value_sku", child.get("sku"));
            vext.addProperty("actual_price", child.get("price").getAsString());
            vext.addProperty("value_price", String.valueOf(finalPrice(server, child)));
            image.addProperty("file", attr(child, "thumbnail"));
            JsonArray images = new JsonArray();
            images.add(image);
            vext.add("simple_product_image", images);
            v.add("value_index", child.get("id"));
            v.add("extension_attributes", vext);
            values.add(v);
            for (String k : new String[]{"sku", "name", "price"}) {
                c.add(k, child.get(k));
            }
            c.addProperty("label", label);
            c.addProperty("final_price", finalPrice(server, child));
            c.addProperty("image", attr(child, "thumbnail"));
            c.addProperty("qty", (int) stock(child));
            configurable.add(c);
        }
        ext.addProperty("custom_final_price", finalPrice(server, p));
        ext.addProperty("original_final_price", String.valueOf(regular));
        ext.addProperty("custom_stock_qty", (int) stock);
        ext.addProperty("custom_stock_status", stock > 0 ? 1 : 0);
        if (ext.has("configurable_product_options")) {
            JsonArray options = ext.getAsJsonArray("configurable_product_options").deepCopy();
            options.get(0).getAsJsonObject().add("values", values);
            ext.add("options", options);
        }
        if (detail) {
            ext.add("custom_configurable_values", configurable);
            JsonArray links = new JsonArray();
            for (JsonElement e : server.array("product_links")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject linked = server.find("products", "sku", l.get("linked_product_sku").getAsString());
                if (l.get("sku").getAsString().equals(p.get("sku").getAsString()) && linked != null) {
                    JsonObject link = new JsonObject();
                    link.add("productId", linked.get("id"));
                    link.add("sku", linked.get("sku"));
                    link.add("name", linked.get("name"));
                    link.addProperty("price", finalPrice(server, linked));
                    link.addProperty("image", attr(linked, "thumbnail"));
                    links.add(link);
                }
            }
            ext.add("custom_product_links", links);
        }
        return out;
    }

    /** The filterable attributes of a category, with the options its products have. */
    private static StoreServer.Reply filters(StoreServer server, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.array("filters")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            JsonArray options = new JsonArray();
            for (JsonElement o : f.getAsJsonArray("options")) {
                boolean used = false;
                for (JsonElement pe : server.array("products")) {
                    JsonObject p = pe.getAsJsonObject();
                    used |= matches(server, p, "category_id", String.valueOf(categoryId), "eq")
                            && o.getAsJsonObject().get("value").getAsString().equals(attr(p, f.get("attribute_code").getAsString()));
                }
                if (used) {
                    options.add(o);
                }
            }
            f.add("options", options);
            if (options.size() > 0) {
                out.add(f);
            }
        }
        return StoreServer.Reply.ok(out);
    }
}
