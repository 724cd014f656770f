/*
 * Robolectric tests that drive the catalogue screens against the inherited test store `server` and
 * check the views, the store's data and the shared preferences. Each test opens an activity, uses
 * `await` to wait for its asynchronous loads, then acts on the views. Taps that start another
 * screen are followed by reading the started intent or by `next`. `detail`, `tab` and `tabs` open
 * a product and read its tab bar, while `guestCart` and `call` reach the store directly. The
 * `@After` method restores the page size that the search test shrinks.
 */
package com.lanverix.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanverix.R;
import com.lanverix.adapters.PredictiveSearchAdapter;
import com.lanverix.adapters.RecentSearchAdapter;
import com.lanverix.database.CustomProductDetailService;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.CompareProductsActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.QrcodeBarcode;
import com.lanverix.view.RecentSearchActivity;
import com.lanverix.view.ReviewSubmit;
import com.lanverix.view.SearchSellerProductsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

/** Product detail, search, compare, QR scan. */
public class ProductDetailTest extends CatalogueTestBase {

    /**
     * Passes the SKU as both the `sku` and `name` extras, and returns only once `mProductDetail`
     * is set, so callers can read the loaded product at once.
     */
    static ProductdetailActivity detail(String sku) {
        ProductdetailActivity screen = open(ProductdetailActivity.class, new Intent().putExtra("sku", sku).putExtra("name", sku));
        await(() -> screen.mProductDetail != null);
        return screen;
    }

    /**
     * Selecting the tab comes first; the wait covers content that is attached only after
     * selection. The cast to `T` is unchecked, so the caller's declared type must match the view.
     */
    static <T> T tab(ProductdetailActivity screen, int position, int viewId) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        await(() -> screen.findViewById(viewId) != null);
        return (T) screen.findViewById(viewId);
    }

    /**
     * Joins the tab titles with commas and no trailing separator, e.g. tabs A, B, C give "A,B,C".
     * A tab bar with no tabs gives "".
     */
    static String tabs(ProductdetailActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /**
     * `mProductsPerPage` is a static, and one test sets it to 4, so it is put back to 10 after
     * every test to keep later tests independent of test order.
     */
    @After
    public void pageSize() {
        AppConstants.mProductsPerPage = 10;
    }

    @Test
    public void aProductRowOpensItsDetailWithTabsChildrenStockAndACachedBody() throws Exception {
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        // A store that names no detail layout gets the detail screen too.
        pref("product_detail_layout", "");
        // Row 2 of the Apples list is the gift box, as the title check below confirms.
        tapRow(list, 2);
        ProductdetailActivity box = next(apples, ProductdetailActivity.class);
        // Detail and stock items arrive separately, so both must be non-null before asserting.
        await(() -> box.mProductDetail != null && box.mProductStockitems != null);
        assertEquals("Apple Gift Box", box.mToolbarTitle.getText().toString());
        assertEquals("Overview,Description,Ratings & Reviews,Key Features", tabs(box));
        assertEquals(2, box.childProducts.size());
        // Each child product renders as name, two spaces, then price, with one line per child.
        assertEquals("Small  $ 12.00\nLarge  $ 18.00", ((TextView) box.findViewById(R.id.child_products_text)).getText().toString());
        // Stock items are checked through their Gson form, where the quantity appears as the
        // double 10.0.
        assertTrue(new com.google.gson.Gson().toJson(box.mProductStockitems).contains("\"qty\":10.0"));
        // Opening the detail also stored one local record for the SKU.
        assertEquals(1, new CustomProductDetailService(box).retrieveSingleCustomProductDetails("APL-BOX").size());
        // Once the store no longer has the product, reopening it can only succeed from that local
        // record.
        server.array("products").remove(server.find("products", "sku", "APL-BOX"));
        ProductdetailActivity again = detail("APL-BOX");
        assertEquals("Apple Gift Box", again.mProductDetail.getName());
    }

    @Test
    public void anUnknownSkuShowsTheStoresMessageAndGoesBack() {
        // With an unknown SKU the screen finishes itself, shows the store's message as a toast and
        // never sets `mProductDetail`.
        ProductdetailActivity screen = open(ProductdetailActivity.class, new Intent().putExtra("sku", "NO-SUCH").putExtra("name", "x"));
        await(screen::isFinishing);
        assertEquals("The product that was requested doesn't exist. Verify the product and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(screen.mProductDetail);
    }

    @Test
    public void theChosenQuantityGoesToTheCart() throws Exception {
        // The store answers with a JSON string, so the quotes are stripped to get the masked cart
        // id used below.
        String cart = call("POST", "guest-carts").replace("\"", "");
        pref("customer_token", "empty");
        pref("guest_token", cart);
        pref("cart_id", cart);
        // Built through a controller so that this screen's lifecycle can be paused and resumed by
        // hand.
        ActivityController<ProductdetailActivity> redScreen = Robolectric.buildActivity(ProductdetailActivity.class,
                new Intent().putExtra("sku", "APL-RED").putExtra("name", "APL-RED")).setup();
        ProductdetailActivity red = redScreen.get();
        await(() -> red.mProductDetail != null);
        View plus = red.findViewById(R.id.quantity_plus);
        // Starting from 1, two taps give the 3 asserted next.
        plus.performClick();
        plus.performClick();
        assertEquals("3", ((TextView) red.findViewById(R.id.quantity_text)).getText().toString());
        // Tab 2 of this product is Related Products; tapping a row starts another detail screen.
        tapRow(tab(red, 2, R.id.related_list), 0);
        // Stops the red screen, opens the related product it started, then returns to it. The
        // chosen quantity must survive that round trip.
        redScreen.pause().stop();
        open(ProductdetailActivity.class, shadowOf(red).getNextStartedActivity());
        redScreen.restart().resume();
        red.findViewById(R.id.addTocart_bottom_button).performClick();
        // Waits until the snackbar shows the added-to-cart text.
        await(() -> text(red, R.string.addedCartText).equals(snackbar(red)));
        JsonObject item = guestCart(cart).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("APL-RED", item.get("sku").getAsString());
        assertEquals(3, item.get("qty").getAsInt());

        // The gift box has child options, so adding it without a choice is refused with a toast
        // and the cart still holds one item.
        ProductdetailActivity box = detail("APL-BOX");
        box.findViewById(R.id.addTocart_bottom_button).performClick();
        await(() -> "You need to choose options for your item.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, guestCart(cart).getAsJsonArray("items").size());
    }

    @Test
    public void aReviewIsSubmittedAndTheDetailReloads_anEmptyOneIsRefused() throws Exception {
        login();
        pref("store_id", "1");
        pref("customer_info", server.array("customers").get(0).toString());
        ProductdetailActivity green = detail("APL-GRN");
        View write = tab(green, 2, R.id.write_review);
        write.performClick();
        Intent started = shadowOf(green).getNextStartedActivityForResult().intent;
        // With the store down, the first review form cannot load and shows a snackbar.
        server.stop();
        ReviewSubmit early = open(ReviewSubmit.class, new Intent(started));
        await(() -> snackbar(early) != null);
        // A fresh store is started, so the login is repeated against it.
        server = startStore();
        login();
        // Submitting with no rating given is refused.
        early.findViewById(R.id.review_submit).performClick();
        assertEquals(text(early, R.string.rateSelectText), ShadowToast.getTextOfLatestToast());
        // With the store up, a new form loads the rating attributes, and submitting before rating
        // is still refused.
        ReviewSubmit form = open(ReviewSubmit.class, new Intent(started));
        RecyclerView ratings = form.findViewById(R.id.rating_attribute_list);
        await(() -> ratings.getAdapter() != null);
        form.findViewById(R.id.review_submit).performClick();
        assertEquals(text(form, R.string.rateSelectText), ShadowToast.getTextOfLatestToast());
        // Gives each of the two rating attributes 4 stars.
        for (int i = 0; i < 2; i++) {
            ((RatingBar) row(ratings, i).findViewById(R.id.rating_bar)).setRating(4);
        }
        ((EditText) form.findViewById(R.id.summary_review)).setText("Tart and crisp");
        ((EditText) form.findViewById(R.id.your_review)).setText("Great for pies.");
        form.findViewById(R.id.review_submit).performClick();
        await(form::isFinishing);
        JsonObject review = server.find("reviews", "title", "Tart and crisp");
        assertEquals("APL-GRN", review.get("sku").getAsString());
        // The store records the 4-star rating as 80.
        assertEquals(80, review.get("rating").getAsInt());
        // Returning the form's result makes the detail screen finish and restart itself with the
        // same SKU, which reloads the product.
        shadowOf(green).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(green.isFinishing());
        assertEquals("APL-GRN", shadowOf(green).getNextStartedActivity().getStringExtra("sku"));
    }

    @Test
    public void relatedProductsAreListedAndOpen() {
        ProductdetailActivity red = detail("APL-RED");
        // Unlike the gift box, this product has related products, so that tab appears third.
        assertEquals("Overview,Description,Related Products,Ratings & Reviews,Key Features", tabs(red));
        RecyclerView related = tab(red, 2, R.id.related_list);
        assertEquals(Arrays.asList("Apple Pie", "Green Apple"), texts(related, R.id.product_name));
        tapRow(related, 0);
        assertEquals("APL-PIE", shadowOf(red).getNextStartedActivity().getStringExtra("sku"));
    }

    @Test
    public void searchSuggestsListsMatchesAndKeepsRecentKeywords() throws Exception {
        // Exact search is turned on and the page size is cut to 4, so six matches need two pages.
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "is_exact_search", true);
        AppConstants.mProductsPerPage = 4;
        ProductlistActivity bread = open(ProductlistActivity.class, category("7", "Bread"));
        bread.mSearchIcon.performClick();
        RecentSearchActivity search = next(bread, RecentSearchActivity.class);
        EditText box = search.findViewById(R.id.search_edit);
        // Submitting an empty box asks for a keyword in a snackbar.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> text(search, R.string.searchKeywordText).equals(snackbar(search)));
        RecyclerView suggestions = search.findViewById(R.id.recent_search_list);
        box.setText("apple");
        // Advances the main looper by 1600 ms so that the delayed suggestion work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The list swaps its recent-keyword adapter for suggestions: six entries for "apple".
        await(() -> suggestions.getAdapter() instanceof PredictiveSearchAdapter && suggestions.getAdapter().getItemCount() == 6);
        box.setText("apple");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ProductlistActivity results = next(search, ProductlistActivity.class);
        RecyclerView list = results.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        // The toolbar shows all 6 matches while the first page holds only 4.
        assertEquals("6 Products", results.mToolbarCount.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        // Lays the list out one and a half rows high so that it can scroll. The large scroll then
        // reaches the end, and the next page brings the count to 4 + 2 = 6.
        layout(list, row(list, 0).getHeight() * 3 / 2);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 6);

        // A new search screen lists the keyword searched above.
        RecentSearchActivity recent = open(RecentSearchActivity.class, new Intent());
        RecyclerView keywords = recent.findViewById(R.id.recent_search_list);
        assertTrue(keywords.getAdapter() instanceof RecentSearchAdapter);
        assertEquals(Arrays.asList("apple"), texts(keywords, R.id.keyword_text));
        // Clearing empties the list and hides its label row.
        recent.findViewById(R.id.clear_label).performClick();
        assertEquals(0, keywords.getAdapter().getItemCount());
        assertEquals(View.GONE, recent.findViewById(R.id.label_layout).getVisibility());
    }

    @Test
    public void comparedProductsAreLoadedWithTheirKeyFeatures() {
        for (String sku : new String[]{"APL-RED", "APL-GRN"}) {
            detail(sku).findViewById(R.id.add_to_compare).performClick();
        }
        // The compared SKUs are kept comma-joined in the order they were added.
        assertEquals("APL-RED,APL-GRN", pref("compare_sku"));
        CompareProductsActivity compare = open(CompareProductsActivity.class, new Intent());
        RecyclerView list = compare.findViewById(R.id.product_list);
        await(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Red Apple", "Green Apple"), texts(list, R.id.product_name));
        // A product's key features render one "label: value" per line.
        assertEquals("Origin: Local orchards\nTaste: Sweet", texts(list, R.id.key_features_text).get(0));
        // Removing the last row first keeps index 0 pointing at the remaining row.
        row(list, 1).findViewById(R.id.remove_image).performClick();
        row(list, 0).findViewById(R.id.remove_image).performClick();
        assertEquals(View.VISIBLE, compare.findViewById(R.id.no_Product).getVisibility());
        // The removals persist, so a new compare screen is also empty.
        CompareProductsActivity none = open(CompareProductsActivity.class, new Intent());
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_Product).getVisibility());
        // A compared product that the store no longer sells: the answer lists none.
        detail("APL-GRN").findViewById(R.id.add_to_compare).performClick();
        server.array("products").remove(server.find("products", "sku", "APL-GRN"));
        CompareProductsActivity gone = open(CompareProductsActivity.class, new Intent());
        await(() -> gone.findViewById(R.id.no_Product).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aScannedCodeOpensThatProduct_anEmptyScanClosesTheScanner() {
        // Camera permission is granted so the scanner can open from the QR icon.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecentSearchActivity search = open(RecentSearchActivity.class, new Intent());
        assertEquals(View.VISIBLE, search.findViewById(R.id.qr_img).getVisibility());
        search.findViewById(R.id.qr_img).performClick();
        QrcodeBarcode scanner = next(search, QrcodeBarcode.class);
        // Calling `handleResult` directly stands in for a decoded camera frame.
        scanner.handleResult(new Result("APL-PIE", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("APL-PIE", opened.getStringExtra("sku"));
        // An empty layout preference still routes the scan to the detail screen.
        pref("product_detail_layout", "");
        QrcodeBarcode unset = open(QrcodeBarcode.class, new Intent());
        unset.handleResult(new Result("APL-PIE", null, null, BarcodeFormat.QR_CODE));
        assertEquals(ProductdetailActivity.class.getName(), shadowOf(unset).getNextStartedActivity().getComponent().getClassName());
        // An empty scan closes the scanner without starting anything.
        QrcodeBarcode empty = open(QrcodeBarcode.class, new Intent());
        empty.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void sellerProductSearchOpensWithItsLayout() {
        // Checks only that the screen inflates its search box and list.
        SearchSellerProductsActivity screen = open(SearchSellerProductsActivity.class, new Intent());
        assertNotNull(screen.findViewById(R.id.search_edit));
        assertNotNull(screen.findViewById(R.id.search_listVw));
    }

    private JsonObject guestCart(String masked) {
        // Locks the same monitor as any store code that synchronizes on `server` while reading its
        // carts.
        synchronized (server) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : server.object("carts").entrySet()) {
                // Matches on `masked_id`, the id the app holds, not on the entry's key. If no cart
                // matches, null is returned.
                if (masked.equals(e.getValue().getAsJsonObject().get("masked_id").getAsString())) {
                    return e.getValue().getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** One request to the store, as another device would send it; the body's text. */
    String call(String method, String path) throws Exception {
        // Builds the URL from `mBaseUrl` plus `rest/V1/` and the path, and sends no body.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.mBaseUrl + "rest/V1/" + path).openConnection();
        c.setRequestMethod(method);
        // The `\A` delimiter makes `Scanner` return the whole stream as one token. An empty body
        // makes `next()` throw, and `getInputStream` throws on an error status.
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }
}
