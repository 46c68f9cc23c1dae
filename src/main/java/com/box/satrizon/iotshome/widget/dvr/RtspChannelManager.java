/*
 * Manages up to eight RTSP video channels, each pairing an FFGLRender with an FFRTSP client.
 * bindChannel prepares a channel's render surface and status listener, and startChannel then
 * creates a client that streams into that render. stopChannel, stopAll and stop2 halt any running
 * client, clear the stored URL and reset the render. All per-channel arrays share the same index,
 * so slot i of renders, urls, sourceIndexes, enabled and rtspClients describe one channel.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.content.Context;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;

public class RtspChannelManager
{
    public FFGLRender[] renders;

    private String[] urls;
    public int[] sourceIndexes;
    /**
     * Public and mutable. bindChannel, startChannel and stopChannel check indexes against it,
     * while every array has eight slots, so it must stay at 8 or less.
     */
    public int channelCount = 8;
    public boolean[] enabled;
    private FFRTSP[] rtspClients;
    private FFGLRender.OnRenderStatusListener statusListener;

    public RtspChannelManager(FFGLRender.OnRenderStatusListener statusListener)
    {
        this.statusListener = statusListener;
        // All arrays are sized eight. The renders are created here, but their surfaces are created
        // only later, in bindChannel.
        rtspClients = new FFRTSP[8];
        renders = new FFGLRender[8];
        urls = new String[8];
        sourceIndexes = new int[8];
        enabled = new boolean[8];
        for (int i = 0; i < 8; i++)
        {
            renders[i] = new FFGLRender();
        }
    }

    private void releaseChannel(int channel)
    {
        // Out-of-range channels are ignored here. The bound is the fixed eight, not channelCount.
        if (channel < 0 || channel >= 8)
        {
            return;
        }
        // The client is stopped only if it is running. The slot is cleared either way, so a client
        // that exists but is not started is still dropped.
        if (rtspClients[channel] != null && rtspClients[channel].isStart())
        {
            rtspClients[channel].stop();
        }
        rtspClients[channel] = null;
        urls[channel] = "";
        resetChannel(channel);
    }

    public void stop2()
    {
        stopAll();
    }

    /**
     * Has no bounds check, so channel must be 0 to 7 or an ArrayIndexOutOfBoundsException follows.
     */
    public void resetChannel(int channel)
    {
        renders[channel].clearRender();
        this.enabled[channel] = false;
        sourceIndexes[channel] = 0;
    }

    public void bindChannel(Context context, int channel, int sourceIndex)
    {
        // Binding re-creates the render surface with the given context and marks the channel not
        // enabled. It does not start streaming.
        if (channel < 0 || channel >= channelCount)
            return;
        this.renders[channel].createRender(context);
        this.renders[channel].setStatusListener(statusListener);
        sourceIndexes[channel] = sourceIndex;
        enabled[channel] = false;
    }

    public boolean startChannel(int channel, String url)
    {
        if (channel < 0 || channel >= channelCount)
            return false;
        if (url == null || url.equals("") || !url.startsWith("rtsp://"))
            return false;
        // A channel already streaming is left untouched, and false is returned. Call stopChannel
        // first to switch URLs.
        if (isChannelStarted(channel))
            return false;
        // The new client writes into this channel's render, so bindChannel should have created the
        // surface before this call. The result of start is returned to the caller.
        rtspClients[channel] = new FFRTSP(this.renders[channel], null, channel);
        urls[channel] = url;
        return rtspClients[channel].start(url, "4000000");
    }


    public void stopAll()
    {
        for (int i = 0; i < 8; i++)
        {
            releaseChannel(i);
        }
    }

    public void stopChannel(int channel)
    {
        if (channel < 0 || channel >= channelCount)
            return;
        releaseChannel(channel);
    }

    public boolean isChannelStarted(int channel)
    {
        // True only when a client exists and reports itself started. The index is not checked, so
        // it must be 0 to 7.
        return !(rtspClients[channel] == null || !rtspClients[channel].isStart());
    }
}
