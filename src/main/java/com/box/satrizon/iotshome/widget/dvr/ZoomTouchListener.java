/*
 * Handles one-finger panning and two-finger pinch zoom on a video view by tracking pointers and
 * passing an offset and a uniform scale to renderer.scale. Pixel positions are mapped into a space
 * two units wide and two units high, centred on the view. Offsets are kept between 1-scale and
 * scale-1, and scale is kept between 1 and 5. After each move, the view's ZoomTag gets state "0"
 * when a pinch returns scale to 1 or the horizontal offset had to be clamped, and "1" otherwise.
 * resetZoom and onTouch share the offset, scale and span fields.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.box.satrizon.Native.widget.FFGLRender;

public class ZoomTouchListener implements View.OnTouchListener
{
    /**
     * Receives every scale call from this listener. It must be set before the first move event or
     * resetZoom call.
     */
    FFGLRender renderer;
    float startX;
    float startY;
    private int pointerCount;
    float offsetX;
    float offsetY;
    /**
     * Current zoom factor. It is held between 1 and 5 during pinches and set back to 1 by
     * resetZoom.
     */
    float scale;
    /**
     * Finger distance at the previous pinch step. It is never left at or below zero, so the ratio
     * span/lastSpan cannot divide by zero.
     */
    float lastSpan;
    /**
     * Together with viewHeight, this is measured once, the first time the view reports a positive
     * size, and reused afterward.
     */
    float  viewWidth;
    float viewHeight;
    View view;
    FragmentChannel1x1 channel;

    /**
     * Euclidean distance between two points, used as the pinch span.
     */
    private float distance(float x1,float y1,float x2,float y2){
        float sx = x1 - x2;
        float sy = y1 - y2;
        return (float) Math.sqrt(sx*sx + sy*sy);
    }
    /**
     * Puts the picture back to scale 1 at the centre. It also marks the ZoomTag on the channel's
     * render view as "0", creating the tag if absent. It returns early when that render or its
     * view is null, and then leaves the offsets and scale as they were.
     */
    public void resetZoom()
    {
        if (channel.activity.renderManager.renders[channel.channel] == null || channel.activity.renderManager.renders[channel.channel].getView() == null)
        {
            return;
        }
        ZoomTag tag = (ZoomTag) channel.activity.renderManager.renders[channel.channel].getView().getTag();
        if (tag == null)
        {
            tag = new ZoomTag();
        }
        tag.state = "0";
        channel.activity.renderManager.renders[channel.channel].getView().setTag(tag);
        offsetX = 0;
        offsetY = 0;
        lastSpan = 0;
        scale = 1;
        // Pushes the centred, unscaled state so the renderer matches the reset fields.
        renderer.scale(offsetX,offsetY,scale,scale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean reset =false;
        view = v;
        if (viewWidth <=0)
            viewWidth = view.getWidth();
        if (viewHeight <= 0)
            viewHeight = view.getHeight();
        // Until the view has a positive size, events are consumed but ignored. The coordinate
        // mapping below divides by these sizes.
        if (viewWidth <=0 || viewHeight <=0)
            return true;

        // Masking strips the pointer index bits, so multi-touch down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // A fresh gesture starts with one pointer, and the drag is anchored at that
                // pointer's position.
                pointerCount = 1;
                startX = event.getX(0);
                startY = event.getY(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                pointerCount--;
                // Re-anchors the drag on the pointer that becomes index 0 once this one lifts.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(keep);
                startY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // A second finger starts a pinch, and the current span between fingers 0 and 1
                // becomes the baseline. A third finger raises the count to 3, and moves are then
                // ignored until fingers lift.
                pointerCount++;
                if (pointerCount == 2)
                {
                    lastSpan = distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
                    if(lastSpan<=0){
                        lastSpan =1;
                    }
                }
                startX = event.getX(0);
                startY = event.getY(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // With one finger the picture pans. The change since the last event is applied,
                // and startX and startY are then moved to the current point.
                if (pointerCount==1){
                    //滑动图像
                    float dx = event.getX(0) - startX;
                    float dy = event.getY(0) - startY;
                    // Converts pixels to the two-unit space. In a view 400 px wide, a 100 px drag
                    // gives dx = 0.5.
                    dx = dx * 2 / viewWidth;
                    dy = dy * 2 / viewHeight;
                    // The x offset moves opposite to the finger, and y is added because screen y
                    // grows downward.
                    offsetX -= dx;
                    offsetY += dy;
                    // The allowed offset range is ±(scale-1). At scale 2 it is -1 to 1; at scale 1
                    // both limits are 0, so panning has no effect.
                    float maxX = (scale*1-1f);
                    float minX = (1f+(-1f*scale));
                    // Only clamping on x sets reset, so hitting a vertical limit still leaves the
                    // state "1".
                    if(maxX<offsetX) {
                        offsetX = maxX;
                        reset=true;
                    } else if (minX>offsetX) {
                        offsetX = minX;
                        reset=true;
                    }
                    if(maxX<offsetY) {
                        offsetY = maxX;
                    } else if (minX>offsetY) {
                        offsetY = minX;
                    }
                    renderer.scale(offsetX,offsetY,scale,scale);
                    startX = event.getX(0);
                    startY = event.getY(0);
                    ZoomTag tag = (ZoomTag) view.getTag();
                    if (tag == null)
                    {
                        tag = new ZoomTag();
                    }
                    // State "0" records that the pan hit a horizontal edge; otherwise "1" records
                    // a custom view.
                    if (reset)
                    {
                        tag.state = "0";
                    }
                    else
                    {
                        tag.state = "1";
                    }
                    view.setTag(tag);
                }
                else if (pointerCount==2)
                {
                    //缩放
                    float span = distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
                    if(span<=0){
                        span =1;
                    }
                    // The square root damps the zoom. Doubling the span from 100 to 200 multiplies
                    // scale by about 1.414, not 2.
                    float scaleDelta = (float)Math.sqrt(span/lastSpan);
                    // The pinch midpoint becomes the new offset. In a 400 px wide view, a midpoint
                    // at x 300 maps to (300-200)*2/400 = 0.5.
                    offsetX = (event.getX(0)+event.getX(1))/2f;
                    offsetY = (event.getY(0)+event.getY(1))/2f;
                    offsetX=(offsetX-viewWidth/2f)*2/(viewWidth);
                    // y is flipped so that points above the centre give positive offsets.
                    offsetY=(viewHeight/2f-offsetY)*2/(viewHeight);
                    scale*=(scaleDelta);
                    if(scale<1) {
                        scale=1;
                    }
                    if (scale>5)
                    {
                        scale=5;
                    }
                    // At the minimum scale the picture is recentred, and the state is marked
                    // reset.
                    if (scale==1)
                    {
                        reset=true;
                        offsetX=0;
                        offsetY=0;
                    }
                    else
                    {
                        float maxX = scale*1-1;
                        float minX = 1+(-1*scale);
                        if(maxX<offsetX) {
                            offsetX = maxX;
                            reset=true;
                        } else if (minX>offsetX) {
                            offsetX = minX;
                            reset=true;
                        }
                        if(maxX<offsetY) {
                            offsetY = maxX;
                        } else if (minX>offsetY) {
                            offsetY = minX;
                        }
                    }
                    renderer.scale(offsetX,offsetY,scale,scale);
                    startX = event.getX(0);
                    startY = event.getY(0);
                    // Storing the span makes the next step scale relative to this one, so scale
                    // accumulates across moves.
                    lastSpan = span;
                    ZoomTag tag = (ZoomTag) view.getTag();
                    if (tag == null)
                    {
                        tag = new ZoomTag();
                    }
                    if (reset)
                    {
                        tag.state = "0";
                    }
                    else
                    {
                        tag.state = "1";
                    }
                    view.setTag(tag);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Lifting the last finger ends the gesture, so later moves do nothing until the
                // next ACTION_DOWN.
                pointerCount = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        // Returning true consumes every event, including ignored ones, so this view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
