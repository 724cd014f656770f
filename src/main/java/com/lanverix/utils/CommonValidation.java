/*
 * Checks form values before they are sent, testing fields in a fixed order and stopping at the
 * first failure. fail looks up the message text for an AppConstants key, shows it, and returns
 * false so each check can return its result directly. Blank means null or only whitespace. An
 * email must match the platform's address pattern, and a phone an optional plus followed by 6 to
 * 15 digits.
 */
package com.lanverix.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.lanverix.model.ContactUsModel;
import com.lanverix.model.CustomerMain;
import com.lanverix.model.LoginValues;
import com.lanverix.model.RegisterValues;
import com.lanverix.view.BaseActivity;

/**
 * Form checks. Each check shows the first problem it finds (a snackbar on the app's screens) and
 * returns false; true means the values may be sent.
 */
public class CommonValidation {

    public static final int MIN_PASSWORD_LENGTH = 6;

    private Context mContext;

    public CommonValidation(Context context) {
        this.mContext = context;
    }

    public boolean loginValidation(Activity activity, LoginValues loginValues) {
        // With the mobile-number login flag set, the email field holds a mobile number and is only
        // checked for being blank, with no phone format check.
        boolean byMobile = SharedPreference.getInstance().getBoolean(activity, "login_by_mobile_number");
        if (isBlank(loginValues.getEmail())) {
            return fail(activity, byMobile ? AppConstants.enterMobileError : AppConstants.enterEmailError);
        } else if (!byMobile && !isEmail(loginValues.getEmail())) {
            return fail(activity, AppConstants.validEmailError);
        } else if (isBlank(loginValues.getPassword())) {
            return fail(activity, AppConstants.enterPasswordError);
        }
        return true;
    }

    public boolean registerValidation(Activity activity, CustomerMain customerMain, String confirmPassword) {
        if (isBlank(customerMain.getCustomer().getFirstname())) {
            return fail(activity, AppConstants.enterFirstNameError);
        } else if (isBlank(customerMain.getCustomer().getLastname())) {
            return fail(activity, AppConstants.enterLastNameError);
        } else if (isBlank(customerMain.getCustomer().getEmail())) {
            return fail(activity, AppConstants.enterEmailError);
        } else if (!isEmail(customerMain.getCustomer().getEmail())) {
            return fail(activity, AppConstants.validEmailError);
        } else if (isBlank(customerMain.getPassword())) {
            return fail(activity, AppConstants.enterPasswordError);
        } else if (customerMain.getPassword().length() < MIN_PASSWORD_LENGTH) {
            return fail(activity, AppConstants.passwordLengthError);
        } else if (!customerMain.getPassword().equals(confirmPassword)) {
            return fail(activity, AppConstants.passwordMismatchError);
        }
        return true;
    }

    public boolean passwordValidation(Activity activity, String oldPassword, String newPassword, String confirmPassword) {
        if (isBlank(oldPassword)) {
            return fail(activity, AppConstants.enterOldPasswordError);
        } else if (isBlank(newPassword)) {
            return fail(activity, AppConstants.enterPasswordError);
        } else if (newPassword.length() < MIN_PASSWORD_LENGTH) {
            return fail(activity, AppConstants.passwordLengthError);
        } else if (!newPassword.equals(confirmPassword)) {
            return fail(activity, AppConstants.passwordMismatchError);
        }
        return true;
    }

    public boolean updateValidation(Activity activity, RegisterValues registerValues) {
        if (isBlank(registerValues.getFirstName())) {
            return fail(activity, AppConstants.enterFirstNameError);
        } else if (isBlank(registerValues.getLastName())) {
            return fail(activity, AppConstants.enterLastNameError);
        } else if (isBlank(registerValues.getEmail())) {
            return fail(activity, AppConstants.enterEmailError);
        } else if (!isEmail(registerValues.getEmail())) {
            return fail(activity, AppConstants.validEmailError);
        } else if (!isBlank(registerValues.getMobileNum()) && !isPhone(registerValues.getMobileNum())) {
            return fail(activity, AppConstants.validMobileError);
        }
        return true;
    }

    public boolean contactUsValidation(Activity activity, ContactUsModel contactUsModel) {
        if (isBlank(contactUsModel.getName())) {
            return fail(activity, AppConstants.enterNameError);
        } else if (isBlank(contactUsModel.getPhoneNumber())) {
            return fail(activity, AppConstants.enterMobileError);
        } else if (!isPhone(contactUsModel.getPhoneNumber())) {
            return fail(activity, AppConstants.validMobileError);
        } else if (isBlank(contactUsModel.getEmail())) {
            return fail(activity, AppConstants.enterEmailError);
        } else if (!isEmail(contactUsModel.getEmail())) {
            return fail(activity, AppConstants.validEmailError);
        } else if (isBlank(contactUsModel.getComments())) {
            return fail(activity, AppConstants.enterCommentsError);
        }
        return true;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    private boolean isEmail(String value) {
        // Only called after isBlank has ruled out null, and the value is trimmed before matching.
        return Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    private boolean isPhone(String value) {
        // Trims first and then needs the whole string to match. "+12345678" passes, "123 456 789"
        // fails on its spaces, and "12345" is too short.
        return value.trim().matches("\\+?[0-9]{6,15}");
    }

    private boolean fail(Activity activity, String key) {
        String message = AppConstants.getTextString(activity, key);
        // A BaseActivity shows the message as its snackbar, and any other activity gets a short
        // toast.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).snackBar(message);
        } else {
            // Falls back to the constructor's context when the activity is null.
            Toast.makeText(activity != null ? activity : mContext, message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
