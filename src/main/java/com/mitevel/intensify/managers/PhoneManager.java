/*
 * Returns date and time pattern strings taken from string resources. For both date formats, an
 * empty resource falls back to the system date pattern for the locale, which is cast to
 * SimpleDateFormat to read its pattern; the time format has no fallback.
 */
package com.mitevel.intensify.managers;

import android.content.Context;
import android.text.format.DateFormat;

import com.mitevel.intensify.R;

import java.text.SimpleDateFormat;

public class PhoneManager {


    public static final String TAG = PhoneManager.class.getSimpleName();

    public static String getPhoneDateFormat(Context context) {

        String format = context.getString(R.string.date_format);
        SimpleDateFormat sdf;

        // Building a SimpleDateFormat from the resource checks the pattern, and an invalid one
        // throws IllegalArgumentException.
        if (format != null && !format.isEmpty()) {
            sdf = new SimpleDateFormat(format);
        } else {
            sdf = (SimpleDateFormat) DateFormat.getDateFormat(context.getApplicationContext());
        }

        return sdf.toPattern();
    }

    public static String getPhoneDateShortFormat(Context context) {
        String format = context.getString(R.string.date_format_short);
        SimpleDateFormat sdf;

        if (format != null && !format.isEmpty()) {
            sdf = new SimpleDateFormat(format);
        } else {
            sdf = (SimpleDateFormat) DateFormat.getDateFormat(context.getApplicationContext());
        }

        return sdf.toPattern();

    }

    public static String getPhoneTimeFormat(Context context) {
        return context.getString(R.string.time_format);

    }


}
