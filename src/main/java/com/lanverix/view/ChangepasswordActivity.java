/*
 * Lets the user change their password. The form is built only while a connection is present;
 * otherwise a retry panel is shown that rebuilds it. On submit, the three entries are checked
 * locally before the old and new values go to the login controller. The spinner shown on submit is
 * hidden by the validation failure branch or by the failure and success callbacks that end a
 * request.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanverix.R;
import com.lanverix.controllers.LoginController;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

public class ChangepasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mOldPassword, mNewPassword, mConfirmPassword;
    private Button mSubmit;
    /**
     * Created only in the online branch of initializedLayout, together with the submit listener,
     * so the button that uses it cannot be clicked while it is still null.
     */
    private LoginController mLoginController;
    private RelativeLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        initToolBar();
        sendGoogleAnalytics("Change Password Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.changePasswordText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        initializedLayout();
    }

    private void initializedLayout() {
        // The views are looked up and the click listener attached only here, so while offline the
        // form stays hidden and inert until a retry finds a connection.
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mLoginController = new LoginController(this);
            mOldPassword = findViewById(R.id.old_password);
            mNewPassword = findViewById(R.id.new_password);
            mConfirmPassword = findViewById(R.id.confirm_password);
            mSubmit = findViewById(R.id.submit);
            mSubmit.setOnClickListener(this);
            // Inputs are end-aligned when the stored "iso_code" preference equals "ar", compared
            // without regard to case.
            if (SharedPreference.getInstance().getString(this, "iso_code").equalsIgnoreCase("ar")) {
                mOldPassword.setGravity(Gravity.END);
                mNewPassword.setGravity(Gravity.END);
                mConfirmPassword.setGravity(Gravity.END);
            }
            setVariableProperties();
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // Retry reruns this whole method, which checks the connection again and builds the
            // form once one is found.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializedLayout();
                }
            });
        }
    }

    private void setVariableProperties() {
        CustomBackground.setActiveButtonBackground(mSubmit, AppConstants.getTextString(this, AppConstants.submitText), robotoRegular);
        CustomBackground.setEditTextProperties(mConfirmPassword, AppConstants.getTextString(this, AppConstants.confirmPasswordText), robotoRegular);
        CustomBackground.setEditTextProperties(mNewPassword, AppConstants.getTextString(this, AppConstants.newPasswordText), robotoRegular);
        CustomBackground.setEditTextProperties(mOldPassword, AppConstants.getTextString(this, AppConstants.oldPasswordText), robotoRegular);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The spinner goes up before validation, so the else branch has to hide it again
                // when a check fails; on a valid form it stays up until failure or success runs.
                iOSProgressShow();
                CommonValidation commonValidation = new CommonValidation(this);
                // All three texts are validated, but only the old and new passwords are sent; the
                // confirmation is used only for the local check.
                if(commonValidation.passwordValidation(this, mOldPassword.getText().toString(), mNewPassword.getText().toString(), mConfirmPassword.getText().toString()))
                mLoginController.changePassword(mOldPassword.getText().toString(), mNewPassword.getText().toString());
                else
                iOSProgressHide();
                break;
        }
    }

    /**
     * Ends a request that failed by hiding the spinner and showing the given message in a
     * snackbar, leaving the entered values in place.
     */
    public void failure(String failureResponse) {
        iOSProgressHide();
        snackBar(failureResponse);
    }

    public void success() {
        iOSProgressHide();
        eventGoogleAnalytics("Customer Password", "Changed");
        Toast.makeText(this, AppConstants.getTextString(this, AppConstants.chanePasswordSuccess), Toast.LENGTH_SHORT).show();
        // Closes the screen after the confirmation toast, returning to whatever activity opened
        // it.
        finish();
    }
}
