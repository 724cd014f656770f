/*
 * Shared setup and view helpers for the catalogue tests. A @Before method stores the display
 * settings the store would have sent, and static helpers open the screen a tap started, lay out a
 * RecyclerView so its rows exist, and read the text of rows and snackbars. Row access depends on
 * layout because RecyclerView only creates holders for rows inside its bounds, so row lays the
 * list out very tall before each lookup.
 */
package com.lanverix.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;
import com.lanverix.StoreTest;
import com.lanverix.utils.SharedPreference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The state a shopper has after the start (the store's display settings), and the steps the tests share. */
abstract class CatalogueTestBase extends StoreTest {

    /**
     * Runs before every test, so a test that needs other settings overrides them in its own body.
     */
    @Before
    public void storeSettings() {
        pref("product_list_layout", "1");
        pref("product_detail_layout", "1");
        pref("currency_symbol", "$");
        pref("salable_quantity", "1");
        pref("review_rating_status", "true");
        pref("qrcode_scanner_status", "true");
        for (String flag : new String[]{"product_description", "related_products", "key_features", "is_product_grid_view"}) {
            SharedPreference.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), flag, true);
        }
    }

    /** A customer logged in with a token the store knows. */
    void login() {
        // Registers the token as customer 1's on the fake server, so requests made with it are
        // accepted.
        server.object("tokens").addProperty("catalogue-token", 1);
        pref("customer_token", "catalogue-token");
    }

    static Intent category(String id, String name) {
        return new Intent().putExtra("activity_type", "category").putExtra("cat_id", id).putExtra("cat_name", name);
    }

    /** The screen the last tap started, opened as the app opens it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails when the tap started a different screen than expected, before that screen is
        // opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void layout(View view, int height) {
        // Measures and lays out the view at a fixed width of 480 px and the given height, so
        // RecyclerView binds the rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    static View row(RecyclerView list, int i) {
        // With a height of 20000 px the wanted row falls inside the laid-out area;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        layout(list, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void tapRow(RecyclerView list, int i) {
        row(list, i).performClick();
    }

    /** The texts of one view in every row, as shown. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Returns an empty list when no adapter is set yet, instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static String snackbar(Activity screen) {
        // Null when no snackbar is showing.
        TextView text = screen.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The key is a string resource id, and the result is that resource's text, not a view's text.
     */
    static String text(Activity screen, int key) {
        return screen.getString(key);
    }
}
