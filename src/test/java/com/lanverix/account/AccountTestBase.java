package com.lanverix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanverix.StoreTest;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Shared steps of the account tests: the state a user has on reaching a screen, and what a user sees. */
abstract class AccountTestBase extends StoreTest {

    /**
     * The token login() registers on the server for customer 1.
     */
    static final String TOKEN = "account-test-token";

    /** What the start leaves on the device: the store's ids, the push token, a guest. */
    void started() {
        pref("store_id", "1");
        pref("website_id", "1");
        pref("currency_symbol", "$");
        pref("fcm_token", "fcm-device-1");
        // "empty" is the guest marker. The account tests check that it survives a refused login or
        // sign-up.
        pref("customer_token", "empty");
    }

    /** Customer 1 (Jane) logged in, as a login leaves her. */
    void login() throws Exception {
        started();
        // The server maps this token to customer 1, so every call made with it acts as Jane.
        server.object("tokens").addProperty(TOKEN, 1);
        pref("customer_token", TOKEN);
        pref("customerid", "1");
        pref("username", "jane@example.com");
        // This call is made with the token set just above, so the token must be stored first.
        pref("customer_info", call("GET", "customers/me", null).toString());
        // Stored as the string "null" rather than left unset.
        pref("profile_picture", "null");
    }

    static String text(String key) {
        return AppConstants.getTextString(RuntimeEnvironment.getApplication(), key);
    }

    JsonObject customer(String email) {
        return server.find("customers", "email", email);
    }


    static <T extends Activity> T open(Class<T> screen) {
        // setup() drives the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper lets the work a click posts run before the caller looks at the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, or "". */
    static String next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        // Returns "" when nothing was started or the intent names no component.
        return i == null || i.getComponent() == null ? "" : i.getComponent().getClassName();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the dialog's positive button and lets the click run. */
    static void ok(AlertDialog d) {
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The showing alert whose message is the text of key, or null. */
    static AlertDialog dialog(String key) {
        // Shown dialogs include ones already dismissed, hence the isShowing check. String.valueOf
        // makes a null message "null", which matches no key.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).equals(text(key))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

}
