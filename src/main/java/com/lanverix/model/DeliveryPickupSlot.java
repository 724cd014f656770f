/*
 * Gson target holding two flags that say whether pickup and delivery use time slots. Because they
 * are primitive booleans, keys missing from the JSON leave them false.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryPickupSlot {

    @SerializedName("pickup_with_slots")
    @Expose
    private boolean pickupwithslot;
    @SerializedName("delivery_with_slots")
    @Expose
    private boolean deliverywithslot;

    public boolean isPickupwithslot() {
        return pickupwithslot;
    }

    public void setPickupwithslot(boolean pickupwithslot) {
        this.pickupwithslot = pickupwithslot;
    }

    public boolean isDeliverywithslot() {
        return deliverywithslot;
    }

    public void setDeliverywithslot(boolean deliverywithslot) {
        this.deliverywithslot = deliverywithslot;
    }

}
