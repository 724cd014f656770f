package com.lanverix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanverix.R;
import com.lanverix.database.WishListService;
import com.lanverix.fragments.LoginFragment;
import com.lanverix.model.CountryModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ChangepasswordActivity;
import com.lanverix.view.EditprofileActivity;
import com.lanverix.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, sign-up, profile, password and logout, each through the app's screens against the store stand-in. */
public class AccountJobsTest extends AccountTestBase {

    /**
     * Calls started first and only then opens the login screen.
     */
    private AccountActivity loginScreen() {
        started();
        return open(AccountActivity.class);
    }

    private void logIn(AccountActivity a, String user, String password) {
        type(a, R.id.login_email, user);
        type(a, R.id.login_password, password);
        tap(a, R.id.login_button);
    }

    @Test
    public void logInLoadsTheCustomerAndGoesHome() throws Exception {
        AccountActivity a = loginScreen();
        logIn(a, "jane@example.com", "Secret123");
        // The home screen starts before the customer's cart is created, so the wait also needs a
        // cart_id other than the "empty" default.
        await(() -> next(a).equals(MainActivity.class.getName()) && !pref("cart_id").equals("empty"));
        assertEquals("1", pref("customerid"));
        assertTrue(pref("customer_info").contains("\"firstname\":\"Jane\""));
        assertEquals(1, server.object("tokens").get(pref("customer_token")).getAsInt());
        // The device token is registered after login by a separate request, so it is awaited
        // rather than checked at once.
        await(() -> server.object("fcm_tokens").has("1"));
        assertEquals("fcm-device-1", server.object("fcm_tokens").get("1").getAsString());
        // The server wishlist is copied into the local database after login, and the wait holds
        // once the item is present there.
        await(() -> synced(a));
        assertTrue(a.isFinishing());
    }

    /**
     * Any exception from the local database counts as not yet synced, so await keeps polling
     * instead of failing.
     */
    private static boolean synced(Activity a) {
        try {
            return new WishListService(a).checkWishListItem("ORG-NAV");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void innerLoginHandsTheGuestCartToTheCustomer() throws Exception {
        started();
        // The guest cart is known by its masked id, while cart_id must hold its numeric id, which
        // the GET below returns.
        String masked = call("POST", "guest-carts", null).getAsString();
        call("POST", "guest-carts/" + masked + "/items", "{\"cartItem\":{\"sku\":\"LEM-YEL\",\"qty\":2}}");
        String guestCartId = call("GET", "guest-carts/" + masked, null).getAsJsonObject().get("id").getAsString();
        server.object("tokens").addProperty(TOKEN, 1);
        // The token is saved only for the calls that follow, so that they create and fill an
        // active cart of customer 1's own.
        pref("customer_token", TOKEN);
        String oldCart = call("POST", "carts/mine", null).getAsString();
        call("POST", "carts/mine/items", "{\"cartItem\":{\"sku\":\"APL-RED\",\"qty\":1}}");
        // Restores the guest state that inner login starts from: no token, the guest cart's ids
        // and the inner_login flag.
        pref("customer_token", "empty");
        pref("guest_token", masked);
        pref("cart_id", guestCartId);
        pref("inner_login", true);

        AccountActivity a = open(AccountActivity.class);
        logIn(a, "jane@example.com", "Secret123");
        // The dialog shows after the server has moved the guest cart to the customer, and ok
        // closes the login screen.
        await(() -> dialog(AppConstants.oldCartRemovedText) != null);
        ok(dialog(AppConstants.oldCartRemovedText));
        assertTrue(a.isFinishing());
        assertEquals(text(AppConstants.loginSuccessText), ShadowToast.getTextOfLatestToast());
        JsonObject cart = server.object("carts").getAsJsonObject(guestCartId);
        assertEquals(1, cart.get("customer_id").getAsInt());
        // The customer's older cart is deactivated rather than merged into the guest cart.
        assertFalse(server.object("carts").getAsJsonObject(oldCart).get("is_active").getAsBoolean());
        assertEquals("empty", pref("guest_token"));
        // The guest cart keeps its id and is now the customer's cart.
        assertEquals(guestCartId, pref("cart_id"));
    }

    @Test
    public void signUpCreatesTheCustomerAndLogsIn() {
        AccountActivity a = loginScreen();
        tap(a, R.id.create_account);
        // Idling lets the sign-up form replace the login form, so that its fields can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.signup_first_name, "Ann");
        type(a, R.id.signup_last_name, "Bell");
        type(a, R.id.signup_email, "ann@example.com");
        type(a, R.id.signup_password, "Pass1234");
        type(a, R.id.signup_confirm_password, "Pass1234");
        type(a, R.id.signup_referral_code, "JANE10");
        tap(a, R.id.signup_button);
        await(() -> next(a).equals(MainActivity.class.getName()));
        JsonObject ann = customer("ann@example.com");
        // The token the app saved maps to the new customer's id on the server.
        assertEquals(ann.get("id"), server.object("tokens").get(pref("customer_token")));
        assertEquals(ann.get("id").getAsString(), pref("customerid"));
        assertTrue(pref("customer_info").contains("\"email\":\"ann@example.com\""));
        // One referral already exists, so the new one is the second; it links referrer 1 to the
        // new customer.
        await(() -> server.array("referrals").size() == 2);
        JsonObject referral = server.array("referrals").get(1).getAsJsonObject();
        assertEquals(1, referral.get("referrer_id").getAsInt());
        assertEquals(ann.get("id"), referral.get("customer_id"));
    }

    @Test
    public void businessSignUpIsTakenForApproval() {
        AccountActivity a = loginScreen();
        // The business form needs the loaded country list before it can be submitted.
        await(() -> a.countryModels != null);
        tap(a, R.id.business_signup);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.business_company_name, "Bell Bakery");
        type(a, R.id.business_first_name, "Bo");
        type(a, R.id.business_last_name, "Bell");
        type(a, R.id.business_email, "bo@bellbakery.com");
        type(a, R.id.business_telephone, "5550199");
        type(a, R.id.business_gst_no, "GST77");
        type(a, R.id.business_password, "Pass1234");
        type(a, R.id.business_confirm_password, "Pass1234");
        tap(a, R.id.business_submit);
        await(() -> snack(a).equals(text(AppConstants.b2bRegisterSuccess)));
        JsonObject bo = customer("bo@bellbakery.com");
        // A business sign-up is stored with group 2, not the default group.
        assertEquals(2, bo.get("group_id").getAsInt());
        assertTrue(bo.toString().contains("Bell Bakery"));
        // The screen stays on the login form while the account awaits approval.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordByEmailAndByOtp() {
        AccountActivity a = loginScreen();
        tap(a, R.id.forgot_password);
        ((EditText) shadowOf(dialog()).getView()).setText("jane@example.com");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> snack(a).equals(text(AppConstants.passwordResetSuccess)));
        assertEquals("email_reset", server.array("mails").get(0).getAsJsonObject().get("template").getAsString());

        // With mobile login on, a freshly opened screen asks for a phone number and resets the
        // password with an OTP.
        pref("login_by_mobile_number", true);
        AccountActivity m = open(AccountActivity.class);
        tap(m, R.id.forgot_password);
        ((EditText) shadowOf(dialog()).getView()).setText("5550100");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same dialog is reused for the OTP step; it is ready once the server holds the code
        // and the neutral button reads as the send-OTP text.
        await(() -> server.object("otps").has("5550100") && dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString().equals(text(AppConstants.sendOtpText)));
        ((EditText) shadowOf(dialog()).getView()).setText(server.object("otps").get("5550100").getAsString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> snack(m).equals(text(AppConstants.passwordResetSuccess)));
        // A used OTP is removed from the server.
        assertFalse(server.object("otps").has("5550100"));
    }

    @Test
    public void socialLoginLogsTheProfileIn() throws Exception {
        AccountActivity a = loginScreen();
        assertEquals("Sign in with Google", shown(a, R.id.social_login));
        tap(a, R.id.social_login);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the form creates no customer, so the count stays at the two seeded customers.
        assertEquals(2, server.array("customers").size());
        tap(a, R.id.social_login);
        // The form holds three EditTexts in order: email, first name and last name.
        LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) form.getChildAt(0)).setText("kim@example.com");
        ((EditText) form.getChildAt(1)).setText("Kim");
        ((EditText) form.getChildAt(2)).setText("Ray");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> next(a).equals(MainActivity.class.getName()));
        assertEquals(customer("kim@example.com").get("id").getAsString(), pref("customerid"));
        assertEquals("Kim", customer("kim@example.com").get("firstname").getAsString());
        // Saves a flag marking the session as a social login.
        assertTrue(com.lanverix.utils.SharedPreference.getInstance().getBoolean(a, "isSocial"));
    }

    @Test
    public void editProfileSavesTheFormAndThePicture() throws Exception {
        login();
        EditprofileActivity e = open(EditprofileActivity.class);
        // The form is filled from the saved customer info when the screen opens.
        assertEquals("Jane", shown(e, R.id.first_name));
        assertEquals("12 Orchard Lane", shown(e, R.id.prof_street));
        Spinner countries = e.findViewById(R.id.country_spinner);
        await(() -> countries.getAdapter() != null);
        assertEquals("US", ((CountryModel) countries.getSelectedItem()).getId());

        // With the permission already granted, tapping the picture goes straight to the chooser
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(e, R.id.profile_image);
        // Item 0 of the chooser starts the camera for a result, and the next line takes that
        // request's intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(e).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The photo is returned in the "data" extra, as a camera app returns a thumbnail.
        shadowOf(e).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        type(e, R.id.first_name, "Janet");
        type(e, R.id.prof_street, "7 Lake Shore Drive");
        type(e, R.id.prof_city, "Chicago");
        type(e, R.id.prof_pincode, "60611");
        Spinner states = e.findViewById(R.id.state_spinner);
        // The state list loads for the chosen country with position 3 preselected; selecting 2
        // replaces it.
        await(() -> states.getAdapter() != null && states.getSelectedItemPosition() == 3);
        states.setSelection(2);
        // Idling runs the spinner's selection listener before the form is saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(e, R.id.save);
        await(e::isFinishing);
        assertEquals(text(AppConstants.updateSuccessText), ShadowToast.getTextOfLatestToast());
        JsonObject jane = customer("jane@example.com");
        assertEquals("Janet", jane.get("firstname").getAsString());
        JsonObject address = jane.getAsJsonArray("addresses").get(0).getAsJsonObject();
        // All address parts are joined into one string, so a single assertion covers street, city,
        // postcode, country, region name and region id.
        assertEquals("7 Lake Shore Drive, Chicago, 60611, US, Illinois, 23", address.getAsJsonArray("street").get(0).getAsString() + ", "
                + address.get("city").getAsString() + ", " + address.get("postcode").getAsString() + ", " + address.get("country_id").getAsString()
                + ", " + address.getAsJsonObject("region").get("region").getAsString() + ", " + address.get("region_id").getAsString());
        // The picture is stored on the customer as a profile_picture custom attribute holding the
        // saved path.
        assertTrue(jane.toString().contains("{\"attribute_code\":\"profile_picture\",\"value\":\"/1/profile.jpg\"}"));
        assertEquals("/1/profile.jpg", pref("profile_picture"));
        assertTrue(pref("customer_info").contains("Janet"));
        java.net.HttpURLConnection picture = (java.net.HttpURLConnection) new java.net.URL(AppConstants.mProfileImageBaseUrl + pref("profile_picture")).openConnection();
        assertEquals(200, picture.getResponseCode());
        // A JPEG file starts with the byte 0xFF, so the served picture is the uploaded photo saved
        // as JPEG.
        assertEquals(0xFF, picture.getInputStream().read());
    }

    @Test
    public void changePasswordChangesItOnTheServer() throws Exception {
        login();
        EditprofileActivity e = open(EditprofileActivity.class);
        tap(e, R.id.change_pass_layout);
        // The tap starts the next screen directly, so no wait is needed before reading it.
        assertEquals(ChangepasswordActivity.class.getName(), next(e));
        ChangepasswordActivity c = open(ChangepasswordActivity.class, shadowOf(e).getNextStartedActivity());
        type(c, R.id.old_password, "Secret123");
        type(c, R.id.new_password, "Better456");
        type(c, R.id.confirm_password, "Better456");
        tap(c, R.id.submit);
        await(c::isFinishing);
        assertEquals(text(AppConstants.chanePasswordSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("Better456", customer("jane@example.com").get("password").getAsString());
    }

    @Test
    public void logOutMakesTheAppAGuest() throws Exception {
        login();
        // Building home first lets the test check that logging out also finishes it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditprofileActivity e = open(EditprofileActivity.class);
        tap(e, R.id.logout_layout);
        ok(dialog(AppConstants.logoutAlertText));
        assertEquals(AccountActivity.class.getName(), next(e));
        // Both the token and the customer info return to the "empty" default that marks a guest.
        assertEquals("empty", pref("customer_token"));
        assertEquals("empty", pref("customer_info"));
        assertTrue(e.isFinishing());
        assertTrue(home.isFinishing());
        // Logging out also empties the local wishlist table.
        assertEquals(0, new WishListService(e).getTotalRows());
    }
}
