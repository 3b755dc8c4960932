package com.mitevel.intensify.utils;

import android.content.Context;
import android.util.Log;

/**
 * Singleton writing the app's log lines through android.util.Log. The level is an android.util.Log
 * priority (2 is VERBOSE); a throwable, when given, is appended with its stack trace.
 */
public class LogUtil {

    private static LogUtil instance;

    /**
     * The context is not needed by android.util.Log; callers pass the application context.
     */
    public static LogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    public void add(int level, String tag, String message, Throwable e) {
        Log.println(level, tag, e == null ? message : message + "\n" + Log.getStackTraceString(e));
    }

    /**
     * Logs a request's message together with what the server or SDK returned for it.
     */
    public void addRequestInfo(int level, String tag, String message, String info) {
        Log.println(level, tag, message + info);
    }
}
