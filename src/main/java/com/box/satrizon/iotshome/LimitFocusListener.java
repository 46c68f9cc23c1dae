/*
 * When the use-limit field loses focus, its text is rewritten as a plain integer. Text that does
 * not parse becomes 0, so "" or "12a" shows 0 and "007" shows 7. Other views are ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.EditText;

class LimitFocusListener implements View.OnFocusChangeListener
{
	final ActivityUserSmartplugPowerusedLimit activity;
	LimitFocusListener( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void onFocusChange( View v, boolean hasFocus )
	{
		if( !hasFocus )
		{
			switch( v.getId() )
			{
			case R.id.etUseLimit_smartplug_powerused_limit:

				// normalise the text to a plain number when leaving the field
				int watts = 0;
				try { watts = Integer.parseInt( ((EditText)v).getEditableText().toString() ); }
				catch( NumberFormatException burr ) {}
				((EditText)v).getEditableText().clear();
				((EditText)v).getEditableText().append( String.valueOf(watts) );
				break;
			}
		}
	}
}
