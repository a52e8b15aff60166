// Stand-in for com.datechoose.DatePicker.DatePickerUtil (not served by any registry):
// chooseDate(context, textView, "date") as UserInfoActivity calls it. Opens a DatePickerDialog at
// the date the TextView shows (today if it shows none) and writes the chosen date into it as
// "yyyy-MM-dd", the form the birthday is read back in. "date" is the only mode the app asks for.
package com.datechoose.DatePicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerUtil {

    public static void chooseDate(Context context, final TextView textView, String mode) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(textView.getText().toString()));
        } catch (ParseException e) {
            // No date shown yet: start at today.
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                textView.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
