/*
 * Lets a customer report arrival for curbside pickup by entering a vehicle number, vehicle colour
 * and comment. onCreate binds and styles the views, then initializedLayout shows the form only
 * when a connection is available, and only then creates the cart controller that submit relies on.
 * submit validates the input, packs the fields into a JSONObject and passes it to the controller
 * while a progress indicator is visible. curbsideSuccess and failure hide that indicator.
 * curbsideSuccess closes the screen with a toast, and failure leaves it open with a snackbar.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Curbside pickup: the customer tells the store they have arrived, with the vehicle details, so
 * the order can be brought to the car. Opened with no extras from the order list; the server
 * matches the customer's curbside order.
 */
public class CurbsidePickupActivity extends BaseActivity {

    private LinearLayout mMainLayout;
    /**
     * onCreate gives each label its text, font and colour through CustomBackground, and mSubmit
     * serves as the submit button.
     */
    private PlaceholderTextView mMessage, mVehicleNumberLabel, mVehicleColorLabel, mCommentLabel, mSubmit;
    private EditText mVehicleNumber, mVehicleColor, mComment;
    /**
     * This is only assigned in initializedLayout's online branch, so it stays null until a
     * connection check succeeds.
     */
    private MyCartController myCartController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curbside_pickup);
        initToolBar();
        sendGoogleAnalytics("Curbside Pickup Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.curbsidePickupText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mMessage = findViewById(R.id.curbside_message);
        mVehicleNumberLabel = findViewById(R.id.vehicle_number_label);
        mVehicleNumber = findViewById(R.id.vehicle_number);
        mVehicleColorLabel = findViewById(R.id.vehicle_color_label);
        mVehicleColor = findViewById(R.id.vehicle_color);
        mCommentLabel = findViewById(R.id.comment_label);
        mComment = findViewById(R.id.comment);
        mSubmit = findViewById(R.id.curbside_submit);
        CustomBackground.setTextPropertyWithColor(mMessage, AppConstants.getTextString(this, AppConstants.curbsidePickupMessage), robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mVehicleNumberLabel, AppConstants.getTextString(this, AppConstants.vehicleNumberText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mVehicleColorLabel, AppConstants.getTextString(this, AppConstants.vehicleColorText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(mCommentLabel, AppConstants.getTextString(this, AppConstants.commentsText), robotoMedium, CustomBackground.mDarkGray);
        CustomBackground.setUnActiveButtonBackground(mSubmit, AppConstants.getTextString(this, AppConstants.submitText), robotoRegular, CustomBackground.mThemeColor1);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // This runs after all views and the submit listener are bound, because initializedLayout
        // toggles mMainLayout and networkLayout.
        initializedLayout();
    }

    private void initializedLayout() {
        // When offline, the form is hidden and the retry layout is shown. The retry button calls
        // this method again, so each tap rechecks the connection, and a successful check creates a
        // new controller.
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            myCartController = new MyCartController(this);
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

    private void submit() {
        // Only the vehicle number is required, so colour and comment may be sent as empty strings.
        // Because the text is trimmed, an entry of only spaces such as "   " counts as empty and
        // shows the prompt without sending anything.
        if (mVehicleNumber.getText().toString().trim().length() == 0) {
            snackBar(AppConstants.getTextString(this, AppConstants.enterVehicleNumberText));
            return;
        }
        JSONObject details = new JSONObject();
        try {
            // The keys sent are vehicle_number, vehicle_color and comment, each holding trimmed
            // text.
            details.put("vehicle_number", mVehicleNumber.getText().toString().trim());
            details.put("vehicle_color", mVehicleColor.getText().toString().trim());
            details.put("comment", mComment.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress indicator is shown before the controller call, and curbsideSuccess and
        // failure both hide it again.
        iOSProgressShow();
        eventGoogleAnalytics("Curbside Pickup", "Arrived");
        myCartController.curbsidePickup(details);
    }

    /**
     * A toast is used here rather than a snackbar because finish closes the activity and the toast
     * stays visible afterwards.
     */
    public void curbsideSuccess(String message) {
        iOSProgressHide();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The screen stays open with the entered values kept, so the customer can submit again.
     */
    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }
}
