/*
 * Supplies the shared screen plumbing that every subclass builds on. A subclass's setContentView
 * picks up the bottom navigation, initToolBar and initNetworkError bind the shared toolbar and
 * offline views, and onResume redraws the cart badge from pref cart_count, which cartCount
 * refreshes from the store. Prefs hold the session: customer_token or guest_token equal to "empty"
 * means absent, and deleteCredentials resets them. One static progress dialog serves all screens,
 * so each show replaces the last and any screen can hide it. fetchCurrentLocation, the permission
 * callback and a one-shot listener together hand a fix to the activity's updateLocationUI
 * override.
 */
package com.lanverix.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanverix.R;
import com.lanverix.controllers.MyCartController;
import com.lanverix.model.BankListModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.youkai.placeholdertextview.PlaceholderTextView;

/**
 * Base of the app's screens: typefaces, the toolbar (@layout/toolbar_layout), the network-error
 * view (@layout/network_error_layout), the bottom navigation (@layout/bottom_navigation_layout),
 * the progress indicator, snack bars, analytics (log only), the cart badge, device location and
 * the dialogs several screens share.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Request code that ties onRequestPermissionsResult back to fetchCurrentLocation; other
     * permission results pass through untouched.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 7001;

    // Typefaces: system fonts standing for the Roboto / Proxima Nova families.
    public Typeface robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
    public Typeface robotoBold = Typeface.create("sans-serif", Typeface.BOLD);
    public Typeface robotoItalic = Typeface.create("sans-serif", Typeface.ITALIC);
    public Typeface robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public Typeface robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public Typeface proximanovaAltRegular = Typeface.create("sans-serif", Typeface.NORMAL);

    // Toolbar views (initToolBar)
    public Toolbar mToolbar;
    /**
     * Each stays null when the layout lacks that view; initToolBar and showCartBadge check for
     * null before use.
     */
    public PlaceholderTextView mToolbarTitle;
    public PlaceholderTextView mToolbarCount;
    public PlaceholderTextView mToolbarCategory;
    public PlaceholderTextView mCartCountText;
    public LinearLayout mTitlesLayout;
    public View mCartIcon;
    public View mSearchIcon;
    public View mBackIcon;

    // Network-error views (initNetworkError)
    public View networkLayout;
    /**
     * Retry control of the offline view; initNetworkError leaves its click unset, so each screen
     * attaches its own.
     */
    public View networkTry;

    // Bottom navigation (loadBottomView); null when the layout has none
    public BottomNavigationView mBottomNavigationVw;

    /** The bank picked in the bank-list dialog (FPX payments). */
    public String mBankCode = "";

    /**
     * Static so that a single spinner exists across all screens: showing one replaces any other,
     * and the static hide can dismiss it from anywhere.
     */
    private static Dialog sProgressDialog;

    /**
     * Location state: the manager and the single pending listener, plus the activity that receives
     * the fix and that the permission callback retries for.
     */
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private Activity mLocationActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Set after the layout is inflated, so it is null for layouts without bottom_navigation,
        // and loadBottomView then falls back to the activity's views.
        super.setContentView(layoutResID);
        // The bottom navigation is part of the layout when it includes @layout/bottom_navigation_layout.
        mBottomNavigationVw = findViewById(R.id.bottom_navigation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the badge from the pref only, so a count changed on another screen shows when
        // this one returns, without sending a request.
        showCartBadge();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending location listener so that no fix is delivered to a destroyed screen.
        stopLocationUpdates();
        // Only the owner dismisses the spinner; a screen destroyed in the background leaves alone
        // one shown by the screen now in front.
        if (sProgressDialog != null && sProgressDialog.getOwnerActivity() == this) {
            iOSProgressHide();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------ toolbar

    /**
     * Binds the toolbar views of @layout/toolbar_layout: back arrow, title, category/count titles,
     * search icon (opens the search screen) and cart icon (opens the cart) with its badge.
     */
    public void initToolBar() {
        // All lookups run before the toolbar check, so the fields are assigned, possibly null,
        // even for layouts without a toolbar.
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarCount = findViewById(R.id.toolbar_count);
        mToolbarCategory = findViewById(R.id.toolbar_category);
        mTitlesLayout = findViewById(R.id.toolbar_titles_layout);
        mCartIcon = findViewById(R.id.toolbar_cart_layout);
        mCartCountText = findViewById(R.id.toolbar_cart_count);
        mSearchIcon = findViewById(R.id.toolbar_search_icon);
        mBackIcon = findViewById(R.id.toolbar_back);
        // Without a toolbar, no listeners are attached and no badge is drawn.
        if (mToolbar == null) {
            Log.w(TAG, getClass().getSimpleName() + " has no toolbar_layout");
            return;
        }
        if (mToolbarTitle != null) {
            mToolbarTitle.setTypeface(robotoMedium);
        }
        if (mToolbarCategory != null) {
            mToolbarCategory.setTypeface(robotoMedium);
        }
        if (mToolbarCount != null) {
            mToolbarCount.setTypeface(robotoRegular);
        }
        if (mBackIcon != null) {
            mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        if (mCartIcon != null) {
            mCartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(BaseActivity.this, MyCartActivity.class));
                }
            });
        }
        if (mSearchIcon != null) {
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(BaseActivity.this, RecentSearchActivity.class));
                }
            });
        }
        // Draws the badge as soon as its view is bound, without waiting for onResume.
        showCartBadge();
    }

    /** Shows pref cart_count on the toolbar cart badge. */
    private void showCartBadge() {
        // Nothing to draw before initToolBar has run, or on a layout without the badge.
        if (mCartCountText == null) {
            return;
        }
        String count = SharedPreference.getInstance().getString(this, "cart_count");
        // "empty", "0" and blank text hide the badge; any other text, such as "3", is shown as it
        // is.
        if (count.equals("empty") || count.equals("0") || count.trim().length() == 0) {
            mCartCountText.setVisibility(View.GONE);
        } else {
            mCartCountText.setText(count);
            mCartCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the cart badge: asks the store for the current cart (customer: carts/mine; guest:
     * guest-carts/{masked id}), saves the number of lines in pref cart_count and shows it.
     */
    public void cartCount() {
        // The URL follows the session: a customer token other than "empty" uses the customer cart
        // URL; otherwise the guest token is appended to the guest cart URL.
        String customerToken = SharedPreference.getInstance().getString(this, "customer_token");
        String url;
        if (!customerToken.equals("empty")) {
            url = AppConstants.mCustomerCartId;
        } else {
            String guestToken = SharedPreference.getInstance().getString(this, "guest_token");
            // A guest without a cart needs no request: the count becomes "0" and the badge hides.
            if (guestToken.equals("empty")) {
                SharedPreference.getInstance().saveString(this, "cart_count", "0");
                showCartBadge();
                return;
            }
            url = AppConstants.mGetCartId + "/" + guestToken;
        }
        // true means GET, with the customer's bearer token attached when one is saved.
        MyApplication.NetworkCallHeader(true, url, new VolleyCallback() {
            @Override
            public void Success(String result, int status) {
                // Error statuses leave the saved count and the badge unchanged.
                if (status != 200) {
                    return;
                }
                try {
                    JSONObject cart = new JSONObject(result);
                    JSONArray items = cart.optJSONArray("items");
                    // The badge counts cart lines, not units: two lines of quantity 3 each give
                    // "2". Without an items array, items_count is used, or 0 if that is missing
                    // too.
                    int count = items != null ? items.length() : cart.optInt("items_count", 0);
                    SharedPreference.getInstance().saveString(BaseActivity.this, "cart_count", "" + count);
                    showCartBadge();
                } catch (Exception e) {
                    Log.e(TAG, "cartCount", e);
                }
            }

            @Override
            public void Failure(String error) {
                // Transport failures are only logged, and the badge keeps its old value.
                Log.e(TAG, "cartCount " + error);
            }
        });
    }

    // ------------------------------------------------------------------ network error

    /**
     * Binds the views of @layout/network_error_layout; the screen sets the retry click itself.
     */
    public void initNetworkError() {
        // Both views must be bound before a screen toggles networkLayout or sets the retry click
        // on networkTry.
        networkLayout = findViewById(R.id.network_error_layout);
        networkTry = findViewById(R.id.network_try_again);
        PlaceholderTextView errorText = findViewById(R.id.network_error_text);
        if (errorText != null) {
            String text = AppConstants.getTextString(this, AppConstants.errorNetwork);
            // An empty text leaves whatever the layout already holds.
            if (text.length() > 0) {
                errorText.setText(text);
            }
            errorText.setTypeface(robotoRegular);
        }
    }

    // ------------------------------------------------------------------ bottom navigation

    /**
     * Shows the bottom navigation and routes its items: home, categories (the root category screen,
     * which selects navigation_settings), cart and account.
     */
    public void loadBottomView(final Activity activity) {
        // Looks the view up in the given activity when setContentView found none, and does nothing
        // if that lookup fails too.
        if (mBottomNavigationVw == null) {
            mBottomNavigationVw = activity.findViewById(R.id.bottom_navigation);
        }
        if (mBottomNavigationVw == null) {
            return;
        }
        mBottomNavigationVw.setVisibility(View.VISIBLE);
        // The item selected at setup is read once; tapping it later does nothing and opens no
        // screen.
        final int selected = mBottomNavigationVw.getSelectedItemId();
        mBottomNavigationVw.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == selected) {
                    return true;
                }
                Intent intent = null;
                if (id == R.id.navigation_home) {
                    intent = new Intent(activity, MainActivity.class);
                    // Brings back an existing home screen and closes the screens above it, instead
                    // of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else if (id == R.id.navigation_settings) {
                    intent = new Intent(activity, SingleSellerCategoriesActivity.class);
                    intent.putExtra("from", "root_category");
                } else if (id == R.id.navigation_cart) {
                    intent = new Intent(activity, MyCartActivity.class);
                } else if (id == R.id.navigation_account) {
                    // Guests go to the login screen, signed-in customers to their profile.
                    if (SharedPreference.getInstance().getString(activity, "customer_token").equals("empty")) {
                        intent = new Intent(activity, AccountActivity.class);
                    } else {
                        intent = new Intent(activity, EditprofileActivity.class);
                    }
                }
                if (intent != null) {
                    activity.startActivity(intent);
                }
                // Returns true for every item, so the tapped item shows as selected even when no
                // screen is opened.
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ progress, snack bar, analytics

    /** Shows the modal progress spinner (one at a time). */
    public void iOSProgressShow() {
        // A finishing screen gets no spinner.
        if (isFinishing()) {
            return;
        }
        // Dismisses any spinner still showing, from this screen or another, so only one exists.
        iOSProgressHide();
        Dialog dialog = new Dialog(this);
        // The owner lets onDestroy tell whether this screen showed the spinner.
        dialog.setOwnerActivity(this);
        // Back cannot dismiss it, so every path that shows it, success and failure alike, needs a
        // matching iOSProgressHide.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(this));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Stored before show, so even when show throws, the next hide clears the reference.
        sProgressDialog = dialog;
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "iOSProgressShow", e);
        }
    }

    /** Hides the progress spinner, whichever screen showed it. */
    public static void iOSProgressHide() {
        if (sProgressDialog != null) {
            // Dismissing may throw when the owner's window is already gone; the error is logged
            // and the reference is still cleared.
            try {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e(TAG, "iOSProgressHide", e);
            }
            sProgressDialog = null;
        }
    }

    public void snackBar(String message) {
        // The window's content root; without it the message falls back to a long toast.
        View root = findViewById(android.R.id.content);
        if (root == null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        // A null message is shown as an empty bar.
        Snackbar.make(root, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }

    /** Analytics stand-in: logs the screen. */
    public void sendGoogleAnalytics(String screenName) {
        Log.i("Analytics", "screen: " + screenName);
    }

    /** Analytics stand-in: logs the event. */
    public void eventGoogleAnalytics(String category, String action) {
        Log.i("Analytics", "event: " + category + " / " + action);
    }

    // ------------------------------------------------------------------ session

    /** Opens the login screen; a guest cart is merged into the customer's cart after login. */
    public void callLogin() {
        // The flag is set only when a guest cart exists; with no guest cart it is left as it was.
        if (!SharedPreference.getInstance().getString(this, "guest_token").equals("empty")) {
            SharedPreference.getInstance().saveBoolean(this, "inner_login", true);
        }
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("guest", "guest");
        startActivity(intent);
    }

    /** Forgets the checkout details a guest entered (addresses, old order). */
    public void deleteGuestDetails() {
        // Customers keep their saved address data; only a guest's is cleared.
        if (SharedPreference.getInstance().getString(this, "customer_token").equals("empty")) {
            AppConstants.clearAddressData(this);
            AppConstants.clearoldOrderCartData(this);
        }
    }

    /** Logout: forgets the customer's session, cart and details. */
    public void deleteCredentials() {
        SharedPreference preference = SharedPreference.getInstance();
        // Tokens and the cart id go back to "empty", the value every session check here compares
        // against, and cart_count goes to "0" so the badge hides.
        preference.saveString(this, "customer_token", "empty");
        preference.saveString(this, "guest_token", "empty");
        preference.saveString(this, "cart_id", "empty");
        preference.saveString(this, "cart_count", "0");
        preference.saveBoolean(this, "inner_login", false);
        preference.saveBoolean(this, "isPush", false);
        // The remaining customer details are removed outright rather than reset.
        preference.removeValue(this, "old_cart_id");
        preference.removeValue(this, "customerid");
        preference.removeValue(this, "customer_info");
        preference.removeValue(this, "profile_picture");
        preference.removeValue(this, "business");
        AppConstants.clearAddressData(this);
        AppConstants.clearoldOrderCartData(this);
    }

    // ------------------------------------------------------------------ dialogs

    /** A newer version of the app is published: offers to open the store listing. */
    public void showAppUpdatedialog() {
        // A finishing screen shows no dialog.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppConstants.getTextString(this, AppConstants.appUpdateTitleText));
        builder.setMessage(AppConstants.getTextString(this, AppConstants.appUpdateMessageText));
        // Back dismisses the dialog, the same as Cancel.
        builder.setCancelable(true);
        builder.setPositiveButton(AppConstants.getTextString(this, AppConstants.appUpdateText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Opens the listing through the market: URI; when no app handles it, the web
                    // listing opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        builder.setNegativeButton(AppConstants.getTextString(this, AppConstants.cancelText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * After login merged the guest cart: tells the customer that the items of their earlier cart
     * were replaced. With closeScreen, OK confirms the login and closes the login screen.
     */
    public void showCartAlertdialog(final Context context, final boolean closeScreen) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AppConstants.getTextString(context, AppConstants.informationText));
        builder.setMessage(AppConstants.getTextString(context, AppConstants.oldCartRemovedText));
        // Not cancelable, so the customer must press OK, which also refreshes the cart badge from
        // the store.
        builder.setCancelable(false);
        builder.setPositiveButton(AppConstants.getTextString(context, AppConstants.okText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cartCount();
                // With closeScreen, OK also shows the login toast and finishes this activity.
                if (closeScreen) {
                    Toast.makeText(context, AppConstants.getTextString(context, AppConstants.loginSuccessText), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Lets the customer pick the bank of an FPX payment: sets mBankCode and continues the
     * payment with the screen's makeOrder().
     */
    public void showBankListDialog(final Context context, final List<BankListModel> bankListModels) {
        if (isFinishing()) {
            return;
        }
        // Names are listed in the same order as bankListModels, so the dialog's index which picks
        // the matching bank.
        final List<String> names = new ArrayList<>();
        for (BankListModel bank : bankListModels) {
            names.add(bank.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AppConstants.getTextString(context, AppConstants.selectBankText));
        builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The code is saved in mBankCode before makeOrder runs.
                mBankCode = bankListModels.get(which).getCode();
                // Only CheckoutActivity and AddWalletActivity continue with makeOrder; for any
                // other context the code is only saved.
                if (context instanceof CheckoutActivity) {
                    ((CheckoutActivity) context).makeOrder();
                } else if (context instanceof AddWalletActivity) {
                    ((AddWalletActivity) context).makeOrder();
                }
            }
        });
        builder.setNegativeButton(AppConstants.getTextString(context, AppConstants.cancelText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves mBankCode as it was.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Weight picker (kg + g) of a weight-sold product; Done adds the picked weight to the cart.
     */
    public void showWeightAttributedialog(final Context context, final String sku, String maxKg, String minKg,
                                          String kgInterval, String maxGm, String minGm, String gmInterval) {
        final Dialog weightDialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.picker_dialog_layout, null);
        PlaceholderTextView cancel = view.findViewById(R.id.cancel);
        PlaceholderTextView submit = view.findViewById(R.id.submit);
        PlaceholderTextView title = view.findViewById(R.id.title);
        final NumberPicker kgPicker = view.findViewById(R.id.kg_picker);
        final NumberPicker gmPicker = view.findViewById(R.id.gram_picker);
        weightDialog.setContentView(view);
        if (weightDialog.getWindow() != null) {
            weightDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog sits at the bottom of the screen at full width.
            WindowManager.LayoutParams params = weightDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            weightDialog.getWindow().setAttributes(params);
            weightDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        final List<String> kgList = new ArrayList<>();
        final List<String> gmList = new ArrayList<>();
        final String kgLabel = AppConstants.getTextString(context, AppConstants.kgLabel);
        final String gmLabel = AppConstants.getTextString(context, AppConstants.gramLabel);
        try {
            // Any bound or step that fails to parse ends in the catch and leaves one or both lists
            // empty.
            double kgStep = Double.parseDouble(kgInterval);
            double gmStep = Double.parseDouble(gmInterval);
            // A step of zero or less would never let i pass the maximum, so such ranges build no
            // entries.
            if (kgStep > 0 && gmStep > 0) {
                // Each step from minimum to maximum, inclusive, adds one label: the
                // changeWeightQtyType form of the number, or the raw double when that returns -1,
                // followed by the unit label. For example minKg 0, maxKg 2 and step 1 give three
                // kg entries.
                for (double i = Double.parseDouble(minKg); i <= Double.parseDouble(maxKg); i += kgStep) {
                    kgList.add((AppConstants.changeWeightQtyType(i) == -1 ? "" + i : AppConstants.changeWeightQtyType(i)) + " " + kgLabel);
                }
                for (double i = Double.parseDouble(minGm); i <= Double.parseDouble(maxGm); i += gmStep) {
                    gmList.add((AppConstants.changeWeightQtyType(i) == -1 ? "" + i : AppConstants.changeWeightQtyType(i)) + " " + gmLabel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "weight ranges", e);
        }
        // An empty list gets a single zero entry, which keeps each picker's maximum index at 0 or
        // more.
        if (kgList.isEmpty()) {
            kgList.add("0 " + kgLabel);
        }
        if (gmList.isEmpty()) {
            gmList.add("0 " + gmLabel);
        }
        // Picker values are indexes into the label lists; wrapping is off, so the wheel stops at
        // both ends.
        kgPicker.setMinValue(0);
        kgPicker.setMaxValue(kgList.size() - 1);
        kgPicker.setWrapSelectorWheel(false);
        kgPicker.setDisplayedValues(kgList.toArray(new String[kgList.size()]));
        gmPicker.setMinValue(0);
        gmPicker.setMaxValue(gmList.size() - 1);
        gmPicker.setWrapSelectorWheel(false);
        gmPicker.setDisplayedValues(gmList.toArray(new String[gmList.size()]));

        CustomBackground.setTextPropertyWithColor(cancel, AppConstants.getTextString(context, AppConstants.cancelText), robotoBold, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(submit, AppConstants.getTextString(context, AppConstants.doneText), robotoBold, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(title, AppConstants.getTextString(context, AppConstants.weightLabel), robotoBold, CustomBackground.mBlackColor);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the picked labels back into kilograms by stripping the unit labels: with
                // labels "kg" and "g", "1 kg" and "250 g" give 1 + 250 / 1000 = 1.25.
                double weight = Double.parseDouble(kgList.get(kgPicker.getValue()).replace(kgLabel, "").trim())
                        + Double.parseDouble(gmList.get(gmPicker.getValue()).replace(gmLabel, "").trim()) / 1000;
                // A total of zero, such as the fallback zero entries on both wheels, keeps the
                // dialog open and shows the minimum-weight toast.
                if (weight > 0) {
                    weightDialog.dismiss();
                    // The dialog is closed and the spinner shown before the add-to-cart request is
                    // sent.
                    iOSProgressShow();
                    new MyCartController(context).addToCartWeight(sku, weight, null);
                } else {
                    Toast.makeText(context, AppConstants.getTextString(context, AppConstants.atleastSelectMinimumWeightText), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightDialog.dismiss();
            }
        });
        weightDialog.show();
    }

    // ------------------------------------------------------------------ location

    /**
     * Screens that ask for the device location override this; fetchCurrentLocation calls it.
     */
    public void updateLocationUI(double latitude, double longitude) {
    }

    /**
     * Gets the device location through LocationManager (last known fix, else one update) and hands
     * it to the activity's updateLocationUI(lat, lng). Asks for the location permission first.
     */
    public void fetchCurrentLocation(final Activity activity) {
        // Remembered so that the permission callback can retry for the same activity.
        mLocationActivity = activity;
        // Asks only when neither fine nor coarse location is granted; either one is enough to
        // continue.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            // The request is answered later; onRequestPermissionsResult then retries or reports
            // failure.
            return;
        }
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            // Without a location service, the customer gets the location-unavailable toast.
            locationUnavailable(activity);
            return;
        }
        try {
            Location best = null;
            // Picks the newest last-known fix among the enabled providers by fix time, so a fix
            // taken later wins over an older one.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // A cached fix is delivered at once, without waiting for a new one.
            if (best != null) {
                deliverLocation(activity, best);
                return;
            }
            // For a fresh fix GPS is preferred, then the network provider; with neither enabled,
            // the toast shows instead.
            String provider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                locationUnavailable(activity);
                return;
            }
            // Drops any earlier pending listener so that at most one request is active.
            stopLocationUpdates();
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // One fix is enough: the listener removes itself before delivering it.
                    stopLocationUpdates();
                    deliverLocation(activity, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Zero minimum time and distance let the first available fix arrive, and the main
            // looper runs the callbacks on the UI thread.
            mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "fetchCurrentLocation", e);
            locationUnavailable(activity);
        }
    }

    private void deliverLocation(Activity activity, Location location) {
        // Only BaseActivity screens get the fix, and their updateLocationUI does nothing unless
        // overridden.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).updateLocationUI(location.getLatitude(), location.getLongitude());
        }
    }

    private void locationUnavailable(Activity activity) {
        Toast.makeText(activity, AppConstants.getTextString(activity, AppConstants.locationUnavailableText), Toast.LENGTH_SHORT).show();
    }

    /** Stops a pending location request. */
    public void stopLocationUpdates() {
        // Does nothing without a manager and a listener; clearing the listener below makes
        // repeated calls no-ops.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on this class's location request, and only after fetchCurrentLocation has
        // stored an activity.
        if (requestCode == LOCATION_PERMISSION_REQUEST && mLocationActivity != null) {
            boolean granted = false;
            for (int result : grantResults) {
                // One granted result is enough, matching the either-or check in
                // fetchCurrentLocation; an empty result array counts as denied.
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                // Runs the whole lookup again now that a permission is in place.
                fetchCurrentLocation(mLocationActivity);
            } else {
                locationUnavailable(mLocationActivity);
            }
        }
    }
}
