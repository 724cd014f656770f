/*
 * Drives the account screens through Robolectric, checking each form's rules and the store's error
 * answers before and after a request. Each test first seeds preferences with started() or login(),
 * then opens a screen, fills fields and taps buttons. It then reads the snackbar, a toast or the
 * next started activity, and checks the fake server's data. That last check shows that a refused
 * request left customers, reviews, tokens and one-time codes unchanged. Work posted to the main
 * looper is run by idling it. Answers from the server are waited for with await, because they
 * arrive after the tap returns.
 */
package com.lanverix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RatingBar;

import com.lanverix.R;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ChangepasswordActivity;
import com.lanverix.view.EditprofileActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyReferralsActivity;
import com.lanverix.view.MyReviews;
import com.lanverix.view.MyWishlist;
import com.lanverix.view.ReviewSubmit;
import com.lanverix.view.WalletActivity;

import com.lanverix.view.AddWalletActivity;
import com.lanverix.view.MyAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error answers the account screens rest on. */
public class AccountRulesTest extends AccountTestBase {

    /**
     * Matched with equals against the snackbar, so any change in the server's wording for a
     * refused sign-in fails the login test.
     */
    private static final String SIGN_IN_REFUSED = "The account sign-in was incorrect or your account is disabled temporarily. "
            + "Please wait and try again later.";

    /**
     * Fills the login_email field even on the mobile-number branch, where that field holds the
     * number. Idling the main looper lets the click's posted work run, so a local form error is
     * already on screen when the caller reads the snackbar.
     */
    private void logIn(AccountActivity a, String user, String password) {
        type(a, R.id.login_email, user);
        type(a, R.id.login_password, password);
        tap(a, R.id.login_button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginChecksTheFormTheServerAnswerAndTheMobileNumberBranch() {
        started();
        AccountActivity a = open(AccountActivity.class);
        // The form checks are met one per call: first a missing identifier, then a malformed
        // email, then a missing password. Only the last call reaches the server.
        logIn(a, "", "Secret123");
        assertEquals(text(AppConstants.enterEmailError), snack(a));
        logIn(a, "jane.example.com", "Secret123");
        assertEquals(text(AppConstants.validEmailError), snack(a));
        logIn(a, "jane@example.com", "");
        assertEquals(text(AppConstants.enterPasswordError), snack(a));
        logIn(a, "jane@example.com", "Wrong999");
        // A wrong password is refused by the server, not the form, so the test waits for its
        // message to reach the snackbar.
        await(() -> snack(a).equals(SIGN_IN_REFUSED));
        // "empty" is the guest token that started() leaves, so the refused sign-in stored no
        // token.
        assertEquals("empty", pref("customer_token"));

        // The flag is set before a second screen is opened, so that screen is built in
        // mobile-number mode.
        pref("login_by_mobile_number", true);
        AccountActivity m = open(AccountActivity.class);
        logIn(m, "", "Secret123");
        assertEquals(text(AppConstants.enterMobileError), snack(m));
        // With the flag on, a bare number passes the form where an email would be required. The
        // server's customer 1 signs in and the app moves to MainActivity.
        logIn(m, "5550100", "Secret123");
        await(() -> next(m).equals(MainActivity.class.getName()));
        assertEquals("1", pref("customerid"));
    }

    @Test
    public void signUpChecksTheFormAndRefusesAnExistingEmail() {
        started();
        AccountActivity a = open(AccountActivity.class);
        // Switches the screen to the sign-up form before its fields are filled.
        tap(a, R.id.create_account);
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.signup_first_name, "Jane");
        type(a, R.id.signup_last_name, "Doe");
        type(a, R.id.signup_email, "jane@example.com");
        // A three-letter password trips the length rule before the two passwords are compared.
        type(a, R.id.signup_password, "abc");
        type(a, R.id.signup_confirm_password, "abc");
        tap(a, R.id.signup_button);
        assertEquals(text(AppConstants.passwordLengthError), snack(a));
        // The confirm field still holds "abc", so the length rule now passes and the mismatch rule
        // fails.
        type(a, R.id.signup_password, "Secret999");
        tap(a, R.id.signup_button);
        assertEquals(text(AppConstants.passwordMismatchError), snack(a));
        type(a, R.id.signup_confirm_password, "Secret999");
        tap(a, R.id.signup_button);
        // With a valid form, the request reaches the server, which refuses an email already held
        // by a customer.
        await(() -> snack(a).equals("A customer with the same email address already exists in an associated website."));
        // The fake server's customer list keeps its two entries, so no account was created.
        assertEquals(2, server.array("customers").size());
        assertEquals("empty", pref("customer_token"));
    }

    @Test
    public void forgotPasswordReportsAnUnknownEmailAndAWrongOtp() {
        started();
        AccountActivity a = open(AccountActivity.class);
        // The forgot-password dialog's view is a single EditText, which is cast and filled below.
        tap(a, R.id.forgot_password);
        ((EditText) shadowOf(dialog()).getView()).setText("nobody@example.com");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unknown email is reported with the server's own message, which includes the email and
        // the website id.
        await(() -> snack(a).equals("No such entity with email = nobody@example.com, websiteId = 1"));

        pref("login_by_mobile_number", true);
        AccountActivity m = open(AccountActivity.class);
        tap(m, R.id.forgot_password);
        ((EditText) shadowOf(dialog()).getView()).setText("5550100");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for two results of the first step: the server has stored a one-time code under the
        // number, and the dialog's neutral button now shows the send-OTP text.
        await(() -> server.object("otps").has("5550100") && dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString().equals(text(AppConstants.sendOtpText)));
        ((EditText) shadowOf(dialog()).getView()).setText("000");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong code is entered into the same dialog. The reset fails with the app's own failure
        // text.
        await(() -> snack(m).equals(text(AppConstants.passwordResetFailure)));
        // The stored code is still there after the failed attempt.
        assertTrue(server.object("otps").has("5550100"));
    }

    @Test
    public void changePasswordChecksTheFormAndTheCurrentPassword() throws Exception {
        login();
        ChangepasswordActivity c = open(ChangepasswordActivity.class);
        // An empty current password is refused before the new passwords are looked at.
        type(c, R.id.old_password, "");
        tap(c, R.id.submit);
        assertEquals(text(AppConstants.enterOldPasswordError), snack(c));
        type(c, R.id.old_password, "Secret123");
        type(c, R.id.new_password, "Better456");
        // The two new passwords differ by one digit, so the mismatch rule fails locally.
        type(c, R.id.confirm_password, "Better457");
        tap(c, R.id.submit);
        assertEquals(text(AppConstants.passwordMismatchError), snack(c));
        // The new password keeps "Better456" from above, and the confirm field is changed to match
        // it, so only the wrong current password is left for the server to refuse.
        type(c, R.id.old_password, "Wrong999");
        type(c, R.id.confirm_password, "Better456");
        tap(c, R.id.submit);
        await(() -> snack(c).equals("The password doesn't match this account. Verify the password and try again."));
        // The server's stored password for Jane is still the one login() assumes.
        assertEquals("Secret123", customer("jane@example.com").get("password").getAsString());
    }

    @Test
    public void editProfileRefusesInvalidInput() throws Exception {
        login();
        EditprofileActivity e = open(EditprofileActivity.class);
        // A single space is refused as a missing first name, so blank input counts as empty.
        type(e, R.id.first_name, " ");
        tap(e, R.id.save);
        assertEquals(text(AppConstants.enterFirstNameError), snack(e));
        // The stored first name is unchanged, so the save never reached the server.
        assertEquals("Jane", customer("jane@example.com").get("firstname").getAsString());
    }

    @Test
    public void reviewAsksForRatingsSummaryAndReviewInTurn() throws Exception {
        login();
        // Product 4 is given by extra. The list waits for two rating attributes to load before any
        // bar is set.
        ReviewSubmit r = open(ReviewSubmit.class, new Intent().putExtra("product_id", 4).putExtra("product_name", "Navel Orange"));
        await(() -> rows(r, R.id.rating_attribute_list) == 2);
        ((RatingBar) row(r, R.id.rating_attribute_list, 0, R.id.rating_bar)).setRating(3);
        tap(r, R.id.review_submit);
        // This screen reports its rules with toasts rather than snackbars.
        assertEquals(text(AppConstants.rateSelectText), ShadowToast.getTextOfLatestToast());
        ((RatingBar) row(r, R.id.rating_attribute_list, 1, R.id.rating_bar)).setRating(3);
        tap(r, R.id.review_submit);
        assertEquals(text(AppConstants.rateSummaryText), ShadowToast.getTextOfLatestToast());
        type(r, R.id.summary_review, "Fine");
        tap(r, R.id.review_submit);
        assertEquals(text(AppConstants.rateYourReviewText), ShadowToast.getTextOfLatestToast());
        // The server's review count stays at two, so none of the incomplete forms was posted.
        assertEquals(2, server.array("reviews").size());
    }

    @Test
    public void aNewCustomersListsShowTheirEmptyTexts() throws Exception {
        started();
        // A new customer is created and signed in through the fake server's REST routes, and the
        // token is stored as a login would store it. The lists below therefore belong to an
        // account with nothing in them.
        call("POST", "customers", "{\"customer\":{\"email\":\"new@example.com\",\"firstname\":\"New\",\"lastname\":\"One\"},\"password\":\"Pass1234\"}");
        pref("customer_token", call("POST", "integration/customer/token", "{\"username\":\"new@example.com\",\"password\":\"Pass1234\"}").getAsString());
        MyWishlist w = open(MyWishlist.class);
        await(() -> shown(w, R.id.no_data_name).equals(text(AppConstants.noWishlistText)));
        assertEquals(View.VISIBLE, w.findViewById(R.id.no_wishlist_layout).getVisibility());
        MyReviews m = open(MyReviews.class);
        await(() -> shown(m, R.id.no_data_name).equals(text(AppConstants.noReviewText)));
        MyReferralsActivity f = open(MyReferralsActivity.class);
        // Waiting until the referral list is hidden marks the end of the screen's load. The
        // no-data view and the code from the server are checked only after that.
        await(() -> f.findViewById(R.id.my_referral_list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, f.findViewById(R.id.no_data).getVisibility());
        assertEquals("NEW1001", shown(f, R.id.referral_code_value_label));
        WalletActivity wallet = open(WalletActivity.class);
        await(() -> wallet.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // Only the tail is compared, because the label may carry text before the amount. The "$"
        // is the currency symbol that started() stores.
        assertTrue(shown(wallet, R.id.current_wallet_amount).endsWith("$ 0.00"));
        assertEquals(View.GONE, wallet.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void walletTopUpNeedsAnAddressAndAnAmountAndReportsAFailedPayment() throws Exception {
        started();
        call("POST", "customers", "{\"customer\":{\"email\":\"new@example.com\",\"firstname\":\"New\",\"lastname\":\"One\"},\"password\":\"Pass1234\"}");
        pref("customer_token", call("POST", "integration/customer/token", "{\"username\":\"new@example.com\",\"password\":\"Pass1234\"}").getAsString());
        WalletActivity w = open(WalletActivity.class);
        tap(w, R.id.add_amount_but);
        // The no-address alert appears only after the screen's work finishes. The test waits for a
        // dialog that already holds the bodytext view before reading it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bodytext) != null);
        Dialog noAddress = ShadowDialog.getLatestDialog();
        assertEquals(text(AppConstants.emptyBillingAddressText), ((TextView) noAddress.findViewById(R.id.bodytext)).getText().toString());
        noAddress.findViewById(R.id.okbut).performClick();
        // Confirming the alert sends the customer to the address screen.
        assertEquals(MyAddress.class.getName(), next(w));

        login();
        // Jane's cart is created on the fake server, and its id is stored under cart_id before the
        // top-up screen opens.
        pref("cart_id", call("POST", "carts/mine", null).getAsString());
        AddWalletActivity a = open(AddWalletActivity.class);
        tap(a, R.id.add_amount_but);
        // An empty amount gets its own error, separate from the invalid-amount error.
        assertEquals(text(AppConstants.enterAmountError), ShadowToast.getTextOfLatestToast());
        type(a, R.id.enter_amount, "0");
        tap(a, R.id.add_amount_but);
        assertEquals(text(AppConstants.enterValidAmountError), ShadowToast.getTextOfLatestToast());
        // A lone dot is refused with the same error as zero.
        type(a, R.id.enter_amount, ".");
        tap(a, R.id.add_amount_but);
        assertEquals(text(AppConstants.enterValidAmountError), ShadowToast.getTextOfLatestToast());
        // Going back starts the wallet screen and finishes the top-up screen.
        a.onBackPressed();
        assertEquals(WalletActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // Opens the wallet with a failed payment's message and amount as extras. The screen shows
        // the message, the balance from the server and the top-up button again.
        WalletActivity failed = open(WalletActivity.class, new Intent().putExtra("wallet_message", text(AppConstants.transactionFalied))
                .putExtra("wallet_amount", "25"));
        await(() -> shown(failed, R.id.current_wallet_amount).endsWith("$ 65.00"));
        assertEquals(text(AppConstants.transactionFalied), shown(failed, R.id.wallet_message));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.add_amount_but).getVisibility());
    }
}
