package com.box.satrizon.iotshome.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotshome.R;

public class ActivityTestOnvifCamMedia extends Activity {
	
	// ==================================================
	//	PRIVATE VARIABLES
	// ==================================================
	//	All the UI elements within the layout
	TextView deviceNameView;					//	Name of the camera device
	LinearLayout mediaLayout;					//	The layout that hosts the rendering view
	ImageView titleImage;						//	Title image
	RelativeLayout frameLayout;					//	Media frame layout
	RelativeLayout marginLayout;				//	Media margin layout
	LinearLayout bottomToolLayout;				//	Container for tool items at the bottom of the layout
	LinearLayout landscapeLayout;				//	Direction layout for landscape
	
	//	Device Info
	String user;								//	Username of login
	String password;							//	Password of login
	String ip;									//	IP of the camera
	int 	port;								//	Port number
	String tail;								//	Path name for stream
	
	//	Streaming components
	FFRTSP rtsp;								//	The class that receive RTSP streaming data and display
	
	//	The OpenGL rendering components
	private int orientation						= -1;	//	To store the current layout orientation
	private FFGLRender glRender;						//	OpenGL renderer for the stream
	
	
	
	//	PRIVATE METHODS
	// ==================================================
	//	Start RTSP streaming
	private boolean startStream() {
		//	Only start when not already streaming
		if (rtsp == null || !rtsp.isStart()) {
			//	Clear out existing view
			mediaLayout.removeAllViews();
			
			//	Instantiate components
			if (glRender == null) glRender = new FFGLRender();
			if (rtsp == null) rtsp = new FFRTSP(glRender, null, 0);
			
			//	Create the rendering view
			glRender.createRender(getApplicationContext());
			mediaLayout.addView(glRender.getView());
			glRender.requestFresh();
			
			//	Start the stream in a thread
			(new Thread(streamRunnable)).start();
		}
		
		return true;
	}
	
	//	Stop streaming
	private void stopStream() {
		//	Stop
		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		rtsp = null;
	}
	
	
	
	
	// ==================================================
	//	EVENT LISTENERS
	// ==================================================
	//	The handler
	@SuppressLint("HandlerLeak")
	Handler handler = new MediaHandler(this);
	
	//	Runnable that starts the RTSP stream
	Runnable streamRunnable = new StreamStarter(this);
	
	//	All click events of controls in the layout
	View.OnClickListener clickListener = new MediaBackClickListener(this);
	
	
	
	
	// ==================================================
	//	ACTVITY AND LIFE CYCLES
	// ==================================================
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//	Died
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//	Stop streaming when paused
		stopStream();
	}
	
	//	Resume
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//	Start RTSP streaming
		startStream();
	}
	
	//	Born
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//	Translucent window format for the render view
		ActivityTestOnvifCamMedia.this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_onvifcam_media);
		
		//	Read bundle and store variables
		Intent intent 					= getIntent();
		user 						= intent.getStringExtra("USER");
		password 					= intent.getStringExtra("PASSWORD");
		ip 							= intent.getStringExtra("IP");
		port 						= intent.getIntExtra("PORT", 0);
		tail 						= intent.getStringExtra("TAIL");
		//	Set control references
		ImageView imgBack 			= (ImageView) findViewById(R.id.imgBack_user_wificam_config);
		ImageView imgHome 			= (ImageView) findViewById(R.id.imgHome_user_wificam_config);
		ImageView imgSetup 			= (ImageView) findViewById(R.id.imgSetup_user_wificam_config);
		deviceNameView 				= (TextView) findViewById(R.id.textDeviceName_user_wificam_config);
		mediaLayout 				= (LinearLayout) findViewById(R.id.llayoutMedia_user_wificam_config);
		titleImage 					= (ImageView) findViewById(R.id.imgTitle_user_wificam_config);
		landscapeLayout 			= (LinearLayout) findViewById(R.id.llayoutDirectionLand_user_wificam_config);
		frameLayout 				= (RelativeLayout) findViewById(R.id.rlayoutMediaFrame_user_wificam_config);
		marginLayout 				= (RelativeLayout) findViewById(R.id.rlayoutMediaMargin_user_wificam_config);
		bottomToolLayout 			= (LinearLayout) findViewById(R.id.llayoutBottomTool_user_wificam_config);
		
		//	Setup layout
		imgHome.setVisibility(View.INVISIBLE);
		imgSetup.setVisibility(View.INVISIBLE);
		deviceNameView.setVisibility(View.GONE);
		landscapeLayout.setVisibility(View.GONE);
		marginLayout.setVisibility(View.INVISIBLE);
		
		//	Add click to control listeners
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
	}
	
	//	Configuration of screen orientation change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (orientation != newConfig.orientation) {
			//	Direction change
			int ori = newConfig.orientation;
			
			//	Keep track of the current direction
			orientation = newConfig.orientation;
		}
	}
	
}
