/*
 * Adds goods to a guest cart from product list rows, from pager tabs and from the detail screen.
 * When weight selling is on, a product sold by weight opens a kilogram and gram picker dialog.
 * partRangeProducts adds two derived products to the fake catalogue under the Citrus category. One
 * has only a kilogram range, and the other is a configurable box whose variant details are
 * removed. The same row steps run on both the plain list and the tabs by passing a screen supplier
 * to one helper. Each step waits for the cart quantity read back by qty.
 */
package com.lanverix.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.ProductListViewPageActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

/** Add to cart from a product list row (units and the weight picker) and the detail screen. */
public class AddToCartJobTest extends CartTestBase {

    @Test
    public void addFromListRowWeightPickerAndDetail() throws Exception {
        guest();
        // Layout "1" is set before any screen opens, so every screen in the test is built with it.
        pref("product_detail_layout", "1");
        pref("is_weight_enable", true);
        ProductlistActivity list = openList("6", "Citrus");
        int lemon = position(list, R.id.product_list_view, "Lemon");
        row(list, R.id.product_list_view, lemon, R.id.cart_layout).performClick();
        // A single-unit product goes straight in as one unit. The row then swaps its add button
        // for the quantity stepper, which shows 1.
        await(() -> qty("LEM-YEL") == 1 && row(list, R.id.product_list_view, lemon, R.id.quantity_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) row(list, R.id.product_list_view, lemon, R.id.quantity_text)).getText().toString());
        // The cart_count preference follows the server's cart.
        await(() -> "1".equals(pref("cart_count")));

        row(list, R.id.product_list_view, position(list, R.id.product_list_view, "Navel Orange"), R.id.cart_layout).performClick();
        // The dialog's content root is reached from the kg picker, so both pickers and the submit
        // button can be found in the same view.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.kg_picker).getRootView();
        ((NumberPicker) picker.findViewById(R.id.kg_picker)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.gram_picker)).setValue(2);
        picker.findViewById(R.id.submit).performClick();
        await(() -> qty("ORG-NAV") > 0);
        // Kilogram value 1 and gram picker value 2 end as a 1.5 quantity on the cart line.
        assertEquals(1.5, qty("ORG-NAV"), 0.001);

        // The pager screen is opened with layout "4" and given one category, Apples, by extras.
        pref("product_list_layout", "4");
        ProductListViewPageActivity pager = open(ProductListViewPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListViewPageActivity.class).putExtra("cat_ids", new String[]{"5"}).putExtra("cat_names", new String[]{"Apples"}));
        await(() -> rows(pager, R.id.product_list_vw) > 0);
        row(pager, R.id.product_list_vw, position(pager, R.id.product_list_vw, "Red Apple"), R.id.cart_layout).performClick();
        await(() -> qty("APL-RED") == 1);
        await(() -> "1".equals(((TextView) row(pager, R.id.product_list_vw, position(pager, R.id.product_list_vw, "Red Apple"), R.id.quantity_text)).getText().toString()));

        ProductdetailActivity detail = open(ProductdetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("sku", "BRD-SOUR").putExtra("name", "Sourdough Loaf"));
        // The bottom button is tapped only after the product detail has loaded into
        // mProductDetail.
        await(() -> detail.mProductDetail != null);
        detail.findViewById(R.id.addTocart_bottom_button).performClick();
        await(() -> qty("BRD-SOUR") == 1);
        await(() -> snack(detail).length() > 0);
    }

    /**
     * Citrus also holds a melon sold by weight with only a kg range, and a box whose variants the
     * store sends without their details.
     */
    private void partRangeProducts() {
        // deepCopy keeps the orange in the catalogue unchanged while the copy becomes the melon.
        JsonObject melon = server.find("products", "sku", "ORG-NAV").deepCopy();
        melon.addProperty("id", 13);
        melon.addProperty("sku", "MEL-SDL");
        melon.addProperty("name", "Seedless Melon");
        for (JsonElement e : melon.getAsJsonArray("custom_attributes")) {
            // Clearing every attribute whose code ends in "grams" leaves the melon with a kilogram
            // range only.
            if (e.getAsJsonObject().get("attribute_code").getAsString().endsWith("grams")) {
                e.getAsJsonObject().addProperty("value", "");
            }
        }
        server.array("products").add(melon);
        JsonObject box = server.find("products", "sku", "APL-BOX").deepCopy();
        box.addProperty("id", 14);
        box.addProperty("sku", "BOX-CIT");
        box.addProperty("name", "Citrus Box");
        JsonObject ext = box.getAsJsonObject("extension_attributes");
        // remove returns what it took out, so the first option is lifted out of the copy and
        // reused. The matching links are then dropped, so the box carries no variant details.
        JsonObject option = ext.remove("configurable_product_options").getAsJsonArray().get(0).getAsJsonObject();
        ext.remove("configurable_product_links");
        JsonObject value = new JsonObject();
        // The option keeps one value, with index 9, and is stored under "options" instead of its
        // former key.
        value.addProperty("value_index", 9);
        option.add("values", new JsonArray());
        option.getAsJsonArray("values").add(value);
        ext.add("options", new JsonArray());
        ext.getAsJsonArray("options").add(option);
        JsonArray citrus = new JsonArray();
        citrus.add("6");
        for (JsonElement e : box.getAsJsonArray("custom_attributes")) {
            if (e.getAsJsonObject().get("attribute_code").getAsString().equals("category_ids")) {
                // Replacing category_ids with ["6"] places the box in Citrus, the category both
                // screens open.
                e.getAsJsonObject().add("value", citrus);
            }
        }
        server.array("products").add(box);
    }

    /**
     * Finds the row by its product name and clicks the child view. Unlike the base tap, it does
     * not idle the looper, so callers follow it with await or a picker step.
     */
    private static void tap(Activity a, int listId, String name, int id) {
        row(a, listId, position(a, listId, name), id).performClick();
    }

    private static void pickWeight(int kg, int gm) {
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.kg_picker).getRootView();
        ((NumberPicker) picker.findViewById(R.id.kg_picker)).setValue(kg);
        ((NumberPicker) picker.findViewById(R.id.gram_picker)).setValue(gm);
        // Submitting with both pickers at 0 is refused with the minimum-weight toast in the tabs
        // test.
        picker.findViewById(R.id.submit).performClick();
    }

    @Test
    public void listRowsOfPartRangesAndTheirOwnCartLines() throws Exception {
        guest();
        pref("product_detail_layout", "1");
        partRangeProducts();
        partRangeRowsChangeTheirOwnLines(() -> openList("6", "Citrus"), R.id.product_list_view);
    }

    @Test
    public void tabRowsOfPartRangesAndTheirOwnCartLines() throws Exception {
        guest();
        pref("product_detail_layout", "1");
        partRangeProducts();
        pref("product_list_layout", "3");
        // These settings are made before tabs() opens the first screen.
        pref("salable_quantity", "1");
        pref("is_weight_enable", true);
        ProductListViewPageActivity picking = tabs();
        tap(picking, R.id.product_list_vw, "Seedless Melon", R.id.cart_layout);
        pickWeight(0, 0);
        // A zero weight adds nothing and shows the minimum-weight toast.
        assertEquals(AppConstants.getTextString(picking, AppConstants.atleastSelectMinimumWeightText), ShadowToast.getTextOfLatestToast());
        partRangeRowsChangeTheirOwnLines(AddToCartJobTest::tabs, R.id.product_list_vw);
    }

    /**
     * The melon and a lemon go in as units; with weight selling on, the melon's plus and the
     * orange's minus change their own lines, and the box without variant details opens its detail.
     */
    private void partRangeRowsChangeTheirOwnLines(Supplier<Activity> screen, int listId) {
        // With weight selling off, the melon goes in as one unit like the lemon. This gives both
        // products a line before the stepper checks.
        pref("is_weight_enable", false);
        Activity units = screen.get();
        tap(units, listId, "Seedless Melon", R.id.cart_layout);
        await(() -> qty("MEL-SDL") == 1);
        tap(units, listId, "Lemon", R.id.cart_layout);
        await(() -> qty("LEM-YEL") == 1);

        pref("is_weight_enable", true);
        // A fresh screen is opened after the flag changes, so its rows are built in weight mode.
        Activity list = screen.get();
        // The melon's plus takes its line from 1 to 2.
        tap(list, listId, "Seedless Melon", R.id.quantity_plus);
        await(() -> qty("MEL-SDL") == 2);
        tap(list, listId, "Navel Orange", R.id.cart_layout);
        pickWeight(1, 2);
        await(() -> qty("ORG-NAV") == 1.5);
        // The orange's minus takes 1.5 down to 1.25.
        tap(list, listId, "Navel Orange", R.id.quantity_minus);
        await(() -> qty("ORG-NAV") == 1.25);
        // The melon and lemon lines keep their quantities, which shows that each row's buttons
        // change only that row's cart line.
        assertEquals(2, qty("MEL-SDL"), 0.001);
        assertEquals(1, qty("LEM-YEL"), 0.001);

        tap(list, listId, "Citrus Box", R.id.cart_layout);
        // A box without variant details starts its detail screen by sku instead of adding a line.
        assertEquals("BOX-CIT", shadowOf(list).getNextStartedActivity().getStringExtra("sku"));
    }

    /**
     * Opens the pager with Citrus as its one tab and returns once rows have loaded. This lets the
     * helper receive it as a method-reference supplier.
     */
    private static ProductListViewPageActivity tabs() {
        ProductListViewPageActivity pager = open(ProductListViewPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListViewPageActivity.class).putExtra("cat_ids", new String[]{"6"}).putExtra("cat_names", new String[]{"Citrus"}));
        await(() -> rows(pager, R.id.product_list_vw) > 0);
        return pager;
    }
}
