/*
 * Drives the category screens and product lists against the fake store server and checks paging,
 * sorting, filtering, tabs, wishlist hearts, error and offline states, and the local product
 * store, which keeps fetched rows by category and page. Most tests open a list, wait for its
 * adapter, then read row texts through the base helpers. Scrolling is simulated by laying the list
 * out short and calling scrollBy, and that is how later pages get requested. Some tests change
 * static paging settings, and pageSize puts them back after each test so the next one starts with
 * 10 per page and a cap of 100 stored rows.
 */
package com.lanverix.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.database.ProductdetailService;
import com.lanverix.model.RC_ChildData4;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.FilterattributesActivity;
import com.lanverix.view.ProductListViewPageActivity;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.lanverix.view.SubcategoryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Categories, product lists, the local product store. */
public class CategoryListTest extends CatalogueTestBase {

    @Test
    public void categoriesLeadToTheProductListOfALeaf() {
        // Stores the server's category tree as the root_category preference, which the top screen
        // reads because of its from extra.
        pref("root_category", server.data.get("categories").toString());
        pref("is_market_place_store_list", true);
        SingleSellerCategoriesActivity top = open(SingleSellerCategoriesActivity.class, new Intent().putExtra("from", "root_category"));
        RecyclerView list = top.findViewById(R.id.category_recycler_view);
        // Two top-level categories are shown; the first leads to a subcategory screen listing
        // Apples and Citrus, and Apples opens a list of six products.
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        SubcategoryActivity fruits = next(top, SubcategoryActivity.class);
        RecyclerView sub = fruits.findViewById(R.id.sub_category_list_view);
        assertEquals(Arrays.asList("Apples", "Citrus"), texts(sub, R.id.category_name));
        tapRow(sub, 0);
        ProductlistActivity apples = next(fruits, ProductlistActivity.class);
        assertEquals("Apples", apples.mToolbarCategory.getText().toString());
        RecyclerView products = apples.findViewById(R.id.product_list_view);
        await(() -> products.getAdapter() != null);
        assertEquals(6, products.getAdapter().getItemCount());
    }

    @Test
    public void categoryListIsStoredAndTheNextVisitReadsItWithoutARequest() throws Exception {
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        // With the base settings the product list is a grid.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("6 Products", apples.mToolbarCount.getText().toString());
        assertEquals(Arrays.asList("Red Apple", "Green Apple", "Apple Gift Box", "Apple Pie", "Fuji Apple", "Gala Apple"), texts(list, R.id.product_name));
        // The second product is marked as out of stock.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.out_of_stock).getVisibility());
        // The six fetched rows are stored locally under category 5, page 1.
        assertEquals(6, new ProductdetailService(apples).retrieveProductDetails("5", "1").size());
        // Emptying the server's products shows that the second visit reads the stored rows: six
        // still appear, and no wait is needed.
        server.data.add("products", new JsonArray());
        ProductlistActivity again = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView cached = again.findViewById(R.id.product_list_view);
        assertEquals(6, cached.getAdapter().getItemCount());
        assertEquals("6 Products", again.mToolbarCount.getText().toString());
        // The local database is not created in external storage.
        assertFalse(new File(again.getExternalFilesDir(null), DatabaseHelper.DATABASE_NAME).exists());
    }

    @Test
    public void eachSortChoiceOrdersTheList() {
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        // The six sort choices are applied in turn on the same screen; first and last hold the
        // expected first and last product names for each choice, in the same order.
        int[] choices = {R.id.low_high_layout, R.id.high_low_layout, R.id.ascending_descending_layout,
                R.id.descending_ascending_layout, R.id.position_asc_layout, R.id.position_desc_layout};
        String[] first = {"Green Apple", "Apple Gift Box", "Apple Gift Box", "Red Apple", "Green Apple", "Gala Apple"};
        String[] last = {"Apple Gift Box", "Green Apple", "Red Apple", "Apple Gift Box", "Gala Apple", "Green Apple"};
        for (int i = 0; i < choices.length; i++) {
            apples.findViewById(R.id.sort_layout).performClick();
            apples.findViewById(choices[i]).performClick();
            // Copies i into an effectively final local so the lambda can capture it.
            int c = i;
            await(() -> list.getAdapter().getItemCount() == 6 && texts(list, R.id.product_name).get(0).equals(first[c]));
            assertEquals(last[c], texts(list, R.id.product_name).get(5));
        }
    }

    @Test
    public void filterNarrowsTheListToMatchingProducts() {
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        apples.findViewById(R.id.filter_layout).performClick();
        FilterattributesActivity filter = next(apples, FilterattributesActivity.class);
        RecyclerView attributes = filter.findViewById(R.id.filter_list);
        await(() -> attributes.getAdapter() != null);
        // The first attribute has two options; ticking Imported and applying finishes the filter
        // screen.
        LinearLayout origin = row(attributes, 0).findViewById(R.id.options_layout);
        assertEquals(2, origin.getChildCount());
        CheckBox imported = (CheckBox) origin.getChildAt(1);
        assertEquals("Imported", imported.getText().toString());
        imported.performClick();
        filter.findViewById(R.id.apply_text).performClick();
        assertTrue(filter.isFinishing());
        // Calls onResume directly to stand for returning to the list, which then shows only the
        // two matching apples and a count of 2.
        apples.onResume();
        await(() -> texts(list, R.id.product_name).equals(Arrays.asList("Green Apple", "Fuji Apple")));
        assertEquals("2 Products", apples.mToolbarCount.getText().toString());
    }

    @Test
    public void siblingCategoriesShowAsTabsOfProductLists() {
        // Turns the first child of the server's category tree into the app's model so the
        // subcategory screen can receive it as an extra.
        RC_ChildData4 fruits = MyApplication.getGsonInstance().fromJson(
                server.data.getAsJsonObject("categories").getAsJsonArray("children_data").get(0), RC_ChildData4.class);
        SubcategoryActivity sub = open(SubcategoryActivity.class, new Intent().putExtra("cat_status", false).putExtra("child_data", fruits));
        // Tapping the second subcategory opens a tab screen with one tab per sibling and the
        // tapped one selected; choosing the first tab later loads its six apples and sets the
        // toolbar title.
        tapRow(sub.findViewById(R.id.sub_category_list_view), 1);
        ProductListViewPageActivity tabs = next(sub, ProductListViewPageActivity.class);
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals(1, tabLayout.getSelectedTabPosition());
        RecyclerView[] list = {null};
        await(() -> (list[0] = tabs.findViewById(R.id.product_list_vw)) != null && list[0].getAdapter() != null);
        assertEquals(Arrays.asList("Navel Orange", "Lemon"), texts(list[0], R.id.product_name));
        tabLayout.getTabAt(0).select();
        await(() -> (list[0] = tabs.findViewById(R.id.product_list_vw)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() == 6);
        assertEquals("Apples", tabs.mToolbarTitle.getText().toString());
        assertFalse(new File(tabs.getExternalFilesDir(null), DatabaseHelper.DATABASE_NAME).exists());
    }

    @Test
    public void aTabChosenBeforeTheFirstTabsRowsArriveKeepsEachCategorysRows() throws Exception {
        ProductListViewPageActivity tabs;
        // The screen is opened and the second tab chosen while the test holds the server's lock,
        // so the tab switch happens before the first tab's rows can arrive.
        synchronized (server) {
            tabs = open(ProductListViewPageActivity.class, new Intent().putExtra("cat_ids", new String[]{"5", "6"}).putExtra("cat_names", new String[]{"Apples", "Citrus"}));
            ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
            tabs.getSupportFragmentManager().executePendingTransactions();
        }
        RecyclerView list = tabs.findViewById(R.id.product_list_vw);
        ProductdetailService store = new ProductdetailService(tabs);
        // Each category's rows must end up stored under its own id, six under 5 and two under 6,
        // while the visible list shows the citrus.
        await(() -> list.getAdapter() != null && cached(store, "5") == 6);
        assertEquals(Arrays.asList("Navel Orange", "Lemon"), texts(list, R.id.product_name));
        assertEquals(2, cached(store, "6"));
    }

    /**
     * Counts the stored page-1 rows of a category, treating null as none; checked exceptions
     * become assertion errors so the helper can be called inside await lambdas.
     */
    private static int cached(ProductdetailService store, String category) {
        try {
            return store.retrieveProductDetails(category, "1") == null ? 0 : store.retrieveProductDetails(category, "1").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabPagingLoadsTheNextPageAtTheEnd() {
        // Four per page makes the six apples span two pages, so the list starts with four and
        // scrolling to the end requests the second page.
        AppConstants.mProductsPerPage = 4;
        ProductListViewPageActivity tabs = open(ProductListViewPageActivity.class, new Intent().putExtra("cat_ids", new String[]{"5"}).putExtra("cat_names", new String[]{"Apples"}));
        RecyclerView[] list = {null};
        await(() -> (list[0] = tabs.findViewById(R.id.product_list_vw)) != null && list[0].getAdapter() != null);
        assertEquals(4, list[0].getAdapter().getItemCount());
        scrollToEnd(list[0]);
        await(() -> list[0].getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Fuji Apple", "Gala Apple"), texts(list[0], R.id.product_name).subList(4, 6));
    }

    @Test
    public void returningToASearchListAndScrollingBeforeItsRowsArrive() {
        // Built through a controller so the test can pause and resume the same screen later.
        ActivityController<ProductlistActivity> screen = Robolectric.buildActivity(ProductlistActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductlistActivity.class).putExtra("activity_type", "search").putExtra("search_text", "Apple")).setup();
        RecyclerView list = screen.get().findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        int found = list.getAdapter().getItemCount();
        assertTrue(found > 4);
        int height = row(list, 0).getHeight();
        scroll(list, 0);
        synchronized (server) {
            // Resuming and scrolling by one row while the server's lock is held puts the scroll
            // before any reload answer; the list must still end with the same count as before.
            screen.pause().resume();
            list.scrollBy(0, height);
        }
        await(() -> list.getAdapter().getItemCount() == found);
    }

    @Test
    public void wishlistHeartSendsGuestsToLoginAndTogglesForACustomer() throws Exception {
        // For a guest, the heart starts the account screen and sets the inner_login flag.
        ProductlistActivity guest = open(ProductlistActivity.class, category("6", "Citrus"));
        RecyclerView guestList = guest.findViewById(R.id.product_list_view);
        await(() -> guestList.getAdapter() != null);
        row(guestList, 0).findViewById(R.id.wishlist_image).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreference.getInstance().getBoolean(guest, "inner_login"));

        // After login, the heart on the lemon adds LEM-YEL to customer 1's wishlist and turns red
        // with the success toast; a second tap removes it and the heart turns grey.
        login();
        ProductlistActivity citrus = open(ProductlistActivity.class, category("6", "Citrus"));
        RecyclerView list = citrus.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        row(list, 1).findViewById(R.id.wishlist_image).performClick();
        await(() -> heart(list, 1) == R.drawable.ic_wish_red_new);
        assertTrue(wishlist().contains("LEM-YEL"));
        assertEquals(text(citrus, R.string.wishlistSuccessText), ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.wishlist_image).performClick();
        await(() -> heart(list, 1) == R.drawable.ic_wish_grey_new);
        assertFalse(wishlist().contains("LEM-YEL"));
    }

    @Test
    public void aTabsWishlistHeartAnsweredWithAnErrorStaysOff() {
        login();
        ProductListViewPageActivity tabs = open(ProductListViewPageActivity.class, new Intent().putExtra("cat_ids", new String[]{"6"}).putExtra("cat_names", new String[]{"Citrus"}));
        RecyclerView[] list = {null};
        await(() -> (list[0] = tabs.findViewById(R.id.product_list_vw)) != null && list[0].getAdapter() != null);
        // Removing the token after the list has loaded makes the wishlist request fail with the
        // 401 message, and the heart must stay grey.
        server.object("tokens").remove("catalogue-token");
        row(list[0], 1).findViewById(R.id.wishlist_image).performClick();
        await(() -> text(tabs, R.string.error401).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_wish_grey_new, heart(list[0], 1));
    }

    /**
     * Customer 1's wishlist on the server as JSON text, used for contains checks.
     */
    private String wishlist() {
        return server.object("wishlists").get("1").toString();
    }

    /**
     * Identifies the heart by the drawable resource its image was created from.
     */
    private static int heart(RecyclerView list, int i) {
        ImageView heart = row(list, i).findViewById(R.id.wishlist_image);
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyCategoryServerErrorAndOfflineAreShownAndTheListStaysUsable() {
        // Keeps the product array so it can be restored after the empty-category check.
        JsonArray products = server.array("products");
        server.data.add("products", new JsonArray());
        ProductlistActivity bread = open(ProductlistActivity.class, category("7", "Bread"));
        await(() -> bread.findViewById(R.id.no_data_lay).getVisibility() == View.VISIBLE);
        assertEquals(text(bread, R.string.noProductsFoundText), ((TextView) bread.findViewById(R.id.no_data_name)).getText().toString());

        server.data.add("products", products);
        // Four per page gives the list a second page; while the maintenance message is set,
        // loading that page fails with a toast showing the message and the list keeps four rows.
        AppConstants.mProductsPerPage = 4;
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        server.data.addProperty("catalogue_maintenance", "The store is being updated.");
        scrollToEnd(list);
        await(() -> "The store is being updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getItemCount());
        server.data.remove("catalogue_maintenance");
        // Moves back one row first, so the next scroll to the end reaches the end again and loads
        // the last two rows.
        scroll(list, -1);
        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 6);
        tapRow(list, 0);
        assertEquals("APL-RED", shadowOf(apples).getNextStartedActivity().getStringExtra("sku"));

        // With no active network the list shows its network layout; restoring the network and
        // tapping retry loads the two citrus rows and hides that layout.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ProductlistActivity offline = open(ProductlistActivity.class, category("6", "Citrus"));
        assertEquals(View.VISIBLE, offline.networkLayout.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        offline.networkTry.performClick();
        RecyclerView citrus = offline.findViewById(R.id.product_list_view);
        await(() -> citrus.getAdapter() != null);
        assertEquals(2, citrus.getAdapter().getItemCount());
        assertEquals(View.GONE, offline.networkLayout.getVisibility());
    }

    @After
    public void pageSize() {
        // Restores the static paging values that some tests change.
        AppConstants.mProductsPerPage = 10;
        AppConstants.totalProductsRow = 100;
    }

    /** Lays the list out showing a row and a half, then scrolls by dy rows. */
    private static void scroll(RecyclerView list, double rows) {
        // A row's height is taken while the list is laid out tall, then the list is laid out at
        // one and a half rows; scrollBy moves rows times that height, so 0.25 is a quarter row and
        // 100 is far past the end of six products.
        int height = row(list, 0).getHeight();
        layout(list, height * 3 / 2);
        list.scrollBy(0, (int) (height * rows));
    }

    private static void scrollToEnd(RecyclerView list) {
        scroll(list, 100);
    }

    @Test
    public void gridPagingLoadsTheNextPageOnlyAtTheEndAndStoresIt() throws Exception {
        AppConstants.mProductsPerPage = 4;
        ProductlistActivity apples = open(ProductlistActivity.class, category("5", "Apples"));
        RecyclerView list = apples.findViewById(R.id.product_list_view);
        await(() -> list.getAdapter() != null);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // A quarter-row scroll must not load the next page; the sleep and the always-true wait
        // give time for any such request to land before the count is checked.
        scroll(list, 0.25);
        Thread.sleep(300);
        await(() -> true);
        assertEquals(4, list.getAdapter().getItemCount());
        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Fuji Apple", "Gala Apple"), texts(list, R.id.product_name).subList(4, 6));
        // The second page's two rows are stored under page 2.
        assertEquals(2, new ProductdetailService(apples).retrieveProductDetails("5", "2").size());
    }

    @Test
    public void theProductStoreDropsTheOldestRowsAtItsCap() throws Exception {
        // Adds eight copies of the rye bread with new ids and skus, so the stored rows exceed the
        // cap set next.
        for (int i = 0; i < 8; i++) {
            JsonObject bread = server.find("products", "sku", "BRD-RYE").deepCopy();
            bread.addProperty("id", 100 + i);
            bread.addProperty("sku", "BRD-" + i);
            server.array("products").add(bread);
        }
        // With a cap of 25 rows, loading apples, bread and citrus in that order drops the oldest
        // rows: the apples are gone while the bread and citrus rows remain.
        AppConstants.totalProductsRow = 25;
        for (String[] c : new String[][]{{"5", "Apples"}, {"7", "Bread"}, {"6", "Citrus"}}) {
            RecyclerView list = open(ProductlistActivity.class, category(c[0], c[1])).findViewById(R.id.product_list_view);
            await(() -> list.getAdapter() != null);
        }
        ProductdetailService store = new ProductdetailService(RuntimeEnvironment.getApplication());
        assertNull(store.retrieveProductDetails("5", "1"));
        assertEquals(6, store.retrieveProductDetails("7", "1").size());
        assertEquals(2, store.retrieveProductDetails("6", "1").size());
    }
}
