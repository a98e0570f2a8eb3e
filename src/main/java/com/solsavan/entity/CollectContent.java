/*
 * Mutable holder for a favourite's content with no logic beyond accessors. Every field is a
 * String, sizes, times and coordinates included, and no setter checks or converts its value.
 * Fields left unset stay null, so readers must expect only the group that matches the content kind
 * to be filled.
 */
package com.solsavan.entity;

/**
 * What a favourite holds: a text, a file (url, sha, name, size, time) or a place.
 */
public class CollectContent {
    private String text;
    private String url;
    private String sha;
    private String fileName;
    private String fileSize;
    /**
     * The time is text like every other field here; nothing in this class parses or formats it.
     */
    private String time;
    /**
     * Latitude and longitude stay text, so any code that computes with them must parse them and
     * treat null as absent.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }
}
