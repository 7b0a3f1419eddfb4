/*
 * Stores the date picked in the dialog in the activity's year, month and day fields, then has the
 * activity redraw the birth text. DatePicker gives a zero-based month, with January as 0, and it
 * is stored unchanged.
 */
package com.ralbenix.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class MembersAuthDateSetListener implements DatePickerDialog.OnDateSetListener 
{
	final MembersAuthActivity activity;
	
	MembersAuthDateSetListener(MembersAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) 
	{
		activity.year = year;
		activity.month = month;
		activity.day = day;
		activity.updateBirthText();
	}

}
