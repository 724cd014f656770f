/*
 * Handles the account side of the app against a server. Each public method builds a JSON body or
 * URL from its arguments and SharedPreference values and sends it through a MyApplication network
 * helper. The matching VolleyCallback field handles the answer by writing preference keys and
 * calling into the activity held in mContext, cast to AccountActivity, MainActivity,
 * ChangepasswordActivity or LocationActivity. Some steps hand state to later ones:
 * createAccountImage leaves the password in mPassword for registrationResponse, forgotPasswordOTP
 * leaves the user name in mUsername for resetPasswordLink, and customerInfoResponse saves
 * customerid before updatedFcmToken reads it. Tokens and cart ids pass between calls only through
 * preference keys such as customer_token, guest_token and cart_id, where "empty" marks a missing
 * value; checkAppversion fetches a web page off the main thread and reports the version it finds.
 */
package com.lanverix.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.lanverix.model.CustomerMain;
import com.lanverix.model.LocationModel;
import com.lanverix.model.LoginValues;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ChangepasswordActivity;
import com.lanverix.view.LocationActivity;
import com.lanverix.view.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Each callback field casts the one Context given to the constructor to a fixed activity type, so
 * an instance must be created by the activity whose methods its requests will answer; a different
 * activity type raises ClassCastException when the callback runs.
 */
public class LoginController {

    /**
     * Serves both as the Context for SharedPreference reads and writes and as the cast target for
     * every result callback.
     */
    private Context mContext;
    /**
     * Written only by createAccountImage and read by registrationResponse, which passes it on to
     * updateCreateAccount together with the email the server returns.
     */
    private String mPassword;
    /**
     * Written only by forgotPasswordOTP and read by resetPasswordLink as the email field.
     */
    private String mUsername;

    /**
     * Used only after a successful customer info response, to load the wishlist.
     */
    private ProductsController mProductController;

    /**
     * The ProductsController shares this context, so its own callbacks reach the same activity.
     */
    public LoginController(Context context) {
        this.mContext = context;
        mProductController = new ProductsController(mContext);
    }

    /**
     * Sends {"username": email, "password": password} to the login endpoint and lets the caller
     * handle the answer; unlike the overload without a callback, nothing here saves the token.
     */
    public void loginDetailsFragment(LoginValues loginValues, VolleyCallback loginResponse){
        Map<Object, String> params = new HashMap<>();
        params.put("username", loginValues.getEmail());
        params.put("password", loginValues.getPassword());
        // StringNetworkCall takes the body as a string, so the map is turned into a JSONObject and
        // serialized.
        JSONObject httpClientParams = new JSONObject(params);
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mlogin, httpClientParams.toString(), loginResponse);
    }

    /**
     * The payload is sent unchanged to the social login endpoint; the log line writes the whole
     * request body under the tag "Request==".
     */
    public void socialLoginFragment(JSONObject params, VolleyCallback loginResponse){
        Log.i("Request==", "" + params.toString());
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mSociallogin, params.toString(), loginResponse);
    }

    /**
     * Same request body as the other overloads, but the answer goes to loginFragmentResponse, the
     * only login path here that stores customer_token and may send a referral.
     */
    public void loginDetailsFragment(LoginValues loginValues){
        Map<Object, String> params = new HashMap<>();
        params.put("username", loginValues.getEmail());
        params.put("password", loginValues.getPassword());
        JSONObject httpClientParams = new JSONObject(params);
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mlogin, httpClientParams.toString(), loginFragmentResponse);
    }

    /**
     * Same body again; loginResponse only forwards the raw answer to AccountActivity.updateLogin.
     */
    public void loginDetails(LoginValues loginValues){
        Map<Object, String> params = new HashMap<>();
        params.put("username", loginValues.getEmail());
        params.put("password", loginValues.getPassword());
        JSONObject httpClientParams = new JSONObject(params);
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mlogin, httpClientParams.toString(), loginResponse);
    }

    /**
     * Handles the answer to loginDetailsFragment(LoginValues); a 200 body is the token as a quoted
     * JSON string.
     */
    VolleyCallback loginFragmentResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            if (resultCode == 200){
                // Strips the JSON quotes, so a body of "\"k9x\"" is stored as k9x. updateLogin
                // below still receives the raw body, quotes included.
                String token = resultStr.replace("\"", "");
                SharedPreference.getInstance().saveString(mContext, "customer_token", token);
                // Both "empty" and "" count as no referral code entered.
                String referral_code = SharedPreference.getInstance().getString(mContext, "entered_refferal_code");
                if (!referral_code.equals("empty") && !referral_code.equals("")){
                    // Runs before updateLogin, so addReferrals reads whatever customerid the
                    // preferences hold at this moment.
                    addReferrals();
                }
                // The customer info (customerid, customer_info, push token, wishlist) is loaded as
                // after a plain login; updateLogin then goes on like updateFragmentLogin.
                ((AccountActivity)mContext).updateLogin(resultStr);
            } else {
                // A non-200 body is expected to be JSON with a "message" field; if parsing fails,
                // the error is only printed and the activity gets no failure call.
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    ((AccountActivity)mContext).failure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Network-level errors reach the activity as the raw error string.
        @Override
        public void Failure(String errorResponse) {
            ((AccountActivity)mContext).failure(errorResponse);
        }
    };

    /**
     * The referral request is fire-and-forget: both outcomes are ignored and nothing reaches the
     * UI.
     */
    VolleyCallback addreferralResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
        }

        @Override
        public void Failure(String error) {

        }
    };

    /**
     * Unlike loginFragmentResponse, no token is stored here; the 200 body goes to updateLogin
     * unchanged.
     */
    VolleyCallback loginResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            if (resultCode == 200){
                ((AccountActivity)mContext).updateLogin(resultStr);
            } else {
                // Non-200 bodies are read for "message"; a body that is not JSON is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    ((AccountActivity)mContext).failure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String errorResponse) {
            ((AccountActivity)mContext).failure(errorResponse);
        }
    };

    /**
     * Reads the code, customerid and store_id preferences at call time. If a put fails, the
     * request is still sent with the fields put so far.
     */
    public void addReferrals(){
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("code", SharedPreference.getInstance().getString(mContext, "entered_refferal_code"));
            httpClientParams.put("referrerCustomerId", SharedPreference.getInstance().getString(mContext, "customerid"));
            httpClientParams.put("storeId", SharedPreference.getInstance().getString(mContext, "store_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.NetworkCall(false, AppConstants.mAddRefferal, httpClientParams, addreferralResponse);
    }

    /**
     * On 200, the server's "email" is paired with mPassword so the activity can log the new
     * customer in.
     */
    VolleyCallback registrationResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr,int resultCode) {
            // The new customer is logged in with the entered credentials.
            try {
                // A JSONException in either branch is only printed, so the activity gets neither
                // updateCreateAccount nor failure.
                if (resultCode == 200) {
                    ((AccountActivity)mContext).updateCreateAccount(new JSONObject(resultStr).getString("email"), mPassword);
                } else {
                    ((AccountActivity)mContext).failure(new JSONObject(resultStr).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void Failure(String errorResponse) {
            ((AccountActivity)mContext).failure(errorResponse);
        }
    };

    /**
     * Shows the progress indicator and records the password in mPassword before sending, because
     * registrationResponse reads it when the answer arrives.
     */
    public void createAccountImage(CustomerMain customerMain, String cropImage, File savedImagepath) {
        ((AccountActivity) mContext).iOSProgressShow();
        mPassword = customerMain.getPassword();
        // The body nests the names and email under "customer", with "password" beside it:
        // {"customer":{"email","firstname","lastname"},"password"}.
        JSONObject customerObject = new JSONObject();
        JSONObject httpClientParams = new JSONObject();
        try {
            customerObject.put("email", customerMain.getCustomer().getEmail());
            customerObject.put("firstname", customerMain.getCustomer().getFirstname());
            customerObject.put("lastname", customerMain.getCustomer().getLastname());
            httpClientParams.put("customer", customerObject);
            httpClientParams.put("password", customerMain.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApplication.NetworkCall(false, AppConstants.mCreateAccount, httpClientParams, registrationResponse);
    }


    /**
     * forgotPassword and forgotPasswordOTP take a parameter of the same name that shadows this
     * field, so which callback handles their answer is chosen by the caller.
     */
    VolleyCallback resetpasswordResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200){
                // The server answers 200 with a bare boolean: "true" gives the success snackbar,
                // and any other 200 body gives the failure snackbar. The progress is hidden in
                // both cases.
                if (result.equals("true")){
                    AccountActivity.iOSProgressHide();
                    (( AccountActivity)mContext).snackBar(AppConstants.getTextString(mContext, AppConstants.passwordResetSuccess));
                } else {
                    AccountActivity.iOSProgressHide();
                    (( AccountActivity)mContext).snackBar(AppConstants.getTextString(mContext, AppConstants.passwordResetFailure));
                }
            } else {
                // A non-200 answer is read as JSON for its "message".
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    (( AccountActivity)mContext).failure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String error) {
            (( AccountActivity)mContext).failure(error);
        }
    };

    /**
     * Sends the reset request to the callback passed in. The otp argument is only put into the
     * body in the mobile-number branch.
     */
    public void forgotPassword(String _username, String otp, VolleyCallback resetpasswordResponse) {
        // Default endpoint for email accounts; the mobile-number branch replaces it.
        String getforgotpwdurl = AppConstants.mForgetPassword;
        JSONObject httpClientParams = new JSONObject();
        try {
            // Accounts that log in by mobile number reset by OTP through a different endpoint with
            // POST. Email accounts use the email template and website id with PUT.
            if (SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number")){
                getforgotpwdurl = AppConstants.mForgotPasswordNew;
                httpClientParams.put("userName", _username);
                httpClientParams.put("otp", otp);
                // The body is the serialized JSON with userName and otp; booleanNetworkCall sends
                // it with POST.
                MyApplication.booleanNetworkCall(Request.Method.POST, getforgotpwdurl, httpClientParams.toString(), resetpasswordResponse);
            } else {
                httpClientParams.put("email", _username);
                httpClientParams.put("template", "email_reset");
                // website_id is read from preferences at call time.
                httpClientParams.put("websiteId", SharedPreference.getInstance().getString(mContext, "website_id"));
                MyApplication.booleanNetworkCall(Request.Method.PUT, getforgotpwdurl, httpClientParams.toString(), resetpasswordResponse);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on forgotPasswordOTP having set mUsername first; if it is still null, org.json's put
     * drops the "email" key from the body.
     */
    private void resetPasswordLink(){
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("email", mUsername);
            httpClientParams.put("template", "email_reset");
            httpClientParams.put("websiteId", SharedPreference.getInstance().getString(mContext, "website_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.booleanNetworkCall(Request.Method.PUT, AppConstants.mForgetPassword, httpClientParams.toString(), resetLinkResponse);
    }

    /**
     * A 200 answer only hides the progress; no message is shown to the user.
     */
    VolleyCallback resetLinkResponse = new VolleyCallback() {
        @Override
        public void Success(String result,int resultCode) {
            if (resultCode == 200){
                AccountActivity.iOSProgressHide();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    (( AccountActivity)mContext).failure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String error) {
            (( AccountActivity)mContext).failure(error);
        }
    };

    /**
     * customer_token equal to "empty" marks a guest. Logged-in customers get their cart id from
     * the customer cart endpoint, while guests append guest_token as a path segment to the guest
     * cart URL.
     */
    public void getCartId() {
        String _token = SharedPreference.getInstance().getString(mContext, "customer_token");
        String _guest_token = SharedPreference.getInstance().getString(mContext, "guest_token");
        if (!_token.equals("empty")) {
            MyApplication.NetworkCallHeader(false, AppConstants.mCustomerCartId, cartIdResponse);
        } else {
            MyApplication.NetworkCallHeader(true, AppConstants.mGetCartId +"/"+ _guest_token, guestCartIdResponse);
        }
    }

    /**
     * Handles the customer cart id answer, a quoted JSON string.
     */
    VolleyCallback cartIdResponse = new VolleyCallback() {
        @Override
        public void Success(String response, int resultCode) {
            if (resultCode == 200) {
                // Strips the quotes, so "\"23\"" becomes 23.
                String _cart_id = response.replace("\"", "");
                String _old_cart_id = SharedPreference.getInstance().getString(mContext, "old_cart_id").trim();
                // old_cart_id is written only while it is blank, so it keeps the first cart id
                // seen. For example, answers 17 and then 23 leave old_cart_id 17 and cart_id 23.
                if (_old_cart_id.length() == 0) {
                    SharedPreference.getInstance().saveString(mContext, "old_cart_id", _cart_id);
                }
                SharedPreference.getInstance().saveString(mContext, "cart_id", _cart_id);
                // Non-200 answers change nothing. The instanceof checks let other activities call
                // getCartId without a cast error.
                if (mContext instanceof MainActivity){
                    ((MainActivity)mContext).loadCart();
                }
            }
        }

        @Override
        public void Failure(String error) {
            // Errors are shown only when hosted by MainActivity; elsewhere they are dropped.
            if (mContext instanceof MainActivity){
                ((MainActivity)mContext).rootCategoryFailure(error);
            }
        }
    };

    /**
     * Handles the guest cart answer, a JSON object whose "id" becomes cart_id.
     */
    VolleyCallback guestCartIdResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            // Logs the full body under the tag "loginresp".
            Log.i("loginresp", resultStr);

            if (resultCode == 200){
                // The MainActivity cast sits inside the try, so a missing "id" or a wrong host
                // type is only printed and guestIdSuccess is not called.
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    SharedPreference.getInstance().saveString(mContext, "cart_id", jsonObject.getString("id"));
                    ((MainActivity)mContext).guestIdSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((MainActivity)mContext).guestTokenFailure(AppConstants.getTextString(mContext, AppConstants.errorNetwork));
            }
        }

        @Override
        public void Failure(String errorResponse) {
            ((MainActivity)mContext).guestTokenFailure(errorResponse);
        }
    };

    /**
     * Stores the unquoted guest token under guest_token, which getCartId later appends to the
     * guest cart URL, and hands the same value to MainActivity.
     */
    VolleyCallback guestTokenResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            if (resultCode == 200){
                String token = resultStr.replace("\"", "");
                SharedPreference.getInstance().saveString(mContext, "guest_token", token);
                ((MainActivity)mContext).guestTokenSuccess(token);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    ((MainActivity)mContext).guestTokenFailure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String errorResponse) {
            ((MainActivity)mContext).guestTokenFailure(errorResponse);
        }
    };

    /**
     * Saves the number in mUsername for resetPasswordLink, then asks the server to send an OTP.
     * resend is sent as a JSON boolean, and "type" fixes the purpose as forgot_password.
     */
    public void forgotPasswordOTP(String _username, boolean resend, VolleyCallback resetpasswordResponse) {
        this.mUsername = _username;
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("telephone", _username);
            httpClientParams.put("type", "forgot_password");
            httpClientParams.put("resend", resend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.booleanNetworkCall(Request.Method.POST, AppConstants.mSendOTP, httpClientParams.toString(), resetpasswordResponse);
    }

    public void guestToken() {
        // POST with an empty body; the answer goes to guestTokenResponse and then to MainActivity.
        MyApplication.StringNetworkCallHeader(Request.Method.POST, AppConstants.mGuestToken, "", guestTokenResponse);
    }

    /**
     * Merges the guest cart into the customer account: cart_id from the preferences goes into the
     * URL path, and store_id and customerid go into the PUT body. It should run after customerid
     * has been saved, or the stored value is sent.
     */
    public void loadGuestCart() {
        String _cart_id = SharedPreference.getInstance().getString(mContext, "cart_id");
        String loadGuestCart = AppConstants.mLoadGuestCart + "/" + _cart_id;
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("storeId", SharedPreference.getInstance().getString(mContext, "store_id"));
            httpClientParams.put("customerId", SharedPreference.getInstance().getString(mContext, "customerid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCallHeader(Request.Method.PUT, loadGuestCart, httpClientParams.toString(), loadCartResponse);
    }

    public void getCustomerInfo(){
        // The answer goes to customerInfoResponse, which stores the customer data and finishes the
        // login flow.
        MyApplication.NetworkCallHeader(true, AppConstants.mCustomerInfo, customerInfoResponse);
    }

    /**
     * Handles the cart merge answer. The progress is hidden first, whatever the answer is.
     */
    VolleyCallback loadCartResponse = new VolleyCallback() {
        @Override
        public void Success(String response, int resultCode) {
            AccountActivity.iOSProgressHide();
            if (resultCode == 200) {
                JSONObject jsonObject;
                try {
                    // The server answers either with a JSON object or with a bare boolean
                    Object json = new JSONTokener(response).nextValue();
                    // For an object answer, only "status" true has an effect. The flow marks the
                    // inner login as done and resets guest_token to "empty", because the guest
                    // cart now belongs to the customer.
                    if (json instanceof JSONObject) {
                        jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        if (status) {
                            SharedPreference.getInstance().saveBoolean(mContext, "inner_login", false);
                            SharedPreference.getInstance().saveString(mContext, "guest_token", "empty");
                            boolean guest_cart_items_removed = jsonObject.getBoolean("is_removed_old_cart");
                            // If the server removed the customer's old cart items, a dialog is
                            // shown instead of closing the screen.
                            if (guest_cart_items_removed) {
                                ((AccountActivity) mContext).showCartAlertdialog(mContext, true);
                            } else {
                                // Shows the success toast, then runs onBackPressed followed by
                                // finish to leave the account screen.
                                Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.loginSuccessText), Toast.LENGTH_SHORT).show();
                                ((AccountActivity) mContext).onBackPressed();
                                ((AccountActivity) mContext).finish();
                            }
                        }
                    } else if (response.equals("true")) {
                        SharedPreference.getInstance().saveBoolean(mContext, "inner_login", false);
                        SharedPreference.getInstance().saveString(mContext, "guest_token", "empty");
                        Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.loginSuccessText), Toast.LENGTH_SHORT).show();
                        ((AccountActivity) mContext).onBackPressed();
                        ((AccountActivity) mContext).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((AccountActivity)mContext).failure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                // Non-200 bodies are read for "message"; a body that is not JSON is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    (( AccountActivity)mContext).failure(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void Failure(String error) {
            (( AccountActivity)mContext).failure(error);
        }
    };

    /**
     * Stores the customer's data, then lets AccountActivity continue.
     */
    VolleyCallback customerInfoResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if(resultCode == 200){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // customerid must be saved before updatedFcmToken, which reads it from the
                    // preferences.
                    SharedPreference.getInstance().saveString(mContext, "customerid", jsonObject.getString("id"));

                    updatedFcmToken();

                    JSONArray jsonArray = jsonObject.getJSONArray("custom_attributes");
                    // Scans custom_attributes. push_status equal to "1" sets isPush true and any
                    // other value sets it false; profile_picture is stored, b2b_activasion_status
                    // goes to business, and other codes are ignored. A missing key stops the scan
                    // through the catch below.
                    for (int i = 0; i<jsonArray.length();i++){
                        if (jsonArray.getJSONObject(i).getString("attribute_code").equals("push_status")){
                            if (jsonArray.getJSONObject(i).getString("value").equals("1")){
                                SharedPreference.getInstance().saveBoolean(mContext, "isPush", true);
                            } else {
                                SharedPreference.getInstance().saveBoolean(mContext, "isPush", false);
                            }
                        } else if(jsonArray.getJSONObject(i).getString("attribute_code").equals("profile_picture")){
                            SharedPreference.getInstance().saveString(mContext, "profile_picture", jsonArray.getJSONObject(i).getString("value"));
                        }
                        else if(jsonArray.getJSONObject(i).getString("attribute_code").equals("b2b_activasion_status")){
                            SharedPreference.getInstance().saveString(mContext, "business", jsonArray.getJSONObject(i).getString("value"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so the raw body is stored even when parsing stopped partway.
                SharedPreference.getInstance().saveString(mContext, "customer_info", result);

                // customerInfoSuccess is called on every outcome, including non-200 and network
                // failure, so the login flow goes on even when the profile could not be loaded.
                mProductController.getWishlist();
                (( AccountActivity)mContext).customerInfoSuccess();
            } else {
                (( AccountActivity)mContext).customerInfoSuccess();
            }
        }

        @Override
        public void Failure(String error) {
            (( AccountActivity)mContext).customerInfoSuccess();
        }
    };

    /**
     * Sends both passwords with PUT; the answer goes to ChangepasswordActivity.
     */
    public void changePassword(String mCurrentPwd, String mNewPwd) {
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("currentPassword", mCurrentPwd);
            httpClientParams.put("newPassword", mNewPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.booleanNetworkCall(Request.Method.PUT, AppConstants.mChangePassword, httpClientParams.toString(), changePasswordResponse);
    }

    VolleyCallback changePasswordResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200){
                // Only a 200 body of exactly "true" counts as success. Any other 200 body is
                // passed raw as the failure text.
                if (result.equals("true")){
                    ((ChangepasswordActivity)mContext).success();
                }else {
                    ((ChangepasswordActivity)mContext).failure(result);
                }
            }else {
                // Non-200 bodies are read for "message"; a body that is not JSON is only printed.
                try {
                    ((ChangepasswordActivity)mContext).failure(new JSONObject(result).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String error) {
            ((ChangepasswordActivity)mContext).failure(error);
        }
    };

    /**
     * Reads fcm_token and customerid at call time, so each retry sends the current values. The
     * body is {"pushNotification":{"fcm_token","app_id":"1"},"customerId"}.
     */
    public void updatedFcmToken() {
        String _fcm_key = SharedPreference.getInstance().getString(mContext, "fcm_token");
        JSONObject httpClientParams = new JSONObject();
        JSONObject fcmParams = new JSONObject();
        try {
            fcmParams.put("fcm_token", _fcm_key);
            fcmParams.put("app_id", "1");
            httpClientParams.put("pushNotification", fcmParams);
            httpClientParams.put("customerId", SharedPreference.getInstance().getString(mContext, "customerid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mFcmKeyUpdated, httpClientParams.toString(), fcmUpdatedResponse);
    }

    // Retries the token update until the server answers "success"
    VolleyCallback fcmUpdatedResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            // A 200 body is unquoted and compared with "success". A different body, a non-200 code
            // and a network failure each send the same update again at once.
            if (resultCode == 200) {
                resultStr = resultStr.replace("\"", "");
                if (!resultStr.equals("success")) {
                    updatedFcmToken();
                }
            } else {
                updatedFcmToken();
            }

        }

        @Override
        public void Failure(String errorResponse) {
            updatedFcmToken();
        }
    };

    public void getLocation() {
        // The answer goes to locationResponse, which reports to LocationActivity.
        MyApplication.NetworkCallHeader(true, AppConstants.mLocatioList, locationResponse);
    }

    /**
     * The answer is expected to be a JSON array whose first element carries status,
     * restriction_types and restriction_data.
     */
    VolleyCallback locationResponse = new VolleyCallback() {
        @Override
        public void Success(String resultStr, int resultCode) {
            // Logs the raw body at error level under the tag "mapssss".
            Log.e("mapssss", resultStr + "  success");
            try {
                JSONArray collections = new JSONArray(resultStr);
                JSONObject jsonObject = null;
                boolean status = false;
                // An empty array makes getJSONObject(0) throw, which the catch reports as
                // locationFailure.
                jsonObject = collections.getJSONObject(0);
                List<LocationModel> modelList = new ArrayList<>();


                status = jsonObject.getBoolean("status");
                // When status is false, neither locationSuccess nor locationFailure is called.
                if (status) {
                    // restriction_types is stored as LocationType for later reads.
                    SharedPreference.getInstance().saveString(mContext, "LocationType", jsonObject.getString("restriction_types"));
                    JSONArray jsonArray = jsonObject.getJSONArray("restriction_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each restriction_data element is re-serialized and parsed by Gson into a
                        // LocationModel, keeping the server's order.
                        LocationModel locationModel = MyApplication.getGsonInstance().fromJson(jsonArray.getJSONObject(i).toString(), LocationModel.class);
                        modelList.add(locationModel);
                    }
                    (( LocationActivity)mContext).locationSuccess(modelList);
                }
            } catch (Exception e) {
                // Parse errors, missing keys and a host that is not a LocationActivity all end
                // here.
                e.printStackTrace();
                (( LocationActivity)mContext).locationFailure(AppConstants.errorNetwork);
            }
        }

        @Override
        public void Failure(String error) {
            (( LocationActivity)mContext).locationFailure(error);
        }
    };

    public void checkAppversion() {
        // Each call starts a new AsyncTask. The fetch runs on a background thread and the result
        // is delivered on the main thread in onPostExecute.
        new VersionChecker().execute();
    }

    // Reads the published version from the store listing page (setting app_listing_url)
    public class VersionChecker extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and returned as the task result.
         */
        private String newVersion;

        @Override
        protected String doInBackground(String... params) {
            // Reset so that a failed fetch returns null, and onPostExecute then reports nothing.
            newVersion = null;
            try {
                // The URL joins the app_listing_url string resource, the package name and
                // "&hl=en". Jsoup waits up to 30 seconds before throwing, which the catch turns
                // into a null result.
                Document document = Jsoup.connect(mContext.getString(com.lanverix.R.string.app_listing_url) + mContext.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                // The version is found by its position in the page. If nothing matches, first()
                // returns null and ownText throws, which the catch turns into a null result.
                Elements element = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                newVersion = element.first().ownText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null result means no callback at all. A version is passed only to a MainActivity,
            // AccountActivity or LocationActivity host, and other hosts get nothing.
            if (onlineVersion != null) {
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).appUpdateSuccess(onlineVersion);
                } else if (mContext instanceof AccountActivity) {
                    ((AccountActivity) mContext).appUpdateSuccess(onlineVersion);
                } else if (mContext instanceof LocationActivity) {
                    ((LocationActivity) mContext).appUpdateSuccess(onlineVersion);
                }
            }
        }
    }

}
