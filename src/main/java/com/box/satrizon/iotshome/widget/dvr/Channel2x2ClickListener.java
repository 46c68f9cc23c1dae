/*
 * Turns taps on the four cells of a two-by-two channel grid into a message for the owning
 * activity's handler. Each cell id selects one slot of the fragment's channels array, cell n
 * reading index n-1. When that slot holds zero or more, onClick posts a Message with what 1, arg1
 * 1 and arg2 set to the slot's value; a negative slot makes the tap do nothing. The fragment's
 * array and activity are read at click time, so changes made to them between taps take effect on
 * the next tap.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.os.Message;
import android.view.View;

import com.box.satrizon.iotshome.R;

class Channel2x2ClickListener implements View.OnClickListener
{
    /**
     * The fragment whose channels array and activity are read on every click. It is fixed at
     * construction for the listener's lifetime.
     */
    final FragmentChannel2x2 fragment;

    Channel2x2ClickListener(FragmentChannel2x2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // A click on a view whose id is not one of the four cells falls to the default branch and
        // sends nothing.
        switch (v.getId())
        {
            case R.id.llayout1_fagment_channel2x2:
            {
                if (fragment.channels[0] >= 0)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    message.arg2 = fragment.channels[0];
                    fragment.activity.getHandler().sendMessage(message);
                }
                break;
            }
            case R.id.llayout2_fagment_channel2x2:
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
            case R.id.llayout3_fagment_channel2x2:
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
            case R.id.llayout4_fagment_channel2x2:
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
            default:
            {
                break;
            }
        }
    }
}
