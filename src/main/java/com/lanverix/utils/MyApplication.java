package com.lanverix.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: supplies the app Context, the shared Gson and the Volley request helpers
 * every controller talks to the store through.
 * <p>
 * Helper contract: a boolean first argument is true = GET, false = POST; an int first argument is
 * Volley's Request.Method (0 GET, 1 POST, 2 PUT, 3 DELETE). The reply body is handed over as raw
 * text to {@link VolleyCallback#Success(String, int)} with the HTTP status, for error statuses too;
 * {@link VolleyCallback#Failure(String)} gets a readable text when no HTTP answer came at all.
 * Every store request carries the customer's bearer token when one is saved (pref customer_token).
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static final int TIMEOUT_MS = 30000;

    /**
     * Set in onCreate; until then send reports Failure instead of queuing.
     */
    private static Context sContext;
    private static Gson sGson;
    private static RequestQueue sRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // The queue is made on first use in getRequestQueue, from the application Context, so it
        // holds no screen.
        sRequestQueue = null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Synchronized so two threads cannot each create a Gson on first use.
     */
    public static synchronized Gson getGsonInstance() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }

    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(sContext);
        }
        return sRequestQueue;
    }

    /** Sends a JSONObject body (may be null); true = GET, false = POST. */
    public static void NetworkCall(boolean get, String url, JSONObject body, VolleyCallback callback) {
        send(get ? Request.Method.GET : Request.Method.POST, url, body == null ? null : body.toString(), true, callback);
    }

    /** A request without body; true = GET, false = POST. */
    public static void NetworkCallHeader(boolean get, String url, VolleyCallback callback) {
        send(get ? Request.Method.GET : Request.Method.POST, url, null, true, callback);
    }

    /** Sends a raw String body with the given Volley method. */
    public static void StringNetworkCall(int method, String url, String body, VolleyCallback callback) {
        send(method, url, body, true, callback);
    }

    /** Sends a raw String body with the given Volley method. */
    public static void StringNetworkCallHeader(int method, String url, String body, VolleyCallback callback) {
        send(method, url, body, true, callback);
    }

    /** For endpoints that answer a bare true / false; the text is passed on as it came. */
    public static void booleanNetworkCall(int method, String url, String body, VolleyCallback callback) {
        send(method, url, body, true, callback);
    }

    /** For endpoints that answer a JSON array; true = GET, false = POST. */
    public static void JsonArrayNetworkCall(boolean get, String url, JSONObject body, VolleyCallback callback) {
        send(get ? Request.Method.GET : Request.Method.POST, url, body == null ? null : body.toString(), true, callback);
    }

    /** A call to an outside host (full URL): no store credentials are sent. */
    public static void networkAdminCall(int method, String url, VolleyCallback callback) {
        send(method, url, null, false, callback);
    }

    private static void send(int method, final String url, final String body, final boolean withToken,
                             final VolleyCallback callback) {
        if (sContext == null) {
            callback.Failure("No application context");
            return;
        }
        // Without a token the value "empty" is passed, which getHeaders treats like no token, so
        // no Authorization header goes out.
        final String token = withToken ? SharedPreference.getInstance().getString(sContext, "customer_token") : "empty";
        Log.d(TAG, methodName(method) + " " + url);
        RawRequest request = new RawRequest(method, url, body, token, callback);
        // No response caching: every call reaches the server.
        request.setShouldCache(false);
        // 30 s timeout and 0 retries, so a timed-out POST is not sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            default:
                // Only feeds the debug log line.
                return "METHOD " + method;
        }
    }

    private static String bodyText(NetworkResponse response) {
        if (response == null || response.data == null) {
            return "";
        }
        try {
            // Charset from the Content-Type header, UTF-8 when it names none.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /**
     * A request whose answer is the raw body text plus the HTTP status.
     */
    private static class RawRequest extends Request<String> {
        private final String mBody;
        private final String mToken;
        private final VolleyCallback mCallback;
        private int mStatus;

        RawRequest(int method, String url, String body, String token, final VolleyCallback callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is present when the server answered with an error status
                    // (e.g. 401, 404); it is null for timeouts and connection failures.
                    if (error.networkResponse != null) {
                        // An HTTP answer with an error status: the caller reads the status and {"message"}.
                        callback.Success(bodyText(error.networkResponse), error.networkResponse.statusCode);
                    } else {
                        Log.e(TAG, "transport error " + error);
                        String text = AppConstants.getTextString(sContext, AppConstants.errorNetwork);
                        // Falls back to Volley's message when the localized network error text is
                        // empty.
                        callback.Failure(text.length() > 0 ? text : String.valueOf(error.getMessage()));
                    }
                }
            });
            mBody = body;
            mToken = token;
            mCallback = callback;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            // A token of "empty" or only blanks sends no Authorization header.
            if (mToken != null && !mToken.equals("empty") && mToken.trim().length() > 0) {
                headers.put("Authorization", "Bearer " + mToken);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Declared as JSON for every method, also when getBody returns null.
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mBody == null) {
                // Null means the request goes without a body.
                return null;
            }
            try {
                return mBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return mBody.getBytes();
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Kept for deliverResponse, which Volley calls after parseNetworkResponse for the same
            // request.
            mStatus = response.statusCode;
            // The cache entry is computed but not stored, since send turns caching off.
            return Response.success(bodyText(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            mCallback.Success(response, mStatus);
        }
    }
}
