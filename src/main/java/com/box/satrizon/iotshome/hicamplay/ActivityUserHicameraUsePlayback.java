/*
 * Shows a day of recordings from the shared camera and lets the user pick a time by scrolling a
 * bar. At each start it registers the IO-session and play-state listeners, sets the title, and
 * sends command 8193 asking for the recording list from local midnight to now. Replies reach the
 * IO callback object. Clicks, scrolling and layout are handled by separate listener and handler
 * objects, each built with this activity. getTimeMinute and getTimeString turn the scroll offset
 * into a minute, and setTimeMinute turns a minute back into an offset. The layout switches between
 * a portrait form with all panels and a landscape form where the video area fills the screen.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.hicamplay.widget.CBSupportHorizontalScrollView;
import com.box.satrizon.iotshome.hicamplay.widget.OnScrollStateListener;
import com.box.satrizon.iotshome.hicamplay.widget.ViewPlaybackBar;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Playback screen for the camera held by VelreViaManager. It asks for today's recording list and
 * maps the horizontal scroll position of the bar to a minute of the day (0 to 1439).
 */
public class ActivityUserHicameraUsePlayback extends Activity
{
	/**
	 * Portrait test on the current display size: true only when width is less than height, so a
	 * square display counts as landscape.
	 */
	private boolean getIsHandset()
	{
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    if (dm.widthPixels < dm.heightPixels)
	    	return true;
	    else
	    	return false;
	}
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	/**
	 * Portrait shows the title, tool and bottom panels, and gives the render area a zero height
	 * with weight 0.5 so LinearLayout sizes it by weight. Landscape hides the panels and lets the
	 * render area fill its parent with no weight. A missing LayoutParams skips the resize but
	 * still sets the visibility.
	 */
	private void updateComponentStatus()
	{
		if (getIsHandset())
		{
			this.titleLayout.setVisibility(View.VISIBLE);
			this.toolLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.renderLayout.getLayoutParams();
			if (lp != null)
			{
				lp.height = 0;
				lp.weight = 0.5f;
				this.renderLayout.setLayoutParams(lp);
			}
		}
		else
		{
			this.titleLayout.setVisibility(View.GONE);
			this.toolLayout.setVisibility(View.GONE);
			this.bottomLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.renderLayout.getLayoutParams();
			if (lp != null)
			{
				lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.weight = 0;
				this.renderLayout.setLayoutParams(lp);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    
		// lastOrientation starts as SCREEN_ORIENTATION_UNSPECIFIED (-1), which no
		// Configuration.orientation value equals, so the first change always re-lays the screen.
		if (this.lastOrientation != newConfig.orientation)
		{
			int old = this.lastOrientation;
			this.lastOrientation = newConfig.orientation;
			updateComponentStatus();
		}
	}
	HiCamera camera;
	TextView titleText;
	TextView barTimeText;
	ViewPlaybackBar playbackBar;
	ImageView barPoint;
	CBSupportHorizontalScrollView scrollView;
	ToggleButton timeUnitToggle;
	HiGLMonitor monitor;
	ImageView playButton;
	ImageView calendarButton;
	ImageView logoImage;
	ImageView snapshotButton;
	ImageView liveButton;
	RelativeLayout titleLayout;
	LinearLayout renderLayout;
	LinearLayout toolLayout;
	RelativeLayout bottomLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_playback);
		// The camera comes from the shared VelreViaManager singleton. onStart registers the same
		// listeners again, because onPause removes the play-state listener and onStop removes the
		// IO listener.
		camera = VelreViaManager.getInstance().camera;
		camera.registerIOSessionListener(sessionCallback);
		camera.registerPlayStateListener(this.playStateCallback);
		
		// Initial user interface references.
		this.titleText = (TextView)findViewById(R.id.txtTitle_user_hicamera_use_playback);
		this.barTimeText = (TextView)findViewById(R.id.txtBarTime_user_hicamera_use_playback);
		this.playbackBar = (ViewPlaybackBar)findViewById(R.id.viewPlaybackBar_user_hicamera_use_playback);
		this.barPoint = (ImageView)findViewById(R.id.imgBarPoint_user_hicamera_use_playback);
		this.scrollView = (CBSupportHorizontalScrollView)findViewById(R.id.scrollPlaybackBar_user_hicamera_use_playback);
		this.timeUnitToggle = (ToggleButton)findViewById(R.id.togglebtnBarTimeUnit_user_hicamera_use_playback);
		this.monitor = (HiGLMonitor)findViewById(R.id.himonitorMedia_user_hicamera_use_playback);
		this.playButton = (ImageView)findViewById(R.id.imgPlay_user_hicamera_use_playback);
		this.calendarButton = (ImageView)findViewById(R.id.imgCalendar_user_hicamera_use_playback);
		this.logoImage = (ImageView)findViewById(R.id.imgLogo_user_hicamera_use_playback);
		this.snapshotButton = (ImageView)findViewById(R.id.imgSnapshot_user_hicamera_use_playback);
		this.liveButton = (ImageView)findViewById(R.id.imgLive_user_hicamera_use_playback);
		this.titleLayout = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_hicamera_use_playback);
		this.renderLayout = (LinearLayout)findViewById(R.id.llayoutRender_user_hicamera_use_playback);
		this.toolLayout = (LinearLayout)findViewById(R.id.llayoutTool_user_hicamera_use_playback);
		this.bottomLayout = (RelativeLayout)findViewById(R.id.rlayoutBottom_user_hicamera_use_playback);
		
		// Initial default parameters.
		this.loading = false;
		this.lastSeekTime = -1;
		this.currentMinute = 0;
		this.pendingMinute = -1;
		this.records = new ArrayList();
		// One slot for each minute of the day, matching the 0 to 1439 values that the
		// hour*60+minute arithmetic in this class produces.
		this.minuteSlots = new RecordSegment[1440]; // 24 * 60 = 1440
    	for (int i = 0;i < this.minuteSlots.length; i++)
    		this.minuteSlots[i] = new RecordSegment(this);
		this.dialogManager = new DialogManager(this);
		
		// 註冊事件
		this.playButton.setClickable(true);
		this.playButton.setOnClickListener(clickListener);
		this.calendarButton.setClickable(true);
		this.calendarButton.setOnClickListener(clickListener);
		this.logoImage.setClickable(true);
		this.logoImage.setOnClickListener(clickListener);
		this.snapshotButton.setClickable(true);
		this.snapshotButton.setOnClickListener(clickListener);
		this.liveButton.setClickable(true);
		this.liveButton.setOnClickListener(clickListener);
		this.timeUnitToggle.setClickable(true);
		this.timeUnitToggle.setOnClickListener(clickListener);
		this.scrollView.setScrollViewListener(scrollListener);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Playback is stopped only if the playing flag is set. A NullPointerException from
		// stopPlayback is printed and ignored, so the flag is still cleared and the listener is
		// still removed.
		if (playing)
		{
			try
			{
				camera.stopPlayback();
			}
			catch (NullPointerException ex)
			{
				ex.printStackTrace();
			}
			this.playing = false;
		}
		// The play-state listener is removed on every pause and comes back only in onStart, not in
		// onResume.
		this.camera.unregisterPlayStateListener(this.playStateCallback);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		this.pendingResume = false;
	}
	boolean playing;
	@Override
	protected void onStart()
    {
		super.onStart();
		camera.registerIOSessionListener(sessionCallback);
		camera.registerPlayStateListener(this.playStateCallback);
		// Local midnight today starts the requested range. Milliseconds are not cleared, so the
		// start keeps the current millisecond within its second.
		this.calendar = Calendar.getInstance(TimeZone.getDefault());
		this.calendar.setTimeInMillis(System.currentTimeMillis());
		this.calendar.set(Calendar.HOUR_OF_DAY, 0);
		this.calendar.set(Calendar.MINUTE, 0);
		this.calendar.set(Calendar.SECOND, 0);
		// Calendar.MONTH is zero-based, hence the +1. The numbers go into the title without zero
		// padding.
		int[] times = new int[] {
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE)
				};
		this.titleText.setText(" 回放 " + String.valueOf(times[0]) + "-" +
				String.valueOf(times[1]) + "-" +
				String.valueOf(times[2]));
		byte[] req = VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(
        		0,
        		this.calendar.getTimeInMillis(),
        		System.currentTimeMillis(),
        		(byte)(0),
        		1
        		);
		// The request is sent as command 8193, and its reply comes back through sessionCallback.
		camera.sendIOCtrl(
        		8193,
        		req
        );
		
		// A new layout listener is added on every start, and it receives this activity.
		this.barPoint.getViewTreeObserver().addOnGlobalLayoutListener(new PlaybackLayoutListener(this));
		
		// Initial Components
		updateComponentStatus();
    }
	@Override
	protected void onStop()
	{
		super.onStop();
		this.camera.unregisterIOSessionListener(sessionCallback);
	}
	View.OnClickListener clickListener = new PlaybackClickListener(this);
    private DialogManager dialogManager;
    final void showMessage(String message)
    {
    }
	OnScrollStateListener scrollListener = new PlaybackScrollListener(this);
	/**
	 * Scrolls to currentMinute, then builds the label from the resulting scroll offset. The label
	 * therefore shows the minute after the offset has been rounded down, which can be one less
	 * than currentMinute.
	 */
	final void updatePlayInfo()
	{
		this.setTimeMinute(currentMinute);
		barTimeText.setText(getTimeString(playbackBar.getBarMode()));
	}
	/**
	 * Track width is the scroll child's width minus the bar's spacing at both ends, and it must be
	 * positive. Example: child 1540, spacing 50 gives a track of 1440, so scrollX 720 maps to
	 * 1440*720/1440 = 720 (12:00). In bar mode 1, an offset within 3 px of the end snaps to 1439.
	 * Returns -1 before the scroll view exists.
	 */
	public int getTimeMinute(int barMode)
	{
	    if (scrollView == null)
	        return -1;
	    
        int timeDistance = scrollView.getScrollX();
        int spaceDistance = playbackBar.getSpaceDistance();
        int timeMaxDistance = scrollView.getChildAt(0).getWidth() - spaceDistance * 2;
        
        if(barMode == 1){
            if(timeMaxDistance - timeDistance < 3){
                return 60 * 24 - 1;
            }
        }
        
        return 60 * 24 * timeDistance / timeMaxDistance;
	    
	}
	
	/**
	 * Uses the same mapping as getTimeMinute, formatted as zero-padded HH:MM; for example, 605
	 * becomes "10:05". Returns an empty string when there is no scroll view.
	 */
	public String getTimeString(int barMode){
	    if (scrollView == null)
	        return "";
	    
        int timeDistance = scrollView.getScrollX();
        int spaceDistance = playbackBar.getSpaceDistance();
        int timeMaxDistance = scrollView.getChildAt(0).getWidth() - spaceDistance * 2;

        int time = 0;
        if(barMode == 1){
            if(timeMaxDistance - timeDistance < 3){
                time = 60 * 24 - 1;
            }else{
                time = 60 * 24 * timeDistance / timeMaxDistance;
            }
        }else{
            time = 60 * 24 * timeDistance / timeMaxDistance;
        }
        
        int hour = time / 60;
        int minute = time % 60;
        
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute));
        
        return sb.toString();
	}
	/**
	 * Writes the bitmap as a JPEG at quality 90, overwriting any existing file. Returns false for
	 * a null or empty path, and for any exception, including a null image. When an exception
	 * occurs, the stream is closed before returning.
	 */
	final boolean saveImage(String fullPathName, Bitmap image) // 實際上就是把圖片檔案特別寫到指定的目錄中
	{
		if ((fullPathName == null) || (fullPathName.length() <= 0))
			return false;
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(fullPathName, false);
			image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			return true;
		}
		catch (Exception ex)
		{
			if (fos != null)
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
		}
		return false;
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new PlaybackHandler(this);
	/**
	 * The inverse of getTimeMinute, rounded down. Example: a track of 2880 and minute 90 give
	 * scrollX = 2880*90/1440 = 180.
	 */
	public void setTimeMinute(int minute){
        if (scrollView == null)
            return;
        
        int spaceDistance = playbackBar.getSpaceDistance();
        int timeMaxDistance = scrollView.getChildAt(0).getWidth() - spaceDistance * 2;
        
        int scrollX = timeMaxDistance * minute / (60 * 24);
        
        scrollView.setScrollX(scrollX);
    }
	// Minute of the day of the begin point, or the given percentage of the way towards the end point.
	final private int getSTimeDay_Minute_Base(VelreViaDefines.STimeDay beginPoint, VelreViaDefines.STimeDay endPoint, int percent)
	{
		// Example: begin 10:00, end 10:30, percent 50 gives 600 + (30*50)/100 = 615. Integer
		// division truncates, and an end earlier than the begin yields a minute below the begin.
		if (endPoint == null)
			return ((beginPoint.hour * 60) + beginPoint.minute);
		else
		{
			int beginMinutes = (beginPoint.hour * 60) + beginPoint.minute;
			int endMinutes = (endPoint.hour * 60) + endPoint.minute;
			return beginMinutes + (((endMinutes - beginMinutes) * percent) / 100);
		}
	}
	boolean pendingResume;
	ICameraIOSessionCallback sessionCallback = new PlaybackIOCallback(this);
	int retryCount = 0;
	ICameraPlayStateCallback playStateCallback = new PlaybackStateCallback(this);
	boolean loading;
	long lastSeekTime;
	int currentMinute;
	ArrayList records;
	Calendar calendar;
	RecordSegment[] minuteSlots;
	int pendingMinute;
}
