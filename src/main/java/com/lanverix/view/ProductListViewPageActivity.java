/*
 * Shows the products of several categories as tabs, one tab per category, with the products of the
 * selected tab shown in a single fragment container. The ids and names come as two parallel
 * arrays, or as one cat_id and cat_name pair when the arrays are absent. initializedLayout
 * rebuilds the tabs and then selects the requested one, and that selection sets the title and
 * swaps in a ProductListFragment through showCategory. When offline it shows the retry layout
 * instead.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.lanverix.R;
import com.lanverix.fragments.ProductListFragment;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

/**
 * Products of sibling categories as tabs (extras cat_ids, cat_names: String[]; position: the tab
 * to open). The selected tab's products are shown by one ProductListFragment at a time.
 */
public class ProductListViewPageActivity extends BaseActivity {
    private RelativeLayout mMainLayout;
    private TabLayout mTabLayout;
    /**
     * Parallel arrays: the name at an index labels the category id at the same index, and a tab's
     * position is that index.
     */
    private String[] mCategoryIds, mCategoryNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_view_page);
        mCategoryIds = getIntent().getStringArrayExtra("cat_ids");
        mCategoryNames = getIntent().getStringArrayExtra("cat_names");
        // Without "cat_ids" the screen falls back to a single tab built from "cat_id" and
        // "cat_name".
        if (mCategoryIds == null) {
            mCategoryIds = new String[]{getIntent().getStringExtra("cat_id")};
            mCategoryNames = new String[]{getIntent().getStringExtra("cat_name")};
        }
        initToolBar();
        sendGoogleAnalytics("Products List Tabs Screen");
        initNetworkError();
        mCartIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mTabLayout = findViewById(R.id.tab_layout);
        initializedLayout();
        cartCount();
    }

    private void initializedLayout() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            // Tabs and listeners are cleared first, so a retry after going offline rebuilds the
            // strip instead of adding duplicate tabs or a second listener.
            mTabLayout.removeAllTabs();
            mTabLayout.clearOnTabSelectedListeners();
            for (String name : mCategoryNames) {
                // Tabs are added unselected, so no selection happens before the listener is
                // attached; Html.fromHtml turns entity text such as "Fruits &amp; Veg" into
                // "Fruits & Veg".
                mTabLayout.addTab(mTabLayout.newTab().setText(name != null ? Html.fromHtml(name).toString() : ""), false);
            }
            // Four or more tabs scroll; up to three share the width in fixed mode.
            mTabLayout.setTabMode(mCategoryIds.length > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            CustomBackground.setTablayoutProperties1(this, mTabLayout);
            // Attached after the tabs exist, so the select() call below reaches showCategory and
            // loads the first fragment.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showCategory(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Clamps the requested tab into range; for example, position 7 with three tabs becomes
            // 2, and -1 becomes 0. With no ids the result is -1, getTabAt returns null, and
            // nothing is selected.
            int position = Math.min(Math.max(getIntent().getIntExtra("position", 0), 0), mCategoryIds.length - 1);
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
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

    private void showCategory(int position) {
        // The toolbar title follows the selected tab, with markup stripped the same way as in the
        // tab labels.
        mToolbarTitle.setText(mCategoryNames[position] != null ? Html.fromHtml(mCategoryNames[position]).toString() : "");
        // replace keeps only one product list fragment in the container at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ProductListFragment.newInstance(mCategoryIds[position], "category"))
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart count on every return, since the count may have changed on another
        // screen.
        cartCount();
    }
}
