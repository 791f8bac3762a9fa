package com.evvolin.kiosoft2.models;

/**
 * One of the user's cycles, as kept in the stored cycle list.
 */
public class RoomStatus {
    /**
     * Gson fills these fields by name from the stored list, so the JSON keys must match them
     * exactly, isDryer and isInHour included.
     */
    private String labelId;
    private String roomName;
    /** Time left in ms. */
    private long remainingTime;
    private boolean isDryer;
    /** The cycle finished within the last hour. */
    private boolean isInHour;

    public String getLabelId() {
        return labelId;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public boolean isDryer() {
        return isDryer;
    }

    public boolean isInHour() {
        return isInHour;
    }
}
