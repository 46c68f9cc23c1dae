/*
 * Routes taps on the history screen's controls into the shared fields of the history activity. The
 * start and end date texts open a date picker seeded from the matching calendar, and set loaded so
 * that HistoryDateSetListener knows which calendar to update. The search icon shows the waiting
 * dialog and starts the polling thread, and the back icon closes the activity.
 */
package com.box.satrizon.iotshome;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class HistoryClickListener implements View.OnClickListener {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Constructor */
	HistoryClickListener(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/** OnClickListener */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txtDateStart_user_overheaddoor_history:
				// loaded false marks the start calendar as the picker's target, and resumed true
				// lets the next onDateSet call act; both must be set before show(), since
				// onDateSet reads them when the user confirms.
				history.loaded = false;
				history.resumed = true;
				(new DatePickerDialog(history, history.dateSetListener, history.startCalendar.get(Calendar.YEAR), history.startCalendar.get(Calendar.MONTH), history.startCalendar.get(Calendar.DAY_OF_MONTH))).show();
				break;
			case R.id.txtDateEnd_user_overheaddoor_history:
				history.loaded = true;
				history.resumed = true;
				(new DatePickerDialog(history, history.dateSetListener, history.endCalendar.get(Calendar.YEAR), history.endCalendar.get(Calendar.MONTH), history.endCalendar.get(Calendar.DAY_OF_MONTH))).show();
				break;
			case R.id.imgSearch_user_overheaddoor_history:
				// Zeroing savedState makes HistoryPollRunnable send the query on its next pass; a
				// new thread is started only when none is alive, so repeated taps reuse the
				// running loop.
				history.dialog.showForDuration(5000);
				history.savedState = 0;
				if ((history.worker == null) || (!history.worker.isAlive())) {
					history.paused = false;
					history.worker = new Thread(history.refreshTask);
					history.worker.start();
				}
				break;
			case R.id.imgBack_user_overheaddoor_history:
				history.finish();
				break;
			default:
				break;
		}
	}
}
