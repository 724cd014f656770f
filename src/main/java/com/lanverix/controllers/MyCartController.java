/*
 * Sends the cart, coupon, reward point and order requests through MyApplication's Volley helpers
 * and turns each answer into a call on the screen the controller was built with. Each public
 * method builds a URL and, where needed, a JSON body, then passes one of the VolleyCallback
 * fields. For cart, coupon and total calls, the saved customer token chooses between the customer
 * route and the guest-cart route. Each callback checks for status 200, parses the body with
 * org.json or Gson, and dispatches by screen type. Non-200 answers and network errors go through
 * errorMessage and failure. Shared state is mContext, mDeleteItemId and the SharedPreference keys
 * cart_id, quote_id and cart_count.
 */
package com.lanverix.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.lanverix.database.QuantityUpdateService;
import com.lanverix.model.cartModel.CartTotalMain;
import com.lanverix.model.cartModel.QuantityUpdateModel;
import com.lanverix.model.orderModel.OrderlistMain;
import com.lanverix.model.rewardModel.MyHistoryMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.SharedPreference;
import com.lanverix.utils.VolleyCallback;
import com.lanverix.view.CurbsidePickupActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.MyCartActivity;
import com.lanverix.view.MyHistoryActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.MyOrderslist;
import com.lanverix.view.MyPointsActivity;
import com.lanverix.view.OrderTrackingActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.WalletActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart, reward points and order calls. Like the other controllers it keeps the screen as its
 * Context and answers into that screen's public methods. The item calls take an optional
 * callback: a screen that passes its own gets the raw answer; with null the controller keeps the
 * local cart table (QuantityUpdateService) in step and answers the screen itself.
 */
public class MyCartController {

    /**
     * The screen that every answer is routed to. Each callback picks the screen method with
     * instanceof checks, so a screen not named in a branch gets nothing from that answer.
     */
    private Context mContext;
    /** Item id of the pending delete, so the default delete answer can drop its local row. */
    private int mDeleteItemId;

    /**
     * The answers can only reach ctx if it is one of the activity types tested below; any other
     * Context makes the requests but has nothing to receive the results.
     */
    public MyCartController(Context ctx) {
        this.mContext = ctx;
    }

    private boolean isCustomer() {
        // Any saved customer_token other than the text "empty" selects the customer routes.
        return !SharedPreference.getInstance().getString(mContext, "customer_token").equals("empty");
    }

    /** Customer route, or the guest-cart route with the given suffix. */
    private String cartUrl(String customerUrl, String guestSuffix) {
        // The guest route puts the saved cart_id into the path. For example, with cart_id "abc"
        // and suffix mCartItems the URL is mGetCartId + "/abc" + mCartItems.
        if (isCustomer())
            return customerUrl;
        return AppConstants.mGetCartId + "/" + SharedPreference.getInstance().getString(mContext, "cart_id") + guestSuffix;
    }

    // ********************************** Cart items **********************************

    /**
     * Adds a product by sku. From the cart screen the first argument is the row's item id and the
     * quantity is the row's new total, so the item is updated instead.
     */
    public void addToCart(String sku, int qty, VolleyCallback callback) {
        // On the cart screen, sku must be the item id as digit text such as "57". Other text makes
        // parseInt throw NumberFormatException to the caller before any request is sent.
        if (mContext instanceof MyCartActivity) {
            updateItem(Integer.parseInt(sku), qty, callback);
        } else {
            addItem(sku, qty, callback);
        }
    }

    /** addToCart for products sold by weight: qty is in kg. */
    public void addToCartWeight(String sku, double qty, VolleyCallback callback) {
        // The same switch as addToCart, but the quantity stays a double so that fractional kg such
        // as 0.5 reach the body unchanged.
        if (mContext instanceof MyCartActivity) {
            updateItem(Integer.parseInt(sku), qty, callback);
        } else {
            addItem(sku, qty, callback);
        }
    }

    /** Sets the item's quantity to qty (the new total, not a decrement). */
    public void removeCartItem(int itemId, int qty, VolleyCallback callback) {
        // The quantity is a total, not a step. Lowering a row from 3 to 2 passes qty 2, and the
        // answer reports type 0 through updateItemResponse.
        updateItem(itemId, qty, callback);
    }

    /** Sets the weight item's quantity to qty kg. */
    public void removeCartItemWeight(int itemId, double qty, VolleyCallback callback) {
        updateItem(itemId, qty, callback);
    }

    /** Removes the item from the cart. */
    public void deleteCartItems(int itemId, VolleyCallback callback) {
        // Only one pending delete is remembered. A second delete before the first answer replaces
        // the id that deleteItemResponse removes locally.
        mDeleteItemId = itemId;
        // For item 57 the URL ends in "/57" on both the customer and the guest route.
        String url = cartUrl(AppConstants.mCustomerCartItems, AppConstants.mCartItems) + "/" + itemId;
        // DELETE is sent with an empty body. A caller's own callback takes the place of
        // deleteItemResponse, so the local row is then left for that caller to handle.
        MyApplication.StringNetworkCall(Request.Method.DELETE, url, "", callback != null ? callback : deleteItemResponse);
    }

    /**
     * The int quantities of addToCart arrive here widened to double. The body wraps sku, qty and
     * the cart id under "cartItem".
     */
    private void addItem(String sku, double qty, VolleyCallback callback) {
        JSONObject mainObject = new JSONObject();
        JSONObject itemObject = new JSONObject();
        try {
            itemObject.put("sku", sku);
            itemObject.put("qty", qty);
            // The quote_id in the body is the saved cart_id, not the "quote_id" key that
            // saveCartItem stores from answers.
            itemObject.put("quote_id", SharedPreference.getInstance().getString(mContext, "cart_id"));
            mainObject.put("cartItem", itemObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = cartUrl(AppConstants.mCustomerCartItems, AppConstants.mCartItems);
        // Unlike updates and deletes, which go through StringNetworkCall with an explicit method,
        // adding an item passes the JSONObject itself to NetworkCall.
        MyApplication.NetworkCall(false, url, mainObject, callback != null ? callback : addItemResponse);
    }

    /**
     * Shares the body shape of addItem, but keys the item by item_id instead of sku and repeats
     * the id in the path.
     */
    private void updateItem(int itemId, double qty, VolleyCallback callback) {
        JSONObject mainObject = new JSONObject();
        JSONObject itemObject = new JSONObject();
        try {
            itemObject.put("item_id", itemId);
            itemObject.put("qty", qty);
            itemObject.put("quote_id", SharedPreference.getInstance().getString(mContext, "cart_id"));
            mainObject.put("cartItem", itemObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = cartUrl(AppConstants.mCustomerCartItems, AppConstants.mCartItems) + "/" + itemId;
        // The body is sent as text with PUT. With no callback from the caller, updateItemResponse
        // saves the answered row and reports type 0.
        MyApplication.StringNetworkCall(Request.Method.PUT, url, mainObject.toString(), callback != null ? callback : updateItemResponse);
    }

    /**
     * Keeps the local cart row of the answered item: the quote id is saved and the row for the
     * item id is replaced. Items with options are keyed by sku + item id, as the product lists do.
     */
    private void saveCartItem(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The quote id is saved before the remaining fields are read. If a later required
            // field such as sku is missing, this key is already updated but no row is written.
            SharedPreference.getInstance().saveString(mContext, "quote_id", jsonObject.getString("quote_id"));
            // sku, item_id, qty and quote_id are read with get and must be present; name, price
            // and product_type fall back to empty text. Any exception stops the save silently, and
            // the callers still go on to cartChanged.
            String mSKU = jsonObject.getString("sku");
            QuantityUpdateModel quantityUpdateModel = new QuantityUpdateModel();
            quantityUpdateModel.setItem_id(jsonObject.getInt("item_id"));
            quantityUpdateModel.setQuantity(jsonObject.getDouble("qty"));
            quantityUpdateModel.setProduct_name(jsonObject.optString("name"));
            quantityUpdateModel.setPrice(jsonObject.optString("price"));
            quantityUpdateModel.setProduct_type(jsonObject.optString("product_type"));
            quantityUpdateModel.setQuote_id(jsonObject.getInt("quote_id"));
            if (jsonObject.has("product_option")) {
                // For an item with options, sku "ABC" and item_id 57 give the key "ABC57". Two
                // configurations of one product then keep separate rows.
                mSKU = mSKU + jsonObject.getInt("item_id");
            }
            quantityUpdateModel.setSku(mSKU);
            List<QuantityUpdateModel> productlist = new ArrayList<>();
            productlist.add(quantityUpdateModel);
            QuantityUpdateService quantityUpdateService = new QuantityUpdateService(mContext);
            // Deleting by item id before inserting leaves exactly one local row per item id, so
            // repeated answers for the same item replace its row instead of adding more.
            quantityUpdateService.deleteRecordbyItemid(jsonObject.getInt("item_id"));
            quantityUpdateService.insertAddtoCartResponse(productlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells the screen that the cart changed: 1 = added, 0 = quantity lowered or removed. */
    private void cartChanged(int type) {
        if (mContext instanceof MyCartActivity) {
            // The cart screen is not given the type. It reloads the totals instead, and
            // cartTotalResponse then refreshes it.
            getCartTotal();
        } else if (mContext instanceof ProductlistActivity) {
            ((ProductlistActivity) mContext).cartSuccess(type);
        } else if (mContext instanceof ProductdetailActivity) {
            ((ProductdetailActivity) mContext).cartSuccess(type);
        }
    }

    /**
     * Default answer for addItem when the caller passes no callback. On 200 it stores the row and
     * then reports type 1.
     */
    VolleyCallback addItemResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                saveCartItem(result);
                cartChanged(1);
            } else {
                // A non-200 answer is shown with the server's message, or with the status code
                // when the body has none.
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /**
     * Default answer for updateItem. It stores the new quantity of the row in the same way as an
     * add, but reports type 0.
     */
    VolleyCallback updateItemResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                saveCartItem(result);
                cartChanged(0);
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /**
     * Default answer for deleteCartItems. The DELETE answer carries no row, so the local row is
     * removed by the id saved in mDeleteItemId.
     */
    VolleyCallback deleteItemResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try {
                    // The local delete has its own try, so a database error still lets the screen
                    // hear about the change.
                    new QuantityUpdateService(mContext).deleteRecordbyItemid(mDeleteItemId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cartChanged(0);
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    // ********************************** Totals, coupon, points **********************************

    /** Loads the cart totals; the cart screen gets the model and the raw text. */
    public void getCartTotal() {
        // Uses the same customer or guest choice as the item calls. Every item change on the cart
        // screen ends here through cartChanged.
        String url = cartUrl(AppConstants.mCustomerCartTotals, AppConstants.mCartTotals);
        MyApplication.NetworkCallHeader(true, url, cartTotalResponse);
    }

    VolleyCallback cartTotalResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                // The whole body is parsed into CartTotalMain with Gson. The cart screen also gets
                // the raw text with it.
                CartTotalMain cartTotalMain = MyApplication.getGsonInstance().fromJson(result, CartTotalMain.class);
                // The count saved is the number of item lines, not the sum of quantities. Two
                // lines with quantities 3 and 1 save "2". It is saved before the screen dispatch,
                // whichever screen asked.
                SharedPreference.getInstance().saveString(mContext, "cart_count", "" + cartTotalMain.getItems().size());
                if (mContext instanceof MyCartActivity) {
                    ((MyCartActivity) mContext).cartTotalSuccess(cartTotalMain, result);
                } else if (mContext instanceof ProductlistActivity) {
                    ((ProductlistActivity) mContext).cartTotalSuccess();
                } else if (mContext instanceof ProductdetailActivity) {
                    ((ProductdetailActivity) mContext).cartTotalSuccess();
                } else if (mContext instanceof WalletActivity) {
                    ((WalletActivity) mContext).cartTotalSuccess();
                }
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /** Applies (PUT coupons/{code}) or removes (DELETE coupons) the cart's coupon. */
    public void updateCouponCode(boolean isApply, String couponCode) {
        // Removing a coupon uses the bare coupons route, and couponCode is not used in that case.
        String url = cartUrl(AppConstants.mCustomerCoupons, AppConstants.mCoupons);
        if (isApply) {
            try {
                // The code is URL-encoded so that spaces and symbols stay inside one path segment;
                // "SAVE 10" becomes "SAVE+10". If encoding throws, the raw code is appended
                // instead.
                url = url + "/" + URLEncoder.encode(couponCode, "UTF-8");
            } catch (Exception e) {
                url = url + "/" + couponCode;
            }
            MyApplication.booleanNetworkCall(Request.Method.PUT, url, "", couponResponse);
        } else {
            MyApplication.booleanNetworkCall(Request.Method.DELETE, url, "", couponResponse);
        }
    }

    VolleyCallback couponResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            // Success needs both status 200 and a body of "true". A 200 answer of "false" goes to
            // errorMessage, which cannot parse it as JSON and so yields the text "200".
            if (status_code == 200 && result.trim().equals("true")) {
                // Only the cart screen hears coupon answers. For any other screen, both success
                // and error are dropped.
                if (mContext instanceof MyCartActivity)
                    ((MyCartActivity) mContext).couponUpdated();
            } else {
                String message = errorMessage(result, status_code);
                if (mContext instanceof MyCartActivity)
                    ((MyCartActivity) mContext).couponUpdateFailure(message);
            }
        }

        @Override
        public void Failure(String error) {
            if (mContext instanceof MyCartActivity)
                ((MyCartActivity) mContext).couponUpdateFailure(error);
        }
    };

    /** Loads the customer's reward points balance. */
    public void getMyRewardPoints() {
        // The balance comes from a fixed route with no guest variant.
        MyApplication.NetworkCallHeader(true, AppConstants.mRewardPoints, rewardPointsResponse);
    }

    VolleyCallback rewardPointsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                int points;
                try {
                    // Quotes are stripped before parsing. A body of "\"125.7\"" becomes 125.7, and
                    // the cast truncates it to 125.
                    points = (int) Double.parseDouble(result.replace("\"", "").trim());
                } catch (NumberFormatException e) {
                    // A body that is not a number is passed on as the error text itself.
                    rewardPointsFailure(result);
                    return;
                }
                if (mContext instanceof MyCartActivity) {
                    ((MyCartActivity) mContext).myRewardPointsSuccess(points);
                } else if (mContext instanceof MyPointsActivity) {
                    ((MyPointsActivity) mContext).myPointsSuccess(points);
                }
            } else {
                rewardPointsFailure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            rewardPointsFailure(error);
        }
    };

    /** The cart screen asks for the totals only after the balance, so it still loads them. */
    private void rewardPointsFailure(String message) {
        failure(message);
        // The totals are loaded even when the balance fails, so the cart screen still fills in.
        if (mContext instanceof MyCartActivity)
            getCartTotal();
    }

    /** Spends the given number of points on the cart; "0" takes applied points off again. */
    public void sumbitRewardsPoints(String points) {
        JSONObject mainObject = new JSONObject();
        try {
            // The points are trimmed and sent as a whole number, so " 50 " is sent as 50. The cart
            // id is sent next to them in the JSON body, not in the path.
            mainObject.put("points", Integer.parseInt(points.trim()));
            mainObject.put("cartId", SharedPreference.getInstance().getString(mContext, "cart_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.booleanNetworkCall(Request.Method.POST, AppConstants.mApplyRewardPoints, mainObject.toString(), rewardsSubmitResponse);
    }

    VolleyCallback rewardsSubmitResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            // Same rule as couponResponse: status 200 with a body of "true" counts as success, and
            // any other answer is turned into a message for the cart screen.
            if (status_code == 200 && result.trim().equals("true")) {
                if (mContext instanceof MyCartActivity)
                    ((MyCartActivity) mContext).mySumbitRewardPointsSuccess();
            } else {
                String message = errorMessage(result, status_code);
                if (mContext instanceof MyCartActivity)
                    ((MyCartActivity) mContext).rewardsUpdateFailure(message);
            }
        }

        @Override
        public void Failure(String error) {
            if (mContext instanceof MyCartActivity)
                ((MyCartActivity) mContext).rewardsUpdateFailure(error);
        }
    };

    /** Loads the reward points history. */
    public void getRewardsHistory() {
        // The history is requested as a JSON array with no request body.
        MyApplication.JsonArrayNetworkCall(true, AppConstants.mRewardsHistory, null, rewardsHistoryResponse);
    }

    VolleyCallback rewardsHistoryResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                List<MyHistoryMain> historyList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Each element is turned into a MyHistoryMain with Gson. An empty array yields
                    // an empty list, which is still passed to the screen.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        historyList.add(MyApplication.getGsonInstance().fromJson(jsonArray.getJSONObject(i).toString(), MyHistoryMain.class));
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON array is shown as the error message itself.
                    failure(result);
                    return;
                }
                if (mContext instanceof MyHistoryActivity)
                    ((MyHistoryActivity) mContext).historySuccess(historyList);
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    // ********************************** Orders **********************************

    /** Loads one page (from 1) of the customer's orders. */
    public void getOrderList(int page, int pageSize) {
        // Page 2 with pageSize 10 gives mOrderList + "?page=2&pageSize=10".
        String url = AppConstants.mOrderList + "?page=" + page + "&pageSize=" + pageSize;
        MyApplication.NetworkCallHeader(true, url, orderListResponse);
    }

    VolleyCallback orderListResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                List<OrderlistMain> orderList = new ArrayList<>();
                int totalCount;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray items = jsonObject.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        orderList.add(MyApplication.getGsonInstance().fromJson(items.getJSONObject(i).toString(), OrderlistMain.class));
                    }
                    // Without total_count, the count falls back to the size of this page. A page
                    // of 10 orders then reports 10 in total.
                    totalCount = jsonObject.optInt("total_count", orderList.size());
                } catch (JSONException e) {
                    failure(result);
                    return;
                }
                if (mContext instanceof MyOrderslist)
                    ((MyOrderslist) mContext).orderListSuccess(orderList, totalCount);
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /** Loads one order with its lines. */
    public void getOrderDetails(String orderId) {
        // The order id is appended to the order list route as a path segment.
        MyApplication.NetworkCallHeader(true, AppConstants.mOrderList + "/" + orderId, orderDetailsResponse);
    }

    VolleyCallback orderDetailsResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                // The whole body is parsed with Gson into the same model as the list entries.
                OrderlistMain order = MyApplication.getGsonInstance().fromJson(result, OrderlistMain.class);
                if (mContext instanceof MyOrderdetails)
                    ((MyOrderdetails) mContext).orderDetailsSuccess(order);
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /** Puts the order's items into the cart; clearCart empties the cart first. */
    public void reorder(String orderId, boolean clearCart) {
        JSONObject mainObject = new JSONObject();
        try {
            // With clearCart false, the items are meant to be added to the existing cart. Both the
            // flag and the cart id go in the body, and the order id goes in the path.
            mainObject.put("clear_cart", clearCart);
            mainObject.put("cartId", SharedPreference.getInstance().getString(mContext, "cart_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.NetworkCall(false, AppConstants.mOrderList + "/" + orderId + AppConstants.mReorder, mainObject, orderActionResponse);
    }

    /** Cancels the order. */
    public void cancelOrder(String orderId) {
        // Cancelling sends an empty JSON body; the order id in the path is the only input.
        MyApplication.NetworkCall(false, AppConstants.mOrderList + "/" + orderId + AppConstants.mOrderCancel, new JSONObject(), orderActionResponse);
    }

    /** Sends the customer's arrival details for a curbside pickup. */
    public void curbsidePickup(JSONObject details) {
        // The details object is sent as the body without changes, so its keys are set by the
        // caller.
        MyApplication.NetworkCall(false, AppConstants.mCurbsidePickup, details, orderActionResponse);
    }

    /** Answer of reorder, cancel and curbside: {status, message}. */
    VolleyCallback orderActionResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                boolean status;
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is required; a body without it fails parsing and is shown raw.
                    // message falls back to empty text, so a false status without a message shows
                    // "".
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.optString("message");
                } catch (JSONException e) {
                    failure(result);
                    return;
                }
                // A false status counts as an error even with HTTP 200. On success, only the order
                // list and curbside screens are told.
                if (!status) {
                    failure(message);
                } else if (mContext instanceof MyOrderslist) {
                    ((MyOrderslist) mContext).orderActionSuccess(message);
                } else if (mContext instanceof CurbsidePickupActivity) {
                    ((CurbsidePickupActivity) mContext).curbsideSuccess(message);
                }
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    /** Loads where the order's delivery is now. */
    public void getOrderTracking(String orderId) {
        // The tracking path adds mOrderTrack after the order id, in the same way that reorder and
        // cancel add their own suffixes.
        MyApplication.NetworkCallHeader(true, AppConstants.mOrderList + "/" + orderId + AppConstants.mOrderTrack, trackingResponse);
    }

    VolleyCallback trackingResponse = new VolleyCallback() {
        @Override
        public void Success(String result, int status_code) {
            if (status_code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The screen gets the parsed JSONObject itself, not a model.
                    if (mContext instanceof OrderTrackingActivity)
                        ((OrderTrackingActivity) mContext).trackingSuccess(jsonObject);
                } catch (JSONException e) {
                    failure(result);
                }
            } else {
                failure(errorMessage(result, status_code));
            }
        }

        @Override
        public void Failure(String error) {
            failure(error);
        }
    };

    // ********************************** Errors **********************************

    /** The server's {"message"} of a non-200 answer, or the status code as text. */
    private String errorMessage(String result, int status_code) {
        try {
            // A body of {"message":"Out of stock"} with status 400 gives "Out of stock". A body
            // that is plain text, or JSON without "message", with status 404 gives "404".
            return new JSONObject(result).getString("message");
        } catch (Exception e) {
            return "" + status_code;
        }
    }

    /** Routes an error to the screen this controller belongs to. */
    private void failure(String message) {
        // The branches are checked in order, and each screen type gets its own method name. A
        // screen not named here never sees the error.
        if (mContext instanceof MyCartActivity) {
            ((MyCartActivity) mContext).failureResponse(message);
        } else if (mContext instanceof ProductlistActivity) {
            ((ProductlistActivity) mContext).failureDetailResponse(message);
        } else if (mContext instanceof ProductdetailActivity) {
            ((ProductdetailActivity) mContext).failureDetails(message);
        } else if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).failureResponse(message);
        } else if (mContext instanceof WalletActivity) {
            ((WalletActivity) mContext).failureResponse(message);
        } else if (mContext instanceof MyPointsActivity) {
            ((MyPointsActivity) mContext).failure(message);
        } else if (mContext instanceof MyOrderslist) {
            ((MyOrderslist) mContext).failure(message);
        } else if (mContext instanceof MyOrderdetails) {
            ((MyOrderdetails) mContext).failure(message);
        } else if (mContext instanceof OrderTrackingActivity) {
            ((OrderTrackingActivity) mContext).failure(message);
        } else if (mContext instanceof CurbsidePickupActivity) {
            ((CurbsidePickupActivity) mContext).failure(message);
        } else if (mContext instanceof MyHistoryActivity) {
            ((MyHistoryActivity) mContext).failure(message);
        }
    }
}
