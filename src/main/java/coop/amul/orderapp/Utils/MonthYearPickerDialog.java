/*
 * Builds an AlertDialog holding two NumberPickers side by side, both starting at the current month
 * and year. The month picker runs over 0–11 and shows the default locale's short month names. The
 * year picker runs from ten years back up to MAX_YEAR. On OK, the listener gets the picked year
 * and month with day 1.
 */
package coop.amul.orderapp.Utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Picks a month and a year, starting at the current month; OK hands them to the listener as a
 * date on the 1st (month 0-based, as DatePickerDialog does).
 */
public class MonthYearPickerDialog extends DialogFragment {

    private static final int MAX_YEAR = 2099;
    /**
     * Must be set through setListener before the user presses OK; the OK handler calls it without
     * a check.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // Label i is shown for value i, so value 0 shows the short name of January and value 11
        // that of December.
        monthPicker.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        monthPicker.setValue(cal.get(Calendar.MONTH));

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // If the current year is Y, the picker offers Y−10 through MAX_YEAR and starts at Y.
        yearPicker.setMinValue(cal.get(Calendar.YEAR) - 10);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(cal.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No DatePicker exists here, so the view argument is null; picking March
                        // passes month 2, as Calendar.MONTH counts from 0.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
