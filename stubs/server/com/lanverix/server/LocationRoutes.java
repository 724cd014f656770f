/*
 * Part of the store server stand-in: the routes of one area of the app (delivery locations, sellers
 * near a point and their categories, notifications, contact us, CMS pages, and a stand-in of the
 * Google Places API: autocomplete and details).
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class LocationRoutes {

    private LocationRoutes() {
    }

    static void register(StoreServer s) {
        // [{status, restriction_types, restriction_data}]: status is false when the store restricts nothing.
        s.route("GET", "/rest/V1/lanverix/locations", r -> {
            JsonObject locations = s.object("locations").deepCopy();
            String type = locations.has("restriction_types") ? locations.get("restriction_types").getAsString() : "";
            locations.addProperty("status", !type.isEmpty());
            JsonArray reply = new JsonArray();
            reply.add(locations);
            return StoreServer.Reply.ok(reply);
        });
        // [{seller_data:[{store_group_name, sellers:[...]}]}]: the sellers whose delivery radius covers the point.
        s.route("GET", "/rest/V1/lanverix/sellers/groups", r -> {
            double lat = Double.parseDouble(r.query.getOrDefault("latitude", "x"));
            double lng = Double.parseDouble(r.query.getOrDefault("longitude", "x"));
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : s.array("sellers")) {
                JsonObject seller = e.getAsJsonObject();
                if (km(lat, lng, seller.get("latitude").getAsDouble(), seller.get("longitude").getAsDouble())
                        <= seller.get("radius_km").getAsDouble()) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"seller_id", "seller_name", "seller_image"}) {
                        item.add(key, seller.get(key));
                    }
                    groups.computeIfAbsent(seller.get("group").getAsString(), g -> new JsonArray()).add(item);
                }
            }
            JsonArray data = new JsonArray();
            groups.forEach((name, sellers) -> {
                JsonObject group = new JsonObject();
                group.addProperty("store_group_name", name);
                group.add("sellers", sellers);
                data.add(group);
            });
            JsonObject answer = new JsonObject();
            answer.add("seller_data", data);
            JsonArray reply = new JsonArray();
            reply.add(answer);
            return StoreServer.Reply.ok(reply);
        });
        // A root {id, name, children_data} holding the store's category subtrees the seller sells in.
        s.route("GET", "/rest/V1/lanverix/seller-categories/{id}", r -> {
            JsonObject seller = s.find("sellers", "seller_id", r.param("id"));
            if (seller == null) {
                return StoreServer.Reply.error(404, "The seller that was requested doesn't exist.");
            }
            JsonObject root = s.object("categories");
            JsonObject tree = new JsonObject();
            tree.add("id", root.get("id"));
            tree.add("name", root.get("name"));
            JsonArray children = new JsonArray();
            for (JsonElement id : seller.getAsJsonArray("category_ids")) {
                JsonObject category = category(root, id.getAsInt());
                if (category != null) {
                    children.add(category);
                }
            }
            tree.add("children_data", children);
            return StoreServer.Reply.ok(tree);
        });
        s.route("GET", "/rest/V1/lanverix/notifications/mine", r -> {
            JsonObject customer = s.customer(r);
            return customer == null ? StoreServer.Reply.unauthorized() : StoreServer.Reply.ok(notifications(s, customer));
        });
        s.route("PUT", "/rest/V1/lanverix/notifications/mine/read", r -> {
            JsonObject customer = s.customer(r);
            if (customer == null || !customer.get("id").getAsString().equals(r.json().get("customerId").getAsString())) {
                return StoreServer.Reply.unauthorized();
            }
            for (JsonElement n : notifications(s, customer)) {
                n.getAsJsonObject().addProperty("is_read", true);
            }
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        });
        s.route("POST", "/rest/V1/lanverix/contactus", r -> {
            JsonObject message = r.json();
            for (String field : new String[]{"name", "email", "telephone", "comment"}) {
                if (!message.has(field) || message.get(field).getAsString().trim().isEmpty()) {
                    return StoreServer.Reply.error(400, "\"" + field + "\" is required. Enter and try again.");
                }
            }
            message.addProperty("id", s.nextId("contact_message"));
            message.addProperty("created_at", now());
            s.array("contact_messages").add(message);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Thanks for contacting us with your comments and questions. We'll respond to you very soon.");
            return StoreServer.Reply.ok(reply);
        });
        // Magento's cmsPage search: the active pages.
        s.route("GET", "/rest/V1/cmsPage/search", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement page : s.array("cms_pages")) {
                if (page.getAsJsonObject().get("active").getAsBoolean()) {
                    items.add(page);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            reply.addProperty("total_count", items.size());
            return StoreServer.Reply.ok(reply);
        });
        // Google Places stand-in: the places whose name or address contains the input.
        s.route("GET", "/maps/api/place/autocomplete/json", r -> {
            String input = r.query.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement e : s.array("places")) {
                JsonObject place = e.getAsJsonObject();
                String name = place.get("name").getAsString(), address = place.get("address").getAsString();
                if (!input.isEmpty() && (name + ", " + address).toLowerCase(Locale.ROOT).contains(input)) {
                    JsonObject formatting = new JsonObject();
                    formatting.addProperty("main_text", name);
                    formatting.addProperty("secondary_text", address);
                    JsonObject prediction = new JsonObject();
                    prediction.add("place_id", place.get("place_id"));
                    prediction.addProperty("description", name + ", " + address);
                    prediction.add("structured_formatting", formatting);
                    predictions.add(prediction);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("predictions", predictions);
            reply.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return StoreServer.Reply.ok(reply);
        });
        s.route("GET", "/maps/api/place/details/json", r -> {
            JsonObject place = s.find("places", "place_id", r.query.getOrDefault("placeid", ""));
            JsonObject reply = new JsonObject();
            if (place == null) {
                reply.addProperty("status", "INVALID_REQUEST");
                return StoreServer.Reply.ok(reply);
            }
            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("place_id", place.get("place_id"));
            result.add("name", place.get("name"));
            result.addProperty("formatted_address", place.get("name").getAsString() + ", " + place.get("address").getAsString());
            result.add("geometry", geometry);
            reply.add("result", result);
            reply.addProperty("status", "OK");
            return StoreServer.Reply.ok(reply);
        });
    }

    /** The customer's notifications, newest first as stored; created empty when missing. */
    private static JsonArray notifications(StoreServer s, JsonObject customer) {
        JsonObject all = s.object("notifications");
        String id = customer.get("id").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    /** The category with the id in the tree under root (children_data), or null. */
    private static JsonObject category(JsonObject root, int id) {
        if (root.has("id") && root.get("id").getAsInt() == id) {
            return root;
        }
        if (root.has("children_data")) {
            for (JsonElement child : root.getAsJsonArray("children_data")) {
                JsonObject found = category(child.getAsJsonObject(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
