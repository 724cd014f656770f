/*
 * Shows the active children of a category passed in by the launching intent as a vertical list,
 * with the category name as the toolbar title. The extra "cat_status" picks the shape of
 * "child_data": true means an RC_ChildData3 whose children are RC_ChildData4 items shown by
 * SubCategoryAdapter, and false means an RC_ChildData4 whose children are RC_ChildData5 items
 * shown by SubCategoryAdapter1. onCreate reads the extras and sets up the toolbar.
 * initilaizationLayout then either builds the list or shows the network error view, whose retry
 * runs it again.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.SubCategoryAdapter;
import com.lanverix.adapters.SubCategoryAdapter1;
import com.lanverix.model.RC_ChildData3;
import com.lanverix.model.RC_ChildData4;
import com.lanverix.model.RC_ChildData5;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.InternetCheck;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryActivity extends BaseActivity {

    private Bundle mBundle;
    /**
     * Static, so every instance shares it. onCreate assigns it only when cat_status is false;
     * otherwise it keeps whatever an earlier launch stored.
     */
    public static RC_ChildData4 rc_childData4;
    /**
     * Set once from the extras and decides which static field and adapter setCategoriesList uses.
     * It stays false when the intent has no extras.
     */
    private boolean mCatStatus;
    private SubCategoryAdapter mSubCategoryAdapter;
    private SubCategoryAdapter1 mSubCategoryAdapter1;
    private RecyclerView mSubCategoryListview;
    private String mCategoryName;
    private RelativeLayout mMainLayout,mSubcategoryProductsLayout;
    private PlaceholderTextView mProductCount,mViewAll;
    private View mProductsShadowView;
    private RecyclerView mSubcategoryProductListView;

    /**
     * Static like rc_childData4, and assigned only when cat_status is true.
     */
    public static RC_ChildData3 rc_childData3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);

        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mCatStatus = mBundle.getBoolean("cat_status");
            if(mCatStatus) {
                rc_childData3 = (RC_ChildData3) mBundle.getSerializable("child_data");
                mCategoryName = rc_childData3.getName();
            }else {
                rc_childData4 = (RC_ChildData4) mBundle.getSerializable("child_data");
                mCategoryName = rc_childData4.getName();
            }
        }

        initToolBar();
        sendGoogleAnalytics("Subcategory Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mCategoryName);
        mToolbarTitle.setVisibility(View.VISIBLE);

        mMainLayout = findViewById(R.id.main_layout);
        initilaizationLayout();

        cartCount();
    }

    /**
     * Called from onCreate and again from the retry button. Each retry checks connectivity afresh,
     * so the screen stays on the error view until a check passes.
     */
    private void initilaizationLayout() {
        if (InternetCheck.isInternetOn(this)) {
            iOSProgressShow();
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

            mSubcategoryProductsLayout = findViewById(R.id.products_layout);
            mProductCount = findViewById(R.id.subcategory_product_count);
            mViewAll = findViewById(R.id.view_all_text);
            mSubcategoryProductListView = findViewById(R.id.subcategory_products_list);
            mProductsShadowView = findViewById(R.id.products_view);

            mSubCategoryListview = findViewById(R.id.sub_category_list_view);
            // Runs only after the list view has been found, because setCategoriesList sets that
            // view's adapter.
            setCategoriesList();

        } else {
            iOSProgressHide();
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOSProgressShow();
                    initilaizationLayout();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is refreshed on every return to this screen, not only at creation.
        cartCount();
    }

    /**
     * Keeps only children whose getIsActive() is above zero, in their original order; for example,
     * values 1, 0, 2 keep the first and third. A null or empty children list shows a no-products
     * snackbar and leaves the list without an adapter. The progress shown by initilaizationLayout
     * is hidden first, so the spinner goes away on both paths.
     */
    private void setCategoriesList() {
        iOSProgressHide();
        if (mCatStatus) {
            if (rc_childData3.getChildrenData() == null || rc_childData3.getChildrenData().size() == 0) {
                snackBar(AppConstants.getTextString(this, AppConstants.noProductsFoundText));
                return;
            }
            List<RC_ChildData4> subCat = new ArrayList<RC_ChildData4>();
            for (int i=0;i<rc_childData3.getChildrenData().size();i++){
                if (rc_childData3.getChildrenData().get(i).getIsActive() >0) {
                    subCat.add(rc_childData3.getChildrenData().get(i));
                }
            }
            mSubCategoryAdapter = new SubCategoryAdapter(this,subCat);
            mSubCategoryListview.setAdapter(mSubCategoryAdapter);
            mSubCategoryListview.setLayoutManager(new LinearLayoutManager(SubcategoryActivity.this));
            mSubCategoryListview.setHasFixedSize(true);
       } else {
            if (rc_childData4.getChildrenData() == null || rc_childData4.getChildrenData().size() == 0) {
                snackBar(AppConstants.getTextString(this, AppConstants.noProductsFoundText));
                return;
            }
            List<RC_ChildData5> subCat = new ArrayList<>();
            for (int i=0;i<rc_childData4.getChildrenData().size();i++){
                if (rc_childData4.getChildrenData().get(i).getIsActive() >0) {
                    subCat.add(rc_childData4.getChildrenData().get(i));
                }
            }
            mSubCategoryAdapter1 = new SubCategoryAdapter1(this, subCat);
            mSubCategoryListview.setAdapter(mSubCategoryAdapter1);
            mSubCategoryListview.setLayoutManager(new LinearLayoutManager(SubcategoryActivity.this));
            mSubCategoryListview.setHasFixedSize(true);
        }
    }
}
