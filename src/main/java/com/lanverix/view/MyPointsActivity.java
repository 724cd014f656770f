/*
 * Shows the customer's reward-point balance followed by earning and spending rule lists, or a
 * retry layout when there is no connection. Loading runs as a chain of three requests.
 * initilaizationLayout starts the points request, myPointsSuccess starts the earning-rules
 * request, and earningRulesSuccess starts the spending-rules request. The progress indicator shown
 * at the start is hidden only by spendingRulesSuccess or failure, so a failure at any step ends
 * the chain and later sections stay empty.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.MyCartController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

public class MyPointsActivity extends BaseActivity {

    /**
     * These views stay null until the online branch of initilaizationLayout looks them up, and the
     * public result methods write to them.
     */
    private PlaceholderTextView mPointsValueLabel, mEarningRulesLabel, mSpendingRulesLabel;
    private LinearLayout mEarningRulesList, mSpendingRulesList;

    //Controllers
    private CustomerController customerController;
    private MyCartController cartController;

    private RelativeLayout mMyPointsMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        initToolBar();
        sendGoogleAnalytics("Customer reward Points Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.myPointsText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMyPointsMainLayout = findViewById(R.id.my_points_layout);

        initilaizationLayout();
    }

    /**
     * Picks content or the network-error layout from the connection state at call time. Offline,
     * the retry button calls this method again, so the check repeats on every tap. A tap that
     * finds a connection builds the views and starts the chain, while a tap that is still offline
     * just sets the same listener again.
     */
    private void initilaizationLayout() {

        if (InternetCheck.isInternetOn(this)) {

            mMyPointsMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            customerController = new CustomerController(this);
            cartController = new MyCartController(this);

            mPointsValueLabel = findViewById(R.id.points_value_label);
            mEarningRulesLabel = findViewById(R.id.earning_rules_label);
            mSpendingRulesLabel = findViewById(R.id.spending_rules_label);
            mEarningRulesList = findViewById(R.id.earning_rules_list_layout);
            mSpendingRulesList = findViewById(R.id.spending_rules_list_layout);

            iOSProgressShow();

            cartController.getMyRewardPoints();

            // The headings come from localized text lookups and do not depend on the request
            // result, so setting them after sending it is harmless.
            dynamicTextValue();

            mCartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MyPointsActivity.this, NFCActivity.class));
                }
            });

        } else {

            mMyPointsMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);

            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initilaizationLayout();
                }
            });
        }

    }

    private void dynamicTextValue() {

        CustomBackground.setTextPropertyWithColor(mEarningRulesLabel,
                AppConstants.getTextString(this, AppConstants.earningRulesText),
                robotoMedium, CustomBackground.mBlackColor);

        CustomBackground.setTextPropertyWithColor(mSpendingRulesLabel,
                AppConstants.getTextString(this, AppConstants.spendingRulesText),
                robotoMedium, CustomBackground.mBlackColor);

        CustomBackground.setTextPropertyWithColor(mPointsValueLabel,
                AppConstants.getTextString(this, AppConstants.yourpointsText),
                robotoItalic, CustomBackground.mBlackColor);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Builds the balance line as HTML so that only the count and the reward word are bold. For
     * points = 120 the markup is youHaveText + " <b>120 " + RewardText + " </b>  " +
     * pointsInYourAccountText, and Html.fromHtml renders the tag. The earning-rules request is
     * made only here, so the rules never load unless the balance arrives.
     */
    public void myPointsSuccess(int points) {

        String userPointsText = AppConstants.getTextString(this, AppConstants.youHaveText);

        String IntPointsText = AppConstants.getTextString(this, AppConstants.pointsInYourAccountText);

        String Rewards = AppConstants.getTextString(this, AppConstants.RewardText);

        userPointsText = userPointsText + " " + "<b>" + points + " " + Rewards + " </b>  " + IntPointsText;

        mPointsValueLabel.setText(Html.fromHtml(userPointsText));

        customerController.getEarningRules();
    }

    /**
     * Shows each element through its toString with a "* " prefix, in a full-width 16sp row. An
     * empty list leaves the section blank but still moves on to the spending rules.
     */
    public void earningRulesSuccess(List earningRules) {

        // Clearing first keeps rows from doubling if this runs again.
        mEarningRulesList.removeAllViews();

        for (int i = 0; i < earningRules.size(); i++) {

            PlaceholderTextView rulesTextLabel = new PlaceholderTextView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rulesTextLabel.setLayoutParams(params);
            rulesTextLabel.setGravity(Gravity.CENTER_VERTICAL);
            rulesTextLabel.setTextSize(16f);

            CustomBackground.setTextPropertyWithColor(rulesTextLabel, "* " + earningRules.get(i).toString()
                    , robotoItalic, CustomBackground.mBlackColor);

            mEarningRulesList.addView(rulesTextLabel);
        }

        customerController.getSpendingRules();

    }

    /**
     * Final link of the chain, so it hides the progress indicator before filling the spending list
     * the same way as the earning list.
     */
    public void spendingRulesSuccess(List spendingRules) {

        iOSProgressHide();

        mSpendingRulesList.removeAllViews();

        for (int i = 0; i < spendingRules.size(); i++) {

            PlaceholderTextView rulesTextLabel = new PlaceholderTextView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rulesTextLabel.setLayoutParams(params);
            rulesTextLabel.setGravity(Gravity.CENTER_VERTICAL);
            rulesTextLabel.setTextSize(16f);

            CustomBackground.setTextPropertyWithColor(rulesTextLabel, "* " + spendingRules.get(i).toString()
                    , robotoItalic, CustomBackground.mBlackColor);

            mSpendingRulesList.addView(rulesTextLabel);
        }
    }

    /**
     * Ends the chain at whichever step failed by hiding progress and showing the message. Nothing
     * is retried here.
     */
    public void failure(String message) {

        iOSProgressHide();
        snackBar(message);
    }
}
