/*
 * Shows the payment methods as single-choice radio rows and reports the choice only through static
 * fields on AddWalletActivity, not through a return value or a callback. The constructor clears
 * those statics. Each bind sets its radio from mSelectedPosition. A tap on either the row or its
 * radio records the position, copies the method's code and title into the statics, then rebinds
 * every row so that only the new choice stays checked.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.paymentMethod.PaymentMethod;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.AddWalletActivity;

import java.util.List;

/**
 * The payment methods for a wallet top-up, one radio row each. The chosen method goes into
 * AddWalletActivity's static paymentMethodCode / paymentIdentifier / paymentMethodName, which its
 * order step reads.
 */
public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.PaymentHolder> {

    private AddWalletActivity mContext;
    private List<PaymentMethod> mPayments;
    /**
     * -1 matches no adapter position, so every radio starts unchecked until the first tap.
     */
    private int mSelectedPosition = -1;

    public PaymentsAdapter(AddWalletActivity context, List<PaymentMethod> payments) {
        this.mContext = context;
        this.mPayments = payments;
        // A choice left over from an earlier visit must not be used for this list.
        AddWalletActivity.paymentMethodCode = "";
        AddWalletActivity.paymentIdentifier = "";
        AddWalletActivity.paymentMethodName = "";
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_method_item, parent, false);
        return new PaymentHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, final int position) {
        PaymentMethod payment = mPayments.get(position);
        CustomBackground.setTextPropertyWithColor(holder.mTitle, payment.getTitle(), mContext.robotoRegular, CustomBackground.mDarkGray);
        // The checked state is set on every bind because a recycled holder still shows the radio
        // state of the row it held before.
        holder.mRadio.setChecked(position == mSelectedPosition);
        // The row and its radio share this listener so that a tap on either does the same thing.
        // The captured position stays correct because notifyDataSetChanged rebinds every row with
        // fresh listeners.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedPosition = position;
                AddWalletActivity.paymentMethodCode = mPayments.get(position).getCode();
                // The identifier and the display name both take the method's title. For example, a
                // method titled "Card" sets both to "Card".
                AddWalletActivity.paymentIdentifier = mPayments.get(position).getTitle();
                AddWalletActivity.paymentMethodName = mPayments.get(position).getTitle();
                // A full rebind unchecks the earlier choice. For example, picking row 2 after row
                // 0 rebinds row 0 with 0 != 2.
                notifyDataSetChanged();
            }
        };
        holder.itemView.setOnClickListener(choose);
        holder.mRadio.setOnClickListener(choose);
    }

    @Override
    public int getItemCount() {
        return mPayments.size();
    }

    public static class PaymentHolder extends RecyclerView.ViewHolder {
        RadioButton mRadio;
        PlaceholderTextView mTitle;

        PaymentHolder(View itemView) {
            super(itemView);
            mRadio = itemView.findViewById(R.id.payment_radio);
            mTitle = itemView.findViewById(R.id.payment_title);
        }
    }
}
