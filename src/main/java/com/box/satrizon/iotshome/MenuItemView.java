/*
 * Builds an unattached icon-and-caption pair for one menu entry. The constructor adds neither view
 * to a parent, so the caller must place icon and label in a LinearLayout, where weights 0.8 and
 * 0.2 split the space between them.
 */
package com.box.satrizon.iotshome;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MenuItemView {
	public ImageView icon;
	public TextView label;
	final ActivityMainTest activity;

	public MenuItemView(ActivityMainTest activity, Context context, String text, int resId) {
		this.activity = activity;
		
		icon = new ImageView(context);
		label = new TextView(context);
		// Weight only applies inside a LinearLayout: with WRAP_CONTENT sizes, leftover space along
		// the parent's orientation is shared 4:1 between icon and label.
		LinearLayout.LayoutParams iconP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,	0.8f);
		iconP.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams labelP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.2f);
		labelP.gravity = Gravity.CENTER;
		icon.setLayoutParams(iconP);
		label.setLayoutParams(labelP);

		// FIT_XY stretches the drawable to the view bounds, ignoring its aspect ratio.
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(resId);
		
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		label.setText(text);
	}
}
