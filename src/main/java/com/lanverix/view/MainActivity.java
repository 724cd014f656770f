/*
 * Home screen activity. It hosts the home fragment, brings the cart, the category tree and the
 * product cache up to date with the server at start, and routes the popup menu to the other
 * screens. onCreate records mainActivity, loads fonts and the toolbar, adds HomeFragment only on a
 * fresh start, then startCalls fires the controller requests. Their answers come back through the
 * public callback methods. mCategoryVersion carries a newly fetched category version from
 * categoryVersionSuccess until rootCategorySuccess saves it. The popup menu is rebuilt from prefs
 * on each tap, and openMenuItem maps its ids to screens.
 */
package com.lanverix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lanverix.R;
import com.lanverix.controllers.CategoryController;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.LoginController;
import com.lanverix.fragments.HomeFragment;
import com.lanverix.model.CmsPage;
import com.google.gson.reflect.TypeToken;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. Hosts HomeFragment, makes the start calls (guest token, cart id, category and
 * product versions, app version) and offers a menu to every account and store screen.
 */
public class MainActivity extends BaseActivity {
    /** The last home screen opened; logout finishes it (never cleared, finish() on a closed one is harmless). */
    public static MainActivity mainActivity;

    /**
     * These are public fields so code holding this activity can use the fonts; loadFonts fills
     * them before the fragment transaction is committed.
     */
    public Typeface oxygenBold, oxygenItalic, oxygenRegular;
    public Typeface latoBold, latoItalic, latoRegular;
    public Typeface openSansBold, openSansItalic, opensansRegular;
    public Typeface ralewayBold, ralewayItalic, ralewayRegular;

    private LoginController mLoginController;
    private CategoryController mCategoryController;
    /**
     * The version from the latest categoryVersionSuccess is held here; it stays null until that
     * answer arrives.
     */
    private String mCategoryVersion;

    /**
     * The ids only need to be distinct because openMenuItem matches on them; the on-screen order
     * comes from the order argument of menu.add instead.
     */
    private static final int MENU_ACCOUNT = 1, MENU_ORDERS = 2, MENU_WISHLIST = 3, MENU_REVIEWS = 4,
            MENU_POINTS = 5, MENU_POINTS_HISTORY = 6, MENU_REFERRALS = 7, MENU_WALLET = 8, MENU_ADDRESSES = 9,
            MENU_NOTIFICATIONS = 10, MENU_CONTACT = 11, MENU_PAGES = 12, MENU_COMPARE = 13, MENU_SEARCH = 14,
            MENU_SELLER_SEARCH = 15, MENU_LOCATION = 16, MENU_CATEGORIES = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        loadFonts();
        initToolBar();
        mToolbarTitle.setText(getString(R.string.app_name));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        // The bottom menu loads only when the pref is set and the base class found a bottom
        // navigation view.
        if (SharedPreference.getInstance().getBoolean(this, "is_bottom_menu") && mBottomNavigationVw != null) {
            loadBottomView(this);
        }
        // Home has no back arrow; the menu button takes its place.
        mBackIcon.setVisibility(View.INVISIBLE);
        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainMenu(view);
            }
        });
        // Runs on every creation, so username follows whatever customer_info is currently saved.
        saveUserName();
        // savedInstanceState is null only on a fresh creation; after a recreation the fragment
        // manager restores the existing HomeFragment, and this keeps it from being replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new HomeFragment()).commit();
        }
        startCalls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed each time the screen returns to the front, for example after
        // items were added on another screen.
        cartCount();
    }

    /**
     * The home page's font families (no font files ship with the app, so system families stand
     * in for them).
     */
    private void loadFonts() {
        oxygenRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        oxygenBold = Typeface.create("sans-serif", Typeface.BOLD);
        oxygenItalic = Typeface.create("sans-serif", Typeface.ITALIC);
        latoRegular = Typeface.create("sans-serif-light", Typeface.NORMAL);
        latoBold = Typeface.create("sans-serif-light", Typeface.BOLD);
        latoItalic = Typeface.create("sans-serif-light", Typeface.ITALIC);
        opensansRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        openSansBold = Typeface.create("sans-serif", Typeface.BOLD);
        openSansItalic = Typeface.create("sans-serif", Typeface.ITALIC);
        ralewayRegular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        ralewayBold = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        ralewayItalic = Typeface.create("sans-serif-condensed", Typeface.ITALIC);
    }

    /**
     * The customer's e-mail (pref username, used for addresses) comes from the saved customer info.
     */
    private void saveUserName() {
        String customerInfo = SharedPreference.getInstance().getString(this, "customer_info");
        if (!SharedPreference.getInstance().getString(this, "customer_token").equals("empty") && !customerInfo.equals("empty")) {
            try {
                SharedPreference.getInstance().saveString(this, "username", new JSONObject(customerInfo).getString("email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guests first get a guest cart token, then the cart id; customers get their cart id. The
     * category tree is reloaded when its version changes, the product cache is cleared when the
     * product version changes.
     */
    private void startCalls() {
        mLoginController = new LoginController(this);
        mCategoryController = new CategoryController(this);
        // A guest token is requested only when neither token is saved; a guest who already has one
        // goes straight to the cart id.
        if (SharedPreference.getInstance().getString(this, "customer_token").equals("empty")
                && SharedPreference.getInstance().getString(this, "guest_token").equals("empty")) {
            mLoginController.guestToken();
        } else {
            mLoginController.getCartId();
        }
        // The category, product, app version and page requests do not wait on the cart chain or on
        // each other.
        mCategoryController.getCategoryVersion();
        mCategoryController.getProductVersion();
        mLoginController.checkAppversion();
        new CustomerController(this).getCmsPageList();
    }

    public void guestTokenSuccess(String token) {
        // The token argument is not used here; only the next step, fetching the cart id, is
        // started.
        mLoginController.getCartId();
    }

    public void guestTokenFailure(String message) {
        snackBar(message);
    }

    public void guestIdSuccess() {
        cartCount();
    }

    /**
     * A customer's cart id arrived: the cart gets its (empty) billing address.
     */
    public void loadCart() {
        new CheckoutController(this).newCartIdAddressCall(SharedPreference.getInstance().getString(this, "cart_id"));
    }

    public void cartIdAddressSuccess() {
        cartCount();
    }

    /**
     * A failed billing address call is only logged, and the cart count is not refreshed.
     */
    public void cartIdAddressFailure() {
        Log.e("MainActivity", "cart billing address not set");
    }

    public void categoryVersionSuccess(String body) {
        // The body arrives as a quoted JSON string: "\"7\"" becomes 7 once the quotes and
        // surrounding whitespace are removed.
        mCategoryVersion = body.replace("\"", "").trim();
        // The tree is reloaded when the version differs or no root category is saved: saved 6 and
        // fetched 7 triggers a reload.
        if (!mCategoryVersion.equals(SharedPreference.getInstance().getString(this, "category_version"))
                || SharedPreference.getInstance().getString(this, "root_category").equals("empty")) {
            mCategoryController.rootCategories();
        }
    }

    public void rootCategorySuccess() {
        if (mCategoryVersion != null) {
            // The version is saved only after the tree has loaded, so a failed load leaves the old
            // version and the next start tries again.
            SharedPreference.getInstance().saveString(this, "category_version", mCategoryVersion);
        }
    }

    public void rootCategoryFailure(String message) {
        // Null or empty messages are ignored, so a silent failure shows no snackbar.
        if (message != null && !message.isEmpty()) {
            snackBar(message);
        }
    }

    public void productVersionSuccess(String body) {
        String version = body.replace("\"", "").trim();
        String savedVersion = SharedPreference.getInstance().getString(this, "product_version");
        if (!version.equals(savedVersion)) {
            // On the first run the saved value is "empty" and the cache is kept; saved "3" and
            // fetched "4" clears the cache and then saves "4".
            if (!savedVersion.equals("empty")) {
                AppConstants.clearProductsDb(this);
            }
            SharedPreference.getInstance().saveString(this, "product_version", version);
        }
    }

    public void appUpdateSuccess(String onlineVersion) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Any difference triggers the dialog, in either direction.
            if (!onlineVersion.equals(packageInfo.versionName)) {
                showAppUpdatedialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void failureResponse(String message) {
        iOSProgressHide();
        // Only the network error key is translated; other messages are shown as they came.
        snackBar(message.equals(AppConstants.errorNetwork) ? AppConstants.getTextString(this, message) : message);
    }

    /**
     * Lists the store's CMS pages (pref cms_pages, refreshed at start by
     * CustomerController.getCmsPageList); a pick opens the page.
     */
    private void showCmsPages() {
        List<CmsPage> cmsPages = new ArrayList<>();
        String savedPages = SharedPreference.getInstance().getString(this, "cms_pages");
        // The "empty" value means no pages were stored, which gives the no-data snackbar below.
        if (!savedPages.equals("empty")) {
            cmsPages = MyApplication.getGsonInstance().fromJson(savedPages, new TypeToken<List<CmsPage>>() {
            }.getType());
        }
        if (cmsPages.isEmpty()) {
            snackBar(AppConstants.getTextString(this, AppConstants.noDataFound));
            return;
        }
        // A final copy is needed because the dialog listener below reads the list.
        final List<CmsPage> pages = cmsPages;
        String[] titles = new String[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            titles[i] = pages.get(i).getTitle();
        }
        new AlertDialog.Builder(this)
                .setTitle(AppConstants.getTextString(this, AppConstants.informationText))
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, CmsActivity.class);
                        // which indexes pages in the same order as titles, so the tapped title
                        // opens its own page.
                        intent.putExtra("title", pages.get(which).getTitle());
                        intent.putExtra("content", pages.get(which).getContent());
                        startActivity(intent);
                    }
                }).show();
    }

    private void showMainMenu(View anchor) {
        // Guest status is read on each tap, so the account entry follows login and logout without
        // recreating the screen.
        boolean guest = SharedPreference.getInstance().getString(this, "customer_token").equals("empty");
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(0, MENU_ACCOUNT, 0, AppConstants.getTextString(this, guest ? AppConstants.loginText : AppConstants.editProfileText));
        menu.add(0, MENU_CATEGORIES, 0, AppConstants.getTextString(this, AppConstants.categoryListing));
        menu.add(0, MENU_ORDERS, 1, AppConstants.getTextString(this, AppConstants.myOrdersText));
        menu.add(0, MENU_WISHLIST, 2, AppConstants.getTextString(this, AppConstants.myWishlistText));
        menu.add(0, MENU_REVIEWS, 3, AppConstants.getTextString(this, AppConstants.myReviewsText));
        // The two points entries appear only when the pref holds exactly "1".
        if (SharedPreference.getInstance().getString(this, "reward_points").equals("1")) {
            menu.add(0, MENU_POINTS, 4, AppConstants.getTextString(this, AppConstants.myPointsText));
            menu.add(0, MENU_POINTS_HISTORY, 5, AppConstants.getTextString(this, AppConstants.rewardsText));
        }
        menu.add(0, MENU_REFERRALS, 6, AppConstants.getTextString(this, AppConstants.myReferrals));
        menu.add(0, MENU_WALLET, 7, AppConstants.getTextString(this, AppConstants.myWallet));
        menu.add(0, MENU_ADDRESSES, 8, AppConstants.getTextString(this, AppConstants.savedAddressText));
        menu.add(0, MENU_NOTIFICATIONS, 9, AppConstants.getTextString(this, AppConstants.notificationText));
        menu.add(0, MENU_CONTACT, 10, AppConstants.getTextString(this, AppConstants.contactUsText));
        menu.add(0, MENU_PAGES, 11, AppConstants.getTextString(this, AppConstants.informationText));
        menu.add(0, MENU_COMPARE, 12, AppConstants.getTextString(this, AppConstants.compareProducts));
        menu.add(0, MENU_SEARCH, 13, AppConstants.getTextString(this, AppConstants.searchText));
        if (SharedPreference.getInstance().getBoolean(this, "market_place")) {
            menu.add(0, MENU_SELLER_SEARCH, 14, AppConstants.getTextString(this, AppConstants.sellerText));
        }
        if (SharedPreference.getInstance().getBoolean(this, "is_market_place_store_location")) {
            menu.add(0, MENU_LOCATION, 15, AppConstants.getTextString(this, AppConstants.changeLocationText));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openMenuItem(item.getItemId());
                // Returning true marks the tap as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Account screens need a logged-in customer; a guest is sent to the login screen instead.
     */
    private void openMenuItem(int itemId) {
        boolean guest = SharedPreference.getInstance().getString(this, "customer_token").equals("empty");
        // target stays null for entries that start their own screen and return early; an unknown
        // id opens nothing.
        Class<?> target = null;
        switch (itemId) {
            case MENU_ACCOUNT:
                target = guest ? AccountActivity.class : EditprofileActivity.class;
                break;
            case MENU_ORDERS:
                target = MyOrderslist.class;
                break;
            case MENU_WISHLIST:
                target = MyWishlist.class;
                break;
            case MENU_REVIEWS:
                target = MyReviews.class;
                break;
            case MENU_POINTS:
                target = MyPointsActivity.class;
                break;
            case MENU_POINTS_HISTORY:
                target = MyHistoryActivity.class;
                break;
            case MENU_REFERRALS:
                target = MyReferralsActivity.class;
                break;
            case MENU_WALLET:
                target = WalletActivity.class;
                break;
            case MENU_ADDRESSES:
                target = MyAddress.class;
                break;
            case MENU_NOTIFICATIONS:
                target = NotificationList.class;
                break;
            case MENU_CATEGORIES:
                // Categories, contact, pages, compare, search, seller search and location open
                // even for guests.
                Intent categoriesIntent = new Intent(this, SingleSellerCategoriesActivity.class);
                categoriesIntent.putExtra("from", "root_category");
                startActivity(categoriesIntent);
                return;
            case MENU_CONTACT:
                startActivity(new Intent(this, ContactUsActivity.class));
                return;
            case MENU_PAGES:
                showCmsPages();
                return;
            case MENU_COMPARE:
                startActivity(new Intent(this, CompareProductsActivity.class));
                return;
            case MENU_SEARCH:
                startActivity(new Intent(this, RecentSearchActivity.class));
                return;
            case MENU_SELLER_SEARCH:
                startActivity(new Intent(this, SearchSellerProductsActivity.class));
                return;
            case MENU_LOCATION:
                startActivity(new Intent(this, SetLocationDeliveryActivity.class));
                return;
        }
        if (target != null) {
            // Every entry that sets target is redirected for a guest: a guest tapping the wallet
            // entry opens AccountActivity instead of WalletActivity.
            startActivity(new Intent(this, guest ? AccountActivity.class : target));
        }
    }
}
