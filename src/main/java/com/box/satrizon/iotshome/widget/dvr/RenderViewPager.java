/*
 * Keeps a ViewPager from taking a drag that lands on a GLSurfaceView whose tag is a ZoomTag in
 * state "1", by reporting that view as scrollable. Every other view gets ViewPager's own check.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class RenderViewPager extends ViewPager {

	public RenderViewPager(Context context) {
		super(context);
	}
	public RenderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof GLSurfaceView) {
			ZoomTag tag = (ZoomTag)v.getTag();
			String state = tag != null ? tag.state : null;

			// a zoomed-in render keeps the drag for itself
			if (state != null && state.equals("1"))
				return true;
		}
		
		return super.canScroll(v, checkV, dx, x, y);
	}
}
