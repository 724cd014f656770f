/*
 * Shows a paged product list for a category, a home-screen entry or a search keyword, in a
 * one-column list or a two-column grid, with sorting and filtering. Intent extras fill the static
 * entry type and keyword and the category fields. onResume then clears the list and asks for page
 * 1, either through the filter request or through getProductListfromServer. For category and home
 * entries, getProductListfromServer reads a local database cache first. Results come back through
 * the public callbacks (productdetailSuccess, searchProductSuccess, filterProductSuccess,
 * sortingProductSuccess, failureDetailResponse). Each callback appends to the shared
 * productsDetails list and sets one source flag, and the scroll listener uses that flag to ask the
 * same source for the next page.
 */
package com.lanverix.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.FilterAttributesAdapter;
import com.lanverix.adapters.ProductlistAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.database.ProductdetailService;
import com.lanverix.database.ProductlistService;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.productModel.ProductslistMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.DatabaseUtil;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick switch handles the grid toggle, the filter
 * and sort buttons, and every row and radio button of the sort panel.
 */
public class ProductlistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by sortClickprocess and overwritten by the values sortingProductSuccess receives.
     * getSortingList sends both with each page request, so later sorted pages keep the same order.
     */
    private String mSortBy, mSortType;
    /**
     * Static flags shared by every instance of this screen. onResume reads and clears sIsCart and
     * sIsFilter. cartTotalSuccess reads removecart, uses it to skip one "added to cart" message,
     * and then clears it.
     */
    public static boolean lastqty = false, sIsCart = false, sIsFilter = false, removecart = false;
    private ProductlistService productlistService;
    private ProductsController mProductsController;
    private ProductdetailService productdetailService;
    /**
     * mIsGrid starts from a stored preference and flips in toggleGridView. Each success callback
     * sets one of the three check flags, which records the source of the last page (plain or
     * search, sorted, filtered), and loadPagination uses it to pick the next request.
     */
    private boolean mIsGrid = false, mSortCheck, mViewCheck, mFilterCheck;
    private List<ProductslistMain> productslistMains = new ArrayList<>();
    /**
     * productsDetails collects every loaded page, and each new adapter receives this list. Pages
     * after the first rely on that, because they only call notifyDataSetChanged. dbProductDetails
     * holds the cached rows chosen for deletion when the cache is full.
     */
    private List<ProductsDetail> productsDetails = new ArrayList<>(), dbProductDetails = new ArrayList<>();
    /**
     * sFromActivity is compared with "category", "search" and "home" throughout, and equals is
     * called on it directly, so the starting intent must carry activity_type.
     */
    public static String sSearchKeyword, sFromActivity;
    /**
     * mProductListLayout comes from a preference and goes through Integer.parseInt each time an
     * adapter is built, so it must hold a numeric string.
     */
    public String mProductsCount, mCategoryName, mCategoryId, mProductListLayout;
    private RelativeLayout mMainLayout;
    private ProductlistAdapter productlistAdapter;
    private FrameLayout mDescendtoAscendLayout, mPositionAscLayout, mPositionDsecLayout, mAscendtoDescendLayout, mLowtoHighLayout, mHightoLowLayout;
    private PlaceholderTextView mLowtoHigh, mHightoLow, mAscendtoDescend, mDescendtoAscend,
            mPositionDsec, mPositionAsc, mNoDataText;
    private AppCompatRadioButton mDescendtoAscendRadio, mPositionAscRadio, mPositionDsecRadio, mAscendtoDescendRadio, mLowtoHighRadio, mHightoLowRadio;
    private LinearLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManger;
    private RecyclerView mProductListView;
    private ConstraintLayout mNoDataLay;
    private LinearLayout mProductListLay,mItemtypeimageLayout, mCartIndicateLayout, mFilterLayout, mSortLayout, mSortFilterLayout, mSortMaster, mSortMain, mSortSecond;
    private ImageView mItemTypeImage;
    private PlaceholderTextView mSearchCountLabel, mSortby, mFilterText, mSortText, mCartIndicateText;
    private ProgressBar mProgressBar, mBottomProgressBar;
    /**
     * mCurrentPage is 1-based, and every fresh load resets it to 1. mTotalProductCount is the
     * server-side total taken from the first row's getTotalCount, and the scroll listener compares
     * it with the adapter size to tell when no pages remain.
     */
    private int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount, mPreviousTotal = 0, mSortFlag, mTotalPageNumber = 0, mPrdCount = 0, mCurrentPage = 1, mTotalProductCount = 0;
    /**
     * True while a next-page request is in flight. The scroll listener checks it so that a burst
     * of scroll events sends only one request.
     */
    private boolean mLoading = false;
    private Bundle mBundle;
    private int mVisibleThreshold = 5;
    /**
     * Row count of the cached product table, used to decide whether old rows must be removed
     * before a new page is stored.
     */
    private long productsRows;
    private DatabaseHelper mDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        // Read before initilaizationLayout, because that method picks the grid or linear layout
        // manager from this value.
        mIsGrid = SharedPreference.getInstance().getBoolean(this, "is_product_grid_view");
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            sFromActivity = mBundle.getString("activity_type");
            // Html.fromHtml turns entities into plain text, so "Tea &amp; Coffee" becomes "Tea &
            // Coffee". A missing extra stays null.
            sSearchKeyword = mBundle.getString("search_text") != null ? Html.fromHtml(mBundle.getString("search_text")).toString() : mBundle.getString("search_text");
            mCategoryName = mBundle.getString("cat_name") != null ? Html.fromHtml(mBundle.getString("cat_name")).toString() : mBundle.getString("cat_name");
            mCategoryId = mBundle.getString("cat_id");
            mProductsCount = mBundle.getString("product_count");
        }
        initToolBar();
        sendGoogleAnalytics("Products List Screen");

        initNetworkError();
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mToolbarCount.setVisibility(View.VISIBLE);
        // The plain title is hidden, and the category or keyword label together with the product
        // count take its place.
        mToolbarTitle.setVisibility(View.GONE);
        mTitlesLayout.setVisibility(View.VISIBLE);

        // The header text depends on the entry type: search shows the keyword, while category and
        // home show the category name.
        if (sFromActivity.equals("category")) {
            mToolbarCategory.setText(mCategoryName);
        } else if (sFromActivity.equals("search")) {
            mToolbarCategory.setText(sSearchKeyword);

        } else if (sFromActivity.equals("home")) {
            mToolbarCategory.setText(mCategoryName);
        }
        // Must be found before initilaizationLayout, which shows or hides this layout depending on
        // connectivity.
        mMainLayout = findViewById(R.id.product_list_activity_mainLayout);

        initilaizationLayout();
        cartCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first page is requested here and not in
        // onCreate.
        cartCount();
        // Restarts the screen with its own intent to rebuild it from scratch. Code after finish()
        // still runs in this instance, so the reload below is still issued.
        if (sIsCart) {
            sIsCart = false;
            iOSProgressHide();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
         // A filter was applied. Paging is reset and the list is cleared, and the adapter is
         // notified so it stops drawing the old rows. Page 1 is then requested with the attributes
         // held in FilterAttributesAdapter's static selection.
         if (sIsFilter) {
             iOSProgressShow();
            sIsFilter = false;
            mCurrentPage = 1;
            mPreviousTotal = 0;
            productsDetails.clear();
            if (productlistAdapter != null)
                productlistAdapter.notifyDataSetChanged();
            mTotalProductCount = 0;
            mProductsController.getFilteredProducts(mCategoryId, FilterAttributesAdapter.filterselectedAttributes, mCurrentPage + "");
        } else {
            productsDetails.clear();
            if (productlistAdapter != null)
                productlistAdapter.notifyDataSetChanged();
            mCurrentPage=1;
            getProductListfromServer();
        }
        // The list was just cleared, so it is only non-empty here if a callback already ran inside
        // this method. The database-cache path does that, because it calls productdetailSuccess
        // directly.
        if (productsDetails != null && productsDetails.size() > 0) {
        productlistAdapter = new ProductlistAdapter(ProductlistActivity.this,productsDetails,mIsGrid,Integer.parseInt(mProductListLayout));
        mProductListView.setAdapter(productlistAdapter);
        }
    }

    private void initilaizationLayout() {
        // Services, the controller and all views are wired only when a connection exists. Later
        // data methods depend on this branch, and getProductListfromServer returns early while the
        // controller is still null.
        if (InternetCheck.isInternetOn(this)) {
            iOSProgressShow();
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mDatabaseHelper = new DatabaseHelper(this);
            productlistService = new ProductlistService(ProductlistActivity.this);
            mProductsController = new ProductsController(ProductlistActivity.this);
            productdetailService = new ProductdetailService(ProductlistActivity.this);

            mProductListView = findViewById(R.id.product_list_view);
            mSortLayout = findViewById(R.id.sort_layout);
            mFilterLayout = findViewById(R.id.filter_layout);
            mFilterText = findViewById(R.id.filter_text);
            mSortText = findViewById(R.id.sort_text);
            mSortby = findViewById(R.id.sort_by);
            mSearchCountLabel = findViewById(R.id.search_product_count);
            mItemTypeImage = findViewById(R.id.item_type_image);
            mItemtypeimageLayout = findViewById(R.id.item_type_image_layout);
            mCartIndicateLayout = findViewById(R.id.cart_indicate_layout);
            mCartIndicateText = findViewById(R.id.cart_indicate_text);
            mProgressBar = findViewById(R.id.progress_bar);
            mBottomProgressBar = findViewById(R.id.bottom_progress_bar);
            mLowtoHigh = findViewById(R.id.low_high);
            mHightoLow = findViewById(R.id.high_low);
            mAscendtoDescend = findViewById(R.id.ascending_descending);
            mDescendtoAscend = findViewById(R.id.descending_ascending);
            mPositionAsc = findViewById(R.id.position_asc);
            mPositionDsec = findViewById(R.id.position_desc);

            mLowtoHighLayout = findViewById(R.id.low_high_layout);
            mHightoLowLayout = findViewById(R.id.high_low_layout);
            mAscendtoDescendLayout = findViewById(R.id.ascending_descending_layout);
            mDescendtoAscendLayout = findViewById(R.id.descending_ascending_layout);
            mPositionDsecLayout = findViewById(R.id.position_desc_layout);
            mPositionAscLayout = findViewById(R.id.position_asc_layout);

            mLowtoHighRadio = findViewById(R.id.low_high_radio);
            mHightoLowRadio = findViewById(R.id.high_low_radio);
            mAscendtoDescendRadio = findViewById(R.id.ascending_descending_radio);
            mDescendtoAscendRadio = findViewById(R.id.descending_ascending_radio);
            mPositionDsecRadio = findViewById(R.id.position_desc_radio);
            mPositionAscRadio = findViewById(R.id.position_asc_radio);

            mSortMaster = findViewById(R.id.sort_master_layout);
            mSortMain = findViewById(R.id.sort_main_layout);
            mSortSecond = findViewById(R.id.sort_second_layout);
            mSortFilterLayout = findViewById(R.id.sort_fliter_layout);
            mNoDataLay = findViewById(R.id.no_data_lay);
            mNoDataText = findViewById(R.id.no_data_name);
            mProductListLay = findViewById(R.id.product_list_layout);
            CustomBackground.setRadioButtonColor(mLowtoHighRadio);
            CustomBackground.setRadioButtonColor(mHightoLowRadio);
            CustomBackground.setRadioButtonColor(mAscendtoDescendRadio);
            CustomBackground.setRadioButtonColor(mDescendtoAscendRadio);
            CustomBackground.setRadioButtonColor(mPositionDsecRadio);
            CustomBackground.setRadioButtonColor(mPositionAscRadio);
            mNoDataText.setTextColor(Color.parseColor(CustomBackground.mCartRedColor));

            mFilterText.setTextColor(Color.parseColor(CustomBackground.mBlackColor));
            mSortText.setTextColor(Color.parseColor(CustomBackground.mBlackColor));
            mSortby.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
            mNoDataText.setTypeface(robotoMedium);
            mSortText.setTypeface(robotoMedium);
            mFilterText.setTypeface(robotoMedium);
            mSortby.setTypeface(robotoMedium);
            mSortby.setText(AppConstants.getTextString(this, AppConstants.sortText));
            mFilterText.setText(AppConstants.getTextString(this, AppConstants.filterText));
            mSortText.setText(AppConstants.getTextString(this, AppConstants.listSort));
            mSearchCountLabel.setVisibility(View.GONE);
            // Both layout managers are created once and then swapped by toggleGridView. The grid
            // uses two columns.
            mLayoutManager = new LinearLayoutManager(this);
            mGridLayoutManger = new GridLayoutManager(this, 2);

            // Search results get no sort or filter bar. onClick also ignores those buttons for
            // search.
            if (sFromActivity.equals("search")) {
                mSortFilterLayout.setVisibility(View.GONE);
            } else {
                mSortFilterLayout.setVisibility(View.VISIBLE);
            }

            // setPadding takes pixels, so 120 pixels of bottom padding keep the last rows clear of
            // the bottom navigation bar when that menu is enabled.
            if (SharedPreference.getInstance().getBoolean(ProductlistActivity.this, "is_bottom_menu") && mBottomNavigationVw != null) {
                mProductListLay.setPadding(0, 0, 0, 120);
                mBottomNavigationVw.setSelectedItemId(R.id.navigation_settings);
                loadBottomView(this);
            } else {
                mProductListLay.setPadding(0, 0, 0, 0);
            }

            if (mIsGrid) {
                mProductListView.setLayoutManager(mGridLayoutManger);
            } else {
                mProductListView.setLayoutManager(mLayoutManager);
            }
            mProductListView.setHasFixedSize(true);
            // The scroll listener drives pagination. No page beyond the first is requested any
            // other way.
            mProductListView.addOnScrollListener(recyclerViewScrolListener);
            mFilterLayout.setOnClickListener(this);
            mSortLayout.setOnClickListener(this);
            mItemtypeimageLayout.setOnClickListener(this);

            mBundle = getIntent().getExtras();
            // Read here and parsed each time an adapter is created. Every adapter-building method
            // assumes this line has run.
            mProductListLayout = SharedPreference.getInstance().getString(ProductlistActivity.this, "product_list_layout");
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // Retry runs the setup again and then loads the list. If the device is still offline,
            // the setup shows the network layout again and sets this listener again.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initilaizationLayout();
                    getProductListfromServer();
                }
            });
            iOSProgressHide();
        }

    }


    /**
     * Asks for the next page when the user nears the end of the loaded rows. The cast to
     * LinearLayoutManager also works in grid mode, because GridLayoutManager extends it.
     */
    private RecyclerView.OnScrollListener recyclerViewScrolListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mVisibleItemCount = mLayoutManager.getChildCount();
            mTotalItemCount = mLayoutManager.getItemCount();
            mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // True once every product the server reported is in the adapter, for example 45 of 45.
            // After that no more pages are requested.
            boolean isCompleted = productlistAdapter != null && mTotalProductCount == productlistAdapter.getItemCount();
            if (!mLoading && !isCompleted) {
                // Example: 20 rows loaded, 6 visible starting at index 14, server total 45. Then
                // 14 + 6 >= 20, 20 >= 10 and 45 > 20, so the next page loads. The >= 10 check
                // stops a short first page from triggering a request.
                if ((mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount && (mFirstVisibleItem) >= 0 && mTotalItemCount >= 10 && mTotalProductCount > mTotalItemCount) {
                    loadPagination();
                } else if (dy > 0) {
                    mVisibleItemCount = mLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    if (mVisibleItemCount == mLayoutManager.getItemCount()) {
                        loadPagination();
                    }
                } else
                    mBottomProgressBar.setVisibility(View.GONE);
            } else
                mBottomProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Sets mLoading before anything else so that further scroll events cannot queue a second
     * request. mCurrentPage is increased before the request, and failureDetailResponse takes it
     * back after a failed load.
     */
    private void loadPagination() {
        mLoading = true;
        mBottomProgressBar.setVisibility(View.VISIBLE);
        mCurrentPage++;
        // Each success callback leaves exactly one of these flags true, so only the request
        // matching the last source is sent.
        if (mViewCheck)
            getProductListfromServer();
        if (mSortCheck)
            getSortingList();
        // Filtered results load 50 per page; only request more when the previous page was full
        if (mFilterCheck && (mCurrentPage - 1) * ProductsController.FILTER_PAGE_SIZE == productsDetails.size()) {
            // Example: if FILTER_PAGE_SIZE is 50 and page 2 is now wanted, 1 × 50 must equal the
            // rows loaded. With 50 rows a request is sent, and with 37 the last page was already
            // short. For the plain and sorted sources the else branch also runs, so the footer
            // spinner hides right after their request; mLoading still blocks repeats.
            getFilteredList();
        } else
            mBottomProgressBar.setVisibility(View.GONE);
    }


    /**
     * Routes the page request by entry type. Category and home entries try the local database
     * first, and search goes straight to the controller.
     */
    public void getProductListfromServer() {
        // The controller is null when setup took the offline branch, so nothing can be requested
        // yet.
        if (mProductsController == null)
            return;
        if (sFromActivity.equals("category") || sFromActivity.equals("home")) {
            if (AppConstants.isDbExists(this)) {
                boolean productRet;
                // For the marketplace store list the seller id is part of the cache key, so pages
                // cached for different sellers of the same category are kept apart.
                if (SharedPreference.getInstance().getBoolean(ProductlistActivity.this, "is_market_place_store_list")) {
                    String[] items = {"categoryId", "currentPage", "sellerId"};
                    String[] val = {mCategoryId, String.valueOf(mCurrentPage), SharedPreference.getInstance().getString(ProductlistActivity.this,"seller_id")};

                    productRet = mDatabaseHelper.isItemExists("ProductDetail", true, items, val);
                } else {

                    String[] items = {"categoryId", "currentPage"};
                    String[] val = {mCategoryId, String.valueOf(mCurrentPage)};

                    productRet = mDatabaseHelper.isItemExists("ProductDetail", true, items, val);
                }
                // Cache hit: productdetailSuccess reads the page from the database synchronously,
                // with no network call.
                if (productRet) {
                    productdetailSuccess();
                } else {
                    // Cache miss: room is made before the new page is fetched. If either read
                    // throws, the exception is only printed, and the old productsRows and
                    // dbProductDetails values are used below.
                    try {
                        productsRows = productdetailService.getTotalRows();
                        dbProductDetails = productdetailService.getFirstTenProducts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example: 95 cached rows plus 10 per page gives 105. If totalProductsRow is
                    // 100, that is over the limit, so the rows from getFirstTenProducts are
                    // deleted.
                    if ((productsRows + AppConstants.mProductsPerPage) > AppConstants.totalProductsRow) {

                        productdetailService.deleteParticularRecord(dbProductDetails);

                    }

                    mProductsController.getProductList(mCategoryId, String.valueOf(mCurrentPage), null);
                }
            } else {
                mProductsController.getProductList(mCategoryId, String.valueOf(mCurrentPage), null);
            }

        } else {
            if (sFromActivity.equals("search")) {
                // Exact search sends the keyword URL-encoded as UTF-8, so "red shoes" becomes
                // "red+shoes". serchProductSuccessExactResponse then runs the regular search for
                // the same page. The non-exact path sends the raw keyword.
                if (SharedPreference.getInstance().getBoolean(ProductlistActivity.this, "is_exact_search")) {
                    try {
                        mProductsController.getSearchProductExactList(URLEncoder.encode(sSearchKeyword, "utf-8"), String.valueOf(mCurrentPage));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An encoding failure would leave the full-screen spinner up with no
                        // callback to close it, so it is hidden here.
                        iOSProgressHide();
                    }
                } else
                    mProductsController.getSearchProductList(sSearchKeyword, String.valueOf(mCurrentPage));
            }

        }
    }

    /**
     * Does nothing while the list is empty. The icon shows the mode the user would switch to. A
     * new adapter is needed because the grid flag is passed to the adapter's constructor.
     */
    public void toggleGridView() {
        if (productsDetails.size() > 0) {
            if (mIsGrid) {
                mIsGrid = false;
                mItemTypeImage.setImageResource(R.drawable.ic_grid);
                mProductListView.setLayoutManager(mLayoutManager);
            } else {
                mIsGrid = true;
                mItemTypeImage.setImageResource(R.drawable.ic_list);
                mProductListView.setLayoutManager(mGridLayoutManger);
            }
            productlistAdapter = new ProductlistAdapter(this, productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
            mProductListView.setAdapter(productlistAdapter);

        }
    }

    @Override
    public void onClick(View view) {
        // Sort rows and their radio buttons map to the same codes 1–6, so a tap on either selects
        // the option. Tapping sort_main_layout closes the panel without sorting.
        switch (view.getId()) {
            case R.id.item_type_image_layout:
                toggleGridView();
                break;
            case R.id.filter_layout:
                // The filter screen receives only the category id. The filtered reload happens
                // later, in onResume, when sIsFilter is true.
                if (!sFromActivity.equals("search")) {
                    Intent filterIntent = new Intent(this, FilterattributesActivity.class);
                    filterIntent.putExtra("cat_id", mCategoryId);
                    startActivity(filterIntent);
                    eventGoogleAnalytics("Product Filter", "Filter options");
                }
                break;
            case R.id.sort_layout:
                if (!sFromActivity.equals("search")) {
                    sortLayout();
                    eventGoogleAnalytics("Product Sort", "Sorting options");
                }
                break;
            case R.id.sort_main_layout:
                mMainLayout.setAlpha(1);
                mSortMaster.setVisibility(View.GONE);
                mSortMaster.startAnimation(AppConstants.setAnimateOut(this, R.anim.fadeout));
                break;
            case R.id.low_high_layout:
                sortClickprocess(1);
                break;
            case R.id.high_low_layout:
                sortClickprocess(2);
                break;
            case R.id.ascending_descending_layout:
                sortClickprocess(3);
                break;
            case R.id.descending_ascending_layout:
                sortClickprocess(4);
                break;
            case R.id.position_asc_layout:
                sortClickprocess(5);
                break;
            case R.id.position_desc_layout:
                sortClickprocess(6);
                break;

            case R.id.ascending_descending_radio:
                sortClickprocess(3);
                break;

            case R.id.descending_ascending_radio:
                sortClickprocess(4);
                break;
            case R.id.position_asc_radio:
                sortClickprocess(5);
                break;
            case R.id.position_desc_radio:
                sortClickprocess(6);
                break;
            case R.id.low_high_radio:
                sortClickprocess(1);
                break;
            case R.id.high_low_radio:
                sortClickprocess(2);
                break;
        }
    }

    /**
     * Maps a code to a sort order and field: 1 and 2 sort by price, 3 and 4 by name, 5 and 6 by
     * position; odd codes are ascending and even codes descending. For 5 and 6 a preference
     * chooses "product_position" or "position". Any other code keeps the previous values, but
     * sortAnimation still reloads.
     */
    public void sortClickprocess(int clickposition) {
        if (clickposition == 1) {
            mSortType = "ASC";
            mSortBy = "price";
            mSortFlag = 1;
        } else if (clickposition == 2) {
            mSortType = "DESC";
            mSortBy = "price";
            mSortFlag = 2;
        } else if (clickposition == 3) {
            mSortType = "ASC";
            mSortBy = "name";
            mSortFlag = 3;
        } else if (clickposition == 4) {
            mSortType = "DESC";
            mSortBy = "name";
            mSortFlag = 4;
        } else if (clickposition == 5) {
            mSortType = "ASC";
            if (SharedPreference.getInstance().getBoolean(ProductlistActivity.this, "is_product_position"))
                mSortBy = "product_position";
            else
                mSortBy = "position";
            mSortFlag = 5;
        } else if (clickposition == 6) {
            mSortType = "DESC";
            if (SharedPreference.getInstance().getBoolean(ProductlistActivity.this, "is_product_position"))
                mSortBy = "product_position";
            else
                mSortBy = "position";
            mSortFlag = 6;
        }
        sortAnimation();
    }

    /**
     * Callback for a page read from the database cache. It marks the plain source for pagination
     * and appends the page. On page 1 a new list replaces the old one, and the adapter built below
     * receives that new list.
     */
    public void productdetailSuccess() {
        mLoading = false;
        mViewCheck = true;
        mSortCheck = false;
        mFilterCheck = false;

        try {
            if (productsDetails != null && productsDetails.size() != 0 && mCurrentPage == 1)
                productsDetails = new ArrayList<ProductsDetail>();
            productsDetails.addAll(productdetailService.retrieveProductDetails(mCategoryId, String.valueOf(mCurrentPage)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (productsDetails != null && productsDetails.size() > 0) {
            mNoDataLay.setVisibility(View.GONE);
            mSortLayout.setVisibility(View.VISIBLE);
            // The total count is read from the first row; every row of a page is assumed to carry
            // the same server total.
            mPrdCount = productsDetails.get(0).getTotalCount();
            if (productsDetails != null && productsDetails.size() != 0) {
                mToolbarCategory.setText(mCategoryName);

                mTotalProductCount = productsDetails.get(0).getTotalCount();
                mToolbarCount.setText(productsDetails.get(0).getTotalCount() + " " + AppConstants.getTextString(this, AppConstants.productsText));
                // Page 1 gets a fresh adapter and the page count. Later pages only notify, because
                // the adapter already holds this same list.
                if (mCurrentPage == 1) {
                    totalPageNo();
                    productlistAdapter = new ProductlistAdapter(this, productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
                    mProductListView.setAdapter(productlistAdapter);
                } else
                    productlistAdapter.notifyDataSetChanged();
                // Copy the database file within the app's own storage

                DatabaseUtil.copyDatabaseToFilesDir(this);

            }
            mBottomProgressBar.setVisibility(View.GONE);

        } else {
            // Empty result: the count shows as 0, the sort bar is hidden and the no-data message
            // appears.
            mToolbarCategory.setText(mCategoryName);
            mTotalProductCount = 0;
            mToolbarCount.setText("0" + " " + AppConstants.getTextString(this, AppConstants.productsText));

            mNoDataLay.setVisibility(View.VISIBLE);
            mSortLayout.setVisibility(View.GONE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noProductsFoundText));
        }
        iOSProgressHide();
    }

    /**
     * On failure the current rows stay on screen when an adapter already exists. Otherwise the
     * count is shown as zero. A failed next page goes back to the last loaded page, so a later
     * scroll asks for it again.
     */
    public void failureDetailResponse(String failureResponse) {
        // Only a failed next-page request changes the page number. A failed first load leaves
        // mCurrentPage as it was.
        if (mLoading) {
            mLoading = false;
            mCurrentPage--;
        }
        iOSProgressHide();
        Toast.makeText(this, failureResponse, Toast.LENGTH_SHORT).show();
        if (mBottomProgressBar != null)
            mBottomProgressBar.setVisibility(View.GONE);
        // The adapter is rebuilt over the rows already loaded, which keeps them on screen with the
        // current grid or list mode.
        if (productlistAdapter != null) {
            productlistAdapter = new ProductlistAdapter(this, productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
            mProductListView.setAdapter(productlistAdapter);
        } else {
            mTotalProductCount = 0;
            mToolbarCategory.setText(mCategoryName);
            mToolbarCount.setText("0" + " " + AppConstants.getTextString(this, AppConstants.productsText));
        }
    }

    /**
     * Ceiling division. With 45 products and 10 per page, 45 % 10 = 5 gives one extra page, so the
     * result is 4 + 1 = 5. With 40 products the result is 4, and with 0 products it is 0.
     */
    private void totalPageNo() {
        int tot;
        if (mPrdCount % AppConstants.mProductsPerPage == 0) {
            tot = 0;
        } else {
            tot = 1;
        }
        mTotalPageNumber = (mPrdCount / AppConstants.mProductsPerPage) + tot;
    }

    public void cartTotalSuccess() {
        cartCount();
        iOSProgressHide();
        // removecart suppresses the "added to cart" message for one call only and is cleared right
        // away.
        if (!removecart)
            snackBar(AppConstants.getTextString(this, AppConstants.addedCartText));
        else
            removecart = false;
    }

    /**
     * Second step of an exact search: once the exact request succeeds, the regular search for the
     * same page is issued, and its rows arrive in searchProductSuccess.
     */
    public void serchProductSuccessExactResponse() {
        mProductsController.getSearchProductList(sSearchKeyword, String.valueOf(mCurrentPage));
    }

    /**
     * Type 1 shows the "added to cart" text, and any other type shows the alternative item text.
     * The adapter is notified so rows can redraw their cart state.
     */
    public void cartSuccess(int type) {
        iOSProgressHide();
        cartCount();

        if (type == 1)
            snackBar(AppConstants.getTextString(this, AppConstants.addedCartText));
        else
            snackBar(AppConstants.getTextString(this, AppConstants.itemAddtoCartText));
        if (productlistAdapter != null)
            productlistAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so this. marks the accumulated list. Rows are appended; on
     * page 1 the list was cleared before the request, so appending there is the same as replacing.
     */
    public void searchProductSuccess(List<ProductsDetail> productsDetails) {
        mLoading = false;
        mViewCheck = true;
        mSortCheck = false;
        mFilterCheck = false;
        this.productsDetails.addAll(productsDetails);
        if (this.productsDetails != null && this.productsDetails.size() != 0) {
            mPrdCount = this.productsDetails.get(0).getTotalCount();
            mNoDataLay.setVisibility(View.GONE);
            mSortLayout.setVisibility(View.VISIBLE);
            // The result label is filled in but stays hidden; the toolbar count shows the total
            // instead.
            mSearchCountLabel.setVisibility(View.GONE);
            mSearchCountLabel.setTypeface(robotoRegular);
            mSearchCountLabel.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
            mSearchCountLabel.setText(AppConstants.getTextString(this, AppConstants.showingText) + " " + this.productsDetails.get(0).getTotalCount() + " " + AppConstants.getTextString(this, AppConstants.resultText) + " " + sSearchKeyword);
            // A home entry keeps the category name as the header, while a search shows the
            // keyword.
            if (sFromActivity.equals("home")) {
                mToolbarCategory.setText(mCategoryName);

                mTotalProductCount = mPrdCount;
                mToolbarCount.setText(mPrdCount + " " + AppConstants.getTextString(this, AppConstants.productsText));
            } else {
                mToolbarCategory.setText(sSearchKeyword);

                mTotalProductCount = this.productsDetails.get(0).getTotalCount();
                mToolbarCount.setText(mPrdCount + " " + AppConstants.getTextString(this, AppConstants.productsText));
            }
            if (mCurrentPage == 1) {
                totalPageNo();
                productlistAdapter = new ProductlistAdapter(this, this.productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
                mProductListView.setAdapter(productlistAdapter);
            } else
                productlistAdapter.notifyDataSetChanged();
        } else {
            if (sFromActivity.equals("home")) {
                mTotalProductCount = 0;
                mToolbarCategory.setText(mCategoryName);

                mToolbarCount.setText("0" + " " + AppConstants.getTextString(this, AppConstants.productsText));
            } else {
                mToolbarCategory.setText(sSearchKeyword);

                mTotalProductCount = 0;
                mToolbarCount.setText("0" + " " + AppConstants.getTextString(this, AppConstants.productsText));
            }
            mNoDataLay.setVisibility(View.VISIBLE);
            mSortLayout.setVisibility(View.GONE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noProductsFoundText));
        }
        mBottomProgressBar.setVisibility(View.GONE);
        iOSProgressHide();
    }


    /**
     * Sends the same request as the filter branch of onResume, using the current page and the
     * selected attributes.
     */
    private void getFilteredList() {
        mProductsController.getFilteredProducts(mCategoryId, FilterAttributesAdapter.filterselectedAttributes, mCurrentPage + "");
    }

    /**
     * Callback for filtered pages. It marks the filter source, so pagination continues with
     * getFilteredList, and appends the rows.
     */
    public void filterProductSuccess(List<ProductsDetail> filterproductDetail) {
        mLoading = false;
        mFilterCheck = true;
        mViewCheck = false;
        mSortCheck = false;
        productsDetails.addAll(filterproductDetail);
        if (productsDetails != null && productsDetails.size() != 0) {
            mPrdCount = productsDetails.get(0).getTotalCount();
            mNoDataLay.setVisibility(View.GONE);
            mSortLayout.setVisibility(View.VISIBLE);
            mToolbarCategory.setText(mCategoryName);

            mTotalProductCount = mPrdCount;
            mToolbarCount.setText(mPrdCount + " " + AppConstants.getTextString(this, AppConstants.productsText));

            if (mCurrentPage == 1) {
                totalPageNo();
                productlistAdapter = new ProductlistAdapter(this, productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
                mProductListView.setAdapter(productlistAdapter);
            } else
                productlistAdapter.notifyDataSetChanged();
        } else {
            mToolbarCategory.setText(mCategoryName);
            mTotalProductCount = 0;
            mToolbarCount.setText("0" + " " + AppConstants.getTextString(this, AppConstants.productsText));
            mNoDataLay.setVisibility(View.VISIBLE);
            mSortLayout.setVisibility(View.GONE);
            mNoDataText.setText(AppConstants.getTextString(getApplicationContext(), AppConstants.noProductsFoundText));
        }
        mBottomProgressBar.setVisibility(View.GONE);
        iOSProgressHide();
    }

    /**
     * Opens the sort panel over the list, which is dimmed to 0.7 alpha. Listeners and labels are
     * set each time the panel opens, and setting a listener again replaces the old one.
     */
    private void sortLayout() {
        mSortMaster.setVisibility(View.VISIBLE);
        mSortMaster.startAnimation(AppConstants.setAnimateIn(this, R.anim.falling));
        mMainLayout.setAlpha(0.7f);
        mSortMain.setOnClickListener(this);
        mLowtoHighLayout.setOnClickListener(this);
        mHightoLowLayout.setOnClickListener(this);
        mPositionDsecLayout.setOnClickListener(this);
        mPositionAscLayout.setOnClickListener(this);

        mAscendtoDescendLayout.setOnClickListener(this);
        mDescendtoAscendLayout.setOnClickListener(this);
        mLowtoHighRadio.setOnClickListener(this);
        mHightoLowRadio.setOnClickListener(this);
        mPositionDsecRadio.setOnClickListener(this);
        mPositionAscRadio.setOnClickListener(this);
        mAscendtoDescendRadio.setOnClickListener(this);
        mDescendtoAscendRadio.setOnClickListener(this);
        mPositionAsc.setText(AppConstants.getTextString(this, AppConstants.sortPositionAsctoDescText));
        mPositionDsec.setText(AppConstants.getTextString(this, AppConstants.sortPositionDesctoAscText));
        mAscendtoDescend.setText(AppConstants.getTextString(this, AppConstants.sortAscendingtoDescendingText));
        mDescendtoAscend.setText(AppConstants.getTextString(this, AppConstants.sortDescendingtoAscendingText));
        mLowtoHigh.setText(AppConstants.getTextString(this, AppConstants.sortLowToHighText));
        mHightoLow.setText(AppConstants.getTextString(this, AppConstants.sortHighToLowText));
    }

    /**
     * Resets every option to grey and unchecked, then highlights the chosen one by mSortFlag. It
     * then closes the panel, resets paging, clears the list and requests sorted page 1.
     */
    private void sortAnimation() {
        mPositionAsc.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
        mPositionDsec.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
        mAscendtoDescend.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
        mDescendtoAscend.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
        mLowtoHigh.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));
        mHightoLow.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor));

        mPositionAscRadio.setChecked(false);
        mPositionDsecRadio.setChecked(false);
        mAscendtoDescendRadio.setChecked(false);
        mDescendtoAscendRadio.setChecked(false);
        mHightoLowRadio.setChecked(false);
        mLowtoHighRadio.setChecked(false);

        if (mSortFlag == 1) {
            mLowtoHigh.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mLowtoHighRadio.setChecked(true);
        } else if (mSortFlag == 2) {
            mHightoLow.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mHightoLowRadio.setChecked(true);
        } else if (mSortFlag == 3) {
            mAscendtoDescend.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mAscendtoDescendRadio.setChecked(true);
        } else if (mSortFlag == 4) {
            mDescendtoAscend.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mDescendtoAscendRadio.setChecked(true);
        } else if (mSortFlag == 5) {
            mPositionAsc.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mPositionAscRadio.setChecked(true);
        } else if (mSortFlag == 6) {
            mPositionDsec.setTextColor(Color.parseColor(CustomBackground.mDKGrayColor1));
            mPositionDsecRadio.setChecked(true);
        }
        mMainLayout.setAlpha(1);
        mSortMaster.startAnimation(AppConstants.setAnimateOut(this, R.anim.fadeout));
        mCurrentPage = 1;
        mPreviousTotal = 0;
        productsDetails.clear();
        iOSProgressShow();
        getSortingList();
        mSortMaster.setVisibility(View.GONE);
    }

    private void getSortingList() {
        mProductsController.getSortingProducts(mCurrentPage + "", mSortType, mSortBy, mCategoryId);
    }

    @Override
    public void onBackPressed() {
        // From a search, Back opens MainActivity, and this screen is not finished. Other entries
        // go back as usual.
        if(sFromActivity.equals("search")){
            startActivity(new Intent(ProductlistActivity.this,MainActivity.class));
        }
        else {
            super.onBackPressed();
        }
        iOSProgressHide();
        // Static filter state is cleared so that the next list screen opens unfiltered.
        sIsFilter = false;
        FilterAttributesAdapter.filterselectedAttributes.clear();
        sIsCart = false;


    }

    /**
     * Callback for sorted pages. The sort fields are taken from the response, so later pages ask
     * for the same order.
     */
    public void sortingProductSuccess(List<ProductsDetail> productDetail, String sType, String sBy) {
        mLoading = false;
        mViewCheck = false;
        mFilterCheck = false;
        mSortCheck = true;
        mSortType = sType;
        mSortBy = sBy;
        this.productsDetails.addAll(productDetail);
        if (this.productsDetails != null && this.productsDetails.size() != 0) {
            mPrdCount = this.productsDetails.get(0).getTotalCount();
            mToolbarCategory.setText(mCategoryName);

            mTotalProductCount = this.productsDetails.get(0).getTotalCount();
            mToolbarCount.setText(this.productsDetails.get(0).getTotalCount() + " " + AppConstants.getTextString(this, AppConstants.productsText));
            // On page 1 the list is cleared and refilled with this page alone, so only the first
            // page's rows remain before the new adapter is built.
            if (mCurrentPage == 1) {
                totalPageNo();
                this.productsDetails.clear();
                this.productsDetails.addAll(productDetail);
                productlistAdapter = new ProductlistAdapter(this, this.productsDetails, mIsGrid, Integer.parseInt(mProductListLayout));
                mProductListView.setAdapter(productlistAdapter);
            } else
                productlistAdapter.notifyDataSetChanged();
        }
        // An empty first page does not change the counts or the no-data view here; only the
        // spinners are hidden.
        mBottomProgressBar.setVisibility(View.GONE);
        iOSProgressHide();
    }
}
