/*
 * Dialog listing relay delay options, placed just below the settings screen's relay button. The
 * constructor works out the button's position within the root layout, inflates the list layout and
 * wires six rows. The first row only closes the dialog; the other five report options 1 to 5 to
 * the OptionSelectListener and then close. The listener is set after construction through
 * setListener and is read directly by the SelectOption listeners; when none is set, rows just
 * dismiss.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class RelayPickerDialog extends Dialog {
	final ActivityUserDoorbellSetting activity;
	
	private Context context;
	private LinearLayout optionLayout00;
	private LinearLayout optionLayout02;
	private LinearLayout optionLayout03;
	private LinearLayout optionLayout04;
	private LinearLayout optionLayout05;
	private LinearLayout optionLayout06;
	
	/**
	 * Read by the row click handlers. It may be null, in which case a row click only dismisses the
	 * dialog.
	 */
	OptionSelectListener listener;

	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	public RelayPickerDialog(ActivityUserDoorbellSetting activity, Context context ) {
		super(context, R.style.dialogRestore);
		this.activity = activity;
		this.context = context;
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// With gravity TOP | LEFT, params.x and params.y act as offsets from the window's top-left
		// corner rather than from its center.
		win.setGravity(Gravity.TOP | Gravity.LEFT);

		int px = 0;
		int py = 0;
		
		// Place the dialog just below the relay button, relative to the root layout
		px = activity.relayButton.getLeft();
		py = activity.relayButton.getBottom();
		View parent = (View)(activity.relayButton.getParent()); 
		// Adds the left and top offsets of each ancestor. The loop stops on reaching the root, so
		// the root's own offset is not added. Example: a button with left 10 and bottom 60, inside
		// a parent at (20, 100) directly under the root, gives x 30 and y 160. These are layout
		// values, so the button must already be laid out.
		while(parent != null) {
			px += parent.getLeft();
			py += parent.getTop();
			parent = (View)(parent.getParent()); 
			
			if(parent.getId() == R.id.llayoutRoot_user_doorbell_setting) break;
		}

		
		params.x = px; 
		params.y = py;

		LayoutInflater inflater = LayoutInflater.from(context);
		View layoutRoot = inflater.inflate(R.layout.dialog_restore_list, null, false);
		setContentView(layoutRoot);

		optionLayout00 = (LinearLayout) findViewById(R.id.llayout00_dialog_restore_list);
		optionLayout02 = (LinearLayout) findViewById(R.id.llayout02_dialog_restore_list);
		optionLayout03 = (LinearLayout) findViewById(R.id.llayout03_dialog_restore_list);
		optionLayout04 = (LinearLayout) findViewById(R.id.llayout04_dialog_restore_list);
		optionLayout05 = (LinearLayout) findViewById(R.id.llayout05_dialog_restore_list);
		optionLayout06 = (LinearLayout) findViewById(R.id.llayout06_dialog_restore_list);

		optionLayout00.setClickable(true);
		optionLayout02.setClickable(true);
		optionLayout03.setClickable(true);
		optionLayout04.setClickable(true);
		optionLayout05.setClickable(true);
		optionLayout06.setClickable(true);

		optionLayout00.setOnClickListener(new CloseDialogListener(this));
		optionLayout02.setOnClickListener(new SelectOption1Listener(this));
		optionLayout03.setOnClickListener(new SelectOption2Listener(this));
		optionLayout04.setOnClickListener(new SelectOption3Listener(this));
		optionLayout05.setOnClickListener(new SelectOption4Listener(this));
		optionLayout06.setOnClickListener(new SelectOption5Listener(this));
	}
	
	public void setListener(OptionSelectListener listener) { 
		this.listener = listener;

	}


	
}
