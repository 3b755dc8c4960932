package com.mitevel.intensify.model.hall;

/**
 * The per-ticket fee of one pay method (an AppData.PAYMETHOD value).
 */
public class PayMethodFee {
    private String pay_method;
    private String ticket_fee;

    public String getPay_method() {
        return pay_method;
    }

    public String getTicket_fee() {
        return ticket_fee;
    }
}
