package com.box.satrizon.iotshome.hicamplay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Reports a three-state scroll status (0 idle, 1 touching, 2 scrolling) to one listener. Idle is
 * detected after the finger lifts by polling scrollX through ScrollSettleTask.
 */
public class CBSupportHorizontalScrollView extends HorizontalScrollView
{
    /** 上次檢查時的水平滾動位置 */
    int lastScrollX = -9999999;

    /**
     * 目前滾動狀態：0 暫停中，1 觸摸中，2 滾動中
     */
	int scrollState = 0;
	
	/**
	 * 滾動停止判斷器。
	 */
	private Runnable scrollSettleTask = new ScrollSettleTask(this);

    /**
     * Created on the constructing thread, so settle checks run on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * 滾動狀態改變時觸發事件。
     */
    OnScrollStateListener scrollListener = null;

    /**
     * 滾動視窗
     * Public constructor must exist else can not refers to this layout chlid element.
     * @param context
     * @param attrs
     */
    public CBSupportHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
		// Every move event reports state 1 again, so a listener can receive the same state many
		// times in a row.
		case MotionEvent.ACTION_MOVE:
			// 觸碰狀態
			scrollState = 1;
			// 外部監聽
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(scrollState);
			}
			// 手指移動時停止檢查滾動狀態
			handler.removeCallbacks(scrollSettleTask);
			break;
		// Polling starts only on release, so fling momentum is reported as state 2 until scrollX
		// stops changing.
		case MotionEvent.ACTION_UP:
			// 重新開始檢查滾動狀態
			handler.post(scrollSettleTask);
			break;
		}
    	// 不干擾觸碰事件自處理
        return super.onTouchEvent(ev);
    }

    /**
     * 指定滾動狀態改變時的監聽事件
     * @param scrollListener
     */
    public void setScrollViewListener(OnScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
