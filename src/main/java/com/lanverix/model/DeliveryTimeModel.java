package com.lanverix.model;

/**
 * One time slot of a delivery day. currentStatus is the server's current_status: 1 when the slot
 * can still be booked, 0 when it is full or closed.
 */
public class DeliveryTimeModel {

    /**
     * Defaults to 0, which reads as not bookable, until the slot response sets it.
     */
    private int currentStatus;
    /**
     * This is the UI selection. It is kept apart from currentStatus, which says whether the slot
     * can be booked.
     */
    private boolean checked;
    /**
     * Set only. No getter reads it here.
     */
    private String slotId;
    private String startTime;
    private String endTime;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
