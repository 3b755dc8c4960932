/*
 * Builds a dialog of two NumberPickers, month then year, laid out side by side. Values set before
 * the dialog is created seed the pickers. OK reads both pickers at that moment and passes them to
 * the listener, while Cancel passes nothing.
 */
package com.mitevel.intensify.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picker for a card's expiry: a month (1 to 12) and a year from this year on. OK hands them to
 * the listener as onDateSet(null, year, month, 0); an unset month or year starts at today's.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * The year picker spans 21 values: this year and the 20 years after it.
     */
    private static final int MAX_YEARS_AHEAD = 20;
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Kept 1-based, as the picker shows it; 0, the default, means that no month was set.
     */
    private int month;
    private int year;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so the 1 is added: March gives 2 + 1 = 3.
        monthPicker.setValue(month > 0 ? month : calendar.get(Calendar.MONTH) + 1);

        NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(currentYear + MAX_YEARS_AHEAD);
        yearPicker.setValue(year > 0 ? year : currentYear);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // The month passed here runs from 1 to 12, not the 0-based month
                        // DatePickerDialog passes, and the view is null, so the listener must not
                        // read it.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
