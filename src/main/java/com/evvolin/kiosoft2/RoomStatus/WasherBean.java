/*
 * Models one machine's state for Gson, where each SerializedName ties a field to a JSON key such
 * as LabelID or LMCStatus while the Java names differ. Every field is a String or a boxed type, so
 * a key missing from the JSON leaves its field null instead of false or 0. The accessors expose
 * lableid as the washer name.
 */
package com.evvolin.kiosoft2.RoomStatus;

import com.google.gson.annotations.SerializedName;

public class WasherBean {
    @SerializedName("LabelID")
    String lableid;
    @SerializedName("LMCStatus")
    String washerStatus;
    @SerializedName("LeftTime")
    String lefttime;
    @SerializedName("StatusText")
    String status_text;
    @SerializedName("IfSub")
    Boolean isSub;
    @SerializedName("rspTime")
    Long responseTime;

    public Long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Gson can use this no-argument constructor, so any key absent from the JSON keeps the
     * explicit null set here.
     */
    public WasherBean() {
        lableid = null;
        washerStatus = null;
        lefttime = null;
        status_text = null;
        isSub = null;
        responseTime = null;
    }

    /**
     * The first argument fills lableid, which getWasherName returns, and the second fills
     * washerStatus.
     */
    public WasherBean(String id, String status, String lefttime, String status_text,Boolean isSub, Long responseTime) {
        this.washerStatus = status;
        this.lableid = id;
        this.lefttime = lefttime;
        this.status_text = status_text;
        this.isSub = isSub;
        this.responseTime = responseTime;
    }

    public String getLeftTime() {
        return lefttime;
    }

    public String getStatusText() {
        return status_text;
    }

    /**
     * Returns lableid, the value bound to the LabelID key.
     */
    public String getWasherName() {
        return lableid;
    }

    public String getWasherStatus() {
        return washerStatus;
    }

    public Boolean getSub() {
        return isSub;
    }

    public void setSub(Boolean sub) {
        isSub = sub;
    }

    public void setWasherName(String washerName) {
        this.lableid = washerName;
    }

    public void setWasherStatus(String washerStatus) {
        this.washerStatus = washerStatus;
    }

    public void setLefttime(String lefttime) {
        this.lefttime = lefttime;
    }

    public void setStatusText(String statusText) {
        this.status_text = statusText;
    }
}
