/*
 * Shows the categories of one seller or of the stored root category. onCreate saves the
 * "seller_id" extra and calls initializedLayout. When online, that method either shows a progress
 * spinner and requests the seller's categories from CustomerController, or, when "from" is
 * "root_category", passes the JSON already stored in shared preferences straight to
 * categorySuccess. categorySuccess keeps the active children and replaces the list adapter.
 * Offline, a retry button reruns initializedLayout.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.SellerCategoryViewAdapter;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.RC_ChildData2;
import com.lanverix.model.RootCategory_RC;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SingleSellerCategoriesActivity extends BaseActivity{
    public RecyclerView mCategoryStoreListview;
    private SellerCategoryViewAdapter mCategoryAdapter;
    private List<RC_ChildData2> mCategoryList = new ArrayList<>();
    private ImageView mSellerImgVw;
    private PlaceholderTextView mSellerName;
    private LinearLayout mSellerImageLay;
    private CustomerController mCustomercontroller;
    public LinearLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_seller_category_layout);
        initNetworkError();
        initToolBar();
        mSearchIcon.setVisibility(View.GONE);
        mToolbarTitle.setText(AppConstants.getTextString(this,AppConstants.categoryListing));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        // The intent must carry extras with a "seller_id" string. The value is saved before the
        // layout is built, so it is already stored when any category request starts.
        SharedPreference.getInstance().saveString(this,"seller_id",getIntent().getExtras().getString("seller_id"));
        initializedLayout();
    }

    public void initializedLayout(){
        // Also run by the retry button; each success replaces the categories shown.
        if(InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            mCustomercontroller = new CustomerController(this);
            mCategoryStoreListview = findViewById(R.id.category_recycler_view);
            mSellerImgVw = findViewById(R.id.seller_img);
            mSellerName = findViewById(R.id.seller_name);
            mSellerImageLay = findViewById(R.id.store_category_layout);
            mCategoryStoreListview.setLayoutManager(new LinearLayoutManager(this));

            // When the bottom-menu layout is enabled and present, its settings item is marked as
            // selected before the bottom view is loaded.
            if (SharedPreference.getInstance().getBoolean(SingleSellerCategoriesActivity.this, "is_bottom_menu")) {
                if (mBottomNavigationVw != null) {
                    mBottomNavigationVw.setSelectedItemId(R.id.navigation_settings);
                    loadBottomView(SingleSellerCategoriesActivity.this);
                }
            }

            // Any "from" value other than "root_category" means a single seller. The extra must be
            // present, because equals is called on it.
            if (!getIntent().getExtras().getString("from").equals("root_category")) {

                // The market-place design hides the seller image block, while the name and
                // categories are still shown.
                if (SharedPreference.getInstance().getBoolean(SingleSellerCategoriesActivity.this, "is_market_place_design")) {
                    mSellerImageLay.setVisibility(View.GONE);
                }

                CustomBackground.setTextPropertyWithColor(mSellerName, getIntent().getExtras().getString("seller_name"), robotoBold, CustomBackground.mDarkGray);
                mCategoryStoreListview.setLayoutManager(new LinearLayoutManager(this));

                // A null, empty or "root_category" image extra falls back to the bundled
                // placeholder. Any other value is loaded as an image URL, with the placeholder
                // shown until the image arrives.
                if (getIntent().getExtras().getString("seller_image") == null ||
                        getIntent().getExtras().getString("seller_image").equals("root_category") ||
                        getIntent().getExtras().getString("seller_image").equals("")) {
                    Picasso.with(this).load(R.drawable.place_holder).into(mSellerImgVw);
                } else {
                    Picasso.with(this).load(getIntent().getExtras().getString("seller_image")).placeholder(R.drawable.place_holder).into(mSellerImgVw);
                }

                iOSProgressShow();
                mCustomercontroller.getSellerCategories(getIntent().getExtras().getString("seller_id"));
            } else {
                // No network call happens here: the root category JSON saved under "root_category"
                // is parsed directly, and an empty stored value leads to the no-category toast.
                mSellerImageLay.setVisibility(View.GONE);
                categorySuccess(SharedPreference.getInstance().getString(SingleSellerCategoriesActivity.this, "root_category"));
            }
        }else{
            // Hides the spinner that the retry handler shows, so a retry that is still offline
            // does not leave it spinning.
            iOSProgressHide();
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iOSProgressShow();
                    initializedLayout();
                }
            });
        }
    }


    /**
     * Parses a root category and keeps only children whose isActive value is greater than 0. An
     * empty string, or data that fails to parse or has no children list, shows a "no category"
     * toast.
     */
    public void categorySuccess(String data){
        iOSProgressHide();
        if(!data.equals("")){
            try {
                RootCategory_RC rootCategoryRC = MyApplication.getGsonInstance().fromJson(data, RootCategory_RC.class);
                // The id is stored as text, so an id of 12 is saved as "12".
                SharedPreference.getInstance().saveString(SingleSellerCategoriesActivity.this, "root_category_id", rootCategoryRC.getId() + "");
                // The list is cleared before refilling, so a rerun does not append to the previous
                // categories. Example: children with isActive 1, 0 and 2 leave two rows.
                mCategoryList.clear();
                if(rootCategoryRC.getChildrenData().size()>0){
                    for(int index =0; index <rootCategoryRC.getChildrenData().size();index++){
                        if (rootCategoryRC.getChildrenData().get(index).getIsActive() > 0)
                            mCategoryList.add(rootCategoryRC.getChildrenData().get(index));
                    }
                }
                mCategoryAdapter = new SellerCategoryViewAdapter(this,mCategoryList);
                mCategoryStoreListview.setAdapter(mCategoryAdapter);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, AppConstants.getTextString(this,AppConstants.noCategory),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, AppConstants.getTextString(this,AppConstants.noCategory),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only hides the spinner and shows the message; the list keeps whatever it showed before.
     */
    public void categoryFailure(String msg){
        iOSProgressHide();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The local products store is cleared every time this screen comes to the foreground.
        AppConstants.clearProductsDb(this);
    }
}
