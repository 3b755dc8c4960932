package com.mitevel.intensify.constants;

/**
 * Values the app posts to the server.
 */
public class PostParams {

    /**
     * How the user signed in, stored under AppData.SP_KEY.LOGIN_TYPE and sent as login_type.
     * value() equals the constant's name ignoring case.
     */
    public enum LOGIN_TYPE {
        INTENSIFY_LOGIN("intensify_login");

        private final String mValue;

        LOGIN_TYPE(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }
}
