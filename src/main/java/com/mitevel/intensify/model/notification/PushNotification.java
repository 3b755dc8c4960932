package com.mitevel.intensify.model.notification;

import java.io.Serializable;

/**
 * A push notification as MainActivity receives it in the BODY extra. id is what the message
 * opens (a show or a contest), next_url the link of a url message.
 */
public class PushNotification implements Serializable {
    private int id;
    private int message_id;
    private String message;
    private MESSAGE_TYPE message_type;
    private String next_url;

    public int getId() {
        return id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public String getMessage() {
        return message;
    }

    public MESSAGE_TYPE getMessage_type() {
        return message_type;
    }

    public String getNext_url() {
        return next_url;
    }

    /**
     * MainActivity dispatches on the ordinal, so the order is fixed: repertoire and soon (0, 1)
     * open the show, contest (3) the contest, url (5) next_url, and profile (9) the account.
     * points and money only refresh the profile; general, special_offer and promotion only show
     * the message.
     */
    public enum MESSAGE_TYPE {
        repertoire, soon, general, contest, special_offer, url, points, money, promotion, profile
    }
}
