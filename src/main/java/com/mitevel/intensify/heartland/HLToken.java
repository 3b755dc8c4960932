package com.mitevel.intensify.heartland;

/**
 * A single-use Heartland token for a card. PaymentFragment sends it, as JSON, in the pos_data of
 * the booking confirmation.
 */
public class HLToken {
    private String token_value;
}
