package com.mitevel.intensify.model.login;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the sign-in, register and profile calls, with the user's data.
 */
public class LoginResponse extends BaseResponse {
    private User user_data;

    public User getUser_data() {
        return user_data;
    }
}
