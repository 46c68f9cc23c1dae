/*
 * Shows up to four channels in a 2x2 grid of LinearLayouts, one channel per cell. onCreateView
 * works out how many cells hold a real channel. For each of them it resets and binds the channel
 * on the activity's renderManager with layout number 2, adds its GLSurfaceView, makes the cell
 * clickable through one shared listener and requests a refresh. onStart refreshes the same cells
 * and onDestroy empties them, clearing a render only when sourceIndexes reads 2; both reuse the
 * count from onCreateView.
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

public class FragmentChannel2x2 extends Fragment {

	BaseActivitySplit activity;
	int[] channels;
	private int count;
	View.OnClickListener clickListener = new Channel2x2ClickListener(this);
	LinearLayout[] layouts = new LinearLayout[4];

	public FragmentChannel2x2() {
		channels = new int[4];
		Arrays.fill(channels, -1);
	}
	public FragmentChannel2x2(int[] channel) {
		// Arrays.copyOf pads a shorter input with 0 and drops entries past four. Later repeats are
		// then set to -1, e.g. {4, 5, 4, 6} becomes {4, 5, -1, 6}.
		channels = Arrays.copyOf(channel, 4);
        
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
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("FragmentChannel2x2", "onCreateView " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
    	
        View v = inflater.inflate(R.layout.fragment_channel_2x2, container, false);
        activity = (BaseActivitySplit)getActivity();
        
        // preapre resource data for render
        layouts[0] = (LinearLayout)v.findViewById(R.id.llayout1_fagment_channel2x2);
        layouts[1] = (LinearLayout)v.findViewById(R.id.llayout2_fagment_channel2x2);
        layouts[2] = (LinearLayout)v.findViewById(R.id.llayout3_fagment_channel2x2);
        layouts[3] = (LinearLayout)v.findViewById(R.id.llayout4_fagment_channel2x2);

        // Cells past the last channel stay empty: with channelCount 6 and channels {4, 5, 6, 7},
        // count is 6 - 4 = 2, so only the first two cells are filled. The result is clamped to
        // 0..4.
        count = activity.renderManager.channelCount - channels[0];
        if (count < 0)
        	count = 0;
        if (count >= 4)
        	count = 4;

        if (count < 0)
        	count = 0;
        for (int i = 0; i < count; i++) {
    		activity.renderManager.resetChannel(channels[i]);
    		activity.renderManager.bindChannel(activity.getApplicationContext(), channels[i], 2);
    		
    		if (activity.renderManager.renders[channels[i]] != null) {
        		GLSurfaceView view = activity.renderManager.renders[channels[i]].getView();
    			layouts[i].addView(view);
    		}
    		
    		// Every filled cell shares clickListener, which was built with this fragment.
    		layouts[i].setClickable(true);
    		layouts[i].setOnClickListener(clickListener);
    		activity.renderManager.renders[channels[i]].requestFresh();
        }

        return v;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		Log.d("FragmentChannel2x2", "onDestroy " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
		
		// Uses count from onCreateView, so only cells that were filled are emptied.
		for (int i = 0; i < count; i++) {
			layouts[i].removeAllViews();
			if (activity.renderManager.sourceIndexes[channels[i]] == 2)
				activity.renderManager.renders[channels[i]].clearRender();
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		Log.d("FragmentChannel2x2", "onPause " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		Log.d("FragmentChannel2x2", "onResume " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		Log.d("FragmentChannel2x2", "onStart " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
		
		// Repeats the refresh for the same cells each time the fragment is started.
		for (int i = 0; i < count; i++) {
			activity.renderManager.renders[channels[i]].requestFresh();
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		Log.d("FragmentChannel2x2", "onStop " + channels[0] +" "+channels[1] +" "+channels[2] +" "+channels[3]);
    }
}
