package com.lanverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanverix.server.StoreServer;
import com.lanverix.server.StoreRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh store server stand-in on the store_url port for each test,
 * and a wait that lets the main looper deliver the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {

    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        // ORMLite keeps the app's database helper in a static, which outlives the test's app data.
        OpenHelperManager.setHelper(null);
        // Material keeps the showing snackbar in a static too; an earlier test's would hold back this test's.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        server = startStore();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the stand-in with every route on the port that the store_url setting names. */
    public static StoreServer startStore() throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.store_url)).getPort();
        StoreServer server = new StoreServer(port);
        StoreRoutes.register(server);
        server.start();
        return server;
    }

    /**
     * The text of the snackbar the screen shows, or "". The clock moves on a little first: the
     * snackbar queue is app-wide and lets a new one in only once the one shown before has gone.
     */
    protected static String snack(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text instanceof TextView ? ((TextView) text).getText().toString() : "";
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
