/*
 * Gathers the store's REST addresses, resource-name keys for UI text, and static helpers shared
 * across the app. Every URL is built during class initialization from mBaseUrl, which storeUrl
 * reads from the store_url resource through MyApplication's context; the URL fields are final, so
 * that one read fixes them for the process. Text keys are resolved by getTextString, which
 * getOrderStatus and showAlert also use. isDbExists guards clearProductsDb. clearAddressData and
 * clearoldOrderCartData reset checkout state kept in SharedPreference.
 */
package com.lanverix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanverix.R;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.model.productModel.AttributeValue;
import com.lanverix.model.productModel.ConfigurableProductOption;
import com.lanverix.model.productModel.CustomProductDetails;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.productModel.ProductsLinks;
import com.lanverix.model.productModel.ProductslistMain;
import com.lanverix.model.productModel.Value;

import java.io.File;
import java.nio.charset.Charset;

/**
 * App-wide constants: server URLs (all built from the store_url string resource),
 * text keys (English texts live in res/values/strings.xml under the key's name) and small helpers.
 */
public class AppConstants {

    /**
     * Log tag for the errors that isDbExists and clearProductsDb catch and log instead of
     * throwing.
     */
    private static final String TAG = "AppConstants";

    /** The store address: the string resource store_url. */
    public static final String mBaseUrl = storeUrl();

    // ---------------------------------------------------------------- URLS
    /** POST {username,password} -> quoted customer token */
    public static final String mlogin = mBaseUrl + "rest/V1/integration/customer/token";
    /** POST social login data -> quoted customer token */
    public static final String mSociallogin = mBaseUrl + "rest/V1/lanverix/sociallogin";
    /** POST {customer:{email,firstname,lastname},password} */
    public static final String mCreateAccount = mBaseUrl + "rest/V1/customers";
    /** POST {code,referrerCustomerId,storeId} */
    public static final String mAddRefferal = mBaseUrl + "rest/V1/lanverix/referral";
    /** PUT {email,template,websiteId} -> true */
    public static final String mForgetPassword = mBaseUrl + "rest/V1/customers/password";
    /** POST {userName,otp} -> true */
    public static final String mForgotPasswordNew = mBaseUrl + "rest/V1/lanverix/forgotpassword";
    /** POST {telephone,type,resend} -> true */
    public static final String mSendOTP = mBaseUrl + "rest/V1/lanverix/otp";
    /** PUT {currentPassword,newPassword} -> true */
    public static final String mChangePassword = mBaseUrl + "rest/V1/customers/me/password";
    /** GET customer */
    public static final String mCustomerInfo = mBaseUrl + "rest/V1/customers/me";
    /** POST {pushNotification:{fcm_token,app_id},customerId} -> "success" */
    public static final String mFcmKeyUpdated = mBaseUrl + "rest/V1/lanverix/pushnotification";
    /** GET [{status,restriction_types,restriction_data[]}] */
    public static final String mLocatioList = mBaseUrl + "rest/V1/lanverix/locations";
    /** POST -> quoted masked guest cart id */
    public static final String mGuestToken = mBaseUrl + "rest/V1/guest-carts";
    /** base of guest-cart routes: + "/" + masked id */
    public static final String mGetCartId = mBaseUrl + "rest/V1/guest-carts";
    /** PUT + "/" + cart id {storeId,customerId}: assign guest cart to customer */
    public static final String mLoadGuestCart = mBaseUrl + "rest/V1/guest-carts";
    /** POST -> quoted customer cart id */
    public static final String mCustomerCartId = mBaseUrl + "rest/V1/carts/mine";
    /** GET category tree */
    public static final String mCategories = mBaseUrl + "rest/V1/categories";
    /** GET category cache version */
    public static final String mCategoryVersion = mBaseUrl + "rest/V1/lanverix/categoryversion";
    /** GET product cache version */
    public static final String mProductVersion = mBaseUrl + "rest/V1/lanverix/productversion";
    /** GET countries */
    public static final String mGetCountries = mBaseUrl + "rest/V1/directory/countries";
    /** GET + "/" + locale: countries with region areas */
    public static final String mGetLocaleCountries = mBaseUrl + "rest/V1/lanverix/countries";
    /** POST {address,useForShipping|cartId} */
    public static final String mCustomerBillingAddrs = mBaseUrl + "rest/V1/carts/mine/billing-address";
    /** POST {address} -> [methods] */
    public static final String mCustomerEstimationShippingMethods = mBaseUrl + "rest/V1/carts/mine/estimate-shipping-methods";
    /** POST {addressInformation} */
    public static final String mCustomerShippingInfo = mBaseUrl + "rest/V1/carts/mine/shipping-information";
    /** GET payment info / POST order */
    public static final String mCustomerPaymentInfo = mBaseUrl + "rest/V1/carts/mine/payment-information";
    /** POST new customer address -> [addresses] */
    public static final String mCustomerAddressAdd = mBaseUrl + "rest/V1/lanverix/address";
    /** POST apply/remove wallet amount on the cart */
    public static final String mAddDeductWallet = mBaseUrl + "rest/V1/lanverix/wallet/apply";
    /** POST add money to the wallet */
    public static final String mAddWallet = mBaseUrl + "rest/V1/lanverix/wallet/add";
    /** GET [banks] */
    public static final String mGetBankList = mBaseUrl + "rest/V1/lanverix/banks";
    /** GET PayPal client token */
    public static final String mPaypalCustomerToken = mBaseUrl + "rest/V1/lanverix/paypal/token";
    /** POST PayPal nonce for the order */
    public static final String mCustomerPaypalPaymentInfo = mBaseUrl + "rest/V1/lanverix/paypal/payment";
    /** GET + cart id -> PayPal approval link */
    public static final String mCustomerPaypalTokenInfo = mBaseUrl + "rest/V1/lanverix/paypal/link/";
    /** GET + cart id + &customerId= */
    public static final String mStripePaymentIntent = mBaseUrl + "rest/V1/lanverix/stripe/paymentintent?cartId=";
    /** POST feedback */
    public static final String mFeedBack = mBaseUrl + "rest/V1/lanverix/feedback";
    /** POST address -> [result] */
    public static final String mValidateShippingAddress = mBaseUrl + "rest/V1/lanverix/validate-shipping-address";
    /** GET ?zip_code=&quote_id= */
    public static final String mSellerDeliverySlot = mBaseUrl + "rest/V1/lanverix/seller-delivery-slots";
    /** GET + store group code */
    public static final String mPickupSlots = mBaseUrl + "rest/V1/lanverix/pickup-slots/";
    /** GET ?zip_code= */
    public static final String mDeliveryTime = mBaseUrl + "rest/V1/lanverix/delivery-slots";
    /** gateway page: orderId=..&promo=.. */
    public static final String mPaytmUrl = mBaseUrl + "lanverix/payment/paytm?";
    /** gateway page: orderId=.. */
    public static final String mPaytabUrl = mBaseUrl + "lanverix/payment/paytabs?";
    /** gateway page: orderId=.. */
    public static final String mTelrUrl = mBaseUrl + "lanverix/payment/telr?";
    /** gateway page */
    public static final String mFirstDataUrl = mBaseUrl + "lanverix/payment/firstdata";
    /** gateway page */
    public static final String mFpxPayment = mBaseUrl + "lanverix/payment/fpx";
    /** gateway page + order id */
    public static final String mExpressPay = mBaseUrl + "lanverix/payment/expresspay?orderId=";
    /** gateway page + order id */
    public static final String mPaygate = mBaseUrl + "lanverix/payment/paygate?orderId=";
    /** product image base (+ file path starting with /) */
    public static final String mMediaUrl = mBaseUrl + "media/catalog/product";
    /** customer profile image base (+ file path starting with /) */
    public static final String mProfileImageBaseUrl = mBaseUrl + "media/customer";
    // Guest-cart suffixes: mGetCartId + "/" + cartId + suffix
    public static final String mBillingAddrs = "/billing-address";
    /**
     * Joined after the cart id: mGetCartId + "/" + "abc" + mShippingMethods gives the store
     * address followed by rest/V1/guest-carts/abc/estimate-shipping-methods.
     */
    public static final String mShippingMethods = "/estimate-shipping-methods";
    public static final String mShippingInfo = "/shipping-information";
    public static final String mPaymentInfo = "/payment-information";
    /** POST {cartItem:{sku,qty,quote_id}} -> item; + "/" + itemId: PUT {cartItem:{item_id,qty,quote_id}} -> item, DELETE -> true */
    public static final String mCustomerCartItems = mBaseUrl + "rest/V1/carts/mine/items";
    /** GET cart totals {items[],total_segments[],base_subtotal,...,is_minimum_amount,minimum_amount_message} */
    public static final String mCustomerCartTotals = mBaseUrl + "rest/V1/carts/mine/totals";
    /** + "/" + code: PUT -> true (apply); DELETE -> true (remove) */
    public static final String mCustomerCoupons = mBaseUrl + "rest/V1/carts/mine/coupons";
    /** GET -> bare int: the customer's reward points balance */
    public static final String mRewardPoints = mBaseUrl + "rest/V1/lanverix/rewards/mine";
    /** POST {points,cartId} -> true: spend points on the cart ("0" removes) */
    public static final String mApplyRewardPoints = mBaseUrl + "rest/V1/lanverix/rewards/mine/apply";
    /** GET -> [{id,amount,created_at,expires_at,comment}] */
    public static final String mRewardsHistory = mBaseUrl + "rest/V1/lanverix/rewards/mine/history";
    /** GET ?page=&pageSize= -> {items:[order],total_count}; + "/" + orderId: GET -> order with items[] */
    public static final String mOrderList = mBaseUrl + "rest/V1/lanverix/orders/mine";
    /** POST {vehicle_number,vehicle_color,comment} -> {status,message}: the customer has arrived for curbside pickup */
    public static final String mCurbsidePickup = mBaseUrl + "rest/V1/lanverix/curbside-pickup";
    // Guest-cart suffixes (mGetCartId + "/" + cartId + suffix) and order suffixes (mOrderList + "/" + orderId + suffix)
    public static final String mCartItems = "/items";
    /**
     * mCartTotals and mCoupons follow the same guest-cart pattern as mCartItems; mGetCartId + "/"
     * + "abc" + mCartTotals ends in guest-carts/abc/totals.
     */
    public static final String mCartTotals = "/totals";
    public static final String mCoupons = "/coupons";
    /**
     * Order suffix: mOrderList + "/" + 42 + mReorder ends in orders/mine/42/reorder, and
     * mOrderCancel and mOrderTrack are joined the same way.
     */
    public static final String mReorder = "/reorder";
    public static final String mOrderCancel = "/cancel";
    public static final String mOrderTrack = "/tracking";
    /**
     * Ends in "searchCriteria=", so the caller appends its criteria text directly after it.
     */
    public static final String mCmsPageList = mBaseUrl + "rest/V1/cmsPage/search?searchCriteria=";
    /**
     * The customers/me routes act on the customer whose token authorizes the request, so they need
     * a logged-in customer token.
     */
    public static final String mCustomerShippingAddress = mBaseUrl + "rest/V1/customers/me/shippingAddress";
    public static final String mCustomerBillingAddress = mBaseUrl + "rest/V1/customers/me/billingAddress";
    public static final String mProfilePictureUpdate = mBaseUrl + "rest/V1/lanverix/customers/me/profile-picture";
    public static final String mBusinessRegister = mBaseUrl + "rest/V1/lanverix/b2b/customers";
    public static final String mReviewRatings = mBaseUrl + "rest/V1/lanverix/reviews/ratings";
    public static final String mSubmitReview = mBaseUrl + "rest/V1/lanverix/reviews";
    public static final String mEarningRules = mBaseUrl + "rest/V1/lanverix/rewards/earning-rules";
    public static final String mSpendingRules = mBaseUrl + "rest/V1/lanverix/rewards/spending-rules";
    public static final String mReferralCode = mBaseUrl + "rest/V1/lanverix/referrals/mine/code";
    public static final String mReferralList = mBaseUrl + "rest/V1/lanverix/referrals/mine";
    public static final String mWalletBalance = mBaseUrl + "rest/V1/lanverix/wallet/mine";
    public static final String mWalletHistory = mBaseUrl + "rest/V1/lanverix/wallet/mine/history";
    public static final String mContactUs = mBaseUrl + "rest/V1/lanverix/contactus";
    public static final String mSellerCategories = mBaseUrl + "rest/V1/lanverix/seller-categories";
    public static final String mPickupOptions = mBaseUrl + "rest/V1/lanverix/pickup-options";
    public static final String mNotificationList = mBaseUrl + "rest/V1/lanverix/notifications/mine";
    public static final String mNotificationStatus = mBaseUrl + "rest/V1/lanverix/notifications/mine/read";
    /** GET ?searchCriteria[filter_groups][g][filters][0][field|value|condition_type] (brackets %-encoded; conditions eq, like, in), [sortOrders][0][field|direction], [pageSize], [currentPage] -> {items[], total_count, search_criteria{current_page}} */
    public static final String mProductList = mBaseUrl + "rest/V1/products";
    /** GET + sku -> product {id, sku, name, type_id, price, custom_attributes[], extension_attributes{custom_configurable_values[], custom_product_links[], ...}} */
    public static final String mProductDetail = mBaseUrl + "rest/V1/products/";
    /** GET + sku -> stock item {item_id, product_id, qty, is_in_stock} */
    public static final String mProductStock = mBaseUrl + "rest/V1/stockItems/";
    /** GET + product id -> [{label, value}] */
    public static final String mKeyFeatures = mBaseUrl + "rest/V1/lanverix/products/keyfeatures/";
    /** GET ?q=text[&exact=1] -> [{sku, name, image}] */
    public static final String mPredictiveSearch = mBaseUrl + "rest/V1/lanverix/search/suggest";
    /** GET -> [{wishlist_item_id, product_id, sku, name, price, image}]; POST {sku} -> quoted wishlist item id; DELETE /{wishlist_item_id} -> true */
    public static final String mWishlist = mBaseUrl + "rest/V1/lanverix/wishlist";
    /** GET -> [{avg_rating, reviews[{review_id, product_name, sku, title, detail, nickname, rating, created_at}]}] */
    public static final String mMyReviews = mBaseUrl + "rest/V1/lanverix/reviews/mine";
    /** GET + sku -> same shape as mMyReviews, the product's approved reviews */
    public static final String mProductReviews = mBaseUrl + "rest/V1/lanverix/reviews/product/";
    /** GET ?latitude=&longitude= -> seller groups (raw, kept in pref current_seller_list) */
    public static final String mGroupSellerList = mBaseUrl + "rest/V1/lanverix/sellers/groups";
    /** GET -> {home_page:[rows], products:[product items], best_sellers:[product items]} */
    public static final String mHomePage = mBaseUrl + "rest/V1/lanverix/homepage";
    /** GET -> [store views {id, code, website_id, locale, base_currency_code, ..., extension_attributes{store flags}}] */
    public static final String mStoreConfigs = mBaseUrl + "rest/V1/store/storeConfigs";
    /** GET -> {default_display_currency_code, default_display_currency_symbol, exchange_rates[{currency_to, rate}]} */
    public static final String mCurrencyInfo = mBaseUrl + "rest/V1/directory/currency";
    /** GET ?categoryId= -> [{attribute_code, label, options[{label, value}]}] */
    public static final String mFilterAttributes = mBaseUrl + "rest/V1/lanverix/products/filters";

    // ---------------------------------------------------------------- TEXT KEYS
    public static final String RewardText = "RewardText";
    /**
     * Each key's value is its own name, and getTextString resolves it as a string resource name at
     * run time. A key with no matching entry in strings.xml shows as "", so renaming a key means
     * renaming the resource too.
     */
    public static final String action = "action";
    public static final String addCartText = "addCartText";
    public static final String addNewAddressText = "addNewAddressText";
    public static final String addText = "addText";
    public static final String addedCartText = "addedCartText";
    public static final String alertText = "alertText";
    public static final String amountText = "amountText";
    public static final String appShareContent = "appShareContent";
    public static final String applyRewardsPointsSuccessfullyText = "applyRewardsPointsSuccessfullyText";
    public static final String atleastSelectMinimumWeightText = "atleastSelectMinimumWeightText";
    public static final String availabelWalletBalance = "availabelWalletBalance";
    public static final String availableQty = "availableQty";
    public static final String b2bRegisterSuccess = "b2bRegisterSuccess";
    public static final String cancelText = "cancelText";
    public static final String cancelorderText = "cancelorderText";
    public static final String cartApplyCouponText = "cartApplyCouponText";
    public static final String cartApplyRewardspointsText = "cartApplyRewardspointsText";
    public static final String cartCheckoutText = "cartCheckoutText";
    public static final String cartClearText = "cartClearText";
    public static final String cartOptionText = "cartOptionText";
    public static final String cartPriceText = "cartPriceText";
    public static final String cartShippingcostText = "cartShippingcostText";
    public static final String cartTaxesText = "cartTaxesText";
    public static final String cartTotalText = "cartTotalText";
    public static final String categoryListing = "categoryListing";
    public static final String chanePasswordSuccess = "chanePasswordSuccess";
    public static final String changeAddressSelectText = "changeAddressSelectText";
    public static final String changeAddressText = "changeAddressText";
    public static final String changeLocationText = "changeLocationText";
    public static final String changePasswordText = "changePasswordText";
    public static final String checkoutError = "checkoutError";
    public static final String clearAllText = "clearAllText";
    public static final String commentsText = "commentsText";
    public static final String compareProducts = "compareProducts";
    public static final String confirmPasswordText = "confirmPasswordText";
    public static final String contactUsText = "contactUsText";
    public static final String continueShoppingText = "continueShoppingText";
    public static final String couponText = "couponText";
    public static final String createdLabelText = "createdLabelText";
    public static final String creditedToYourWallet = "creditedToYourWallet";
    public static final String currentLocation = "currentLocation";
    public static final String deleteInformationText = "deleteInformationText";
    public static final String deleteItemText = "deleteItemText";
    public static final String delivery = "delivery";
    public static final String deliveryNotAvalilableLocation = "deliveryNotAvalilableLocation";
    public static final String descriptionText = "descriptionText";
    public static final String discountText = "discountText";
    public static final String doneText = "doneText";
    public static final String earningRulesText = "earningRulesText";
    public static final String editProfileText = "editProfileText";
    public static final String emailIdText = "emailIdText";
    public static final String emailText = "emailText";
    public static final String emptyBillingAddressText = "emptyBillingAddressText";
    public static final String emptyWishlistDescriptionText = "emptyWishlistDescriptionText";
    public static final String emptyWishlistTitleText = "emptyWishlistTitleText";
    public static final String enterAmount = "enterAmount";
    public static final String enterAmountError = "enterAmountError";
    public static final String enterCouponText = "enterCouponText";
    public static final String enterValidAmountError = "enterValidAmountError";
    public static final String error400 = "error400";
    public static final String error401 = "error401";
    public static final String error404 = "error404";
    public static final String error503 = "error503";
    public static final String errorNetwork = "errorNetwork";
    public static final String expiresLabelText = "expiresLabelText";
    public static final String filterText = "filterText";
    public static final String firstnameText = "firstnameText";
    public static final String fundWallet = "fundWallet";
    public static final String galleryText = "galleryText";
    public static final String gramLabel = "gramLabel";
    public static final String gstnoText = "gstnoText";
    public static final String informationText = "informationText";
    public static final String inviteFriendsText = "inviteFriendsText";
    public static final String itemAddtoCartText = "itemAddtoCartText";
    public static final String itemsText = "itemsText";
    public static final String keyFeaturesText = "keyFeaturesText";
    public static final String kgLabel = "kgLabel";
    public static final String lastnameText = "lastnameText";
    public static final String listOfStore = "listOfStore";
    public static final String listSort = "listSort";
    public static final String loginSuccessText = "loginSuccessText";
    public static final String logoutAlertText = "logoutAlertText";
    public static final String logoutText = "logoutText";
    public static final String mShareText = "mShareText";
    public static final String makePayment = "makePayment";
    public static final String maximum = "maximum";
    public static final String minimum = "minimum";
    public static final String mobileNumberText = "mobileNumberText";
    public static final String myCartText = "myCartText";
    public static final String myPointsText = "myPointsText";
    public static final String myReferrals = "myReferrals";
    public static final String myReviewsText = "myReviewsText";
    public static final String myWallet = "myWallet";
    public static final String myWishlistText = "myWishlistText";
    public static final String nameText = "nameText";
    public static final String newAddressCityText = "newAddressCityText";
    public static final String newAddressCountryText = "newAddressCountryText";
    public static final String newAddressPincodetext = "newAddressPincodetext";
    public static final String newAddressStateText = "newAddressStateText";
    public static final String newAddressStreetText = "newAddressStreetText";
    public static final String newPasswordText = "newPasswordText";
    public static final String next = "next";
    public static final String noAddressText = "noAddressText";
    public static final String noBanksFound = "noBanksFound";
    public static final String noCategory = "noCategory";
    public static final String noDataFound = "noDataFound";
    public static final String noItemsCartMessageText = "noItemsCartMessageText";
    public static final String noItemsInyourCartText = "noItemsInyourCartText";
    public static final String noLocations = "noLocations";
    public static final String noProductsFoundText = "noProductsFoundText";
    public static final String noReferralText = "noReferralText";
    public static final String noReviewText = "noReviewText";
    public static final String noSellerDataForLocation = "noSellerDataForLocation";
    public static final String noStores = "noStores";
    public static final String noText = "noText";
    public static final String noWishlistText = "noWishlistText";
    public static final String nonVegLabelText = "nonVegLabelText";
    public static final String notificationText = "notificationText";
    public static final String offText = "offText";
    public static final String okText = "okText";
    public static final String oldPasswordText = "oldPasswordText";
    public static final String orderAmountText = "orderAmountText";
    public static final String orderFromWideRange = "orderFromWideRange";
    public static final String orderIdLabelText = "orderIdLabelText";
    public static final String orderTracking = "orderTracking";
    public static final String othersText = "othersText";
    public static final String outOfStockText = "outOfStockText";
    public static final String overViewText = "overViewText";
    public static final String pannoText = "pannoText";
    public static final String passwordResetFailure = "passwordResetFailure";
    public static final String passwordResetSuccess = "passwordResetSuccess";
    public static final String payNow = "payNow";
    public static final String paypalPaymentFailure = "paypalPaymentFailure";
    public static final String pointsInYourAccountText = "pointsInYourAccountText";
    public static final String pointsLabelText = "pointsLabelText";
    public static final String previous = "previous";
    public static final String priceDetailText = "priceDetailText";
    public static final String productsText = "productsText";
    public static final String rateSelectText = "rateSelectText";
    public static final String rateSummaryText = "rateSummaryText";
    public static final String rateThisProductText = "rateThisProductText";
    public static final String rateYourReviewText = "rateYourReviewText";
    public static final String ratingsandReviewText = "ratingsandReviewText";
    public static final String reOrder = "reOrder";
    public static final String reachedMaxQtyText = "reachedMaxQtyText";
    public static final String reachedMinQtyText = "reachedMinQtyText";
    public static final String readyToOrder = "readyToOrder";
    public static final String recentlySearchesText = "recentlySearchesText";
    public static final String referRegisteredMailText = "referRegisteredMailText";
    public static final String referralCodeStatmentText = "referralCodeStatmentText";
    public static final String referredbyText = "referredbyText";
    public static final String relatedProductsText = "relatedProductsText";
    public static final String removeCart = "removeCart";
    public static final String removeCouponText = "removeCouponText";
    public static final String removeRewardsPointsSuccessfullyText = "removeRewardsPointsSuccessfullyText";
    public static final String resultText = "resultText";
    public static final String reviewText = "reviewText";
    public static final String rewardDiscountText = "rewardDiscountText";
    public static final String rewardsText = "rewardsText";
    public static final String saveChangesText = "saveChangesText";
    public static final String savedAddressText = "savedAddressText";
    public static final String searchKeywordText = "searchKeywordText";
    public static final String searchText = "searchText";
    public static final String searchPlaceHolderText = "searchPlaceHolderText";
    public static final String selectDeliveryType = "selectDeliveryType";
    public static final String selectPaymentMethodText = "selectPaymentMethodText";
    public static final String selectPhotoText = "selectPhotoText";
    public static final String selectStateText = "selectStateText";
    public static final String sellerText = "sellerText";
    public static final String sendText = "sendText";
    public static final String setCountryText = "setCountryText";
    public static final String setDeliveryLocation = "setDeliveryLocation";
    public static final String shopNowText = "shopNowText";
    public static final String showingText = "showingText";
    public static final String sortAscendingtoDescendingText = "sortAscendingtoDescendingText";
    public static final String sortDescendingtoAscendingText = "sortDescendingtoAscendingText";
    public static final String sortHighToLowText = "sortHighToLowText";
    public static final String sortLowToHighText = "sortLowToHighText";
    public static final String sortPositionAsctoDescText = "sortPositionAsctoDescText";
    public static final String sortPositionDesctoAscText = "sortPositionDesctoAscText";
    public static final String sortText = "sortText";
    public static final String spendingRulesText = "spendingRulesText";
    public static final String statusText = "statusText";
    public static final String storePickup = "storePickup";
    public static final String submitReviewText = "submitReviewText";
    public static final String submitText = "submitText";
    public static final String summaryText = "summaryText";
    public static final String takePhotoText = "takePhotoText";
    public static final String toText = "toText";
    public static final String transactionFalied = "transactionFalied";
    public static final String trasactionDate = "trasactionDate";
    public static final String updateSuccessText = "updateSuccessText";
    public static final String validRewardPoints = "validRewardPoints";
    public static final String vegLabelText = "vegLabelText";
    public static final String viewOrderAndMakePayment = "viewOrderAndMakePayment";
    public static final String walletHistory = "walletHistory";
    public static final String walletSummary = "walletSummary";
    public static final String weightLabel = "weightLabel";
    public static final String whoopsText = "whoopsText";
    public static final String wishlistRemoveText = "wishlistRemoveText";
    public static final String wishlistSuccessText = "wishlistSuccessText";
    public static final String wishlistText = "wishlistText";
    public static final String yesText = "yesText";
    public static final String youCanApply = "youCanApply";
    public static final String youEarnLabelText = "youEarnLabelText";
    public static final String youHaveText = "youHaveText";
    public static final String youSpendLabelText = "youSpendLabelText";
    public static final String yourReferralCodeText = "yourReferralCodeText";
    public static final String yourpointsText = "yourpointsText";
    /**
     * These eleven keys are the targets of getOrderStatus. A new status code needs both a key here
     * and a case there.
     */
    public static final String orderStatusPendingText = "orderStatusPendingText";
    public static final String orderStatusProcessingText = "orderStatusProcessingText";
    public static final String orderStatusCompleteText = "orderStatusCompleteText";
    public static final String orderStatusCanceledText = "orderStatusCanceledText";
    public static final String orderStatusClosedText = "orderStatusClosedText";
    public static final String orderStatusHoldedText = "orderStatusHoldedText";
    public static final String orderStatusPendingPaymentText = "orderStatusPendingPaymentText";
    public static final String orderStatusPaymentReviewText = "orderStatusPaymentReviewText";
    public static final String orderStatusDeliveredText = "orderStatusDeliveredText";
    public static final String orderStatusOnMyWayText = "orderStatusOnMyWayText";
    public static final String orderStatusFraudText = "orderStatusFraudText";
    public static final String selectShippingMethodText = "selectShippingMethodText";
    public static final String selectDeliverySlotText = "selectDeliverySlotText";
    public static final String noShippingMethodsText = "noShippingMethodsText";
    public static final String orderSuccessText = "orderSuccessText";
    public static final String fieldsRequiredText = "fieldsRequiredText";
    public static final String feedbackText = "feedbackText";
    public static final String businessProfileText = "businessProfileText";
    public static final String myOrdersText = "myOrdersText";
    public static final String orderDetailsText = "orderDetailsText";
    public static final String cancelOrderConfirmText = "cancelOrderConfirmText";
    public static final String orderDateText = "orderDateText";
    public static final String paymentMethodText = "paymentMethodText";
    public static final String shippingAddressText = "shippingAddressText";
    public static final String deliveryStatusText = "deliveryStatusText";
    public static final String deliveryPartnerText = "deliveryPartnerText";
    public static final String locationText = "locationText";
    public static final String lastUpdatedText = "lastUpdatedText";
    public static final String refreshText = "refreshText";
    public static final String curbsidePickupText = "curbsidePickupText";
    public static final String curbsidePickupMessage = "curbsidePickupMessage";
    public static final String vehicleNumberText = "vehicleNumberText";
    public static final String vehicleColorText = "vehicleColorText";
    public static final String enterVehicleNumberText = "enterVehicleNumberText";
    public static final String pointsHistoryText = "pointsHistoryText";
    public static final String enterFirstNameError = "enterFirstNameError";
    public static final String enterLastNameError = "enterLastNameError";
    public static final String enterEmailError = "enterEmailError";
    public static final String validEmailError = "validEmailError";
    public static final String enterPasswordError = "enterPasswordError";
    public static final String passwordLengthError = "passwordLengthError";
    public static final String passwordMismatchError = "passwordMismatchError";
    public static final String enterOldPasswordError = "enterOldPasswordError";
    public static final String enterMobileError = "enterMobileError";
    public static final String validMobileError = "validMobileError";
    public static final String enterNameError = "enterNameError";
    public static final String enterCommentsError = "enterCommentsError";
    public static final String enterOtpError = "enterOtpError";
    public static final String enterCompanyNameError = "enterCompanyNameError";
    public static final String loginText = "loginText";
    public static final String socialLoginText = "socialLoginText";
    public static final String signupText = "signupText";
    public static final String passwordText = "passwordText";
    public static final String forgotPasswordText = "forgotPasswordText";
    public static final String createAccountText = "createAccountText";
    public static final String businessSignupText = "businessSignupText";
    public static final String referralCodeText = "referralCodeText";
    public static final String otpText = "otpText";
    public static final String sendOtpText = "sendOtpText";
    public static final String resetPasswordText = "resetPasswordText";
    public static final String companyNameText = "companyNameText";
    public static final String attachDocumentText = "attachDocumentText";
    public static final String termsText = "termsText";
    public static final String alreadyAccountText = "alreadyAccountText";
    public static final String telephoneText = "telephoneText";
    public static final String appUpdateTitleText = "appUpdateTitleText";
    public static final String appUpdateMessageText = "appUpdateMessageText";
    public static final String appUpdateText = "appUpdateText";
    public static final String oldCartRemovedText = "oldCartRemovedText";
    public static final String selectBankText = "selectBankText";
    public static final String locationUnavailableText = "locationUnavailableText";

    // ---------------------------------------------------------------- OTHER CONSTANTS
    /** Products asked per page of a product list (the cache drops ten rows at a time). */
    public static int mProductsPerPage = 10;
    /** Row cap of the local product cache. */
    public static int totalProductsRow = 100;
    /** Notification channel of the push messages. */
    public static final String mChannelId = "lanverix_channel";
    public static final String mChannelName = "Lanverix notifications";
    /** The alert shown by showAlert, kept so a caller can dismiss it. */
    public static AlertDialog mAlertDialog;

    /**
     * Runs once, during AppConstants' class initialization, because mBaseUrl calls it.
     * MyApplication.getContext() must already return a context then; otherwise the local fallback
     * address becomes the base of every URL for the life of the process, since all the fields are
     * final. Static fields initialize in textual order, so mBaseUrl must stay above every field
     * that concatenates it, or those fields would begin with "null".
     */
    private static String storeUrl() {
        Context context = MyApplication.getContext();
        // Without a context, the fallback lets class initialization finish instead of failing on a
        // null context.
        String url = context != null ? context.getString(R.string.store_url) : "http://localhost:8080/";
        // Appends a missing slash so that mBaseUrl + "rest/V1/customers" keeps a separator. A
        // value "host/shop" becomes "host/shop/", while "host/shop/" stays as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * @return the English text stored in strings.xml under the key's name, "" when there is none.
     */
    public static String getTextString(Context context, String key) {
        // A null key returns "" before any lookup. A null context falls back to the application
        // context, and the method gives up with "" only when that is missing too.
        if (key == null) {
            return "";
        }
        if (context == null) {
            context = MyApplication.getContext();
        }
        if (context == null) {
            return "";
        }
        // getIdentifier searches by name at run time and returns 0 when no string resource has
        // that name. For example, okText resolves only if strings.xml declares a string named
        // okText.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /**
     * @return the whole-number quantity, or -1 when the quantity has a fraction.
     */
    public static int changeQtyType(double qty) {
        // Infinity equals its own floor, so it must be rejected explicitly; NaN would fail the
        // floor comparison anyway. 3.0 gives 3, 2.5 gives -1 and -4.0 gives -4.
        if (Double.isNaN(qty) || Double.isInfinite(qty) || qty != Math.floor(qty)) {
            return -1;
        }
        return (int) qty;
    }

    /**
     * Parses, then applies the same rule. "5" and " 5 " give 5, since parseDouble ignores
     * surrounding whitespace, and "5.25" gives -1. null, "" and "abc" throw inside the try and
     * also give -1, so -1 marks both a fraction and unparsable text.
     */
    public static int changeQtyType(String qty) {
        try {
            return changeQtyType(Double.parseDouble(qty));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same convention as changeQtyType, for the kg / gram picker values.
     */
    public static int changeWeightQtyType(double qty) {
        // Delegates unchanged: a weight of 1.0 gives 1 and 0.5 gives -1, exactly as for counts.
        return changeQtyType(qty);
    }

    /**
     * Maps Arabic-Indic (and Extended Arabic-Indic) digits and separators to ASCII, so that
     * String.format output on an Arabic locale shows and parses as plain digits.
     */
    public static String convertNumberArabicToEnglish(String value) {
        // null yields "" instead of null, so the result can be used without a check.
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                builder.append((char) ('0' + (c - '\u0660')));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                builder.append((char) ('0' + (c - '\u06F0')));
            } else if (c == '\u066B') {
                builder.append('.');
            } else if (c == '\u066C') {
                builder.append(',');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * @return the rate of the selected currency against the base currency (pref currency_rate), 1 when none is set.
     */
    public static double getCurrentCurrencyrate(Context context) {
        // The pref is read as a string. A value that fails to parse, a missing one included, or
        // one at or below zero gives 1, so multiplying a base price by the result leaves it
        // unchanged. "3.67" gives 3.67; "0" and "abc" give 1.
        String rate = SharedPreference.getInstance().getString(context, "currency_rate");
        try {
            double value = Double.parseDouble(rate);
            return value > 0 ? value : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * @return true when the store sells by weight (kg / gram pickers), store-config pref is_weight_enable.
     */
    public static boolean isweightEnable(Context context) {
        // Reads the stored flag on each call, so it reflects whatever store config was saved last.
        return SharedPreference.getInstance().getBoolean(context, "is_weight_enable");
    }

    /**
     * @return the image-cache key of a product name: its UTF-8 bytes in Base64.
     */
    public static String baseString(String name) {
        if (name == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line with no trailing newline. The standard Base64
        // alphabet is used, so keys can contain '+', '/' and '='. The same name always gives the
        // same key.
        return Base64.encodeToString(name.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * @return the English text of an order status code, "" when the code is unknown.
     */
    public static String getOrderStatus(Context context, String status) {
        if (status == null) {
            return "";
        }
        String key;
        // Trimming and lower-casing first let " Complete " and "COMPLETE" match "complete", and
        // both spellings of canceled share one key.
        switch (status.trim().toLowerCase()) {
            case "pending":
                key = orderStatusPendingText;
                break;
            case "processing":
                key = orderStatusProcessingText;
                break;
            case "complete":
                key = orderStatusCompleteText;
                break;
            case "canceled":
            case "cancelled":
                key = orderStatusCanceledText;
                break;
            case "closed":
                key = orderStatusClosedText;
                break;
            case "holded":
                key = orderStatusHoldedText;
                break;
            case "pending_payment":
                key = orderStatusPendingPaymentText;
                break;
            case "payment_review":
                key = orderStatusPaymentReviewText;
                break;
            case "delivered":
                key = orderStatusDeliveredText;
                break;
            case "on_my_way":
                key = orderStatusOnMyWayText;
                break;
            case "fraud":
                key = orderStatusFraudText;
                break;
            // Unknown codes return "" at once, without any resource lookup.
            default:
                return "";
        }
        // A known code whose key has no string resource also gives "", through getTextString.
        return getTextString(context, key);
    }

    /**
     * @return true when the local product database file has been created.
     */
    public static boolean isDbExists(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The helper is built only to learn the database file name. getDatabasePath gives the
            // file's location, and only the file's existence is checked, not whether its tables
            // exist. A failure while constructing the helper ends in the catch and counts as no
            // database.
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            File dbFile = context.getDatabasePath(databaseHelper.getDatabaseName());
            return dbFile != null && dbFile.exists();
        } catch (Exception e) {
            Log.e(TAG, "isDbExists", e);
            return false;
        }
    }

    /**
     * Empties the cached product tables, so lists and details are fetched again from the store.
     */
    public static void clearProductsDb(Context context) {
        // Returns early when no database file exists, so nothing is cleared on a fresh install.
        if (!isDbExists(context)) {
            return;
        }
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            ConnectionSource connectionSource = databaseHelper.getConnectionSource();
            // clearTable deletes the rows but keeps each table's schema. Tables are cleared one by
            // one, so an exception stops the rest: tables cleared before the failing one stay
            // empty, later ones keep their rows, and the error is only logged.
            TableUtils.clearTable(connectionSource, ProductsDetail.class);
            TableUtils.clearTable(connectionSource, ProductslistMain.class);
            TableUtils.clearTable(connectionSource, CustomProductDetails.class);
            TableUtils.clearTable(connectionSource, ProductsLinks.class);
            TableUtils.clearTable(connectionSource, ConfigurableProductOption.class);
            TableUtils.clearTable(connectionSource, AttributeValue.class);
            TableUtils.clearTable(connectionSource, Value.class);
        } catch (Exception e) {
            Log.e(TAG, "clearProductsDb", e);
        }
    }

    /** Shipping (s*) and billing (b*) address prefs filled during checkout. */
    private static final String[] ADDRESS_KEYS = {"FirstName", "LastName", "Email", "Street", "City", "Region",
            "RegionId", "RegionCode", "CountryId", "PostCode", "Telephone", "AreaId", "Latitude", "Longitude", "AddressType"};

    /**
     * Forgets the shipping and billing address chosen in an earlier checkout.
     */
    public static void clearAddressData(Context context) {
        SharedPreference preference = SharedPreference.getInstance();
        // Each of the fifteen names is removed twice, with "s" for shipping and "b" for billing,
        // e.g. "sStreet" and "bStreet". That makes thirty prefs before the two saved address ids.
        for (String key : ADDRESS_KEYS) {
            preference.removeValue(context, "s" + key);
            preference.removeValue(context, "b" + key);
        }
        preference.removeValue(context, "billing_Id");
        preference.removeValue(context, "shipping_Id");
    }

    /**
     * Forgets the pay-now / re-order state of an earlier order, so a new checkout places a new order
     * with the store's own is_pending_order_conformation setting.
     */
    public static void clearoldOrderCartData(Context context) {
        SharedPreference preference = SharedPreference.getInstance();
        preference.removeValue(context, "old_order_id");
        preference.saveBoolean(context, "is_pay_now", false);
        // Resets is_pending_order_conformation to the store default saved under
        // store_pending_order_conformation rather than to false. After a pay-now or re-order flow,
        // checkout therefore follows the store setting again.
        preference.saveBoolean(context, "is_pending_order_conformation", preference.getBoolean(context, "store_pending_order_conformation"));
    }

    /**
     * Shows a message in an alert with an OK button; the dialog is kept in mAlertDialog.
     */
    public static void showAlert(Context context, String message) {
        // No dialog is shown without a context or for an Activity that is finishing, since no
        // window can be attached to it. mAlertDialog then keeps whatever dialog it held before.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getTextString(context, alertText));
        builder.setMessage(message);
        // Not cancelable, so back presses and outside taps leave it open; only the OK button
        // closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(getTextString(context, okText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Each call replaces mAlertDialog, so only the latest dialog can be dismissed through it.
        // An earlier dialog that is still showing stays on screen.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Both loaders make the same call; "in" and "out" differ only in the animation resource the
     * caller passes.
     */
    public static Animation setAnimateIn(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }

    public static Animation setAnimateOut(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }

    /**
     * @return the bitmap cut to a circle (centre square of the source).
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output is a square of the shorter side. A 200x120 source gives size 120, left
        // (200-120)/2 = 40 and top 0, so the source rectangle from 40,0 to 160,120 is drawn into
        // the 120x120 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The canvas starts fully transparent, and the white circle marks where pixels may stay.
        // SRC_IN then keeps the source bitmap only inside that circle and leaves the corners
        // transparent. The white itself never shows, because SRC_IN takes the source colour.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        // Returns a new bitmap; the input is neither changed nor recycled.
        return output;
    }
}
