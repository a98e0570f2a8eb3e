/*
 * A bean of fifteen fields, each with one getter and one setter and no other logic. Every field is
 * a String except isAbroad, an int that reads 0 until it is set. Unset string fields read as null.
 * Coordinates are kept as text, so a caller must parse latitude and longitude before using them as
 * numbers. Because every field is a String or an int, the whole object can be serialized with the
 * class's Serializable marker.
 */
package com.solsavan.entity;

import java.io.Serializable;

/**
 * A device on the equipment map: where it is, its state and its details.
 */
public class MxmEquipDataResult implements Serializable {
    private String serialNumber;
    private String status;
    private String offscale;
    /**
     * Latitude and longitude are strings, not numbers; parse them before doing any map work, and
     * expect null when they were never set.
     */
    private String latitude;
    private String longitude;
    /**
     * The only primitive field: 0 when never set, and the class gives no meaning to any value.
     */
    private int isAbroad;
    private String latError;
    private String proName;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String lastUpdatedDate;
    private String address;
    private String custName;
    private String orgName;
    private String borrowByText;
    private String robotStatus;
    private String robotError;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOffscale() {
        return offscale;
    }

    public void setOffscale(String offscale) {
        this.offscale = offscale;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(int isAbroad) {
        this.isAbroad = isAbroad;
    }

    public String getLatError() {
        return latError;
    }

    public void setLatError(String latError) {
        this.latError = latError;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getBorrowByText() {
        return borrowByText;
    }

    public void setBorrowByText(String borrowByText) {
        this.borrowByText = borrowByText;
    }

    public String getRobotStatus() {
        return robotStatus;
    }

    public void setRobotStatus(String robotStatus) {
        this.robotStatus = robotStatus;
    }

    public String getRobotError() {
        return robotError;
    }

    public void setRobotError(String robotError) {
        this.robotError = robotError;
    }
}
