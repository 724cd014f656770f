/*
 * Robolectric tests drive the location search, address pick, map confirm, contact form, push
 * notification and notification list screens against the store server inherited from StoreTest.
 * They check saved preferences, started intents, toasts and snackbars. The helpers pref, save,
 * shows and tap come from LocationJobsTest, and logIn hands this test's server to the helper
 * there. Each test edits the server's JSON or the preferences before the step that reads them.
 * Later steps then see the edited data.
 */
package com.lanverix.location;

import static com.lanverix.location.LocationJobsTest.pref;
import static com.lanverix.location.LocationJobsTest.save;
import static com.lanverix.location.LocationJobsTest.shows;
import static com.lanverix.location.LocationJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverix.R;
import com.lanverix.StoreTest;
import com.lanverix.adapters.SavedAddressListAdapter;
import com.lanverix.utils.MyAndroidFirebaseMsgService;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.AddaddressActivity;
import com.lanverix.view.ContactUsActivity;
import com.lanverix.view.LocationActivity;
import com.lanverix.view.LocationMapsActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.NotificationList;
import com.lanverix.view.SearchLocationActivity;
import com.lanverix.view.SplashView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Rules, branches and error paths the location, notification and contact screens rest on. */
public class LocationRulesTest extends StoreTest {

    @Test
    public void savedAddressOfACustomerLoadsItsSellersAndOpensHome() {
        // Logs in first, so the search screen has a customer whose saved addresses it can list.
        logIn();
        // Gives the first customer's first address latitude and longitude custom attributes. The
        // "12.9352" that store_latitude must hold afterwards comes from here.
        JsonObject address = server.array("customers").get(0).getAsJsonObject().getAsJsonArray("addresses").get(0).getAsJsonObject();
        address.add("custom_attributes", JsonParser.parseString("[{attribute_code:'latitude',value:'12.9352'},"
                + "{attribute_code:'longitude',value:'77.6245'}]"));
        // screen_from "home" picks the route that ends in MainActivity, which the test checks
        // after the tap.
        save("screen_from", "home");
        SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.location_list);
        // The saved-address adapter is set only after the server answers, so the test waits for it
        // rather than tapping at once.
        await(() -> list.getAdapter() instanceof SavedAddressListAdapter);
        tap(list, 0);
        // Choosing an address finishes the screen only after its seller lookup completes, so the
        // intent is read after this wait.
        await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12.9352", pref("store_latitude"));
        assertEquals("Jane Doe", pref("store_label"));
        assertTrue(pref("sellerGroupList").contains("Farm Basket"));
    }

    @Test
    public void noLocationsIsShownWhenTheStoreListsNoneOrNoPlaceMatches() {
        // An empty restriction_data array makes the restriction screen's list empty, which must
        // show the "No locations found" text.
        server.object("locations").add("restriction_data", new JsonArray());
        LocationActivity restriction = Robolectric.buildActivity(LocationActivity.class).setup().get();
        await(() -> ((RecyclerView) restriction.findViewById(R.id.location_list)).getAdapter() != null);
        assertTrue(shows(restriction, "No locations found"));

        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_location)).setText("atlantis");
        // Moves the main looper clock on 1.6 s, so any search posted with a delay after typing
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        await(() -> "No locations found".equals(ShadowToast.getTextOfLatestToast()));
        // No match means the toast and also an adapter with zero items, not the previous results.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.location_list)).getAdapter().getItemCount());
    }

    @Test
    public void placeWithoutDetailsResetsTheStoreLocation() {
        // Seeds a non-zero latitude, so the reset to "0" below can be seen.
        save("store_latitude", "12.9756");
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.location_list);
        ((EditText) search.findViewById(R.id.search_location)).setText("mysore");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Typing "mysore" must give exactly one result before the place data is changed.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Drops the place entry at index 2 after the list is shown. The tap then finds no details
        // for the listed place.
        server.array("places").remove(2);
        tap(list, 0);
        // With no details the store location is reset: latitude "0" and an empty address. The
        // screen stays open and starts nothing.
        await(() -> pref("store_latitude").equals("0"));
        assertEquals("", pref("store_address"));
        assertTrue(!search.isFinishing() && shadowOf(search).getNextStartedActivity() == null);
    }

    @Test
    public void currentLocationSaysWhenTheDeviceHasNoneAndOpensTheMapWhenItHas() {
        // Grants fine location and turns both providers off. The screen then has permission but no
        // location fix, so it must show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager device = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        search.findViewById(R.id.current_location).performClick();
        assertEquals("Your location is not available. Please turn on location services.", ShadowToast.getTextOfLatestToast());
        // Turns GPS back on and feeds it a fix at 12.3052, 76.6552. The second click can then open
        // the map at that point.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.3052);
        here.setLongitude(76.6552);
        device.simulateLocation(here);
        search.findViewById(R.id.current_location).performClick();
        Intent map = shadowOf(search).getNextStartedActivity();
        assertEquals(LocationMapsActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the fix's latitude as a double extra, compared to within 1e-9.
        assertEquals(12.3052, map.getDoubleExtra("latitude", 0), 1e-9);
        assertTrue(search.isFinishing());
    }

    @Test
    public void confirmingAPointForCheckoutStartsANewAddressThere() {
        // screen_from "cart" makes confirming a map point start a new address rather than set the
        // store location.
        save("screen_from", "cart");
        LocationMapsActivity screen = Robolectric.buildActivity(LocationMapsActivity.class, new Intent()
                .putExtra("latitude", 12.9352).putExtra("longitude", 77.6245)).setup().get();
        screen.findViewById(R.id.confirm_location).performClick();
        assertEquals(AddaddressActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The confirmed point is saved under sLatitude and bLongitude. store_latitude stays
        // "empty", so the store location is left untouched.
        assertEquals("12.9352", pref("sLatitude"));
        assertEquals("77.6245", pref("bLongitude"));
        assertEquals("empty", pref("store_latitude"));
    }

    @Test
    public void contactFormRejectsEachMissingOrMalformedField() throws Exception {
        // Each row is name, phone, email and comments, then the expected snackbar text. Each row
        // spoils one field. The last row checks that a comment of one space counts as missing.
        String[][] cases = {
                {"", "+15551234567", "jane@example.com", "Hi", "Please enter your name"},
                {"Jane", "", "jane@example.com", "Hi", "Please enter your mobile number"},
                {"Jane", "55-12ab", "jane@example.com", "Hi", "Please enter a valid mobile number"},
                {"Jane", "+15551234567", "", "Hi", "Please enter your email address"},
                {"Jane", "+15551234567", "jane@", "Hi", "Please enter a valid email address"},
                {"Jane", "+15551234567", "jane@example.com", " ", "Please enter your comments"}};
        for (String[] c : cases) {
            // A screen each: a snackbar queued behind the last one's dismissal would not show yet.
            clearSnackbars();
            ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.name)).setText(c[0]);
            ((EditText) screen.findViewById(R.id.phone)).setText(c[1]);
            ((EditText) screen.findViewById(R.id.email)).setText(c[2]);
            ((EditText) screen.findViewById(R.id.comments)).setText(c[3]);
            screen.findViewById(R.id.send).performClick();
            assertEquals(c[4], snack(screen));
        }
        // None of the rejected forms may reach the server.
        assertEquals(0, server.array("contact_messages").size());
    }

    @Test
    public void pushTapOpensTheOrderTheLinkOrTheLogin() {
        // setupService creates the service, so onMessageReceived can run as it would on a
        // delivered push.
        MyAndroidFirebaseMsgService push = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        // Logged out, with neither order id nor link, the notification's tap opens the login
        // screen.
        assertEquals(AccountActivity.class.getName(), tapTarget(push, null, null).getComponent().getClassName());
        Intent link = tapTarget(push, null, "https://shop.example/apple.html");
        // A link alone opens SplashView and carries the link as the "url" extra.
        assertEquals(SplashView.class.getName(), link.getComponent().getClassName());
        assertEquals("https://shop.example/apple.html", link.getStringExtra("url"));
        // Once logged in, an order id wins over a link that is also present: the tap opens the
        // order details with that id.
        logIn();
        Intent order = tapTarget(push, "7", "https://shop.example/apple.html");
        assertEquals(MyOrderdetails.class.getName(), order.getComponent().getClassName());
        assertEquals("7", order.getStringExtra("orderId"));
    }

    @Test
    public void notificationsShowNoDataWhenNoneAndAnErrorForAnExpiredLogin() {
        // A token the server does not know makes the list show the server's authorization error.
        save("customer_token", "expired-token");
        NotificationList expired = Robolectric.buildActivity(NotificationList.class).setup().get();
        await(() -> shows(expired, "The consumer isn't authorized to access self."));
        logIn();
        // Empties the notifications stored under key "1" before the second screen loads them.
        server.object("notifications").add("1", new JsonArray());
        NotificationList screen = Robolectric.buildActivity(NotificationList.class).setup().get();
        await(() -> shows(screen, "No data found"));
    }

    /**
     * Builds push data with fixed type, id, title and message. It adds order_id and deep_link_url
     * only when they are non-null. It delivers the push, then reads the notification posted under
     * id 0 and returns the intent saved in its content PendingIntent. Each call therefore sees
     * whatever was last posted under id 0.
     */
    private Intent tapTarget(MyAndroidFirebaseMsgService push, String orderId, String link) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "order");
        data.put("id", "9");
        data.put("title", "Update");
        data.put("message", "Your order is ready");
        if (orderId != null) {
            data.put("order_id", orderId);
        }
        if (link != null) {
            data.put("deep_link_url", link);
        }
        push.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private void logIn() {
        LocationJobsTest.logIn(server);
    }
}
