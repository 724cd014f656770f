/*
 * Binds NotificationListModel entries for the NotificationList screen into three text fields, with
 * fonts from that screen and colors from CustomBackground; rows are display-only.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.NotificationListModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.NotificationList;

import java.util.List;

/**
 * The customer's notifications: title, message and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    /**
     * Typed as NotificationList because binding reads its roboto fields; it also serves as the
     * inflater's context.
     */
    private NotificationList mContext;
    private List<NotificationListModel> mNotifications;

    public NotificationAdapter(NotificationList context, List<NotificationListModel> notifications) {
        mContext = context;
        mNotifications = notifications;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_item, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationListModel notification = mNotifications.get(position);
        // Title in bold black, message in regular dark gray and date in regular normal gray, each
        // set by one setTextPropertyWithColor call.
        CustomBackground.setTextPropertyWithColor(holder.mTitle, notification.getTitle(), mContext.robotoBold, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mMessage, notification.getMessage(), mContext.robotoRegular, CustomBackground.mDarkGray);
        // The created-at string is shown exactly as received.
        CustomBackground.setTextPropertyWithColor(holder.mDate, notification.getCreatedAt(), mContext.robotoRegular, CustomBackground.mNormalGray);
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    /**
     * Looks up the three text views once per inflated row.
     */
    public static class NotificationHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mTitle, mMessage, mDate;

        NotificationHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.notification_title);
            mMessage = itemView.findViewById(R.id.notification_message);
            mDate = itemView.findViewById(R.id.notification_date);
        }
    }
}
