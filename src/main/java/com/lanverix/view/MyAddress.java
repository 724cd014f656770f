/*
 * Lists the customer's saved addresses and opens AddaddressActivity to add another. onCreate only
 * binds and styles the views. Each onResume calls loadAddresses, which either starts the address
 * request behind a progress spinner or, when offline, swaps the main layout for the network error
 * layout. That layout's retry button calls loadAddresses again. The result comes back through
 * success, which records in mHasAddresses whether any address exists and installs a new
 * AddressAdapter, or through failure, which shows the message. onClick later reads mHasAddresses
 * to choose the isDefault extra.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.customerModel.MyAddressList;
import com.lanverix.model.customerModel.MyAddresses;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.InternetCheck;

import java.util.List;

/**
 * The customer's address book: the saved addresses (default ones marked) and a link to add one.
 * The list reloads whenever the screen comes back, e.g. after adding an address.
 */
public class MyAddress extends BaseActivity implements View.OnClickListener {

    private CustomerController customerController;
    private RecyclerView mAddressListView;
    private PlaceholderTextView mAddAddress, mNoData;
    private RelativeLayout mMainLayout;
    /**
     * Set by success from the last loaded list. It stays false until the first load finishes, so a
     * tap on the add link before then asks for a default address.
     */
    private boolean mHasAddresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initToolBar();
        sendGoogleAnalytics("Customer Address Book Screen");
        initNetworkError();
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.savedAddressText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        mMainLayout = findViewById(R.id.main_layout);
        mAddressListView = findViewById(R.id.address_list);
        mAddAddress = findViewById(R.id.add_address);
        mNoData = findViewById(R.id.no_data);
        mAddressListView.setLayoutManager(new LinearLayoutManager(this));
        CustomBackground.setTextPropertyWithColor(mAddAddress, "+ " + AppConstants.getTextString(this, AppConstants.addNewAddressText), robotoBold, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mNoData, AppConstants.getTextString(this, AppConstants.noAddressText), robotoMedium, CustomBackground.mRedColor);
        // Only the add link uses this activity as its listener, and onClick tells it apart by view
        // id.
        mAddAddress.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns,
        // for example after AddaddressActivity closes. onCreate always runs before the first
        // onResume, so every view is bound by then.
        loadAddresses();
    }

    /**
     * Online, this shows the main layout, hides the error layout and requests the addresses with
     * the spinner up; success or failure hides the spinner again. Offline, it hides the list and
     * shows the error layout instead.
     */
    private void loadAddresses() {
        if (InternetCheck.isInternetOn(this)) {
            mMainLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            customerController = new CustomerController(this);
            iOSProgressShow();
            customerController.getCustomerAddress();
        } else {
            mMainLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // The listener is set again on each offline pass. setOnClickListener replaces the
            // previous listener, so repeated offline checks leave a single retry handler.
            networkTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAddresses();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            Intent intent = new Intent(this, AddaddressActivity.class);
            // The first address becomes the default one.
            intent.putExtra("isDefault", !mHasAddresses);
            startActivity(intent);
        }
    }

    public void success(MyAddressList addressList) {
        iOSProgressHide();
        List<MyAddresses> addresses = addressList.getAddresses();
        // An empty list gives false, shows the no-data text and leaves an adapter with zero rows.
        // Three addresses give true and hide the text.
        mHasAddresses = addresses.size() > 0;
        mNoData.setVisibility(mHasAddresses ? View.GONE : View.VISIBLE);
        // A new adapter is made on each load instead of updating the old one, so the rows always
        // match the latest response.
        mAddressListView.setAdapter(new AddressAdapter(addresses));
    }

    public void failure(String message) {
        iOSProgressHide();
        snackBar(message);
    }

    /**
     * Address rows: name, address text and a marker for the default shipping/billing address.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
        private final List<MyAddresses> mAddresses;

        AddressAdapter(List<MyAddresses> addresses) {
            this.mAddresses = addresses;
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.change_address_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            MyAddresses address = mAddresses.get(position);
            // The row layout has a radio button that this screen never uses, so it is hidden on
            // every bind, including when rows are reused.
            holder.itemView.findViewById(R.id.address_radio).setVisibility(View.GONE);
            String name = address.getFirstname() + " " + address.getLastname();
            // Either default flag adds a check mark after the full name, for example "First Last
            // ✓".
            if (address.isDefaultShipping() || address.isDefaultBilling()) {
                name = name + "  \u2713";
            }
            CustomBackground.setTextPropertyWithColor(holder.mName, name, robotoMedium, CustomBackground.mBlackColor);
            // Joins the street lines, city, region, country id and postcode with ", ". For
            // example, street ["1 Main St"], city "Town", no region, country "EG" and postcode
            // "123" give "1 Main St, Town, EG 123". A telephone number adds a second line.
            StringBuilder text = new StringBuilder();
            if (address.getStreet() != null) {
                for (String line : address.getStreet()) {
                    text.append(line).append(", ");
                }
            }
            text.append(address.getCity()).append(", ");
            // The region and its separator are both left out when the region object or its name is
            // null.
            if (address.getRegion() != null && address.getRegion().getRegion() != null) {
                text.append(address.getRegion().getRegion()).append(", ");
            }
            text.append(address.getCountryId()).append(" ").append(address.getPostcode());
            if (address.getTelephone() != null) {
                text.append("\n").append(address.getTelephone());
            }
            CustomBackground.setTextPropertyWithColor(holder.mAddress, text.toString(), robotoRegular, CustomBackground.mDarkGray);
        }

        @Override
        public int getItemCount() {
            return mAddresses.size();
        }

        class AddressHolder extends RecyclerView.ViewHolder {
            PlaceholderTextView mName;
            PlaceholderTextView mAddress;

            AddressHolder(View itemView) {
                super(itemView);
                mName = itemView.findViewById(R.id.address_name);
                mAddress = itemView.findViewById(R.id.address_text);
            }
        }
    }
}
