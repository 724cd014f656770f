package com.lanverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanverix.server.StoreServer;
import com.lanverix.server.StoreRoutes;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's tests: a fresh store server stand-in on the store_url port for each test,
 * and a wait that lets the main looper deliver the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {

    /**
     * A new server for each test, started before it and stopped after it.
     */
    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        // ORMLite keeps the app's database helper in a static, which outlives the test's app data.
        OpenHelperManager.setHelper(null);
        // Cleared before each test, so a snackbar left by an earlier test can't hold back this
        // test's.
        clearSnackbars();
        server = startStore();
    }

    @After
    public void stopServer() throws Exception {
        // Cancelled before the server stops, so no queued request goes out to a port that is
        // closing.
        cancelRequests();
        server.stop();
    }

    /** Answers still on their way belong to this test's screens; cancelled, they don't reach the next test's. */
    private static void cancelRequests() throws Exception {
        // This is read by reflection: renaming the field in MyApplication makes every test's
        // teardown throw NoSuchFieldException.
        java.lang.reflect.Field queue = MyApplication.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        // The field is null when no request has been made since the app started.
        RequestQueue requests = (RequestQueue) queue.get(null);
        if (requests != null) {
            // The filter matches every request. stop() then halts the queue's dispatcher threads.
            requests.cancelAll(request -> true);
            requests.stop();
        }
    }

    /** Starts the stand-in with every route on the port that the store_url setting names. */
    public static StoreServer startStore() throws Exception {
        // store_url must name its port, since URI.getPort returns -1 when it has none.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.store_url)).getPort();
        StoreServer server = new StoreServer(port);
        StoreRoutes.register(server);
        server.start();
        return server;
    }

    /** Material keeps the showing snackbar in a static; an earlier one would hold back the next. */
    public static void clearSnackbars() {
        try {
            // This depends on Material's private static field name; if Material renames it, every
            // caller fails with IllegalStateException.
            java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked so callers need not declare reflective exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of the snackbar the screen shows, or "". The clock moves on while none shows. A
     * snackbar is read once: it is taken off the screen and the app-wide snackbar queue starts
     * afresh, so the screen's next snackbar shows at once instead of waiting behind this one.
     */
    protected static String snack(Activity a) {
        View content = a.findViewById(android.R.id.content);
        // Eight rounds of 400 ms give up to 3.2 s of looper time before "" is returned.
        for (int i = 0; i < 8; i++) {
            // idleFor moves the looper clock, so delayed posts such as the snackbar's show also
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            View text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (text instanceof TextView) {
                View bar = text;
                // Climbs from the text to the child of content, which is the whole snackbar view.
                while (bar.getParent() != content) {
                    bar = (View) bar.getParent();
                }
                ((ViewGroup) content).removeView(bar);
                clearSnackbars();
                return ((TextView) text).getText().toString();
            }
        }
        return "";
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // This is wall-clock time, not looper time: the server and the network answer on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the server's and the request queue's threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs work posted along with the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pref(String key, String value) {
        SharedPreference.getInstance().saveString(RuntimeEnvironment.getApplication(), key, value);
    }

    public static void pref(String key, boolean value) {
        SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), key, value);
    }

    public static String pref(String key) {
        return SharedPreference.getInstance().getString(RuntimeEnvironment.getApplication(), key);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The caller's intent is re-aimed at the screen itself. A null intent leaves Robolectric
        // to build the default one.
        return Robolectric.buildActivity(screen, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static int rows(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // -1 means no adapter yet, which keeps "not loaded" apart from "loaded but empty".
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A view of the list's row at position, laid out as the screen shows it. */
    public static View row(Activity a, int listId, int position, int id) {
        return item(a, listId, position).findViewById(id);
    }

    public static View item(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // A spec of 0 is UNSPECIFIED. Laying out at 1000 by 4000 px creates holders only for rows
        // that fit; a row past that has no holder, and itemView throws NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A store call with the user's token, as the app sends it. */
    public static JsonElement call(String method, String path, String body) throws Exception {
        // path is relative to rest/V1/ under the app's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.mBaseUrl + "rest/V1/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        String token = SharedPreference.getInstance().getString(RuntimeEnvironment.getApplication(), "customer_token");
        // "empty" is the stored value when no customer is logged in.
        if (!token.equals("empty")) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Codes from 400 up are read from the error stream, so their JSON bodies parse instead of
        // throwing IOException.
        try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            // "\\A" never matches past the start, so next() returns the whole body. An empty body
            // throws NoSuchElementException.
            return JsonParser.parseString(in.useDelimiter("\\A").next());
        }
    }

    /**
     * The WebView's part (Robolectric loads no pages): finishes the loaded gateway page, follows its
     * redirect to the return page and finishes that one, telling the screen's WebViewClient each time.
     */
    public static void browse(Activity a) throws Exception {
        WebView web = a.findViewById(R.id.payment_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        // Takes the url= target up to the closing quote. A relative target is resolved against the
        // gateway page's URL on the next line.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(read(url));
        if (m.find()) {
            String next = new URL(new URL(url), m.group(1)).toString();
            // The return page is fetched, so the server sees the visit before the client hears of
            // it.
            read(next);
            client.onPageFinished(web, next);
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty body gives "" instead of throwing.
            return s.hasNext() ? s.next() : "";
        }
    }
}
