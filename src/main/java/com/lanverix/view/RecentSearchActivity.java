/*
 * Runs the product search screen: when online it lists stored recent keywords, and as the user
 * types it waits 1.5 seconds after the last change before asking ProductsController for predictive
 * suggestions. Each keystroke cancels the pending timer, so a burst of typing produces a single
 * request, and emptying the field brings the recent list back. searchSuccess,
 * ExactSuccessEmptyResponse and failure update the list and the inline spinner when replies
 * arrive. Pressing enter or done saves the keyword through RecentSearchService, hands it to
 * ProductlistActivity and closes this screen. Voice input and a voicetext extra both fill the
 * field and start the same delayed search, and a QR button opens a scanner after a camera
 * permission check.
 */
package com.lanverix.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.google.android.material.snackbar.Snackbar;
import com.lanverix.R;
import com.lanverix.adapters.PredictiveSearchAdapter;
import com.lanverix.adapters.RecentSearchAdapter;
import com.lanverix.controllers.ProductsController;
import com.lanverix.database.RecentSearchService;
import com.lanverix.model.RecentSearchModel;
import com.lanverix.model.productModel.PredictiveResult;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.SharedPreference;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecentSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackArrow, mMicImg, mQrImg;
    private RelativeLayout mRecentClearLayout, mMainLayout;
    private PlaceholderTextView mRecentLabel, mClearAllLabel;
    private RecyclerView mRecentListView;
    private EditText mSearchEdit;
    private ProgressBar mProgressBar;
    private RecentSearchService mRecentSearchService;
    private RecentSearchModel mRecentSearchModel;
    private RecentSearchAdapter mRecentSearchAdapter;
    private PredictiveSearchAdapter mPredictiveSearchAdapter;
    private ProductsController productsController;
    private String stringEntered;
    private Handler handler;
    private String query;
    /**
     * Request code that onActivityResult matches to pick out the speech recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private int timerFlag = 0;
    /**
     * The pending delayed search, or null; onTextChanged cancels and clears it before starting
     * another, and onDestroy cancels it.
     */
    CountDownTimer waitTimer;

    private int MY_PERMISSIONS_REQUEST_CAMERA = 124;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_search);
        // Called before initializedLayout, whose offline branch shows networkLayout and wires
        // networkTry.
        initNetworkError();
        sendGoogleAnalytics("Search product keyword Screen");
        mMainLayout = findViewById(R.id.recent_main_layout);
        initializedLayout();
    }

    private void initializedLayout() {
        // The main layout and its views are set up only when online; otherwise the error layout is
        // shown and its retry button runs this method again.
        if (InternetCheck.isInternetOn(this)) {
            // Stays up until getRecentSearchValues hides it, which the online branch reaches as
            // its last step.
            iOSProgressShow();
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            productsController = new ProductsController(this);
            mRecentSearchService = new RecentSearchService(this);
            mBackArrow = findViewById(R.id.back_arrow);
            mSearchEdit = findViewById(R.id.search_edit);
            mRecentClearLayout = findViewById(R.id.label_layout);
            mRecentLabel = findViewById(R.id.recent_label);
            mClearAllLabel = findViewById(R.id.clear_label);
            mRecentListView = findViewById(R.id.recent_search_list);
            mProgressBar = findViewById(R.id.progress_bar);
            mMicImg = findViewById(R.id.mic_img1);
            mQrImg = findViewById(R.id.qr_img);
            mRecentListView.setLayoutManager(new LinearLayoutManager(this));
            mClearAllLabel.setOnClickListener(this);
            mBackArrow.setOnClickListener(this);
            mMicImg.setOnClickListener(this);
            mQrImg.setOnClickListener(this);

            // The scanner button shows only when the stored qrcode_scanner_status preference
            // equals "true", ignoring case; a missing value hides it.
            if (SharedPreference.getInstance().getString(RecentSearchActivity.this, "qrcode_scanner_status") != null && SharedPreference.getInstance().getString(RecentSearchActivity.this, "qrcode_scanner_status").equalsIgnoreCase("true")) {
                mQrImg.setVisibility(View.VISIBLE);
            } else {
                mQrImg.setVisibility(View.GONE);
            }

            mClearAllLabel.setText(AppConstants.getTextString(this, AppConstants.clearAllText));
            mRecentLabel.setText(AppConstants.getTextString(this, AppConstants.recentlySearchesText));
            mSearchEdit.setHint(AppConstants.getTextString(RecentSearchActivity.this, AppConstants.searchPlaceHolderText));

            // A non-blank voicetext extra from the launching intent pre-fills the field and starts
            // the delayed search straight away.
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("voicetext") != null && getIntent().getExtras().getString("voicetext").trim().length() > 0) {
                mSearchEdit.setText(getIntent().getExtras().getString("voicetext"));
                stringEntered = mSearchEdit.getText().toString();
                startsearch();
            }

            Log.e("value", "val" + mSearchEdit);

            setCustomFont();

            mSearchEdit.setOnEditorActionListener(new MyKeyboardClick());
            mSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // The text is copied and trimmed, so input made only of spaces counts as
                        // empty and restores the recent list.
                        StringBuilder stringBuilder = new StringBuilder(charSequence.length());
                        stringBuilder.append(charSequence);
                        stringEntered = stringBuilder.toString().trim();
                        if (stringEntered.length() != 0) {
                            // Cancelling the old timer makes typing debounce: keys at 0, 0.4 and
                            // 0.9 s leave one timer, which sends a single request at 2.4 s.
                            if (waitTimer != null) {
                                waitTimer.cancel();
                                waitTimer = null;
                            }
                            startsearch();
                        } else {
                            // An empty predictive adapter first replaces any old suggestions, then
                            // getRecentSearchValues swaps in the stored keywords.
                            List<PredictiveResult> predictiveResults = new ArrayList<>();
                            mRecentClearLayout.setVisibility(View.GONE);
                            mPredictiveSearchAdapter = new PredictiveSearchAdapter(RecentSearchActivity.this, predictiveResults, stringEntered);
                            mRecentListView.setAdapter(mPredictiveSearchAdapter);
                            mPredictiveSearchAdapter.notifyDataSetChanged();
                            getRecentSearchValues();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Fills the list with stored keywords and hides the progress dialog shown above.
            getRecentSearchValues();
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializedLayout();
                }
            });
            iOSProgressHide();
        }
    }

    /**
     * Starts a 1.5 s CountDownTimer whose ticks do nothing; when it finishes it empties the list,
     * shows the inline spinner and requests suggestions for the current text.
     */
    public void startsearch() {
        waitTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // stringEntered is read when the wait ends, not when it starts, so the text sent
                // is whatever the field held at that moment; an emptied field sends nothing.
                if (stringEntered.length() > 0) {
                    List<PredictiveResult> predictiveResults = new ArrayList<>();
                    mRecentClearLayout.setVisibility(View.GONE);
                    mPredictiveSearchAdapter = new PredictiveSearchAdapter(RecentSearchActivity.this, predictiveResults, stringEntered);
                    mRecentListView.setAdapter(mPredictiveSearchAdapter);
                    mPredictiveSearchAdapter.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.VISIBLE);
                    try {
                        // With the is_exact_search flag on, the text is URL-encoded as UTF-8 for
                        // the exact-search call; the plain call receives it raw.
                        if (SharedPreference.getInstance().getBoolean(RecentSearchActivity.this,"is_exact_search")){
                            productsController.predictiveExactSearch(URLEncoder.encode(stringEntered,"utf-8"));
                        }else {
                            productsController.predictiveSearch(stringEntered);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Acts on the enter key or the IME done action; a non-blank keyword is saved and opened as a
     * search, while blank input only shows a snackbar. Returning false leaves the event to default
     * handling.
     */
    private class MyKeyboardClick implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (!mSearchEdit.getText().toString().trim().isEmpty()) {
                        mRecentSearchModel = new RecentSearchModel();
                        mRecentSearchModel.setSearchKeyword(mSearchEdit.getText().toString().trim());
                        List<RecentSearchModel> searchModelList = new ArrayList<>();
                        searchModelList.add(mRecentSearchModel);
                        // A failure to save the keyword is printed and ignored, so the search
                        // still opens.
                        try {
                            mRecentSearchService.insertRecentSearch(searchModelList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent productlist = new Intent(RecentSearchActivity.this, ProductlistActivity.class);
                        productlist.putExtra("activity_type", "search");
                        // The untrimmed text is read before the clear on the next line empties the
                        // field; clearing also fires the text watcher with empty text.
                        productlist.putExtra("search_text", "" + mSearchEdit.getText().toString());
                        mSearchEdit.getText().clear();
                        startActivity(productlist);
                        finish();
                    } else {
                        snackBarRecentSearchActivity(AppConstants.getTextString(RecentSearchActivity.this, AppConstants.searchKeywordText));
                    }
                }
                return false;
            }
        }
    }

    private void setCustomFont() {
        mSearchEdit.setTypeface(robotoLight);
        mRecentLabel.setTypeface(robotoRegular);
        mClearAllLabel.setTypeface(robotoRegular);
    }

    /**
     * Loads stored keywords into a new RecentSearchAdapter, showing the clear-all header only when
     * at least one exists. A read error leaves the empty list, giving an empty adapter with the
     * header hidden. The progress dialog is hidden last in both cases.
     */
    public void getRecentSearchValues() {
        List<RecentSearchModel> searchList = new ArrayList<>();
        try {
            searchList = mRecentSearchService.retrieveRecentSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchList.size() != 0) {
            mRecentClearLayout.setVisibility(View.VISIBLE);
            mRecentSearchAdapter = new RecentSearchAdapter(this, searchList);
            mRecentListView.setAdapter(mRecentSearchAdapter);
            mRecentSearchAdapter.notifyDataSetChanged();
        } else {
            mRecentClearLayout.setVisibility(View.GONE);
            mRecentSearchAdapter = new RecentSearchAdapter(this, searchList);
            mRecentListView.setAdapter(mRecentSearchAdapter);
            mRecentSearchAdapter.notifyDataSetChanged();
        }
        iOSProgressHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.clear_label:
                // The store is emptied first, so the reload that follows shows an empty list and
                // hides the header.
                mRecentSearchService.deleteRecentSearchRecord();
                getRecentSearchValues();
                break;
            case R.id.mic_img1:
                voiceSpeech();
                break;
            case R.id.qr_img:
                // Up to API 22 camera permission is granted at install time, so the scanner opens
                // directly; newer levels go through the runtime check.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent qrcodeIntent = new Intent(getApplicationContext(), QrcodeBarcode.class);
                    startActivity(qrcodeIntent);
                } else {
                    loadQRPermissions();
                }
                break;
        }
    }

    /**
     * Hides both the progress dialog and the inline spinner that startsearch shows, then reports
     * the message.
     */
    public void failure(String failureMsg) {
        iOSProgressHide();
        mProgressBar.setVisibility(View.GONE);
        snackBarRecentSearchActivity(failureMsg);
    }

    /**
     * Launches the system recognizer in free-form mode with the device locale and the
     * speech_prompt text; a device without one gets a toast instead of a crash.
     */
    private void voiceSpeech() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the first, top-ranked transcription is used, and it goes through the same
                // delayed search as typed text.
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                mSearchEdit.setText(result.get(0));
                stringEntered = mSearchEdit.getText().toString();
                startsearch();
            }
        }
    }

    /**
     * A search still waiting on its timer is dropped with the screen.
     */
    @Override
    protected void onDestroy() {
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Repeats the current text as a plain predictive search, without URL encoding.
     */
    public void ExactSuccessEmptyResponse() {
        productsController.predictiveSearch(stringEntered);
    }

    /**
     * Both branches build the same adapter, so an empty reply shows an empty list rather than the
     * recent keywords; the recent header stays hidden and the spinner from startsearch is hidden.
     */
    public void searchSuccess(List<PredictiveResult> predictiveResults) {
        if (predictiveResults.size() != 0) {
            mRecentClearLayout.setVisibility(View.GONE);
            mPredictiveSearchAdapter = new PredictiveSearchAdapter(this, predictiveResults, stringEntered);
            mRecentListView.setAdapter(mPredictiveSearchAdapter);
            mPredictiveSearchAdapter.notifyDataSetChanged();
        } else {
            mRecentClearLayout.setVisibility(View.GONE);
            mPredictiveSearchAdapter = new PredictiveSearchAdapter(this, predictiveResults, stringEntered);
            mRecentListView.setAdapter(mPredictiveSearchAdapter);
            mPredictiveSearchAdapter.notifyDataSetChanged();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    public void snackBarRecentSearchActivity(String message) {
        // Shown on the main layout for a short time, with its text turned white below.
        final Snackbar snackbar = Snackbar.make(mMainLayout, message, Snackbar.LENGTH_SHORT);
        final View snackBarView = snackbar.getView();
        final InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // When the visible frame is short by more than 15% of the root height the soft keyboard is
        // taken to be open and is toggled off once so the snackbar is not hidden. Example: root
        // 2000 px, frame bottom 1200 px gives 800 > 300.
        snackBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                snackBarView.getWindowVisibleDisplayFrame(r);
                int screenHeight = snackBarView.getRootView().getHeight();
                int diff = screenHeight - r.bottom;
                if (diff > screenHeight * 0.15) {
                    im.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    snackBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The colour is set on the snackbar library's own snackbar_text view.
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    /**
     * Asks for the camera under request code 124, which a grant result must match.
     */
    private void loadQRPermissions() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            Intent qrcodeIntent = new Intent(RecentSearchActivity.this, QrcodeBarcode.class);
            startActivity(qrcodeIntent);
        }
    }
}
