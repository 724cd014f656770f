/*
 * Sends customer-account requests through MyApplication's network helpers and routes each answer
 * to callback methods of the screen given as context. Each request has its own VolleyCallback
 * field. Success receives the body and HTTP code, where only 200 counts as success and other codes
 * are turned into display text by messageOf. Failure passes the transport error text through. Some
 * handlers check the screen type with instanceof and drop answers for other screens, while others
 * cast directly. The profile save chains two calls through mProfileValues, and some answers are
 * also stored in SharedPreference (cms_pages, customer_info, profile_picture).
 */
package com.lanverix.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.lanverix.model.ContactUsModel;
import com.lanverix.model.NotificationListModel;
import com.lanverix.model.RegisterValues;
import com.lanverix.model.ReviewsAttributeModel;
import com.lanverix.model.customerModel.CustomerAddress;
import com.lanverix.model.customerModel.MyAddressList;
import com.lanverix.model.rewardModel.MyReferralList;
import com.lanverix.model.walletModel.WalletHistory;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.ChangeAddress;
import com.lanverix.view.ContactUsActivity;
import com.lanverix.view.EditprofileActivity;
import com.lanverix.view.MyAddress;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyPointsActivity;
import com.lanverix.view.MyReferralsActivity;
import com.lanverix.view.NotificationList;
import com.lanverix.view.ReviewSubmit;
import com.lanverix.view.SearchLocationActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.lanverix.view.WalletActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Customer account calls: profile, addresses, reviews, reward rules, referrals, wallet, contact,
 * notifications and a few store look-ups. The context is the screen that made the call; every
 * answer goes to that screen's callback methods.
 */
public class CustomerController {

    /**
     * Every callback casts this to the screen class it answers, so one controller serves only the
     * screens whose handlers it is used with.
     */
    private Context mContext;

    public CustomerController(Context context) {
        this.mContext = context;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * @return the "message" of a JSON error body, the body itself when it is not JSON, or the
     * generic error text when it is blank.
     */
    private String messageOf(String body) {
        // Example: {"message":"%1 not found","parameters":["SKU1"]} gives "SKU1 not found".
        // {"message":"Field %fieldName is required","parameters":{"fieldName":"email"}} gives
        // "Field email is required".
        if (body == null || body.trim().length() == 0) {
            return AppConstants.getTextString(mContext, AppConstants.whoopsText);
        }
        try {
            // nextValue may return an object, array, string, number, boolean or JSONObject.NULL.
            // An array is reduced to its first element. A quoted JSON string such as "\"Thanks\""
            // comes back without quotes. Numbers, booleans and empty arrays fall through to the
            // raw body.
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONArray && ((JSONArray) json).length() > 0) {
                json = ((JSONArray) json).get(0);
            }
            if (json instanceof JSONObject && ((JSONObject) json).has("message")) {
                JSONObject object = (JSONObject) json;
                String message = object.getString("message");
                // Magento puts %1, %2 ... or named %name in the message and the values in
                // "parameters", an array or an object.
                JSONArray parameters = object.optJSONArray("parameters");
                if (parameters != null) {
                    for (int i = 0; i < parameters.length(); i++) {
                        message = message.replace("%" + (i + 1), parameters.optString(i));
                    }
                }
                JSONObject named = object.optJSONObject("parameters");
                if (named != null) {
                    for (Iterator<String> keys = named.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        message = message.replace("%" + key, named.optString(key));
                    }
                }
                return message;
            }
            if (json instanceof String) {
                return (String) json;
            }
        } catch (JSONException e) {
            // A body that is not JSON, such as an HTML error page, is returned as it is.
            e.printStackTrace();
        }
        return body;
    }

    /**
     * @return the body as an object; a one-element array answer gives its first element.
     */
    private JSONObject firstObject(String body) throws JSONException {
        // An empty array throws JSONException, and a non-object value fails the cast with
        // ClassCastException. The callers that use this catch Exception for that reason.
        Object json = new JSONTokener(body).nextValue();
        if (json instanceof JSONArray) {
            return ((JSONArray) json).getJSONObject(0);
        }
        return (JSONObject) json;
    }

    private String unquote(String body) {
        // Trims the body and removes every double quote, not just the outer pair. Example:
        // "\"ABC123\"" becomes ABC123, and null becomes "".
        return body == null ? "" : body.trim().replace("\"", "");
    }

    // ------------------------------------------------------------------ CMS pages (sign-up form)

    /**
     * Saves the store's CMS pages (JSON array of {identifier, title, content_heading, content, id})
     * in pref cms_pages, where the sign-up form finds its terms page.
     */
    public void getCmsPageList() {
        MyApplication.NetworkCallHeader(true, AppConstants.mCmsPageList, cmsPageResponse);
    }

    VolleyCallback cmsPageResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // Non-200 answers, failures and a missing "items" leave the pref's earlier value in
            // place.
            if (resultCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray items = jsonObject.optJSONArray("items");
                    if (items != null) {
                        SharedPreference.getInstance().saveString(mContext, "cms_pages", items.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String error) {
        }
    };

    // ------------------------------------------------------------------ business sign-up

    /**
     * Registers a business (B2B) customer. The account waits for the store's approval, so the
     * answer only tells the screen that the request was taken.
     */
    public void businessRegister(JSONObject params) {
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mBusinessRegister, params.toString(), businessRegisterResponse);
    }

    VolleyCallback businessRegisterResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // Only an AccountActivity hears the answer; for any other context the result is
            // dropped.
            if (mContext instanceof AccountActivity) {
                if (resultCode == 200) {
                    ((AccountActivity) mContext).businessSuccess();
                } else {
                    ((AccountActivity) mContext).failure(messageOf(result));
                }
            }
        }

        @Override
        public void Failure(String error) {
            if (mContext instanceof AccountActivity) {
                ((AccountActivity) mContext).failure(error);
            }
        }
    };

    // ------------------------------------------------------------------ profile

    private RegisterValues mProfileValues;

    /**
     * Saves the profile: the customer as the store has it now (read first, so the addresses saved
     * since login stay) with the form's names, email, custom attributes (telephone_code,
     * telephone_number, gst, pan, referred_by) and address, which is the first saved address.
     * Without a saved address, addresses are left out so the server keeps the current ones. The
     * answer is the updated customer.
     */
    public void customerProfUpdate(RegisterValues registerValues) {
        mProfileValues = registerValues;
        MyApplication.NetworkCallHeader(true, AppConstants.mCustomerInfo, profileReadResponse);
    }

    VolleyCallback profileReadResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                sendProfUpdate(result, mProfileValues);
            } else {
                ((EditprofileActivity) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((EditprofileActivity) mContext).failure(error);
        }
    };

    private void sendProfUpdate(String customerInfo, RegisterValues registerValues) {
        JSONObject customer;
        try {
            // An unreadable answer becomes an empty object, so the update then carries only the
            // form's fields.
            customer = new JSONObject(customerInfo);
        } catch (JSONException e) {
            customer = new JSONObject();
        }
        JSONObject httpClientParams = new JSONObject();
        try {
            JSONArray addresses = customer.optJSONArray("addresses");
            if (addresses != null && addresses.length() > 0) {
                // Only the first saved address is changed, and its other fields are kept as read.
                // The street becomes a one-line array, and region_id is written both flat and
                // inside the region object.
                JSONObject address = addresses.getJSONObject(0);
                address.put("street", new JSONArray().put(registerValues.getStreet()));
                address.put("city", registerValues.getCity());
                address.put("postcode", registerValues.getPostcode());
                address.put("country_id", registerValues.getCountryId());
                address.put("region_id", registerValues.getRegionId());
                address.put("region", new JSONObject().put("region", registerValues.getRegionName())
                        .put("region_code", registerValues.getRegionCode()).put("region_id", registerValues.getRegionId()));
            } else {
                // An empty addresses array is removed as well as a missing one.
                customer.remove("addresses");
            }
            customer.put("firstname", registerValues.getFirstName());
            customer.put("lastname", registerValues.getLastName());
            customer.put("email", registerValues.getEmail());
            JSONArray oldAttributes = customer.optJSONArray("custom_attributes");
            JSONArray attributes = new JSONArray();
            String[][] values = {
                    {"telephone_code", registerValues.getCountryCode()},
                    {"telephone_number", registerValues.getMobileNum()},
                    {"gst", registerValues.getGstNo()},
                    {"pan", registerValues.getPanNo()},
                    {"referred_by", registerValues.getReferredBy()}};
            // Old attributes are kept unless their code is one of the five below, and those five
            // are then appended with the form's values, with null sent as "". Example: old
            // [telephone_code:+1, loyalty:x] becomes [loyalty:x, telephone_code, telephone_number,
            // gst, pan, referred_by].
            if (oldAttributes != null) {
                for (int i = 0; i < oldAttributes.length(); i++) {
                    JSONObject attribute = oldAttributes.getJSONObject(i);
                    boolean replaced = false;
                    for (String[] value : values) {
                        if (value[0].equals(attribute.optString("attribute_code"))) {
                            replaced = true;
                        }
                    }
                    if (!replaced) {
                        attributes.put(attribute);
                    }
                }
            }
            for (String[] value : values) {
                JSONObject attribute = new JSONObject();
                attribute.put("attribute_code", value[0]);
                attribute.put("value", value[1] == null ? "" : value[1]);
                attributes.put(attribute);
            }
            customer.put("custom_attributes", attributes);
            httpClientParams.put("customer", customer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The PUT goes to the same endpoint the customer was read from, with the customer wrapped
        // in a "customer" object.
        MyApplication.StringNetworkCall(Request.Method.PUT, AppConstants.mCustomerInfo, httpClientParams.toString(), profileUpdateResponse);
    }

    VolleyCallback profileUpdateResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                // The updated customer replaces pref customer_info before the screen is told, so
                // the screen can read it in success().
                SharedPreference.getInstance().saveString(mContext, "customer_info", result);
                ((EditprofileActivity) mContext).success();
            } else {
                ((EditprofileActivity) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((EditprofileActivity) mContext).failure(error);
        }
    };

    /**
     * Uploads the profile picture (Base64 JPEG). The answer is the stored picture's path under
     * AppConstants.mProfileImageBaseUrl, kept in pref profile_picture.
     */
    public void customerProfPictureUpdate(String imageBase64) {
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("image", imageBase64);
            // The file name is always profile.jpg; only the Base64 data changes.
            httpClientParams.put("name", "profile.jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mProfilePictureUpdate, httpClientParams.toString(), profilePictureResponse);
    }

    VolleyCallback profilePictureResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                // The answer is a JSON string, so its quotes are removed before the path is
                // stored.
                SharedPreference.getInstance().saveString(mContext, "profile_picture", unquote(result));
                ((EditprofileActivity) mContext).successResponse();
            } else {
                ((EditprofileActivity) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((EditprofileActivity) mContext).failure(error);
        }
    };

    // ------------------------------------------------------------------ addresses

    /**
     * Loads the customer (customers/me) for its address book.
     */
    public void getCustomerAddress() {
        MyApplication.NetworkCallHeader(true, AppConstants.mCustomerInfo, customerAddressResponse);
    }

    VolleyCallback customerAddressResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                MyAddressList addressList;
                try {
                    // A body Gson cannot map reports the generic error to the same screens that
                    // receive success.
                    addressList = MyApplication.getGsonInstance().fromJson(result, MyAddressList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    addressFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                    return;
                }
                // Three screen types receive the list; for any other context the answer is
                // dropped.
                if (mContext instanceof ChangeAddress) {
                    ((ChangeAddress) mContext).success(addressList);
                } else if (mContext instanceof SearchLocationActivity) {
                    ((SearchLocationActivity) mContext).success(addressList);
                } else if (mContext instanceof MyAddress) {
                    ((MyAddress) mContext).success(addressList);
                }
            } else {
                addressFailure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            addressFailure(error);
        }
    };

    private void addressFailure(String message) {
        if (mContext instanceof ChangeAddress) {
            ((ChangeAddress) mContext).failure(message);
        } else if (mContext instanceof SearchLocationActivity) {
            ((SearchLocationActivity) mContext).failure(message);
        } else if (mContext instanceof MyAddress) {
            ((MyAddress) mContext).failure(message);
        }
    }

    /**
     * Loads the default shipping address. No address (404, or an empty answer) calls
     * noAddresses().
     */
    public void getInitialAddress() {
        MyApplication.NetworkCallHeader(true, AppConstants.mCustomerShippingAddress, initialAddressResponse);
    }

    /**
     * Loads the default billing address, answered like getInitialAddress.
     */
    public void getInitialBillingAddress() {
        MyApplication.NetworkCallHeader(true, AppConstants.mCustomerBillingAddress, initialBillingAddressResponse);
    }

    VolleyCallback initialAddressResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // The shipping and billing answers share answerAddress, and the flag picks which
            // screen method hears the result.
            answerAddress(result, resultCode, false);
        }

        @Override
        public void Failure(String error) {
            addressFailureResponse(error);
        }
    };

    VolleyCallback initialBillingAddressResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            answerAddress(result, resultCode, true);
        }

        @Override
        public void Failure(String error) {
            addressFailureResponse(error);
        }
    };

    private void answerAddress(String result, int resultCode, boolean billing) {
        // 404 is read as "no default address", not as an error.
        if (resultCode == 404) {
            noAddresses();
            return;
        }
        if (resultCode != 200) {
            addressFailureResponse(messageOf(result));
            return;
        }
        JSONObject addressJson = null;
        try {
            Object json = new JSONTokener(result).nextValue();
            // Only an object with an "id" counts as an address. Example: "[]" or "false" with code
            // 200 also calls noAddresses().
            if (json instanceof JSONObject && ((JSONObject) json).has("id")) {
                addressJson = (JSONObject) json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (addressJson == null) {
            noAddresses();
            return;
        }
        // The address is mapped from the checked object rather than from the raw body.
        CustomerAddress address = MyApplication.getGsonInstance().fromJson(addressJson.toString(), CustomerAddress.class);
        if (billing) {
            if (mContext instanceof WalletActivity) {
                ((WalletActivity) mContext).initialBillingAddressSuccess(address);
            } else if (mContext instanceof MyCartActivity) {
                ((MyCartActivity) mContext).initialBillingAddressSuccess(address);
            }
        } else {
            if (mContext instanceof WalletActivity) {
                ((WalletActivity) mContext).initialShippingAddressSuccess(address);
            } else if (mContext instanceof MyCartActivity) {
                ((MyCartActivity) mContext).initialAddressSuccess(address, addressJson.optInt("id"));
            }
        }
    }

    private void noAddresses() {
        if (mContext instanceof WalletActivity) {
            ((WalletActivity) mContext).noAddresses();
        } else if (mContext instanceof MyCartActivity) {
            ((MyCartActivity) mContext).noAddresses();
        }
    }

    private void addressFailureResponse(String message) {
        if (mContext instanceof WalletActivity) {
            ((WalletActivity) mContext).failureResponse(message);
        } else if (mContext instanceof MyCartActivity) {
            ((MyCartActivity) mContext).failureResponse(message);
        }
    }

    // ------------------------------------------------------------------ reviews

    /**
     * Loads the ratings a review asks for: [{rating_id, rating_code}].
     */
    public void getReviewAttributes() {
        MyApplication.NetworkCallHeader(true, AppConstants.mReviewRatings, reviewAttributeResponse);
    }

    VolleyCallback reviewAttributeResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    // A TypeToken is needed to map into a generic List. A body of "null" gives
                    // null, which is replaced by an empty list.
                    List<ReviewsAttributeModel> attributes = MyApplication.getGsonInstance().fromJson(result,
                            new TypeToken<List<ReviewsAttributeModel>>() {
                            }.getType());
                    ((ReviewSubmit) mContext).reviewAttributeSuccess(attributes == null ? new ArrayList<ReviewsAttributeModel>() : attributes);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ReviewSubmit) mContext).reviewAttributeFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((ReviewSubmit) mContext).reviewAttributeFailure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((ReviewSubmit) mContext).reviewAttributeFailure(error);
        }
    };

    /**
     * Posts a review {productId, nickname, title, detail, ratingData[], storeId}; the answer is
     * {status, message}.
     */
    public void submitProductReviews(JSONObject reviewJson) {
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mSubmitReview, reviewJson.toString(), submitReviewResponse);
    }

    VolleyCallback submitReviewResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    JSONObject jsonObject = firstObject(result);
                    // A 200 answer with status false, or no status, still reports its message as a
                    // failure.
                    if (jsonObject.optBoolean("status")) {
                        ((ReviewSubmit) mContext).success(jsonObject.optString("message"));
                    } else {
                        ((ReviewSubmit) mContext).failure(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ReviewSubmit) mContext).failure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((ReviewSubmit) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((ReviewSubmit) mContext).failure(error);
        }
    };

    // ------------------------------------------------------------------ reward rules

    /**
     * Loads the reward earning rules: a JSON array of texts.
     */
    public void getEarningRules() {
        MyApplication.NetworkCallHeader(true, AppConstants.mEarningRules, earningRulesResponse);
    }

    /**
     * Loads the reward spending rules: a JSON array of texts.
     */
    public void getSpendingRules() {
        MyApplication.NetworkCallHeader(true, AppConstants.mSpendingRules, spendingRulesResponse);
    }

    VolleyCallback earningRulesResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // rulesOf has already told the screen about any failure when it returns null, so this
            // only handles the success case.
            List<String> rules = rulesOf(result, resultCode);
            if (rules != null) {
                ((MyPointsActivity) mContext).earningRulesSuccess(rules);
            }
        }

        @Override
        public void Failure(String error) {
            ((MyPointsActivity) mContext).failure(error);
        }
    };

    VolleyCallback spendingRulesResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            List<String> rules = rulesOf(result, resultCode);
            if (rules != null) {
                ((MyPointsActivity) mContext).spendingRulesSuccess(rules);
            }
        }

        @Override
        public void Failure(String error) {
            ((MyPointsActivity) mContext).failure(error);
        }
    };

    /**
     * @return the rule texts, or null after reporting the failure to the screen.
     */
    private List<String> rulesOf(String result, int resultCode) {
        if (resultCode != 200) {
            ((MyPointsActivity) mContext).failure(messageOf(result));
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            List<String> rules = new ArrayList<>();
            // Elements are taken in array order, which is the order the screen lists them.
            for (int i = 0; i < jsonArray.length(); i++) {
                rules.add(jsonArray.getString(i));
            }
            return rules;
        } catch (JSONException e) {
            e.printStackTrace();
            ((MyPointsActivity) mContext).failure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
            return null;
        }
    }

    // ------------------------------------------------------------------ referrals

    /**
     * Loads the customer's own referral code (a JSON string).
     */
    public void getReferralcode() {
        MyApplication.NetworkCallHeader(true, AppConstants.mReferralCode, referralCodeResponse);
    }

    /**
     * Loads the people the customer referred: [{name, email, status, created_at}].
     */
    public void getReferalList() {
        MyApplication.NetworkCallHeader(true, AppConstants.mReferralList, referralListResponse);
    }

    VolleyCallback referralCodeResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // The code arrives as a JSON string, so it is unquoted before display.
            if (resultCode == 200) {
                ((MyReferralsActivity) mContext).referralSucces(unquote(result));
            } else {
                ((MyReferralsActivity) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((MyReferralsActivity) mContext).failure(error);
        }
    };

    VolleyCallback referralListResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    List<MyReferralList> referrals = MyApplication.getGsonInstance().fromJson(result,
                            new TypeToken<List<MyReferralList>>() {
                            }.getType());
                    ((MyReferralsActivity) mContext).referralListSuccess(referrals == null ? new ArrayList<MyReferralList>() : referrals);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MyReferralsActivity) mContext).failure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((MyReferralsActivity) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((MyReferralsActivity) mContext).failure(error);
        }
    };

    // ------------------------------------------------------------------ wallet

    /**
     * Loads the wallet balance (a JSON number).
     */
    public void getWalletBalance() {
        MyApplication.NetworkCallHeader(true, AppConstants.mWalletBalance, walletBalanceResponse);
    }

    /**
     * Loads one page (5 rows, page from 1) of wallet transactions: {items, total_count}.
     */
    public void getWalletHistory(int page) {
        // Pages count from 1 with five rows each. Example: page 3 asks for rows 11 to 15.
        String url = AppConstants.mWalletHistory + "?pageSize=5&currentPage=" + page;
        MyApplication.NetworkCallHeader(true, url, walletHistoryResponse);
    }

    VolleyCallback walletBalanceResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                // The balance may arrive quoted or bare. Example: "\"12.5\"" and 12.5 both give
                // 12.5, while a non-numeric body reports the generic error.
                try {
                    ((WalletActivity) mContext).walletSuccess(Double.parseDouble(unquote(result)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ((WalletActivity) mContext).failureResponse(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((WalletActivity) mContext).failureResponse(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((WalletActivity) mContext).failureResponse(error);
        }
    };

    VolleyCallback walletHistoryResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    // The history page is sent to its own failure method, separate from the
                    // balance's failureResponse.
                    WalletHistory history = MyApplication.getGsonInstance().fromJson(result, WalletHistory.class);
                    ((WalletActivity) mContext).walletHistorySuccess(history);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((WalletActivity) mContext).walletHistoryfailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((WalletActivity) mContext).walletHistoryfailure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((WalletActivity) mContext).walletHistoryfailure(error);
        }
    };

    // ------------------------------------------------------------------ contact us

    /**
     * Sends the contact form {name, telephone, email, comment}; the answer is the store's reply
     * text.
     */
    public void contactUsCall(ContactUsModel contactUsModel) {
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("name", contactUsModel.getName());
            httpClientParams.put("telephone", contactUsModel.getPhoneNumber());
            httpClientParams.put("email", contactUsModel.getEmail());
            httpClientParams.put("comment", contactUsModel.getComments());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mContactUs, httpClientParams.toString(), contactUsResponse);
    }

    VolleyCallback contactUsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            // Both branches use messageOf, so a JSON string reply shows unquoted, an object shows
            // its "message", and plain text shows as it is.
            if (resultCode == 200) {
                ((ContactUsActivity) mContext).successResponse(messageOf(result));
            } else {
                ((ContactUsActivity) mContext).failureResponse(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((ContactUsActivity) mContext).failureResponse(error);
        }
    };

    // ------------------------------------------------------------------ seller categories

    /**
     * Loads a seller's category tree (a root category {id, children_data[]}).
     */
    public void getSellerCategories(String sellerId) {
        // The seller id is appended as a path segment.
        MyApplication.NetworkCallHeader(true, AppConstants.mSellerCategories + "/" + sellerId, sellerCategoriesResponse);
    }

    VolleyCallback sellerCategoriesResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                // A body that cannot be read as an object still calls categorySuccess, with "", so
                // the screen must handle an empty string.
                try {
                    ((SingleSellerCategoriesActivity) mContext).categorySuccess(firstObject(result).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((SingleSellerCategoriesActivity) mContext).categorySuccess("");
                }
            } else {
                ((SingleSellerCategoriesActivity) mContext).categoryFailure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((SingleSellerCategoriesActivity) mContext).categoryFailure(error);
        }
    };

    // ------------------------------------------------------------------ store pickup

    /**
     * Asks whether store pickup is offered: {is_delivery_pickup_enabled, is_pickup_enabled,
     * stores[]}.
     */
    public void checkPickupOption() {
        MyApplication.NetworkCallHeader(true, AppConstants.mPickupOptions, pickupOptionResponse);
    }

    VolleyCallback pickupOptionResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    // Missing flags read as false, and missing stores are sent as "[]".
                    JSONObject jsonObject = firstObject(result);
                    JSONArray stores = jsonObject.optJSONArray("stores");
                    ((MyCartActivity) mContext).checkPickupOptionSuccess(jsonObject.optBoolean("is_delivery_pickup_enabled"),
                            jsonObject.optBoolean("is_pickup_enabled"), stores == null ? "[]" : stores.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MyCartActivity) mContext).checkPickupOptionFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((MyCartActivity) mContext).checkPickupOptionFailure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((MyCartActivity) mContext).checkPickupOptionFailure(error);
        }
    };

    // ------------------------------------------------------------------ notifications

    /**
     * Loads the customer's notifications: [{id, title, message, created_at, ...}].
     */
    public void getNotificationList() {
        MyApplication.NetworkCallHeader(true, AppConstants.mNotificationList, notificationListResponse);
    }

    /**
     * Marks the customer's notifications as read. Only a transport failure is reported (the
     * screen then sends it again).
     */
    public void changeNotificationStatus(String customerId) {
        JSONObject httpClientParams = new JSONObject();
        try {
            httpClientParams.put("customerId", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCall(Request.Method.PUT, AppConstants.mNotificationStatus, httpClientParams.toString(), notificationStatusResponse);
    }

    VolleyCallback notificationListResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
            if (resultCode == 200) {
                try {
                    // A body of "null" gives an empty list instead of a failure.
                    List<NotificationListModel> notifications = MyApplication.getGsonInstance().fromJson(result,
                            new TypeToken<List<NotificationListModel>>() {
                            }.getType());
                    ((NotificationList) mContext).success(notifications == null ? new ArrayList<NotificationListModel>() : notifications);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((NotificationList) mContext).failure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            } else {
                ((NotificationList) mContext).failure(messageOf(result));
            }
        }

        @Override
        public void Failure(String error) {
            ((NotificationList) mContext).failure(error);
        }
    };

    /**
     * Any HTTP answer, including a non-200 one, is ignored; only a transport failure calls
     * statusFailure().
     */
    VolleyCallback notificationStatusResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int resultCode) {
        }

        @Override
        public void Failure(String error) {
            ((NotificationList) mContext).statusFailure();
        }
    };
}
