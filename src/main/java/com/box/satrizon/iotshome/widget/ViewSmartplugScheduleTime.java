/*
 * Shows one day of the weekly schedule as 24 hour rows by six sub-slot columns, where bit n of
 * each hour's byte marks column n, and lets taps toggle those bits. setWeek picks which 24 bytes
 * of the 168-byte array are shown and edited. Each draw rebuilds the filled slots from those bits
 * and paints them in a translucent colour over the grid. On touch-up the point is mapped to a
 * slot, its bit is flipped and the view redraws, and getScheduleArray hands back the live array
 * with the edits.
 */
package com.box.satrizon.iotshome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ViewSmartplugScheduleTime extends View implements View.OnClickListener {
	
	private int week;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private byte[] schedule;
	private int script;
	
	private int toggleSlot(ScheduleTimeLayoutHolder slot) {
		//0 if removing schedule, 1 if adding, -1 if invalid
		if (slot == null)
			return -1;
		
		if (slot.hour < 0 || slot.hour >= 7)
			return -1;
		if (slot.minute < 0 || slot.minute >= 24)
			return -1;
		if (slot.index < 0 || slot.index >=6)
			return -1;
		
		// In the holder, hour holds the day, minute holds the hour row and index holds the bit, so
		// pos addresses the byte for that day and hour.
		int pos = slot.hour * 24 + slot.minute; 
		if (pos >= 168)
			return -1;
		
		// Example: index 2 gives filter 0x04; on byte 0x05 sel is 4, the bit is cleared to leave
		// 0x01, and 0 is returned. Index stays below 6, so filter is positive and the sign test
		// holds.
		byte filter = (byte)(1 << slot.index);
		byte sel = (byte)(this.schedule[pos] & filter); 
		this.schedule[pos] ^= filter;
		
		if (sel > 0){
			return 0;
		} else {
			return 1;
		}
	}
	
	private ScheduleTimeLayoutHolder hitSlot(float touchX, float touchY){
		// The width is eight units: half a unit of margin, the hour-label unit, then six slot
		// columns. The height is 25 rows, the first of them a header.
		float w = getWidth() / 8.0f;
		float h = getHeight() / 25.0f;
		float x = 0, y = 0;
		
		x = (w/2.0f) + w;
		y = h;
		
		if (touchX <= x || touchY <= y)
			return null;
		
		ScheduleTimeLayoutHolder slot = new ScheduleTimeLayoutHolder(this);		
		
		//figure out index
		slot.index = -1;		
		// Example with width 800 (w = 100): the slots start at 150, so touchX 320 steps x to 250
		// and then 350, giving index 1, which layoutSlot draws at 250–350.
		while(x < touchX){
			x += w;
			slot.index++;
		}
		
		//figure out the row 0-23
		slot.minute = -1;		
		while(y < touchY){
			y += h;
			slot.minute++;
		}
		
		//determine which day
		slot.hour = this.week;
		
		if (slot.hour >= 0 && slot.hour < 7 && slot.minute >= 0 && slot.minute < 24 && slot.index >= 0 && slot.index < 6)
			return slot;
		else
			return null;
	}
	
	private ArrayList buildSlots(byte[] layout){
		ArrayList lcells = new ArrayList();
		
		if (this.week < 0 || this.week >= 7)
			return lcells;

		ScheduleTimeLayoutHolder slot = null;
		// minute counts the day's 24 bytes from 0 to 23 and becomes the row.
		int minute = 0;
		
		for(int pos = this.week*24; pos < (this.week+1)*24; pos++){
				for(int ri=0; ri < 6; ri++){
					// Only the low six bits are read; bits 6 and 7 are never shown.
					if (((schedule[pos] >> ri) & 0x01)>0){
						slot = new ScheduleTimeLayoutHolder(this);
						slot.hour = this.week;
						slot.minute = minute;
						slot.index = ri;
						
						layoutSlot(slot);
						lcells.add(slot);
					}
				}
				
				minute++;
				if (minute > 23)
					minute = 0;
		}
		
		return lcells;
	}
	
	private void drawGrid(Canvas canvas){
		int l = 0, t = 0, r = 0, b = 0;
		
		float w = getWidth() / 8.0f;
		float h = getHeight() / 25.0f;
		float x = w/2.0f;
		float y = 0;
		float fs = 0;
		int sx, sy;
		
		//draw top
		for(int c=0; c<7; c++){
			l = (int)Math.floor(x + c * w);
			t = (int)Math.floor(y + 0.0f);
			r = (int)Math.floor(x + c * w + w);
			b = (int)Math.floor(y + h + (0.0f));
			
			paint.setARGB(255, 102, 103, 103);
			canvas.drawRect(new Rect(l,t,r,b), paint);
			
			paint.setARGB(255, 202, 197, 195);
			canvas.drawRect(new Rect(l+1,t+1,r-1,b-1), paint);

			if (c > 0){
				//draw label
				sx = (l+r)/2 - (r-l)/5; 
				sy = (int)(b - (h/10.0f));	
				fs = (float)h;
				paint.setTextSize(fs);
				paint.setARGB(255, 240, 163, 26);
				canvas.drawText(String.format(Locale.US, "%02d", c*10), sx, sy, paint);
			}
		}
		
		//draw time column
		y = h;
		for(int c=0; c<24; c++){
			l = (int)Math.floor(x);
			t = (int)Math.floor(y + c * h);
			r = (int)Math.floor(x + w);
			b = (int)Math.floor(y + (c * h) + h);
			
			paint.setARGB(255, 102, 103, 103);
			canvas.drawRect(new Rect(l,t,r,b), paint);
			
			paint.setARGB(255, 202, 197, 195);
			canvas.drawRect(new Rect(l+1,t+1,r-1,b-1), paint);
			
			//draw label
			sx = (l+r)/2 - (r-l)/5; 
			sy = (int)(b - (h/10.0f));	
			fs = (float)h;
			paint.setTextSize(fs);
			paint.setARGB(255, 240, 163, 26);
			canvas.drawText(String.format(Locale.US, "%02d", c), sx, sy, paint);
		}
		
		//draw cells
		x += w;
		for(int ci=0; ci<6; ci++){			
			for(int ri=0; ri<24; ri++){
				l = (int)Math.floor(x + (ci * w));
				t = (int)Math.floor(y + (ri * h));
				r = (int)Math.floor(x + (ci * w) + w);
				b = (int)Math.floor(y + (ri * h) + h);
				
				paint.setARGB(255, 102, 103, 103);
				canvas.drawRect(new Rect(l,t,r,b), paint);
				
				paint.setARGB(255, 202, 197, 195);
				canvas.drawRect(new Rect(l+1,t+1,r-1,b-1), paint);
			}
		}
	}

	private void layoutSlot(ScheduleTimeLayoutHolder slot){
		if (slot == null)
			return;
		
		if (slot.hour < 0 || slot.hour >= 7)
			return;
		if (slot.minute < 0 || slot.minute >= 24)
			return;
		if (slot.index < 0 || slot.index >=6)
			return;
		
		int l, t, r, b;
		
		float w = getWidth() / 8.0f;
		float h = getHeight() / 25.0f;
		float x = w/2.0f + w;
		float y = h;		
	    
		l = (int)Math.floor(x + (slot.index * w));
		t = (int)Math.floor(y + (slot.minute * h));
		r = (int)Math.floor(x + (slot.index * w) + w);
		b = (int)Math.floor(y + (slot.minute * h) + h);
		slot.bounds = new Rect(l,t,r,b);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_UP:
            return true;
        default:
            return false;
        }
	}

	public byte[] getScheduleArray() {
		// The live array is returned, so later taps keep changing the array the caller holds.
		return this.schedule;
	}

	public int getScript() {
		return script;
	}
	
	public int getWeek() {
		return week;
	}

	@Override
	public void onClick(View v) {		
	}

	@Override
	protected void  onDraw (Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		// The colour is set once, before the loop: every filled slot shares this translucent
		// colour, and drawGrid has already finished with the paint.
		paint.setARGB(180, 255, 128, 0);
		
		ArrayList slots = buildSlots(this.schedule);
		if (slots == null)
			return;
		
		ScheduleTimeLayoutHolder slh;
		for(Object o : slots){
			slh = (ScheduleTimeLayoutHolder)o;
			if (slh != null){
				canvas.drawRect(slh.bounds, paint);
			}
		}
		
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	return true;
	    case MotionEvent.ACTION_UP:
	        performClick();
	        
	        ScheduleTimeLayoutHolder slot = hitSlot(event.getX(), event.getY());
	        if (slot != null){
	        	toggleSlot(slot);
	        	invalidate();
	        }
	        
	        // Other actions also reach the final return true, so this view consumes every event it
	        // receives.
	        break;
	    }
 
	    return true;
	}
	
	public void setScheduleArray(byte[] source) {
		if (source == null || source.length < (24*7))
			return;

		// A copy is stored, so taps never change the caller's array; bytes past the first 168 are
		// dropped.
		this.schedule = Arrays.copyOf(source, 24*7);
		invalidate();
	}

	public void setScript(int script) {
		this.script = script;
	}
	
	public void setWeek(int week){
		// There is no range check here; while the week is outside 0–6, buildSlots draws nothing
		// and hitSlot rejects every tap.
		this.week = week;
		
		invalidate();
	}

	public ViewSmartplugScheduleTime(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	    setClickable(true);
	    setSoundEffectsEnabled(true);
	    schedule = new byte[24 * 7];
	    script = 0;
	    this.week = 0;
	}

	public ViewSmartplugScheduleTime(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setClickable(true);
	    setSoundEffectsEnabled(true);
	    schedule = new byte[24 * 7];
	    script = 0;
	    this.week = 0;
	}
}
