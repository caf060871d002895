/*
 * Plain holder for the registered user's row, filled only through setters. There is no constructor
 * taking values, so every field keeps its default (0 or null) until its setter is called.
 */
package com.altavik.zabankouchoulou.model;

/**
 * One row of the mobile_user table: the number the player registered and the code the server sent.
 */
public class MobileUser {

    private long id;
    private String mobileNumber;
    private String email;
    private String imei;
    /**
     * A long rather than a formatted date, so it is compared and stored as a number.
     */
    private long insertDate;
    /**
     * Stays 0 until setActivationCode runs, so 0 cannot be told apart from a code that was never
     * set.
     */
    private int activationCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public int getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(int activationCode) {
        this.activationCode = activationCode;
    }
}
