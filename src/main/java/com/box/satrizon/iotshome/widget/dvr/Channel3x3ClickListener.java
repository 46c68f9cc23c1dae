/*
 * Turns taps on the nine cells of a three-by-three channel grid into a handler message for the
 * owning activity. Cell llayoutN reads channels[N-1] from the fragment. A value of zero or more is
 * sent as arg2 of a Message with what 1 and arg1 1, and a negative value makes the tap do nothing.
 * The what and arg1 values match those of the two-by-two and four-by-four listeners, so a receiver
 * can tell these messages apart only by the channel number in arg2. The array and the activity are
 * looked up afresh on each click.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.os.Message;
import android.view.View;

import com.box.satrizon.iotshome.R;

class Channel3x3ClickListener implements View.OnClickListener
{
    /**
     * Owning fragment, fixed at construction. Its channels array must have at least nine entries,
     * because the last cell reads index 8.
     */
    final FragmentChannel3x3 fragment;
    Channel3x3ClickListener(FragmentChannel3x3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Each case maps one cell id to one array index. For example, llayout4 reads channels[3].
        switch (v.getId())
        {
            case R.id.llayout1_fagment_channel3x3:
            {
                // Only the sign is checked. If channels[0] is 3, a message with arg2 3 is sent; if
                // it is -1, the tap is ignored. No upper bound is applied, so any non-negative
                // value is passed on unchanged.
                if (fragment.channels[0] >= 0)
                {
                    // Message.obtain reuses a pooled Message instead of allocating one.
                    // sendMessage then queues it for the handler's thread, so the activity reacts
                    // after this click handler returns, not inside it.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[0];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout2_fagment_channel3x3:
            {
                if (fragment.channels[1] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[1];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout3_fagment_channel3x3:
            {
                if (fragment.channels[2] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[2];
                    // If the handler's looper has already quit, sendMessage returns false and this
                    // tap is lost. The result is not checked here.
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout4_fagment_channel3x3:
            {
                if (fragment.channels[3] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[3];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout5_fagment_channel3x3:
            {
                // Same pattern for the fifth cell: index 4. A channels[4] of 0 is still sent,
                // because zero passes the check.
                if (fragment.channels[4] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[4];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout6_fagment_channel3x3:
            {
                if (fragment.channels[5] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[5];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout7_fagment_channel3x3:
            {
                if (fragment.channels[6] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[6];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout8_fagment_channel3x3:
            {
                if (fragment.channels[7] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[7];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout9_fagment_channel3x3:
            {
                // Last cell, index 8. A shorter channels array would make this tap throw
                // ArrayIndexOutOfBoundsException.
                if (fragment.channels[8] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[8];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            // Taps on views without a grid-cell id end here with no message.
            default:
            {
                break;
            }
        }
    }
}
