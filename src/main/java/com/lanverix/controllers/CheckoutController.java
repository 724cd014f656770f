/*
 * Sends the app's checkout, address, wallet, payment and delivery-slot requests, and routes each
 * reply back to whichever screen built the controller. Each public method reads its arguments and
 * values stored in SharedPreference, builds a JSON body or URL, and passes it to a MyApplication
 * network helper together with one of the VolleyCallback fields declared here. The stored values
 * include the customer token, the cart id, shipping fields with an s prefix, billing fields with a
 * b prefix, and feature flags. Each callback parses the reply and then tests or casts mContext to
 * a specific activity, so the Context given to the constructor decides who receives results. A
 * customer_token other than "empty" selects customer endpoints; otherwise a guest URL is built
 * from the stored cart_id.
 */
package com.lanverix.controllers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.lanverix.R;
import com.lanverix.model.AddressDetails;
import com.lanverix.model.AreaModel;
import com.lanverix.model.BankListModel;
import com.lanverix.model.CountryModel;
import com.lanverix.model.DeliverySlotModel;
import com.lanverix.model.DeliveryTimeModel;
import com.lanverix.model.RegionModel;
import com.lanverix.model.SearchLocationModel;
import com.lanverix.model.customerModel.CustomerAddress;
import com.lanverix.model.paymentMethod.PaymentInfo;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.AddWalletActivity;
import com.lanverix.view.AddaddressActivity;
import com.lanverix.view.BusinessProfileEditActivity;
import com.lanverix.view.ChangeAddress;
import com.lanverix.view.CheckoutActivity;
import com.lanverix.view.EditprofileActivity;
import com.lanverix.view.FeedBackActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.OrderconfirmActivity;
import com.lanverix.view.SearchLocationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides the Context and customer id captured in the constructor, every field is a reply handler.
 * Each request therefore reads the current preference values at the moment it is built, not values
 * cached when the controller was made. The same handler object is reused when a request is sent
 * again.
 */
public class CheckoutController {

    /**
     * Serves as the source of preferences, string resources and localized text, and also as the
     * reply target. Callbacks test or cast it to one activity type, so the activity that should
     * see results must create the controller. Callbacks that cast without an instanceof test
     * expect one specific screen.
     */
    private Context mContext;
    /**
     * Read once from the stored customerid when the controller is built. It is later sent as
     * customer_id with new address-book entries and as the customerId parameter of the Stripe
     * intent URL, so a change to the stored value after construction is not seen by this instance.
     */
    private String mCustomerId;

    public CheckoutController(Context ctx){
        this.mContext = ctx;
        this.mCustomerId = SharedPreference.getInstance().getString(mContext,"customerid");
    }

    /**
     * Handles the reply to getCountries. It builds CountryModel objects with their nested regions
     * and areas, puts a prompt entry first, and gives the list to whichever of four profile or
     * address screens is the Context.
     */
    VolleyCallback countriesResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            // Only status 200 is parsed as a country array. Any other status reaching Success is
            // read as a JSON object whose message field is shown to the screen.
            if (status_code == 200) {
                List<CountryModel> countryModelList = new ArrayList<>();
                List<CountryModel> countryModelAllList = new ArrayList<>();
                try
                {
                    // A body that is not a JSON array throws at once. The catch below then leaves
                    // both lists empty, and the screen still receives the empty list.
                    JSONArray response = new JSONArray(result);
                    for (int countryIndex = 0; countryIndex < response.length(); countryIndex++) {
                        JSONObject countryObject=response.getJSONObject(countryIndex);
                        // A country whose full_name_locale is null or absent is dropped entirely,
                        // together with its regions. Every other country needs id, both
                        // abbreviations and the English name, or getString throws and parsing
                        // stops at that point.
                        if(!countryObject.isNull("full_name_locale")) {
                            CountryModel countryModel = new CountryModel();
                            countryModel.setId(countryObject.getString("id"));
                            countryModel.setTwoLetterAbbreviation(countryObject.getString("two_letter_abbreviation"));
                            countryModel.setThreeLetterAbbreviation(countryObject.getString("three_letter_abbreviation"));
                            countryModel.setFullNameLocale(countryObject.getString("full_name_locale"));
                            countryModel.setFullNameEnglish(countryObject.getString("full_name_english"));

                            List<RegionModel> regionModelList = new ArrayList<>();
                            // availableRegions is assigned only when the key is present, so a
                            // country without it keeps whatever the model holds by default. Every
                            // region, by contrast, always gets an area list, which may be empty.
                            if (countryObject.has("available_regions")) {
                                JSONArray regionArray = countryObject.getJSONArray("available_regions");
                                for (int regionIndex = 0; regionIndex < regionArray.length(); regionIndex++) {
                                    JSONObject regionObject = regionArray.getJSONObject(regionIndex);
                                    RegionModel regionModel = new RegionModel();
                                    regionModel.setName(regionObject.getString("name"));
                                    regionModel.setCode(regionObject.getString("code"));
                                    regionModel.setId(regionObject.getString("id"));

                                    List<AreaModel> areaModelList = new ArrayList<>();
                                    // Areas sit two levels down, under extension_attributes and
                                    // then region_areas. A region missing either level gets an
                                    // empty area list rather than no list, so screens can iterate
                                    // it without a null check on that path.
                                    if (regionObject.has("extension_attributes")) {
                                        JSONObject extensionObject = regionObject.getJSONObject("extension_attributes");
                                        if (extensionObject.has("region_areas")) {
                                            JSONArray regionAreaArray = extensionObject.getJSONArray("region_areas");
                                            for (int areaIndex = 0; areaIndex < regionAreaArray.length(); areaIndex++) {
                                                JSONObject areaObject = regionAreaArray.getJSONObject(areaIndex);
                                                AreaModel areaModel = new AreaModel();
                                                areaModel.setArea_id(areaObject.getString("area_id"));
                                                areaModel.setArea_name(areaObject.getString("area_name"));
                                                areaModel.setRegion_code(areaObject.getString("region_code"));

                                                areaModelList.add(areaModel);
                                            }
                                        }
                                    }
                                    regionModel.setAreaList(areaModelList);
                                    regionModelList.add(regionModel);
                                }
                                countryModel.availableRegions = regionModelList;
                            }
                            countryModelList.add(countryModel);
                        }
                    }

                    // A prompt entry with the localized set-country text and a blank id is placed
                    // at index 0, and the real countries follow from index 1. Example: a reply of
                    // 3 countries where one lacks full_name_locale gives a list of 3, the prompt
                    // plus 2 countries.
                    CountryModel countryModel = new CountryModel();
                    countryModel.setFullNameLocale(AppConstants.getTextString(mContext,AppConstants.setCountryText));
                    countryModel.setId("");
                    countryModelAllList.add(countryModel);
                    countryModelAllList.addAll(countryModelList);

                } catch (JSONException e) {
                    // A parse error here is only printed. Because the prompt is added only after
                    // the loop, an error inside the loop leaves countryModelAllList empty, and
                    // that empty list is still handed to the screen below.
                    e.printStackTrace();
                }

                // Dispatch goes to the first matching activity type. A Context of any other type
                // gets no callback, and the parsed list is discarded.
                if (mContext instanceof AddaddressActivity)
                {
                    ((AddaddressActivity) mContext).countrySuccess(countryModelAllList);
                }
                else if (mContext instanceof AccountActivity)
                {
                    ((AccountActivity) mContext).countrySuccess(countryModelAllList);
                }
                else if (mContext instanceof EditprofileActivity)
                {
                    ((EditprofileActivity) mContext).countrySuccess(countryModelAllList);
                }
                else if (mContext instanceof BusinessProfileEditActivity)
                {
                    ((BusinessProfileEditActivity) mContext).countrySuccess(countryModelAllList);
                }

            } else {
                try {

                    // An error body that is not JSON, or that lacks message, throws here and is
                    // only printed, so no screen is told about the failure.
                    JSONObject errorResponse = new JSONObject(result);

                    // AccountActivity is routed to its generic failureResponse here, while the
                    // three other screens receive countryFailure with the server message.
                    if (mContext instanceof AddaddressActivity)
                    {
                        ((AddaddressActivity) mContext).countryFailure(errorResponse.getString("message"));
                    }
                    else if (mContext instanceof AccountActivity)
                    {
                        ((AccountActivity) mContext).failureResponse(errorResponse.getString("message"));
                    }
                    else if (mContext instanceof EditprofileActivity)
                    {
                        ((EditprofileActivity) mContext).countryFailure(errorResponse.getString("message"));
                    }
                    else if (mContext instanceof BusinessProfileEditActivity)
                    {
                        ((BusinessProfileEditActivity) mContext).countryFailure(errorResponse.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String data) {
            // Transport failures pass the raw data string through unchanged. AddaddressActivity
            // and AccountActivity receive failureResponse, and BusinessProfileEditActivity
            // receives countryFailure.
            if (mContext instanceof AddaddressActivity)
            {
                ((AddaddressActivity) mContext).failureResponse(data);
            }
            else if (mContext instanceof AccountActivity)
            {
                ((AccountActivity) mContext).failureResponse(data);
            }
            else if (mContext instanceof BusinessProfileEditActivity)
            {
                ((BusinessProfileEditActivity) mContext).countryFailure(data);
            }
        }
    };

    public void getCountries(){
        // When is_area_address is set, the locale-specific country endpoint is used with the
        // configured store_locale appended as a path segment, since area data comes with that
        // reply. Otherwise the plain country endpoint is used. Either way countriesResponse parses
        // the reply.
        MyApplication.NetworkCallHeader(true, SharedPreference.getInstance().getBoolean(mContext, "is_area_address")?AppConstants.mGetLocaleCountries+"/"+(SharedPreference.getInstance().getConfigString("store_locale")):AppConstants.mGetCountries,countriesResponse);
    }

    /**
     * Posts one AddressDetails as the cart's billing address with useForShipping true, so the same
     * address also serves as shipping. billingAddrsResponse stores the returned id and tells the
     * screen.
     */
    public void addressCall(AddressDetails addressDetails){
        String url;

        // A stored token other than "empty" means a logged-in customer, who posts to the customer
        // billing endpoint. A guest's URL puts the stored cart_id between the cart path and the
        // billing suffix. Example: cart_id abc gives the cart base, then /abc, then the billing
        // suffix.
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerBillingAddrs;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mBillingAddrs;

        JSONObject billingObj = new JSONObject();
        JSONObject addressObj = new JSONObject();
        JSONArray streetArray = new JSONArray();
        try {
            // street goes out as a one-element array that holds the whole street line as typed.
            streetArray.put(addressDetails.getmStreet());
            addressObj.put("region", addressDetails.getmRegionName());
            addressObj.put("region_id", addressDetails.getmRegionId());
            addressObj.put("region_code", addressDetails.getmRegionCode());
            addressObj.put("country_id", addressDetails.getmCountryId());
            addressObj.put("street", streetArray);
            addressObj.put("telephone", addressDetails.getmMobileNumber());
            addressObj.put("postcode", addressDetails.getmPinCode());
            addressObj.put("city", addressDetails.getmCity());
            addressObj.put("firstname", addressDetails.getmFname());

            addressObj.put("lastname", addressDetails.getmLname());

            // From the cart and change-address screens both flags are 0, so the address is not
            // saved to the address book and is not marked as matching billing. Every other caller
            // sends 1 for both.
            if (mContext instanceof MyCartActivity || mContext instanceof ChangeAddress) {
                addressObj.put("same_as_billing", 0);
                addressObj.put("save_in_address_book", 0);
            }
            else
            {
                addressObj.put("same_as_billing", 1);
                addressObj.put("save_in_address_book", 1);
            }


            billingObj.put("address", addressObj);
            billingObj.put("useForShipping", true);

        } catch (JSONException e) {
            // A JSONException is only printed. The request below is still sent with whatever
            // fields had been put before the failure.
            e.printStackTrace();
        }

        MyApplication.StringNetworkCall(Request.Method.POST, url, billingObj.toString(), billingAddrsResponse);
    }

    /**
     * Shared reply handler for addressCall and defaultShippingAddress. It notifies
     * AddaddressActivity, MyCartActivity or ChangeAddress, whichever is the Context, and no other
     * screen.
     */
    VolleyCallback billingAddrsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {

                // A 200 body is a JSON string that holds the new address id; every double quote is
                // removed to get the bare id. Example: a body of "42", quotes included, becomes
                // 42.
                String billingAddrsId = result.replace("\"", "");
                // billing_Id is written only while the stored value is still "empty". Later
                // successful calls leave the first id in place rather than replacing it.
                if (SharedPreference.getInstance().getString(mContext, "billing_Id").equals("empty"))
                    SharedPreference.getInstance().saveString(mContext, "billing_Id", billingAddrsId);

                if (mContext instanceof AddaddressActivity)
                    ((AddaddressActivity) mContext).successResponse();
                else if (mContext instanceof MyCartActivity)
                    ((MyCartActivity) mContext).successResponse();
                else if (mContext instanceof ChangeAddress)
                    ((ChangeAddress) mContext).successResponse();
            } else {
                // Non-200 replies are read as a JSON object with a message. If the body does not
                // parse, or lacks message, the exception is printed and no screen is called.
                try {

                    JSONObject errorResponse = new JSONObject(result);
                    if (mContext instanceof AddaddressActivity)
                        ((AddaddressActivity) mContext).failureResponse(errorResponse.getString("message"));
                    else if (mContext instanceof MyCartActivity)
                        ((MyCartActivity) mContext).failureResponse(errorResponse.getString("message"));
                    else if (mContext instanceof ChangeAddress)
                        ((ChangeAddress) mContext).failureResponse(errorResponse.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String data) {

            // Transport failures pass the raw data text to failureResponse on whichever of the
            // three screens is the Context.
            if (mContext instanceof AddaddressActivity)
                ((AddaddressActivity) mContext).failureResponse(data);
            else if(mContext instanceof MyCartActivity)
                ((MyCartActivity) mContext).failureResponse(data);
            else if(mContext instanceof ChangeAddress)
                ((ChangeAddress) mContext).failureResponse(data);
        }
    };

    /**
     * Turns a place autocomplete reply into SearchLocationModel rows for SearchLocationActivity.
     * status_code is not checked; only the body decides between success and failure.
     */
    VolleyCallback locationResponse = new VolleyCallback() {

        @Override
        public void Success(String result, int status_code) {
            // Any exception while parsing ends in locationFailure with the whoops text constant.
            // That includes a body that is not JSON, a missing predictions array, or a prediction
            // without place_id or structured_formatting.
            try {

                JSONObject mainObject = new JSONObject(result);
                JSONArray predictions = mainObject.getJSONArray("predictions");
                List<SearchLocationModel> searchLocationList = new ArrayList<>();

                for (int i = 0; i < predictions.length(); i++) {
                    JSONObject predictionsObject = predictions.getJSONObject(i);
                    SearchLocationModel object = new SearchLocationModel();
                    object.setmPlaceId(predictionsObject.getString("place_id"));
                    // main_text becomes the name, or a blank name when it is absent.
                    object.setmName(predictionsObject.getJSONObject("structured_formatting").has("main_text")?predictionsObject.getJSONObject("structured_formatting").getString("main_text"):"");
                    // secondary_text becomes the address. When it is missing, main_text is used
                    // for the address as well, and if both are missing getString throws, so the
                    // whole list is abandoned and locationFailure is called.
                    object.setmAddress(predictionsObject.getJSONObject("structured_formatting").has("secondary_text")?predictionsObject.getJSONObject("structured_formatting").getString("secondary_text"):predictionsObject.getJSONObject("structured_formatting").getString("main_text"));
                    searchLocationList.add(object);
                }

                ((SearchLocationActivity) mContext).locationSuccess(searchLocationList);


            } catch (Exception e) {
                e.printStackTrace();
                ((SearchLocationActivity) mContext).locationFailure(AppConstants.whoopsText);

            }
        }

        @Override
        public void Failure(String data) {
            ((SearchLocationActivity) mContext).locationFailure(data);
        }
    };


    /**
     * Builds a GET URL from the maps base URL and the API key stored in string resources, with the
     * typed text as the input parameter, and sends it through networkAdminCall. locationResponse
     * handles the reply.
     */
    public void fetchLocationData(String input) {

        String mUrl = mContext.getString(R.string.google_maps_url) + "maps/api/place/autocomplete/json?input=" + input + "&key=" + mContext.getString(R.string.google_map_api_key);
        MyApplication.networkAdminCall(Request.Method.GET, mUrl, locationResponse);


    }

    /**
     * Reads a place details reply. result.geometry.location supplies lat and lng, and
     * result.formatted_address supplies the text. A reply without a result object, or with any
     * nested field missing, goes to locationFailure.
     */
    VolleyCallback latlngResponse = new VolleyCallback() {

        @Override
        public void Success(String result, int status_code) {

            try {

                JSONObject mainObject = new JSONObject(result);
                if (mainObject.has("result")) {
                    JSONObject resultObject = mainObject.getJSONObject("result");
                    double lat;
                    double lng;
                    String mAddress;

                    JSONObject geometryObj = resultObject.getJSONObject("geometry");
                    JSONObject locationObj = geometryObj.getJSONObject("location");
                    lat = locationObj.getDouble("lat");
                    lng = locationObj.getDouble("lng");

                    mAddress = resultObject.getString("formatted_address");


                    ((SearchLocationActivity) mContext).latlngSuccess(lat, lng, mAddress);

                } else {
                    ((SearchLocationActivity) mContext).locationFailure(AppConstants.whoopsText);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ((SearchLocationActivity) mContext).locationFailure(AppConstants.whoopsText);
            }
        }

        @Override
        public void Failure(String data) {
            ((SearchLocationActivity) mContext).locationFailure(data);
        }
    };

    /**
     * Requests details for a place id taken from an autocomplete row, so the screen can resolve a
     * chosen suggestion to coordinates and a formatted address.
     */
    public void fetchLatAndLng(String PlaceId) {
        String mUrl = mContext.getString(R.string.google_maps_url) + "maps/api/place/details/json?placeid=" + PlaceId + "&key=" + mContext.getString(R.string.google_map_api_key);
        MyApplication.networkAdminCall(Request.Method.GET, mUrl, latlngResponse);
    }

    /**
     * Reply handler for newCartIdAddressCall and tied to MainActivity. A non-200 status reaching
     * Success produces no callback at all; only a transport failure reports cartIdAddressFailure.
     */
    VolleyCallback idResponse = new VolleyCallback() {

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                ((MainActivity) mContext).cartIdAddressSuccess();
            }
        }

        @Override
        public void Failure(String data) {
            ((MainActivity) mContext).cartIdAddressFailure();
        }
    };

    /**
     * Posts an empty address with the given cart id to the customer billing endpoint.
     */
    public void newCartIdAddressCall(String cartId) {
        String url;

        url = AppConstants.mCustomerBillingAddrs;

        JSONObject billingObj = new JSONObject();
        JSONObject addressObj = new JSONObject();
        try {
            billingObj.put("address", addressObj);
            // cartId goes beside the address object, not inside it.
            billingObj.put("cartId", cartId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApplication.StringNetworkCall(Request.Method.POST, url, billingObj.toString(), idResponse);
    }

    /**
     * Sends a saved CustomerAddress to the customer billing endpoint with useForShipping true.
     * There is no guest branch, and billingAddrsResponse handles the reply as it does for
     * addressCall.
     */
    public void defaultShippingAddress(CustomerAddress shippingAddress) {
        String url;

            // The URL here is the customer billing endpoint on every call, whatever the stored
            // token.
            url = AppConstants.mCustomerBillingAddrs;

        JSONObject billingObj = new JSONObject();
        JSONObject addressObj = new JSONObject();
        JSONArray streetArray = new JSONArray();
        try {
            // Only the first street line is sent. getStreet() must hold at least one entry, and
            // getRegion() must be non-null; otherwise the exception is not a JSONException and
            // escapes this method.
            streetArray.put(shippingAddress.getStreet().get(0));
            addressObj.put("region", shippingAddress.getRegion().getRegion());
            addressObj.put("region_id", shippingAddress.getRegionId());
            addressObj.put("region_code", shippingAddress.getRegion().getRegionCode());
            addressObj.put("country_id", shippingAddress.getCountryId());
            addressObj.put("street", streetArray);
            addressObj.put("telephone", shippingAddress.getTelephone());
            addressObj.put("postcode", shippingAddress.getPostcode());
            addressObj.put("city", shippingAddress.getCity());

            addressObj.put("firstname", shippingAddress.getFirstname());
            addressObj.put("lastname", shippingAddress.getLastname());
            // The email is the stored username, not a field of the address.
            addressObj.put("email", SharedPreference.getInstance().getString(mContext, "username"));

            billingObj.put("address", addressObj);
            billingObj.put("useForShipping", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.StringNetworkCall(Request.Method.POST, url, billingObj.toString(), billingAddrsResponse);
    }

    /**
     * Tells the wallet endpoint whether to apply wallet balance, with iswallet set to the given
     * flag. The caller supplies the callback, so reply handling lives with the caller.
     */
    public void AddDeductWalletAmount(VolleyCallback callback, boolean data) {
        String url = AppConstants.mAddDeductWallet;
        try {
            JSONObject mJsonObj = new JSONObject();
            mJsonObj.put("iswallet", data);

            MyApplication.JsonArrayNetworkCall(false, url, mJsonObj, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the shipping methods available to the cart. For a customer, the body is an address
     * rebuilt from the s-prefixed shipping keys in preferences. For a guest, the cart-scoped URL
     * is used and the request object is sent empty.
     */
    public void getShippingMethods(VolleyCallback callback) {
        String url;
        JSONObject requestObject = new JSONObject();
        JSONObject addressObject = new JSONObject();
        JSONArray streetArray = new JSONArray();
        JSONArray custom_attributesArray = new JSONArray();
        JSONObject custom_attributesObj = new JSONObject();
        JSONObject extension_attributesObj = new JSONObject();

        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty")) {
            url = AppConstants.mCustomerEstimationShippingMethods;
            try {
                // Every address field comes from preferences, so the shipping address must have
                // been saved under these keys before this call; unset keys are sent as whatever
                // getString returns for them.
                streetArray.put(SharedPreference.getInstance().getString(mContext,"sStreet"));
                addressObject.put("region", SharedPreference.getInstance().getString(mContext,"sRegion"));
                addressObject.put("region_id", SharedPreference.getInstance().getString(mContext,"sRegionId"));
                addressObject.put("region_code", SharedPreference.getInstance().getString(mContext,"sRegionCode"));
                addressObject.put("country_id", SharedPreference.getInstance().getString(mContext,"sCountryId"));
                addressObject.put("street", streetArray);
                addressObject.put("telephone", SharedPreference.getInstance().getString(mContext,"sTelephone"));
                addressObject.put("postcode", SharedPreference.getInstance().getString(mContext,"sPostCode"));
                addressObject.put("city", SharedPreference.getInstance().getString(mContext,"sCity"));

                addressObject.put("firstname", SharedPreference.getInstance().getString(mContext,"sFirstName"));

                addressObject.put("lastname", SharedPreference.getInstance().getString(mContext,"sLastName"));

                // The email is left out when the user logged in by mobile number.
                if (!SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number"))
                {
                    addressObject.put("email", SharedPreference.getInstance().getString(mContext,"sEmail"));
                }

                // With area addresses, the area id travels as an area_id custom attribute and the
                // store locale in extension_attributes. The custom attribute is only collected
                // here and is attached after the marketplace step below.
                if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address")) {

                    custom_attributesObj.put("attribute_code", "area_id");
                    custom_attributesObj.put("value", SharedPreference.getInstance().getString(mContext,"sAreaId"));
                    custom_attributesArray.put(custom_attributesObj);


                    extension_attributesObj.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                    addressObject.put("extension_attributes", extension_attributesObj);
                }
                // Marketplace stores add three more custom attributes in this fixed order,
                // latitude, longitude and addresscategory, each value chosen by loop index from
                // its s-prefixed key. Example: with both flags on, custom_attributes holds four
                // entries, area_id first and addresscategory last.
                String[] customAttributes = new String[]{"latitude", "longitude", "addresscategory"};
                if (SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_list"))
                {
                    for (int i = 0; i < customAttributes.length; i++)
                    {
                        JSONObject otherAddressObject = new JSONObject();
                        otherAddressObject.put("attribute_code", customAttributes[i]);
                        if (i == 0) {
                            otherAddressObject.put("value", SharedPreference.getInstance().getString(mContext,"sLatitude"));
                        } else if (i == 1) {
                            otherAddressObject.put("value", SharedPreference.getInstance().getString(mContext,"sLongitude"));
                        } else if (i == 2) {
                            otherAddressObject.put("value", SharedPreference.getInstance().getString(mContext,"sAddressType"));
                        }

                        custom_attributesArray.put(otherAddressObject);
                    }
                }
                // custom_attributes is attached only when at least one flag added an entry, so a
                // plain address carries no such key.
                if (custom_attributesArray.length() > 0)
                    addressObject.put("custom_attributes", custom_attributesArray);

                requestObject.put("address", addressObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mShippingMethods;
        }

        // The guest branch reaches this line with an empty requestObject; the cart id in the URL
        // identifies the cart instead.
        MyApplication.JsonArrayNetworkCall(false,url,requestObject,callback);

    }

    /**
     * Saves shipping and billing addresses plus the chosen method and carrier on the cart, and
     * passes the reply to the caller's callback. Both addresses come from preferences, s-prefixed
     * for shipping and b-prefixed for billing, with the email, area and marketplace rules of
     * getShippingMethods applied to each side separately.
     */
    public void getShippingInfo(String ShippingMethod,String carriercode, VolleyCallback callback) {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerShippingInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mShippingInfo;

        JSONObject mainObject = new JSONObject();
        JSONObject addresInfoObject = new JSONObject();
        JSONObject shippingObject = new JSONObject();
        JSONObject billingObject = new JSONObject();
        JSONObject custom_attributes = new JSONObject();
        JSONObject billingAddrCustomAttributesobj = new JSONObject();
        JSONObject billingExtensionAttributes = new JSONObject();
        JSONArray custom_attributesArray = new JSONArray();
        JSONArray billingAddrCustomAttributesarray = new JSONArray();
        JSONObject extension_attributes = new JSONObject();
        JSONArray streetArray = new JSONArray();
        JSONArray billingStreetArray = new JSONArray();

        try {

            streetArray.put(SharedPreference.getInstance().getString(mContext,"sStreet"));
            billingStreetArray.put(SharedPreference.getInstance().getString(mContext, "bStreet"));
            shippingObject.put("region", SharedPreference.getInstance().getString(mContext,"sRegion"));
            shippingObject.put("region_id", SharedPreference.getInstance().getString(mContext,"sRegionId"));
            shippingObject.put("region_code", SharedPreference.getInstance().getString(mContext,"sRegionCode"));
            shippingObject.put("country_id", SharedPreference.getInstance().getString(mContext,"sCountryId"));
            shippingObject.put("street", streetArray);
            shippingObject.put("telephone", SharedPreference.getInstance().getString(mContext,"sTelephone"));
            shippingObject.put("postcode", SharedPreference.getInstance().getString(mContext,"sPostCode"));
            shippingObject.put("city", SharedPreference.getInstance().getString(mContext,"sCity"));

            shippingObject.put("firstname", SharedPreference.getInstance().getString(mContext,"sFirstName"));

            shippingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"sLastName"));
            if (!SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number"))
            {
                shippingObject.put("email", SharedPreference.getInstance().getString(mContext,"sEmail"));
            }
            // The shipping side takes its area id from sAreaId; the billing block below uses
            // bAreaId. Both carry the same store_locale.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address")) {

                custom_attributes.put("attribute_code", "area_id");
                custom_attributes.put("value", SharedPreference.getInstance().getString(mContext,"sAreaId"));
                custom_attributesArray.put(custom_attributes);


                extension_attributes.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                shippingObject.put("extension_attributes", extension_attributes);
            }


            billingObject.put("region", SharedPreference.getInstance().getString(mContext,"bRegion"));
            billingObject.put("region_id", SharedPreference.getInstance().getString(mContext,"bRegionId"));
            billingObject.put("region_code", SharedPreference.getInstance().getString(mContext,"bRegionCode"));
            billingObject.put("country_id", SharedPreference.getInstance().getString(mContext,"bCountryId"));
            billingObject.put("street", billingStreetArray);
            billingObject.put("telephone",SharedPreference.getInstance().getString(mContext,"bTelephone"));
            billingObject.put("postcode", SharedPreference.getInstance().getString(mContext,"bPostCode"));
            billingObject.put("city", SharedPreference.getInstance().getString(mContext,"bCity"));

            billingObject.put("firstname",  SharedPreference.getInstance().getString(mContext,"bFirstName"));

            billingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"bLastName"));
            if (!SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number"))
            {
                billingObject.put("email", SharedPreference.getInstance().getString(mContext,"bEmail") );
            }
            if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address")) {

                billingAddrCustomAttributesobj.put("attribute_code", "area_id");
                billingAddrCustomAttributesobj.put("value", SharedPreference.getInstance().getString(mContext,"bAreaId"));
                billingAddrCustomAttributesarray.put(billingAddrCustomAttributesobj);


                billingExtensionAttributes.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                billingObject.put("extension_attributes", billingExtensionAttributes);
            }
            // One loop fills both addresses. Index 0 is latitude, 1 longitude and 2
            // addresscategory, taken from the b- and s-prefixed keys respectively, so each address
            // gets its own coordinates.
            String[] customAttributes = new String[]{"latitude", "longitude", "addresscategory"};
            if (SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_list")) {
                for (int i = 0; i < customAttributes.length; i++) {
                    JSONObject billingAttributeObject = new JSONObject();
                    JSONObject shippingAttributeObject = new JSONObject();
                    billingAttributeObject.put("attribute_code", customAttributes[i]);
                    shippingAttributeObject.put("attribute_code", customAttributes[i]);
                    if (i == 0) {
                        billingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"bLatitude"));
                        shippingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"sLatitude"));
                    } else if (i == 1) {
                        billingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"bLongitude"));
                        shippingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"sLongitude"));
                    } else if (i == 2) {
                        billingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"bAddressType"));
                        shippingAttributeObject.put("value", SharedPreference.getInstance().getString(mContext,"sAddressType"));
                    }

                    billingAddrCustomAttributesarray.put(billingAttributeObject);
                    custom_attributesArray.put(shippingAttributeObject);
                }
            }
            // Each address gets custom_attributes only if its own array is non-empty. With neither
            // flag set, both addresses omit the key.
            if (custom_attributesArray.length() > 0)
                shippingObject.put("custom_attributes", custom_attributesArray);

            if (billingAddrCustomAttributesarray.length() > 0)
                billingObject.put("custom_attributes", billingAddrCustomAttributesarray);

            addresInfoObject.put("shipping_address", shippingObject);
            addresInfoObject.put("billing_address", billingObject);
            // The method and carrier codes are sent exactly as given. A null argument makes
            // JSONObject.put remove the key, so the server would not receive it.
            addresInfoObject.put("shipping_method_code", ShippingMethod);
            addresInfoObject.put("shipping_carrier_code", carriercode);

            mainObject.put("addressInformation", addresInfoObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.NetworkCall(false, url, mainObject, callback);
    }

    /**
     * Fetches the bank list. bankListResponse maps each array element to a BankListModel through
     * the shared Gson instance.
     */
    public void getBankList(){
        String mBankList = AppConstants.mGetBankList;
        MyApplication.JsonArrayNetworkCall(true , mBankList,null,bankListResponse);
    }

    /**
     * Reply handler for getBankList. It reports to AddWalletActivity when that is the Context, and
     * every other Context is cast to CheckoutActivity.
     */
    VolleyCallback bankListResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            try{

                // status_code is not checked; any body that parses as a JSON array is treated as
                // the bank list, and any other body ends in the failure branch.
                JSONArray mJsonArray = new JSONArray(result);
                List<BankListModel> mBankList = new ArrayList<>();
                for (int i = 0; i < mJsonArray.length(); i++){

                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    BankListModel mBankModel = MyApplication.getGsonInstance().fromJson(mJsonObject.toString(),BankListModel.class);

                    mBankList.add(mBankModel);
                }
                if (mContext instanceof AddWalletActivity)
                    ((AddWalletActivity)mContext).bankListSuccess(mBankList);
                else
                    ((CheckoutActivity)mContext).bankListSuccess(mBankList);

        }catch (JSONException e){
                // Only a JSONException reaches this branch. The screen receives the localized
                // whoops text rather than the exception message.
                e.printStackTrace();
                if (mContext instanceof AddWalletActivity)
                    ((AddWalletActivity)mContext).bankListFailure(AppConstants.getTextString(mContext,AppConstants.whoopsText));
                else
                    ((CheckoutActivity)mContext).bankListFailure(AppConstants.getTextString(mContext,AppConstants.whoopsText));
            }
    }

        @Override
        public void Failure(String data) {
            if (mContext instanceof AddWalletActivity)
                ((AddWalletActivity)mContext).bankListFailure(data);
            else
                ((CheckoutActivity)mContext).bankListFailure(data);
        }
    };

    /**
     * Saves shipping and billing addresses without a method or carrier code and without
     * marketplace attributes. The reply goes to AddWalletActivity through
     * shippingInformationResponse.
     */
    public void getShippingInformation() {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerShippingInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mShippingInfo;


        JSONObject mainObject = new JSONObject();
        JSONObject addresInfoObject = new JSONObject();
        JSONObject shippingObject = new JSONObject();
        JSONObject billingObject = new JSONObject();
        JSONArray streetArray = new JSONArray();
        JSONArray billingStreetArray = new JSONArray();
        JSONArray custom_attributesArray = new JSONArray();
        JSONObject custom_attributes = new JSONObject();
        JSONArray billingAddrCustomAttributesarray = new JSONArray();
        JSONObject billingAddrCustomAttributesobj = new JSONObject();
        JSONObject extension_attributes = new JSONObject();
        JSONObject billingExtensionAttributes = new JSONObject();

        try {
            streetArray.put(SharedPreference.getInstance().getString(mContext,"sStreet"));
            billingStreetArray.put(SharedPreference.getInstance().getString(mContext, "bStreet"));
            shippingObject.put("region", SharedPreference.getInstance().getString(mContext,"sRegion"));
            shippingObject.put("region_id", SharedPreference.getInstance().getString(mContext,"sRegionId"));
            shippingObject.put("region_code", SharedPreference.getInstance().getString(mContext,"sRegionCode"));
            shippingObject.put("country_id", SharedPreference.getInstance().getString(mContext,"sCountryId"));
            shippingObject.put("street", streetArray);
            shippingObject.put("telephone", SharedPreference.getInstance().getString(mContext,"sTelephone"));
            shippingObject.put("postcode", SharedPreference.getInstance().getString(mContext,"sPostCode"));
            shippingObject.put("city", SharedPreference.getInstance().getString(mContext,"sCity"));

            shippingObject.put("firstname", SharedPreference.getInstance().getString(mContext,"sFirstName"));

            shippingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"sLastName"));
            if (!SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number"))
            {
                shippingObject.put("email", SharedPreference.getInstance().getString(mContext,"sEmail"));
            }
            // Here custom_attributes is attached inside the area branch, so without area addresses
            // neither side carries custom_attributes or extension_attributes.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address")) {

                        custom_attributes.put("attribute_code", "area_id");
                        custom_attributes.put("value", SharedPreference.getInstance().getString(mContext,"sAreaId"));
                        custom_attributesArray.put(custom_attributes);


                shippingObject.put("custom_attributes", custom_attributesArray);
                extension_attributes.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                shippingObject.put("extension_attributes", extension_attributes);
            }
            billingObject.put("region", SharedPreference.getInstance().getString(mContext, "bRegion"));
            billingObject.put("region_id", SharedPreference.getInstance().getString(mContext, "bRegionId"));
            billingObject.put("region_code", SharedPreference.getInstance().getString(mContext, "bRegionCode"));
            billingObject.put("country_id", SharedPreference.getInstance().getString(mContext, "bCountryId"));
            billingObject.put("street", billingStreetArray);
            billingObject.put("telephone", SharedPreference.getInstance().getString(mContext, "bTelephone"));
            billingObject.put("postcode", SharedPreference.getInstance().getString(mContext, "bPostCode"));
            billingObject.put("city", SharedPreference.getInstance().getString(mContext, "bCity"));

            billingObject.put("firstname", SharedPreference.getInstance().getString(mContext,"bFirstName"));

            billingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"bLastName"));
            if (!SharedPreference.getInstance().getBoolean(mContext, "login_by_mobile_number"))
            {
                billingObject.put("email", SharedPreference.getInstance().getString(mContext,"bEmail"));
            }
            if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address")) {

                        billingAddrCustomAttributesobj.put("attribute_code", "area_id");
                        billingAddrCustomAttributesobj.put("value", SharedPreference.getInstance().getString(mContext,"bAreaId"));
                        billingAddrCustomAttributesarray.put(billingAddrCustomAttributesobj);


                billingObject.put("custom_attributes", billingAddrCustomAttributesarray);
                billingExtensionAttributes.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                billingObject.put("extension_attributes", billingExtensionAttributes);
            }
            addresInfoObject.put("shipping_address", shippingObject);
            addresInfoObject.put("billing_address", billingObject);

            mainObject.put("addressInformation", addresInfoObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApplication.NetworkCall(false, url,mainObject,shippingInformationResponse);
    }

    /**
     * Reply handler for getShippingInformation, bound to AddWalletActivity. A 200 reply leads to
     * shippingInfoSuccess with no arguments; any other status passes the body's message to
     * failure.
     */
    VolleyCallback shippingInformationResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                PaymentInfo paymentInfo = MyApplication.getGsonInstance().fromJson(result,PaymentInfo.class);
                ((AddWalletActivity)mContext).shippingInfoSuccess();
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((AddWalletActivity)mContext).failure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void Failure(String data) {
            ((AddWalletActivity)mContext).failure(data);
        }
    };

    /**
     * Reads payment info from the customer endpoint only, with no guest branch.
     * paymentInfoResponse gives the Gson-parsed PaymentInfo to AddWalletActivity.
     */
    public void getPaymentInfo() {
        String url = AppConstants.mCustomerPaymentInfo;
        MyApplication.NetworkCall(true, url, null, paymentInfoResponse);
    }

    VolleyCallback paymentInfoResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                // The whole body is mapped to PaymentInfo by Gson; a body Gson cannot map throws
                // out of this callback, since there is no catch around it.
                PaymentInfo paymentInfo = MyApplication.getGsonInstance().fromJson(result,PaymentInfo.class);
                ((AddWalletActivity)mContext).paymentSuccess(paymentInfo);
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((AddWalletActivity)mContext).failure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

       }

        @Override
        public void Failure(String data) {
            ((AddWalletActivity)mContext).failure(data);
        }
    };


    /**
     * Sends the amount, the stored cart_id as quote_id, and the items string exactly as given.
     * data is also logged before the request.
     */
    public void addWalletAmount(double amount, String data){
        String url = AppConstants.mAddWallet;
        JSONObject mJsonObj = new JSONObject();
        Log.e("mCart","items  "+data);
        try{

            mJsonObj.put("amount", amount);
            mJsonObj.put("quote_id",SharedPreference.getInstance().getString(mContext,"cart_id"));
            mJsonObj.put("items",data);

            MyApplication.JsonArrayNetworkCall(false,url,mJsonObj,addWalletResponse);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reply handler for addWalletAmount, bound to AddWalletActivity.
     */
    VolleyCallback addWalletResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){

                try {
                    // A 200 body is an array whose first object carries status and message. An
                    // empty array or a missing key is only printed, and no screen is told.
                    JSONArray mArray = new JSONArray(result);
                    JSONObject mJsonObj = mArray.getJSONObject(0);
                    ((AddWalletActivity)mContext).addWalletResponse(mJsonObj.getBoolean("status") , mJsonObj.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((AddWalletActivity)mContext).failure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String data) {
            ((AddWalletActivity)mContext).failure(data);
        }
    };

    /**
     * Order-details version of saving shipping info. It uses the same s- and b-prefixed address
     * fields, but with no area or marketplace attributes, and the reply goes to MyOrderdetails
     * through shippingInfoResponse.
     */
    public void getOrderShippingInfo(String ShippingMethod,String carriercode) {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerShippingInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mShippingInfo;


        JSONObject mainObject = new JSONObject();
        JSONObject addresInfoObject = new JSONObject();
        JSONObject shippingObject = new JSONObject();
        JSONObject billingObject = new JSONObject();
        JSONArray streetArray = new JSONArray();
        JSONArray billingStreetArray = new JSONArray();

        try {
            streetArray.put(SharedPreference.getInstance().getString(mContext,"sStreet"));
            billingStreetArray.put(SharedPreference.getInstance().getString(mContext, "bStreet"));
            shippingObject.put("region", SharedPreference.getInstance().getString(mContext,"sRegion"));
            shippingObject.put("region_id", SharedPreference.getInstance().getString(mContext,"sRegionId"));
            shippingObject.put("region_code", SharedPreference.getInstance().getString(mContext,"sRegionCode"));
            shippingObject.put("country_id", SharedPreference.getInstance().getString(mContext,"sCountryId"));
            shippingObject.put("street", streetArray);
            shippingObject.put("telephone", SharedPreference.getInstance().getString(mContext,"sTelephone"));
            shippingObject.put("postcode", SharedPreference.getInstance().getString(mContext,"sPostCode"));
            shippingObject.put("city", SharedPreference.getInstance().getString(mContext,"sCity"));

            shippingObject.put("firstname", SharedPreference.getInstance().getString(mContext,"sFirstName"));

            shippingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"sLastName"));
            // Unlike getShippingInfo, both emails are sent whatever the login method.
            shippingObject.put("email", SharedPreference.getInstance().getString(mContext,"sEmail"));

            billingObject.put("region", SharedPreference.getInstance().getString(mContext,"bRegion"));
            billingObject.put("region_id", SharedPreference.getInstance().getString(mContext,"bRegionId"));
            billingObject.put("region_code", SharedPreference.getInstance().getString(mContext,"bRegionCode"));
            billingObject.put("country_id", SharedPreference.getInstance().getString(mContext,"bCountryId"));
            billingObject.put("street", billingStreetArray);
            billingObject.put("telephone",SharedPreference.getInstance().getString(mContext,"bTelephone"));
            billingObject.put("postcode", SharedPreference.getInstance().getString(mContext,"bPostCode"));
            billingObject.put("city", SharedPreference.getInstance().getString(mContext,"bCity"));

            billingObject.put("firstname",  SharedPreference.getInstance().getString(mContext,"bFirstName"));

            billingObject.put("lastname", SharedPreference.getInstance().getString(mContext,"bLastName"));
            billingObject.put("email", SharedPreference.getInstance().getString(mContext,"bEmail") );


            addresInfoObject.put("shipping_address", shippingObject);
            addresInfoObject.put("billing_address", billingObject);
            addresInfoObject.put("shipping_method_code", ShippingMethod);
            addresInfoObject.put("shipping_carrier_code", carriercode);

            mainObject.put("addressInformation", addresInfoObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.NetworkCall(false, url, mainObject, shippingInfoResponse);
    }

    VolleyCallback shippingInfoResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            // On success the progress indicator is hidden and the order's payment goes on. The
            // parsed payment info is not used.
            if(status_code == 200){

                ((MyOrderdetails) mContext).iOSProgressHide();
                // The result is parsed by Gson before shippingInfoSuccess is called, so a body
                // Gson cannot map throws before the screen hears of success.
                PaymentInfo mPaymentInfo = MyApplication.getGsonInstance().fromJson(result, PaymentInfo.class);
                ((MyOrderdetails) mContext).shippingInfoSuccess();
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((MyOrderdetails) mContext).snackBar(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A transport failure hides the progress indicator and then shows the failure text in a
        // snack bar.
        @Override
        public void Failure(String data) {
            ((MyOrderdetails)mContext).iOSProgressHide();

            ((MyOrderdetails)mContext).snackBar(data);

        }
    };

    /**
     * Picks the customer or the guest cart payment-info URL by the stored token and calls
     * NetworkCallHeader. The caller's callback handles the reply.
     */
    public void getPaymentDetails(VolleyCallback callback) {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerPaymentInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mPaymentInfo;

        MyApplication.NetworkCallHeader(true, url, callback);

    }

    /**
     * Places the order by posting the payment method and its extra data to the payment-info
     * endpoint. orderSuccessResponse gives the order id to OrderconfirmActivity. The r_
     * parameters, the PayPal nonce and cart_id all go into additional_data on every call.
     */
    public void getOrderId(String paymentCode, String pickupDate, int selectedSlotPos, String message, String r_orderId, String r_paymentId, String r_signature, String payPalNonce,int contactLess, int curbside) {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerPaymentInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mPaymentInfo;

        JSONObject mainObject = new JSONObject();
        JSONObject paymentMethodObj = new JSONObject();
        JSONObject extension_attributes = new JSONObject();
        JSONObject additionalData = new JSONObject();

        try {

            paymentMethodObj.put("method", paymentCode);

            // The billing email sits at the top level of the body, beside paymentMethod.
            mainObject.put("email", SharedPreference.getInstance().getString(mContext,"bEmail"));
            mainObject.put("paymentMethod", paymentMethodObj);

            additionalData.put("rzp_payment_id",r_paymentId);
            additionalData.put("order_id",SharedPreference.getInstance().getString(mContext, "cart_id"));
            additionalData.put("rzp_order_id",r_orderId);
            additionalData.put("rzp_signature",r_signature);
            additionalData.put("payment_method_nonce",payPalNonce);
            // A null r_ or nonce argument makes JSONObject.put remove that key, so only the
            // non-null values reach the server.
            paymentMethodObj.put("additional_data", additionalData);



            // During a pending order confirmation, payment_allowed is "1" together with
            // old_order_id when paying now, or "0" otherwise. Outside that mode neither key is
            // sent.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_pending_order_conformation"))
            {
                if (SharedPreference.getInstance().getBoolean(mContext, "is_pay_now"))
                {

                    extension_attributes.put("payment_allowed", "1");
                    extension_attributes.put("old_order_id",SharedPreference.getInstance().getString(mContext, "old_order_id"));

                }
                else
                {
                    extension_attributes.put("payment_allowed", "0");

                }
            }

            // Pickup mode, with both pickup flags on, sends pickup_ keys. Otherwise, if
            // pickup/delivery or delivery slots are enabled, the same three arguments go out as
            // delivery_ keys. Example: is_pickup_delivery true, isPickup false and selectedSlotPos
            // 2 send delivery_date, delivery_slot 2 and delivery_comment. With neither flag set,
            // no date, slot or comment is sent.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(mContext, "isPickup")) {
                extension_attributes.put("pickup_date", pickupDate);
                extension_attributes.put("pickup_slot", selectedSlotPos);
                extension_attributes.put("pickup_comment", message);
            }
            else if(SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") || SharedPreference.getInstance().getBoolean(mContext, "delivery_slot_option"))
            {
                extension_attributes.put("delivery_date", pickupDate);
                extension_attributes.put("delivery_slot", selectedSlotPos);
                extension_attributes.put("delivery_comment", message);
            }

            // contactLess and curbside are sent only when their store feature flags are on; the
            // int values are passed through unchanged.
            if (SharedPreference.getInstance().getBoolean(mContext, "contact_less_delivery")) {
                extension_attributes.put("contact_less_delivery", contactLess);
            }
            if (SharedPreference.getInstance().getBoolean(mContext, "is_curbside_pickup")) {
                extension_attributes.put("curbside_pickup", curbside);
            }

            // extension_attributes is attached on every call, as an empty object when no branch
            // added anything.
            paymentMethodObj.put("extension_attributes", extension_attributes);

            } catch (JSONException e) {
            e.printStackTrace();
            }

            MyApplication.StringNetworkCall(Request.Method.POST, url, mainObject.toString(), orderSuccessResponse);

        }

    /**
     * Shared reply handler for getOrderId and getStripeOrderId. It reports to
     * OrderconfirmActivity.
     */
    VolleyCallback orderSuccessResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                // The 200 body is the order id as a JSON string; removing the quotes gives the
                // bare id.
                String orderId = result.replace("\"","");
                ((OrderconfirmActivity)mContext).orderSuccess(orderId);
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((OrderconfirmActivity)mContext).orderFailure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).orderFailure(data);
        }
    };

    /**
     * Stripe variant of placing the order. It sends no email, puts cartId in the body, and sends
     * only r_paymentId, as payment_intent, in additional_data. The pending-order, pickup/delivery
     * and contact-less rules match getOrderId.
     */
    public void getStripeOrderId(String paymentCode, String pickupDate, int selectedSlotPos, String message, String r_orderId, String r_paymentId, String r_signature, String payPalNonce,int contactLess, int curbside) {
        String url;
        if (!SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty"))
            url = AppConstants.mCustomerPaymentInfo;
        else
            url = AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + AppConstants.mPaymentInfo;

        JSONObject mainObject = new JSONObject();
        JSONObject paymentMethodObj = new JSONObject();
        JSONObject extension_attributes = new JSONObject();
        JSONObject additionalData = new JSONObject();

        try {

            paymentMethodObj.put("method", paymentCode);


            mainObject.put("paymentMethod", paymentMethodObj);

            if (SharedPreference.getInstance().getBoolean(mContext, "is_pending_order_conformation"))
            {
                if (SharedPreference.getInstance().getBoolean(mContext, "is_pay_now"))
                {

                    extension_attributes.put("payment_allowed", "1");
                    extension_attributes.put("old_order_id",SharedPreference.getInstance().getString(mContext, "old_order_id"));

                }
                else
                {
                    extension_attributes.put("payment_allowed", "0");

                }
            }

            // cartId is put after the pending-order block but before the request is built, so it
            // is present whenever the catch is not hit earlier.
            mainObject.put("cartId",SharedPreference.getInstance().getString(mContext, "cart_id"));
            additionalData.put("payment_intent",r_paymentId);

            paymentMethodObj.put("additional_data", additionalData);

            if (SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(mContext, "isPickup")) {
                extension_attributes.put("pickup_date", pickupDate);
                extension_attributes.put("pickup_slot", selectedSlotPos);
                extension_attributes.put("pickup_comment", message);

                // Here curbside is sent only in the pickup branch and is gated by the
                // cubside_pickup_delivery flag, not by is_curbside_pickup as in getOrderId.
                if (SharedPreference.getInstance().getBoolean(mContext, "cubside_pickup_delivery")) {
                    extension_attributes.put("curbside_pickup", curbside);
                }
            }
            else if(SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") || SharedPreference.getInstance().getBoolean(mContext, "delivery_slot_option"))
            {
                extension_attributes.put("delivery_date", pickupDate);
                extension_attributes.put("delivery_slot", selectedSlotPos);
                extension_attributes.put("delivery_comment", message);
            }



            if (SharedPreference.getInstance().getBoolean(mContext, "contact_less_delivery")) {
                extension_attributes.put("contact_less_delivery", contactLess);
            }
            paymentMethodObj.put("extension_attributes", extension_attributes);

            // The finished body is logged under the stripe tag before sending.
            Log.e("stripe",mainObject.toString());

            } catch (JSONException e) {
            e.printStackTrace();
            }

            MyApplication.StringNetworkCall(Request.Method.POST, url, mainObject.toString(), orderSuccessResponse);

        }

    /**
     * Requests a PayPal customer token with an empty string body. paypalCustomerTokenResponse
     * saves and forwards it.
     */
    public void getPaypalCustomerToken() {
        MyApplication.StringNetworkCall(Request.Method.GET, AppConstants.mPaypalCustomerToken,"",paypalCustomerTokenResponse);
    }

    VolleyCallback paypalCustomerTokenResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                // The quotes around the token are removed; the token is saved under
                // paypal_customer_token before loadPaypal receives it.
                String mCustomerToken = result.replace("\"","");
                SharedPreference.getInstance().saveString(mContext,"paypal_customer_token",mCustomerToken);

                ((OrderconfirmActivity)mContext).loadPaypal(mCustomerToken);

            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((OrderconfirmActivity)mContext).orderFailure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).orderFailure(data);

        }
    };

    /**
     * Posts the payment method, cartId and the same pickup/delivery, pending-order and
     * contact-less extension keys to the PayPal payment-info endpoint. booleanNetworkCall passes
     * the reply to orderPaypalTokenResponse.
     */
    public void getPaypalToken(String paymentCode, String pickupDate, int selectedSlotPos, String message, int contactLess) {
        String url = AppConstants.mCustomerPaypalPaymentInfo;
        JSONObject mainObject = new JSONObject();
        JSONObject paymentMethodObj = new JSONObject();
        JSONObject extension_attributes = new JSONObject();
        try {

            paymentMethodObj.put("method",paymentCode);
            paymentMethodObj.put("po_number",null);

            mainObject.put("paymentMethod", paymentMethodObj);
            mainObject.put("cartId",SharedPreference.getInstance().getString(mContext, "cart_id"));

            if (SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(mContext, "isPickup")) {
                extension_attributes.put("pickup_date", pickupDate);
                extension_attributes.put("pickup_slot", selectedSlotPos);
                extension_attributes.put("pickup_comment", message);
            }
            else if(SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") || SharedPreference.getInstance().getBoolean(mContext, "delivery_slot_option"))
            {
                extension_attributes.put("delivery_date", pickupDate);
                extension_attributes.put("delivery_slot", selectedSlotPos);
                extension_attributes.put("delivery_comment", message);
            }
            if (SharedPreference.getInstance().getBoolean(mContext, "is_pending_order_conformation"))
            {
                if (SharedPreference.getInstance().getBoolean(mContext, "is_pay_now"))
                {

                    extension_attributes.put("payment_allowed", "1");
                    extension_attributes.put("old_order_id",SharedPreference.getInstance().getString(mContext, "old_order_id"));

                }
                else
                {
                    extension_attributes.put("payment_allowed", "0");

                }
            }
            if (SharedPreference.getInstance().getBoolean(mContext, "contact_less_delivery")) {
                extension_attributes.put("contact_less_delivery", contactLess);
            }
            paymentMethodObj.put("extension_attributes", extension_attributes);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApplication.booleanNetworkCall(Request.Method.POST,url, mainObject.toString(), orderPaypalTokenResponse);

    }

    VolleyCallback orderPaypalTokenResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                // Success needs the body to be exactly the text true. Any other 200 body reports
                // the fixed PayPal failure text constant instead of the body.
                if(result.equals("true"))
                 ((OrderconfirmActivity)mContext).paypalOrderToken();
                else
                    ((OrderconfirmActivity)mContext).paypalfailure(AppConstants.paypalPaymentFailure);
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((OrderconfirmActivity)mContext).paypalfailure(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).paypalfailure(data);

        }
    };

    /**
     * Posts the caller-built JSON as a string. A 200 reply, with quotes removed, goes to
     * FeedBackActivity.success; a non-200 reply reaching Success produces no call.
     */
    public void sendFeedBack(JSONObject mainObj) {
        MyApplication.StringNetworkCall(Request.Method.POST,AppConstants.mFeedBack,mainObj.toString(),feedbackSuccessResponse);
    }


    VolleyCallback feedbackSuccessResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                String mMsg = result.replace("\"","");

                ((FeedBackActivity)mContext).success(mMsg);
            }
        }

        @Override
        public void Failure(String data) {
            ((FeedBackActivity)mContext).failure(data);
        }
    };

    /**
     * Adds an address to the customer's address book. Unlike addressCall, the region travels as a
     * nested object, customer_id is the id captured at construction, and isDefaultAddr sets both
     * default_shipping and default_billing to the same value.
     */
    public void addAddressCall(AddressDetails addressDetails, boolean isDefaultAddr){

        boolean isAreaAddress = SharedPreference.getInstance().getBoolean(mContext,"is_area_address");
        boolean isMarketPlaceAddress = SharedPreference.getInstance().getBoolean(mContext,"is_market_place_store_list");

        String url = AppConstants.mCustomerAddressAdd;

        JSONObject billingObj = new JSONObject();
        JSONObject addressObj = new JSONObject();

        JSONObject regionObj;
        JSONArray streetArray = new JSONArray();

        JSONArray custom_attributesArray = new JSONArray();
        JSONObject custom_attributes = new JSONObject();
        JSONObject extension_attributes = new JSONObject();

        try {

            streetArray.put(addressDetails.getmStreet());

            // region_id appears twice, at the top level and inside the nested region object built
            // below.
            addressObj.put("region_id", addressDetails.getmRegionId());
            addressObj.put("country_id", addressDetails.getmCountryId());
            addressObj.put("street", streetArray);
            addressObj.put("telephone", addressDetails.getmMobileNumber());

            addressObj.put("city", addressDetails.getmCity());

            addressObj.put("firstname", addressDetails.getmFname());
            addressObj.put("lastname", addressDetails.getmLname());
            addressObj.put("default_shipping", isDefaultAddr);
            addressObj.put("default_billing", isDefaultAddr);

            regionObj = new JSONObject();
            regionObj.put("region_code", addressDetails.getmRegionCode());
            regionObj.put("region", addressDetails.getmRegionName());
            regionObj.put("region_id", addressDetails.getmRegionId());

            addressObj.put("customer_id", mCustomerId);

            addressObj.put("region", regionObj);

            // With area addresses, the area name fills postcode and the area id becomes an area_id
            // custom attribute, with the store locale in extension_attributes. Otherwise the pin
            // code fills postcode and there is no extension_attributes.
            if (isAreaAddress) {

                    addressObj.put("postcode", addressDetails.getmAreaName());
                    custom_attributes.put("attribute_code", "area_id");
                    custom_attributes.put("value", addressDetails.getmAreaId());
                    custom_attributesArray.put(custom_attributes);


                extension_attributes.put("locale",SharedPreference.getInstance().getConfigString("store_locale"));
                addressObj.put("extension_attributes", extension_attributes);
            } else {
                addressObj.put("postcode", addressDetails.getmPinCode());

            }
            // Marketplace stores append latitude, longitude and address type from AddressDetails
            // in that index order. The area attribute, when present, comes first in the array.
            String[] otherAddressKey = new String[]{"latitude", "longitude", "addresscategory"};
            if (isMarketPlaceAddress) {
                for (int i = 0; i < otherAddressKey.length; i++) {
                    JSONObject otherAddressObject = new JSONObject();
                    otherAddressObject.put("attribute_code", otherAddressKey[i]);
                    if (i == 0) {
                        otherAddressObject.put("value", addressDetails.getmLatitude());
                    } else if (i == 1) {
                        otherAddressObject.put("value", addressDetails.getmLongitude());
                    } else if (i == 2) {
                        otherAddressObject.put("value", addressDetails.getmAddressType());
                    }

                    custom_attributesArray.put(otherAddressObject);
                }
            }
            // custom_attributes is attached only when at least one of the two flags added an
            // entry.
            if (custom_attributesArray.length() > 0)
                addressObj.put("custom_attributes", custom_attributesArray);

            billingObj.put("address", addressObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.JsonArrayNetworkCall(false,url,billingObj,addAddressResponse);
    }

    /**
     * Reply handler for addAddressCall, bound to AddaddressActivity. A 200 reply leads to
     * successResponse, other statuses pass the body's message to failureResponse, and transport
     * failures pass the raw text.
     */
    VolleyCallback addAddressResponse = new VolleyCallback(){
        @Override
        public void Success(String result, int status_code) {
            if(status_code == 200){
                ((AddaddressActivity)mContext).successResponse();
            }else {
                try {
                    JSONObject mJsonObj = new JSONObject(result);
                    ((AddaddressActivity)mContext).failureResponse(mJsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void Failure(String data) {
            ((AddaddressActivity)mContext).failureResponse(data);
        }
    };

    /**
     * Picks a hosted-payment URL by payment method code, then sends one of three request shapes.
     * firstdatahosted and fpx post an orderId object, fpx adding bankCode, and use
     * firstDataResponse. Every other code uses NetworkCallHeader with builderlinkResponse.
     */
    public void getPaytmUrl(String orderId, String promo, String paymentMethod  , String bankCode) {
        String url = "";
        if (paymentMethod.equals("paytm")) {
            url = AppConstants.mPaytmUrl + "orderId=" + orderId + "&promo=";


            // A null promo leaves the promo parameter without a value. Example: orderId 100 and
            // promo null give the Paytm base followed by orderId=100&promo=.
            url = url + (promo == null ? "" : promo);

        }
        else if (paymentMethod.equals("paytabs")) {
            url = AppConstants.mPaytabUrl + "orderId=" + orderId ;

        }
        else if (paymentMethod.equals("telr_telrpayments")) {
            url = AppConstants.mTelrUrl + "orderId=" + orderId ;

        }
        else if (paymentMethod.equals("firstdatahosted")) {
            // firstdatahosted and fpx use a fixed URL; their order id goes in the request body
            // instead of the URL.
            url = AppConstants.mFirstDataUrl;

        }
        else if (paymentMethod.equals("fpx")) {
            url = AppConstants.mFpxPayment ;

        }
        else if (paymentMethod.equals("expresspay_checkout")) {
            url = AppConstants.mExpressPay+orderId ;

        }
        else if (paymentMethod.equals("paygate")) {
            url = AppConstants.mPaygate+orderId ;

        }

        // The method code is compared a second time to choose the request shape, so a new code
        // needs both a URL branch above and a shape here.
        if(paymentMethod.equals("firstdatahosted")) {

            try {
                JSONObject mJsonObj = new JSONObject();
                mJsonObj.put("orderId",orderId);
                MyApplication.JsonArrayNetworkCall(false, url,mJsonObj,firstDataResponse);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(paymentMethod.equals("fpx")) {
            try {
                JSONObject mJsonObj = new JSONObject();
                mJsonObj.put("orderId",orderId);
                mJsonObj.put("bankCode",bankCode);

                MyApplication.JsonArrayNetworkCall(false, url,mJsonObj,firstDataResponse);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            MyApplication.NetworkCallHeader(true, url, builderlinkResponse);
        }
    }

    /**
     * Reply handler for the firstdatahosted and fpx requests. It reads the first array element:
     * status true passes its url to urlsuccess, and false calls urlfailure. A non-200 status or a
     * parse error produces no callback; parse errors are printed and logged.
     */
    VolleyCallback firstDataResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try{

                    JSONArray mArray = new JSONArray(result);
                    JSONObject mJsonObject = mArray.getJSONObject(0);

                    if(mJsonObject.getBoolean("status")) {
                        ((OrderconfirmActivity) mContext).urlsuccess(mJsonObject.getString("url"));
                    }else
                        ((OrderconfirmActivity) mContext).urlfailure();

                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("error", e.getMessage()+" ");
                }
            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).urlfailure();
        }
    };

    /**
     * Reply handler for the URL-based payment methods, reading the first array element as
     * firstDataResponse does.
     */
    VolleyCallback builderlinkResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try{
                    JSONArray mArray = new JSONArray(result);
                    JSONObject mJsonObject = mArray.getJSONObject(0);

                    if(mJsonObject.getBoolean("status")) {

                        // When the element has a message, that text is passed to urlsuccess in
                        // place of url.
                        if(mJsonObject.has("message"))
                            ((OrderconfirmActivity) mContext).urlsuccess(mJsonObject.getString("message"));
                        else
                            ((OrderconfirmActivity) mContext).urlsuccess(mJsonObject.getString("url"));
                    }else
                        ((OrderconfirmActivity) mContext).urlfailure();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).urlfailure();
        }
    };

   /**
    * Appends the stored cart_id directly to the PayPal token URL. paypallinkResponse reports the
    * result.
    */
   public void getPaypalUrl()  {
            MyApplication.NetworkCallHeader(true, AppConstants.mCustomerPaypalTokenInfo+SharedPreference.getInstance().getString(mContext,"cart_id"), paypallinkResponse);
    }

    VolleyCallback paypallinkResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                // A 200 body is the URL as a JSON string; removing the quotes gives the address
                // handed to urlsuccess. Any other status reports the fixed PayPal failure text.
                String url = result.replace("\"","");
                ((OrderconfirmActivity) mContext).urlsuccess(url);
            }else {
                ((OrderconfirmActivity)mContext).paypalfailure(AppConstants.paypalPaymentFailure);
            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).paypalfailure(data);
        }
    };

    /**
     * Reply handler for getStripeClientKey, bound to OrderconfirmActivity.
     */
    VolleyCallback stripeClintResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try{
                    JSONArray mArray = new JSONArray(result);
                    // On 200 the first array element supplies clientSecret, id and amount to
                    // loadStripe, in that argument order.
                    JSONObject mJsonObject = mArray.getJSONObject(0);

                    ((OrderconfirmActivity)mContext).loadStripe(mJsonObject.getString("clientSecret"),mJsonObject.getString("id"),mJsonObject.getString("amount"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            try {
                JSONObject mJsonObj = new JSONObject(result);
                ((OrderconfirmActivity)mContext).orderFailure(mJsonObj.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void Failure(String data) {
            ((OrderconfirmActivity)mContext).orderFailure(data);
        }
    };

    /**
     * The URL is the payment-intent base followed by the stored cart_id and a customerId parameter
     * holding the id captured at construction. It is logged before sending.
     */
    public void getStripeClientKey()  {

        String url = AppConstants.mStripePaymentIntent+SharedPreference.getInstance().getString(mContext,"cart_id")+"&customerId="+mCustomerId;
        Log.e("stripe", url);
        MyApplication.NetworkCallHeader(true, url, stripeClintResponse);
    }

    /**
     * Decides which slot list to fetch, or none at all. zoneId is the stored State when
     * is_zipcode_location_edit is on, else sPostCode. Seller-based slots come first; otherwise
     * slots are fetched only outside a pending confirmation or when paying now, then chosen by
     * pickup or delivery mode.
     */
    public void getDeliveryTime() {

        String url = "";
        String zoneId;
        if(SharedPreference.getInstance().getBoolean(mContext, "is_zipcode_location_edit"))
            zoneId = SharedPreference.getInstance().getString(mContext, "State");
        else
            zoneId = SharedPreference.getInstance().getString(mContext, "sPostCode");

        if(SharedPreference.getInstance().getBoolean(mContext,"is_seller_based_delivery_slot"))
        {
            url = AppConstants.mSellerDeliverySlot+"?zip_code="+zoneId+"&quote_id="+SharedPreference.getInstance().getString(mContext,"cart_id");
        }else {
            // Example: is_pending_order_conformation true with is_pay_now false matches neither
            // side of the condition, so url stays blank and the screen moves on without a slot
            // step.
            if ((SharedPreference.getInstance().getBoolean(mContext, "is_pending_order_conformation") &&
                    SharedPreference.getInstance().getBoolean(mContext, "is_pay_now")) ||
                    !SharedPreference.getInstance().getBoolean(mContext, "is_pending_order_conformation")) {
                // Pickup with slots asks by store_group_code, and delivery with slots asks by
                // zoneId. A store without pickup/delivery but with delivery slots asks by sAreaId
                // for area addresses and by zoneId otherwise. Any other flag mix leaves url blank.
                if (SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(mContext, "isPickup")
                        && SharedPreference.getInstance().getBoolean(mContext, "pickup_with_slot")) {
                    url = AppConstants.mPickupSlots + SharedPreference.getInstance().getString(mContext, "store_group_code");
                } else if (SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && !SharedPreference.getInstance().getBoolean(mContext, "isPickup")
                        && SharedPreference.getInstance().getBoolean(mContext, "delivery_with_slot")) {
                    url = AppConstants.mDeliveryTime + "?zip_code=" + zoneId;
                } else if (!SharedPreference.getInstance().getBoolean(mContext, "is_pickup_delivery") && SharedPreference.getInstance().getBoolean(mContext, "delivery_slot_option")) {
                    if (SharedPreference.getInstance().getBoolean(mContext, "is_area_address"))
                        url = AppConstants.mDeliveryTime + "?zip_code=" + SharedPreference.getInstance().getString(mContext, "sAreaId");
                    else
                        url = AppConstants.mDeliveryTime + "?zip_code=" + zoneId;
                }
            }
        }
        // A blank url means no slot step applies, so CheckoutActivity.goNextPage is called at once
        // and no request is made.
        if (!url.equals("")) {

            MyApplication.NetworkCallHeader(true, url, deliveryTimeResponse);
        } else {
            ((CheckoutActivity) mContext).goNextPage();
        }
    }

    /**
     * Reply handler for getDeliveryTime, bound to CheckoutActivity.
     */
    VolleyCallback deliveryTimeResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try{
                    List<DeliverySlotModel> deliverySlotModelList = new ArrayList<>();

                    String errorMsg = "";
                    // JSONTokener reads the first value to tell shapes apart. A JSON string is a
                    // message with its quotes removed and yields no slots. An array is parsed into
                    // dates with their slots. Any other shape passes an empty list and a blank
                    // message.
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof String) {
                        errorMsg = result.replace("\"", "");
                    }
                    else if(json instanceof JSONArray)
                    {
                        JSONArray jsonArray = new JSONArray(result);
                        for(int i = 0 ; i< jsonArray.length() ; i ++)
                        {
                            JSONObject mJsonObject = jsonArray.getJSONObject(i);
                            DeliverySlotModel deliverySlotModel = new DeliverySlotModel();
                            deliverySlotModel.setDate(mJsonObject.getString("date"));
                            // -1 marks that no slot is chosen yet for the date, and each slot
                            // starts unchecked, so the screen starts with no selection.
                            deliverySlotModel.setSelectedPosition(-1);
                            List<DeliveryTimeModel> deliveryTimeModelList = new ArrayList<>();

                            JSONArray slotsArray = mJsonObject.getJSONArray("slots");
                            for(int j = 0 ; j < slotsArray.length() ; j ++)
                            {
                                JSONObject slotsObject = slotsArray.getJSONObject(j);
                                DeliveryTimeModel dTime = new DeliveryTimeModel();
                                dTime.setCurrentStatus(slotsObject.getInt("current_status"));
                                dTime.setChecked(false);
                                dTime.setSlotId(slotsObject.getString("slot_id"));
                                dTime.setStartTime(slotsObject.getString("start_time"));
                                dTime.setEndTime(slotsObject.getString("end_time"));

                                deliveryTimeModelList.add(dTime);
                            }
                            deliverySlotModel.setSlots(deliveryTimeModelList);

                            deliverySlotModelList.add(deliverySlotModel);
                        }
                    }

                    ((CheckoutActivity) mContext).deliveryTimeSuccess(deliverySlotModelList, errorMsg);


                }catch (Exception e){
                    // Any error in the slot data, such as a missing date or slots key, reports
                    // deliveryTimeFailure with blank text rather than a partial list.
                    e.printStackTrace();
                    ((CheckoutActivity) mContext).deliveryTimeFailure("");
                }
            } else {
                // A non-200 reply passes the body's message. A body that is not JSON, or lacks
                // message, gives blank text instead.
                try {
                    ((CheckoutActivity) mContext).deliveryTimeFailure(new JSONObject(result).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((CheckoutActivity) mContext).deliveryTimeFailure("");
                }
            }
        }

        @Override
        public void Failure(String data) {
            ((CheckoutActivity) mContext).deliveryTimeFailure(data);
        }
    };

    /**
     * Asks the server whether the saved shipping coordinates can be served by the stored
     * seller_id. lat and lng are sent as the stored strings, not as numbers.
     */
    public void validateShippingAddress()  {

        try{
            JSONObject mjsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("lat", SharedPreference.getInstance().getString(mContext, "sLatitude"));
            data.put("lng",SharedPreference.getInstance().getString(mContext, "sLongitude"));
            data.put("seller_id",SharedPreference.getInstance().getString(mContext,"seller_id"));
            mjsonObject.put("data",data);

            MyApplication.JsonArrayNetworkCall(false,AppConstants.mValidateShippingAddress,mjsonObject,shippingAddressResponse);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    VolleyCallback shippingAddressResponse = new VolleyCallback(){

        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try{

                    JSONArray mArray = new JSONArray(result);
                    JSONObject mJson = mArray.getJSONObject(0);
                    // status true calls shippingAddressSuccess, and false passes the localized
                    // delivery-not-available text. A parse error passes the network error text. A
                    // non-200 reply reaching Success produces no call.
                    boolean status = mJson.getBoolean("status");

                    if(status){
                        ((CheckoutActivity) mContext).shippingAddressSuccess();
                    }else
                        ((CheckoutActivity) mContext).shippingAddressFailure(AppConstants.getTextString(mContext, AppConstants.deliveryNotAvalilableLocation));
                }catch (Exception e){
                    e.printStackTrace();
                    ((CheckoutActivity) mContext).shippingAddressFailure(AppConstants.getTextString(mContext, AppConstants.errorNetwork));
                }
            }
        }

        @Override
        public void Failure(String data) {
            ((CheckoutActivity) mContext).shippingAddressFailure(data);
        }
    };

}
