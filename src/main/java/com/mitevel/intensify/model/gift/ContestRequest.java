package com.mitevel.intensify.model.gift;

/**
 * Body of the contest calls: the user and, to apply for one contest, its id.
 */
public class ContestRequest {
    private String app_user_id;
    private String contest_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setContest_id(String contest_id) {
        this.contest_id = contest_id;
    }
}
