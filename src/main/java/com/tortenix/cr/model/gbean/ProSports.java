/*
 * Holds one exercise item for the ProSports table, read and written through ProSportsDao and
 * ProSportsDbHelper. Every field is a nullable wrapper or reference, so a value that was never set
 * stays null instead of turning into 0. The class is Serializable, so an instance can be put into
 * an Intent or Bundle extra.
 */
package com.tortenix.cr.model.gbean;

import java.io.Serializable;

public class ProSports implements Serializable {

    /**
     * The primary key that ProSportsDbHelper.deleteSportData passes to deleteByKey; it is null in
     * a new object until a key is assigned.
     */
    private Long id;

    private Integer length;
    /**
     * Nothing in the class checks that lowHeartRate stays at or below highHeartRate; any pair of
     * values is stored as given.
     */
    private Integer highHeartRate;
    private Integer lowHeartRate;
    private Integer times;
    private Integer cycle;
    private Integer cycleType;
    private Integer sportType;

    private String remark;
    private String sportItem;
    private Integer doTimes;
    /**
     * Held as text while its unit, rpeUnit, is a number; the two are set separately and never
     * checked against each other.
     */
    private String rpe;
    private Integer orderID;
    private Integer rpeUnit;

    private Integer sType;
    /**
     * ProSportsDbHelper.querySportDatas sorts rows by this time, oldest first; rows with a null
     * time sort by the database's ordering of nulls.
     */
    private java.util.Date updateTime;

    /**
     * Leaves every field null, including the key.
     */
    public ProSports() {
    }

    /**
     * Sets only the key; the other fields stay null.
     */
    public ProSports(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument as given, with no checks, so nulls are kept. Swapping arguments of the
     * same type, such as highHeartRate and lowHeartRate, compiles and silently stores wrong
     * values.
     */
    public ProSports(Long id, Integer length, Integer highHeartRate,
            Integer lowHeartRate, Integer times, Integer cycle, Integer cycleType,
            Integer sportType, String remark, String sportItem, Integer doTimes,
            String rpe, Integer orderID, Integer rpeUnit, Integer sType,
            java.util.Date updateTime) {
        this.id = id;
        this.length = length;
        this.highHeartRate = highHeartRate;
        this.lowHeartRate = lowHeartRate;
        this.times = times;
        this.cycle = cycle;
        this.cycleType = cycleType;
        this.sportType = sportType;
        this.remark = remark;
        this.sportItem = sportItem;
        this.doTimes = doTimes;
        this.rpe = rpe;
        this.orderID = orderID;
        this.rpeUnit = rpeUnit;
        this.sType = sType;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLength() {
        return this.length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getHighHeartRate() {
        return this.highHeartRate;
    }

    public void setHighHeartRate(Integer highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public Integer getLowHeartRate() {
        return this.lowHeartRate;
    }

    public void setLowHeartRate(Integer lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public Integer getTimes() {
        return this.times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Integer getCycle() {
        return this.cycle;
    }

    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public Integer getCycleType() {
        return this.cycleType;
    }

    public void setCycleType(Integer cycleType) {
        this.cycleType = cycleType;
    }

    public Integer getSportType() {
        return this.sportType;
    }

    public void setSportType(Integer sportType) {
        this.sportType = sportType;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSportItem() {
        return this.sportItem;
    }

    public void setSportItem(String sportItem) {
        this.sportItem = sportItem;
    }

    public Integer getDoTimes() {
        return this.doTimes;
    }

    public void setDoTimes(Integer doTimes) {
        this.doTimes = doTimes;
    }

    public String getRpe() {
        return this.rpe;
    }

    public void setRpe(String rpe) {
        this.rpe = rpe;
    }

    public Integer getOrderID() {
        return this.orderID;
    }

    public void setOrderID(Integer orderID) {
        this.orderID = orderID;
    }

    public Integer getRpeUnit() {
        return this.rpeUnit;
    }

    public void setRpeUnit(Integer rpeUnit) {
        this.rpeUnit = rpeUnit;
    }

    /**
     * The getter and setter are named getSType and setSType for the field sType.
     */
    public Integer getSType() {
        return this.sType;
    }

    public void setSType(Integer sType) {
        this.sType = sType;
    }

    public java.util.Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }
}
