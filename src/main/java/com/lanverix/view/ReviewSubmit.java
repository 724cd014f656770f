/*
 * Collects a product review: when online it parses the customer profile from stored JSON, asks
 * CustomerController for the rating attributes and lists them for rating. On submit it checks that
 * every attribute has a rating and both text fields are filled, then sends one JSON object with
 * the per-attribute ratings, the product id from the intent, the customer's full name and the
 * stored store id. success clears the fields, hands the message back with RESULT_OK and closes the
 * screen; failure and reviewAttributeFailure only hide the progress dialog and show the message.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.ReviewsAttributeAdapter;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.ReviewsAttributeModel;
import com.lanverix.model.customerModel.CustomerProfile;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewSubmit extends BaseActivity implements View.OnClickListener{
    private EditText mSummaryReview,mYourReview;
    private PlaceholderTextView mProductNameText, mTitleLabel;
    private Button mReviewBtn;
    private Bundle bundle;
    /**
     * Set from the product_id and product_name extras; with no extras they stay 0 and null.
     */
    private int mProductId;
    private String mProductName;
    private CustomerController customerController;
    private CustomerProfile customerProfile;
    private List<ReviewsAttributeModel> mReviewAttributeList;
    private RecyclerView mRatingAttributeListView;
    /**
     * 1 once every loaded attribute has a nonzero rating, otherwise 0. It is recomputed on each
     * tap only while attributes are loaded; with none it keeps its last value, which starts at 0.
     */
    private  int ratingValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_submit);
        bundle = getIntent().getExtras();
        if(bundle!=null){
            mProductId = bundle.getInt("product_id");
            mProductName = bundle.getString("product_name");
        }
        initToolBar();
        sendGoogleAnalytics("Product Review Submit Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this,AppConstants.ratingsandReviewText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        initializedLayout();
    }

    private void initializedLayout(){
        if(InternetCheck.isInternetOn(this)){
            networkLayout.setVisibility(View.GONE);
            String customerInfo = SharedPreference.getInstance().getString(this,"customer_info");
            // The profile is parsed from the customer_info preference with the shared Gson
            // instance; its first and last names become the review nickname.
            customerProfile = MyApplication.getGsonInstance().fromJson(customerInfo, CustomerProfile.class);
            customerController = new CustomerController(this);
            mReviewBtn = findViewById(R.id.review_submit);
            mProductNameText = findViewById(R.id.product_name);
            mTitleLabel = findViewById(R.id.ratings_reviews);
            mSummaryReview = findViewById(R.id.summary_review);
            mYourReview = findViewById(R.id.your_review);
            mRatingAttributeListView = findViewById(R.id.rating_attribute_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRatingAttributeListView.setLayoutManager(linearLayoutManager);
            // Stays up until reviewAttributeSuccess or reviewAttributeFailure hides it.
            iOSProgressShow();
            customerController.getReviewAttributes();
            mProductNameText.setText(mProductName);
            CustomBackground.setUnActiveButtonBackground(mReviewBtn,AppConstants.getTextString(this,AppConstants.submitReviewText),robotoRegular, CustomBackground.mThemeColor1);
            mReviewBtn.setOnClickListener(this);
            setTextProperties();
        }else{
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

    private void setTextProperties(){
        mTitleLabel.setText(AppConstants.getTextString(this,AppConstants.rateThisProductText));
        mSummaryReview.setHint(AppConstants.getTextString(this,AppConstants.summaryText));
        mYourReview.setHint(AppConstants.getTextString(this,AppConstants.reviewText));

        mProductNameText.setTypeface(robotoRegular);
        mTitleLabel.setTypeface(robotoLight);
        mSummaryReview.setTypeface(robotoLight);
        mYourReview.setTypeface(robotoLight);
        mReviewBtn.setTypeface(robotoMedium);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.review_submit){
            // mReviewAttributeList is set only by reviewAttributeSuccess; a tap before attributes
            // arrive finds it unset and is refused as unrated.
            if(mReviewAttributeList != null && mReviewAttributeList.size()>0){
                // Example: ratings 3, 0, 5 stop at the second attribute with ratingValue 0;
                // ratings 3, 4, 5 end with 1.
                for(int i=0;i<mReviewAttributeList.size(); i++){
                    if(mReviewAttributeList.get(i).getRating_value()==0){
                        ratingValue = 0;
                        break;
                    }else{
                        ratingValue =1;
                    }
                }
            }

            // Checks run in this order and only the first failure is reported; the text checks
            // test raw length, so a field holding only spaces passes.
            if(ratingValue == 0){
                failure(AppConstants.getTextString(this,AppConstants.rateSelectText));
            }else if(mSummaryReview.getText().toString().length()==0){
                failure(AppConstants.getTextString(this,AppConstants.rateSummaryText));
            }else if(mYourReview.getText().toString().length()==0){
                failure(AppConstants.getTextString(this,AppConstants.rateYourReviewText));
            }else{
                // Hidden again by success or failure once the submission is answered.
                iOSProgressShow();
                JSONObject reviewJson = new JSONObject();
                JSONArray ratingData = new JSONArray();
                try {
                    // Each attribute becomes an object with its id, code and chosen value, in list
                    // order.
                    for(int i=0;i<mReviewAttributeList.size();i++){
                        JSONObject attributeJson = new JSONObject();
                        attributeJson.put("rating_id",mReviewAttributeList.get(i).getRating_id());
                        attributeJson.put("rating_code",mReviewAttributeList.get(i).getRating_code());
                        attributeJson.put("rating_value",mReviewAttributeList.get(i).getRating_value());
                        ratingData.put(attributeJson);
                    }
                    reviewJson.put("productId",mProductId);
                    reviewJson.put("nickname",customerProfile.getFirstname()+" "+customerProfile.getLastname());
                    reviewJson.put("title",mSummaryReview.getText().toString());
                    reviewJson.put("detail",mYourReview.getText().toString());
                    reviewJson.put("ratingData",ratingData);
                    // store_id is kept as a string preference and converted to an integer here.
                    reviewJson.put("storeId",Integer.valueOf(SharedPreference.getInstance().getString(this,"store_id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerController.submitProductReviews(reviewJson);
                // Logged only for a tap that passed validation and sent the review.
                eventGoogleAnalytics("Product Rating","Submitted");
            }
        }
    }

    public void failure(String failureMsg){
        iOSProgressHide();
        Toast.makeText(this,""+failureMsg,Toast.LENGTH_SHORT).show();
    }

    public void success(String successMsg){
        iOSProgressHide();
        mSummaryReview.getText().clear();
        mYourReview.getText().clear();
        Toast.makeText(this,successMsg,Toast.LENGTH_SHORT).show();
        // The launching activity gets the same message back in the message extra.
        setResult(RESULT_OK, new Intent().putExtra("message", successMsg));
        finish();
    }

    public void reviewAttributeSuccess(List<ReviewsAttributeModel> reviewAttributeList){
        iOSProgressHide();
        mReviewAttributeList = reviewAttributeList;
        ReviewsAttributeAdapter attributeAdapter = new ReviewsAttributeAdapter(this,mReviewAttributeList);
        mRatingAttributeListView.setAdapter(attributeAdapter);
        // Nested scrolling is switched off so the attribute list moves with its parent instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(mRatingAttributeListView, false);

    }

    public void reviewAttributeFailure(String failureMsg) {
        iOSProgressHide();
        // Shown through BaseActivity's snackBar, so the screen stays open after the error.
        snackBar(failureMsg);
    }
}
