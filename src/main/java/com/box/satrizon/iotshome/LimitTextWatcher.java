/*
 * Keeps the use-limit field holding a number from 0 to 32767 and mirrors it into device.codeI
 * after every edit.
 */
package com.box.satrizon.iotshome;

import android.text.Editable;
import android.text.TextWatcher;

class LimitTextWatcher implements TextWatcher
{
	private int selectionStart;
	private int selectionEnd;
	final ActivityUserSmartplugPowerusedLimit activity;
	LimitTextWatcher( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

	public void onTextChanged( CharSequence s, int start, int before, int count ) {}

	public void afterTextChanged( Editable s )
	{
		this.selectionStart = activity.useLimitView.getSelectionStart();
		this.selectionEnd = activity.useLimitView.getSelectionEnd();

		int watts = 0;
		try { watts = Integer.parseInt(s.toString()); }
		catch( NumberFormatException burr ) {}
		watts = watts < 0 ? 0 : watts;
		// The upper bound keeps the value within the short cast below; e.g. 40000 becomes 32767,
		// and -5 or unparseable text becomes 0.
		watts = watts > 32767 ? 32767 : watts;

		// The watcher is removed while setText runs, so the rewrite does not call afterTextChanged
		// again.
		activity.useLimitView.removeTextChangedListener( this );

		// The cursor goes back to its old end, clamped to the new length; an emptied field gives
		// 1, which lands after the 0 that is written.
		if( activity.useLimitView.length() == 0 ) selectionEnd = 1;
		activity.useLimitView.setText( String.valueOf(watts) );

		if( selectionEnd > activity.useLimitView.length() ) selectionEnd = activity.useLimitView.length();
		activity.useLimitView.setSelection( selectionEnd );
		activity.useLimitView.addTextChangedListener( this );

		activity.device.codeI = (short)watts;
	}
}
