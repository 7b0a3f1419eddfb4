/*
 * Copies the date picked in a date picker dialog into the activity's birth year, month and day
 * fields, then has the activity redraw its birth date text.
 */
package com.ralbenix.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AccountAuthDateListener implements DatePickerDialog.OnDateSetListener {
    final AccountAuthActivity activity;

    AccountAuthDateListener(AccountAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        activity.birthYear = year;
        // DatePicker months are zero-based, so January is stored as 0.
        activity.birthMonth = monthOfYear;
        activity.birthDay = dayOfMonth;
        activity.updateBirthText();
    }
}
