/*
 * Builds the login form inside AccountActivity and routes each of its buttons: password login,
 * social sign-in, password reset and the two sign-up forms. A stored preference, read once in
 * onCreateView, decides whether the first field takes an email or a phone number, and it switches
 * the hints, input types and reset flow to match. Before each login request the entered username
 * and whether it was a social login are saved to preferences, and the request goes through
 * LoginController. Reset replies come back through otpResponse and resetResponse, which hide the
 * progress indicator and then either open the next dialog or report a message through the
 * activity.
 */
package com.lanverix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.LoginController;
import com.lanverix.model.LoginValues;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;

import org.json.JSONObject;

import socialsignin.SocialSignIn;

/**
 * Login form of AccountActivity: email (or mobile number when the store logs in by mobile) and
 * password, sign-in with the store's social provider, forgotten-password reset, and the ways to
 * the sign-up forms. The login answer goes through LoginController to AccountActivity.updateLogin
 * / failure.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Hosting activity, cast in onCreateView; every dialog, snackbar, progress indicator and
     * failure report goes through it.
     */
    private AccountActivity mActivity;
    private LoginController mLoginController;
    private EditText mEmail, mPassword;
    private Button mLoginButton, mSocialLogin;
    private PlaceholderTextView mTitle, mForgotPassword, mCreateAccount, mBusinessSignup;
    /**
     * Read from the login_by_mobile_number preference; true switches the first field, the reset
     * dialog and its button labels to phone numbers and sends the reset through the OTP path.
     */
    private boolean isMobileLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mActivity = (AccountActivity) getActivity();
        mLoginController = new LoginController(mActivity);
        isMobileLogin = SharedPreference.getInstance().getBoolean(mActivity, "login_by_mobile_number");

        mTitle = view.findViewById(R.id.login_title);
        mEmail = view.findViewById(R.id.login_email);
        mPassword = view.findViewById(R.id.login_password);
        mLoginButton = view.findViewById(R.id.login_button);
        mSocialLogin = view.findViewById(R.id.social_login);
        mForgotPassword = view.findViewById(R.id.forgot_password);
        mCreateAccount = view.findViewById(R.id.create_account);
        mBusinessSignup = view.findViewById(R.id.business_signup);

        CustomBackground.setTextPropertyWithColor(mTitle, text(AppConstants.loginText), mActivity.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setEditTextProperties(mEmail, text(isMobileLogin ? AppConstants.mobileNumberText : AppConstants.emailIdText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mPassword, text(AppConstants.passwordText), mActivity.robotoRegular);
        CustomBackground.setActiveButtonBackground(mLoginButton, text(AppConstants.loginText), mActivity.robotoRegular);
        CustomBackground.setActiveButtonBackground(mSocialLogin, text(AppConstants.socialLoginText), mActivity.robotoRegular);
        CustomBackground.setTextPropertyWithColor(mForgotPassword, text(AppConstants.forgotPasswordText), mActivity.robotoRegular, CustomBackground.mNormalGray);
        CustomBackground.setTextPropertyWithColor(mCreateAccount, text(AppConstants.createAccountText), mActivity.robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mBusinessSignup, text(AppConstants.businessSignupText), mActivity.robotoMedium, CustomBackground.mThemeColor1);
        if (isMobileLogin) {
            mEmail.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        mLoginButton.setOnClickListener(this);
        mSocialLogin.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
        mBusinessSignup.setOnClickListener(this);
        return view;
    }

    /**
     * Looks up the display string for a text key through AppConstants for the hosting activity;
     * every label and message in this form goes through it.
     */
    private String text(String key) {
        return AppConstants.getTextString(mActivity, key);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id, because this fragment is the single listener for all five buttons
        // wired in onCreateView.
        int id = v.getId();
        if (id == R.id.login_button) {
            login();
        } else if (id == R.id.social_login) {
            // The provider name is fixed; the profile it answers goes to socialLogin, which saves
            // it and calls the server.
            SocialSignIn.signIn(mActivity, "Google", new SocialSignIn.Listener() {
                @Override
                public void onSignedIn(JSONObject profile) {
                    socialLogin(profile);
                }
            });
        } else if (id == R.id.forgot_password) {
            forgotPasswordDialog();
        } else if (id == R.id.create_account) {
            openForm(new SignupFragment());
        } else if (id == R.id.business_signup) {
            openForm(new BusinessSignUpFragment());
        }
    }

    private void login() {
        LoginValues values = new LoginValues();
        // The email is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces stay part of it.
        values.setEmail(mEmail.getText().toString().trim());
        values.setPassword(mPassword.getText().toString());
        // When validation fails, nothing is sent and no preference changes.
        if (new CommonValidation(mActivity).loginValidation(mActivity, values)) {
            mActivity.iOSProgressShow();
            // The entered login is what the later checkout steps use as the customer's email.
            SharedPreference.getInstance().saveString(mActivity, "username", values.getEmail());
            // Marks this as a password login, the counterpart of socialLogin storing true under
            // the same key.
            SharedPreference.getInstance().saveBoolean(mActivity, "isSocial", false);
            mLoginController.loginDetails(values);
        }
    }

    /**
     * Opens a sign-up form in place of this one; Back returns here.
     */
    private void openForm(Fragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Email stores send a reset link to the entered address. Mobile stores send an OTP to the
     * entered number first and reset with it.
     */
    private void forgotPasswordDialog() {
        final EditText input = new EditText(mActivity);
        // Prefills the reset dialog with what is already in the login field, so the user need not
        // type it again.
        input.setText(mEmail.getText().toString().trim());
        input.setHint(text(isMobileLogin ? AppConstants.mobileNumberText : AppConstants.emailIdText));
        input.setInputType(isMobileLogin ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(mActivity)
                .setTitle(text(AppConstants.resetPasswordText))
                .setView(input)
                .setPositiveButton(text(isMobileLogin ? AppConstants.sendOtpText : AppConstants.submitText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String user = input.getText().toString().trim();
                        // Empty input shows an error and returns before the progress indicator
                        // starts; the dialog still closes, since AlertDialog buttons dismiss it.
                        if (user.length() == 0) {
                            mActivity.snackBar(text(isMobileLogin ? AppConstants.enterMobileError : AppConstants.enterEmailError));
                            return;
                        }
                        mActivity.iOSProgressShow();
                        if (isMobileLogin) {
                            // The first OTP request passes false; the resend button in otpDialog
                            // passes true for the same number.
                            mLoginController.forgotPasswordOTP(user, false, otpResponse(user));
                        } else {
                            // Email reset passes an empty OTP; the same call with the entered OTP
                            // finishes the mobile flow in otpDialog.
                            mLoginController.forgotPassword(user, "", resetResponse);
                        }
                    }
                })
                .setNegativeButton(text(AppConstants.cancelText), null)
                .show();
    }

    /**
     * Second step of the mobile reset: asks for the OTP sent to user and submits it with that
     * number, or requests another one, whose reply opens a fresh copy of this dialog through
     * otpResponse.
     */
    private void otpDialog(final String user) {
        final EditText input = new EditText(mActivity);
        input.setHint(text(AppConstants.otpText));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(mActivity)
                .setTitle(text(AppConstants.resetPasswordText))
                .setView(input)
                .setPositiveButton(text(AppConstants.submitText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String otp = input.getText().toString().trim();
                        if (otp.length() == 0) {
                            mActivity.snackBar(text(AppConstants.enterOtpError));
                            return;
                        }
                        mActivity.iOSProgressShow();
                        mLoginController.forgotPassword(user, otp, resetResponse);
                    }
                })
                .setNeutralButton(text(AppConstants.sendOtpText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.iOSProgressShow();
                        mLoginController.forgotPasswordOTP(user, true, otpResponse(user));
                    }
                })
                .setNegativeButton(text(AppConstants.cancelText), null)
                .show();
    }

    /**
     * Builds a callback bound to the number, so a successful OTP request opens otpDialog for that
     * same number.
     */
    private VolleyCallback otpResponse(final String user) {
        return new VolleyCallback() {
            @Override
            public void Success(String result, int resultCode) {
                AccountActivity.iOSProgressHide();
                // A 200 reply whose trimmed body is exactly "true" means the OTP was sent; any
                // other 200 body shows the reset-failure text, and other codes show the server's
                // message field.
                if (resultCode == 200 && result.trim().equals("true")) {
                    otpDialog(user);
                } else if (resultCode == 200) {
                    mActivity.snackBar(text(AppConstants.passwordResetFailure));
                } else {
                    mActivity.failure(messageOf(result));
                }
            }

            @Override
            public void Failure(String error) {
                mActivity.failure(error);
            }
        };
    }

    /**
     * One shared callback for both reset paths; like otpResponse, it compares the trimmed body
     * with "true" to choose the success or failure text.
     */
    private final VolleyCallback resetResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            AccountActivity.iOSProgressHide();
            if (resultCode == 200) {
                mActivity.snackBar(text(result.trim().equals("true") ? AppConstants.passwordResetSuccess : AppConstants.passwordResetFailure));
            } else {
                mActivity.failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            mActivity.failure(error);
        }
    };

    /**
     * Logs in with the profile the social sign-in provider answered ({email, firstname, lastname,
     * provider, social_id}); the provider's own sign-in screen is outside the app.
     */
    public void socialLogin(JSONObject profile) {
        mActivity.iOSProgressShow();
        // optString gives an empty string when the profile has no email, and it is stored under
        // the same username key that a password login writes.
        SharedPreference.getInstance().saveString(mActivity, "username", profile.optString("email"));
        SharedPreference.getInstance().saveBoolean(mActivity, "isSocial", true);
        mLoginController.socialLoginFragment(profile, new VolleyCallback() {
            @Override
            public void Success(String result, int resultCode) {
                // On 200 the raw body goes to updateLogin; any other code is reduced to its
                // message field.
                if (resultCode == 200) {
                    mActivity.updateLogin(result);
                } else {
                    mActivity.failure(messageOf(result));
                }
            }

            @Override
            public void Failure(String error) {
                mActivity.failure(error);
            }
        });
    }

    /**
     * Pulls the message field out of a JSON error body; a body that is not JSON or has no message
     * field, such as an HTML error page, falls back to the generic whoops text.
     */
    private String messageOf(String body) {
        try {
            return new JSONObject(body).getString("message");
        } catch (Exception e) {
            return text(AppConstants.whoopsText);
        }
    }
}
