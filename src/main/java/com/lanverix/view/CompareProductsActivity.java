/*
 * Shows the products the user queued for comparison side by side in a horizontal list. The SKUs
 * are stored as a comma-separated preference and fetched in one request. The details then arrive
 * in productdetailSuccess, which starts a chain that fetches key features one product at a time.
 * Each keyFeatureSuccess stores a result and requests the next, and the adapter is built only
 * after the last product's features arrive. The spinner stays up from the first request until that
 * chain ends or a failure callback hides it.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.CompareProductListAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.productModel.KeyFeatures;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompareProductsActivity extends BaseActivity {
    private RecyclerView mProductList;
    private CompareProductListAdapter productListAdapter;
    private PlaceholderTextView mNoProduct;
    private RelativeLayout mCompareProductsMainLayout;
    private ProductsController productsController;
    /**
     * Index into productsDetails of the product whose key features are awaited; reset to 0 before
     * each chain starts.
     */
    public int mKeyFeaturesCount;
    /**
     * Set by productdetailSuccess and read by keyFeatureSuccess, so feature results must only come
     * after the details response.
     */
    private List<ProductsDetail> productsDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_product);
        initToolBar();
        sendGoogleAnalytics("Compare Products");
        initNetworkError();
        mCartIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.compareProducts));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mCompareProductsMainLayout = findViewById(R.id.compare_product_layout);
        initilaizationLayout();
    }

    private void initilaizationLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mCompareProductsMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mProductList = findViewById(R.id.product_list);
            mNoProduct = findViewById(R.id.no_Product);
            productsController = new ProductsController(this);
            mProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mProductList.setVisibility(View.VISIBLE);
            // The stored count, not the SKU string, decides whether to fetch; a count of 0 shows
            // the empty state without raising the spinner.
            if (SharedPreference.getInstance().getInt(this, "compare_size") > 0) {
                iOSProgressShow();
                ArrayList<String> skuList = new ArrayList<>();
                // Example: "A1,B2" gives ["A1", "B2"]; split drops trailing empty entries, so
                // "A1," also yields the single SKU "A1".
                skuList.addAll(Arrays.asList(SharedPreference.getInstance().getString(this, "compare_sku").split(",")));
                productsController.getCompareProducts(skuList);
            } else {
                noProducts();
            }
            mCartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CompareProductsActivity.this, NFCActivity.class));
                }
            });
        } else {
            mCompareProductsMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initilaizationLayout();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    public void failure(String failureResponse) {
        iOSProgressHide();
        snackBar(failureResponse);
    }

    /**
     * Keeps the response list. Only the first product's features are requested here;
     * keyFeatureSuccess requests the rest. An empty list shows no products.
     */
    public void productdetailSuccess(List<ProductsDetail> response) {
        this.productsDetails = response;
        try {
            if (response != null && response.size() > 0) {
                mKeyFeaturesCount = 0;
                productsController.getKeyProductFeatures(this.productsDetails.get(0).getIdProduct());
            } else {
                iOSProgressHide();
                noProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void failureDetailResponse(String failureResponse) {
        iOSProgressHide();
        snackBar(failureResponse);
    }


    public void keyFeatureSuccess(List<KeyFeatures> response) {
        // Attaches the features to the product at the cursor before deciding whether to advance.
        productsDetails.get(mKeyFeaturesCount).setKeyFeatureList(response);
        // Example with three products: at cursor 0 and 1, 2 > cursor holds, so the cursor moves up
        // and the next product's features are requested; at cursor 2 the test fails and the list
        // is shown.
        if(productsDetails.size()-1 > mKeyFeaturesCount) {
            mKeyFeaturesCount = mKeyFeaturesCount + 1;
            productsController.getKeyProductFeatures(productsDetails.get(mKeyFeaturesCount).getIdProduct());
        }else{
            iOSProgressHide();
            // A fresh adapter is made over the whole list, each product now carrying its key
            // features.
            productListAdapter = new CompareProductListAdapter(this, this.productsDetails);
            mProductList.setAdapter(productListAdapter);
        }
    }

    public void keyFeatureFailure(String failureResponse) {
        iOSProgressHide();
        snackBar(failureResponse);
    }

    /**
     * Hides the list and shows the placeholder; used both when nothing is queued and when the
     * details response is empty.
     */
    public void noProducts() {
        mNoProduct.setVisibility(View.VISIBLE);
        mProductList.setVisibility(View.GONE);
    }
}
