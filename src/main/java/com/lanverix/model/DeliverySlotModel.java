package com.lanverix.model;

import java.util.List;

/**
 * One delivery (or pickup) day with its time slots, as CheckoutController builds it from the slot
 * response. selectedPosition is the index of the chosen slot in slots, -1 while nothing is chosen.
 */
public class DeliverySlotModel {

    private String date;
    /**
     * A chosen value must be an index into slots. Until then -1 means no choice, so check for it
     * before indexing.
     */
    private int selectedPosition = -1;
    /**
     * Null until setSlots runs.
     */
    private List<DeliveryTimeModel> slots;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<DeliveryTimeModel> getSlots() {
        return slots;
    }

    public void setSlots(List<DeliveryTimeModel> slots) {
        this.slots = slots;
    }
}
