/*
 * Shows the user's referral code, a list of referred people, and a share button that sends an
 * invite text. When online, initilaizationLayout sends the code request and the list request back
 * to back under one progress indicator. referralSucces, referralListSuccess and failure each hide
 * that indicator, so it disappears when the first of them runs. The code is kept in
 * mReferralCodeValue, and onClick reads it to build the invite message when the button is tapped.
 * Offline, a retry layout re-runs the setup.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyReferralsListAdapter;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.rewardModel.MyReferralList;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

public class MyReferralsActivity extends BaseActivity implements View.OnClickListener {

    private PlaceholderTextView mReferralCodeLabel, mReferralCodeValueLabel, mReferralStatmentLabel, mShare, mNoDataLabel;
    /**
     * mReferralCodeValue starts empty, so a share before the code arrives still builds a message,
     * just without a code. inviteContent is rebuilt on every share tap.
     */
    private String mReferralCodeValue="", inviteContent;
    private RecyclerView myReferralListVw;
    private PlaceholderTextView mReferralListLabel;
    private MyReferralsListAdapter myReferralsListAdapter;
    private CustomerController customerController;

    private RelativeLayout mInviteReferralMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);
        initToolBar();
        sendGoogleAnalytics("Invite friends Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.inviteFriendsText));
        mToolbarTitle.setVisibility(View.VISIBLE);

        mInviteReferralMainLayout=findViewById(R.id.invite_friends_layout);
        initilaizationLayout();

    }

    private void initilaizationLayout(){
        if(InternetCheck.isInternetOn(this)){
            mInviteReferralMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            customerController = new CustomerController(this);

            mReferralCodeLabel = findViewById(R.id.referral_code_label);
            mReferralCodeValueLabel = findViewById(R.id.referral_code_value_label);
            mReferralStatmentLabel = findViewById(R.id.referral_statment_label);
            mShare = findViewById(R.id.share_but);
            myReferralListVw = findViewById(R.id.my_referral_list);
            mNoDataLabel = findViewById(R.id.no_data);
            mReferralListLabel = findViewById(R.id.my_referrals_label);
            myReferralListVw.setLayoutManager(new LinearLayoutManager(this));

            iOSProgressShow();

            // Both requests go out together, and nothing orders their results.
            customerController.getReferralcode();

            customerController.getReferalList();

            dynamicTextValue();

            mShare.setOnClickListener(this);
            mCartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MyReferralsActivity.this, NFCActivity.class));
                }
            });
        }else{
            mInviteReferralMainLayout.setVisibility(View.GONE);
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

        CustomBackground.setTextPropertyWithColor(mReferralCodeLabel,
                AppConstants.getTextString(this, AppConstants.yourReferralCodeText),
                robotoMedium, CustomBackground.mDarkGray);

        CustomBackground.setTextPropertyWithColor(mReferralStatmentLabel,
                AppConstants.getTextString(this, AppConstants.referralCodeStatmentText),
                robotoItalic, CustomBackground.mDarkGray);

        CustomBackground.setTextPropertyWithColor(mNoDataLabel,
                AppConstants.getTextString(this, AppConstants.noReferralText),
                robotoItalic, CustomBackground.mCartRedColor);

        CustomBackground.setTextPropertyWithColor(mReferralListLabel,
                AppConstants.getTextString(this, AppConstants.myReferrals),
                robotoBold, CustomBackground.mBlackColor);

        CustomBackground.setTextBackground(mShare, AppConstants.getTextString(this, AppConstants.mShareText), robotoMedium);
    }


    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Stores the code for later shares and shows it in bold. It hides progress even if the list
     * request is still pending.
     */
    public void referralSucces(String referralCode) {

        iOSProgressHide();
        Log.e("referral", "code  " + referralCode);
        mReferralCodeValueLabel.setTypeface(robotoBold);
        mReferralCodeValue=referralCode;
        mReferralCodeValueLabel.setText(referralCode);
    }

    public void failure(String message) {

        iOSProgressHide();
        snackBar(message);
    }

    /**
     * A non-empty list gets a new adapter on each call. An empty list hides the list view and
     * shows the no-referrals label instead.
     */
    public void referralListSuccess(List<MyReferralList> referralList) {

        if (referralList.size() > 0) {

            myReferralListVw.setVisibility(View.VISIBLE);

            myReferralsListAdapter = new MyReferralsListAdapter(this, referralList);
            myReferralListVw.setAdapter(myReferralsListAdapter);
        } else {

            myReferralListVw.setVisibility(View.GONE);
            mNoDataLabel.setVisibility(View.VISIBLE);
        }

        iOSProgressHide();
    }

    @Override
    public void onClick(View view) {

        // Only the share button is routed through this listener, because the cart icon has its
        // own.
        if (view.getId() == R.id.share_but) {

            // The message is appShareContent, a comma, the store link, a comma, then two line
            // breaks and the code sentence. For code AB12 the text ends with "Enter my code AB12
            // to sign up."
            inviteContent = AppConstants.getTextString(this, AppConstants.appShareContent) + ", " + "https://play.google.com/store/apps/details?id=com.lanverix" + ", " + "\n\n Enter my code " + mReferralCodeValue + " to sign up.";

            // A plain-text ACTION_SEND lets any app that accepts shared text handle the invite. It
            // is started directly rather than through a chooser.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, inviteContent);
            share.setType("text/plain");
            startActivity(share);

            // The analytics event is logged once the share activity is launched, whether or not
            // the user finishes sharing.
            eventGoogleAnalytics("Invite", "Invite Friends");
        }
    }
}
