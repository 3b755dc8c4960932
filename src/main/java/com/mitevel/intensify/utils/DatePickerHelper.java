package com.mitevel.intensify.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mitevel.intensify.managers.PhoneManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker starting at the given date; the picked date is written into the given field in the
 * phone's date format, the format the field is read back with.
 */
public class DatePickerHelper extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final Context context;
    private final Date date;
    private final EditText editText;

    public DatePickerHelper(Context context, Date date, EditText editText) {
        this.context = context;
        this.date = date;
        this.editText = editText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        editText.setText(new SimpleDateFormat(PhoneManager.getPhoneDateFormat(context)).format(calendar.getTime()));
    }
}
