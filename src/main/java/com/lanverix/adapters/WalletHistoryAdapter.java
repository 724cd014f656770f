/*
 * Binds each wallet transaction to a row showing the action, the creation date and a signed
 * amount, all styled through CustomBackground with the WalletActivity's fonts. The sign and color
 * come from the stored amount. The text comes from its absolute value, formatted to
 * CustomBackground.mPriceFormat decimals, after the currency symbol from pref currency_symbol.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.walletModel.WalletHistoryItems;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.WalletActivity;

import java.util.List;

/**
 * Wallet transactions under the screen's columns: action, date and amount (credits green, debits
 * red).
 */
public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.HistoryHolder> {

    /**
     * Typed as WalletActivity rather than Context because binding reads its robotoRegular and
     * robotoMedium fonts.
     */
    private WalletActivity mContext;
    private List<WalletHistoryItems> mItems;

    public WalletHistoryAdapter(WalletActivity context, List<WalletHistoryItems> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_history_item, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        WalletHistoryItems item = mItems.get(position);
        // Read from preferences on every bind, so a changed symbol shows once rows are rebound.
        String symbol = SharedPreference.getInstance().getString(mContext, "currency_symbol");
        // The sign is dropped here and added back in front of the symbol below. Example: amount
        // -7.5 with mPriceFormat "2" builds the pattern "%.2f", giving "7.50". String.format uses
        // the default locale, and its output then goes through convertNumberArabicToEnglish.
        String amount = AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", Math.abs(item.getAmount())));
        CustomBackground.setTextPropertyWithColor(holder.mAction, item.getAction(), mContext.robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(holder.mDate, item.getCreatedAt(), mContext.robotoRegular, CustomBackground.mNormalGray);
        // Example: -7.5 with symbol "$" shows "- $ 7.50" in red. An amount of zero counts as a
        // credit and shows "+ " in green.
        CustomBackground.setTextPropertyWithColor(holder.mAmount, (item.getAmount() < 0 ? "- " : "+ ") + symbol + " " + amount,
                mContext.robotoMedium, item.getAmount() < 0 ? CustomBackground.mRedColor : CustomBackground.mGreen);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mAction;
        PlaceholderTextView mDate;
        PlaceholderTextView mAmount;

        HistoryHolder(View itemView) {
            super(itemView);
            mAction = itemView.findViewById(R.id.history_action);
            mDate = itemView.findViewById(R.id.history_date);
            mAmount = itemView.findViewById(R.id.history_amount);
        }
    }
}
