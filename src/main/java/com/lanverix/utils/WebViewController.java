/*
 * WebViewClient that reports the outcome of a payment page to the OrderconfirmActivity that owns
 * the WebView. After every page load it hides the progress indicator. It then checks the loaded
 * URL for success and failure markers chosen by the payment type given at construction, and calls
 * the activity's matching handler. For most gateways the success value passed on is the URL with a
 * fixed prefix removed. An unrecognised payment type only hides the progress indicator.
 */
package com.lanverix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanverix.view.BaseActivity;
import com.lanverix.view.OrderconfirmActivity;

public class WebViewController extends WebViewClient {
    private Context context;
    private String paymentType;

    /**
     * The context must be an OrderconfirmActivity: every matching branch casts it, and any other
     * context throws ClassCastException once a marked URL loads.
     */
    public WebViewController(Context context, String paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, including intermediate redirects, before the URL is
        // examined.
        BaseActivity.iOSProgressHide();
        Log.e("Payment Status URL==", paymentType + "  " + url);
        // paymentType must not be null, since equals is called on it. In each branch the success
        // marker is tested before the failure marker, so a URL containing both counts as success.
        if (paymentType.equals("paytm")) {
            if (url.contains("paytmMobileSuccess")) {
                // Only the text before the first "&" is kept, then the prefix is stripped.
                // Example: the prefix followed by "ABC&STATUS=1" yields "ABC". If the URL starts
                // differently, the whole first segment is passed on.
                String[] values = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(values[0].replace("https://shop.example/paytm/Standard/Mobileresponse?paytmMobileSuccess=", ""));
            } else if (url.contains("paytmMobileFailure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("paypal_express")) {
            // On success an empty string is passed rather than a value from the URL; on failure
            // paypalfailure receives AppConstants.paypalPaymentFailure.
            if (url.contains("mobileSuccess")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus("");
            } else if (url.contains("paytabMobileFailure")) {
                Log.e("paypal", "failure");
                ((OrderconfirmActivity) context).paypalfailure(AppConstants.paypalPaymentFailure);
            }
        } else if (paymentType.equals("paytabs")) {
            Log.e("pay", "tab");
            if (url.contains("paytabMobileSuccess")) {
                String[] values = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(values[0].replace("https://shop.example/paytabs/checkout/mobileresponse?paytabMobileSuccess=", ""));

            } else if (url.contains("paytabMobileFailure")) {
                Log.e("pay", "tab--failure");
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("razorpay")) {
            // The whole URL is passed with only the prefix removed, and that prefix ends with
            // "mobileSuccess=true&", so every later query parameter reaches razorPaySuccess.
            if (url.contains("mobileSuccess")) {
                String[] values = url.split("&");
                ((OrderconfirmActivity) context).razorPaySuccess(url.replace("https://shop.example/mobirazorpay/index/mobileresponse/?mobileSuccess=true&", ""));

            } else if (url.contains("mobileFailure")) {
                ((OrderconfirmActivity) context).razorPayFailure();
            }
        } else if (paymentType.equals("telr_telrpayments")) {
            // Nothing is split off here, so any "&" parameters after the success value stay in the
            // string passed on.
            if (url.contains("mobileSuccess")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/mobitelr/index/mobileresponse?mobileSuccess=", ""));
            } else if (url.contains("mobileFailure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("firstdatahosted")) {
            // The "Success" and "Failure" markers are case-sensitive substrings, so they match
            // anywhere in the URL, path included.
            if (url.contains("Success")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/firstdataHosted/index/host?Success=", ""));
            } else if (url.contains("Failure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("fpx")) {
            // The stripped prefix ends at "Success" with no "=", so for a matching URL the value
            // passed on starts with whatever follows it, for example "=" and the value.
            if (url.contains("Success")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/fpx/index/fpxreturn?Success", ""));
            } else if (url.contains("Failure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("fpx-mandate")) {
            if (url.contains("Success")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/fpx/mandate/fpxmandatereturn?Success", ""));
            } else if (url.contains("Failure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("expresspay_checkout")) {
            // As with fpx, the prefix stops at "Success", so the text after it, such as "=" and
            // any further parameters, is passed on.
            if (url.contains("Success")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/expresspay/index/mobileresponse?Success", ""));
            } else if (url.contains("Failure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        } else if (paymentType.equals("paygate")) {
            // The stripped prefix ends at "?", so the success value passed on is the entire query
            // string.
            if (url.contains("Success")) {
                String[] value = url.split("&");
                ((OrderconfirmActivity) context).webSuccessStatus(url.replace("https://shop.example/paygate/mobile/success?", ""));
            } else if (url.contains("Failure")) {
                ((OrderconfirmActivity) context).webFailureStatus();
            }
        }
    }

}
