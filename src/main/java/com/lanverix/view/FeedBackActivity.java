/*
 * Collects a star rating and a comment for one order and posts them through the checkout
 * controller. onCreate sets up the toolbar and views and creates the controller. initializedLayout
 * then shows either the form or the network panel, whose retry button runs the check again. A
 * submit tap validates the input, builds the JSON body from prefs and the orderId extra, shows the
 * spinner and sends it. Both public callbacks hide the spinner again: success toasts the message
 * and closes the screen, while failure keeps the form and its entries open with a snackbar.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback on the shop (opened from the order result with the order id): a star rating and a
 * comment, sent through CheckoutController.sendFeedBack as
 * {"feedback": {"customer_id", "email", "order_id", "rating", "comment"}}.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    // Api call Controller
    private CheckoutController mCheckoutController;

    // UI Variable
    private LinearLayout mMainLayout;
    private RatingBar mRating;
    private EditText mComments;
    private PlaceholderTextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolBar();
        sendGoogleAnalytics("Feedback Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.feedbackText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mRating = findViewById(R.id.feedback_rating);
        mComments = findViewById(R.id.feedback_comments);
        mSubmit = findViewById(R.id.feedback_submit);
        mComments.setHint(AppConstants.getTextString(this, AppConstants.commentsText));
        CustomBackground.setTextBackground(mSubmit, AppConstants.getTextString(this, AppConstants.submitText), robotoMedium);
        mSubmit.setOnClickListener(this);
        // The controller is created once and reused by every submit.
        mCheckoutController = new CheckoutController(this);
        initializedLayout();
    }

    private void initializedLayout() {
        // Connectivity is checked only here and on retry; the form is not hidden if the connection
        // drops later.
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // The retry button re-runs this same check, so it stays on the network panel until a
            // connection is found.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializedLayout();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            // The bar may report fractions, which are rounded to whole stars: 3.5 becomes 4, and
            // 0.4 becomes 0, which counts as no rating.
            int rating = Math.round(mRating.getRating());
            String comment = mComments.getText().toString().trim();
            // Both fields are required; a comment of only spaces trims to length 0 and is rejected
            // like an empty one.
            if (rating == 0 || comment.length() == 0) {
                snackBar(AppConstants.getTextString(this, AppConstants.fieldsRequiredText));
                return;
            }
            JSONObject mainObj = new JSONObject();
            JSONObject feedbackObj = new JSONObject();
            try {
                String customerId = SharedPreference.getInstance().getString(this, "customerid");
                // The value "empty" is treated as no saved id, so the key is left out of the body
                // rather than sent with that text.
                if (!customerId.equals("empty"))
                    feedbackObj.put("customer_id", customerId);
                String email = SharedPreference.getInstance().getString(this, "username");
                if (!email.equals("empty"))
                    feedbackObj.put("email", email);
                String orderId = getIntent().getStringExtra("orderId");
                // A missing extra is sent as an empty string, so order_id is always present in the
                // body.
                feedbackObj.put("order_id", orderId == null ? "" : orderId);
                feedbackObj.put("rating", rating);
                feedbackObj.put("comment", comment);
                mainObj.put("feedback", feedbackObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The spinner is shown before the request, and each of success and failure hides it.
            iOSProgressShow();
            mCheckoutController.sendFeedBack(mainObj);
        }
    }

    public void success(String msg) {
        iOSProgressHide();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The screen stays open with the entered rating and comment, so the user can tap submit again.
     */
    public void failure(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
    }
}
