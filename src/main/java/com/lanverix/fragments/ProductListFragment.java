/*
 * Shows one category's products as a paged list inside a ProductListViewPageActivity, and lets the
 * user act on cart and wishlist entries from it. Each page comes from the local database cache
 * when it holds that page; otherwise it is fetched from the server through ProductsController. A
 * fetched page is parsed from JSON into ProductsDetail objects and written to the cache, and
 * productdetailSuccess then reads it back to build or refresh the adapter. A scroll listener calls
 * loadPagination, which advances mCurrentPage and repeats the fetch, but only while mLoading is
 * false and fewer rows are shown than the server's reported total. Cart and wishlist requests send
 * their replies to VolleyCallback fields that update local tables and report the outcome through
 * the host's progress indicator, snack bar and toasts.
 */
package com.lanverix.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.ProductListViewPagerAdapter;
import com.lanverix.controllers.MyCartController;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.database.ProductdetailService;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.database.WishListService;
import com.lanverix.model.WishListModel;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.DatabaseUtil;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.ProductListViewPageActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProductList Fragment page
 */
public class ProductListFragment extends Fragment {

    /**
     * The category of this fragment, set from its arguments in onViewCreated.
     */
    public String mCategoryId;
    /**
     * Set from the "activity_type" argument in onViewCreated. Being static, it is shared by every
     * instance, so it holds the value of whichever fragment had its view created last.
     */
    public static String mFromActivity;
    public static String sSearchKeyword;

    // Define Variables
    private ProductListViewPageActivity mActivity;
    public RecyclerView mProductListVw;
    private ProductListViewPagerAdapter mProductListViewPagerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<ProductsDetail> productsDetails = new ArrayList<>();
    /**
     * Cached product rows read just before a server request; they are passed to
     * deleteParticularRecord when storing one more page would push the cache past its row limit.
     */
    private List<ProductsDetail> dbProductDetails = new ArrayList<>();
    private ConstraintLayout mNoDataLay;
    private PlaceholderTextView mNoDataText;
    private ProgressBar mBottomProgressBar;
    /**
     * mCurrentPage is 1-based and names the page being requested or last shown. mTotalProductCount
     * is the server's total_count for the category, or 0 once an empty result has been shown.
     * mPrdCount feeds totalPageNo.
     */
    private int mCurrentPage = 1, mTotalItemCount, mFirstVisibleItem, mVisibleItemCount,
            mTotalProductCount = 0, mVisibleThreshold = 5, mTotalPageNumber = 0, mPrdCount = 0, mPreviousTotal = 0;
    /**
     * Starts true, so no page is requested by scrolling until the first page is shown.
     * loadPagination sets it to true, and productdetailSuccess and failureResponse set it back to
     * false.
     */
    private boolean mLoading = true;
    /**
     * Sku or item id of the latest wishlist request, which the wishlist callbacks read to know
     * which item a reply concerns. It is one field, so only the most recent request's value is
     * kept.
     */
    private String mSKU = "";
    private WishListService wishListService;
    private DatabaseHelper mDatabaseHelper;
    private Dialog weightAttributeDialog;
    /**
     * Weight chosen in the picker dialog, in kilograms with grams added as a fraction.
     */
    private double mWeightQty;
    private MyCartController myCartController;
    private ProductsController mProductsController;
    private ProductdetailService productdetailService;
    /**
     * Cart item id of the pending delete request; cartItemDeleteResponse uses it to remove the
     * matching local row.
     */
    private int storeItemidDelete;
    /**
     * Number of cached product rows, compared with AppConstants.totalProductsRow before a new page
     * is fetched. It stays 0, or keeps its last value, if counting throws.
     */
    private long productsRows;
    private QuantityUpdateService quantityUpdateService;


    // Defining RecyclerView.OnScrollListener Object
    private RecyclerView.OnScrollListener mRecyclerViewScrolListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Decides, on each scroll, whether to request the next page. It does nothing while a
        // request is in flight (mLoading) or once the adapter holds as many rows as the server
        // reported.
        @Override
        public void onScrolled (RecyclerView recyclerView, int dx, int dy){
            super.onScrolled(recyclerView, dx, dy);
            // Reads from the layout manager the number of rows on screen, the number of items in
            // the adapter, and the position of the first visible row.
            mVisibleItemCount = mLinearLayoutManager.getChildCount();
            mTotalItemCount = mLinearLayoutManager.getItemCount();
            mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // True once every reported product is loaded. For example, with total_count 23 and 23
            // rows in the adapter, no further page is requested.
            boolean isListDisplayed = mProductListViewPagerAdapter != null && mTotalProductCount == mProductListViewPagerAdapter.getItemCount();
            if (!mLoading && !isListDisplayed) {
                // First case: the visible rows reach the end of the list, at least 10 rows are
                // loaded, and the server has more. For example, first visible 4 plus 6 on screen
                // gives 10, which is at least 10 items, and a total of 23 is greater than 10, so
                // page 2 is requested.
                if ((mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount && mFirstVisibleItem >= 0 &&
                        mTotalItemCount >= 10 && mTotalProductCount > mTotalItemCount) {
                    // End has been reached
                    loadPagination();
                } else if (dy > 0) {
                    // When scrolling down
                    mVisibleItemCount = mLinearLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    // Second case, used only while scrolling down: counting up to the last fully
                    // visible row equals the item count, so the final row is fully on screen. For
                    // example, last fully visible position 6 plus 1 equals 7 items. This case has
                    // no 10-row minimum.
                    if (mVisibleItemCount == mLinearLayoutManager.getItemCount()) {
                        // End of list
                        loadPagination();
                    }
                } else {
                    // Nothing is happening
                    mBottomProgressBar.setVisibility(View.GONE);
                }
            } else {
                // Any scroll while a page is loading, or after all rows are shown, hides the
                // bottom progress bar.
                mBottomProgressBar.setVisibility(View.GONE);
            }
        }
    };


    /**
     * The framework recreates fragments through this constructor, so the category and activity
     * type have to arrive as arguments, which are read in onViewCreated.
     */
    public ProductListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProductListFragment.
     */
    public static ProductListFragment newInstance(String categoryID, String toActivity) {
        // The keys "cat_id" and "activity_type" must match the ones read in onViewCreated.
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("cat_id", categoryID);
        args.putString("activity_type", toActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    // Initialize defined values or variables
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must not be null here, so the fragment needs to be created through
        // newInstance or given the same two arguments some other way.
        mCategoryId = getArguments().getString("cat_id");
        mFromActivity = getArguments().getString("activity_type");
        // The host must be a ProductListViewPageActivity; any other host makes this cast throw.
        mActivity = ((ProductListViewPageActivity) getActivity());
        initializedLayout(view);
    }

    // Initialize controllers, services and views
    private void initializedLayout(View view) {
        // Controllers and services are created again each time the view is created, all bound to
        // the current activity.
        myCartController = new MyCartController(getActivity());
        quantityUpdateService = new QuantityUpdateService(getActivity());
        wishListService = new WishListService(getActivity());
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mProductsController = new ProductsController(getActivity());
        productdetailService = new ProductdetailService(getActivity());
        mProductListVw = view.findViewById(R.id.product_list_vw);
        mNoDataLay = view.findViewById(R.id.no_data_lay);
        mNoDataText = view.findViewById(R.id.no_data_name);
        mBottomProgressBar = view.findViewById(R.id.bottom_progress_bar);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mProductListVw.setLayoutManager(mLinearLayoutManager);
        // The listener is attached before the first load, but it cannot request anything until
        // mLoading turns false.
        mProductListVw.addOnScrollListener(mRecyclerViewScrolListener);

        // Paging restarts at page 1 each time the view is created, so a recreated view loads its
        // list from the top again.
        mCurrentPage = 1;
        mPreviousTotal = 0;
        storeItemidDelete = 0;

        getProductListfromServer();
    }


    // Load products from the local DB if cached, otherwise from the server
    public void getProductListfromServer() {
        // Shows the host's progress indicator. productdetailSuccess or one of the failure handlers
        // hides it.
        mActivity.iOSProgressShow();
        // The cache is consulted only when the app database exists; otherwise every page goes
        // straight to the server.
        if (AppConstants.isDbExists(getActivity())) {
            boolean itemExists;
            // In marketplace store list mode the cache lookup also matches the stored seller id,
            // so the same category and page is looked up separately for each seller.
            if (SharedPreference.getInstance().getBoolean(getActivity(), "is_market_place_store_list")) {
                String columnNames[] = {"categoryId", "currentPage", "sellerId"};
                String conditionValues[] = {mCategoryId, "" + mCurrentPage,
                        SharedPreference.getInstance().getString(getActivity(), "seller_id")};
                itemExists = mDatabaseHelper.isItemExists("ProductDetail", true, columnNames, conditionValues);
            } else {
                String columnNames[] = {"categoryId", "currentPage"};
                String conditionValues[] = {mCategoryId, "" + mCurrentPage};
                itemExists = mDatabaseHelper.isItemExists("ProductDetail", true, columnNames, conditionValues);
            }

            // A cached page is shown without any network call.
            if (itemExists) {
                productdetailSuccess();
            } else {
                // Failures are only printed, so productsRows and dbProductDetails keep their
                // previous values.
                try {
                    productsRows = productdetailService.getTotalRows();
                    dbProductDetails = productdetailService.getFirstTenProducts();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Makes room before fetching when adding one more page would pass the row limit.
                // For example, with 10 per page and a limit of 100, 95 cached rows trigger the
                // delete and 90 do not.
                if (productsRows + AppConstants.mProductsPerPage > AppConstants.totalProductsRow) {
                    productdetailService.deleteParticularRecord(dbProductDetails);
                }
                // The reply arrives in productslistResponse, which caches the page and then calls
                // productdetailSuccess.
                mProductsController.getProductList(mCategoryId, "" + mCurrentPage, productslistResponse);
            }
        } else {
            mProductsController.getProductList(mCategoryId, "" + mCurrentPage, productslistResponse);
        }
    }


    // Method to load more products on page scroll progress
    private void loadPagination() {
        // Set before the request so that further scroll events don't ask for the same page again
        // while the reply is pending.
        mLoading = true;
        mBottomProgressBar.setVisibility(View.VISIBLE);
        // The page number moves forward before the request is sent; failureResponse moves it back
        // if the request fails.
        mCurrentPage = mCurrentPage + 1;
        getProductListfromServer();
    }


    // method to load available offline or DB stored products
    public void productdetailSuccess() {
        // A reply that comes after the fragment left its screen was already stored; nothing is shown.
        if (getActivity() == null)
            return;
        // Clearing the flag lets the scroll listener request the next page.
        mLoading = false;
        try {
            // Page 1 starts a fresh list, so reloading the first page doesn't duplicate rows;
            // later pages are appended to the rows already shown.
            if (productsDetails != null && productsDetails.size() != 0 && mCurrentPage == 1) {
                productsDetails = new ArrayList<>();
            }
            // Reads this category's rows for the current page back from the cache, which
            // productslistResponse fills before calling here.
            productsDetails.addAll(productdetailService.retrieveProductDetails(mCategoryId, "" + mCurrentPage));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list also holds earlier pages, so an empty later page still takes this branch and
        // only refreshes. The no-data panel appears only when no rows are loaded at all.
        if (productsDetails != null && productsDetails.size() > 0) {
            mNoDataLay.setVisibility(View.GONE);
            // The total is taken from the first row; every row parsed from one reply carries the
            // same total_count.
            mPrdCount = productsDetails.get(0).getTotalCount();
            if (productsDetails != null && productsDetails.size() != 0) {
                mTotalProductCount = productsDetails.get(0).getTotalCount();
                // Page 1 builds a new adapter. The layout type is the "product_list_layout"
                // preference parsed as an int, so a non-numeric value makes parseInt throw.
                if (mCurrentPage == 1) {
                    totalPageNo();
                    mProductListViewPagerAdapter = new ProductListViewPagerAdapter(getActivity(), productsDetails, false,
                            Integer.parseInt(SharedPreference.getInstance().getString(getActivity(), "product_list_layout")), this);
                    mProductListVw.setAdapter(mProductListViewPagerAdapter);
                } else {
                    // Later pages have already been appended to the list, so a refresh is enough.
                    mProductListViewPagerAdapter.notifyDataSetChanged();
                }
                DatabaseUtil.copyDatabaseToFilesDir(getActivity());
            }
        } else {
            mTotalProductCount = 0;
            mNoDataLay.setVisibility(View.VISIBLE);
            mNoDataText.setText(AppConstants.getTextString(getActivity(),
                    AppConstants.noProductsFoundText));
        }

        // Runs on both branches, so the progress indicator is hidden whether or not any products
        // were found.
        ProductListViewPageActivity.iOSProgressHide();
    }


    // Calculate the total number of pages from the product count
    private void totalPageNo() {
        // Rounds the page count up. For example, with 23 products and 10 per page, 23 % 10 is 3,
        // so one extra page is added to 23 / 10 = 2, giving 3.
        int mRemprd = mPrdCount % AppConstants.mProductsPerPage == 0 ? 0 : 1;
        mTotalPageNumber = mPrdCount / AppConstants.mProductsPerPage + mRemprd;
    }

    // ********************************** Weight Attribute Layout Setup Start ***************************//


    // Method to show weight adding dialog/pop based on tapping on weight add to cart
    public void showWeightAttributedialog(final String mSku, String maxKg, String minKg, String kgInterval, String maxGm, String minGm, String gmInterval) {
        // Each call builds a new dialog. The field holds the latest one, and the submit and cancel
        // listeners dismiss it.
        weightAttributeDialog = new Dialog(getActivity());
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.picker_dialog_layout, null);
        final PlaceholderTextView mcancel = view.findViewById(R.id.cancel);
        PlaceholderTextView msubmit = view.findViewById(R.id.submit);
        PlaceholderTextView mTitle = view.findViewById(R.id.title);

        final NumberPicker mKgPicker = view.findViewById(R.id.kg_picker);
        final NumberPicker mGmPicker = view.findViewById(R.id.gram_picker);
        weightAttributeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        weightAttributeDialog.setContentView(view);
        WindowManager.LayoutParams wlmp = weightAttributeDialog.getWindow().getAttributes();

        // The dialog sits at the bottom of the screen, full width, with its height wrapping the
        // picker layout.
        wlmp.gravity = Gravity.BOTTOM;
        weightAttributeDialog.getWindow().setAttributes(wlmp);

        weightAttributeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        weightAttributeDialog.show();

        final ArrayList<String> mKgList = new ArrayList<>();
        final ArrayList<String> mGmList = new ArrayList<>();
        final String mKgLabel = AppConstants.getTextString(getActivity(), AppConstants.kgLabel);
        final String mGmLabel = AppConstants.getTextString(getActivity(), AppConstants.gramLabel);
        // The pickers are only filled when all six range values are present. Otherwise they keep
        // their defaults, and the kg and gram lists hold only 0.
        if (!maxKg.equals("") && !minKg.equals("") && !kgInterval.equals("") &&
                !maxGm.equals("") && !minGm.equals("") && !gmInterval.equals("")) {

            // Steps from the minimum to the maximum by the interval, both ends included. For
            // example, min 0, max 2 and interval 0.5 give five entries. When changeWeightQtyType
            // returns -1, the raw double text such as "0.5" is used instead.
            for (double i = Double.parseDouble(minKg); i <= Double.parseDouble(maxKg); i += Double.parseDouble(kgInterval)) {
                mKgList.add((AppConstants.changeWeightQtyType(i) == -1 ? "" + i : AppConstants.changeWeightQtyType(i)) + " " + mKgLabel);
            }
            for (double i = Double.parseDouble(minGm); i <= Double.parseDouble(maxGm); i += Double.parseDouble(gmInterval)) {
                mGmList.add((AppConstants.changeWeightQtyType(i) == -1 ? "" + i : AppConstants.changeWeightQtyType(i)) + " " + mGmLabel);
            }

            // Picker indices run from 0 to size minus 1, so the value a picker reports is a
            // position in its list, and submit reads the label at that position.
            mKgPicker.setMinValue(0);
            mKgPicker.setMaxValue(mKgList.size() - 1);
            mKgPicker.setWrapSelectorWheel(false);
            mKgPicker.setDisplayedValues(mKgList.toArray(new String[mKgList.size()]));

            mGmPicker.setMinValue(0);
            mGmPicker.setMaxValue(mGmList.size() - 1);
            mGmPicker.setWrapSelectorWheel(false);
            mGmPicker.setDisplayedValues(mGmList.toArray(new String[mGmList.size()]));

        }
        // Without a full range the pickers offer only 0, which submit rejects.
        if (mKgList.isEmpty())
            mKgList.add("0 " + mKgLabel);
        if (mGmList.isEmpty())
            mGmList.add("0 " + mGmLabel);

        // Sets the cancel, done and title texts, each in the host's bold typeface with its own
        // colour.
        CustomBackground.setTextPropertyWithColor(mcancel,
                AppConstants.getTextString(getActivity(), AppConstants.cancelText),
                mActivity.robotoBold, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(msubmit,
                AppConstants.getTextString(getActivity(), AppConstants.doneText),
                mActivity.robotoBold, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mTitle,
                AppConstants.getTextString(getActivity(), AppConstants.weightLabel),
                mActivity.robotoBold, CustomBackground.mBlackColor);

        msubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stripping the label and parsing back gives the numeric weight. Grams are
                // converted to kg, so 1 kg plus 250 g gives 1.25.
                mWeightQty = Double.parseDouble(mKgList.get(mKgPicker.getValue()).replace(mKgLabel, "").trim()) +
                        Double.parseDouble(mGmList.get(mGmPicker.getValue()).replace(mGmLabel, "").trim()) / 1000;
                // A total of zero keeps the dialog open and shows a toast asking for a minimum
                // weight; any positive total closes the dialog and adds the item.
                if (mWeightQty > 0) {
                    weightAttributeDialog.dismiss();
                    addtoCartWeight(mSku, mWeightQty);
                } else {
                    Toast.makeText(getActivity(), AppConstants.getTextString(getActivity(),
                            AppConstants.atleastSelectMinimumWeightText), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel only closes the dialog; nothing is sent.
        mcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weightAttributeDialog.dismiss();
            }
        });
    }

    // ***************************** Weight Attribute Layout Setup End ********************************//


    // ****************************** Volley Call Back Setup Start **************************************//

    // Method to trigger addtoCart api call
    public void addtoCart(String SKU, int qty) {
        // The reply goes to getAddtoCartResponse, which stores the cart line and calls
        // cartSuccess(1).
        mActivity.iOSProgressShow();
        myCartController.addToCart(SKU, 1, getAddtoCartResponse);
    }

    // Method to trigger addtoCart api call for weight qty
    public void addtoCartWeight(String SKU, double qty) {
        // qty is the weight in kilograms from the picker dialog, for example 1.25.
        mActivity.iOSProgressShow();
        myCartController.addToCartWeight(SKU, qty, getAddtoCartResponse);
    }

    // Method to remove item from cart
    public void removeCartItem(int itemId, int qty) {
        // The reply goes to removeCartItemResponse, which rewrites the local cart row and calls
        // cartSuccess(0).
        mActivity.iOSProgressShow();
        myCartController.removeCartItem(itemId, qty, removeCartItemResponse);
    }

    // Method to remove item from cart for weight qty
    public void removeCartItemWeight(int itemId, double qty) {
        mActivity.iOSProgressShow();
        myCartController.removeCartItemWeight(itemId, qty, removeCartItemResponse);
    }

    // Add to wishlist
    public void addWishlist(String sku) {
        // mSKU is stored so that addWishlistResponse can pair the returned item id with this sku.
        mActivity.iOSProgressShow();
        this.mSKU = sku;
        mProductsController.addWishlist(sku, addWishlistResponse);
    }

    // Remove from wishlist
    public void removeWishlist(String itemId) {
        // removeWishlistResponse uses this value to look up and delete the cached wishlist row.
        this.mSKU = itemId;
        mActivity.iOSProgressShow();
        mProductsController.removeWishlist(itemId, removeWishlistResponse);
    }

    // Delete/remove items from cart
    public void deleteCartItems(int itemid) {
        mActivity.iOSProgressShow();
        // Stored before the request, because the delete reply does not carry the id the callback
        // needs.
        storeItemidDelete = itemid;
        myCartController.deleteCartItems(itemid, cartItemDeleteResponse);
    }


    // Callback handling the products list response for the selected category
    VolleyCallback productslistResponse = new VolleyCallback() {
        // A 200 reply is parsed, cached item by item, and then shown through productdetailSuccess.
        // Any other status passes the body's "message" to failureResponse.
        @Override
        public void Success(String result, int Code) {
            if (Code == 200) {
                // This local list shadows the field of the same name. Parsed items reach the
                // screen only through the cache, when productdetailSuccess reads them back.
                List<ProductsDetail> productsDetails = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray mItems = jsonObject.getJSONArray("items");
                    // total_count and search_criteria.current_page are required. If either is
                    // missing, parsing ends in the catch below before anything is stored.
                    int total_count = jsonObject.getInt("total_count");
                    JSONObject mJSonObject=jsonObject.getJSONObject("search_criteria");
                    int currentPage= mJSonObject.getInt("current_page");
                    // An empty page stores nothing and shows whatever the cache holds for this
                    // page. On page 1 with nothing cached, that is the no-data panel.
                    if (mItems.length() == 0) {
                        productdetailSuccess();
                    } else {
                        for (int i = 0; i < mItems.length(); i++) {
                            // Defaults for each item, kept when the item lacks the matching
                            // attribute.
                            String mDescription = "", mImageUrl = "", mSpecialPrice = "", mOptions = "", mCheckOption = "", mAttributeID = "";
                            double mPrice = 0.0;
                            String mSellerId = "";
                            String mSellerName = "";
                            String mDiscountName = "";
                            String mVegLabel = "";
                            String mmax_qty_kg = "";
                            String mmin_qty_kg = "";
                            String mweight_interval_kg = "";
                            String mmax_qty_grams = "";
                            String mmin_qty_grams = "";
                            String mweight_interval_grams = "";
                            String mfinal_price = "0";
                            int mCustom_stock_qty = 0;
                            int mCustom_stock_status = 0;

                            // price is optional and stays 0.0 when absent; original_final_price
                            // below can replace it.
                            if (mItems.getJSONObject(i).has("price")) {
                                mPrice = mItems.getJSONObject(i).getDouble("price");
                            }

                            // custom_attributes is required. Each known attribute_code fills one
                            // field, unknown codes are ignored, and if a code repeats the last
                            // value wins.
                            JSONArray arrayCustomAttribute = mItems.getJSONObject(i).getJSONArray("custom_attributes");
                            for (int j = 0; j < arrayCustomAttribute.length(); j++) {
                                JSONObject object = arrayCustomAttribute.getJSONObject(j);
                                if (object.getString("attribute_code").equals("description")) {
                                    mDescription = object.getString("value");
                                } else if (object.getString("attribute_code").equals("thumbnail")) {
                                    mImageUrl = object.getString("value");
                                } else if (object.getString("attribute_code").equals("special_price")) {
                                    mSpecialPrice = object.getString("value");
                                } else if (object.getString("attribute_code").equals("has_options")) {
                                    mCheckOption = object.getString("value");
                                } else if (object.getString("attribute_code").equals("seller_name")) {
                                    mSellerName = object.getString("value");
                                } else if (object.getString("attribute_code").equals("seller_id")) {
                                    mSellerId = object.getString("value");
                                } else if (object.getString("attribute_code").equals("veg_label")) {
                                    mVegLabel = object.getString("value");
                                } else if (object.getString("attribute_code").equals("min_qty_kg")) {
                                    mmin_qty_kg = object.getString("value");
                                } else if (object.getString("attribute_code").equals("max_qty_kg")) {
                                    mmax_qty_kg = object.getString("value");
                                } else if (object.getString("attribute_code").equals("weight_interval_kg")) {
                                    mweight_interval_kg = object.getString("value");
                                } else if (object.getString("attribute_code").equals("min_qty_grams")) {
                                    mmin_qty_grams = object.getString("value");
                                } else if (object.getString("attribute_code").equals("max_qty_grams")) {
                                    mmax_qty_grams = object.getString("value");
                                } else if (object.getString("attribute_code").equals("weight_interval_grams")) {
                                    mweight_interval_grams = object.getString("value");
                                }
                            }
                            // custom_final_price sets both prices. The special price goes through
                            // getDouble, so a string "12.50" becomes "12.5", while mfinal_price
                            // keeps the text as sent.
                            if (mItems.getJSONObject(i).has("extension_attributes")) {
                                JSONObject extArr = mItems.getJSONObject(i).getJSONObject("extension_attributes");
                                if (extArr.has("custom_final_price")) {
                                    mSpecialPrice = extArr.getDouble("custom_final_price") + "";
                                    mfinal_price = extArr.getString("custom_final_price");
                                }
                                // original_final_price replaces price. A null or blank value
                                // counts as "0", giving 0.0.
                                if (extArr.has("original_final_price")) {
                                    String originalFinalPrice = "0";
                                    if(!extArr.isNull("original_final_price") && extArr.getString("original_final_price").trim().length()>0){
                                        originalFinalPrice = extArr.getString("original_final_price");
                                    }
                                    mPrice = Double.parseDouble(originalFinalPrice);
                                }
                                if (extArr.has("custom_stock_qty")) {
                                    mCustom_stock_qty = extArr.getInt("custom_stock_qty");
                                }
                                if (extArr.has("custom_stock_status")) {
                                    mCustom_stock_status = extArr.getInt("custom_stock_status");
                                }
                                // Only the first label's name becomes the discount label.
                                if (extArr.has("mp_label_data")) {
                                    JSONArray mpLabelArr = extArr.getJSONArray("mp_label_data");
                                    if (mpLabelArr.length() > 0) {
                                        mDiscountName = mpLabelArr.getJSONObject(0).getString("name");
                                    }
                                }
                            }
                            // Options are kept only when there is exactly one; with none or
                            // several, mOptions and mAttributeID stay empty.
                            if (mItems.getJSONObject(i).has("extension_attributes")) {
                                JSONObject extArr = mItems.getJSONObject(i).getJSONObject("extension_attributes");
                                if (extArr.has("options")) {
                                    JSONArray extAttr = extArr.getJSONArray("options");
                                    if (extAttr.length() > 0) {
                                        if (extAttr.length() == 1) {
                                            JSONObject opt = extAttr.getJSONObject(0);
                                            mOptions = extAttr.toString();
                                            mAttributeID = opt.getString("attribute_id");
                                        }
                                    }
                                }
                            }
                            ProductsDetail products;
                            // Gson maps the raw item first, then the setters override it with the
                            // values parsed above. The page stored is the server's current_page,
                            // not mCurrentPage.
                            products = MyApplication.getGsonInstance().fromJson(mItems.getJSONObject(i).toString(), ProductsDetail.class);
                            products.setDescription(mDescription);
                            products.setImageUrl(mImageUrl);
                            products.setSpecialPrice(mSpecialPrice);
                            products.setCategoryId(mCategoryId);
                            products.setPrice(mPrice);
                            products.setFinalPrice(mfinal_price);
                            products.setOptions(mOptions);
                            products.setOptionsFlag(0);
                            products.setcheckoption(mCheckOption);
                            products.setAttributeId(mAttributeID);
                            products.setCurrentPage("" + currentPage);
                            products.setCustomStockQty(mCustom_stock_qty);
                            products.setCustomStockStatus(mCustom_stock_status);
                            products.setSellerName(mSellerName);
                            products.setSellerId(mSellerId);
                            products.setDiscountLabel(mDiscountName);
                            products.setVegLabel(mVegLabel);
                            products.setMaxKg(mmax_qty_kg);
                            products.setMinKg(mmin_qty_kg);
                            products.setKgInterval(mweight_interval_kg);
                            products.setMaxgm(mmax_qty_grams);
                            products.setMingm(mmin_qty_grams);
                            products.setGmInterval(mweight_interval_grams);
                            products.setTotalCount(total_count);
                            productsDetails.add(products);

                            try {
                                // Page 1 from the server replaces the whole cached category, so
                                // stale rows from an earlier listing do not mix with new ones. Each
                                // item is stored once, as it is parsed.
                                if (currentPage == 1 && i == 0) {
                                    productdetailService.deleteRecordbyCategoryid(mCategoryId);//category id
                                }
                                // One item is added to productsDetails per pass, so subList(i, i +
                                // 1) is exactly the item just parsed.
                                productdetailService.insertProductdetail(productsDetails.subList(i, i + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs only after every item has been stored, so the cache read in
                        // productdetailSuccess sees the whole page.
                        productdetailSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A body that isn't JSON, or has no "message", is only printed and no failure is
                // reported.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    failureResponse(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Network failures also go through failureResponse, which steps the page number back.
        @Override
        public void Failure(String result) {
            failureResponse(result);
        }
    };

    VolleyCallback cartItemDeleteResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int code) {
            // On success the local cart row with the stored id is dropped before the cart count is
            // refreshed. Other statuses pass the body through errorResponse, which maps only known
            // status texts.
            if (code == 200) {
                try {
                    quantityUpdateService.deleteRecordbyItemid(storeItemidDelete);
                    DatabaseUtil.copyDatabaseToFilesDir(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cartSuccess(0);

            } else {
                failureDetailResponse(errorResponse(result));
            }
        }

        @Override
        public void Failure(String result) {
            failureDetailResponse(errorResponse(result));
        }
    };


    /**
     * A 200 reply's body is the new wishlist item id in quotes. The quotes are removed, so
     * "\"57\"" becomes "57", and it is stored together with mSKU.
     */
    VolleyCallback addWishlistResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int code) {
            // An error status or an empty body is not a success: nothing is stored.
            if (code == 200 && !result.equals("")) {
                try {
                    JSONObject mJSonObject = new JSONObject();
                    mJSonObject.put("sku", mSKU);
                    mJSonObject.put("item_id", result.replace("\"", ""));

                    List<WishListModel> mWishlistArrayList = new ArrayList<>();
                    mWishlistArrayList.add(MyApplication.getGsonInstance().fromJson(mJSonObject.toString(), WishListModel.class));
                    wishListService.insertWishListdetail(mWishlistArrayList);
                    showResponse(AppConstants.getTextString(getActivity(), AppConstants.wishlistSuccessText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An error status is mapped to its message. A 200 reply with an empty body is
                // reported as a network error.
                showResponse(code != 200 ? errorResponse("" + code) : AppConstants.getTextString(getActivity(), AppConstants.errorNetwork));
            }
        }

        @Override
        public void Failure(String result) {
            showResponse(result);
        }
    };

    /**
     * On 200 the cached wishlist row for mSKU is removed and a confirmation is shown.
     */
    VolleyCallback removeWishlistResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int code) {
            // An error status removes nothing.
            if (code != 200) {
                showResponse(errorResponse("" + code));
                return;
            }
            // Uses the localized removal text, or a built-in English text when that string is
            // blank.
            String mMessage = AppConstants.getTextString(getActivity(), AppConstants.wishlistRemoveText).trim().length() > 0 ?
                    AppConstants.getTextString(getActivity(), AppConstants.wishlistRemoveText) : "Successfully Removed.";
            try {
                // The local row is only deleted if the item id is cached, so removing an uncached item
                // still shows the success message.
                if (wishListService.retriveSingleWishListItem(mSKU) != null) {
                    wishListService.deleteParticularRecord(wishListService.retriveSingleWishListItem(mSKU));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showResponse(mMessage);
        }

        @Override
        public void Failure(String result) {
            showResponse(result);
        }
    };


    // Method to receive Success Response from server and perform further action
    VolleyCallback getAddtoCartResponse = new VolleyCallback() {
        // On 200 the quote id is saved and the local cart row for item_id is rewritten. Deleting
        // before inserting keeps repeated adds of the same cart line to a single row.
        @Override
        public void Success(String result, int code) {
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    SharedPreference.getInstance().saveString(getActivity(), "quote_id", jsonObject.getString("quote_id"));
                    String mSKU = jsonObject.getString("sku");

                    QuantityUpdateModel quantityUpdateModel = new QuantityUpdateModel();
                    List<QuantityUpdateModel> productlist = new ArrayList<>();

                    quantityUpdateModel.setItem_id(jsonObject.getInt("item_id"));
                    quantityUpdateModel.setQuantity(jsonObject.getDouble("qty"));
                    quantityUpdateModel.setProduct_name(jsonObject.getString("name"));
                    quantityUpdateModel.setQuote_id(jsonObject.getInt("quote_id"));

                    // When product_option is present, the item id is appended to the sku, so "ABC"
                    // with item 57 is stored as "ABC57". This keeps separate cart lines of one sku
                    // apart.
                    if (jsonObject.has("product_option")) {
                        jsonObject.getJSONObject("product_option");
                        int itemId = jsonObject.getInt("item_id");
                        mSKU = mSKU + itemId;
                    }
                    quantityUpdateModel.setSku(mSKU);
                    productlist.add(quantityUpdateModel);
                    try {
                        quantityUpdateService.deleteRecordbyItemid(jsonObject.getInt("item_id"));
                        quantityUpdateService.insertAddtoCartResponse(productlist);
                        DatabaseUtil.copyDatabaseToFilesDir(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even when parsing failed, so the progress indicator is hidden and the
                // cart count is still refreshed.
                cartSuccess(1);
            } else {
                // A non-200 body normally carries "message", which is shown as it is.
                String mErrorMesg = "";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    mErrorMesg = jsonObject.getString("message");
                    failureDetailResponse(mErrorMesg);
                } catch (JSONException e) {
                    failureDetailResponse(errorResponse(mErrorMesg));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String result) {
            // Transport failures go through showErrorResponse, which maps known codes or opens an
            // alert.
            showErrorResponse(result);
        }
    };


    // Method to receive Success Response from server and perform further action
    private VolleyCallback removeCartItemResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int code) {
            // Same as the add reply, but also stores price and product_type. cartSuccess(0) runs
            // only if parsing succeeds.
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    SharedPreference.getInstance().saveString(getActivity(), "quote_id", jsonObject.getString("quote_id"));
                    String mSKU = jsonObject.getString("sku");

                    QuantityUpdateModel quantityUpdateModel = new QuantityUpdateModel();
                    List<QuantityUpdateModel> productlist = new ArrayList<>();

                    quantityUpdateModel.setItem_id(jsonObject.getInt("item_id"));
                    quantityUpdateModel.setQuantity(jsonObject.getDouble("qty"));
                    quantityUpdateModel.setProduct_name(jsonObject.getString("name"));
                    quantityUpdateModel.setPrice(jsonObject.getString("price"));
                    quantityUpdateModel.setProduct_type(jsonObject.getString("product_type"));
                    quantityUpdateModel.setQuote_id(jsonObject.getInt("quote_id"));

                    if (jsonObject.has("product_option")) {
                        jsonObject.getJSONObject("product_option");
                        int itemId = jsonObject.getInt("item_id");
                        mSKU = mSKU + itemId;
                    }
                    quantityUpdateModel.setSku(mSKU);
                    productlist.add(quantityUpdateModel);

                    try {
                        quantityUpdateService.deleteRecordbyItemid(jsonObject.getInt("item_id"));
                        quantityUpdateService.insertAddtoCartResponse(productlist);
                        DatabaseUtil.copyDatabaseToFilesDir(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cartSuccess(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The error "message" goes through errorResponse; a body that isn't JSON is passed
                // to it whole.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String mErrorMesg = jsonObject.getString("message");
                    failureDetailResponse(errorResponse(mErrorMesg));
                } catch (JSONException e) {
                    failureDetailResponse(errorResponse(result));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void Failure(String result) {
            failureDetailResponse(errorResponse(result));
        }
    };

    // ****************************** Volley Call Back Setup End **************************************//



    // ************************************** Normal Methods ******************************************//

    // Refresh the cart count and the list after a cart change
    public void cartSuccess(int success) {
        // Hides progress and refreshes the host's cart count. The argument selects the snack bar
        // text: 1 for an add, anything else for a remove or delete.
        ProductListViewPageActivity.iOSProgressHide();
        mActivity.cartCount();

        if (success == 1) {
            mActivity.snackBar(AppConstants.getTextString(getActivity(), AppConstants.addedCartText));
        } else {
            mActivity.snackBar(AppConstants.getTextString(getActivity(), AppConstants.itemAddtoCartText));
        }

        // The adapter is null until the first page is shown, so a cart change before then only
        // updates the count.
        if (mProductListViewPagerAdapter != null) {
            mProductListViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses getActivity for the toast context, so it needs the fragment to still be attached.
     */
    public void failureDetailResponse(String message) {
        ProductListViewPageActivity.iOSProgressHide();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the stored mActivity, then redraws the rows after a wishlist change.
     */
    public void showResponse(String message) {
        ProductListViewPageActivity.iOSProgressHide();
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        if (mProductListViewPagerAdapter != null) {
            mProductListViewPagerAdapter.notifyDataSetChanged();
        }
    }

    private void failureResponse(String result) {
        // A failed next page goes back to the last loaded page, so a later scroll asks for it again.
        mLoading = false;
        if (mCurrentPage > 1)
            mCurrentPage--;
        ProductListViewPageActivity.iOSProgressHide();
        Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        // The adapter is rebuilt over the rows already loaded, but only when one exists; a failed
        // first load leaves the list without one.
        if (mProductListViewPagerAdapter != null) {
            mProductListViewPagerAdapter = new ProductListViewPagerAdapter(getActivity(), productsDetails, false,
                    Integer.parseInt(SharedPreference.getInstance().getString(getActivity(), "product_list_layout")), this);
            mProductListVw.setAdapter(mProductListViewPagerAdapter);
        }
    }

    /**
     * Maps "400", "401", "404", "503" and the network-error constant to localized text. Anything
     * else is returned unchanged, so "500" stays "500".
     */
    public String errorResponse(String errorstatus) {
        String errorText = errorstatus;
        if (errorstatus.equals("400"))
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error400);
        else if (errorstatus.equals("401"))
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error401);
        else if (errorstatus.equals("404"))
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error404);
        else if (errorstatus.equals("503"))
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error503);
        else if (errorstatus.equals(AppConstants.errorNetwork))
            errorText = AppConstants.getTextString(getActivity(), AppConstants.errorNetwork);
        return errorText;
    }

    // Error response
    public void showErrorResponse(String errorMessage) {
        // Unknown messages open a shared alert, replacing any alert already open. Known codes are
        // mapped to localized text and handed to the host below.
        Log.e("response", "error  " + errorMessage);
        String errorText = errorMessage;
        boolean openAlert = false;
        if (errorMessage.equals("400")) {
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error400);
        } else if (errorMessage.equals("401")) {
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error401);
        } else if (errorMessage.equals("404")) {
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error404);
        } else if (errorMessage.equals("503")) {
            errorText = AppConstants.getTextString(getActivity(), AppConstants.error503);
        } else if (errorMessage.equals(AppConstants.errorNetwork)) {
            errorText = AppConstants.getTextString(getActivity(), AppConstants.errorNetwork);
        } else {
            openAlert = true;

            if (AppConstants.mAlertDialog != null) {
                AppConstants.mAlertDialog.dismiss();
            }
            AppConstants.showAlert(getActivity(), errorMessage);
        }


        // Known errors go to whichever host activity handles them.
        if (openAlert == false) {
            // Checks the host's type, since each host activity names its failure handler
            // differently; this fragment's own host uses failureDetailResponse.
            if (getActivity() instanceof ProductlistActivity) {
                ((ProductlistActivity) getActivity()).failureDetailResponse(errorText);
            } else if (getActivity() instanceof ProductdetailActivity) {
                ((ProductdetailActivity) getActivity()).failureDetails(errorText);
            } else if (getActivity() instanceof MyCartActivity) {
                ((MyCartActivity) getActivity()).failureResponse(errorText);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).failureResponse(errorText);
            } else if (getActivity() instanceof ProductListViewPageActivity) {
                failureDetailResponse(errorText);
            }
        }
    }

    // ************************************ Normal Methods End ****************************************//


    @Override
    public void onResume() {
        // Redraws the rows already loaded each time the fragment resumes; nothing is fetched
        // again.
        super.onResume();
        if (mProductListViewPagerAdapter != null) {
            mProductListViewPagerAdapter.notifyDataSetChanged();
        }
    }

}
