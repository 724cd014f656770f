/*
 * Shows one product's details, chosen by a SKU that arrives either as the "sku" intent extra or as
 * the last path segment of a deep-link URI. When the device is online, initilaizationLayout
 * creates the controllers and database services and calls loadDetails, which parses a stored
 * detail record if one exists or otherwise asks ProductsController to fetch one. The controllers
 * report back through the public callbacks below; productdetailSuccess stores the product and only
 * then builds the tabs. Static fields such as sku, productName and sIsCart hold state at class
 * level rather than per instance, and the add-to-cart button reads the quantity from
 * OverviewFragment.sQuantityCount.
 */
package com.lanverix.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.google.android.material.tabs.TabLayout;
import com.lanverix.R;
import com.lanverix.adapters.ViewPagerAdapter;
import com.lanverix.controllers.MyCartController;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.AttributeSelectedService;
import com.lanverix.database.CartImageService;
import com.lanverix.database.CustomProductDetailService;
import com.lanverix.fragments.DescriptionFragment;
import com.lanverix.fragments.KeyFeaturesFragment;
import com.lanverix.fragments.OverviewFragment;
import com.lanverix.fragments.RelatedproductsFragment;
import com.lanverix.fragments.WriteReviewFragment;
import com.lanverix.model.productModel.ChildProducts;
import com.lanverix.model.productModel.CustomProductDetails;
import com.lanverix.model.productModel.ProductStockitems;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.reviewsModel.ProductReviewsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ProductdetailActivity extends BaseActivity {
    private PlaceholderTextView mAddCartText;
    public static boolean sIsCart = false;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    public static String sku;
    private Bundle mBundle;
    public static String mProductNameStr = "", ratingReviews, wishlistStatus;
    private RelativeLayout mMainLayout, mMainLayout1;
    public String mSKU = "";
    private MyCartController myCartController;
    private ProductsController productsController;
    public ProductsDetail mProductDetail;
    public ProductStockitems mProductStockitems;

    private CartImageService cartImageService;
    private AttributeSelectedService attributeSelectedService;

    public List<ChildProducts> childProducts = new ArrayList<>();
    public List<ProductReviewsModel> productReviewsModels;
    public String mProductType = "";
    public int mRefreshCount = 0;
    public static String productName;
    public String mCommonSku = "";
    public CustomProductDetailService customProductDetailService;
    public String mUrlKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);
        // The extras fill both sku and mCommonSku, but a deep link below replaces only sku, so
        // mCommonSku keeps the value from the extras.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            sku = mBundle.getString("sku");
            mCommonSku = mBundle.getString("sku");
            productName = mBundle.getString("name");
        }
        // Deeplinking
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null) {
            // Wrapping the segment in File and taking getName keeps only the text after any last
            // '/'; for a URI path "/product/ABC-1" the segment is "ABC-1", and that becomes sku.
            sku = new File(data.getLastPathSegment()).getName();
        }
        initToolBar();
        sendGoogleAnalytics("Product Details Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        // fromHtml turns entities into text, e.g. "Salt &amp; Pepper" shows as "Salt & Pepper". A
        // null name is passed through unchanged.
        mToolbarTitle.setText(productName != null ? Html.fromHtml(productName).toString() : productName);
        mToolbarTitle.setVisibility(View.VISIBLE);

        mMainLayout = findViewById(R.id.main_layout);
        mMainLayout1 = findViewById(R.id.main_layout_1);
        initilaizationLayout();
        cartCount();
    }

    /**
     * A stored record takes priority over the network, and only its first entry is parsed; an
     * empty or null result, or any exception while reading, falls back to
     * ProductsController.getProductDetail, whose response arrives later through
     * productdetailSuccess or a failure callback.
     */
    public void loadDetails(String sku) {
        try {
            if (customProductDetailService.retrieveSingleCustomProductDetails(sku) != null && customProductDetailService.retrieveSingleCustomProductDetails(sku).size() > 0) {
                List<CustomProductDetails> customProductDetails = customProductDetailService.retrieveSingleCustomProductDetails(sku);
                productsController.parseProductDetailsResponse(customProductDetails.get(0).getDetails());
            } else {
                productsController.getProductDetail(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
            productsController.getProductDetail(sku);
        }
    }

    private void initilaizationLayout() {
        // Offline, the network error layout is shown and the retry button runs this method again.
        // The controllers and services are created only on an online pass, so loadDetails is never
        // reached without them.
        if (InternetCheck.isInternetOn(this)) {
            iOSProgressShow();
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            productsController = new ProductsController(this);
            myCartController = new MyCartController(this);
            cartImageService = new CartImageService(this);
            attributeSelectedService = new AttributeSelectedService(this);
            customProductDetailService = new CustomProductDetailService(this);

            mViewPager = findViewById(R.id.viewpager);
            mTabLayout = findViewById(R.id.tab_layout);
            mAddCartText = findViewById(R.id.addTocart_bottom_button);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.addOnTabSelectedListener(tabSelectedListener);
            CustomBackground.setTablayoutProperties1(this, mTabLayout);

            loadDetails(sku);
            // The shared quantity is reset to 1 for each product opened, so a count chosen on an
            // earlier product is not carried over to addCartClick.
            OverviewFragment.sQuantityCount = 1;
            mAddCartText.setOnClickListener(addCartClick);

        } else {
            iOSProgressHide();
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iOSProgressShow();
                    initilaizationLayout();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cartCount();
        // sIsCart is cleared on resume only when a non-blank sku is set; with a null or blank sku
        // the flag is left as it is.
        if (sku != null && sku.trim().length() > 0)
            if (sIsCart) {
                sIsCart = false;
            }
    }

    /**
     * Overview is always the first tab; the others are added in a fixed order, each only when its
     * preference flag allows it and, for Description and Related products, only when the product
     * has content for it. Reviews depends on the string "true", not on a boolean preference.
     */
    private void setupViewPager(ViewPager viewPager) {
        iOSProgressHide();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OverviewFragment(), AppConstants.getTextString(ProductdetailActivity.this, AppConstants.overViewText));
        if ((SharedPreference.getInstance().getBoolean(ProductdetailActivity.this, "product_description")) && (mProductDetail.getDescription() != null && !mProductDetail.getDescription().equals(""))) {
            adapter.addFragment(new DescriptionFragment(), AppConstants.getTextString(ProductdetailActivity.this, AppConstants.descriptionText));
        }
        if (SharedPreference.getInstance().getBoolean(ProductdetailActivity.this, "related_products") && (mProductDetail.getExtensionAttributes().getCustomProductLinks() != null) && (mProductDetail.getExtensionAttributes().getCustomProductLinks().size() != 0)) {
            adapter.addFragment(new RelatedproductsFragment(), AppConstants.getTextString(ProductdetailActivity.this, AppConstants.relatedProductsText));
        }
        ratingReviews = SharedPreference.getInstance().getString(ProductdetailActivity.this, "review_rating_status");
        wishlistStatus = SharedPreference.getInstance().getString(ProductdetailActivity.this, "wish_red_status");
        if (ratingReviews.equals("true")) {
            adapter.addFragment(new WriteReviewFragment(), AppConstants.getTextString(ProductdetailActivity.this, AppConstants.ratingsandReviewText));
        }
        if (SharedPreference.getInstance().getBoolean(ProductdetailActivity.this, "key_features")) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            adapter.addFragment(new KeyFeaturesFragment(), AppConstants.getTextString(ProductdetailActivity.this, AppConstants.keyFeaturesText));
        }
        viewPager.setAdapter(adapter);
        // The final tab mode depends on the tab count. For example, Overview, Description and
        // Reviews give 3 tabs and a fixed layout; adding Key Features makes 4 tabs and a
        // scrollable one.
        if (mTabLayout.getTabCount() <= 3) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
            // The indicator colour is set again on each selection from the colour string held in
            // CustomBackground.
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(CustomBackground.mProductDetailSliderColor));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Only a configurable product with a non-empty list of configurable values replaces
     * childProducts; for any other product the field keeps its earlier value, which starts as an
     * empty list.
     */
    public void productdetailSuccess(ProductsDetail productsDetail) {
        iOSProgressHide();
        if ((productsDetail.getTypeId().equals("configurable")) && (productsDetail.getExtensionAttributes().getCustomConfigurableValues() != null) && (productsDetail.getExtensionAttributes().getCustomConfigurableValues().size() > 0))
            childProductsSuccess(productsDetail.getExtensionAttributes().getCustomConfigurableValues());
        // Must be assigned before setupViewPager, which reads mProductDetail.
        this.mProductDetail = productsDetail;
        this.mProductNameStr = productsDetail.getName();
        mProductType = mProductDetail.getTypeId();
        mUrlKey = mProductDetail.getUrlKey();
        mToolbarTitle.setText(mProductDetail.getName() != null ? Html.fromHtml(mProductDetail.getName()).toString() : mProductDetail.getName());
        mMainLayout1.setVisibility(View.VISIBLE);
        iOSProgressHide();
        setupViewPager(mViewPager);
    }

    /**
     * Unlike failureProductDetails, this only shows the message and leaves the user on the screen.
     */
    public void failureDetails(String message) {
        iOSProgressHide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    public void failureStockDetails(String message) {
        iOSProgressHide();
    }

    public void failureProductDetails(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        iOSProgressHide();
        // A failed detail load has nothing to show, so the screen is left through the normal back
        // handling.
        onBackPressed();
    }

    public void productStockStatusSuccess(ProductStockitems productStockitems) {
        iOSProgressHide();
        mProductStockitems = productStockitems;
    }

    public void cartTotalSuccess() {
        cartCount();
        iOSProgressHide();
    }

    public void cartSuccess(int result) {
        iOSProgressHide();
        cartCount();
        // A result of 1 shows the "added" message; any other value shows the alternative
        // add-to-cart text.
        if (result == 1)
            snackBar(AppConstants.getTextString(ProductdetailActivity.this, AppConstants.addedCartText));
        else
            snackBar(AppConstants.getTextString(ProductdetailActivity.this, AppConstants.itemAddtoCartText));
    }

    /**
     * Requires mProductDetail to have been set by productdetailSuccess. Both branches overwrite
     * the static sku with the product's own SKU and add the quantity held in
     * OverviewFragment.sQuantityCount.
     */
    private View.OnClickListener addCartClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            iOSProgressShow();
            if (mProductDetail.getTypeId().equals("configurable")) {
                sku = mProductDetail.getSku();
                myCartController.addToCart(sku, OverviewFragment.sQuantityCount,null);
            } else {
                sku = mProductDetail.getSku();
                myCartController.addToCart(mProductDetail.getSku(), OverviewFragment.sQuantityCount,null);
            }
            eventGoogleAnalytics("Add Cart", "Product added in cart");
        }
    };

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Holds the configurable values passed from productdetailSuccess.
     */
    public void childProductsSuccess(List<ChildProducts> childProducts) {
        this.childProducts = childProducts;
    }

    public void reviewSubmitSuccess(String message) {
        iOSProgressHide();
        Toast.makeText(ProductdetailActivity.this, message, Toast.LENGTH_SHORT).show();
        // Finishing and starting the same intent recreates the screen with the same extras and
        // deep-link data, so the details and tabs are loaded again after the review is posted.
        finish();
        startActivity(getIntent());
    }
}
