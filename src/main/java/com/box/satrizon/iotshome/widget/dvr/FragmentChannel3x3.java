/*
 * Shows up to nine channels in a 3x3 grid, one per LinearLayout cell, and keeps its channel list
 * across recreation by saving it in onSaveInstanceState and reading it back in onCreate.
 * onCreateView counts the cells that hold a real channel. For each of those it resets and binds
 * the channel on the activity's renderManager with layout number 3, adds its GLSurfaceView, sets
 * the shared click listener and requests a refresh. onStart and onPause refresh the same cells;
 * onDestroy empties them and clears a render only when sourceIndexes reads 3.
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

public class FragmentChannel3x3 extends Fragment {

	BaseActivitySplit activity;
	int[] channels;
	private int count;
	View.OnClickListener clickListener = new Channel3x3ClickListener(this);
	LinearLayout[] layouts = new LinearLayout[9];

	public FragmentChannel3x3() {
		channels = new int[9];
		Arrays.fill(channels, -1);
	}
	public FragmentChannel3x3(int[] channel) {
		// Shorter input is padded with 0 and longer input cut to nine, and every repeat after the
		// first becomes -1, so {9, 10, 9} becomes {9, 10, -1, 0, -1, -1, -1, -1, -1}.
		channels = Arrays.copyOf(channel, 9);
        
		// drop repeated channels
		for (int i = 0; i < channels.length; i++) {
			for (int j = i + 1; j < channels.length; j++) {
				if (channels[j] == channels[i])
					channels[j] = -1;
			}
		}
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved array replaces the current one only when present, so a fragment rebuilt with
        // the no-argument constructor gets its channels back instead of nine -1 entries.
        if (savedInstanceState != null && savedInstanceState.getIntArray("channels") != null)
        	channels = savedInstanceState.getIntArray("channels");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("channels", channels);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("FragmentChannel3x3", "onCreateView " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
        View v = inflater.inflate(R.layout.fragment_channel_3x3, container, false);
        activity = (BaseActivitySplit)getActivity();
        
        // preapre resource data for render
        layouts[0] = (LinearLayout)v.findViewById(R.id.llayout1_fagment_channel3x3);
        layouts[1] = (LinearLayout)v.findViewById(R.id.llayout2_fagment_channel3x3);
        layouts[2] = (LinearLayout)v.findViewById(R.id.llayout3_fagment_channel3x3);
        layouts[3] = (LinearLayout)v.findViewById(R.id.llayout4_fagment_channel3x3);
        layouts[4] = (LinearLayout)v.findViewById(R.id.llayout5_fagment_channel3x3);
        layouts[5] = (LinearLayout)v.findViewById(R.id.llayout6_fagment_channel3x3);
        layouts[6] = (LinearLayout)v.findViewById(R.id.llayout7_fagment_channel3x3);
        layouts[7] = (LinearLayout)v.findViewById(R.id.llayout8_fagment_channel3x3);
        layouts[8] = (LinearLayout)v.findViewById(R.id.llayout9_fagment_channel3x3);

        // With channelCount 10 and channels starting at 9, count is 10 - 9 = 1, so only the first
        // cell is filled. The value is clamped to 0..9.
        count = activity.renderManager.channelCount - channels[0];
        if (count < 0)
        	count = 0;
        if (count >= 9)
        	count = 9;

        if (count < 0)
        	count = 0;
        for (int i = 0; i < count; i++) {
    		activity.renderManager.resetChannel(channels[i]);
    		// Layout number 3 is what onDestroy checks in sourceIndexes before clearing this
    		// channel's render.
    		activity.renderManager.bindChannel(activity.getApplicationContext(), channels[i], 3);
    		
    		if (activity.renderManager.renders[channels[i]] != null) {
        		GLSurfaceView view = activity.renderManager.renders[channels[i]].getView();
    			layouts[i].addView(view);
    		}
    		// Only filled cells become clickable, and all of them share clickListener, which was
    		// built with this fragment.
    		layouts[i].setClickable(true);
    		layouts[i].setOnClickListener(clickListener);
    		activity.renderManager.renders[channels[i]].requestFresh();
        }

        return v;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		Log.d("FragmentChannel3x3", "onDestroy " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
		
		// count still holds the value from onCreateView, so exactly the filled cells are emptied.
		for (int i = 0; i < count; i++) {
			layouts[i].removeAllViews();
			if (activity.renderManager.sourceIndexes[channels[i]] == 3)
				activity.renderManager.renders[channels[i]].clearRender();
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		Log.d("FragmentChannel3x3", "onPause " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
		
		// Requests a refresh of each filled cell when paused, as well as in onStart.
		for (int i = 0; i < count; i++) {
			activity.renderManager.renders[channels[i]].requestFresh();
		}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		Log.d("FragmentChannel3x3", "onResume " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		Log.d("FragmentChannel3x3", "onStart " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
		for (int i = 0; i < count; i++) {
			activity.renderManager.renders[channels[i]].requestFresh();
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		// Only logs; the renders stay in their cells until onDestroy.
		Log.d("FragmentChannel3x3", "onStop " 
				+ channels[0] +" "+channels[1] +" "+channels[2] 
				+" "+channels[3] +" "+channels[4] +" "+channels[5]
				+" "+channels[6] +" "+channels[7] +" "+channels[8] );
    }
}
