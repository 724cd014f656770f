/*
 * Shows a content page whose title and HTML body arrive as the intent extras "title" and
 * "content". The title names both the toolbar and the analytics screen, and the same HTML string
 * is rendered twice: as styled text and in a web view.
 */
package com.lanverix.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.utils.CustomBackground;

public class CmsActivity extends BaseActivity {

    private PlaceholderTextView mContentText;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_page);
        initToolBar();
        sendGoogleAnalytics(getIntent().getStringExtra("title"));
        mToolbarTitle.setText(getIntent().getStringExtra("title"));
        mToolbarTitle.setVisibility(View.VISIBLE);
        initializedLayout();
    }

    private void initializedLayout() {
        mContentText = findViewById(R.id.cms_content);
        mWebView = findViewById(R.id.web_view);
        mContentText.setTypeface(robotoMedium);
        mContentText.setTextColor(Color.parseColor(CustomBackground.mNormalGray));
        mContentText.setText(Html.fromHtml(getIntent().getStringExtra("content")));
        // A null base URL loads the markup with no site origin, so relative links and resources in
        // it do not resolve against any server.
        mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
    }
}
