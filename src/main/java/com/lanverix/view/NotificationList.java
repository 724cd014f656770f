/*
 * Shows the customer's notifications or a no-data panel, and a retry layout when offline. When
 * online, initializedLayout shows progress and requests the list through CustomerController.
 * success hides progress and, if there is at least one notification, shows them and asks the
 * controller to change the notification status. That status call uses the customer id stored in
 * SharedPreference. statusFailure repeats the status call with the same id.
 */
package com.lanverix.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.NotificationAdapter;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.NotificationListModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.List;

public class NotificationList extends BaseActivity {

    private RecyclerView mNotificationList;
    private PlaceholderTextView mNoDataText;
    private NotificationAdapter mNotificationAdapter;
    private CustomerController customerController;
    private ConstraintLayout mNoDataLay;

    private RelativeLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        // The theme lookup runs before initToolBar so the toolbar is set up afterwards.
        CustomBackground.getTheme(this);
        initToolBar();
        sendGoogleAnalytics("Push Alerts/Notifications Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.notificationText));
        mToolbarTitle.setVisibility(View.VISIBLE);

        mMainLayout = findViewById(R.id.main_layout);

        initializedLayout();
    }


    /**
     * Each retry tap runs this again. Online, it creates a new controller and sends a new list
     * request.
     */
    private void initializedLayout() {

        if (InternetCheck.isInternetOn(this)) {

            iOSProgressShow();

            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            customerController = new CustomerController(this);
            customerController.getNotificationList();

            mNotificationList = findViewById(R.id.notification_list_view);
            mNoDataText = findViewById(R.id.no_data_name);
            mNoDataLay = findViewById(R.id.no_data_lay);

            mNotificationList.setLayoutManager(new LinearLayoutManager(this));

            mNoDataText.setTextColor(Color.parseColor(CustomBackground.mCartRedColor));
            mNoDataText.setTypeface(robotoMedium);
        } else {

            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);

            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initializedLayout();

                }
            });

            // Nothing is loading while offline, so any indicator left from an earlier pass is
            // cleared.
            iOSProgressHide();
        }
    }

    public void failure(String message) {

        iOSProgressHide();
        snackBar(message);
    }

    /**
     * Progress is hidden first so that both branches end with it gone.
     */
    public void success(List<NotificationListModel> notificationListModel) {
        iOSProgressHide();

        if (notificationListModel.size() != 0) {
            mNotificationAdapter = new NotificationAdapter(this, notificationListModel);
            mNotificationList.setAdapter(mNotificationAdapter);
            // The status change is requested only after a non-empty list has been shown, using the
            // stored customer id.
            customerController.changeNotificationStatus(SharedPreference.getInstance().getString(this, "customerid"));

        } else {
            // The no-data panel is shown only for an empty result and is never hidden again here.
            mNoDataLay.setVisibility(View.VISIBLE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noDataFound));
        }

    }

    /**
     * Repeats the status request with the same stored id each time it is called.
     */
    public void statusFailure() {
        customerController.changeNotificationStatus(SharedPreference.getInstance().getString(this, "customerid"));
    }

}
