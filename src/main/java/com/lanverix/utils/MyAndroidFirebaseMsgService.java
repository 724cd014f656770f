/*
 * Receives Firebase Cloud Messaging events: each new registration token is saved under
 * "fcm_token", and each message passed to onMessageReceived becomes one system notification.
 * onMessageReceived copies the payload's keys into fields, downloads an optional image through
 * getBitmapfromUrl on the calling thread, and hands everything to createNotification. That method
 * picks the activity to open from whether a customer token is stored and from the order id and
 * deep link. It then builds and posts the notification under a fixed id, so a later message
 * replaces the earlier one on screen.
 */
package com.lanverix.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanverix.R;
import com.lanverix.view.AccountActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.NotificationList;
import com.lanverix.view.SplashView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "MyAndroidFCMService";
    /**
     * Per-message values: onMessageReceived overwrites every one of these before calling
     * createNotification, so nothing carries over from the previous message.
     */
    Bitmap mBitmap;
    private Notification mNotification;
    private String mNotificationType, mId, mTitle, mMessage, mOrderId, mImageUrl, mMessagebody;
    private String mDeepLinkUrl;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Log.e("Fcm token", "value " + s);
        // Written with commit, so the token is on disk before this returns; reading the key before
        // any token arrives gives "empty".
        SharedPreference.getInstance().saveString(getApplicationContext(), "fcm_token", s);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "Notification Message Body: " + remoteMessage.getData().toString());
        mMessagebody = remoteMessage.getData().toString();
        mNotificationType = remoteMessage.getData().get("notification_type");
        mId = remoteMessage.getData().get("id");

        mTitle = remoteMessage.getData().get("title");
        mMessage = remoteMessage.getData().get("message");
        // Absent optional keys become empty strings rather than null, and createNotification
        // treats an empty string the same as a blank one when routing.
        if (remoteMessage.getData().containsKey("order_id")) {
            mOrderId = remoteMessage.getData().get("order_id");
        } else {
            mOrderId = "";
        }
        if (remoteMessage.getData().containsKey("deep_link_url")) {
            mDeepLinkUrl = remoteMessage.getData().get("deep_link_url");
        } else {
            mDeepLinkUrl = "";
        }
        if (remoteMessage.getData().containsKey("web_push_icon")) {
            mImageUrl = remoteMessage.getData().get("web_push_icon");

            // If the download or decode fails, the bitmap is null and the notification falls back
            // to the text-only layout.
            mBitmap = getBitmapfromUrl(mImageUrl);
        } else {
            mImageUrl = "";
            mBitmap = null;
        }


        createNotification(mMessage, mNotificationType, mTitle, mId, mOrderId, mDeepLinkUrl, mBitmap);

    }


    private void createNotification(String msgData, String notificationType, String msgheader, String id, String order_id, String deepLinkUrl, Bitmap bitmap) {

        Intent i = null;

        // SharedPreference.getString returns "empty" for an unset key, so this branch runs only
        // when a customer token is stored. The order id is checked first: a message with order id
        // "1001" and a deep link opens MyOrderdetails, not SplashView.
        if (!SharedPreference.getInstance().getString(getApplicationContext(), "customer_token").equals("empty")) {
            if (order_id != null && order_id.trim().length() > 0) {
                i = new Intent(this, MyOrderdetails.class);
                i.putExtra("orderId", order_id);
            } else if (deepLinkUrl != null && deepLinkUrl.trim().length() > 0) {
                i = new Intent(this, SplashView.class);
                i.putExtra("url", deepLinkUrl);
            } else {
                i = new Intent(this, NotificationList.class);
            }
        } else {
            if (deepLinkUrl != null && deepLinkUrl.trim().length() > 0) {
                i = new Intent(this, SplashView.class);
                i.putExtra("url", deepLinkUrl);
            } else {
                // With no stored customer token, the order id is ignored; a message without a deep
                // link opens AccountActivity.
                i = new Intent(this, AccountActivity.class);
            }
        }

        // If the target activity is already in the task, the activities above it are finished
        // before it is shown.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // The extras of this message replace those of an earlier notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppConstants.mChannelId);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }
        // Tests the field mBitmap, which onMessageReceived set to the same value passed in as
        // bitmap.
        if (mBitmap != null) {
            // The second setStyle replaces the BigTextStyle, so the expanded view shows the
            // picture while the collapsed view shows msgData as content text.
            mNotification = builder
                    .setTicker(msgheader)
                    .setWhen(0)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msgData))
                    .setContentText(msgData)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher))
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                    .setSound(uri).setContentIntent(pendingIntent)
                    .build();
        } else {
            mNotification = builder
                    .setTicker(msgheader)
                    .setWhen(0)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msgData))
                    .setContentText(msgData)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher))
                    .setSound(uri).setContentIntent(pendingIntent)
                    .build();
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and later; creating a channel whose id already exists
        // keeps its current settings, so repeating this for every message has no further effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppConstants.mChannelId, AppConstants.mChannelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Every message uses id 0, so a new notification replaces one that is still showing
        // instead of adding a second.
        mNotificationManager.notify(0, mNotification);

    }

    /**
     * Returns null on any exception, such as a malformed or null URL or a failed connection, and
     * also when the response bytes cannot be decoded as an image. Try-with-resources closes the
     * stream before finally disconnects the connection.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
