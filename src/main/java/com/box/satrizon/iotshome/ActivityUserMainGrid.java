package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Box-centred home: nine category tiles on two pager pages; a tile opens the box list of its kind.
 * It is a task root (its own launcher entry): the stack above it unwinds with -77 to here.
 */
public class ActivityUserMainGrid extends Activity {
	DialogManager messageDialog;
	AppSettings serverSession;
	private Receive_Foreground foregroundReceiver;

	ImageView loginButton;
	ImageView dot1;
	ImageView dot2;
	private GLSurfaceView glView;

	/** Hidden gesture (MainGridTouchListener): down more than 400 px, then right more than 250 px. */
	int touchStartX;
	int touchStartY;
	boolean swipeDown;
	boolean swipeRight;

	View.OnClickListener clickListener = new MainGridClickListener(this);
	View.OnTouchListener touchListener = new MainGridTouchListener(this);
	ViewPager.OnPageChangeListener pageListener = new MainGridPageListener(this);
	ConnectListener connectListener = new MainGridConnectListener(this);
	DialogInterface.OnClickListener wifiDialogListener = new MainGridWifiDialogListener(this);

	private static final int[] TILES = {
		R.id.llayoutDoorbell_user_main, R.id.llayoutLightCtrl_user_main, R.id.llayoutSmartplug_user_main,
		R.id.llayoutDVR_user_main, R.id.llayoutOverheaddoor_user_main, R.id.llayoutRemoteControll_user_main,
		R.id.llayoutIOT_user_main, R.id.llayoutWifiCam_user_main, R.id.llayoutSensor_user_main,
		R.id.imgAbout_user_main, R.id.imgExteralList_user_main, R.id.imgRefresh_user_main, R.id.imgServerLogin_user_main
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main);

		messageDialog = new DialogManager(this);
		serverSession = new AppSettings(getApplicationContext());
		foregroundReceiver = new Receive_Foreground(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager_user_main);
		List<View> pages = new ArrayList<View>();
		pages.add(inflater.inflate(R.layout.view_user_main_page1, pager, false));
		pages.add(inflater.inflate(R.layout.view_user_main_page2, pager, false));
		pager.setAdapter(new PageAdapter(pages));
		pager.addOnPageChangeListener(pageListener);

		loginButton = (ImageView)findViewById(R.id.imgServerLogin_user_main);
		dot1 = (ImageView)findViewById(R.id.imgDot1_user_main);
		dot2 = (ImageView)findViewById(R.id.imgDot2_user_main);
		findViewById(R.id.llayoutRoot_user_main).setOnTouchListener(touchListener);

		for (int id : TILES) {
			View v = pages.get(0).findViewById(id);
			if (v == null) v = pages.get(1).findViewById(id);
			if (v == null) v = findViewById(id);
			v.setClickable(true);
			v.setOnClickListener(clickListener);
		}

		glView = (GLSurfaceView)findViewById(R.id.glsurface_user_main);
		glView.setRenderer(new MainGridRenderer(this));

		NetServiceClient.startService(getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -78 (setup wizard aborted) closes the home as well.
		if (resultCode == -78) {
			setResult(resultCode);
			finish();
			return;
		}
		if (requestCode == 40 && resultCode == RESULT_OK)
			loginButton.setImageResource(R.drawable.img_server_logout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An empty server name means logged out, so the button offers login.
		loginButton.setImageResource(serverSession.getServerName().equals("")
				? R.drawable.img_server_login : R.drawable.img_server_logout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		// Without a network only the dialog shows; its button opens the Wi-Fi settings.
		if (NetworkUtils.getActiveNetworkTypes(this) <= 0) {
			messageDialog.setNegativeListener(wifiDialogListener);
			messageDialog.showAlert(true, getString(R.string.dialog_title_message),
					getString(R.string.dialog_content_noNetwork));
			return;
		}
		foregroundReceiver.register();
		NetServiceClient client = NetServiceClient.getInstance();
		client.connect(getApplicationContext(), new ChannelSettings(), 0, null, connectListener);
		client.requestSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		messageDialog.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved credentials are cleared unless auto-login is on.
		if (!serverSession.isAutoLogin())
			serverSession.saveLogin("", "", true);
		serverSession.close();
	}

	/** The two fixed page views. */
	static class PageAdapter extends PagerAdapter {
		private final List<View> pages;

		PageAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object o) {
			container.removeView((View)o);
		}
	}
}
