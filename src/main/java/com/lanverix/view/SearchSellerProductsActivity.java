/*
 * Shows the seller product search layout and reports the screen to analytics, then only looks up
 * the search field and the result list; no listener, adapter or layout manager is attached.
 */
package com.lanverix.view;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;

public class SearchSellerProductsActivity extends BaseActivity {
    private EditText mSearchEdit;
    private RecyclerView mSearchListVw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_seller_products);
        sendGoogleAnalytics("Seller based products search");
        initializedLayout();

    }

    private void initializedLayout() {
        mSearchEdit  = findViewById(R.id.search_edit);
        mSearchListVw  = findViewById(R.id.search_listVw);
    }
}
