/*
 * Builds REST query strings for the product catalogue and sends them through MyApplication's
 * network helpers. Each answer becomes model objects, local database rows or a preference value,
 * and goes to whichever screen the stored context turns out to be. URLs come from the private
 * filter, criteria and paging helpers, which number filter groups from 0 so that each condition
 * sits in its own group. The product-list requests share one parser and one dispatching callback
 * keyed by a request kind. Failures go through small helpers that pick the matching screen by
 * type. The context given at construction is the only shared state, and a context type that a
 * callback does not handle makes it drop the answer.
 */
package com.lanverix.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.lanverix.database.CustomProductDetailService;
import com.lanverix.database.ProductdetailService;
import com.lanverix.database.WishListService;
import com.lanverix.model.MyWishlistModel;
import com.lanverix.model.WishListModel;
import com.lanverix.model.productModel.CustomProductDetails;
import com.lanverix.model.productModel.FilterAttribute;
import com.lanverix.model.productModel.KeyFeatures;
import com.lanverix.model.productModel.PredictiveResult;
import com.lanverix.model.productModel.ProductStockitems;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.reviewsModel.ProductReviewsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.CompareProductsActivity;
import com.lanverix.view.FilterattributesActivity;
import com.lanverix.view.MyReviews;
import com.lanverix.view.MyWishlist;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.RecentSearchActivity;
import com.lanverix.view.LocationMapsActivity;
import com.lanverix.view.SearchLocationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Catalogue calls: product lists (category, search, sort, filter), product detail and stock,
 * compare and key features, predictive search, wishlist and reviews. Answers go to the screen
 * given as context (by its type), or to the caller's VolleyCallback where one is passed.
 */
public class ProductsController {

    /**
     * Page size for filtered lists only. The other lists use AppConstants.mProductsPerPage, and
     * compare uses the number of skus.
     */
    public static final int FILTER_PAGE_SIZE = 50;
    /**
     * Its runtime type decides which screen method gets each answer. It is also the context for
     * the database services, preferences and text lookups.
     */
    private Context mContext;

    public ProductsController(Context context) {
        this.mContext = context;
    }

    // ************************************ Product lists ************************************

    /**
     * Page of a category's products. With a callback the raw answer goes to it; without, the items
     * are cached in ProductDetail (page 1 replaces the category's rows) and the list screen reloads.
     */
    public void getProductList(final String catId, final String page, VolleyCallback callback) {
        // The category filter takes group 0 and the optional seller filter group 1, so they never
        // share a group. For example, catId 12 and page 2 with no seller gives the category_id eq
        // 12 filter followed by pageSize and currentPage=2.
        String url = AppConstants.mProductList + "?" + filter(0, "category_id", catId, "eq") + sellerFilter(1)
                + "&" + paging(AppConstants.mProductsPerPage, page);
        // With a callback, the caller gets the raw body and status, and nothing is cached or sent
        // to a screen.
        if (callback != null) {
            MyApplication.NetworkCallHeader(true, url, callback);
            return;
        }
        MyApplication.NetworkCallHeader(true, url, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                // A non-200 status still arrives in Success, so the error message is pulled out of
                // the body here.
                if (code != 200) {
                    listFailure(message(result));
                    return;
                }
                try {
                    // Items are tagged with catId so that the cached rows can later be deleted per
                    // category.
                    List<ProductsDetail> items = parseProductList(result, catId);
                    ProductdetailService productdetailService = new ProductdetailService(mContext);
                    // Page 1 starts a fresh listing, so the category's old rows are cleared before
                    // the insert. Later pages are appended to what is already stored.
                    if (page.equals("1")) {
                        productdetailService.deleteRecordbyCategoryid(catId);
                    }
                    productdetailService.insertProductdetail(items);
                    // The list screen is told only after the insert, so it can reload from the
                    // database.
                    if (mContext instanceof ProductlistActivity) {
                        ((ProductlistActivity) mContext).productdetailSuccess();
                    }
                } catch (Exception e) {
                    // Any failure here, whether parsing or database, reaches the list or compare
                    // screen as the generic whoops text.
                    e.printStackTrace();
                    listFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            }

            @Override
            public void Failure(String result) {
                listFailure(result);
            }
        });
    }

    /** Products whose name contains the keyword, of those visible in search (visibility 3 or 4). */
    public void getSearchProductList(String keyword, String page) {
        // The keyword is wrapped in % for a like match and then URL-encoded by filter. For
        // example, tea is sent as %25tea%25.
        String url = AppConstants.mProductList + "?" + filter(0, "name", "%" + keyword + "%", "like") + "&" + filter(1, "visibility", "3,4", "in")
                + "&" + paging(AppConstants.mProductsPerPage, page);
        MyApplication.NetworkCallHeader(true, url, productListCallback(SEARCH, null, null));
    }

    /**
     * Products visible in search whose name is exactly the (already URL-encoded) keyword; none
     * found → the screen falls back to the normal search.
     */
    public void getSearchProductExactList(String urlEncodedKeyword, String page) {
        // filterEncoded does not encode the name value, so the keyword must arrive already
        // encoded. The visibility value still goes through filter and is encoded there.
        String url = AppConstants.mProductList + "?" + filterEncoded(0, "name", urlEncodedKeyword, "eq") + "&" + filter(1, "visibility", "3,4", "in")
                + "&" + paging(AppConstants.mProductsPerPage, page);
        MyApplication.NetworkCallHeader(true, url, productListCallback(EXACT_SEARCH, null, null));
    }

    /** A category's products sorted by sortBy (price, name, position, product_position) in sortType (ASC, DESC). */
    public void getSortingProducts(String page, final String sortType, final String sortBy, String catId) {
        // Sort orders are separate criteria, not filter groups, so they do not shift the group
        // numbers of the category and seller filters.
        String url = AppConstants.mProductList + "?" + filter(0, "category_id", catId, "eq") + sellerFilter(1)
                + "&" + criteria("[sortOrders][0][field]", sortBy) + "&" + criteria("[sortOrders][0][direction]", sortType)
                + "&" + paging(AppConstants.mProductsPerPage, page);
        // sortType and sortBy travel into the callback so the screen knows which sort the items
        // answer.
        MyApplication.NetworkCallHeader(true, url, productListCallback(SORT, sortType, sortBy));
    }

    /**
     * A category's products with the chosen filter values (attribute code → comma-separated
     * option values, matched with "in"), 50 a page.
     */
    public void getFilteredProducts(String catId, Map<String, String> selectedAttributes, String page) {
        // Group 0 is the category. Each selected attribute takes the next group in the map's
        // iteration order, and the seller filter takes the group after the last attribute. For
        // example, two attributes use groups 1 and 2, and a seller filter, if present, uses group
        // 3.
        StringBuilder url = new StringBuilder(AppConstants.mProductList).append('?')
                .append(filter(0, "category_id", catId, "eq"));
        int group = 1;
        // An empty map leaves only the category filter and the optional seller filter.
        for (Map.Entry<String, String> entry : selectedAttributes.entrySet()) {
            url.append('&').append(filter(group++, entry.getKey(), entry.getValue(), "in"));
        }
        // sellerFilter supplies its own leading & or returns an empty string, so nothing is
        // appended before it.
        url.append(sellerFilter(group)).append('&').append(paging(FILTER_PAGE_SIZE, page));
        MyApplication.NetworkCallHeader(true, url.toString(), productListCallback(FILTER, null, null));
    }

    /** The filterable attributes of a category's products, to the filter screen. */
    public void getFilterAttributes(String catId) {
        // catId is sent as a plain query parameter, not as a search criterion, and is encoded for
        // that.
        MyApplication.NetworkCallHeader(true, AppConstants.mFilterAttributes + "?categoryId=" + encode(catId), new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                // Answers for any screen other than the filter screen are dropped, errors
                // included.
                if (!(mContext instanceof FilterattributesActivity)) {
                    return;
                }
                if (code != 200) {
                    ((FilterattributesActivity) mContext).failure(message(result));
                    return;
                }
                // Gson returns null for an empty body, so the screen receives an empty list
                // instead of null.
                List<FilterAttribute> list = MyApplication.getGsonInstance().fromJson(result,
                        new TypeToken<List<FilterAttribute>>() {
                        }.getType());
                ((FilterattributesActivity) mContext).filterAttributesSuccess(list != null ? list : new ArrayList<FilterAttribute>());
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof FilterattributesActivity) {
                    ((FilterattributesActivity) mContext).failure(result);
                }
            }
        });
    }

    /**
     * Request kinds for the shared product-list callback. They only choose which list-screen
     * method receives the parsed items.
     */
    private static final int SEARCH = 0, EXACT_SEARCH = 1, SORT = 2, FILTER = 3;

    /**
     * Builds the callback shared by search, exact search, sort and filter. sortType and sortBy are
     * read only for SORT and are null for the other kinds.
     */
    private VolleyCallback productListCallback(final int type, final String sortType, final String sortBy) {
        return new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (code != 200) {
                    listFailure(message(result));
                    return;
                }
                List<ProductsDetail> items;
                try {
                    // These lists are not cached per category, so no category id is attached to
                    // their items.
                    items = parseProductList(result, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    listFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                    return;
                }
                // The parse runs before the screen check, so a parse error still reaches
                // listFailure, which in turn ignores contexts it does not know.
                if (!(mContext instanceof ProductlistActivity)) {
                    return;
                }
                ProductlistActivity activity = (ProductlistActivity) mContext;
                if (type == SORT) {
                    activity.sortingProductSuccess(items, sortType, sortBy);
                } else if (type == FILTER) {
                    activity.filterProductSuccess(items);
                } else if (type == EXACT_SEARCH && items.isEmpty()) {
                    activity.serchProductSuccessExactResponse();
                } else {
                    activity.searchProductSuccess(items);
                }
            }

            @Override
            public void Failure(String result) {
                listFailure(result);
            }
        };
    }

    /**
     * Routes list errors to the list screen or the compare screen. Compare lookups share this path
     * with the lists, and any other context gets nothing.
     */
    private void listFailure(String message) {
        if (mContext instanceof ProductlistActivity) {
            ((ProductlistActivity) mContext).failureDetailResponse(message);
        } else if (mContext instanceof CompareProductsActivity) {
            ((CompareProductsActivity) mContext).failureDetailResponse(message);
        }
    }

    /**
     * Parses a Magento search result {items, total_count, search_criteria.current_page} into
     * products, taking the custom attributes and extension attributes the lists show.
     */
    private List<ProductsDetail> parseProductList(String result, String catId) throws JSONException {
        // getJSONArray throws when items is missing, and callers turn that into the whoops text. A
        // missing total_count becomes 0.
        JSONObject jsonObject = new JSONObject(result);
        JSONArray items = jsonObject.getJSONArray("items");
        int totalCount = jsonObject.optInt("total_count");
        JSONObject criteria = jsonObject.optJSONObject("search_criteria");
        // current_page falls back to 1 when the search_criteria block or its key is absent. It is
        // stored as text, for example "3".
        String currentPage = "" + (criteria != null ? criteria.optInt("current_page", 1) : 1);
        List<ProductsDetail> productsDetails = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Every item carries the same page and total count, so a screen can read paging from
            // any row.
            ProductsDetail products = parseProduct(items.getJSONObject(i));
            products.setCategoryId(catId);
            products.setCurrentPage(currentPage);
            products.setTotalCount(totalCount);
            productsDetails.add(products);
        }
        return productsDetails;
    }

    /** One product item: Gson for the base fields, then the attributes by code. */
    private ProductsDetail parseProduct(JSONObject item) throws JSONException {
        // Gson first fills the fields whose names match keys of the item. The loop below then sets
        // the ones held in custom_attributes.
        ProductsDetail products = MyApplication.getGsonInstance().fromJson(item.toString(), ProductsDetail.class);
        // Defaults for items that lack these attributes: the final price is "0" and the other
        // values are empty.
        String finalPrice = "0", options = "", attributeId = "", checkOption = "", specialPrice = "";
        // The base price comes from the item, or 0.0 when absent. A non-blank original_final_price
        // further down replaces it.
        double price = item.optDouble("price", 0.0);
        JSONArray customAttributes = item.optJSONArray("custom_attributes");
        // Items without custom_attributes skip the loop. Unknown codes are ignored, and a repeated
        // code keeps its last value.
        for (int j = 0; customAttributes != null && j < customAttributes.length(); j++) {
            JSONObject attribute = customAttributes.getJSONObject(j);
            String code = attribute.getString("attribute_code");
            // getString throws when attribute_code is missing, which fails the whole parse.
            // optString gives an empty string for a missing value.
            String value = attribute.optString("value");
            if (code.equals("description")) {
                products.setDescription(value);
            } else if (code.equals("thumbnail")) {
                products.setImageUrl(value);
            } else if (code.equals("url_key")) {
                products.setUrlKey(value);
            } else if (code.equals("special_price")) {
                specialPrice = value;
            } else if (code.equals("has_options")) {
                checkOption = value;
            } else if (code.equals("seller_name")) {
                products.setSellerName(value);
            } else if (code.equals("seller_id")) {
                products.setSellerId(value);
            } else if (code.equals("veg_label")) {
                products.setVegLabel(value);
            } else if (code.equals("min_qty_kg")) {
                products.setMinKg(value);
            } else if (code.equals("max_qty_kg")) {
                products.setMaxKg(value);
            } else if (code.equals("weight_interval_kg")) {
                products.setKgInterval(value);
            } else if (code.equals("min_qty_grams")) {
                products.setMingm(value);
            } else if (code.equals("max_qty_grams")) {
                products.setMaxgm(value);
            } else if (code.equals("weight_interval_grams")) {
                products.setGmInterval(value);
            }
        }
        JSONObject ext = item.optJSONObject("extension_attributes");
        if (ext != null) {
            // custom_final_price replaces any special_price attribute and is stored in two forms.
            // specialPrice holds the double's text and finalPrice holds the raw text, so a JSON 12
            // gives "12.0" and "12".
            if (ext.has("custom_final_price")) {
                specialPrice = ext.getDouble("custom_final_price") + "";
                finalPrice = ext.getString("custom_final_price");
            }
            // Only a present, non-null, non-blank original_final_price replaces the price, and its
            // text must parse as a number.
            if (ext.has("original_final_price") && !ext.isNull("original_final_price")
                    && ext.getString("original_final_price").trim().length() > 0) {
                price = Double.parseDouble(ext.getString("original_final_price"));
            }
            // Missing stock quantity or stock status fields become 0.
            products.setCustomStockQty(ext.optInt("custom_stock_qty"));
            products.setCustomStockStatus(ext.optInt("custom_stock_status"));
            JSONArray labels = ext.optJSONArray("mp_label_data");
            // Only the first label's name is kept as the discount label.
            if (labels != null && labels.length() > 0) {
                products.setDiscountLabel(labels.getJSONObject(0).getString("name"));
            }
            JSONArray extOptions = ext.optJSONArray("options");
            // Options are kept only when there is exactly one option entry, as its JSON text plus
            // its attribute_id. Zero or several entries leave both empty.
            if (extOptions != null && extOptions.length() == 1) {
                options = extOptions.toString();
                attributeId = extOptions.getJSONObject(0).optString("attribute_id");
            }
        }
        products.setPrice(price);
        products.setSpecialPrice(specialPrice);
        products.setFinalPrice(finalPrice);
        products.setOptions(options);
        // Every freshly parsed product starts with options flag 0.
        products.setOptionsFlag(0);
        products.setcheckoption(checkOption);
        products.setAttributeId(attributeId);
        return products;
    }

    // ************************************ Product detail ************************************

    /** One product by sku; the raw answer is cached for the next opening of the same product. */
    public void getProductDetail(final String sku) {
        // The sku is URL-encoded and appended to the detail path.
        MyApplication.NetworkCallHeader(true, AppConstants.mProductDetail + encode(sku), new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (code != 200) {
                    detailFailure(message(result));
                    return;
                }
                try {
                    // The raw body is cached rather than the parsed product, so
                    // parseProductDetailsResponse can rebuild the product from the cache later.
                    CustomProductDetails details = new CustomProductDetails();
                    details.setSku(sku);
                    details.setDetails(result);
                    CustomProductDetailService service = new CustomProductDetailService(mContext);
                    // An existing cached row for the sku is removed first, so each sku keeps a
                    // single cached row.
                    List<CustomProductDetails> cached = service.retrieveSingleCustomProductDetails(sku);
                    if (cached != null) {
                        service.deleteParticularCustomProductRecord(cached);
                    }
                    List<CustomProductDetails> list = new ArrayList<>();
                    list.add(details);
                    service.insertCustomProductdetail(list);
                } catch (Exception e) {
                    // Cache errors are only logged, and the product is still parsed and shown.
                    e.printStackTrace();
                }
                parseProductDetailsResponse(result);
            }

            @Override
            public void Failure(String result) {
                detailFailure(result);
            }
        });
    }

    /** Parses a product-detail body (from the server or the cache) and shows it. */
    public void parseProductDetailsResponse(String json) {
        try {
            // A detail body is a single product item, so it goes through the same parseProduct as
            // the list items.
            ProductsDetail productsDetail = parseProduct(new JSONObject(json));
            if (mContext instanceof ProductdetailActivity) {
                ((ProductdetailActivity) mContext).productdetailSuccess(productsDetail);
                // Only the detail screen gets the product, and only then is the stock requested.
                // Other contexts trigger neither.
                getProductStock(productsDetail.getSku());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors, including those from a non-JSON cached body, end in the whoops text on
            // the detail screen.
            detailFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
        }
    }

    /** The stock item of a sku, to the detail screen (fresh also when the detail came from the cache). */
    public void getProductStock(String sku) {
        MyApplication.NetworkCallHeader(true, AppConstants.mProductStock + encode(sku), new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (!(mContext instanceof ProductdetailActivity)) {
                    return;
                }
                // A 200 body is read directly into ProductStockitems. Any other status shows the
                // message taken from the body.
                if (code == 200) {
                    ((ProductdetailActivity) mContext).productStockStatusSuccess(
                            MyApplication.getGsonInstance().fromJson(result, ProductStockitems.class));
                } else {
                    ((ProductdetailActivity) mContext).failureStockDetails(message(result));
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof ProductdetailActivity) {
                    ((ProductdetailActivity) mContext).failureStockDetails(result);
                }
            }
        });
    }

    private void detailFailure(String message) {
        if (mContext instanceof ProductdetailActivity) {
            ((ProductdetailActivity) mContext).failureProductDetails(message);
        }
    }

    // ************************************ Compare ************************************

    /** The products with the given skus. */
    public void getCompareProducts(ArrayList<String> skus) {
        // Blank skus are dropped and the rest are trimmed and joined by commas. For example, ["
        // A1", "", "B2"] becomes A1,B2.
        StringBuilder list = new StringBuilder();
        for (String sku : skus) {
            if (sku.trim().length() > 0) {
                list.append(list.length() > 0 ? "," : "").append(sku.trim());
            }
        }
        // The page size is the sku count, blank entries included, but never below 1. That way one
        // page holds all requested products.
        String url = AppConstants.mProductList + "?" + filter(0, "sku", list.toString(), "in")
                + "&" + paging(Math.max(skus.size(), 1), "1");
        MyApplication.NetworkCallHeader(true, url, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (code != 200) {
                    listFailure(message(result));
                    return;
                }
                try {
                    List<ProductsDetail> items = parseProductList(result, "");
                    if (mContext instanceof CompareProductsActivity) {
                        ((CompareProductsActivity) mContext).productdetailSuccess(items);
                    }
                } catch (JSONException e) {
                    // A parse error reaches the compare screen through listFailure as the whoops
                    // text.
                    listFailure(AppConstants.getTextString(mContext, AppConstants.whoopsText));
                }
            }

            @Override
            public void Failure(String result) {
                listFailure(result);
            }
        });
    }

    /** Key features [{label, value}] of one product id. */
    public void getKeyProductFeatures(int productId) {
        // This form delivers only to the compare screen. Callers elsewhere pass their own callback
        // to the overload below.
        getKeyProductFeatures(productId, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (!(mContext instanceof CompareProductsActivity)) {
                    return;
                }
                // A 200 body is parsed with keyFeatures. Any other status goes to
                // keyFeatureFailure with the message from the body.
                if (code == 200) {
                    ((CompareProductsActivity) mContext).keyFeatureSuccess(keyFeatures(result));
                } else {
                    ((CompareProductsActivity) mContext).keyFeatureFailure(message(result));
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof CompareProductsActivity) {
                    ((CompareProductsActivity) mContext).keyFeatureFailure(result);
                }
            }
        });
    }

    /** Key features of one product id, answered to the caller (detail screen tab). */
    public void getKeyProductFeatures(int productId, VolleyCallback callback) {
        // productId is a number, so it is appended to the path without encoding.
        MyApplication.NetworkCallHeader(true, AppConstants.mKeyFeatures + productId, callback);
    }

    /** Parses a key-features answer. */
    public List<KeyFeatures> keyFeatures(String result) {
        // Gson returns null for an empty body, so an empty list is returned in its place and
        // callers need no null check.
        List<KeyFeatures> list = MyApplication.getGsonInstance().fromJson(result, new TypeToken<List<KeyFeatures>>() {
        }.getType());
        return list != null ? list : new ArrayList<KeyFeatures>();
    }

    // ************************************ Predictive search ************************************

    /** Suggestions [{sku, name, image}] for the typed text. */
    public void predictiveSearch(String text) {
        // The typed text is encoded here. The exact variant instead expects text that is already
        // encoded.
        MyApplication.NetworkCallHeader(true, AppConstants.mPredictiveSearch + "?q=" + encode(text), predictiveCallback(false));
    }

    /** Suggestions whose name is exactly the (URL-encoded) text; none → the screen falls back. */
    public void predictiveExactSearch(String urlEncodedText) {
        // urlEncodedText is appended as given, so it must already be URL-encoded.
        MyApplication.NetworkCallHeader(true, AppConstants.mPredictiveSearch + "?exact=1&q=" + urlEncodedText, predictiveCallback(true));
    }

    /**
     * Shared by both predictive searches. The exact flag only decides whether an empty result
     * triggers the fallback signal.
     */
    private VolleyCallback predictiveCallback(final boolean exact) {
        return new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (!(mContext instanceof RecentSearchActivity)) {
                    return;
                }
                RecentSearchActivity activity = (RecentSearchActivity) mContext;
                if (code != 200) {
                    activity.failure(message(result));
                    return;
                }
                List<PredictiveResult> list = MyApplication.getGsonInstance().fromJson(result,
                        new TypeToken<List<PredictiveResult>>() {
                        }.getType());
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Only an exact search with no suggestions signals the fallback. A plain search
                // with none still gets an empty list through searchSuccess.
                if (exact && list.isEmpty()) {
                    activity.ExactSuccessEmptyResponse();
                } else {
                    activity.searchSuccess(list);
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof RecentSearchActivity) {
                    ((RecentSearchActivity) mContext).failure(result);
                }
            }
        };
    }

    // ************************************ Wishlist ************************************

    /**
     * The customer's wishlist [{wishlist_item_id, product_id, sku, name, price, image}]; the local wishlist (heart icons)
     * is replaced by it, and the wishlist screen shows it.
     */
    public void getWishlist() {
        MyApplication.NetworkCallHeader(true, AppConstants.mWishlist, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (code != 200) {
                    if (mContext instanceof MyWishlist) {
                        ((MyWishlist) mContext).failure(message(result));
                    }
                    return;
                }
                try {
                    // Each server item becomes a local row of sku and item_id, where item_id is
                    // taken from wishlist_item_id. A missing key throws and skips the whole local
                    // update.
                    JSONArray items = new JSONArray(result);
                    List<WishListModel> local = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = new JSONObject();
                        item.put("sku", items.getJSONObject(i).getString("sku"));
                        item.put("item_id", items.getJSONObject(i).getString("wishlist_item_id"));
                        local.add(MyApplication.getGsonInstance().fromJson(item.toString(), WishListModel.class));
                    }
                    WishListService wishListService = new WishListService(mContext);
                    // The local table is cleared and refilled, so only the items the server
                    // returned stay marked. Because every item is converted before the delete, a
                    // parse failure leaves the old rows untouched.
                    wishListService.deleteServiceRecord();
                    wishListService.insertWishListdetail(local);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen update runs even when the local update failed. It parses the same
                // body again into the display model.
                if (mContext instanceof MyWishlist) {
                    List<MyWishlistModel> list = MyApplication.getGsonInstance().fromJson(result,
                            new TypeToken<List<MyWishlistModel>>() {
                            }.getType());
                    ((MyWishlist) mContext).success(list != null ? list : new ArrayList<MyWishlistModel>());
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof MyWishlist) {
                    ((MyWishlist) mContext).failure(result);
                }
            }
        });
    }

    /**
     * Adds a sku to the wishlist; the answer is the new wishlist item id as a quoted string. Without
     * a callback the item is stored locally and the screen is refreshed with a message.
     */
    public void addWishlist(final String sku, VolleyCallback callback) {
        // JSONObject.quote escapes the sku, so quotes or backslashes in it keep the body valid
        // JSON. For example, sku AB-1 gives {"sku":"AB-1"}.
        String body = "{\"sku\":" + JSONObject.quote(sku) + "}";
        if (callback != null) {
            MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mWishlist, body, callback);
            return;
        }
        MyApplication.StringNetworkCall(Request.Method.POST, AppConstants.mWishlist, body, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                // A 200 answer with a blank body has no item id to store, so it is reported as a
                // failure with the network error text.
                if (code != 200 || result.trim().length() == 0) {
                    wishlistAnswer(false, code != 200 ? message(result) : AppConstants.getTextString(mContext, AppConstants.errorNetwork));
                    return;
                }
                try {
                    JSONObject item = new JSONObject();
                    item.put("sku", sku);
                    // The answer is the id as a quoted string, so its quotes are stripped. For
                    // example, a body of "57" with quotes stores item_id 57.
                    item.put("item_id", result.replace("\"", "").trim());
                    List<WishListModel> list = new ArrayList<>();
                    list.add(MyApplication.getGsonInstance().fromJson(item.toString(), WishListModel.class));
                    // Only this item is added, and the rest of the local wishlist stays as it is.
                    new WishListService(mContext).insertWishListdetail(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success is reported even when storing the local row failed.
                wishlistAnswer(true, AppConstants.getTextString(mContext, AppConstants.wishlistSuccessText));
            }

            @Override
            public void Failure(String result) {
                wishlistAnswer(false, result);
            }
        });
    }

    /**
     * Removes a wishlist item by its wishlist item id. Without a callback the local row is removed
     * and the screen is refreshed with a message.
     */
    public void removeWishlist(final String wishlistItemId, VolleyCallback callback) {
        // The item id is encoded into the path. With a callback the caller handles the answer, and
        // the local row is left in place.
        String url = AppConstants.mWishlist + "/" + encode(wishlistItemId);
        if (callback != null) {
            MyApplication.StringNetworkCall(Request.Method.DELETE, url, null, callback);
            return;
        }
        MyApplication.StringNetworkCall(Request.Method.DELETE, url, null, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (code != 200) {
                    wishlistAnswer(false, message(result));
                    return;
                }
                try {
                    WishListService wishListService = new WishListService(mContext);
                    // Local rows are looked up by wishlist item id. That is the item_id stored
                    // both when adding and when refreshing the full list.
                    List<WishListModel> rows = wishListService.retriveSingleWishListItem(wishlistItemId);
                    if (rows != null) {
                        wishListService.deleteParticularRecord(rows);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wishlistAnswer(true, AppConstants.getTextString(mContext, AppConstants.wishlistRemoveText));
            }

            @Override
            public void Failure(String result) {
                wishlistAnswer(false, result);
            }
        });
    }

    /**
     * The wishlist screen gets a success or failure call. The list and detail screens receive the
     * text on their failure methods for both outcomes, so a success there carries the success
     * text, and other contexts get nothing.
     */
    private void wishlistAnswer(boolean success, String message) {
        if (mContext instanceof MyWishlist) {
            if (success) {
                ((MyWishlist) mContext).wishlistSuccess();
            } else {
                ((MyWishlist) mContext).wishlistFailure(message);
            }
        } else if (mContext instanceof ProductlistActivity) {
            ((ProductlistActivity) mContext).failureDetailResponse(message);
        } else if (mContext instanceof ProductdetailActivity) {
            ((ProductdetailActivity) mContext).failureDetails(message);
        }
    }

    // ************************************ Reviews ************************************

    /** The customer's own reviews: [{avg_rating, reviews:[...]}]. */
    public void getReviewsList() {
        MyApplication.NetworkCallHeader(true, AppConstants.mMyReviews, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                if (!(mContext instanceof MyReviews)) {
                    return;
                }
                // A 200 body is parsed with reviews. Any other status shows the message from the
                // body.
                if (code == 200) {
                    ((MyReviews) mContext).reviewsSuccess(reviews(result));
                } else {
                    ((MyReviews) mContext).failure(message(result));
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof MyReviews) {
                    ((MyReviews) mContext).failure(result);
                }
            }
        });
    }

    /** The reviews of one product ([{avg_rating, reviews:[...]}]), answered to the caller. */
    public void getProductReviews(String sku, VolleyCallback callback) {
        // The sku is encoded into the path, and the caller can parse the answer with reviews.
        MyApplication.NetworkCallHeader(true, AppConstants.mProductReviews + encode(sku), callback);
    }

    /** Parses a reviews answer. */
    public List<ProductReviewsModel> reviews(String result) {
        // Gson returns null for an empty body, so an empty list is returned instead.
        List<ProductReviewsModel> list = MyApplication.getGsonInstance().fromJson(result,
                new TypeToken<List<ProductReviewsModel>>() {
                }.getType());
        return list != null ? list : new ArrayList<ProductReviewsModel>();
    }

    // ************************************ Sellers ************************************

    /** The seller groups of the chosen location; kept in pref sellerGroupList for the home page's seller row. */
    public void getGroupSellerList() {
        // The latitude and longitude are read as text from the store_latitude and store_longitude
        // preferences and URL-encoded.
        String url = AppConstants.mGroupSellerList + "?latitude=" + encode(SharedPreference.getInstance().getString(mContext, "store_latitude"))
                + "&longitude=" + encode(SharedPreference.getInstance().getString(mContext, "store_longitude"));
        MyApplication.NetworkCallHeader(true, url, new VolleyCallback() {
            @Override
            public void Success(String result, int code) {
                // On the map screen, a 200 answer is saved under sellerGroupList before
                // successData is called, so the screen can read it from preferences. Any other
                // status shows the message instead.
                if (mContext instanceof LocationMapsActivity && code == 200) {
                    SharedPreference.getInstance().saveString(mContext, "sellerGroupList", result);
                    ((LocationMapsActivity) mContext).successData();
                } else if (mContext instanceof LocationMapsActivity) {
                    ((LocationMapsActivity) mContext).failure(message(result));
                }
                // The search-location screen gets the same handling. Each block checks its own
                // screen type, so only one of the two acts for a given context.
                if (!(mContext instanceof SearchLocationActivity)) {
                    return;
                }
                if (code == 200) {
                    SharedPreference.getInstance().saveString(mContext, "sellerGroupList", result);
                    ((SearchLocationActivity) mContext).successData();
                } else {
                    ((SearchLocationActivity) mContext).failure(message(result));
                }
            }

            @Override
            public void Failure(String result) {
                if (mContext instanceof SearchLocationActivity) {
                    ((SearchLocationActivity) mContext).failure(result);
                } else if (mContext instanceof LocationMapsActivity) {
                    ((LocationMapsActivity) mContext).failure(result);
                }
            }
        });
    }

    // ************************************ Helpers ************************************

    /** The {"message"} of an error answer, or the whole text when it is not JSON. */
    private String message(String result) {
        // An error answer that is JSON with a message field yields that field. Otherwise the body
        // itself is returned, or the whoops text when the body is null or blank. For example,
        // {"message":"Not found"} gives Not found, and a plain-text body Timeout gives Timeout.
        try {
            return new JSONObject(result).getString("message");
        } catch (Exception e) {
            return result != null && result.trim().length() > 0 ? result : AppConstants.getTextString(mContext, AppConstants.whoopsText);
        }
    }

    /**
     * A null value becomes an empty parameter. URLEncoder turns spaces into +, and UTF-8 is a
     * charset every Java runtime supports.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** searchCriteria[...]=value, brackets URL-encoded; value is encoded here. */
    private static String criteria(String path, String value) {
        return criteriaEncoded(path, encode(value));
    }

    /**
     * Only the brackets of the path are escaped, as %5B and %5D, and the value is appended as
     * given. For example, path [pageSize] with value 20 gives searchCriteria%5BpageSize%5D=20.
     */
    private static String criteriaEncoded(String path, String encodedValue) {
        return "searchCriteria" + path.replace("[", "%5B").replace("]", "%5D") + "=" + encodedValue;
    }

    /**
     * Encodes the value, then builds the same three parameters as filterEncoded.
     */
    private static String filter(int group, String field, String value, String condition) {
        return filterEncoded(group, field, encode(value), condition);
    }

    /**
     * Each filter takes slot 0 of its group, so every group holds exactly one condition. The field
     * and condition are encoded, while the value is used as given. For example, group 0 with
     * category_id, 12 and eq gives three parameters under
     * searchCriteria%5Bfilter_groups%5D%5B0%5D%5Bfilters%5D%5B0%5D, namely field=category_id,
     * value=12 and condition_type=eq.
     */
    private static String filterEncoded(int group, String field, String encodedValue, String condition) {
        String prefix = "[filter_groups][" + group + "][filters][0]";
        return criteria(prefix + "[field]", field) + "&" + criteriaEncoded(prefix + "[value]", encodedValue)
                + "&" + criteria(prefix + "[condition_type]", condition);
    }

    /** In marketplace store-list mode with a chosen seller (pref seller_id), "&" + the filter on it; "" otherwise. */
    private String sellerFilter(int group) {
        // Both conditions must hold to add the filter: the marketplace store-list flag is on, and
        // the seller_id preference is not the text "empty".
        if (!SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_list")
                || SharedPreference.getInstance().getString(mContext, "seller_id").equals("empty")) {
            return "";
        }
        return "&" + filter(group, "seller_id", SharedPreference.getInstance().getString(mContext, "seller_id"), "eq");
    }

    /**
     * Both values are encoded as text. For example, size 20 and page "2" give
     * searchCriteria%5BpageSize%5D=20&searchCriteria%5BcurrentPage%5D=2.
     */
    private static String paging(int pageSize, String page) {
        return criteria("[pageSize]", "" + pageSize) + "&" + criteria("[currentPage]", page);
    }
}
