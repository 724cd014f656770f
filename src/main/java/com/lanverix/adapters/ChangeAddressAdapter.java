/*
 * Lists MyAddresses rows with a single-choice radio. Binding only renders. Tapping either a row or
 * its radio calls select, which records the position, fills the public fields using the same
 * formatting helpers as the display, and rebinds every row so that only the chosen radio stays
 * checked. ChangeAddress reads those fields later, so they hold the last choice, or their defaults
 * if nothing was picked.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.AddressDetails;
import com.lanverix.model.customerModel.MyAddressList;
import com.lanverix.model.customerModel.MyAddresses;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.ChangeAddress;

import java.util.List;

/**
 * The saved addresses with a radio choice. Choosing a row fills the public fields that
 * ChangeAddress reads when the customer proceeds: the name, the address text, the id and the
 * address as AddressDetails (stored in the shipping/billing address prefs).
 */
public class ChangeAddressAdapter extends RecyclerView.Adapter<ChangeAddressAdapter.AddressHolder> {

    private ChangeAddress mContext;
    private List<MyAddresses> mAddresses;
    private String mMode;
    private MyAddressList mAddressList;
    /**
     * -1 means no row is chosen yet, so no radio is checked on the first bind.
     */
    private int mSelectedPosition = -1;

    /**
     * Null until a row is chosen.
     */
    public String mNameValue;
    public String mAddressValue;
    public int addressId;
    public AddressDetails addressDetails;

    public ChangeAddressAdapter(ChangeAddress context, List<MyAddresses> addresses, String mode, MyAddressList addressList) {
        this.mContext = context;
        this.mAddresses = addresses;
        this.mMode = mode;
        this.mAddressList = addressList;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_address_list_item, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, final int position) {
        MyAddresses address = mAddresses.get(position);
        holder.mName.setText(nameOf(address));
        holder.mName.setTypeface(mContext.robotoMedium);
        holder.mAddress.setText(addressTextOf(address));
        holder.mAddress.setTypeface(mContext.robotoRegular);
        // The checked state comes only from mSelectedPosition, because recycled holders keep the
        // radio state of the row they showed before.
        holder.mRadio.setChecked(position == mSelectedPosition);

        // One listener serves both the row and the radio, so tapping either one selects it;
        // position is the final index captured at bind time.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(position);
            }
        };
        holder.itemView.setOnClickListener(choose);
        holder.mRadio.setOnClickListener(choose);
    }

    @Override
    public int getItemCount() {
        return mAddresses.size();
    }

    private void select(int position) {
        mSelectedPosition = position;
        MyAddresses address = mAddresses.get(position);
        mNameValue = nameOf(address);
        mAddressValue = addressTextOf(address);
        // A null id is stored as 0; unboxing a null Integer would throw.
        addressId = address.getId() == null ? 0 : address.getId();
        addressDetails = detailsOf(address);
        // A full rebind clears the previously checked radio and checks the new one.
        notifyDataSetChanged();
    }

    private String nameOf(MyAddresses address) {
        return address.getFirstname() + " " + address.getLastname();
    }

    /**
     * Joins the street lines, city, optional region name, country id and postcode with ", ", then
     * adds the phone on a new line. Example: street ["12 Palm St"], city Town, no region, country
     * US, postcode 1234 and phone 555 give "12 Palm St, Town, US 1234", with "555" on the next
     * line.
     */
    private String addressTextOf(MyAddresses address) {
        StringBuilder text = new StringBuilder();
        if (address.getStreet() != null) {
            for (String line : address.getStreet()) {
                text.append(line).append(", ");
            }
        }
        // StringBuilder appends a null city or postcode as the text "null".
        text.append(address.getCity()).append(", ");
        if (address.getRegion() != null && address.getRegion().getRegion() != null) {
            text.append(address.getRegion().getRegion()).append(", ");
        }
        text.append(address.getCountryId()).append(" ").append(address.getPostcode());
        if (address.getTelephone() != null) {
            text.append("\n").append(address.getTelephone());
        }
        return text.toString();
    }

    private AddressDetails detailsOf(MyAddresses address) {
        AddressDetails details = new AddressDetails();
        details.setmFname(address.getFirstname());
        details.setmLname(address.getLastname());
        // The email comes from the stored "username" pref, not from the address.
        details.setmEmail(SharedPreference.getInstance().getString(mContext, "username"));
        details.setmMobileNumber(address.getTelephone());
        // Only the first street line is kept; an address with no street gives an empty string.
        details.setmStreet(address.getStreet() != null && address.getStreet().size() > 0 ? address.getStreet().get(0) : "");
        details.setmCity(address.getCity());
        details.setmPinCode(address.getPostcode());
        details.setmCountryName(address.getCountryId());
        details.setmCountryId(address.getCountryId());
        // The region fields stay unset when the address has no region.
        if (address.getRegion() != null) {
            details.setmRegionName(address.getRegion().getRegion());
            details.setmRegionId("" + address.getRegion().getRegionId());
            details.setmRegionCode(address.getRegion().getRegionCode());
        }
        String areaId = address.getAttributeValue("area_id");
        // An empty area_id is stored as "0".
        details.setmAreaId(areaId.length() > 0 ? areaId : "0");
        details.setmLatitude(address.getAttributeValue("latitude"));
        details.setmLongitude(address.getAttributeValue("longitude"));
        details.setmAddressType(address.getAttributeValue("addresscategory"));
        return details;
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {
        RadioButton mRadio;
        PlaceholderTextView mName;
        PlaceholderTextView mAddress;

        AddressHolder(View itemView) {
            super(itemView);
            mRadio = itemView.findViewById(R.id.address_radio);
            mName = itemView.findViewById(R.id.address_name);
            mAddress = itemView.findViewById(R.id.address_text);
        }
    }
}
