/*
 * Implements a grid that lets the user drag an item to a new position. On touch-down,
 * dispatchTouchEvent records the pressed cell and the finger offsets, snapshots the cell into a
 * bitmap, and schedules longPressRunnable after dragResponseMs. The move or release that follows
 * cancels that schedule. Once the package-visible dragging flag is true and a floating image
 * exists, onTouchEvent moves the image through the WindowManager. It also reports each cell change
 * to onChangeListener, hiding the cell under the finger and showing the previous one. It posts
 * dragRunnable on each move and removes the image on release or cancel.
 */
package com.box.satrizon.iotshome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGridView extends GridView {

    /**
     * Delay in milliseconds between touch-down and running longPressRunnable; setDragResponseMS
     * changes it for later touches.
     */
    private long dragResponseMs = 1000;
    /**
     * This class only clears dragging (on release or cancel) and never sets it to true itself.
     */
    boolean dragging = false, enableDrag = true;
    private OnSwapListener onChangeListener;
    OnStateListener onLongPressListener;
    Bitmap dragBitmap;
    /**
     * pressedPosition is the adapter position the drag currently occupies, or -1 when touch-down
     * hit no cell.
     */
    int downX, downY, moveX, moveY, pressedPosition;
    int edgeBottom, edgeTop;
    /**
     * touchOffset is the finger's position inside the pressed cell; rawOffset is the shift from
     * view to screen coordinates, both fixed at touch-down.
     */
    private int touchOffsetY, touchOffsetX, rawOffsetY, rawOffsetX;
    View dragItemView = null;
    private ImageView dragImageView;
    private WindowManager.LayoutParams dragParams;
    private WindowManager windowManager;
    private int statusBarHeight;
    Handler handler = new Handler();
    Runnable longPressRunnable = new DragStartRunnable(this);
    Runnable dragRunnable = new AutoScrollRunnable(this);
    AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);

    public DragGridView(Context context) {
        this(context, null);
        initListeners();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initListeners();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        windowManager = (android.view.WindowManager) context.getSystemService("window");
        statusBarHeight = getStatusBarHeight(context);
        initListeners();
    }

    /**
     * Takes the top of the window's visible frame as the status bar height, so context must be an
     * Activity or the cast throws. When that top is 0, the framework's status_bar_height dimension
     * is read by reflection instead. If the reflection fails, the trace is printed and 0 is
     * returned.
     */
    private static int getStatusBarHeight(Context context) {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        if (top == 0) {
            // Fall back to the framework's status bar dimension
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                top = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return top;
    }

    /**
     * Keeps the grab point under the finger: for example x=120, touchOffsetX=20, rawOffsetX=0
     * gives dragParams.x=100. It then re-evaluates the target cell and queues dragRunnable once
     * per move.
     */
    private void updateDragPosition(int x, int y) {
        dragParams.x = x - touchOffsetX + rawOffsetX;
        dragParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragImageView, dragParams);
        updateTargetPosition(x, y);
        handler.post(dragRunnable);
    }

    /**
     * Requires touchOffset and rawOffset from the current touch-down. The image is added as a
     * separate window on top of the grid at 0.55 alpha, and removeDragView is what takes it away.
     */
    void createDragView(Bitmap dragBitmap, int x, int y)
    {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = -3;
        dragParams.gravity = 51;
        dragParams.x = (x - touchOffsetX + rawOffsetX);
        dragParams.y = (y - touchOffsetY + rawOffsetY - statusBarHeight);
        dragParams.alpha = 0.55F;
        dragParams.width = -2;
        dragParams.height = -2;
        dragParams.flags = 24;
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(dragBitmap);
        windowManager.addView(dragImageView, dragParams);
    }

    // Lets the helper classes of this package show the floating drag image
    static void showDragView(DragGridView view, Bitmap bitmap, int x, int y) {
        view.createDragView(bitmap, x, y);
    }

    /**
     * Bounds are inclusive on all four edges and are measured in the parent's coordinates, the
     * same space as event.getX()/getY() for children. A null view counts as not containing the
     * point.
     */
    private boolean isPointInView(View v, int x, int y)
    {
        return (v != null) && (x >= v.getLeft()) && (x <= v.getLeft() + v.getWidth()) && (y >= v
                        .getTop()) && (y <= v.getHeight() + v.getTop());
    }

    private void initListeners() {
        onChangeListener = new SwapListenerAdapter(this);
        onLongPressListener = new StateListenerAdapter(this);
        setOnScrollListener(scrollListener);
    }

    /**
     * Example: pressedPosition 2, finger over position 5, first visible 4. onSwap(2, 5) fires,
     * child 1 (position 5) is hidden, and child -2 does not exist, so nothing is re-shown.
     * pressedPosition becomes 5. Points between cells (-1) and the current cell are ignored.
     */
    final void updateTargetPosition(int x, int y) {
        int tmpPosition = pointToPosition(x, y);
        if ((tmpPosition != pressedPosition) && (tmpPosition != -1)) {
            if (onChangeListener != null) {
                onChangeListener.onSwap(pressedPosition, tmpPosition);
            }
            View target = getChildAt(tmpPosition - getFirstVisiblePosition());
            if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }
            View previous = getChildAt(pressedPosition - getFirstVisiblePosition());
            if (previous != null) {
                previous.setVisibility(View.VISIBLE);
            }
            pressedPosition = tmpPosition;
        }
    }

    private void removeDragView() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Re-shows the cell the drag ended on, which updateTargetPosition had hidden, before the
     * floating image is removed.
     */
    private void stopDrag() {
        View view = getChildAt(pressedPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        removeDragView();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A touch outside every cell skips all drag setup, so no long-press is scheduled.
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                pressedPosition = pointToPosition(downX, downY);
                if (pressedPosition == -1) {
                    return super.dispatchTouchEvent(event);
                }
                handler.postDelayed(longPressRunnable, dragResponseMs);
                dragItemView = getChildAt(pressedPosition - getFirstVisiblePosition());
                // The offsets below assume the pressed cell is on screen; getChildAt is indexed
                // relative to the first visible position.
                touchOffsetY = (downY - dragItemView.getTop());
                touchOffsetX = (downX - dragItemView.getLeft());
                rawOffsetY = ((int) (event.getRawY() - downY));
                rawOffsetX = ((int) (event.getRawX() - downX));
                // Edge bands are the top and bottom quarters, e.g. height 800 gives edgeTop 200
                // and edgeBottom 600.
                edgeTop = (getHeight() / 4);
                edgeBottom = (3 * getHeight() / 4);
                dragItemView.setDrawingCacheEnabled(true);
                // Copies the drawing cache before it is destroyed, so dragBitmap stays valid for
                // the floating image.
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                dragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Leaving the pressed cell before the delay elapses cancels the pending
                // long-press, so only a still press starts a drag.
                if (!isPointInView(dragItemView, x, y)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(dragRunnable);
                break;
        }
        // Every event still reaches the default dispatch; the drag handling here only adds to it.
        return super.dispatchTouchEvent(event);
    }


    public boolean getEnableDrag() {
        return enableDrag;
    }

    /**
     * Assumes all cells share the first child's height; returns 0 when the grid has no children.
     */
    public int getItemHeight() {
        View view = getChildAt(0);
        if (view != null) {
            return view.getHeight();
        }
        return 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean bool;
        // While a drag is active, every event is consumed here, so the grid neither scrolls nor
        // clicks until release.
        if ((dragging) && (dragImageView != null)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = ((int) event.getX());
                    moveY = ((int) event.getY());
                    updateDragPosition(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    dragging = false;
                    break;
            }
            bool = true;
        } else {
            bool = super.onTouchEvent(event);
        }
        return bool;
    }

    public void setDragResponseMS(long responseMs) {
        dragResponseMs = responseMs;
    }

    public void setEnableDrag(boolean enable) {
        enableDrag = enable;
    }

    public void setOnChangeListener(OnSwapListener listener) {
        onChangeListener = listener;
    }

    public void setOnLongPressListener(OnStateListener listener) {
        onLongPressListener = listener;
    }
}
