/*
 * Lets the user pick the days a schedule runs on, holding them in the weekdays bit mask and
 * showing each bit as a checkbox image. The mask arrives in the WEEKDAY extra and goes back under
 * the same key with RESULT_OK whenever back is pressed. Every day image, every day row and the
 * back button share one click listener, which is handed this activity. When kind is nonzero, the
 * shared NetServiceClient connection is opened in onResume with only a data listener and released
 * in onPause.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

public class ActivityUserLCBoxSchedule2SelectWeek extends Activity
{
	ChannelSettings node;
	/**
	 * With kind 0 this screen stays offline; any other value opens the shared connection for
	 * device.serialLow.
	 */
	int kind;
	DeviceRecord device;
	
	/**
	 * Bit 0 is Sunday and bits 1 to 6 are Monday to Saturday; for example 0x7F selects all seven
	 * days and 0x03 selects Sunday and Monday.
	 */
	byte weekdays;
	
	DialogManager dialogHelper;
	private Receive_Foreground foregroundReceiver;
	private int orientation = -1;
	/**
	 * Cleared only in onCreate, so every start after the first closes the screen with -77.
	 */
	private boolean finishRequested;
	
	ImageView monImage, tueImage, wedImage, thuImage, friImage, satImage, sunImage;
	
	DataListener deviceCallback = new WeekReceiveListener(this);
	
	View.OnClickListener clickListener = new WeekDayClickListener(this);
	
	DialogInterface.OnClickListener dialogListener = new WeekCancelListener(this);
	
	/**
	 * Draws a checked image for each set bit and an unchecked one otherwise. Because the byte is
	 * widened with its sign, a mask such as 0xFF still reads its low seven bits correctly.
	 */
	final void updateWeekCheckboxes() {
		if ((weekdays & 0b00000010) > 0)
			monImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			monImage.setImageResource(R.drawable.img_checkbox1_u);
		
		if ((weekdays & 0b00000100) > 0)
			tueImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			tueImage.setImageResource(R.drawable.img_checkbox1_u);
		
		if ((weekdays & 0b00001000) > 0)
			wedImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			wedImage.setImageResource(R.drawable.img_checkbox1_u);
		
		if ((weekdays & 0b00010000) > 0)
			thuImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			thuImage.setImageResource(R.drawable.img_checkbox1_u);
		
		if ((weekdays & 0b00100000) > 0)
			friImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			friImage.setImageResource(R.drawable.img_checkbox1_u);
		
		if ((weekdays & 0b01000000) > 0)
			satImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			satImage.setImageResource(R.drawable.img_checkbox1_u);
		
		// Sunday uses the lowest bit even though it is checked last.
		if ((weekdays & 0b00000001) > 0)
			sunImage.setImageResource(R.drawable.img_checkbox2_c);
		else
			sunImage.setImageResource(R.drawable.img_checkbox1_u);
	}
	
	@Override
	public void onBackPressed() {
		// Back always answers RESULT_OK with the current mask under WEEKDAY, so pressing back
		// never cancels the selection.
		Intent intent = new Intent();
		intent.putExtra("WEEKDAY", weekdays);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lcbox_schedule2_selectweek);
		
		Logger.log("ActivityUserLCBoxSchedule2SelectWeek", "onCreate");
		
		dialogHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);
		
		node   = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind   = getIntent().getIntExtra("KIND", 0);
		// A missing WEEKDAY extra leaves the mask at 0, so no day starts checked.
		weekdays = getIntent().getByteExtra("WEEKDAY", (byte) 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		
		finishRequested = false;
		
		monImage = (ImageView) findViewById(R.id.imgWeekMon_user_lcbox_schedule2_selectweek);
		tueImage = (ImageView) findViewById(R.id.imgWeekTus_user_lcbox_schedule2_selectweek);
		wedImage = (ImageView) findViewById(R.id.imgWeekWed_user_lcbox_schedule2_selectweek);
		thuImage = (ImageView) findViewById(R.id.imgWeekThu_user_lcbox_schedule2_selectweek);
		friImage = (ImageView) findViewById(R.id.imgWeekFri_user_lcbox_schedule2_selectweek);
		satImage = (ImageView) findViewById(R.id.imgWeekSat_user_lcbox_schedule2_selectweek);
		sunImage = (ImageView) findViewById(R.id.imgWeekSun_user_lcbox_schedule2_selectweek);
		
		LinearLayout wmon = (LinearLayout) findViewById(R.id.llayoutWeekMon_user_lcbox_schedule2_selectweek);
		LinearLayout wtus = (LinearLayout) findViewById(R.id.llayoutWeekTus_user_lcbox_schedule2_selectweek);
		LinearLayout wwed = (LinearLayout) findViewById(R.id.llayoutWeekWed_user_lcbox_schedule2_selectweek);
		LinearLayout wthu = (LinearLayout) findViewById(R.id.llayoutWeekThu_user_lcbox_schedule2_selectweek);
		LinearLayout wfri = (LinearLayout) findViewById(R.id.llayoutWeekFri_user_lcbox_schedule2_selectweek);
		LinearLayout wsat = (LinearLayout) findViewById(R.id.llayoutWeekSat_user_lcbox_schedule2_selectweek);
		LinearLayout wsun = (LinearLayout) findViewById(R.id.llayoutWeekSun_user_lcbox_schedule2_selectweek);
		
		ImageView back = (ImageView) findViewById(R.id.imgBack_user_lcbox_schedule2_selectweek);
		
		// Must come after the findViewById calls above, since it writes to every day image.
		updateWeekCheckboxes();
		
		// The check images and their surrounding rows share the same listener, so a tap on either
		// part of a day's row reaches it.
		monImage.setClickable(true);
		monImage.setOnClickListener(clickListener);
		
		tueImage.setClickable(true);
		tueImage.setOnClickListener(clickListener);
		
		wedImage.setClickable(true);
		wedImage.setOnClickListener(clickListener);
		
		thuImage.setClickable(true);
		thuImage.setOnClickListener(clickListener);
		
		friImage.setClickable(true);
		friImage.setOnClickListener(clickListener);
		
		satImage.setClickable(true);
		satImage.setOnClickListener(clickListener);
		
		sunImage.setClickable(true);
		sunImage.setOnClickListener(clickListener);
		
		wmon.setClickable(true);
		wmon.setOnClickListener(clickListener);
		
		wtus.setClickable(true);
		wtus.setOnClickListener(clickListener);
		
		wwed.setClickable(true);
		wwed.setOnClickListener(clickListener);
		
		wthu.setClickable(true);
		wthu.setOnClickListener(clickListener);
		
		wfri.setClickable(true);
		wfri.setOnClickListener(clickListener);
		
		wsat.setClickable(true);
		wsat.setOnClickListener(clickListener);
		
		wsun.setClickable(true);
		wsun.setOnClickListener(clickListener);
		
		back.setClickable(true);
		back.setOnClickListener(clickListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The release pairs with the connect in onResume and is skipped for kind 0, where no
		// connection was opened.
		if (kind != 0)
			NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		dialogHelper.reset();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		foregroundReceiver.register();
		// Connects with a data listener only; no connection-state listener is passed on this
		// screen.
		if (kind != 0) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(
					getApplicationContext(), node, kind, serialLows, deviceCallback, null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Once the first start has set the flag, any later start sets -77 and finishes, which the
		// setup screen passes on.
		if (finishRequested) {
			setResult(-77);
			finish();
		}
		finishRequested = true;
	}
}
