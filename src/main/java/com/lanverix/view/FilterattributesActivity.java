/*
 * Loads the filter attributes of one category and lists them so the customer can tick values.
 * onCreate reads the cat_id extra, sets up the list and the Clear all and Done buttons, then calls
 * initializedLayout. That method either requests the attributes with the spinner shown, or shows
 * the network panel whose retry repeats the check. The ticked values are kept in the static list
 * FilterAttributesAdapter.filterselectedAttributes, not in this activity. Done does not pass
 * anything back itself: it raises a static flag and closes.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.FilterAttributesAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.productModel.FilterAttribute;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

/**
 * Filter screen of a category's product list (extra cat_id): the customer ticks option values;
 * Done sends the list back filtered (ProductlistActivity.sIsFilter), Clear all forgets the choice.
 */
public class FilterattributesActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mMainLayout;
    private RecyclerView mFilterList;
    private PlaceholderTextView mClearText, mApplyText;
    private String mCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_attributes);
        // The id is read before initializedLayout because every request uses it; a missing extra
        // leaves it null.
        mCategoryId = getIntent().getStringExtra("cat_id");
        initToolBar();
        sendGoogleAnalytics("Product Filter Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.filterText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mFilterList = findViewById(R.id.filter_list);
        mClearText = findViewById(R.id.clear_text);
        mApplyText = findViewById(R.id.apply_text);
        mFilterList.setLayoutManager(new LinearLayoutManager(this));
        CustomBackground.setTextPropertyWithColor(mClearText, AppConstants.getTextString(this, AppConstants.clearAllText), robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setActiveButtonBackground(mApplyText, AppConstants.getTextString(this, AppConstants.doneText), robotoMedium);
        mClearText.setOnClickListener(this);
        mApplyText.setOnClickListener(this);
        initializedLayout();
    }

    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            iOSProgressShow();
            // A fresh controller is made for each attempt, including each retry.
            new ProductsController(this).getFilterAttributes(mCategoryId);
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializedLayout();
                }
            });
        }
    }

    public void filterAttributesSuccess(List<FilterAttribute> attributes) {
        iOSProgressHide();
        // Each successful load builds a new adapter over the returned list.
        mFilterList.setAdapter(new FilterAttributesAdapter(this, attributes));
    }

    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_text) {
            // Clearing the static selection is what undoes the ticks; the adapter is still null if
            // the attributes have not arrived yet, so the redraw is skipped.
            FilterAttributesAdapter.filterselectedAttributes.clear();
            if (mFilterList.getAdapter() != null) {
                // The redraw makes the rows drop their ticks right away.
                mFilterList.getAdapter().notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.apply_text) {
            // The flag is set even when nothing is ticked, so Done always marks the list as
            // filtered.
            ProductlistActivity.sIsFilter = true;
            finish();
        }
    }
}
