/*
 * Binds each OrderlistMain entry into an order summary card showing the increment id, the placed
 * day, a localized status, the formatted total and a set of action buttons. Button visibility is
 * recomputed on every bind from SharedPreference flags together with per-order fields, so recycled
 * cards never keep another order's buttons. Pay now, reorder and cancel clicks call back into the
 * hosting MyOrderslist activity, which must be the adapter's Context since it is cast in
 * onCreateViewHolder and on each click. Tracking, curbside pickup, a row tap and make payment
 * instead start activities directly, the last two both going through goOrderDetails.
 */
package com.lanverix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.orderModel.OrderlistMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.CurbsidePickupActivity;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.MyOrderslist;
import com.lanverix.view.OrderTrackingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders adapter
 */
public class MyOrdersListAdapter extends RecyclerView.Adapter<MyOrdersListAdapter.MyOrdersListHolder> {
    /**
     * Set by the cast in onCreateViewHolder and used by setCustomFont for typefaces, so it is
     * always assigned before the first bind.
     */
    private MyOrderslist myOrderslist;
    private Context mContext;
    private List<OrderlistMain> orderlistMains = new ArrayList<>();

    public MyOrdersListAdapter(Context mContext, List<OrderlistMain> orderlistMains) {
        this.mContext = mContext;
        this.orderlistMains = orderlistMains;
    }

    @NonNull
    @Override
    public MyOrdersListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        myOrderslist = (MyOrderslist) mContext;
        // Inflating with a null parent means the card root's layout_* attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myorders_list_adapter, null);
        return new MyOrdersListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyOrdersListHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs before the per-order code so that the reorder background set later in this method
        // replaces the default grey applied inside setCustomFont.
        setCustomFont(holder);
        // getOrderStatus maps the raw status to display text; an empty result makes the card fall
        // back to the raw status.
        String orederStatus = AppConstants.getOrderStatus(mContext, orderlistMains.get(position).getOrderStatus());
        // Only the part before the first space is shown, e.g. "day time" displays "day".
        String[] orderDate = orderlistMains.get(position).getOrderPlaced().split(" ");

        holder.mOrderId.setText(orderlistMains.get(position).getIncId() + "");
        // The array is empty only when the string is made up entirely of spaces, because split
        // drops trailing empty strings; the raw value is shown in that case.
        holder.mOrderPlaced.setText(orderDate.length > 0 ? orderDate[0] : orderlistMains.get(position).getOrderPlaced());
        holder.mOrderStatus.setText(orederStatus.equalsIgnoreCase("") ? orderlistMains.get(position).getOrderStatus() : orederStatus);
        // Formatted like the detail rows: the amount is parsed with Double.valueOf and printed
        // with CustomBackground.mPriceFormat decimals after the currency code and a space.
        holder.mOrderAmount.setText(orderlistMains.get(position).getOrderCurrencyCode() + " " + AppConstants.convertNumberArabicToEnglish
                (String.format("%." + CustomBackground.mPriceFormat + "f", Double.valueOf(orderlistMains.get(position).getOrderAmount()))));

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrderDetails(orderlistMains.get(position).getOrderId() + "", orderlistMains.get(position).getOrderStatus());
            }
        });

        // The order state, not the display status, picks the icon: "complete" or "delivered" in
        // any letter case gives the completed image, and every other state gives the warning
        // image.
        if (orderlistMains.get(position).getOrderState().equalsIgnoreCase("complete") || orderlistMains.get(position).getOrderState().equalsIgnoreCase("delivered")) {
            holder.mStatusImg.setImageResource(R.drawable.completed);
        } else {
            holder.mStatusImg.setImageResource(R.drawable.ic_warning1);
        }

        // Tracking shows only when delivery tracking is switched on and the state is "on_my_way";
        // both else branches hide it so a recycled card does not keep it.
        if (SharedPreference.getInstance().getBoolean(mContext, "is_delivery_tracking")) {
            if (orderlistMains.get(position).getOrderState().equalsIgnoreCase("on_my_way")) {
                holder.mOrderTracking.setVisibility(View.VISIBLE);
            } else {
                holder.mOrderTracking.setVisibility(View.GONE);
            }
        } else {
            holder.mOrderTracking.setVisibility(View.GONE);
        }


        // Cancel needs the global cancel flag and getCanCancel() equal to 1; any other value hides
        // it.
        if (SharedPreference.getInstance().getBoolean(mContext, "is_order_cancel")) {
            if (orderlistMains.get(position).getCanCancel() == 1) {
                holder.mCancelorder.setVisibility(View.VISIBLE);
            } else {
                holder.mCancelorder.setVisibility(View.GONE);
            }
        } else {
            holder.mCancelorder.setVisibility(View.GONE);
        }

        // These two buttons depend only on the order's own fields, with no global flag.
        if (orderlistMains.get(position).getCanMakePayment() == 1) {
            holder.mMakePayment.setVisibility(View.VISIBLE);
        } else {
            holder.mMakePayment.setVisibility(View.GONE);
        }

        if (orderlistMains.get(position).isPaynow()) {
            holder.mPayNow.setVisibility(View.VISIBLE);
        } else {
            holder.mPayNow.setVisibility(View.GONE);
        }


        // The reorder button is greyed and disabled only for the order whose id matches the stored
        // is_reorder_id while is_reorder is 1; every other card is re-enabled with the normal grey
        // so recycling cannot carry the disabled state over.
        if (SharedPreference.getInstance().getInt(mContext, "is_reorder") == 1 && SharedPreference.getInstance().getInt(mContext, "is_reorder_id") == orderlistMains.get(position).getOrderId()) {
            holder.mReOrder.setEnabled(false);
            CustomBackground.setViewOrderButtonBackground(holder.mReOrder, CustomBackground.mGrayColor, CustomBackground.mGrayColor);
        } else {
            holder.mReOrder.setEnabled(true);
            CustomBackground.setViewOrderButtonBackground(holder.mReOrder, CustomBackground.mNormalGray, CustomBackground.mNormalGray);
        }


        holder.mPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyOrderslist) mContext).payNow(orderlistMains.get(position).getOrderId() + "");
            }
        });

        holder.mOrderTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderTrackingActivity.class);
                // Order id and increment id are passed as their own extras, while the total is
                // copied from the amount text already on the card, so the receiver gets the
                // formatted string with its currency code.
                intent.putExtra("order_id", orderlistMains.get(position).getOrderId());
                intent.putExtra("order_inc_id", orderlistMains.get(position).getIncId());
                intent.putExtra("total", holder.mOrderAmount.getText().toString().trim());
                mContext.startActivity(intent);
            }
        });

        // The pickup listener is wired on every card; this method never changes the button's
        // visibility.
        holder.mPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CurbsidePickupActivity.class);
                mContext.startActivity(intent);
            }
        });


        holder.mReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cart_count of "empty" or "0" reorders at once; any other value goes through
                // the cart dialog first with the same order id.
                if (SharedPreference.getInstance().getString(mContext, "cart_count").equals("empty") || SharedPreference.getInstance().getString(mContext, "cart_count").equals("0")) {
                    ((MyOrderslist) mContext).makeReorder(orderlistMains.get(position).getOrderId() + "");
                } else {
                    ((MyOrderslist) mContext).showCartDialog(orderlistMains.get(position).getOrderId() + "");
                }

            }
        });


        // Cancelling is delegated to the hosting activity with the order id as a string.
        holder.mCancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyOrderslist) mContext).orderCancel(orderlistMains.get(position).getOrderId() + "");

            }
        });

        holder.mMakePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the localized hint, then opens the same details screen a row tap opens.
                Toast.makeText(mContext, AppConstants.getTextString(mContext, AppConstants.viewOrderAndMakePayment), Toast.LENGTH_LONG).show();
                goOrderDetails(orderlistMains.get(position).getOrderId() + "", orderlistMains.get(position).getOrderStatus());
            }
        });
    }

    /**
     * Both the row tap and make payment end here, passing the order id as a string together with
     * the raw order status.
     */
    private void goOrderDetails(String orderId, String orderStatus) {
        Intent intent = new Intent(mContext, MyOrderdetails.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderStatus", orderStatus);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // One card per list entry; the list reference is the caller's, so changes to it appear
        // only after a notify call.
        return orderlistMains.size();
    }

    private void setCustomFont(MyOrdersListHolder holder) {
        holder.mOrderIdLabel.setText(AppConstants.getTextString(mContext, AppConstants.orderIdLabelText));
        holder.mOrderPlacedLabel.setText(AppConstants.getTextString(mContext, AppConstants.orderDateText));
        holder.mOrderStatusLabel.setText(AppConstants.getTextString(mContext, AppConstants.statusText));

        // Resets every button background on each bind; the reorder colour set here is the default
        // that onBindViewHolder overrides afterwards.
        CustomBackground.setViewOrderButtonBackground(holder.mPayNow, CustomBackground.mRedColor, CustomBackground.mRedColor);
        CustomBackground.setViewOrderButtonBackground(holder.mMakePayment, CustomBackground.mRedColor, CustomBackground.mRedColor);
        CustomBackground.setViewOrderButtonBackground(holder.mOrderTracking, CustomBackground.mNormalGray, CustomBackground.mNormalGray);
        CustomBackground.setViewOrderButtonBackground(holder.mCancelorder, CustomBackground.mRedColor, CustomBackground.mRedColor);
        CustomBackground.setViewOrderButtonBackground(holder.mReOrder, CustomBackground.mNormalGray, CustomBackground.mNormalGray);

        // All button captions come from the localized text table through
        // AppConstants.getTextString.
        holder.mReOrder.setText(AppConstants.getTextString(mContext, AppConstants.reOrder));
        holder.mPayNow.setText(AppConstants.getTextString(mContext, AppConstants.payNow));
        holder.mMakePayment.setText(AppConstants.getTextString(mContext, AppConstants.makePayment));
        holder.mOrderTracking.setText(AppConstants.getTextString(mContext, AppConstants.orderTracking));
        holder.mCancelorder.setText(AppConstants.getTextString(mContext, AppConstants.cancelorderText));

        // Values use the regular typeface and labels the medium one, both read from the cast
        // activity.
        holder.mOrderId.setTypeface(myOrderslist.robotoRegular);
        holder.mOrderPlaced.setTypeface(myOrderslist.robotoRegular);
        holder.mOrderStatus.setTypeface(myOrderslist.robotoRegular);
        holder.mOrderIdLabel.setTypeface(myOrderslist.robotoMedium);
        holder.mOrderPlacedLabel.setTypeface(myOrderslist.robotoMedium);
        holder.mOrderStatusLabel.setTypeface(myOrderslist.robotoMedium);

        holder.mReOrder.setTypeface(myOrderslist.robotoRegular);
        holder.mMakePayment.setTypeface(myOrderslist.robotoRegular);
        holder.mOrderTracking.setTypeface(myOrderslist.robotoRegular);
        holder.mCancelorder.setTypeface(myOrderslist.robotoRegular);
    }

    /**
     * Caches every view of the card once per inflated layout; pay now, make payment, tracking,
     * cancel and reorder are all PlaceholderTextView buttons.
     */
    public class MyOrdersListHolder extends RecyclerViewHolders {
        public PlaceholderTextView mOrderIdLabel, mOrderId, mOrderPlacedLabel, mOrderPlaced, mOrderStatusLabel,
                mOrderStatus, mOrderAmount, mReOrder, mPayNow, mMakePayment, mOrderTracking, mCancelorder, mPickUp;
        public RelativeLayout mLayout;
        public ImageView mStatusImg;

        public MyOrdersListHolder(View itemView) {
            super(itemView);
            mOrderIdLabel = itemView.findViewById(R.id.order_no_label);
            mOrderId = itemView.findViewById(R.id.order_no);
            mOrderPlacedLabel = itemView.findViewById(R.id.order_date_label);
            mOrderPlaced = itemView.findViewById(R.id.order_date);
            mOrderStatusLabel = itemView.findViewById(R.id.order_success_label);
            mOrderStatus = itemView.findViewById(R.id.order_success);
            mOrderAmount = itemView.findViewById(R.id.order_amount);

            // The reorder action is bound to the view_order id in the card layout.
            mReOrder = itemView.findViewById(R.id.view_order);
            mPayNow = itemView.findViewById(R.id.pay_now);
            mLayout = itemView.findViewById(R.id.list_main_layout);
            mStatusImg = itemView.findViewById(R.id.statusimg);
            mMakePayment = itemView.findViewById(R.id.make_payment);
            mOrderTracking = itemView.findViewById(R.id.order_tracking);
            mCancelorder = itemView.findViewById(R.id.cancel_order);
            mPickUp = itemView.findViewById(R.id.curbside_pickup);
        }
    }

}
