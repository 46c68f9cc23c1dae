/*
 * Applies a date chosen in the picker to the start or end calendar of the history activity, shows
 * it as year/month/day text, and restarts the history query. It relies on the loaded and resumed
 * flags that HistoryClickListener sets just before opening the picker.
 */
package com.box.satrizon.iotshome;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class HistoryDateSetListener implements DatePickerDialog.OnDateSetListener {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Constructor */
	HistoryDateSetListener(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/** OnDateSetListener */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// resumed is cleared on entry, so a further callback before the next picker is opened
		// changes nothing.
		if (history.resumed) {
			history.resumed = false;
			String text;
			if (history.loaded) {
				history.endCalendar.set(Calendar.YEAR, year);
				history.endCalendar.set(Calendar.MONTH, monthOfYear);
				history.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Calendar months count from 0, hence the +1: a picked month index of 2 is stored
				// as MONTH 2 and shown as 3.
				text = history.endCalendar.get(Calendar.YEAR) + "/" + (history.endCalendar.get(Calendar.MONTH) + 1) + "/" + history.endCalendar.get(Calendar.DAY_OF_MONTH);
				history.endDateView.setText(text);
			} else {
				history.startCalendar.set(Calendar.YEAR, year);
				history.startCalendar.set(Calendar.MONTH, monthOfYear);
				history.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				text = history.startCalendar.get(Calendar.YEAR) + "/" + (history.startCalendar.get(Calendar.MONTH) + 1) + "/" + history.startCalendar.get(Calendar.DAY_OF_MONTH);
				history.startDateView.setText(text);
			}
			history.dialog.showForDuration(5000);
			// Zeroing savedState makes the polling loop resend the query with the new range on its
			// next pass; a thread is started only if none is alive.
			history.savedState = 0;
			if ((history.worker == null) || (!history.worker.isAlive())) {
				history.paused = false;
				history.worker = new Thread(history.refreshTask);
				history.worker.start();
			}
		}
	}
}
