/*
 * Loads the customer's reward points history once, when the screen is created, and lists it with
 * MyHistoryListAdapter. initializedLayout checks connectivity first. Online, it shows the list
 * area and starts the history request behind a progress spinner. Offline, it shows the network
 * error layout, whose retry button runs the same check again. historySuccess installs the adapter
 * and shows the no-data text for an empty list; failure only hides the spinner and shows the
 * message.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.MyHistoryListAdapter;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.rewardModel.MyHistoryMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

/**
 * The customer's reward points history (earned, spent, expiring), newest first as the server
 * sends it, shown through MyHistoryListAdapter.
 */
public class MyHistoryActivity extends BaseActivity {

    private RelativeLayout mMainLayout;
    private RecyclerView mHistoryListView;
    private PlaceholderTextView mNoDataText;
    private MyCartController myCartController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        initToolBar();
        sendGoogleAnalytics("Points History Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.pointsHistoryText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mHistoryListView = findViewById(R.id.history_list_view);
        mNoDataText = findViewById(R.id.no_data_text);
        mHistoryListView.setLayoutManager(new LinearLayoutManager(this));
        CustomBackground.setTextPropertyWithColor(mNoDataText, AppConstants.getTextString(this, AppConstants.noDataFound), robotoMedium, CustomBackground.mCartRedColor);
        initializedLayout();
    }

    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            // The no-data text is hidden before each request, so a retry does not keep showing an
            // earlier empty result while it loads.
            mNoDataText.setVisibility(View.GONE);
            // A new controller is built with this activity for each attempt, including retries.
            myCartController = new MyCartController(this);
            iOSProgressShow();
            myCartController.getRewardsHistory();
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initializedLayout();
                }
            });
        }
    }

    public void historySuccess(List<MyHistoryMain> historyList) {
        iOSProgressHide();
        mHistoryListView.setAdapter(new MyHistoryListAdapter(this, historyList));
        // An empty list still gets an adapter with zero rows, and the no-data text is then shown.
        // For example, 0 entries show the text and 5 entries hide it.
        mNoDataText.setVisibility(historyList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }
}
