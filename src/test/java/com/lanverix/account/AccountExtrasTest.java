package com.lanverix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanverix.R;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.MyHistoryActivity;
import com.lanverix.view.MyPointsActivity;
import com.lanverix.view.MyReferralsActivity;
import com.lanverix.view.MyReviews;
import com.lanverix.view.MyWishlist;
import com.lanverix.view.ReviewSubmit;
import com.lanverix.view.WalletActivity;

import com.lanverix.server.CheckoutRoutes;
import com.lanverix.view.AddWalletActivity;
import com.lanverix.view.OrderconfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The account extras (wishlist, reviews, points, referrals, wallet), each through the app's screens against the store stand-in. */
public class AccountExtrasTest extends AccountTestBase {

    @Test
    public void wishlistShowsTheServerListAndRemovesAnItem() throws Exception {
        login();
        // Without the token on the server the wishlist request is refused, so the first load fails
        // and the list is hidden.
        server.object("tokens").remove(TOKEN);
        ActivityController<MyWishlist> screen = Robolectric.buildActivity(MyWishlist.class).setup();
        MyWishlist w = screen.get();
        await(() -> w.findViewById(R.id.mywishlist_list).getVisibility() == View.GONE);
        // Back on the screen after the failed load, the list loads and shows.
        server.object("tokens").addProperty(TOKEN, 1);
        // The pause and resume make the screen load the list again; no new screen is built.
        screen.pause().resume();
        await(() -> rows(w, R.id.mywishlist_list) == 2);
        assertEquals(View.VISIBLE, w.findViewById(R.id.mywishlist_list).getVisibility());
        assertEquals("Navel Orange", ((TextView) row(w, R.id.mywishlist_list, 0, R.id.wishlist_name)).getText().toString());
        // Removing the first row moves the second item to position 0, which the next assertion
        // reads.
        row(w, R.id.mywishlist_list, 0, R.id.wishlist_remove).performClick();
        await(() -> rows(w, R.id.mywishlist_list) == 1);
        assertEquals("Sourdough Loaf", ((TextView) row(w, R.id.mywishlist_list, 0, R.id.wishlist_name)).getText().toString());
        assertEquals(1, server.object("wishlists").getAsJsonArray("1").size());
    }

    @Test
    public void myReviewsListsTheCustomersReviews() throws Exception {
        login();
        MyReviews m = open(MyReviews.class);
        await(() -> rows(m, R.id.reviews_list) == 1);
        assertEquals("Red Apple", ((TextView) row(m, R.id.reviews_list, 0, R.id.review_product_name)).getText().toString());
        assertEquals("Very fresh", ((TextView) row(m, R.id.reviews_list, 0, R.id.review_title)).getText().toString());
    }

    @Test
    public void aSubmittedReviewShowsInMyReviews() throws Exception {
        login();
        ReviewSubmit r = open(ReviewSubmit.class, new Intent().putExtra("product_id", 4).putExtra("product_name", "Navel Orange"));
        // The form has two rating attributes; each row's bar is set below before the summary and
        // text are typed.
        await(() -> rows(r, R.id.rating_attribute_list) == 2);
        ((RatingBar) row(r, R.id.rating_attribute_list, 0, R.id.rating_bar)).setRating(4);
        ((RatingBar) row(r, R.id.rating_attribute_list, 1, R.id.rating_bar)).setRating(5);
        type(r, R.id.summary_review, "Juicy");
        type(r, R.id.your_review, "Sweet and easy to peel.");
        tap(r, R.id.review_submit);
        // The screen finishes itself once the server has taken the review, so the toast can be
        // read after this.
        await(r::isFinishing);
        assertEquals("You submitted your review.", ShadowToast.getTextOfLatestToast());
        MyReviews m = open(MyReviews.class);
        // The new review shows at position 0, ahead of the one the customer already had.
        await(() -> rows(m, R.id.reviews_list) == 2);
        assertEquals("Navel Orange", ((TextView) row(m, R.id.reviews_list, 0, R.id.review_product_name)).getText().toString());
        // Rated 4 and 5, the review averages 4.5 out of 5, which the product's review list is
        // expected to hold as 90 on a 100 scale.
        assertTrue(call("GET", "lanverix/reviews/product/ORG-NAV", null).toString().contains("\"rating\":90"));
    }

    @Test
    public void myPointsShowsTheBalanceTheRulesAndAnOrdersPoints() throws Exception {
        login();
        // Saving the new cart id as cart_id lets the calls below act on the same cart the app
        // would use.
        pref("cart_id", call("POST", "carts/mine", null).getAsString());
        call("POST", "carts/mine/items", "{\"cartItem\":{\"sku\":\"BRD-SOUR\",\"qty\":4}}");
        String address = "{\"firstname\":\"Jane\",\"lastname\":\"Doe\",\"street\":[\"12 Orchard Lane\"],\"city\":\"Austin\",\"telephone\":\"5550100\","
                + "\"postcode\":\"78701\",\"country_id\":\"US\",\"region\":\"Texas\",\"region_id\":57,\"email\":\"jane@example.com\"}";
        call("POST", "carts/mine/shipping-information", "{\"addressInformation\":{\"shipping_address\":" + address + ",\"billing_address\":"
                + address + ",\"shipping_carrier_code\":\"flatrate\",\"shipping_method_code\":\"flatrate\"}}");
        call("POST", "carts/mine/payment-information", "{\"paymentMethod\":{\"method\":\"checkmo\"}}");
        int points = server.object("rewards").getAsJsonObject("1").get("balance").getAsInt();
        // The balance must exceed 250, because 250 is taken off it below to find the points this
        // order earned.
        assertTrue(points > 250);

        MyPointsActivity p = open(MyPointsActivity.class);
        LinearLayout spending = p.findViewById(R.id.spending_rules_list_layout);
        // Both spending rules have been added as children once the screen's data has loaded.
        await(() -> spending.getChildCount() == 2);
        assertTrue(shown(p, R.id.points_value_label).contains(points + " " + text(AppConstants.RewardText)));
        MyHistoryActivity h = open(MyHistoryActivity.class);
        await(() -> rows(h, R.id.history_list_view) == 4);
        // The newest history row holds the order's points; stripping every non-digit turns a text
        // such as "+40 points" into 40, which with a balance of 290 equals 290 minus 250.
        assertEquals(points - 250, Integer.parseInt(((TextView) row(h, R.id.history_list_view, 0, R.id.points_amount)).getText().toString().replaceAll("[^0-9]", "")));
        LinearLayout earning = p.findViewById(R.id.earning_rules_list_layout);
        assertEquals("* Earn 1 point for every 1.00 spent", ((TextView) earning.getChildAt(0)).getText().toString());
    }

    @Test
    public void myReferralsShowsTheCodeAndTheFriendsAndShares() throws Exception {
        login();
        MyReferralsActivity m = open(MyReferralsActivity.class);
        // Both the friends list and the code label load, so the wait holds only when both are
        // shown.
        await(() -> rows(m, R.id.my_referral_list) == 1 && shown(m, R.id.referral_code_value_label).equals("JANE10"));
        assertEquals("Sam Lee", ((TextView) row(m, R.id.my_referral_list, 0, R.id.referral_name)).getText().toString());
        tap(m, R.id.share_but);
        // The started intent is the send intent itself, with the share text in EXTRA_TEXT.
        Intent share = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Enter my code JANE10 to sign up."));
    }

    @Test
    public void walletShowsTheBalanceAndPagesTheHistory() throws Exception {
        login();
        WalletActivity w = open(WalletActivity.class);
        // The first page of the history shows five rows.
        await(() -> rows(w, R.id.transaction_listVw) == 5);
        assertTrue(shown(w, R.id.current_wallet_amount).endsWith("$ 65.00"));
        assertEquals("2026-12-02 08:15:00", ((TextView) row(w, R.id.transaction_listVw, 0, R.id.history_date)).getText().toString());
        assertEquals(View.VISIBLE, w.findViewById(R.id.next).getVisibility());
        tap(w, R.id.next);
        // The second page has two rows; as the last page it hides next and shows previous.
        await(() -> rows(w, R.id.transaction_listVw) == 2);
        assertEquals("2026-10-01 10:00:00", ((TextView) row(w, R.id.transaction_listVw, 1, R.id.history_date)).getText().toString());
        assertEquals(View.GONE, w.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.previous).getVisibility());
        tap(w, R.id.previous);
        // Going back shows the first page's five rows again.
        await(() -> rows(w, R.id.transaction_listVw) == 5);
    }

    @Test
    public void fundingTheWalletCreditsItAfterThePaidGateway() throws Exception {
        login();
        // One line in the cart and a cart_count of "1" make the first top-up pass through the
        // clear-cart dialog in topUp.
        pref("cart_id", call("POST", "carts/mine", null).getAsString());
        call("POST", "carts/mine/items", "{\"cartItem\":{\"sku\":\"LEM-YEL\",\"qty\":1}}");
        pref("cart_count", "1");
        WalletActivity w = open(WalletActivity.class);
        await(() -> rows(w, R.id.transaction_listVw) == 5);
        // Runs before setPaid(true), and the wallet opened from its result shows the failure
        // message.
        OrderconfirmActivity unpaid = topUp(w);
        WalletActivity failed = open(WalletActivity.class, shadowOf(unpaid).getNextStartedActivity());
        assertEquals(text(AppConstants.transactionFalied), shown(failed, R.id.wallet_message));

        CheckoutRoutes.setPaid(server, true);
        // Starts from the failed wallet screen; with the gateway now paid, the wallet balance
        // grows from 65.00 by 25 to 90.00.
        OrderconfirmActivity o = topUp(failed);
        WalletActivity done = open(WalletActivity.class, shadowOf(o).getNextStartedActivity());
        await(() -> shown(done, R.id.current_wallet_amount).endsWith("$ 90.00") && rows(done, R.id.transaction_listVw) == 5);
        assertTrue(shown(done, R.id.wallet_message).endsWith(text(AppConstants.creditedToYourWallet)));
        // After the credit the screen hides the add button.
        assertEquals(View.GONE, done.findViewById(R.id.add_amount_but).getVisibility());
    }

    /** Funds 25 with Paytm from the wallet screen (the cart's lines cleared when it has any) and follows the gateway's page. */
    private OrderconfirmActivity topUp(WalletActivity w) throws Exception {
        tap(w, R.id.add_amount_but);
        // Waits until the wallet screen has started the add-funds screen, since that start can
        // follow a server answer.
        await(() -> next(w).equals(AddWalletActivity.class.getName()));
        // The billing city preference must already hold the customer's city before the add-funds
        // screen opens.
        assertEquals("Austin", pref("bCity"));
        AddWalletActivity a = open(AddWalletActivity.class, shadowOf(w).getNextStartedActivity());
        await(() -> rows(a, R.id.payment_list) > 0);
        // Every row is checked and only the matching payment title is clicked; each row() call
        // lays the list out again before reading it.
        for (int i = 0; i < rows(a, R.id.payment_list); i++) {
            View title = row(a, R.id.payment_list, i, R.id.payment_title);
            if (((TextView) title).getText().toString().equals("Paytm")) {
                item(a, R.id.payment_list, i).performClick();
            }
        }
        // The screen keeps the chosen method in a static field, so the check confirms the row
        // click took effect.
        assertEquals("paytm", AddWalletActivity.paymentMethodCode);
        type(a, R.id.enter_amount, "25");
        tap(a, R.id.add_amount_but);
        // A cart_count other than "0" makes the screen ask to clear the cart first, and the
        // dialog's ok button goes on to the order.
        if (!pref("cart_count").equals("0")) {
            ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
        }
        await(() -> next(a).equals(OrderconfirmActivity.class.getName()));
        Intent order = shadowOf(a).getNextStartedActivity();
        // activity_from marks the order screen as a wallet top-up rather than a checkout.
        assertEquals("wallet", order.getStringExtra("activity_from"));
        OrderconfirmActivity o = open(OrderconfirmActivity.class, order);
        WebView web = o.findViewById(R.id.payment_webview);
        // The page has been loaded only once the order screen has put the gateway URL into the
        // WebView.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Robolectric loads no pages, so browse reports the gateway page and its return page to
        // the screen's WebViewClient.
        browse(o);
        await(() -> next(o).equals(WalletActivity.class.getName()));
        return o;
    }

}
