/*
 * Lists the customer's saved addresses, each as a full-name label over a one-line address. A tap
 * makes that address the delivery location. Binding builds the label and the address text once,
 * and the click listener captures those same strings, so what is stored is exactly what the row
 * shows. Coordinates come from the address's custom attributes, not from the street text. All
 * prefs are written before SearchLocationActivity.loadSellers is called.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.customerModel.CustomAttributes;
import com.lanverix.model.customerModel.MyAddresses;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.SearchLocationActivity;

import java.util.List;

/**
 * The customer's saved addresses on the location search. A tap makes the address the delivery
 * location (prefs store_latitude/store_longitude from its latitude/longitude attributes,
 * store_address, store_label, store_save_address_id) and loads the sellers there.
 */
public class SavedAddressListAdapter extends RecyclerView.Adapter<SavedAddressListAdapter.AddressHolder> {
    private SearchLocationActivity mContext;
    private List<MyAddresses> mAddresses;

    public SavedAddressListAdapter(SearchLocationActivity context, List<MyAddresses> addresses) {
        mContext = context;
        mAddresses = addresses;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.saved_address_item, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        final MyAddresses address = mAddresses.get(position);
        // The label is first name and last name joined by a single space.
        final String label = address.getFirstname() + " " + address.getLastname();
        StringBuilder text = new StringBuilder();
        if (address.getStreet() != null) {
            // Every street line is followed by ", " so that the city carries on the line. For
            // example, ["12 High St", "Flat 3"] with city "Leeds" and postcode "LS1" gives "12
            // High St, Flat 3, Leeds LS1".
            for (String line : address.getStreet()) {
                text.append(line).append(", ");
            }
        }
        // With no street lines, the text is just the city, a space and the postcode.
        text.append(address.getCity()).append(" ").append(address.getPostcode());
        final String addressText = text.toString();
        CustomBackground.setTextPropertyWithColor(holder.mLabel, label, mContext.robotoMedium, CustomBackground.mBlackColor);
        // The name uses the medium face in black, and the address the regular face in normal gray.
        CustomBackground.setTextPropertyWithColor(holder.mAddress, addressText, mContext.robotoRegular, CustomBackground.mNormalGray);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is what gets stored when there are no attributes or none has the code
                // latitude or longitude.
                String latitude = "0", longitude = "0";
                if (address.getAttributes() != null) {
                    for (CustomAttributes attribute : address.getAttributes()) {
                        // The codes must match exactly. If a code repeats, the last matching
                        // attribute in the list wins.
                        if (attribute.getAttributeCode().equals("latitude")) {
                            latitude = attribute.getValue();
                        } else if (attribute.getAttributeCode().equals("longitude")) {
                            longitude = attribute.getValue();
                        }
                    }
                }
                SharedPreference.getInstance().saveString(mContext, "store_latitude", latitude);
                SharedPreference.getInstance().saveString(mContext, "store_longitude", longitude);
                SharedPreference.getInstance().saveString(mContext, "store_address", addressText);
                SharedPreference.getInstance().saveString(mContext, "store_label", label);
                // The id is turned into text and parsed back to an int, so it must be a whole
                // number in int range or parseInt throws NumberFormatException.
                SharedPreference.getInstance().saveInt(mContext, "store_save_address_id", Integer.parseInt(address.getId() + ""));
                // Called last, after all five values are saved.
                mContext.loadSellers();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAddresses.size();
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mLabel, mAddress;

        AddressHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.address_label);
            mAddress = itemView.findViewById(R.id.address_text);
        }
    }
}
