/*
 * Runs the location and store-browsing flows end to end through the app's screens. They cover
 * choosing a delivery area, using the device location, confirming a map point, searching places,
 * walking from a home seller group down to a product list, push notifications, the contact form,
 * CMS pages and the NFC screen. Each test seeds preferences with save or fills the server's
 * objects, builds an activity with Robolectric, acts on its views and checks the next intent, the
 * saved preferences or the server data. Later screens are built from the intent the previous
 * screen started, so each step gets exactly the extras the app sends. Helpers at the end log in
 * customer 1, fetch raw responses, lay out and tap list rows, and search a window's views for
 * exact text.
 */
package com.lanverix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.adapters.SellerListGridAdapter;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyAndroidFirebaseMsgService;
import com.lanverix.StoreTest;
import com.lanverix.server.StoreServer;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.CmsActivity;
import com.lanverix.view.CompareProductsActivity;
import com.lanverix.view.ContactUsActivity;
import com.lanverix.view.LocationActivity;
import com.lanverix.view.LocationMapsActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.NFCActivity;
import com.lanverix.view.NotificationList;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.SearchLocationActivity;
import com.lanverix.view.SetLocationDeliveryActivity;
import com.lanverix.view.SingleGroupSellersActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.lanverix.view.SubcategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** Delivery location, sellers, notifications, contact, CMS and NFC screens, each through the app's screens against the store stand-in. */
public class LocationJobsTest extends StoreTest {

    @Test
    public void deliveryLocationIsChosenFromTheStoresList() {
        // An app_listing entry of 1.1 for the package; with it in place the screen is expected to
        // show a dialog alongside the list.
        server.object("app_listing").addProperty("com.lanverix", "1.1");
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.location_list);
        // Waits for both the list and the dialog, since each arrives asynchronously.
        await(() -> list.getAdapter() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("area", pref("LocationType"));
        // Row 1 is the second store; tap lays out the list and idles the looper so the click's
        // work runs.
        tap(list, 1);
        // Choosing a row saves its id and name, and the screen finishes after opening
        // MainActivity.
        assertEquals("2", pref("location_id"));
        assertEquals("Koramangala", pref("location_name"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setLocationTakesTheDeviceLocationToTheMap() {
        // The permission is granted and a fix is simulated before the screen starts, so a location
        // is ready when the button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9756);
        here.setLongitude(77.6066);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        SetLocationDeliveryActivity screen = Robolectric.buildActivity(SetLocationDeliveryActivity.class).setup().get();
        screen.findViewById(R.id.set_location_button).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMapsActivity.class.getName(), map.getComponent().getClassName());
        // A 1e-9 tolerance: the coordinates must pass through unchanged.
        assertEquals(12.9756, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(77.6066, map.getDoubleExtra("longitude", 0), 1e-9);
        // The click also records home as the screen to come from.
        assertEquals("home", pref("screen_from"));
    }

    @Test
    public void confirmingThePointLoadsItsSellersAndOpensHome() {
        // The map is opened as the set-location screen leaves it, with screen_from set to home.
        save("screen_from", "home");
        LocationMapsActivity screen = Robolectric.buildActivity(LocationMapsActivity.class, new Intent()
                .putExtra("latitude", 12.9756).putExtra("longitude", 77.6066)).setup().get();
        // The address is read before confirming so it can be compared with the saved one.
        String address = ((TextView) screen.findViewById(R.id.location_address)).getText().toString();
        screen.findViewById(R.id.confirm_location).performClick();
        await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12.9756", pref("store_latitude"));
        assertEquals("77.6066", pref("store_longitude"));
        assertEquals(address, pref("store_address"));
        String sellers = pref("sellerGroupList");
        // The message argument prints the stored list if the check fails; Harbour Foods must be
        // left out for this point.
        assertTrue(sellers, sellers.contains("Green Grocer") && sellers.contains("Daily Bread") && !sellers.contains("Harbour Foods"));
    }

    @Test
    public void searchedPlaceOpensTheMapAtItsCoordinates() {
        save("screen_from", "home");
        SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.location_list);
        ((EditText) screen.findViewById(R.id.search_location)).setText("bengaluru");
        // Advances the main looper by 1600 ms, so work the text change posted with a delay up to
        // that long runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second result, whose coordinates the map intent must carry.
        tap(list, 1);
        await(screen::isFinishing);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(12.9352, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(77.6245, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void homeSellerGroupLeadsToASellersCategories() throws Exception {
        // Turns market_place on in the first store config entry so the home screen offers seller
        // groups.
        server.array("store_config").get(0).getAsJsonObject().getAsJsonObject("extension_attributes").addProperty("market_place", true);
        save("store_latitude", "12.9756");
        save("store_longitude", "77.6066");
        // Seeds the group list with the server's own answer for the same point, as confirming that
        // location would.
        save("sellerGroupList", get("rest/V1/lanverix/sellers/groups?latitude=12.9756&longitude=77.6066"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.home_recycler_view);
        await(() -> rows.getAdapter() != null);
        // Scrolling to the end before layout brings the seller row among the laid-out children.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(rows, 1920);
        RecyclerView groups = null;
        // Keeps the last laid-out row whose seller list uses SellerListGridAdapter; if none is
        // found, groups stays null and the layout below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView list = rows.getChildAt(i).findViewById(R.id.store_seller_list_vw);
            groups = list != null && list.getAdapter() instanceof SellerListGridAdapter ? list : groups;
        }
        layout(groups, 1920);
        // Group 0's name opens its sellers, with the group name as an extra.
        groups.getChildAt(0).findViewById(R.id.group_name).performClick();
        Intent groupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("Fresh produce", groupIntent.getStringExtra("store_group_name"));
        SingleGroupSellersActivity group = Robolectric.buildActivity(SingleGroupSellersActivity.class, groupIntent).setup().get();
        tap(group.findViewById(R.id.single_group_seller_list_vw), 0);
        Intent sellerIntent = shadowOf(group).getNextStartedActivity();
        assertEquals("11", sellerIntent.getStringExtra("seller_id"));
        // The seller image is the media base URL followed by the seller's path.
        assertEquals(AppConstants.mMediaUrl + "/sellers/green-grocer.png", sellerIntent.getStringExtra("seller_image"));
        SingleSellerCategoriesActivity seller = Robolectric.buildActivity(SingleSellerCategoriesActivity.class, sellerIntent).setup().get();
        RecyclerView categories = seller.findViewById(R.id.category_recycler_view);
        await(() -> categories.getAdapter() != null);
        assertEquals(1, categories.getAdapter().getItemCount());
        assertTrue(shows(seller, "Green Grocer") && shows(seller, "Fruits"));
        // Set before tapping the category, so the subcategory and product screens take the
        // marketplace branch with layout 1.
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "is_market_place_store_list", true);
        save("product_list_layout", "1");
        tap(categories, 0);
        SubcategoryActivity fruits = Robolectric.buildActivity(SubcategoryActivity.class, shadowOf(seller).getNextStartedActivity()).setup().get();
        tap(fruits.findViewById(R.id.sub_category_list_view), 0);
        ProductlistActivity apples = Robolectric.buildActivity(ProductlistActivity.class, shadowOf(fruits).getNextStartedActivity()).setup().get();
        // The toolbar count is the final check that the walk reached a list of three products.
        await(() -> apples.mToolbarCount.getText().toString().equals("3 Products"));
    }

    @Test
    public void pushOpensTheNotificationsWhichAreListedAndMarkedRead() {
        // Push handling and the notification list need a logged-in customer.
        logIn(server);
        MyAndroidFirebaseMsgService push = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        // A new FCM token is stored under fcm_token right away.
        push.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", pref("fcm_token"));
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "general");
        data.put("id", "3");
        data.put("title", "Fresh offer");
        data.put("message", "Apples 20% off today");
        push.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(AppConstants.mChannelId, shown.getChannelId());
        assertEquals("Apples 20% off today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved behind the PendingIntent, which opens NotificationList.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationList.class.getName(), tap.getComponent().getClassName());
        NotificationList screen = Robolectric.buildActivity(NotificationList.class, tap).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_list_view);
        await(() -> list.getAdapter() != null);
        // Two entries come from the server, one of them the shipped-order message.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(screen, "Your order has shipped"));
        // Opening the list marks the notifications read on the server; the wait ends once no
        // "is_read":false remains.
        await(() -> !server.object("notifications").toString().contains("\"is_read\":false"));
    }

    @Test
    public void eachPushOpensItsOwnOrderAndShowsOnlyItsOwnPicture() throws Exception {
        logIn(server);
        // An 8 × 8 PNG uploaded through the profile-picture route gives a real path for the push
        // to point its picture at.
        Bitmap offer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        offer.compress(Bitmap.CompressFormat.PNG, 100, png);
        String path = call("POST", "lanverix/customers/me/profile-picture", "{\"image\":\"" + Base64.getEncoder().encodeToString(png.toByteArray())
                + "\",\"name\":\"offer.png\"}").getAsString();
        MyAndroidFirebaseMsgService push = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Order shipped");
        data.put("message", "Order #000000001 has shipped");
        data.put("order_id", "1");
        data.put("web_push_icon", AppConstants.mProfileImageBaseUrl + path);
        push.onMessageReceived(new RemoteMessage(data));
        // The first push carries web_push_icon, so its notification has a big picture.
        assertTrue(shadowOf(notifications).getNotification(0).extras.containsKey(Notification.EXTRA_PICTURE));

        // The map is reused with the icon removed, and the second push has its own order id.
        data.put("message", "Order #000000002 is ready");
        data.put("order_id", "2");
        data.remove("web_push_icon");
        push.onMessageReceived(new RemoteMessage(data));
        // getNotification(0) looks up id 0, so both pushes sit under the same id and the second
        // replaces the first; no picture may carry over.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertFalse(shown.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyOrderdetails.class.getName(), tap.getComponent().getClassName());
        assertEquals("2", tap.getStringExtra("orderId"));
        // The tap intent is held in an immutable PendingIntent.
        assertTrue(shown.contentIntent.isImmutable());
    }

    @Test
    public void contactFormIsSentConfirmedAndCleared() {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.name);
        name.setText("Jane Doe");
        ((EditText) screen.findViewById(R.id.email)).setText("jane@example.com");
        ((EditText) screen.findViewById(R.id.phone)).setText("+15551234567");
        ((EditText) screen.findViewById(R.id.comments)).setText("Do you deliver on Sundays?");
        screen.findViewById(R.id.send).performClick();
        // A cleared name field marks the send as complete.
        await(() -> name.getText().length() == 0);
        assertTrue(shows(screen, "Thanks for contacting us with your comments and questions. We'll respond to you very soon."));
        JsonObject sent = server.array("contact_messages").get(0).getAsJsonObject();
        assertEquals("jane@example.com", sent.get("email").getAsString());
        assertEquals("Do you deliver on Sundays?", sent.get("comment").getAsString());
    }

    @Test
    public void cmsPageOpensFromTheMenu() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the CMS page list has been fetched and has replaced the "empty" value.
        await(() -> !pref("cms_pages").equals("empty"));
        home.findViewById(R.id.main_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals("Information")) {
                // Calls the popup's listener directly with the Information item, as a tap on it
                // would.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        AlertDialog pages = ShadowAlertDialog.getLatestAlertDialog();
        // Two CMS pages are offered; item 0 is About us.
        assertEquals(2, shadowOf(pages).getItems().length);
        shadowOf(pages).clickOnItem(0);
        CmsActivity page = Robolectric.buildActivity(CmsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("About us", page.mToolbarTitle.getText().toString());
        assertEquals("We deliver fresh groceries from local sellers.", ((TextView) page.findViewById(R.id.cms_content)).getText().toString().trim());
    }

    @Test
    public void nfcScreenOpensFromTheCartIcon() {
        CompareProductsActivity compare = Robolectric.buildActivity(CompareProductsActivity.class).setup().get();
        // This screen's cart icon opens NFCActivity.
        compare.mCartIcon.performClick();
        Intent next = shadowOf(compare).getNextStartedActivity();
        assertEquals(NFCActivity.class.getName(), next.getComponent().getClassName());
        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class, next).setup().get();
        // Having at least one child in the content view shows that the layout was inflated.
        assertTrue(((ViewGroup) nfc.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    // ------------------------------------------------------------------ helpers

    /** A logged-in customer 1 (Jane): the token the login route would give. */
    static void logIn(StoreServer server) {
        // Maps jane-token to customer 1 on the server and stores the same token, as a login would;
        // it is static so other tests can reuse it with their own server.
        server.object("tokens").addProperty("jane-token", 1);
        save("customer_token", "jane-token");
        save("customerid", "1");
    }

    /** The stand-in's answer to a GET, as the app would receive it. */
    static String get(String path) throws Exception {
        // The app's store_url resource plus the path, so the request goes where the app's own
        // requests go; try-with-resources closes the stream.
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.store_url) + path).openStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void save(String key, String value) {
        SharedPreference.getInstance().saveString(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Lays the list out and taps the row at the position. */
    static void tap(RecyclerView list, int position) {
        layout(list, 1920);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a
        // position beyond the 1920 px height throws here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the main looper's queued tasks, so the click's follow-up has happened before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Width is fixed at 1080 px, and the caller chooses the height.
        view.layout(0, 0, 1080, height);
    }

    /** Whether a view of the screen's window shows the text (a snackbar's, say). */
    static boolean shows(Activity screen, String text) {
        // Searches from the decor view, so text in views attached to the window above the content,
        // such as a snackbar, is found too.
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // The whole text must match exactly; TextView subclasses such as buttons and edit fields
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children, returning at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // The view is neither a matching text view nor a group that contains one.
        return false;
    }
}
