/*
 * Implements a paged grid of item slots: each page is an inflated layout held in pages, paired
 * with an ItemSlots entry in pageHolders. Items can be dragged within a page or across pages. A
 * drag starts from startDragOfView, which snapshots the touched slot into a floating WindowManager
 * image and hides the slot. dispatchTouchEvent then moves the image, flips pages when the finger
 * nears a side edge, and on release swaps the dragged slot's item with the slot under the finger.
 * init(Activity) must run before pages are added or touched, because it creates the lists, the
 * window manager and the listener adapters. While dragLayout is non-null the pager refuses its own
 * swipe handling.
 */
package com.box.satrizon.iotshome.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotshome.R;

import java.util.ArrayList;
import java.util.List;

public class DragViewPager extends ViewPager
{
  private Thread flipThread;
  /**
   * Page views in adapter order; index i matches pageHolders index i.
   */
  ArrayList pages;
  ArrayList pageHolders;
  Activity activity = null;
  Context context = null;
  /**
   * When set, only this view may be dragged; other views are refused in startDragOfView.
   */
  View dragLimitTarget = null;
  PagerAdapter adapter = null;
  OnPageSwapListener onChangeListener = null;
  OnPageSelectedListener onPageDidChangeListener = null;
  LinearLayout dragLayout = null;
  int dragOffsetY;
  int dragOffsetX;
  /**
   * Horizontal flip thresholds in view pixels, refreshed on each touch-down.
   */
  int leftEdge;
  int rawOffsetY;
  int rawOffsetX;
  int rightEdge;
  int touchDownX;
  int touchDownY;
  int touchX;
  int touchY;
  private Bitmap dragBitmap;
  private ImageView dragView;
  private WindowManager windowManager;
  private WindowManager.LayoutParams dragParams;
  ContextMenu.ContextMenuInfo contextMenuInfo = null;
    DragCallback onItemClickListener;
  /**
   * Cleared by startFlipThread so one edge contact flips a single page; this class never sets it
   * back to true.
   */
  boolean canFlip = true;
  boolean longPressed = false;
  boolean touchDown = false;
  long flipDelay = 500L;
  boolean enableDrag = true;
  boolean freeDragMode = false;
  boolean pagerLocked = false;
    int statusBarHeight;

    @SuppressLint({"RtlHardcoded"})
    private static int getStatusBarHeight(Context context)
    {
        Rect rect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int i = rect.top;
        if (i == 0)
        {
            // Fall back to the framework's status bar dimension
            try
            {
                Class dimenClass = Class.forName("com.android.internal.R$dimen");
                int resourceId = Integer.parseInt(
                        dimenClass.getField("status_bar_height")
                                .get(dimenClass.newInstance()).toString());
                i = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Does nothing unless a drag is active. Example: width 1080 gives rightEdge 980; a move to
     * x=50 on page 2 selects page 1 and starts the flip thread.
     */
    private void updateDragPosition(int x, int y)
    {
        if (dragLayout != null)
        {
            dragParams.x = (x - dragOffsetX + rawOffsetX);
            dragParams.y = (y - dragOffsetY + rawOffsetY -statusBarHeight);
            windowManager.updateViewLayout(dragView, dragParams);
            if ((canFlip) && (x < leftEdge) && (getCurrentItem() > 0))
            {
                logMessage("left ::move to " + (-1 + getCurrentItem()));
                setCurrentItem(-1 + getCurrentItem());
                startFlipThread();
            }
            else if ((canFlip) && (x > rightEdge) && (getCurrentItem() < -1 + pages.size()))
            {
                logMessage("right ::move to " + (1 + getCurrentItem()));
                setCurrentItem(1 + getCurrentItem());
                startFlipThread();
            }
        }
    }

    @SuppressLint({"RtlHardcoded"})
    private void createDragView(Bitmap bitmap, int x, int y)
    {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = -3;
        dragParams.gravity = 51;
        dragParams.x = (x - dragOffsetX + rawOffsetX);
        dragParams.y = (y - dragOffsetY + rawOffsetY -statusBarHeight);
        dragParams.alpha = 0.55F;
        dragParams.width = -2;
        dragParams.height = -2;
        dragParams.flags = 24;

        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bitmap);
        windowManager.addView(dragView, dragParams);
    }

    DotIndicator pagination = null;
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
    View.OnClickListener clickListener = new ItemClickListener(this);
    View.OnTouchListener touchListener = new ItemTouchListener(this);

    public DragViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    void startDrag(View view)
    {
        startDragOfView(view, false);
    }

    /**
     * Item ids encode page and slot: id 20 is page 2, slot 2 and id 5 is page 0, slot 5. The two
     * DragItems are exchanged in their ItemSlots arrays, both slots are redrawn, and onPageSwap
     * receives the original ids. Dropping a slot on itself changes nothing.
     */
    private void swapItems(View dragLayout, View touchedLayout) {
        int toPage;
        int toIndex;
        if (dragLayout != touchedLayout) {
            // Item ids encode page * 9 + slot
            int f_id = dragLayout.getId();
            int t_id = touchedLayout.getId();
            int f_page = f_id / 9;
            toPage = t_id / 9;
            int f_index = f_id % 9;
            toIndex = t_id % 9;
            DragItem dragItem = ((ItemSlots)pageHolders.get(f_page)).items[f_index];
            ((ItemSlots)pageHolders.get(f_page)).items[f_index] = ((ItemSlots)pageHolders.get(toPage)).items[toIndex];
            ((ItemSlots)pageHolders.get(toPage)).items[toIndex] = dragItem;
            ((ItemSlots)pageHolders.get(f_page)).refreshItem(f_index);
            ((ItemSlots)pageHolders.get(toPage)).refreshItem(toIndex);
            onChangeListener.onPageSwap(f_id, t_id);
        }
    }

    /**
     * A drag starts only if dragging is enabled or the call comes from a long press, and only when
     * no drag is running. The view must also be the allowed dragLimitTarget and a LinearLayout
     * with at least one child.
     */
    private void startDragOfView(View view, boolean fromLongPress)
    {
        if (enableDrag || fromLongPress)
            if ((dragLayout == null) && (view != null))
                if ((dragLimitTarget == null) || (dragLimitTarget == view))
                {
                    LinearLayout layout = (LinearLayout)view;
                    if (layout.getChildCount() != 0)
                    {
                        if (fromLongPress)
                            longPressed = true;
                        dragLayout = layout;
                        // The parent's top is added because the slot sits inside a row, and
                        // touchDownY is relative to the pager.
                        dragOffsetY = (touchDownY - dragLayout.getTop() - ((View)dragLayout.getParent()).getTop());
                        dragOffsetX = (touchDownX - dragLayout.getLeft());
                        dragLayout.setDrawingCacheEnabled(true);
                        dragBitmap = Bitmap.createBitmap(dragLayout.getDrawingCache());
                        dragLayout.destroyDrawingCache();
                        // The real slot is hidden and a bitmap copy placed at the touch-down point
                        // stands in for it while dragging.
                        dragLayout.setVisibility(View.INVISIBLE);
                        createDragView(dragBitmap, touchDownX, touchDownY);
                    }
                }
                else
                {
                    logMessage("目標來源不同");
                }
    }

    // Lets the helper classes of this package start a drag
    static void beginDrag(DragViewPager pager, View view)
    {
        pager.startDrag(view);
    }

    // Lets the helper classes of this package log through the pager
    static void log(DragViewPager pager, String message)
    {
        pager.logMessage(message);
    }

    // Debug logging is disabled
    void logMessage(String message)
    {
    }

    /**
     * Tells onItemClickListener about the drop before any swap. The target is looked up on the
     * current page, after edge flips, so a drop after flipping swaps across pages. The floating
     * image is always removed and the source slot shown again, hit or miss.
     */
    private void dropDragItem(int x, int y) {
        if (dragLayout != null) {
            onItemClickListener.onItemDrop(dragLayout, dragLayout.getId(), x, y);
            LinearLayout targetLayout = findPageLayoutAt(x, y);
            if (targetLayout == null) {
                logMessage("沒有選到目標");
            } else {
                swapItems(dragLayout, targetLayout);
            }
            removeDragView();
            dragLayout.setVisibility(View.VISIBLE);
            dragLayout = null;
        }
    }

    /**
     * Converts each slot to pager coordinates by adding its parent's offset. The tests are strict,
     * so a point exactly on a slot border matches nothing and returns null.
     */
    private LinearLayout findPageLayoutAt(int x, int y) {
        int currentItem = getCurrentItem();
        ItemSlots pageHolder = (ItemSlots) pageHolders.get(currentItem);

        for (int i = 0; i < pageHolder.itemLayouts.length; i++) {
            LinearLayout layout = pageHolder.itemLayouts[i];
            View parent = (View) layout.getParent();
            int top = layout.getTop() + parent.getTop();
            int left = layout.getLeft() + parent.getLeft();
            if (x > left && x < left + layout.getWidth() && y > top &&
                    y < top + layout.getHeight()) {
                return layout;
            }
        }
        return null;
    }

    private void removeDragView()
    {
        if (dragView != null)
        {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * At most one flip thread runs at a time; a new one is started only when the previous thread
     * has finished.
     */
    private void startFlipThread()
    {
        canFlip = false;
        if ((flipThread == null) || (!flipThread.isAlive()))
        {
            flipThread = new Thread(flipRunnable);
            flipThread.start();
        }
    }

    /**
     * The adapter wraps the live pages list, so later addPage calls are seen after refreshAdapter.
     * With no pages, the adapter is built but not attached.
     */
    public void updateAdapter()
    {
        adapter = new MyPagerAdapter(this, pages);
        if (pages.size() > 0)
        {
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called once before addPage, addViewToPage, updateAdapter or any drag; until then
     * pages, pageHolders and windowManager are null.
     */
    public void init(Activity activity)
    {
        this.activity = activity;
        windowManager = (WindowManager)context.getSystemService("window");
        statusBarHeight = getStatusBarHeight(context);
        onChangeListener = new PageSwapAdapter(this);
        onItemClickListener = new DragCallbackAdapter(this);
        onPageDidChangeListener = new PageSelectedAdapter(this);
        addOnPageChangeListener(pageChangeListener);
        pages = new ArrayList();
        pageHolders = new ArrayList();
        pagination = new DotIndicator(this, context);
        pagination.setListener(paginationListener);
    }

    /**
     * Returns true only when the page exists and viewIndex is at most 8, matching the nine slots
     * per page in the id encoding.
     */
    public boolean addViewToPage(int pageIndex, int viewIndex, DragItem item)
    {
        boolean bool = false;

        if (pageIndex >= pageHolders.size()) {
            logMessage("viewPageCollectList" + pageIndex);
        } else if (viewIndex <= 8) {
            ((ItemSlots)pageHolders.get(pageIndex)).setItem(viewIndex, item);
            bool = true;
        } else {
            logMessage("viewPageCollectList > 8" + pageIndex + "," + viewIndex);
        }
        return bool;
    }

    public void refreshAdapter()
    {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * ItemSlots receives pages.size() after the add, which is the new page's 1-based number.
     */
    public void addPage()
    {
        View pageView = LayoutInflater.from(context).inflate(R.layout.view_drag_pager_page, this, false);
        pages.add(pageView);
        ItemSlots itemSlots = new ItemSlots(this, pageView, pages.size());
        itemSlots.setOnItemClickListener(clickListener);
        itemSlots.setOnItemLongClickListener(longClickListener);
        itemSlots.setOnItemTouchListener(touchListener);
        pageHolders.add(itemSlots);
    }

    /**
     * The slot holders, the pager's child views and the page list are all emptied before the
     * adapter and dots are refreshed, so the count they read is 0.
     */
    public void clearPages()
    {
        pageHolders.clear();
        removeAllViews();
        pages.clear();
        refreshAdapter();
        updatePagination();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                longPressed = false;
                touchDownX = (int)event.getX();
                touchDownY = (int)event.getY();
                rawOffsetY = (int)(event.getRawY() - touchDownY);
                rawOffsetX = (int)(event.getRawX() - touchDownX);
                // Fixed 100-pixel bands at each side trigger page flips during a drag.
                leftEdge = 100;
                rightEdge = (getWidth() - 100);
                break;
            // A cancelled gesture restores the hidden slot without swapping or notifying anyone.
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                if (dragLayout != null)
                {
                    removeDragView();
                    dragLayout.setVisibility(View.VISIBLE);
                    dragLayout = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int)event.getX();
                touchY = (int)event.getY();
                updateDragPosition(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touchDown = false;
                touchX = (int)event.getX();
                touchY = (int)event.getY();
                dropDragItem(touchX, touchY);
        }
        // Events always continue to the normal pager dispatch; the drag logic runs alongside it.
        return super.dispatchTouchEvent(event);
    }


    Runnable longPressRunnable = new EmptyRunnable(this);


    Runnable flipRunnable =new DelayRunnable(this);



    OnPageItemClickListener paginationListener = new PageItemClickAdapter(this);

    /**
     * Does nothing until an adapter is attached; then the dot count follows the adapter's page
     * count.
     */
    public void updatePagination()
    {
        if ((pagination != null) && (getAdapter() != null))
        {
            pagination.setPageCount(getAdapter().getCount());
            pagination.setSelectedIndex(getCurrentItem());
            pagination.refresh();
        }
    }

    public boolean isTouchDown()
    {
        return touchDown;
    }

    public boolean isDragging()
    {
        return dragLayout != null;
    }

    protected ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return contextMenuInfo;
    }

    public DotIndicator getPagination()
    {
        return pagination;
    }

    public int getTouchX()
    {
        return touchX;
    }

    public int getTouchY()
    {
        return touchY;
    }

    public int getViewLeft()
    {
        return getLeft();
    }

    public int getViewTop()
    {
        return getTop();
    }

    public boolean isPagerLocked()
    {
        return pagerLocked;
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning false while a drag is active keeps the pager from claiming the gesture as a
        // swipe.
        return (dragLayout == null) && (super.onInterceptTouchEvent(event));
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return (dragLayout == null) && (super.onTouchEvent(event));
    }

    /**
     * Stores the adapter but attaches it only when at least one page exists, as updateAdapter
     * does.
     */
    public void setAdpater(PagerAdapter pagerAdapter)
    {
        adapter = pagerAdapter;
        if (pages.size() > 0)
        {
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDragLimitTarget(View view)
    {
        dragLimitTarget = view;
    }

    public void setEnableDrag(boolean enable)
    {
        enableDrag = enable;
    }

    public void setFlipDelay(long delay)
    {
        flipDelay = delay;
    }

    public void setFreeDragMode(boolean freeDrag)
    {
        freeDragMode = freeDrag;
    }

    public void setItemNotSelect(View view)
    {
        if (view != null)
            view.setAlpha(1.0F);
    }

    /**
     * Selection is shown purely by alpha: 0.4 when selected, 1.0 otherwise.
     */
    public void setItemSelect(View view)
    {
        if (view != null)
            view.setAlpha(0.4F);
    }

    public void setOnChanageListener(OnPageSwapListener listener)
    {
        onChangeListener = listener;
    }

    public void setOnItemClickListener(DragCallback listener)
    {
        onItemClickListener = listener;
    }

    public void setOnPageDidChangeListener(OnPageSelectedListener listener)
    {
        onPageDidChangeListener = listener;
    }

    /**
     * Uses each page view itself as the page key, so isViewFromObject is a plain identity check.
     */
    public static class MyPagerAdapter extends PagerAdapter
    {
        final DragViewPager pager;
        private List pages;

        MyPagerAdapter(DragViewPager pager, List pages)
        {
            this.pager = pager;
            this.pages = pages;
        }

        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager)container).removeView((View)object);
        }

        public int getCount()
        {
            return pages.size();
        }

        public CharSequence getPageTitle(int position)
        {
            return "bbb";
        }

        /**
         * Inserts the page view at child index 0 and returns it as the key that destroyItem later
         * removes.
         */
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager)container).addView((View)pages.get(position), 0);
            return pages.get(position);
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
}
