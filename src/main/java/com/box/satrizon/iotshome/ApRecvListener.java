package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;

/**
 * Collects the access points the box reports into act.apList.
 */
class ApRecvListener implements DataListener
{
	final ActivitySetupSetAP act;

	ApRecvListener(ActivitySetupSetAP act)
	{
		this.act = act;
	}

    @Override
    public void onLargeDataRecv(String node, int kind, byte[] message)
    {

    }

    @Override
    public void onRecv(byte[] message, ChannelSettings cs, int kind)
    {
        FrameBlock frame;

        // Check if the message target is current node
        if (kind != act.kind)
            return;

        // Kind 1 frames must carry ChannelSettings; frames without them are dropped.
        if (kind == 1 && cs == null)
            return;

        // Bytes 1 and 2 pick the frame type, so a message needs at least 3 bytes. Only 0x00/0x22
        // is handled.
        switch (message[1])
        {
            case 0x00:

                switch (message[2])
                {
                    case 0x22:

                        {
                            // The list is created even when apEnabled is false, because
                            // SetApClickListener calls apList.size().
                            if (act.apList == null)
                                act.apList = new ArrayList<>();

                            if (act.apEnabled)
                            {
                                frame = new FrameBlock(message);

                                boolean found = false;
                                LoginReply2 rep = new LoginReply2();
                                rep.parse(frame.payload);

                                String ssid = NetworkUtils.bytesToString(rep.dataBytes, true);

                                for (LoginReply2 r : act.apList)
                                {
                                    String scanAp = NetworkUtils.bytesToString(r.dataBytes, true);

                                    // An entry counts as a duplicate only when both the SSID and
                                    // resultByte match. The same SSID with a different resultByte
                                    // is kept as its own entry.
                                    if (scanAp.equals(ssid) && r.typeByte == rep.typeByte)
                                    {
                                        found = true;
                                        break;
                                    }
                                }

                                // Skip duplicates, empty names and the box's own setup network
                                if (found == false && !ssid.equals("") && !(ssid.startsWith("SIOTSetting_")))
                                {
                                    act.apList.add(rep);
                                }
                            }
                        }
                        break;
                }

                break;
        }
    }
}
