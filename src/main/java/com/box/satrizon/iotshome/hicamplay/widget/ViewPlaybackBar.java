/*
 * Draws a day of recording as 1440 minute cells taken from recData, then a ruler of tick and line
 * bitmaps below them. onMeasure reports a fixed totalWidth whatever width is offered. barMode
 * picks the scale: mode 0 gives each minute half the bottom-line bitmap width with a labelled tick
 * every ten minutes, and mode 1 gives a tenth of it with a tick every hour. totalWidth is
 * recomputed and layout is requested whenever the mode or spaceDistance changes. setRecDataArray
 * copies new data in and redraws.
 */
package com.box.satrizon.iotshome.hicamplay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.box.satrizon.iotshome.R;

/**
 * 一天的錄影時間軸，每分鐘一格。
 */
public class ViewPlaybackBar extends View
{
	/**
	 * <p>this view width size.</p>
	 */
	int totalWidth;

	int measuredHeight;

	/** x-axis start and end space size of draw */
	int spaceDistance = 100;

	/** record data array */
	boolean[] recData = new boolean[24 * 60];

	/**
	 * 畫筆
	 */
	private Paint paint;

	/**
	 * <p>一條時間標線圖片。</p>
	 */
	Bitmap bottomLineBitmap = null;

	/**
	 * <p>一條時間刻度圖片，旁邊寫上時間。</p>
	 */
	Bitmap leftLineBitmap = null;

	/** 目前實體的滾動模式：0 每十分鐘一個刻度，1 每小時一個刻度 */
	int barMode;

	/**
	 * This constructor leaves every minute unrecorded, while the three-argument one marks a fixed
	 * set of minutes.
	 */
	public ViewPlaybackBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (bottomLineBitmap == null)
			bottomLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_hicam_timeline_bottomline)).getBitmap();
		if (leftLineBitmap == null)
			leftLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_hicam_timeline_leftline)).getBitmap();

		barMode = 0;
		// Multiplying before dividing keeps this exact, since it equals 720 times the bitmap
		// width. For example, a width of 20 gives 14400 + 200 = 14600.
		totalWidth = 24 * bottomLineBitmap.getWidth() * 60 / 2 + spaceDistance * 2;
	}

	public ViewPlaybackBar(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		recData[1] = true;
		recData[2] = true;
		recData[3] = true;
		recData[5] = true;
		recData[7] = true;
		recData[10] = true;
		recData[11] = true;
		recData[12] = true;
		recData[13] = true;
		recData[14] = true;
		recData[15] = true;
		recData[16] = true;
		recData[17] = true;
		recData[18] = true;
		recData[19] = true;
		recData[59] = true;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (bottomLineBitmap == null)
			bottomLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_hicam_timeline_bottomline)).getBitmap();
		if (leftLineBitmap == null)
			leftLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_hicam_timeline_leftline)).getBitmap();

		barMode = 0;
		totalWidth = 24 * bottomLineBitmap.getWidth() * 60 / 2 + spaceDistance * 2;
	}

	/**
	 * 取得目前實體的滾動模式
	 * @return 0 or 1
	 */
	public int getBarMode() 
	{
		return barMode;
	}

	/**
	 * 每一格剛好為一分鐘長
	 * @param min 0-1439
	 * @return 該分鐘是否有錄影
	 */
	public boolean getIsRecData(int min) 
	{
		// A minute at or past 1440 returns false instead of reading the array.
		if (min >= recData.length) return false;
		return recData[min];
	}

	/**
	 * 取得 X 軸起始與結束距離
	 * @return
	 */
	public int getSpaceDistance() 
	{
		return spaceDistance;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		int height = getHeight();
		// 取得整個View高度
		if (measuredHeight != height) 
		{
			measuredHeight = height;
		}
		// 紀錄開始繪圖時的X軸位置
		float currentDx = spaceDistance;
		// 錄影方塊起始Y軸位置
		float currentRecY = 10;
		// 時間標線起始Y軸位置
		float currentBtmY = 10;
		// 每分鐘方塊寬度
		float each1minWidth = barMode == 0 ? bottomLineBitmap.getWidth() / 2.0f : bottomLineBitmap.getWidth() / 10.0f;

		// 畫一天的錄影方塊
		for (int i = 0; i < 24 * 60; i++) 
		{
			if (recData[i]) {
				paint.setARGB(255, 51, 126,96);
			}
			else {
				paint.setARGB(255, 147, 147, 147);
			}
			// Each cell is 20 px tall at y 10. Both edges come from the same accumulating float,
			// so cells tile without gaps. With a bitmap width of 20 in mode 0, the cells span 100
			// to 14500.
			Rect rect = new Rect((int) (currentDx), (int) (currentRecY),
					(int)(currentDx + each1minWidth), (int) (currentRecY + 20));
			canvas.drawRect(rect, paint);
			currentDx += each1minWidth;
		}

		// 時間標線回到起點
		currentDx = spaceDistance;
		// 時間標線位於錄影方塊下方
		currentBtmY += 40;

		// 畫時間標線
		paint.setARGB(255, 0, 0, 0);
		// The label baseline sits 10 px below the tick bitmap.
		int fontY = (int) currentBtmY + 10 + leftLineBitmap.getHeight();
		// Mode 0 draws 144 ticks, each followed by five line bitmaps, since ten minutes at half a
		// width per minute is five widths.
		if (barMode == 0)
		{
			// 每十分鐘一個刻度
			for (int i = 0; i < 24 * 6; i++) {
				// 調整左方時間
				int hour = i*10 / 60;
				// For example, i 13 is 130 minutes, which shows as 02:10.
				int min = i*10 % 60;
				String showHourMin = String.format("%02d", hour) + ":" +String.format("%02d", min);
				// ----- Draw left bar -----
				canvas.drawBitmap(leftLineBitmap, currentDx, currentBtmY, null);
				canvas.drawText(showHourMin, currentDx, fontY, paint);
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
			}
		}
		else if (barMode == 1)
		{
			// 每小時一個刻度
			for (int i = 0; i < 24; i++) {
				// Mode 1 uses six line bitmaps per hour, since 60 minutes at a tenth of a width
				// each is six widths.
				String showHourMin = String.format("%02d", i) + ":00";
				// ----- Draw left bar -----
				canvas.drawBitmap(leftLineBitmap, currentDx, currentBtmY, null);
				canvas.drawText(showHourMin, currentDx, fontY, paint);
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
				canvas.drawBitmap(bottomLineBitmap, currentDx, currentBtmY, null);
				currentDx += bottomLineBitmap.getWidth();
			}
		}

		// ----- Draw left bar -----
		canvas.drawBitmap(leftLineBitmap, currentDx, currentBtmY, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is forced to totalWidth while the height comes from super.
		setMeasuredDimension(totalWidth, getMeasuredHeight());
		measuredHeight = heightMeasureSpec;
	}

	/**
	 * 設定滾動模式
	 * @param mode 0 or 1
	 */
	public void setBarMode(int mode) 
	{
		// Out-of-range or unchanged modes return before any relayout.
		if (mode < 0 || mode > 1) return;
		if (mode == barMode) return;

		this.barMode = mode;
		if (this.barMode == 0) 
		{
			totalWidth = 24 * bottomLineBitmap.getWidth() * 60 / 2 + spaceDistance * 2;
		} 
		else if (this.barMode == 1) 
		{
			// 144 bitmap widths plus both margins; for example, a width of 20 gives 2880 + 200.
			totalWidth = 24 * bottomLineBitmap.getWidth() * 60 / 10 + spaceDistance * 2;
		}

		requestLayout();
	}

	/**
	 * 由外部傳入資料陣列
	 * @param recData
	 */
	public void setRecDataArray(boolean[] recData) 
	{
		if (recData == null) return;
		// Only the shorter length is copied. A short input leaves the later minutes unchanged, and
		// a long one is cut at 1440.
		for (int i = 0; i < this.recData.length && i < recData.length; i++) {
			this.recData[i] = recData[i];
		}
		invalidate();
	}

	/**
	 * 設定 X 軸起始與結束距離
	 */
	public void setSpaceDistance(int spaceDistance) 
	{
		this.spaceDistance = spaceDistance;
		// The divisor 2 or 10 matches the per-minute width used by onDraw for the current mode.
		totalWidth = 24 * bottomLineBitmap.getWidth() * 60 / (barMode == 0 ? 2 : 10) + this.spaceDistance * 2;
		requestLayout();
	}
}
