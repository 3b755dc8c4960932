package com.mitevel.intensify.model.booking;

/**
 * Payer details sent with a booking that is paid on a hosted payment page.
 */
public class CustomPOSData {
    private String name;
    private String email;
    private String zip;
    private String return_url;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
