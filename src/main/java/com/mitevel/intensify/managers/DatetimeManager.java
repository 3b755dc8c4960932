/*
 * Static date helpers that parse strings in the AppData.INPUT_DATE pattern and then either
 * reformat them or compare them with today, plus a formatter that turns milliseconds into
 * HH:mm:ss. Each call creates its own SimpleDateFormat in the default locale and time zone.
 */
package com.mitevel.intensify.managers;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeManager {

    public static final String TAG = DatetimeManager.class.getSimpleName();


    /**
     * Formats an epoch-millisecond value as a time of day in the device time zone, not as a
     * duration; for example, 0 ms gives 00:00:00 only where the zone offset is zero.
     */
    public static String msToHrTime(long ms) {

        Date date = new Date(ms);
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");

        return f.format(date);
    }


    /**
     * Today is formatted and parsed back with the same pattern, so both dates keep only the fields
     * that pattern holds before equals compares them. Input that fails to parse returns false, and
     * so does null.
     */
    public static boolean isDateToday(String date) {
        try {
            if (date != null) {
                DateFormat dateFormat = new SimpleDateFormat(AppData.INPUT_DATE);
                Date edate = null;
                try {
                    edate = dateFormat.parse(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                String todayDate = dateFormat.format(cal.getTime());
                Date today_date = null;
                try {
                    today_date = dateFormat.parse(todayDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                if (edate != null) {
                    return edate.equals(today_date);
                }
                return false;

            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "isDateToday ", e);
            return false;
        }
    }

    /**
     * Reformats an INPUT_DATE string into the given pattern. Null or empty input returns an empty
     * string, but a string that fails to parse returns null, so callers see two different results.
     */
    public static String getStringJustDate(String dateStr, String format) {

        String dateStrInFormat = null;

        if (dateStr != null && !dateStr.isEmpty()) {

            SimpleDateFormat initialFormat = new SimpleDateFormat(AppData.INPUT_DATE);
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);

            Date d = null;
            try {
                d = initialFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d != null) {
                dateStrInFormat = dateFormat.format(d);
            }


        } else {
            dateStrInFormat = "";
        }

        return dateStrInFormat;

    }
}
