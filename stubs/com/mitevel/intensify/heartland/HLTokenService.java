package com.mitevel.intensify.heartland;

/**
 * Turns a card into a Heartland token with the venue's public key. Heartland is a billing service
 * that is not rebuilt here: this stand-in never calls its host and issues no token, so a card
 * payment through it stays unpaid.
 */
public class HLTokenService {
    private final String publicKey;

    public HLTokenService(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns the card's token, or null when none is issued, which is always the case here.
     */
    public HLToken getToken(HLCard card) {
        return null;
    }
}
