/*
 * Draws a read-only weekly grid of seven day columns by 24 hour rows, fills every hour whose
 * schedule byte is positive, and reports taps as a day and an hour. The external first day is
 * stored as the last internal column: setScheduleArray and getScheduleArray rotate the data by one
 * day, and the tap callback applies the same shift. Each draw recomputes the geometry from the
 * current size, builds a holder for each filled cell, and paints it as an outer rectangle with an
 * inset rectangle.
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
import java.util.Locale;

public class ViewSmartplugSchedule  extends View implements View.OnClickListener {
	
	OnRangeChangedListener selectedListener;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private byte[] schedule;
	private int script;

	public ViewSmartplugSchedule (Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	    setClickable(true);
	    setSoundEffectsEnabled(true);
	    // 168 bytes, one per hour, indexed as day*24 + hour in internal day order.
	    schedule = new byte[24 * 7];
	    script = 0;
	}

	public ViewSmartplugSchedule (Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setClickable(true);
	    setSoundEffectsEnabled(true);
	    schedule = new byte[24 * 7];
	    script = 0;
	}
	
	private ScheduleLayoutHolder hitCell(float x, float y){
		// The width is split into 8.3 units: the first unit holds the hour labels and the seven
		// day columns follow.
		float w = getWidth() / 8.3f;
		float h = getHeight() / 24.0f;
		float nx, ny;
		
		if (x <= w || y <= 0)
			return null;
		
		ScheduleLayoutHolder cell = new ScheduleLayoutHolder(this);		
		
		//calculate row
		cell.rowIndex = -1;		
		// Example with width 830 (w = 100): x = 250 steps nx to 200 and then 300, giving rowIndex
		// 1, the column that layoutCell places at 200–300. A touch exactly on a boundary falls
		// into the left cell.
		nx = w;
		while(nx < x){
			nx += w;
			cell.rowIndex++;
		}
		
		//calculate column
		cell.columnIndex = -1;		
		ny = 0;
		while(ny < y){
			ny += h;
			cell.columnIndex++;
		}
		
		if (cell.rowIndex >= 0 && cell.rowIndex < 7 && cell.columnIndex >= 0 && cell.columnIndex < 24)
			return cell;
		else
			return null;
	}
	
	private ArrayList buildCells(byte[] layout){
		ArrayList lcells = new ArrayList();
		ScheduleLayoutHolder cell = null;
		
		for(int ci=0;ci<7; ci++){
				for(int ri=0;ri<24; ri++){
					// Any positive byte marks the hour as filled; bytes with the high bit set are
					// negative in Java and are skipped.
					if (schedule[ci*24 + ri]>0){
						cell = new ScheduleLayoutHolder(this);
						cell.rowIndex = ci;
						cell.columnIndex = ri;
						
						layoutCell(cell);
						lcells.add(cell);
					}
				}
		}
		
		return lcells;
	}
	
	private void drawGrid(Canvas canvas){
		int l = 0, t = 0, r = 0, b = 0;
		
		float w = getWidth() / 8.3f;
		float h = getHeight() / 24.0f;
		// The hour labels are drawn first, so the day columns drawn after them cover any part of
		// the labels from w onward.
		float x = w / 3.0f;
		float y = 0;
		float fs = 0;
		int sx, sy;
		
		//left rows
		for(int c=0; c<24; c++){
			l = (int)Math.floor(x);
			t = (int)Math.floor(y + c * h);
			r = (int)Math.floor(x + w);
			b = (int)Math.floor(y + h + (c * h));
			
			paint.setARGB(255, 102, 103, 103);
			canvas.drawRect(new Rect(l,t,r,b), paint);
			
			paint.setARGB(255, 202, 197, 195);
			// Each box is a dark outline with a lighter fill inset by one pixel.
			canvas.drawRect(new Rect(l+1,t+1,r-1,b-1), paint);
			
			//draw label
			sx = (l+r)/2 - (r-l)/3; 
			sy = (int)(b - (h/10.0f));	
			fs = (float)h;
			paint.setTextSize(fs);
			paint.setARGB(255, 240, 163, 26);
			canvas.drawText(String.format(Locale.US, "%02d", c), sx, sy, paint);
		}
		
		//cells
		for(int ci=0; ci<7; ci++){			
			for(int ri=0; ri<24; ri++){
				l = (int)Math.floor((ci * w) + w);
				t = (int)Math.floor(y + (ri * h));
				r = (int)Math.floor((ci * w) + w + w);
				b = (int)Math.floor(y + (ri * h) + h);
				
				paint.setARGB(255, 102, 103, 103);
				canvas.drawRect(new Rect(l,t,r,b), paint);
				
				paint.setARGB(255, 202, 197, 195);
				canvas.drawRect(new Rect(l+1,t+1,r-1,b-1), paint);
			}
		}

	}

	private void layoutCell(ScheduleLayoutHolder cell){
		if (cell == null)
			return;
		
		if (cell.rowIndex < 0 || cell.rowIndex > 6 || cell.columnIndex < 0 || cell.columnIndex > 23)
			return;
		
		int l, t, r, b;
		
		float w = getWidth() / 8.3f;
		float h = getHeight() / 24.0f;
		float x = w;
		float y = 0;		
	    
		l = (int)Math.floor(x + (cell.rowIndex * w));
		t = (int)Math.floor(y + (cell.columnIndex * h));
		r = (int)Math.floor(x + (cell.rowIndex * w) + w);
		b = (int)Math.floor(y + (cell.columnIndex * h) + h);
		cell.bounds = new Rect(l,t,r,b);
		
		// The holder's time fields are reused to carry the red, green and blue values of the outer
		// rectangle, chosen per day; onDraw passes them to setARGB.
		switch (cell.rowIndex) {
		case 0:
			cell.startHour = 235;
			cell.startMinute = 199;
			cell.endHour = 121;
			break;
		case 1:
			cell.startHour = 142;
			cell.startMinute = 195;
			cell.endHour = 31;
			break;
		case 2:
			cell.startHour = 85;
			cell.startMinute = 191;
			cell.endHour = 196;
			break;
		case 3:
			cell.startHour = 124;
			cell.startMinute = 161;
			cell.endHour = 212;
			break;
		case 4:
			cell.startHour = 178;
			cell.startMinute = 164;
			cell.endHour = 207;
			break;
		case 5:
			cell.startHour = 78;
			cell.startMinute = 75;
			cell.endHour = 157;
			break;
		case 6:
			cell.startHour = 235;
			cell.startMinute = 210;
			cell.endHour = 229;
			break;

		default:
			break;
		}
		
		l++; t++; r--; b--;
		cell.endBounds = new Rect(l,t,r,b);
		// endMinute, slotWidth and slotHeight likewise carry the inset fill colour, which is the
		// same for every day.
		cell.endMinute = 214;
		cell.slotWidth = 214;
		cell.slotHeight = 212;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The superclass still receives the event; the return value then claims only down and up,
		// and reports every other action as unhandled.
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
		byte[] converted = new byte[24*7];
		int c;
		
		// Internal days 0–5 become external days 1–6 and internal day 6 becomes external day 0;
		// setScheduleArray applies the inverse.
		for(c=0; c<(24*6); c++)
			converted[c + 24] = this.schedule[c];
		
		for(c=0; c<24; c++)
			converted[c] = this.schedule[c + (24*6)];
		
		return converted;
	}

	public int getScript() {
		return script;
	}

	@Override
	public void onClick(View v) {		
	}

	@Override
	protected void  onDraw (Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		
		ArrayList cells = buildCells(this.schedule);
		if (cells == null)
			return;
		
		ScheduleLayoutHolder slh;
		for(Object o : cells){
			slh = (ScheduleLayoutHolder)o;
			if (slh != null){
				paint.setARGB(255, slh.startHour, slh.startMinute, slh.endHour);
				canvas.drawRect(slh.bounds, paint);
				
				paint.setARGB(255, slh.endMinute, slh.slotWidth, slh.slotHeight);
				canvas.drawRect(slh.endBounds, paint);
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
	        
	        ScheduleLayoutHolder cell = hitCell(event.getX(), event.getY());
	        if (cell != null){
	        	if (selectedListener != null)
	        		selectedListener.onRangeChanged((cell.rowIndex >= 6) ? 0 : cell.rowIndex + 1, cell.columnIndex);
	        }
	        
	        return true;
	    default:	    	
	        return true;
	    }
 
	}
	
	public void setOnSelectedListener(OnRangeChangedListener listener){
		this.selectedListener = listener;
	}
	
	public void setScheduleArray(byte[] source) {
		// Null or short arrays are ignored, and bytes past the first 168 are not read.
		if (source == null || source.length < (24*7))
			return;

		int c;
		for(c=0; c<(24*6); c++)
			this.schedule[c] = source[c + 24];
		
		for(c=0; c<24; c++)
			this.schedule[c + (24*6)] = source[c];

		// invalidate schedules a redraw so that the filled cells follow the new data.
		invalidate();
	}

	public void setScript(int script) {
		this.script = script;
	}

}
