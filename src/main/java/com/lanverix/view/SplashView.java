/*
 * Runs the startup sequence: it loads the store views, keeps one, saves its settings as prefs,
 * caches all the views in the database, then loads the currency data and finally decides which
 * screen to open. The two requests are chained, so the currency request starts only after the
 * store config has been handled successfully. A failed or unreadable store config stops the
 * sequence and offers a retry, but the currency step always ends in route, whether it succeeds or
 * fails. route opens a deep-linked product over home, a location screen when the saved flags and
 * location prefs call for one, or home, and then closes this screen.
 */
package com.lanverix.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lanverix.R;
import com.lanverix.database.CurrencyService;
import com.lanverix.database.StoreConfigService;
import com.lanverix.database.StoreExtensionAttrService;
import com.lanverix.model.Currency;
import com.lanverix.model.StoreConfig.ExtenstionAttributesStoreConfig;
import com.lanverix.model.StoreConfig.StoreConfigModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. Loads the store configuration and currency from the server, saves the store's
 * settings as prefs, then opens home, or first the location screens when the store's flags ask
 * for them. A push's deep link (extra "url") opens the linked product over home.
 */
public class SplashView extends BaseActivity {
    /** Store flags read with getBoolean elsewhere (extension_attributes of the store config). */
    private static final String[] BOOLEAN_FLAGS = {"login_by_mobile_number", "is_bottom_menu", "is_best_sellers",
            "is_best_sellers_grid", "is_market_place_store_list", "is_market_place_store_location", "is_market_place_design",
            "is_market_place_store_sigle_seller", "market_place", "is_area_address", "is_pickup_delivery", "pickup_with_slot",
            "delivery_with_slot", "delivery_slot_option", "is_seller_based_delivery_slot", "is_curbside_pickup",
            "is_pending_order_conformation", "is_delivery_tracking", "is_order_cancel", "is_discount_label", "is_veg_nv_flag",
            "is_exact_search", "is_product_grid_view", "is_product_position", "is_gst_pan_no", "is_zipcode_location_edit",
            "related_products", "key_features", "product_description", "contact_less_delivery", "cubside_pickup_delivery",
            "is_location_restriction", "is_weight_enable"};
    /** Store settings read with getString elsewhere. */
    private static final String[] STRING_FLAGS = {"product_detail_layout", "product_list_layout", "qrcode_scanner_status",
            "reward_points", "coupon_section_display", "review_rating_status", "wish_red_status", "salable_quantity",
            "store_group_code", "theme_color", "theme_color1", "price_format"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initNetworkError();
        // Nothing else on this screen depends on user input; the whole flow starts from this
        // request.
        loadStoreConfig();
    }

    /**
     * Called on create and from the retry button; when offline it only shows the retry layout and
     * sends no request.
     */
    private void loadStoreConfig() {
        if (InternetCheck.isInternetOn(this)) {
            networkLayout.setVisibility(View.GONE);
            MyApplication.NetworkCallHeader(true, AppConstants.mStoreConfigs, storeConfigResponse);
        } else {
            showRetry();
        }
    }

    /**
     * Retry restarts at the store config, so the whole chain runs again from the beginning.
     */
    private void showRetry() {
        networkLayout.setVisibility(View.VISIBLE);
        networkTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStoreConfig();
            }
        });
    }

    /**
     * 200: the store views (Magento storeConfigs). The one saved before (pref store_id) is kept,
     * else the first.
     */
    VolleyCallback storeConfigResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int responseCode) {
            try {
                // A non-200 reply is read as an object with a "message"; if it cannot be parsed
                // that way, the catch below shows the generic error and the retry instead.
                if (responseCode != 200) {
                    snackBar(new JSONObject(result).getString("message"));
                    showRetry();
                    return;
                }
                // Picks the saved store view: for example, with a saved "2" and ids "1" and "2",
                // the second is used. Without a match the first is kept, and an empty array throws
                // into the catch.
                JSONArray stores = new JSONArray(result);
                JSONObject store = stores.getJSONObject(0);
                String savedStoreId = SharedPreference.getInstance().getString(SplashView.this, "store_id");
                for (int i = 0; i < stores.length(); i++) {
                    if (stores.getJSONObject(i).getString("id").equals(savedStoreId)) {
                        store = stores.getJSONObject(i);
                    }
                }
                // The settings are saved before getTheme runs, and the whole array is cached
                // afterwards.
                saveStoreConfig(store);
                CustomBackground.getTheme(SplashView.this);
                cacheStoreConfig(stores);
                // The currency request is sent only from here, after the store config has
                // succeeded.
                MyApplication.NetworkCallHeader(true, AppConstants.mCurrencyInfo, currencyResponse);
            } catch (Exception e) {
                e.printStackTrace();
                snackBar(AppConstants.getTextString(SplashView.this, AppConstants.whoopsText));
                showRetry();
            }
        }

        @Override
        public void Failure(String result) {
            // The network error key is turned into its text; any other failure text is shown as it
            // is.
            snackBar(result.equals(AppConstants.errorNetwork) ? AppConstants.getTextString(SplashView.this, result) : result);
            showRetry();
        }
    };

    /**
     * 200: Magento directory/currency; the display currency's symbol becomes pref
     * currency_symbol and the exchange rates are stored.
     */
    VolleyCallback currencyResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int responseCode) {
            // The currency data is optional: a non-200 reply or a parse error still ends in route
            // with the earlier prefs kept.
            if (responseCode == 200) {
                try {
                    JSONObject currency = new JSONObject(result);
                    String symbol = currency.optString("default_display_currency_symbol", "");
                    // Without a symbol the currency code is shown instead; for example, an empty
                    // symbol with code "INR" saves "INR".
                    if (symbol.isEmpty()) {
                        symbol = currency.optString("default_display_currency_code", "");
                    }
                    SharedPreference.getInstance().saveString(SplashView.this, "currency_symbol", symbol);
                    JSONArray rates = currency.optJSONArray("exchange_rates");
                    if (rates != null) {
                        // Each rate {currency_to, rate} is kept as a Currency {code, rate}; the
                        // display currency's rate becomes pref currency_rate.
                        JSONArray currencies = new JSONArray();
                        for (int i = 0; i < rates.length(); i++) {
                            JSONObject rate = rates.getJSONObject(i);
                            currencies.put(new JSONObject().put("code", rate.getString("currency_to")).put("rate", rate.getDouble("rate")));
                            // Only the rate whose currency_to equals the display currency code is
                            // saved; if none matches, currency_rate keeps its earlier value.
                            if (rate.getString("currency_to").equals(currency.optString("default_display_currency_code"))) {
                                SharedPreference.getInstance().saveString(SplashView.this, "currency_rate", rate.getString("rate"));
                            }
                        }
                        List<Currency> currencyList = MyApplication.getGsonInstance().fromJson(currencies.toString(), new TypeToken<List<Currency>>() {
                        }.getType());
                        CurrencyService currencyService = new CurrencyService(SplashView.this);
                        // Delete then insert, so the table holds only the rates from this reply.
                        currencyService.deleteCurrency();
                        currencyService.insertCurrency(currencyList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after every currency outcome, so startup always continues past this step.
            route();
        }

        @Override
        public void Failure(String result) {
            route();
        }
    };

    /**
     * Throws when "id" or "website_id" is missing, and the caller then shows an error and the
     * retry.
     */
    private void saveStoreConfig(JSONObject store) throws Exception {
        SharedPreference preference = SharedPreference.getInstance();
        preference.saveString(this, "store_id", store.getString("id"));
        preference.saveString(this, "website_id", store.getString("website_id"));
        String locale = store.optString("locale", "en_US");
        preference.saveConfigString("store_locale", locale);
        // The language part of the locale: for example, "fr_FR" gives "fr", and a missing locale
        // gives "en".
        preference.saveString(this, "iso_code", locale.split("_")[0]);

        JSONObject flags = store.optJSONObject("extension_attributes");
        if (flags == null) {
            flags = new JSONObject();
        }
        for (String key : BOOLEAN_FLAGS) {
            String value = flags.optString(key, "false");
            // Only "true" in any case, or "1", count as true; for example, "0", "yes" and a
            // missing key all save false.
            preference.saveBoolean(this, key, value.equalsIgnoreCase("true") || value.equals("1"));
        }
        // Pay now sets is_pending_order_conformation for its own order; a new checkout takes the store's setting back from here.
        preference.saveBoolean(this, "store_pending_order_conformation", preference.getBoolean(this, "is_pending_order_conformation"));
        for (String key : STRING_FLAGS) {
            // Only keys present in the reply are written; an absent key keeps whatever value was
            // stored before.
            if (flags.has(key)) {
                preference.saveString(this, key, flags.getString(key));
            }
        }
    }

    /**
     * Keeps the store views and their settings in the database.
     */
    private void cacheStoreConfig(JSONArray stores) {
        // Caching is best effort: any exception is printed and the startup flow goes on.
        try {
            List<StoreConfigModel> storeConfigModels = MyApplication.getGsonInstance().fromJson(stores.toString(), new TypeToken<List<StoreConfigModel>>() {
            }.getType());
            List<ExtenstionAttributesStoreConfig> extensionList = new ArrayList<>();
            for (int i = 0; i < stores.length(); i++) {
                // Store views without extension_attributes are skipped, so this list can be
                // shorter than storeConfigModels and its indexes need not line up with it.
                JSONObject extension = stores.getJSONObject(i).optJSONObject("extension_attributes");
                if (extension != null) {
                    extensionList.add(MyApplication.getGsonInstance().fromJson(extension.toString(), ExtenstionAttributesStoreConfig.class));
                }
            }
            StoreConfigService storeConfigService = new StoreConfigService(this);
            storeConfigService.deleteLanguage();
            storeConfigService.insertLanguage(storeConfigModels);
            StoreExtensionAttrService storeExtensionAttrService = new StoreExtensionAttrService(this);
            storeExtensionAttrService.deleteLanguage();
            storeExtensionAttrService.insertLanguage(extensionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A marketplace without a chosen location asks for one first; a store that restricts delivery
     * to listed places asks for the place first; otherwise home opens.
     */
    private void route() {
        SharedPreference preference = SharedPreference.getInstance();
        String deepLink = getIntent().getStringExtra("url");
        String latitude = preference.getString(this, "store_latitude");
        // Home is started before the product screen, so going back from the product lands on home.
        if (deepLink != null && !deepLink.trim().isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            Intent productIntent = new Intent(this, ProductdetailActivity.class);
            productIntent.setData(Uri.parse(deepLink.trim()));
            startActivity(productIntent);
        } else if (preference.getBoolean(this, "is_market_place_store_list") && (latitude.equals("empty") || latitude.equals("0"))) {
            startActivity(new Intent(this, SetLocationDeliveryActivity.class));
        } else if (preference.getBoolean(this, "is_location_restriction") && preference.getString(this, "location_id").equals("empty")) {
            startActivity(new Intent(this, LocationActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // The splash closes in every branch, so going back never returns to it.
        finish();
    }
}
