/*
 * Builds a title-less dialog from the connect-mode warning layout and sizes its header block from
 * the screen width of the setup activity. It makes a second block a tap target that closes the
 * dialog through DismissDialogListener.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

public class ChangeConnectModeWarningDialog extends Dialog {
	final ActivityUserMidwaySetup setup;

	private Context context;
	private LinearLayout headerLayout;
	private LinearLayout closeArea;
	
	@SuppressLint({ "RtlHardcoded", "InflateParams" }) 
	public ChangeConnectModeWarningDialog(
			ActivityUserMidwaySetup setup,
			Context context) {
		super(context, R.style.dialogRestore);
		this.setup = setup;
		
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		setContentView(layoutInflater.inflate(
				R.layout.dialog_changeconnectmode_warning, 
				null, 
				false));

		headerLayout = (LinearLayout) findViewById(R.id.llayout00_dialog_changeconnectmode_warning);
		closeArea = (LinearLayout) findViewById(R.id.llayout02_dialog_changeconnectmode_warning);

		DisplayMetrics metrics = new DisplayMetrics();
		// Screen metrics are read through the setup activity's window manager, not the dialog's
		// own window.
		setup.getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
		// Scale the 430x447 layout to 3/4 of the screen width
		float imgScale = metrics.widthPixels/2.0f*1.5f/430.0f;
		// On a 1080-pixel-wide screen, imgScale is 1080/2*1.5/430, about 1.884, so the width is
		// about 810 and the height about 842. The int cast truncates any fraction.
		headerLayout.getLayoutParams().width = (int)(430.0f*imgScale);
		headerLayout.getLayoutParams().height = (int)(imgScale*447.0f);

		closeArea.setClickable(true);
		// A tap anywhere in this area closes the dialog; no other button is wired here.
		closeArea.setOnClickListener(new DismissDialogListener(this));
	}
}
