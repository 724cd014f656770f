package com.lanverix.model.customerModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer (customers/me) read for its address book: the addresses.
 */
public class MyAddressList implements Serializable {
    @SerializedName("addresses")
    private List<MyAddresses> addresses;

    /**
     * @return the saved addresses; an empty list when the customer has none.
     */
    public List<MyAddresses> getAddresses() {
        // A missing list is replaced by an empty one that is kept, so later calls return the same
        // list.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }
}
