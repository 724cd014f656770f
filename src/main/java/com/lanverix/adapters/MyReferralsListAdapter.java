/*
 * Binds MyReferralList entries to four text fields, with fonts from the hosting
 * MyReferralsActivity and colors from CustomBackground; rows have no click handling.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.rewardModel.MyReferralList;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.MyReferralsActivity;

import java.util.List;

/**
 * The people the customer referred: name, email, status and date.
 */
public class MyReferralsListAdapter extends RecyclerView.Adapter<MyReferralsListAdapter.ReferralHolder> {

    /**
     * Typed as MyReferralsActivity because binding reads its roboto typeface fields.
     */
    private MyReferralsActivity mContext;
    private List<MyReferralList> mReferrals;

    public MyReferralsListAdapter(MyReferralsActivity context, List<MyReferralList> referrals) {
        this.mContext = context;
        this.mReferrals = referrals;
    }

    @Override
    public ReferralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and without attaching, because RecyclerView adds the
        // row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_referral_item, parent, false);
        return new ReferralHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralHolder holder, int position) {
        MyReferralList referral = mReferrals.get(position);
        // setTextPropertyWithColor sets text, typeface and color in one call. Name and status use
        // the medium face, email the regular face, and date the italic face.
        CustomBackground.setTextPropertyWithColor(holder.mName, referral.getName(), mContext.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(holder.mEmail, referral.getEmail(), mContext.robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(holder.mStatus, referral.getStatus(), mContext.robotoMedium, CustomBackground.mThemeColor1);
        // The created-at value is shown as it arrives, with no date formatting.
        CustomBackground.setTextPropertyWithColor(holder.mDate, referral.getCreatedAt(), mContext.robotoItalic, CustomBackground.mNormalGray);
    }

    @Override
    public int getItemCount() {
        return mReferrals.size();
    }

    /**
     * Holds the four text views, looked up once per inflated row.
     */
    public static class ReferralHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mName;
        PlaceholderTextView mEmail;
        PlaceholderTextView mStatus;
        PlaceholderTextView mDate;

        ReferralHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.referral_name);
            mEmail = itemView.findViewById(R.id.referral_email);
            mStatus = itemView.findViewById(R.id.referral_status);
            mDate = itemView.findViewById(R.id.referral_date);
        }
    }
}
