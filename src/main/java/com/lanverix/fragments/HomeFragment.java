/*
 * Starts the home-page request as soon as its view is built, with a progress overlay shown by the
 * host activity. The callback parses the response into three lists: page rows and two product
 * lists. It hands all three, plus this fragment, to a new WebHomeAdapter that replaces any earlier
 * one. Non-200 answers and network failures go to MainActivity.failureResponse, so those paths
 * need MainActivity as host.
 */
package com.lanverix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.R;
import com.lanverix.adapters.WebHomeAdapter;
import com.lanverix.model.HomePageList;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.BaseActivity;
import com.lanverix.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: loads the page rows and the product lists from the server and shows them through
 * WebHomeAdapter. Hosted by MainActivity.
 */
public class HomeFragment extends Fragment {
    private RecyclerView mHomeListView;
    /**
     * Each of the three lists is replaced on every successful load, not appended to.
     */
    private List<HomePageList> mHomePageList = new ArrayList<>();
    private List<ProductsDetail> mProductsDetails = new ArrayList<>();
    private List<ProductsDetail> mBestProductsDetails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mHomeListView = view.findViewById(R.id.home_recycler_view);
        mHomeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadHomePage();
        return view;
    }

    /**
     * Sends a new request on every call; the result always replaces the whole adapter.
     */
    public void loadHomePage() {
        ((BaseActivity) getActivity()).iOSProgressShow();
        MyApplication.NetworkCallHeader(true, AppConstants.mHomePage, homePageResponse);
    }

    /**
     * 200: {"home_page":[rows], "products":[product items], "best_sellers":[product items]};
     * otherwise {"message"}.
     */
    VolleyCallback homePageResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int responseCode) {
            // The overlay is hidden before the attachment check, so it does not stay up when the
            // user has already left.
            BaseActivity.iOSProgressHide();
            // A detached fragment has no activity, so nothing is parsed or shown.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject homeObject = new JSONObject(result);
                if (responseCode == 200) {
                    mHomePageList = new ArrayList<>();
                    // getJSONArray throws when "home_page" is missing, so the catch below skips
                    // setting an adapter. The two product keys use opt and become empty lists
                    // instead.
                    JSONArray rows = homeObject.getJSONArray("home_page");
                    for (int i = 0; i < rows.length(); i++) {
                        mHomePageList.add(MyApplication.getGsonInstance().fromJson(rows.getJSONObject(i).toString(), HomePageList.class));
                    }
                    mProductsDetails = parseProducts(homeObject.optJSONArray("products"));
                    mBestProductsDetails = parseProducts(homeObject.optJSONArray("best_sellers"));
                    mHomeListView.setAdapter(new WebHomeAdapter(getActivity(), mHomePageList, mProductsDetails, mBestProductsDetails, HomeFragment.this));
                } else {
                    ((MainActivity) getActivity()).failureResponse(homeObject.getString("message"));
                }
            } catch (JSONException e) {
                // On a JSON error the previous adapter, if any, stays on screen.
                e.printStackTrace();
            }
        }

        @Override
        public void Failure(String result) {
            BaseActivity.iOSProgressHide();
            if (isAdded()) {
                ((MainActivity) getActivity()).failureResponse(result);
            }
        }
    };

    /**
     * Product items as the catalogue sends them; the image and offer price come from
     * custom_attributes thumbnail and special_price.
     */
    private List<ProductsDetail> parseProducts(JSONArray items) throws JSONException {
        List<ProductsDetail> products = new ArrayList<>();
        if (items == null) {
            return products;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Gson maps the regular fields. The two values below live inside custom_attributes, so
            // they are set by hand afterward.
            ProductsDetail product = MyApplication.getGsonInstance().fromJson(item.toString(), ProductsDetail.class);
            JSONArray attributes = item.optJSONArray("custom_attributes");
            if (attributes != null) {
                for (int j = 0; j < attributes.length(); j++) {
                    JSONObject attribute = attributes.getJSONObject(j);
                    // An attribute without attribute_code throws and aborts the whole home parse.
                    // {"attribute_code":"special_price","value":"499.00"} sets the final price to
                    // "499.00", and a later entry with the same code overwrites an earlier one.
                    if (attribute.getString("attribute_code").equals("thumbnail")) {
                        product.setImageUrl(attribute.getString("value"));
                    } else if (attribute.getString("attribute_code").equals("special_price")) {
                        product.setFinalPrice(attribute.getString("value"));
                    }
                }
            }
            products.add(product);
        }
        return products;
    }
}
