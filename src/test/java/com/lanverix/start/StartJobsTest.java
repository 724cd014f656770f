/*
 * Robolectric tests follow the app from SplashView through the home screen. They cover the guest
 * and customer cart, category and product version caching, the update dialog, the network error
 * and its retry, and menu and toolbar navigation, all against the store server inherited from
 * StoreTest. flags() edits the store config that decides where launch goes. launch returns the
 * intent SplashView starts, and home feeds that intent to MainActivity and waits for its rows.
 * texts and text search the view tree for shown strings and for a view to click. The tall screen
 * qualifier lets more home rows be laid out at once.
 */
package com.lanverix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverix.R;
import com.lanverix.StoreTest;
import com.lanverix.controllers.LoginController;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.CmsActivity;
import com.lanverix.view.ContactUsActivity;
import com.lanverix.view.EditprofileActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyAddress;
import com.lanverix.view.MyHistoryActivity;
import com.lanverix.view.MyOrderslist;
import com.lanverix.view.MyPointsActivity;
import com.lanverix.view.MyReferralsActivity;
import com.lanverix.view.MyReviews;
import com.lanverix.view.MyWishlist;
import com.lanverix.view.NotificationList;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.RecentSearchActivity;
import com.lanverix.view.SetLocationDeliveryActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.lanverix.view.SplashView;
import com.lanverix.view.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start: SplashView, home, guest/customer cart, categories, app update, errors, navigation. */
@Config(qualifiers = "w360dp-h1400dp")
public class StartJobsTest extends StoreTest {

    /**
     * Returns the extension_attributes of the first store_config entry. A flag added here changes
     * the route the next launch takes.
     */
    private JsonObject flags() {
        return server.array("store_config").get(0).getAsJsonObject().getAsJsonObject("extension_attributes");
    }

    /** Launches SplashView and answers the screen it opens. */
    private Intent launch(Intent intent) {
        // Builds SplashView with the given intent and waits until it starts something. peek leaves
        // that intent in place during the wait, and get then removes and returns it.
        Activity splash = Robolectric.buildActivity(SplashView.class, intent).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** From the launcher to home with its rows shown. */
    private MainActivity home() {
        // Starts home with the intent the splash produced, so MainActivity sees the same extras
        // the real launch would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(new Intent())).setup().get();
        RecyclerView rows = main.findViewById(R.id.home_recycler_view);
        // A non-null adapter is not enough: the rows must also be laid out as children before
        // anything is read from them.
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return main;
    }

    /**
     * Collects, depth first, the text of every TextView that isShown reports visible. isShown also
     * checks ancestors, so text inside a hidden group is left out even though the recursion enters
     * it.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the given string, whether
     * shown or not. It returns null when none matches.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launchSavesStoreConfigAndOpensHome() {
        Intent next = launch(new Intent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Launch stores the store config in preferences: ids, language, currency symbol and
        // layout, plus the best-sellers flag as a boolean.
        assertEquals("1", pref("store_id"));
        assertEquals("1", pref("website_id"));
        assertEquals("en", pref("iso_code"));
        assertEquals("$", pref("currency_symbol"));
        assertEquals("1", pref("product_detail_layout"));
        assertTrue(SharedPreference.getInstance().getBoolean(RuntimeEnvironment.getApplication(), "is_best_sellers"));
    }

    @Test
    public void launchRoutesByStoreFlagsAndDeepLink() {
        // The store-list flag routes to SetLocationDeliveryActivity. With it off and location
        // restriction on, launch goes to LocationActivity instead.
        flags().addProperty("is_market_place_store_list", true);
        assertEquals(SetLocationDeliveryActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        flags().addProperty("is_market_place_store_list", false);
        flags().addProperty("is_location_restriction", true);
        assertEquals("com.lanverix.view.LocationActivity", launch(new Intent()).getComponent().getClassName());

        // A url of the base address plus "LEM-YEL" makes the splash start two activities: the
        // product page first, then home.
        Activity splash = Robolectric.buildActivity(SplashView.class, new Intent().putExtra("url", AppConstants.mBaseUrl + "LEM-YEL")).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent product = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), product.getComponent().getClassName());
        // The product is carried as the last path segment of the intent's data.
        assertEquals("LEM-YEL", product.getData().getLastPathSegment());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsRowsAndTitleOpensCategories() {
        MainActivity main = home();
        List<String> shown = texts(main.findViewById(R.id.home_recycler_view));
        // Passing the shown texts as the message lists everything visible when a string is
        // missing.
        assertTrue(shown.toString(), shown.contains("Shop by category"));
        assertTrue(shown.toString(), shown.contains("Apples"));
        assertTrue(shown.toString(), shown.contains("Free delivery on orders over $30. Order by 6 pm for delivery tomorrow morning."));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Best sellers", "Lemon", "Red Apple")));
        // Clicking the category row's title opens the categories screen with from set to
        // "root_category".
        text(main.findViewById(R.id.home_recycler_view), "Shop by category").performClick();
        Intent categories = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleSellerCategoriesActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("root_category", categories.getStringExtra("from"));
    }

    /**
     * Banners without a title or an image show, and a banner holder that an image-less banner left
     * hidden shows the images of the banner it is recycled for further down.
     */
    @Test
    public void homeBannersWithoutTitleOrImageShowAndRecycledOnesShowTheirImages() {
        // Copies row 0's images before every image there loses medium_image_url. The copy is given
        // to the last row, so that row shows images an earlier row did not.
        JsonArray rows = server.object("homepage").getAsJsonArray("rows");
        JsonArray images = rows.get(0).getAsJsonObject().getAsJsonArray("imagelist").deepCopy();
        rows.get(0).getAsJsonObject().getAsJsonArray("imagelist").forEach(image -> image.getAsJsonObject().remove("medium_image_url"));
        // Strips the first image of row 6 and adds a slot-4 row with an empty imagelist at
        // position 7. Both are banners that may leave their holder hidden.
        rows.get(6).getAsJsonObject().getAsJsonArray("imagelist").get(0).getAsJsonObject().remove("medium_image_url");
        rows.add(JsonParser.parseString("{slotnumber:4,imagelist:[],slotposition:7}"));
        // Four rows 500px tall at positions 12 to 15 push the later banners off screen. Their
        // holders must then be recycled from ones already bound above.
        for (int i = 0; i < 4; i++) {
            rows.add(JsonParser.parseString("{slotnumber:18,height:'500px',slotposition:" + (12 + i) + "}"));
        }
        rows.add(JsonParser.parseString("{slotnumber:4,imagelist:[{medium_image_url:'banners/citrus-week.jpg'}],slotposition:20}"));
        rows.add(JsonParser.parseString("{slotnumber:3,slotposition:21}"));
        rows.get(rows.size() - 1).getAsJsonObject().add("imagelist", images);

        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.home_recycler_view);
        // Scrolls 200px at a time until the list can go no further down. It stops after 100 steps,
        // so a list that never ends cannot hang the test.
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 200);
        }
        // The last two positions are the slot-4 banner with one image and the slot-3 row given row
        // 0's images. Each must show its flipper.
        int last = list.getAdapter().getItemCount() - 1;
        for (int position : new int[]{last - 1, last}) {
            View flipper = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.slider_view_flipper);
            assertEquals("row " + position, View.VISIBLE, flipper.getVisibility());
        }
    }

    @Test
    public void homeShowsSellerGroupsOfAMarketplaceStore() {
        flags().addProperty("market_place", true);
        // Seeds one seller group, "Fresh produce" with one seller. The marketplace home reads it
        // from preferences rather than the server.
        SharedPreference.getInstance().saveString(RuntimeEnvironment.getApplication(), "sellerGroupList",
                "[{\"seller_data\":[{\"store_group_name\":\"Fresh produce\",\"sellers\":[{\"seller_id\":\"11\",\"seller_name\":\"Green Grocer\"}]}]}]");
        MainActivity main = home();
        RecyclerView rows = main.findViewById(R.id.home_recycler_view);
        // Scrolls to the last row, so the seller group row is bound before its text is searched.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(() -> texts(rows).contains("Fresh produce"));
        // The marketplace path must not raise any alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guestGetsGuestCart() {
        home();
        // cart_id reads "empty" until home has created a cart, so the test waits for it to change.
        await(() -> !pref("cart_id").equals("empty"));
        JsonObject cart = server.object("carts").getAsJsonObject(pref("cart_id"));
        // A guest cart's masked_id matches the stored guest token, and it has no customer.
        assertEquals(pref("guest_token"), cart.get("masked_id").getAsString());
        assertFalse(cart.has("customer_id"));
    }

    @Test
    public void customerGetsCustomerCartWithBillingAddress() {
        // The server maps "jane-token" to customer 1, so saving that token makes the app a
        // logged-in customer.
        server.object("tokens").addProperty("jane-token", 1);
        SharedPreference.getInstance().saveString(RuntimeEnvironment.getApplication(), "customer_token", "jane-token");
        home();
        // Waits for the billing address too, since the cart can exist before the address is set on
        // it.
        await(() -> !pref("cart_id").equals("empty")
                && server.object("carts").getAsJsonObject(pref("cart_id")).has("billing_address"));
        assertEquals(1, server.object("carts").getAsJsonObject(pref("cart_id")).get("customer_id").getAsInt());
        // A customer session leaves guest_token unset.
        assertEquals("empty", pref("guest_token"));
    }

    @Test
    public void categoriesReloadWhenVersionChangesAndProductCacheClears() throws Exception {
        home();
        // The first home saves category version 4 and product version 12 with the category tree.
        await(() -> pref("category_version").equals("4") && pref("product_version").equals("12"));
        assertTrue(pref("root_category").contains("\"Citrus\""));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Puts one row in the local product table, so the clearing below can be checked.
        db.getProductdetailDao().create(new ProductsDetail());

        // Raising both versions and renaming a nested category must make the next home reload the
        // tree. The product table must then be empty.
        server.object("versions").addProperty("category", "5");
        server.object("versions").addProperty("product", "13");
        JsonElement citrus = server.object("categories").getAsJsonArray("children_data").get(0).getAsJsonObject()
                .getAsJsonArray("children_data").get(1);
        citrus.getAsJsonObject().addProperty("name", "Oranges");
        home();
        await(() -> pref("category_version").equals("5") && pref("product_version").equals("13"));
        assertTrue(pref("root_category").contains("\"Oranges\""));
        assertEquals(0, db.getProductdetailDao().countOf());
    }

    @Test
    public void updateDialogOnlyWhenListedVersionDiffers() throws Exception {
        MainActivity main = home();
        // VersionChecker returns the version the listing reports, "1.0" here. With that version no
        // dialog may appear once the main looper is idle.
        assertEquals("1.0", new LoginController(main).new VersionChecker().execute().get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Listing "1.1" instead makes the next home show the update dialog with the app-update
        // title.
        server.object("app_listing").addProperty("com.lanverix", "1.1");
        home();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConstants.getTextString(main, AppConstants.appUpdateTitleText),
                shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void serverDownShowsNetworkErrorAndRetryWorks() throws Exception {
        // With the server stopped, the splash must show its network error layout and the network
        // error text.
        server.stop();
        String error = AppConstants.getTextString(RuntimeEnvironment.getApplication(), AppConstants.errorNetwork);
        Activity splash = Robolectric.buildActivity(SplashView.class).setup().get();
        await(() -> splash.findViewById(R.id.network_error_layout).getVisibility() == View.VISIBLE
                && texts(splash.getWindow().getDecorView()).contains(error));
        // Restarts the server before Try again, so the retry can load and move on to the next
        // screen.
        server = startStore();
        splash.findViewById(R.id.network_try_again).performClick();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();

        // Stops the server again, so home opened from that intent must also show the network
        // error. The server is then started once more.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> texts(main.getWindow().getDecorView()).contains(error));
        server = startStore();
    }

    @Test
    public void menuBottomBarAndToolbarReachEveryScreen() {
        MainActivity main = home();
        main.findViewById(R.id.main_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 14 carries the search icon's description as its title. Item 2 opens AccountActivity
        // while logged out.
        assertEquals(main.mSearchIcon.getContentDescription(), menu.getMenu().findItem(14).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        server.object("tokens").addProperty("jane-token", 1);
        SharedPreference.getInstance().saveString(main, "customer_token", "jane-token");
        Class<?>[] screens = {EditprofileActivity.class, MyOrderslist.class, MyWishlist.class, MyReviews.class, MyPointsActivity.class,
                MyHistoryActivity.class, MyReferralsActivity.class, WalletActivity.class, MyAddress.class, NotificationList.class,
                ContactUsActivity.class};
        // Logged in, items 1 to 11 open the screens in the array's order: item 1 goes to
        // EditprofileActivity and item 2 to MyOrderslist. Item 2 therefore routes differently once
        // the customer is logged in.
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(R.id.main_menu).performClick();
            menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(i + 1));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Item 12 lists the CMS pages, so the test waits until they are saved. Picking the first
        // page then opens CmsActivity with its content.
        await(() -> !pref("cms_pages").equals("empty"));
        main.findViewById(R.id.main_menu).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(12));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CmsActivity.class.getName(), page.getComponent().getClassName());
        assertNotEquals(null, page.getStringExtra("content"));

        // The cart and search icons open the cart and recent searches. Selecting the settings tab
        // in the bottom bar opens the categories screen.
        main.mCartIcon.performClick();
        assertEquals(MyCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.mSearchIcon.performClick();
        assertEquals(RecentSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_settings);
        assertEquals(SingleSellerCategoriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
