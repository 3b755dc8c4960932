package com.mitevel.intensify.model.eWay;

/**
 * Card data for eWay: number and CVN as encrypted by the eWay client, expiry as typed.
 */
public class EncryptedData {
    private String card;
    private String cvn;
    private String expiry_month;
    private String expiry_year;

    public void setCard(String card) {
        this.card = card;
    }

    public void setCVN(String cvn) {
        this.cvn = cvn;
    }

    public void setExpiry_month(String expiry_month) {
        this.expiry_month = expiry_month;
    }

    public void setExpiry_year(String expiry_year) {
        this.expiry_year = expiry_year;
    }
}
