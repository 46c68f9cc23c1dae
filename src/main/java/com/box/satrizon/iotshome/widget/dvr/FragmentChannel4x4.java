/*
 * Shows up to sixteen channels in a 4x4 grid, one per LinearLayout cell. onCreateView finds the
 * sixteen cells and counts how many hold a real channel. For each of those it resets and binds the
 * channel on the activity's renderManager with layout number 4, adds the render's GLSurfaceView,
 * sets the shared click listener and requests a refresh. onStart refreshes those cells again, and
 * onDestroy removes their views, clearing a render only when sourceIndexes for it reads 4. The
 * other lifecycle callbacks only log. Both onStart and onDestroy rely on activity and count set in
 * onCreateView.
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

import java.util.Arrays;

public class FragmentChannel4x4 extends Fragment {

	BaseActivitySplit activity;
	int[] channels;
	private int count;
	/**
	 * One listener instance, built with this fragment, serves all filled cells.
	 */
	View.OnClickListener clickListener = new Channel4x4ClickListener(this);
	LinearLayout[] layouts = new LinearLayout[16];

	public FragmentChannel4x4() {
		// All sixteen slots start at -1 when no channel list is given.
		channels = new int[16];
		Arrays.fill(channels, -1);
	}
	public FragmentChannel4x4(int[] channel) {
		// Arrays.copyOf pads a short array with 0 and cuts a long one to sixteen entries.
		channels = Arrays.copyOf(channel, 16);
        
		// drop repeated channels
		for (int i = 0; i < channels.length; i++) {
			// Each later copy of a value becomes -1, so {16, 17, 16} padded with zeros ends as
			// {16, 17, -1, 0, -1, ...}, with every further 0 also turned to -1.
			for (int j = i + 1; j < channels.length; j++) {
				if (channels[j] == channels[i])
					channels[j] = -1;
			}
		}
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Logs all sixteen slots, -1 placeholders included.
    	Log.d("FragmentChannel4x4", "onCreateView " 
    			+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
    			+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
    			+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
    			+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
        View v = inflater.inflate(R.layout.fragment_channel_4x4, container, false);
        activity = (BaseActivitySplit)getActivity();
        
        // preapre resource data for render
        layouts[0] = (LinearLayout)v.findViewById(R.id.llayout1_fagment_channel4x4);
        layouts[1] = (LinearLayout)v.findViewById(R.id.llayout2_fagment_channel4x4);
        layouts[2] = (LinearLayout)v.findViewById(R.id.llayout3_fagment_channel4x4);
        layouts[3] = (LinearLayout)v.findViewById(R.id.llayout4_fagment_channel4x4);
        layouts[4] = (LinearLayout)v.findViewById(R.id.llayout5_fagment_channel4x4);
        layouts[5] = (LinearLayout)v.findViewById(R.id.llayout6_fagment_channel4x4);
        layouts[6] = (LinearLayout)v.findViewById(R.id.llayout7_fagment_channel4x4);
        layouts[7] = (LinearLayout)v.findViewById(R.id.llayout8_fagment_channel4x4);
        layouts[8] = (LinearLayout)v.findViewById(R.id.llayout9_fagment_channel4x4);
        layouts[9] = (LinearLayout)v.findViewById(R.id.llayout10_fagment_channel4x4);
        layouts[10] = (LinearLayout)v.findViewById(R.id.llayout11_fagment_channel4x4);
        layouts[11] = (LinearLayout)v.findViewById(R.id.llayout12_fagment_channel4x4);
        layouts[12] = (LinearLayout)v.findViewById(R.id.llayout13_fagment_channel4x4);
        layouts[13] = (LinearLayout)v.findViewById(R.id.llayout14_fagment_channel4x4);
        layouts[14] = (LinearLayout)v.findViewById(R.id.llayout15_fagment_channel4x4);
        layouts[15] = (LinearLayout)v.findViewById(R.id.llayout16_fagment_channel4x4);

        // channels[0] is the page's first channel. With channelCount 20 and channels 16..31, count
        // is 20 - 16 = 4, so only four cells are filled. The value is clamped to 0..16.
        count = activity.renderManager.channelCount - channels[0];
        if (count < 0)
        	count = 0;
        if (count >= 16)
        	count = 16;

        if (count < 0)
        	count = 0;
        for (int i = 0; i < count; i++) {
    		activity.renderManager.resetChannel(channels[i]);
    		// The 4 passed here is the layout number onDestroy compares against sourceIndexes
    		// before clearing.
    		activity.renderManager.bindChannel(activity.getApplicationContext(), channels[i], 4);
    		
    		// A cell whose channel has no render gets no view added.
    		if (activity.renderManager.renders[channels[i]] != null) {
        		GLSurfaceView view = activity.renderManager.renders[channels[i]].getView();
    			layouts[i].addView(view);
    		}
    		layouts[i].setClickable(true);
    		layouts[i].setOnClickListener(clickListener);
    		activity.renderManager.renders[channels[i]].requestFresh();
        }

        return v;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Log.d("FragmentChannel4x4", "onDestroy " 
    			+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
    			+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
    			+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
    			+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
		
		// Runs over the count cells filled in onCreateView and removes their views whatever
		// sourceIndexes holds; only the clear depends on it.
		for (int i = 0; i < count; i++) {
			layouts[i].removeAllViews();
			if (activity.renderManager.sourceIndexes[channels[i]] == 4)
				activity.renderManager.renders[channels[i]].clearRender();
		}
    }
    
    @Override
    public void onPause() {
    	// Only logs; no refresh is requested here.
    	super.onPause();
		Log.d("FragmentChannel4x4", "onPause " 
				+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
    			+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
				+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
    			+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		Log.d("FragmentChannel4x4", "onResume " 
				+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
    			+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
				+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
    			+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		Log.d("FragmentChannel4x4", "onStart " 
				+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
				+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
				+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
				+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
		
		// Refreshes each filled cell whenever the fragment is started again.
		for (int i = 0; i < count; i++) {
			activity.renderManager.renders[channels[i]].requestFresh();
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		// Only logs; the views stay in their cells until onDestroy.
		Log.d("FragmentChannel4x4", "onStop " 
				+ channels[0] + " " + channels[1] + " " + channels[2] + " " + channels[3] 
    			+ " " + channels[4] + " " + channels[5] + " " + channels[6] + " " + channels[7] 
    			+ " " + channels[8] + " " + channels[9] + " " + channels[10] + " " + channels[11] 
    			+ " " + channels[12] + " " + channels[13] + " " + channels[14] + " " + channels[15]);
    }
}
