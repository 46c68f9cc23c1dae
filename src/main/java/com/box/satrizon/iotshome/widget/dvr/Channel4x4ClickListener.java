/*
 * Turns taps on the sixteen cells of a four-by-four channel grid into a handler message for the
 * owning activity. Cell llayoutN reads channels[N-1] from the fragment. Any value of zero or more
 * becomes arg2 of a Message with what 1 and arg1 1, and a negative value makes the tap do nothing.
 * All sixteen cases follow this pattern and differ only in the index read. The fragment, its array
 * and its activity are read when the tap happens, so the message carries whatever channel is in
 * the slot at that moment.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.os.Message;
import android.view.View;

import com.box.satrizon.iotshome.R;

class Channel4x4ClickListener implements View.OnClickListener
{
    /**
     * Owning fragment, fixed at construction. Its channels array needs at least sixteen entries,
     * since the last cell reads index 15.
     */
    final FragmentChannel4x4 fragment;
    Channel4x4ClickListener(FragmentChannel4x4 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The view id alone picks the array slot; no position or tag on the view is consulted.
        // Adding a cell means adding a case with the next index.
        switch (v.getId())
        {
            case R.id.llayout1_fagment_channel4x4:
            {
                // A negative entry means no tap action for that cell. With channels[0] = 5 the
                // message carries arg2 5; with channels[0] = -1 nothing is queued.
                if (fragment.channels[0] >= 0)
                {
                    // The message is taken from the global pool. Ownership passes to the handler
                    // once it is sent, so it must not be touched afterward.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[0];
                    // sendMessage queues the message rather than handling it immediately, so the
                    // activity sees it on the handler's thread after onClick returns. A false
                    // return, as when the looper has quit, is ignored.
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout2_fagment_channel4x4:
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
            case R.id.llayout3_fagment_channel4x4:
            {
                if (fragment.channels[2] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[2];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout4_fagment_channel4x4:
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
            // Fifth cell, index 4. Zero passes the check, so channels[4] = 0 is sent as arg2 0.
            case R.id.llayout5_fagment_channel4x4:
            {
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
            case R.id.llayout6_fagment_channel4x4:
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
            case R.id.llayout7_fagment_channel4x4:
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
            case R.id.llayout8_fagment_channel4x4:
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
            // Ninth cell, index 8. The index is always the cell number minus one: llayout9 reads
            // channels[8].
            case R.id.llayout9_fagment_channel4x4:
            {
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
            // Tenth cell, index 9. For example, channels[9] = 12 sends a message with what 1, arg1
            // 1 and arg2 12.
            case R.id.llayout10_fagment_channel4x4:
            {
                if (fragment.channels[9] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[9];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout11_fagment_channel4x4:
            {
                if (fragment.channels[10] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[10];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout12_fagment_channel4x4:
            {
                if (fragment.channels[11] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[11];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            // Thirteenth cell, index 12. The value goes unchecked beyond its sign, so it is
            // forwarded as-is.
            case R.id.llayout13_fagment_channel4x4:
            {
                if (fragment.channels[12] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[12];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout14_fagment_channel4x4:
            {
                if (fragment.channels[13] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[13];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout15_fagment_channel4x4:
            {
                if (fragment.channels[14] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[14];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            // Last cell, index 15. A channels array shorter than sixteen makes this tap throw
            // ArrayIndexOutOfBoundsException.
            case R.id.llayout16_fagment_channel4x4:
            {
                if (fragment.channels[15] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[15];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            // Any other clicked view is ignored, and no message is sent.
            default:
            {
                break;
            }
        }
    }
}
