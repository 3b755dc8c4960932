package com.mitevel.intensify.heartland;

/**
 * The card typed into the payment form, as handed to {@link HLTokenService} to be turned into a
 * Heartland token. The card itself is never sent to the venue backend.
 */
public class HLCard {
    private String number;
    private String cvv;
    private int expMonth;
    private int expYear;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }
}
