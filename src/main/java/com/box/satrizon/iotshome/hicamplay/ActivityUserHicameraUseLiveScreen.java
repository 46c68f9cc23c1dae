/*
 * Shows the live video of one camera, whose UID, user and password come in the launching Intent,
 * in a GL monitor view, with a three-page ViewPager (setup, PTZ, mic) under it. onCreate builds
 * and connects the camera and wires every control to shared listener objects, each of which is
 * given this activity. onStart starts the live show once connected, and onPause stops it again;
 * when KIND is non-zero, onResume also connects the NetServiceClient and onPause releases it. A
 * started flag makes an unexpected second onStart close the screen with result -77, and
 * onActivityResult passes results of -77 or lower back up the same way.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.hicamplay.widget.ViewGLMonitorExt;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are package-private and not private, and the listener and handler objects below are
 * each constructed with this activity.
 */
public class ActivityUserHicameraUseLiveScreen extends Activity {
    //** DECLARE GLOBAL VARIABLE
    private int lastOrientation = -1;

    /**
     * Stays null when no UID was passed; the lifecycle methods check for null before calling it.
     */
    HiCamera mCamera;
    View customerView = null;

    boolean stopped;
    /**
     * Set true only where onStart calls startLiveShow, and cleared in onPause and onResume.
     */
    boolean liveShowing;
    /**
     * Read by stopHicamMic to decide whether listening resumes after talking stops.
     */
    boolean listening;
    boolean stopRequested;
    /**
     * Guards onStart: true after the first start, and cleared only by onActivityResult.
     */
    private boolean started;
    boolean connected;
    VelreViaDefines.HI_P2P_S_DISPLAY tempDisplay;
    /**
     * Passed to startLiveShow; onCreate sets it to 1.
     */
    int showMode;

    DeviceRecord device;
    String uid;
    String user;
    String password;
    /**
     * Zero means no NetServiceClient connection is made or released, and no ONVIF auth frame is
     * sent.
     */
    int kind;
    ChannelSettings channel;
    int connectResult;

    DialogManager dialogManager;
    private Receive_Foreground receiver;

    //** DECLARE WIDGET HERE
    ViewPager pager;
    /**
     * Setup, PTZ and mic pages in that order, so a list index is also a pager position.
     */
    List<View> pages;

    ViewGLMonitorExt monitor;
    ImageView playButton;
    ImageView soundButton;
    ImageView logoButton;
    ImageView snapshotButton;
    ImageView playbackButton;

    ImageView dot1;
    ImageView dot2;
    ImageView dot3;

    ImageView hdSdButton;
    ImageView mirrorButton;
    ImageView flipButton;
    ImageView settingButton;

    LinearLayout directionLayout;
    LinearLayout dirUpLayout;
    LinearLayout dirDownLayout;
    LinearLayout dirLeftLayout;
    LinearLayout dirRightLayout;

    ImageView zoomAddButton;
    ImageView zoomSubButton;
    ImageView focusAddButton;
    ImageView focusSubButton;
    ImageView irisAdd;
    ImageView irisSub;

    ImageView mic;

    RelativeLayout titleLayout;
    LinearLayout renderLayout;
    LinearLayout toolLayout;
    RelativeLayout bottomLayout;

    DataListener dataListener = new LiveScreenDataListener(this);
    ConnectListener connectListener = new LiveScreenConnectListener(this);
    /**
     * One instance serves every button and page control, so it must tell them apart by the clicked
     * view.
     */
    View.OnClickListener clickListener = new LiveScreenClickListener(this);
    View.OnTouchListener touchListener = new PtzTouchListener(this);
    ViewPager.OnPageChangeListener pageListener = new DotPageChangeListener(this);
    ICameraIOSessionCallback sessionCallback = new CameraSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new LiveScreenHandler(this);

    //** DECLARE FUNCTION HERE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //** INCLUDE THE UI/LAYOUT XML FILE
        setContentView(R.layout.activity_user_hicamera_use_livescreen);

        //** VELREVIA MANAGER / SDK INITIALIZATION
        VelreViaManager.getInstance().init();

        //** IMPORT DATA FROM PREVIOUS PAGE
        channel = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        uid = getIntent().getStringExtra("HICAM_UID");
        user = getIntent().getStringExtra("HICAM_USER");
        password = getIntent().getStringExtra("HICAM_PASSWORD");
        // Missing extras become empty strings so the equals check below cannot throw; an empty UID
        // leaves mCamera null.
        if (uid == null) uid = "";
        if (user == null) user = "";
        if (password == null) password = "";

        if (!uid.equals("")) {
            //** CAMERA INITIALIZATION
            mCamera = new HiCamera(getApplicationContext(), uid, user, password);
            // Registered before connect so that session events raised by the connection reach
            // sessionCallback.
            mCamera.registerIOSessionListener(sessionCallback);
            // The camera is published through the VelreViaManager singleton as well as kept in this
            // field.
            VelreViaManager.getInstance().camera = this.mCamera;
            mCamera.connect();
        }

        //** GATHER WIDGET ELEMENT THAT BEING USED
        pager = (ViewPager) findViewById(R.id.viewpager_user_hicamera_use_livescreen);
        monitor = (ViewGLMonitorExt) findViewById(R.id.himonitorMedia_user_hicamera_use_livescreen);
        // Passes mCamera even when it is null because no UID was given.
        monitor.setCamera(this.mCamera);

        //** VIEW PAGER INITIALIZATION
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the pager as parent only for layout params; attachToRoot is false because
        // MyPagerAdapter adds the pages itself, and adding them here too would attach each view
        // twice.
        View contextView = inflater.inflate(R.layout.view_user_hicamera_use_livescreen_page_setup, pager, false);
        View ptzView = inflater.inflate(R.layout.view_user_hicamera_use_livescreen_page_ptz, pager, false);
        View micView = inflater.inflate(R.layout.view_user_hicamera_use_livescreen_page_mic, pager, false);

        pages = new ArrayList<View>();
        pages.add(contextView);
        pages.add(ptzView);
        pages.add(micView);

        pager.setAdapter(new MyPagerAdapter(this, pages));
        pager.setCurrentItem(0);

        //** GATHER VIEW ELEMENT THAT BEING USED
        playButton = (ImageView) findViewById(R.id.btnPlay_user_hicamera_use_livescreen);
        soundButton = (ImageView) findViewById(R.id.btnSound_user_hicamera_use_livescreen);
        logoButton = (ImageView) findViewById(R.id.btnLogo_user_hicamera_use_livescreen);
        snapshotButton = (ImageView) findViewById(R.id.btnSnapshot_user_hicamera_use_livescreen);
        playbackButton = (ImageView) findViewById(R.id.btnPlayback_user_hicamera_use_livescreen);

        dot1 = (ImageView) findViewById(R.id.imgdot01_user_hicamera_use_livescreen);
        dot2 = (ImageView) findViewById(R.id.imgdot02_user_hicamera_use_livescreen);
        dot3 = (ImageView) findViewById(R.id.imgdot03_user_hicamera_use_livescreen);

        // Looked up on the inflated page views rather than the activity, because the pages are not
        // yet in the window and the activity's findViewById would not find them.
        hdSdButton = (ImageView) contextView.findViewById(R.id.imgHDSD_view_livescreen_page_setup);
        mirrorButton = (ImageView) contextView.findViewById(R.id.imgMirror_view_livescreen_page_setup);
        flipButton = (ImageView) contextView.findViewById(R.id.imgFlip_view_livescreen_page_setup);
        settingButton = (ImageView) contextView.findViewById(R.id.imgSetting_view_livescreen_page_setup);

        directionLayout = (LinearLayout) ptzView.findViewById(R.id.llayoutDirection_view_livescreen_page_ptz);
        dirUpLayout = (LinearLayout) ptzView.findViewById(R.id.llayoutDirCU_view_livescreen_page_ptz);
        dirDownLayout = (LinearLayout) ptzView.findViewById(R.id.llayoutDirCD_view_livescreen_page_ptz);
        dirLeftLayout = (LinearLayout) ptzView.findViewById(R.id.llayoutDirLC_view_livescreen_page_ptz);
        dirRightLayout = (LinearLayout) ptzView.findViewById(R.id.llayoutDirRC_view_livescreen_page_ptz);

        zoomAddButton = (ImageView) ptzView.findViewById(R.id.imgZoomAdd_view_livescreen_page_ptz);
        zoomSubButton = (ImageView) ptzView.findViewById(R.id.imgZoomSub_view_livescreen_page_ptz);
        focusAddButton = (ImageView) ptzView.findViewById(R.id.imgFocusAdd_view_livescreen_page_ptz);
        focusSubButton = (ImageView) ptzView.findViewById(R.id.imgFocusSub_view_livescreen_page_ptz);
        irisAdd = (ImageView) ptzView.findViewById(R.id.imgIrisAdd_view_livescreen_page_ptz);
        irisSub = (ImageView) ptzView.findViewById(R.id.imgIrisSub_view_livescreen_page_ptz);

        RelativeLayout micRoot = (RelativeLayout) micView.findViewById(R.id.rlayoyutRoot_view_livescreen_page_mic);
        mic = (ImageView) micView.findViewById(R.id.imgMic_view_livescreen_page_mic);

        titleLayout = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_hicamera_use_livescreen);
        renderLayout = (LinearLayout) findViewById(R.id.llayoutRender_user_hicamera_use_livescreen);
        toolLayout = (LinearLayout) findViewById(R.id.llayoutTool_user_hicamera_use_livescreen);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlayoutBottom_user_hicamera_use_livescreen);

        //** INITIALIZE STATE
        tempDisplay = null;
        showMode = 1;

        started = false;
        connected = false;

        dialogManager = new DialogManager(this);
        receiver = new Receive_Foreground(this);

        //** IMPLEMENT FUNCTIONALITY FOR THE VIEW
        pager.addOnPageChangeListener(pageListener);

        playButton.setClickable(true); playButton.setOnClickListener(clickListener);
        soundButton.setClickable(true); soundButton.setOnClickListener(clickListener);
        logoButton.setClickable(true); logoButton.setOnClickListener(clickListener);
        snapshotButton.setClickable(true); snapshotButton.setOnClickListener(clickListener);
        playbackButton.setClickable(true); playbackButton.setOnClickListener(clickListener);

        dot1.setClickable(true); dot1.setOnClickListener(clickListener);
        dot2.setClickable(true); dot2.setOnClickListener(clickListener);
        dot3.setClickable(true); dot3.setOnClickListener(clickListener);

        hdSdButton.setClickable(true); hdSdButton.setOnClickListener(clickListener);
        mirrorButton.setClickable(true); mirrorButton.setOnClickListener(clickListener);
        flipButton.setClickable(true); flipButton.setOnClickListener(clickListener);
        settingButton.setClickable(true); settingButton.setOnClickListener(clickListener);

        // PTZ and mic controls get both listeners; Android calls onTouch first and fires onClick
        // only if onTouch returns false.
        dirUpLayout.setClickable(true); dirUpLayout.setOnClickListener(clickListener); dirUpLayout.setOnTouchListener(touchListener);
        dirDownLayout.setClickable(true); dirDownLayout.setOnClickListener(clickListener); dirDownLayout.setOnTouchListener(touchListener);
        dirLeftLayout.setClickable(true); dirLeftLayout.setOnClickListener(clickListener); dirLeftLayout.setOnTouchListener(touchListener);
        dirRightLayout.setClickable(true); dirRightLayout.setOnClickListener(clickListener); dirRightLayout.setOnTouchListener(touchListener);

        zoomAddButton.setClickable(true); zoomAddButton.setOnClickListener(clickListener); zoomAddButton.setOnTouchListener(touchListener);
        zoomSubButton.setClickable(true); zoomSubButton.setOnClickListener(clickListener); zoomSubButton.setOnTouchListener(touchListener);
        focusAddButton.setClickable(true); focusAddButton.setOnClickListener(clickListener); focusAddButton.setOnTouchListener(touchListener);
        focusSubButton.setClickable(true); focusSubButton.setOnClickListener(clickListener); focusSubButton.setOnTouchListener(touchListener);
        irisAdd.setClickable(true); irisAdd.setOnClickListener(clickListener); irisAdd.setOnTouchListener(touchListener);
        irisSub.setClickable(true); irisSub.setOnClickListener(clickListener); irisSub.setOnTouchListener(touchListener);

        micRoot.setClickable(true); micRoot.setOnClickListener(clickListener); micRoot.setOnTouchListener(touchListener);
        mic.setClickable(true); mic.setOnClickListener(clickListener); mic.setOnTouchListener(touchListener);

        // Passes 15000 ms, that is 15 seconds.
        dialogManager.showForDuration(15000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Chosen before the disconnect below clears connected: 500 ms if the camera was connected,
        // otherwise 1000 ms.
        long sleepDuration = connected? 500: 1000;

        if (mCamera != null) {
            mCamera.disconnect(1);
            connected = false;
        }

        // The sleep that follows runs on the main thread and gives the SDK time to disconnect
        // before uninit tears it down.
        dialogManager.reset();
        //** GIVE SOME TIME TO SDK PERFORM DISCONNECTION
        try {Thread.sleep(sleepDuration);}
        catch (InterruptedException e) {e.printStackTrace();}

        VelreViaManager.getInstance().uninit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        dialogManager.dismissLoading();
        if (mCamera != null) {
            // The session listener removed here is registered again in onStart.
            mCamera.stopLiveShow();
            mCamera.unregisterIOSessionListener();
            liveShowing = false;
        }

        // Mirrors the connect in onResume, so the NetServiceClient is only held while this screen
        // is in the foreground.
        if (kind != 0) NetServiceClient.getInstance().release();

        receiver.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the per-visit flags before the receiver and connection are set up again.
        stopped = false;
        liveShowing = false;

        listening = false;
        stopRequested = false;

        //** START RECEIVER FOREGROUND AND REGISTER ACTION FOR RECEIVING
        receiver.register();

        if (kind != 0) {
            // A single-node array holding the device's serialLow; device must be non-null whenever
            // kind is non-zero, or this line throws.
            long[] nodeArray = new long[1];
            nodeArray[0] = device.serialLow;
            NetServiceClient.getInstance().connect(getApplicationContext(), channel, kind, nodeArray, dataListener, connectListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A second onStart without onActivityResult in between finishes the screen with -77; that
        // value also passes the resultCode <= -77 check in onActivityResult of a caller of the
        // same kind.
        if (started) {
            setResult(-77);
            finish();
        } else {
            started = true;
            if (mCamera != null) {
                mCamera.registerIOSessionListener(sessionCallback);
                // A camera that is not yet connected is connected; one already connected restarts
                // its live show only if it is not showing, and then posts message 0.
                if (!connected) {
                    mCamera.connect();
                } else {
                    if (!liveShowing) {
                        mCamera.startLiveShow(showMode, monitor);
                        liveShowing = true;
                        handler.sendEmptyMessage(0);
                    }
                }
            }
            // Applies the portrait or landscape layout on every first start, since
            // onConfigurationChanged reports only later changes.
            updateComponentStatus();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90, replacing any existing file; a null or empty path
     * returns false without touching the bitmap. Any exception closes the stream and yields false,
     * so true means the compress, flush and close calls all returned normally.
     */
    final boolean saveImage(String filePath, Bitmap img) {
        boolean result = false;
        if ((filePath != null) && (filePath.length() > 0)) {
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(filePath, false);
                img.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                outStream.flush();
                outStream.close();
                result = true;
            } catch (Exception ex) {
                if (outStream != null) {
                    try {outStream.close();}
                    catch (IOException ex2) {ex2.printStackTrace();}
                }
            }
        }
        return result;
    }

    @SuppressLint("InflateParams")
    final void editOnvifAuthPhase() {
        android.app.AlertDialog.Builder settings = new android.app.AlertDialog.Builder(this, R.style.DarkTheme);
        customerView = getLayoutInflater().inflate(R.layout.dialog_onvif_auth2, null);
        settings.setTitle(getString(R.string.dialog_title_editBoxAuth))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(customerView)
                .setNegativeButton(getString(R.string.dialog_btn_ok), new PasswordDialogListener(this))
                .setPositiveButton(getString(R.string.dialog_btn_cancel), new CancelDialogListener(this))
                .show();
    }

    /**
     * True only when the display is taller than wide: 1080x1920 gives true, and 1920x1080 or a
     * square display gives false.
     */
    private boolean getIsHandset() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //** RETURN TRUE IF WIDTH LOWER THAN HEIGHT, AND VICE VERSA
        return (dm.widthPixels < dm.heightPixels);
    }

    /**
     * Does nothing when kind is 0; otherwise wraps the device's DetailPacket bytes in a FrameBlock
     * with sequence 29 and subtype -17 and sends it over the given channel.
     */
    final void sendIOTAuthOnvifCmd(ChannelSettings channel, int kind, DeviceRecord device) {
        if (kind != 0) {
            FrameBlock mFrameBlock = new FrameBlock();
            mFrameBlock.sequence = 29;
            DetailPacket info = new DetailPacket();
            device.writeTo(info);
            // This is set after writeTo, so the packet always carries version 4 whatever that
            // call wrote.
            info.version = 4;
            mFrameBlock.payload = info.toBytes();
            mFrameBlock.subtype = -17;
            NetServiceClient.getInstance().sendData(mFrameBlock.toBytes(), channel, kind);
        }
    }

    /**
     * Ends two-way talk, then turns listening back on if the listening flag was set, so audio
     * stays in the state it had before talking.
     */
    final void stopHicamMic() {
        if (mCamera != null) {
            mCamera.stopTalk();
            if (listening) mCamera.startListening();
        }
    }

    /**
     * Portrait shows the title, tool and bottom bars and gives the render area weight 0.5 with
     * height 0; any other shape hides them, makes the render area fill the parent and enables
     * touch PTZ on the monitor.
     */
    private void updateComponentStatus() {
        if(getIsHandset()) {
            titleLayout.setVisibility(View.VISIBLE);
            toolLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) renderLayout.getLayoutParams();
            if (linearParams != null) {
                linearParams.height = 0;
                linearParams.weight = (float) 0.5;
                renderLayout.setLayoutParams(linearParams);
            }

            monitor.setEnableTouchPTZFunction(false);
        } else {
            titleLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) renderLayout.getLayoutParams();
            if (linearParams != null) {
                linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                linearParams.weight = (float) 0;
                renderLayout.setLayoutParams(linearParams);
            }

            monitor.setEnableTouchPTZFunction(true);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out only when the orientation value actually changes, not on other configuration
        // changes.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            updateComponentStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // Whenever device is null the default back handling runs, whatever kind is; otherwise the
        // device goes back to the caller with RESULT_OK.
        if (kind == 0 && device == null) {
            super.onBackPressed();
        } else if (device == null) {
            super.onBackPressed();
        } else {
            Intent aInt = new Intent();
            aInt.putExtra("DEVICE", device);
            setResult(RESULT_OK, aInt);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears started so the onStart that follows the return from a child activity is not
        // treated as a repeat.
        started = false;
        // RESULT_OK (-1) and RESULT_CANCELED (0) are above -77, so only results of -77 or lower
        // close this screen and pass the code on.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Serves the fixed list of pre-inflated page views; pages are never recreated, only added to
     * and removed from the pager.
     */
    static class MyPagerAdapter extends PagerAdapter {
        final ActivityUserHicameraUseLiveScreen activity;
        private List pages;

        MyPagerAdapter(ActivityUserHicameraUseLiveScreen activity, List list) {
            this.activity = activity;
            pages = list;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is its own key, because instantiateItem returns the view itself.
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page returns the same constant title.
            return "Mapleton";
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView((View) pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(View view, int position, Object o) {
            ((ViewPager) view).removeView((View) pages.get(position));
        }
    }
}
