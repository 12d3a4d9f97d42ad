/*
 * Holds one prescription segment that Gson fills from getProSports replies or that app code builds
 * with the setters. It is Serializable and holds only primitives and Strings. Most fields have
 * both a getter and a setter. arrangeLength, lastTime and excuseState can only be set, and rpeUnit
 * can only be read, so those values reach other code only through serialization. Because every int
 * field is a primitive, a key missing from the JSON reads as 0, not null.
 */
package com.tortenix.cr.model.response;

/**
 * 运动处方: one prescription segment (the doctor's from the server, or one of the phone's own); checked and excuseState are the app's own.
 */
public class SportData implements java.io.Serializable {
    /**
     * 已执行
     */
    public static final int STATE_RUNNED = 1;

    private int id;
    /**
     * This is kept separately from id, so one object carries both its own id and proID.
     */
    private int proID;
    private int sportType;
    private String sportItem;
    /**
     * The code keeps length and arrangeLength as two independent ints and never derives either
     * from the other.
     */
    private int length;
    private int arrangeLength;
    /**
     * Nothing here checks that lowHeartRate is at most highHeartRate. Code that reads the band
     * should not assume the order.
     */
    private int lowHeartRate;
    private int highHeartRate;
    /**
     * times and doTimes are independent counters. No code here keeps doTimes at or below times.
     */
    private int times;
    private int doTimes;
    /**
     * cycle and cycleType are free strings, with no validation here.
     */
    private String cycle;
    private String cycleType;
    /**
     * rpe is a String while rpeUnit is an int, so rpe values have to be parsed before they can be
     * compared.
     */
    private String rpe;
    private int rpeUnit;
    private int orderID;
    private String remark;
    private String lastTime;
    /**
     * When "checked" is absent from the JSON, Gson leaves it false, so every segment parsed from a
     * reply starts unchecked.
     */
    private boolean checked;
    private int excuseState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProID() {
        return proID;
    }

    public void setProID(int proID) {
        this.proID = proID;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getSportItem() {
        return sportItem;
    }

    public void setSportItem(String sportItem) {
        this.sportItem = sportItem;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * This has no getter. The value can only be read back from a serialized copy.
     */
    public void setArrangeLength(int arrangeLength) {
        this.arrangeLength = arrangeLength;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public int getHighHeartRate() {
        return highHeartRate;
    }

    public void setHighHeartRate(int highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDoTimes() {
        return doTimes;
    }

    public void setDoTimes(int doTimes) {
        this.doTimes = doTimes;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getRpe() {
        return rpe;
    }

    public void setRpe(String rpe) {
        this.rpe = rpe;
    }

    public int getRpeUnit() {
        return rpeUnit;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * This is set-only, like arrangeLength.
     */
    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExcuseState(int excuseState) {
        this.excuseState = excuseState;
    }
}
