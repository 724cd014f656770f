/*
 * Lists the stores of one seller group in a two-column grid. The sellers come from JSON stored
 * under "current_seller_list" in shared preferences and parsed with Gson, not from a network call.
 * The heading is the "store_group_name" intent extra.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanverix.R;
import com.lanverix.adapters.SellerListGridItemsAdapter;
import com.lanverix.model.SelletItemsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SingleGroupSellersActivity  extends BaseActivity{
    private RecyclerView mSellerListVw;
    private PlaceholderTextView mGroupNameLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_group_sellers_activity_layout);
        initToolBar();
        sendGoogleAnalytics("Single Group Seller Screen");
        mToolbarTitle.setText(AppConstants.getTextString(this,AppConstants.listOfStore));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mCartIcon.setVisibility(View.GONE);
        mSearchIcon.setVisibility(View.GONE);
        initializedLayout();
    }

    public void initializedLayout(){
        mSellerListVw  = findViewById(R.id.single_group_seller_list_vw);
        mGroupNameLabel = findViewById(R.id.group_name_label);
        final Gson gson = new Gson();
        // A TypeToken is needed because Gson cannot recover the ArrayList element type from the
        // erased class alone.
        Type type = new TypeToken<ArrayList<SelletItemsModel>>() {}.getType();
        List<SelletItemsModel> selletItemsModels = gson.fromJson(SharedPreference.getInstance().getString(SingleGroupSellersActivity.this, "current_seller_list"), type);
        mSellerListVw.setLayoutManager(new GridLayoutManager(this, 2));

        // The launching intent must carry extras, since getExtras() is used without a null check.
        CustomBackground.setTextPropertyWithColor(mGroupNameLabel, getIntent().getExtras().getString("store_group_name"), robotoBold, CustomBackground.mDarkGray);

        SellerListGridItemsAdapter adapter =  new SellerListGridItemsAdapter(this,selletItemsModels,robotoBold,false);
        mSellerListVw.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the local products store every time this screen returns to the foreground.
        AppConstants.clearProductsDb(this);
    }

}
