/*
 * Lists reward point history entries, each row showing an id, a signed amount with a points label,
 * created and expiry dates reformatted for display, and a comment. onCreateViewHolder casts the
 * context to the history activity, which supplies the fonts and text context used while binding,
 * so the adapter's context must be that activity and creation must come before binding. Each bind
 * first resets label texts, fonts and colors through setCustomFont, then fills in the values and
 * colors the amount.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.rewardModel.MyHistoryMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.MyHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyHistoryListAdapter extends RecyclerView.Adapter<MyHistoryListAdapter.MyHistoryListHolder> {

    private Context mContext;
    private MyHistoryActivity myHistoryActivity;
    /**
     * The constructor replaces this empty list with the caller's list itself.
     */
    private List<MyHistoryMain> pointlist = new ArrayList<>();

    public MyHistoryListAdapter(Context mContext, List<MyHistoryMain> myHistoryList) {
        this.mContext = mContext;
        this.pointlist = myHistoryList;
    }

    @Override
    public MyHistoryListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        myHistoryActivity = (MyHistoryActivity) mContext;
        // Inflated with a null parent, so the root view's layout attributes are not applied
        // against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_history_list_adapter, null);
        return new MyHistoryListHolder(layoutView);
    }


    @Override
    public void onBindViewHolder(MyHistoryListHolder myHistoryListHolder, int position) {

        // Must run before the values below, because it writes empty text into the value fields and
        // would erase them if called afterwards.
        setCustomFont(myHistoryListHolder);
        // The id is shown with a "#" prefix.
        myHistoryListHolder.mPointsId.setText("#" + pointlist.get(position).getpointsId());
        myHistoryListHolder.mPointsAmount.setText(pointlist.get(position).getpointsAmount() + " " + AppConstants.getTextString(myHistoryActivity, AppConstants.pointsLabelText));

        myHistoryListHolder.mPointsCreated.setText(changeDateFormat(pointlist.get(position).getpointsCreated()));
        myHistoryListHolder.mPointsExpires.setText(changeDateFormat(pointlist.get(position).getpointsExpires()));
        myHistoryListHolder.mPointsComment.setText(pointlist.get(position).getpointsComment());
        // Only a positive amount is green; zero and negative amounts are red, overriding the theme
        // color set in setCustomFont.
        if (pointlist.get(position).getpointsAmount() > 0) {
            myHistoryListHolder.mPointsAmount.setTextColor(Color.parseColor(CustomBackground.mGreen));
        } else {
            myHistoryListHolder.mPointsAmount.setTextColor(Color.parseColor(CustomBackground.mRedColor));
        }
    }


    @Override
    public int getItemCount() {
        return this.pointlist.size();
    }

    public class MyHistoryListHolder extends RecyclerViewHolders {
        public PlaceholderTextView mPointsId;
        public PlaceholderTextView mPointsAmount;
        public PlaceholderTextView mPointsCreatedLabel;
        public PlaceholderTextView mPointsCreated;
        public PlaceholderTextView mPointsExpiresLabel;
        public PlaceholderTextView mPointsExpires;
        public PlaceholderTextView mPointsComment;
        public PlaceholderTextView mPointsCommentLabel;

        public MyHistoryListHolder(View itemView) {
            super(itemView);
            mPointsId = itemView.findViewById(R.id.points_id);
            mPointsAmount = itemView.findViewById(R.id.points_amount);
            mPointsCreatedLabel = itemView.findViewById(R.id.points_created_label);
            mPointsCreated = itemView.findViewById(R.id.points_created);
            mPointsExpiresLabel = itemView.findViewById(R.id.points_expire_label);
            mPointsExpires = itemView.findViewById(R.id.points_expire);
            mPointsComment = itemView.findViewById(R.id.points_comment);
        }
    }

    /**
     * Writes the localized "Created" and "Expires" labels with a " : " suffix, and blanks the
     * value fields while giving each its font and color.
     */
    private void setCustomFont(MyHistoryListHolder holder) {

        /*Setting custom font-family*/
        CustomBackground.setTextPropertyWithColor(holder.mPointsCreatedLabel, AppConstants.getTextString(mContext, AppConstants.createdLabelText) + " : ", myHistoryActivity.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsExpiresLabel, AppConstants.getTextString(mContext, AppConstants.expiresLabelText) + " : ", myHistoryActivity.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsId, "", myHistoryActivity.robotoBold, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsAmount, "", myHistoryActivity.robotoBold, CustomBackground.mThemeColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsCreated, "", myHistoryActivity.robotoItalic, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsExpires, "", myHistoryActivity.robotoItalic, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(holder.mPointsComment, "", myHistoryActivity.robotoItalic, CustomBackground.mNormalGray);

    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as month name, day, year and a
     * 12-hour time with an AM/PM marker, using the default locale. Null or unparseable input
     * throws inside the try, the exception is printed and an empty string is returned, so the row
     * shows blank rather than failing.
     */
    public String changeDateFormat(String stringDate) {
        String returnDate = "";
        SimpleDateFormat parsingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat passingFormat = new SimpleDateFormat("MMM,dd yyyy hh:mm a");
        Date date = null;
        try {
            date = parsingFormat.parse(stringDate);
            returnDate = passingFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnDate;
    }
}
