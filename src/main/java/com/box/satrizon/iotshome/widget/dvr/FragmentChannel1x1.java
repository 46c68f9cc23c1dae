/*
 * Displays a single video channel in one full-page cell. onCreateView resets the channel on the
 * activity's renderManager, binds it with layout number 1, attaches that render's shared
 * GLSurfaceView to this fragment's LinearLayout with a ZoomTouchListener, and requests a refresh;
 * onStart refreshes it again. onDestroy detaches the view, and clears the render only while
 * sourceIndexes for the channel reads 1. The activity and layout fields are set in onCreateView,
 * so onStart and onDestroy depend on it having run.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.box.satrizon.iotshome.R;

/**
 * Shows one channel's shared GLSurfaceView full-size; channel stays -1 when built with the
 * no-argument constructor, unless onCreate restores it from the saved state.
 */
public class FragmentChannel1x1 extends Fragment {

	BaseActivitySplit activity;
	int channel = -1;
	LinearLayout layout;
	/**
	 * Created with each new view, so refresh() does nothing until onCreateView has run.
	 */
	private ZoomTouchListener renderer;

	public FragmentChannel1x1() {
	}
	public FragmentChannel1x1(int index) {
		channel = index;
	}
	public void refresh() {
		if (renderer != null)
			renderer.resetZoom();
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        	channel = savedInstanceState.getInt("channel", channel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt("channel", channel);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("FragmentChannel1x1", "onCreateView " + channel);
    	
        View v = inflater.inflate(R.layout.fragment_channel_1x1, container, false);
        activity = (BaseActivitySplit)getActivity();
        
        // preapre resource data for render
        layout = (LinearLayout)v.findViewById(R.id.llayout1_fagment_channel1x1);

        activity.renderManager.resetChannel(channel);
		// The 1 passed here is the number onDestroy compares against sourceIndexes before clearing
		// the render.
		activity.renderManager.bindChannel(activity.getApplicationContext(), channel, 1);
		
		GLSurfaceView view = activity.renderManager.renders[channel].getView();
		renderer = new ZoomTouchListener();
		renderer.channel = this;
		renderer.renderer = activity.renderManager.renders[channel];
		view.setOnTouchListener(renderer);
		layout.addView(view);
		activity.renderManager.renders[channel].requestFresh();
        
        return v;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		Log.d("FragmentChannel1x1", "onDestroy " + channel);
		
		layout.removeAllViews();
		if (activity.renderManager.sourceIndexes[channel] == 1)
			activity.renderManager.renders[channel].clearRender();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		Log.d("FragmentChannel1x1", "onPause " + channel);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		Log.d("FragmentChannel1x1", "onResume " + channel);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		Log.d("FragmentChannel1x1", "onStart " + channel);
		
		activity.renderManager.renders[channel].requestFresh();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		Log.d("FragmentChannel1x1", "onStop " + channel);
    }
}
