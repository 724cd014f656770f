/*
 * Part of the store server stand-in: the routes of one area of the app.
 * Account: customer tokens, sign-up, profile, passwords and OTP, referrals, push token, business
 * sign-up, guest cart assignment, wishlist, own reviews, rating attributes, reward rules, wallet,
 * and the uploaded profile pictures.
 */
package com.lanverix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class AccountRoutes {

    private static final String V1 = "/rest/V1/";

    private AccountRoutes() {
    }

    interface Fn {
        StoreServer.Reply apply(JsonObject customer) throws Exception;
    }

    static void register(StoreServer s) {
        s.route("POST", V1 + "integration/customer/token", r -> {
            JsonObject b = r.json();
            JsonObject c = byLogin(s, str(b, "username"));
            // Passwords are kept and compared exactly as sent, unlike Magento, which stores only a
            // salted hash of each customer password and checks the login against that hash.
            if (c == null || !c.has("password") || !str(c, "password").equals(str(b, "password"))) {
                return StoreServer.Reply.error(401, "The account sign-in was incorrect or your account is disabled temporarily. "
                        + "Please wait and try again later.");
            }
            return token(s, c);
        });
        s.route("POST", V1 + "lanverix/sociallogin", r -> {
            JsonObject b = r.json();
            JsonObject c = s.find("customers", "email", str(b, "email"));
            if (c == null) {
                c = create(s, b, null);
                setAttr(c, "social_provider", str(b, "provider"));
            }
            return token(s, c);
        });
        s.route("POST", V1 + "customers", r -> {
            JsonObject b = r.json();
            JsonObject c = b.getAsJsonObject("customer");
            if (s.find("customers", "email", str(c, "email")) != null) {
                return StoreServer.Reply.error(400, "A customer with the same email address already exists in an associated website.");
            }
            // The password is stored without Magento's strength check (minimum length and required
            // character classes), which Magento applies when it creates an account.
            return StoreServer.Reply.ok(view(create(s, c, str(b, "password"))));
        });
        s.route("POST", V1 + "lanverix/b2b/customers", r -> {
            JsonObject b = r.json();
            JsonObject c = b.getAsJsonObject("customer");
            if (s.find("customers", "email", str(c, "email")) != null) {
                return StoreServer.Reply.error(400, "A customer with the same email address already exists in an associated website.");
            }
            c = create(s, c, str(b, "password"));
            c.addProperty("group_id", 2);
            setAttr(c, "b2b_activasion_status", "0");
            setAttr(c, "country_id", str(b, "country_id"));
            setAttr(c, "business_document", str(b.getAsJsonObject("document"), "name"));
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        });
        s.route("GET", V1 + "customers/me", r -> me(s, r, c -> StoreServer.Reply.ok(view(c))));
        s.route("PUT", V1 + "customers/me", r -> me(s, r, c -> {
            JsonObject in = r.json().getAsJsonObject("customer");
            JsonObject other = s.find("customers", "email", str(in, "email"));
            if (other != null && other != c) {
                return StoreServer.Reply.error(400, "A customer with the same email address already exists in an associated website.");
            }
            for (String k : new String[]{"firstname", "lastname", "email"}) {
                c.addProperty(k, str(in, k));
            }
            if (in.has("custom_attributes")) {
                for (JsonElement a : in.getAsJsonArray("custom_attributes")) {
                    setAttr(c, str(a.getAsJsonObject(), "attribute_code"), str(a.getAsJsonObject(), "value"));
                }
            }
            // As in Magento, addresses sent become the customer's addresses; without them they stay.
            if (in.has("addresses")) {
                c.add("addresses", in.get("addresses"));
            }
            return StoreServer.Reply.ok(view(c));
        }));
        s.route("PUT", V1 + "customers/me/password", r -> me(s, r, c -> {
            JsonObject b = r.json();
            if (!str(c, "password").equals(str(b, "currentPassword"))) {
                return StoreServer.Reply.error(401, "The password doesn't match this account. Verify the password and try again.");
            }
            // The new password replaces the old one as sent, with no strength check, whereas
            // Magento's password change rejects passwords that are too short or lack the required
            // character classes.
            c.addProperty("password", str(b, "newPassword"));
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        }));
        s.route("POST", V1 + "lanverix/customers/me/profile-picture", r -> me(s, r, c -> {
            JsonObject b = r.json();
            String path = "/" + c.get("id").getAsString() + "/" + str(b, "name");
            s.object("profile_images").addProperty(path, str(b, "image"));
            setAttr(c, "profile_picture", path);
            return StoreServer.Reply.ok(new JsonPrimitive(path));
        }));
        // The uploaded pictures, where the app loads them (media/customer + the stored path).
        s.route("GET", "/media/customer/{customer}/{name}", r -> {
            String image = str(s.object("profile_images"), "/" + r.param("customer") + "/" + r.param("name"));
            return image.isEmpty() ? StoreServer.Reply.error(404, "No such file.") : new StoreServer.Reply(Base64.getMimeDecoder().decode(image));
        });
        s.route("PUT", V1 + "customers/password", r -> {
            JsonObject b = r.json();
            JsonObject c = s.find("customers", "email", str(b, "email"));
            if (c == null) {
                return StoreServer.Reply.error(404, "No such entity with email = " + str(b, "email") + ", websiteId = " + str(b, "websiteId"));
            }
            // The reset email is only recorded as an entry in the server's mails list, holding the
            // address and the requested template name; Magento renders that template and sends the
            // email.
            s.array("mails").add(mail(str(b, "email"), str(b, "template")));
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        });
        s.route("POST", V1 + "lanverix/otp", r -> {
            JsonObject b = r.json();
            JsonObject c = byLogin(s, str(b, "telephone"));
            if (c == null) {
                return StoreServer.Reply.ok(new JsonPrimitive(false));
            }
            String otp = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
            s.object("otps").addProperty(str(b, "telephone"), otp);
            s.array("mails").add(mail(str(b, "telephone"), str(b, "type") + " " + otp));
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        });
        s.route("POST", V1 + "lanverix/forgotpassword", r -> {
            JsonObject b = r.json();
            JsonObject otps = s.object("otps");
            boolean ok = otps.has(str(b, "userName")) && str(otps, str(b, "userName")).equals(str(b, "otp"));
            if (ok) {
                otps.remove(str(b, "userName"));
                s.array("mails").add(mail(str(b, "userName"), "password_reset"));
            }
            return StoreServer.Reply.ok(new JsonPrimitive(ok));
        });
        s.route("POST", V1 + "lanverix/pushnotification", r -> {
            JsonObject b = r.json();
            if (s.find("customers", "id", str(b, "customerId")) == null) {
                return StoreServer.Reply.error(404, "No such entity with customerId = " + str(b, "customerId"));
            }
            s.object("fcm_tokens").addProperty(str(b, "customerId"), str(b.getAsJsonObject("pushNotification"), "fcm_token"));
            return StoreServer.Reply.ok(new JsonPrimitive("success"));
        });
        s.route("POST", V1 + "lanverix/referral", r -> me(s, r, c -> {
            JsonObject referrer = null;
            for (JsonElement e : s.array("customers")) {
                if (str(r.json(), "code").equalsIgnoreCase(attr(e.getAsJsonObject(), "referral_code"))) {
                    referrer = e.getAsJsonObject();
                }
            }
            if (referrer == null || referrer == c) {
                return StoreServer.Reply.error(400, "The referral code is not valid.");
            }
            JsonObject ref = new JsonObject();
            ref.add("referrer_id", referrer.get("id"));
            ref.add("customer_id", c.get("id"));
            ref.addProperty("status", "Registered");
            ref.addProperty("created_at", now());
            s.array("referrals").add(ref);
            setAttr(c, "referred_by", attr(referrer, "referral_code"));
            return StoreServer.Reply.ok(new JsonPrimitive(true));
        }));
        // Assigns a guest cart to the customer; the customer's earlier active cart is given up.
        s.route("PUT", V1 + "guest-carts/{id}", r -> me(s, r, c -> {
            JsonObject guest = StartRoutes.cart(s, r, r.param("id"));
            if (guest == null) {
                return StartRoutes.noCart(r.param("id"));
            }
            JsonObject old = StartRoutes.cart(s, r, null);
            boolean removed = false;
            if (old != null) {
                removed = old.getAsJsonArray("items").size() > 0;
                old.addProperty("is_active", false);
            }
            guest.remove("masked_id");
            guest.add("customer_id", c.get("id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", true);
            reply.addProperty("is_removed_old_cart", removed);
            return StoreServer.Reply.ok(reply);
        }));
        s.route("GET", V1 + "lanverix/wishlist", r -> me(s, r, c -> StoreServer.Reply.ok(wishlist(s, c))));
        s.route("POST", V1 + "lanverix/wishlist", r -> me(s, r, c -> {
            String sku = str(r.json(), "sku");
            for (JsonElement e : wishlist(s, c)) {
                if (sku.equals(str(e.getAsJsonObject(), "sku"))) {
                    return StoreServer.Reply.ok(e.getAsJsonObject().get("wishlist_item_id"));
                }
            }
            JsonObject p = s.find("products", "sku", sku);
            if (p == null) {
                return StoreServer.Reply.error(404, "The product that was requested doesn't exist. Verify the product and try again.");
            }
            JsonObject item = new JsonObject();
            item.addProperty("wishlist_item_id", String.valueOf(s.nextId("wishlist_item")));
            item.addProperty("product_id", str(p, "id"));
            item.addProperty("sku", sku);
            item.add("name", p.get("name"));
            item.add("price", p.get("price"));
            item.addProperty("image", attr(p, "thumbnail"));
            wishlist(s, c).add(item);
            return StoreServer.Reply.ok(item.get("wishlist_item_id"));
        }));
        s.route("DELETE", V1 + "lanverix/wishlist/{id}", r -> me(s, r, c -> {
            JsonArray list = wishlist(s, c);
            for (JsonElement e : list) {
                if (r.param("id").equals(str(e.getAsJsonObject(), "wishlist_item_id"))) {
                    list.remove(e);
                    return StoreServer.Reply.ok(new JsonPrimitive(true));
                }
            }
            return StoreServer.Reply.error(404, "No such entity with wishlistItemId = " + r.param("id"));
        }));
        s.route("GET", V1 + "lanverix/reviews/mine", r -> me(s, r, c -> {
            List<JsonObject> mine = new ArrayList<>();
            double sum = 0;
            for (JsonElement e : s.array("reviews")) {
                if (str(e.getAsJsonObject(), "customer_id").equals(str(c, "id"))) {
                    mine.add(e.getAsJsonObject());
                    sum += e.getAsJsonObject().get("rating").getAsDouble();
                }
            }
            mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            JsonObject page = new JsonObject();
            page.addProperty("avg_rating", mine.isEmpty() ? 0 : Math.round(sum / mine.size()));
            page.add("reviews", StoreServer.GSON.toJsonTree(mine));
            JsonArray out = new JsonArray();
            out.add(page);
            return StoreServer.Reply.ok(out);
        }));
        s.route("GET", V1 + "lanverix/reviews/ratings", r -> StoreServer.Reply.ok(s.array("review_ratings")));
        s.route("POST", V1 + "lanverix/reviews", r -> me(s, r, c -> {
            JsonObject b = r.json();
            JsonObject p = s.find("products", "id", str(b, "productId"));
            if (p == null) {
                return StoreServer.Reply.error(404, "The product that was requested doesn't exist. Verify the product and try again.");
            }
            JsonArray ratings = b.getAsJsonArray("ratingData");
            double stars = 0;
            for (JsonElement e : ratings) {
                stars += e.getAsJsonObject().get("rating_value").getAsDouble();
            }
            JsonObject review = new JsonObject();
            review.addProperty("review_id", s.nextId("review"));
            review.add("sku", p.get("sku"));
            review.add("product_id", p.get("id"));
            review.add("product_name", p.get("name"));
            review.add("customer_id", c.get("id"));
            for (String k : new String[]{"nickname", "title", "detail"}) {
                review.addProperty(k, str(b, k));
            }
            review.addProperty("rating", ratings.size() == 0 ? 0 : Math.round(stars * 20 / ratings.size()));
            review.addProperty("created_at", now());
            s.array("reviews").add(review);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", true);
            reply.addProperty("message", "You submitted your review.");
            return StoreServer.Reply.ok(reply);
        }));
        s.route("GET", V1 + "lanverix/rewards/earning-rules", r -> StoreServer.Reply.ok(s.object("reward_rules").get("earning")));
        s.route("GET", V1 + "lanverix/rewards/spending-rules", r -> StoreServer.Reply.ok(s.object("reward_rules").get("spending")));
        s.route("GET", V1 + "lanverix/referrals/mine/code", r -> me(s, r, c -> StoreServer.Reply.ok(new JsonPrimitive(attr(c, "referral_code")))));
        s.route("GET", V1 + "lanverix/referrals/mine", r -> me(s, r, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("referrals")) {
                JsonObject ref = e.getAsJsonObject();
                JsonObject friend = s.find("customers", "id", str(ref, "customer_id"));
                if (str(ref, "referrer_id").equals(str(c, "id")) && friend != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", str(friend, "firstname") + " " + str(friend, "lastname"));
                    row.add("email", friend.get("email"));
                    row.add("status", ref.get("status"));
                    row.add("created_at", ref.get("created_at"));
                    out.add(row);
                }
            }
            return StoreServer.Reply.ok(out);
        }));
        s.route("GET", V1 + "lanverix/wallet/mine", r -> me(s, r, c -> StoreServer.Reply.ok(wallet(s, c).get("balance"))));
        s.route("GET", V1 + "lanverix/wallet/mine/history", r -> me(s, r, c -> {
            List<JsonObject> rows = new ArrayList<>();
            wallet(s, c).getAsJsonArray("history").forEach(e -> rows.add(e.getAsJsonObject()));
            rows.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            int size = Integer.parseInt(r.query.getOrDefault("pageSize", "5"));
            int from = (Integer.parseInt(r.query.getOrDefault("currentPage", "1")) - 1) * size;
            JsonObject page = new JsonObject();
            page.add("items", StoreServer.GSON.toJsonTree(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
            page.addProperty("total_count", rows.size());
            return StoreServer.Reply.ok(page);
        }));
    }

    private static StoreServer.Reply me(StoreServer s, StoreServer.Request r, Fn fn) throws Exception {
        JsonObject c = s.customer(r);
        return c == null ? StoreServer.Reply.error(401, "The consumer isn't authorized to access self.") : fn.apply(c);
    }

    /** The customer whose email or telephone number is the login name. */
    private static JsonObject byLogin(StoreServer s, String login) {
        for (JsonElement e : s.array("customers")) {
            JsonObject c = e.getAsJsonObject();
            String phone = attr(c, "telephone_number");
            if (login.equalsIgnoreCase(str(c, "email")) || !phone.isEmpty()
                    && (login.equals(phone) || login.equals(attr(c, "telephone_code") + phone))) {
                return c;
            }
        }
        return null;
    }

    private static StoreServer.Reply token(StoreServer s, JsonObject c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        // The token maps only to the customer id and carries no lifetime, whereas Magento's
        // customer access tokens expire after a configured number of hours.
        s.object("tokens").add(token, c.get("id"));
        return StoreServer.Reply.ok(new JsonPrimitive(token));
    }

    private static JsonObject create(StoreServer s, JsonObject in, String password) {
        JsonObject c = new JsonObject();
        int id = s.nextId("customer");
        c.addProperty("id", id);
        for (String k : new String[]{"email", "firstname", "lastname"}) {
            c.addProperty(k, str(in, k));
        }
        if (password != null) {
            c.addProperty("password", password);
        }
        c.addProperty("website_id", 1);
        c.addProperty("store_id", 1);
        c.addProperty("group_id", 1);
        c.add("custom_attributes", in.has("custom_attributes") ? in.getAsJsonArray("custom_attributes").deepCopy() : new JsonArray());
        setAttr(c, "referral_code", str(in, "firstname").toUpperCase().replaceAll("[^A-Z]", "") + id);
        c.add("addresses", new JsonArray());
        c.addProperty("created_at", now());
        s.array("customers").add(c);
        return c;
    }

    /** The customer as the API shows it: without the password. */
    private static JsonObject view(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("password");
        return v;
    }

    static String attr(JsonObject o, String code) {
        if (o.has("custom_attributes")) {
            for (JsonElement a : o.getAsJsonArray("custom_attributes")) {
                if (code.equals(str(a.getAsJsonObject(), "attribute_code"))) {
                    return str(a.getAsJsonObject(), "value");
                }
            }
        }
        return "";
    }

    private static void setAttr(JsonObject c, String code, String value) {
        JsonArray attrs = c.getAsJsonArray("custom_attributes");
        for (JsonElement a : attrs) {
            if (code.equals(str(a.getAsJsonObject(), "attribute_code"))) {
                a.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("attribute_code", code);
        a.addProperty("value", value);
        attrs.add(a);
    }

    private static JsonArray wishlist(StoreServer s, JsonObject c) {
        JsonObject all = s.object("wishlists");
        if (!all.has(str(c, "id"))) {
            all.add(str(c, "id"), new JsonArray());
        }
        return all.getAsJsonArray(str(c, "id"));
    }

    private static JsonObject wallet(StoreServer s, JsonObject c) {
        JsonObject all = s.object("wallets");
        if (!all.has(str(c, "id"))) {
            JsonObject w = new JsonObject();
            w.addProperty("balance", 0);
            w.add("history", new JsonArray());
            all.add(str(c, "id"), w);
        }
        return all.getAsJsonObject(str(c, "id"));
    }

    private static JsonObject mail(String to, String what) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("template", what);
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
