/*
 * Fetches the root categories, the category version and the product version over the network, and
 * passes each result to the MainActivity given to the constructor. Each public method makes one
 * MyApplication.NetworkCallHeader call with a fixed endpoint and one of the three callback fields.
 * Every callback casts the stored context to MainActivity, so the controller must be built with
 * that activity. A root category body with status 200 is saved in shared preferences under
 * "root_category" before the activity is told of success.
 */
package com.lanverix.controllers;

import android.content.Context;

import com.lanverix.database.DatabaseHelper;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryController {
    /**
     * Read only inside the callbacks, which cast it to MainActivity; any other Context would throw
     * ClassCastException when a reply arrives.
     */
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;

    VolleyCallback mRootCategoriesResponse =
      new VolleyCallback() {
        @Override public void Success(String result, int responseCode) {
          if (responseCode == 200) {
            SharedPreference.getInstance().saveString(mContext, "root_category", result);
            ((MainActivity) mContext).rootCategorySuccess();
          } else {
            ((MainActivity) mContext).rootCategoryFailure("");
          }
        }

        @Override public void Failure(String result) {
          ((MainActivity) mContext).rootCategoryFailure(result);
        }
      };

    VolleyCallback categoryVerionResponse =
        new VolleyCallback() {
          @Override public void Success(String result, int responseCode) {
            if (responseCode == 200) {
              ((MainActivity) mContext).categoryVersionSuccess(result);
            } else {
              // A non-200 category version reply is parsed as JSON for a "message" field; if the
              // body isn't JSON or lacks it, the activity gets the general error text.
              try {
                JSONObject errorObject = new JSONObject(result);
                ((MainActivity) mContext).rootCategoryFailure(errorObject.getString("message"));
              } catch (JSONException e) {
                e.printStackTrace();
                ((MainActivity) mContext).rootCategoryFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
              }
            }
          }

          @Override public void Failure(String result) {
            ((MainActivity) mContext).rootCategoryFailure(result);
          }
        };

    VolleyCallback productVerionResponse =
        new VolleyCallback() {
          @Override public void Success(String result, int responseCode) {
            // A reply that is not 200 triggers no callback at all, so the activity is never told
            // of it.
            if (responseCode == 200) {
              ((MainActivity) mContext).productVersionSuccess(result);
            }
          }

          // Product version failures are ignored.
          @Override public void Failure(String result) {
          }
        };

    public CategoryController(Context context) {
        mContext = context;
        mDatabaseHelper = new DatabaseHelper(mContext);
    }

    public void rootCategories() {
        MyApplication.NetworkCallHeader(true, AppConstants.mCategories, mRootCategoriesResponse);
    }

    public void getCategoryVersion() {
      MyApplication.NetworkCallHeader(true, AppConstants.mCategoryVersion, categoryVerionResponse);
    }

  public void getProductVersion() {
    MyApplication.NetworkCallHeader(true, AppConstants.mProductVersion, productVerionResponse);
  }

}
