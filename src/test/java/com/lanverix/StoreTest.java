package com.lanverix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanverix.server.StoreServer;
import com.lanverix.server.StoreRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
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
