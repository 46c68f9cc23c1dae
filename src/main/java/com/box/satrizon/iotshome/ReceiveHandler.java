/*
 * Receives session traffic and turns it into state changes, queued media and alerts.
 * onLargeDataRecv feeds media bytes into sessionState for DecodeLoopRunnable. On ports 52501 and
 * 52500 it does so only after that port's 262-byte opening header has been seen; on port 42499 or
 * the requestCode port it queues at once. onRecv decodes control packets by packet[1] and
 * packet[2]. Group 0 covers device updates, the session key reply and disconnect notices, and
 * group 2 covers call replies, which open the media surfaces, show an alert or end the screen.
 * Status labels and alerts from group 2 are posted with runOnUiThread.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Account;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Record;

class ReceiveHandler implements DataListener {
    final ActivityUserJuPadMedia activity;

    ReceiveHandler(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onLargeDataRecv(String name, int port, byte[] data) {
        // Once stopRequested is set, every large-data packet is dropped.
        if(!this.activity.stopRequested) {
            if(port == 52501) {
                // the first 262-byte header packet opens the stream, later packets are queued
                if(!this.activity.streamStarted) {
                    // A packet counts as the header only if it is exactly 262 bytes long and
                    // starts with 36, 0, 105. The header itself is not queued, and any other
                    // packet before it is dropped.
                    if(data.length == 262) {
                        if(data[0] == 36 && data[1] == 0 && data[2] == 105) {
                            this.activity.streamStarted = true;
                        }
                    }
                } else {
                    this.activity.sessionState.append(data, data.length);
                }
            } else if(port == 52500) {
                // Port 52500 uses the same header test but records the result in streamStopping,
                // which here plays the part that streamStarted plays for 52501.
                if(!this.activity.streamStopping) {
                    if(data.length == 262) {
                        if(data[0] == 36 && data[1] == 0 && data[2] == 105) {
                            this.activity.streamStopping = true;
                        }
                    }
                } else {
                    this.activity.sessionState.append(data, data.length);
                }
            } else if(port == 42499 || port == this.activity.requestCode) {
                this.activity.sessionState.append(data, data.length);
            }
        }

    }

    @Override
    public void onRecv(byte[] packet, ChannelSettings settings, int kind) {
        // Packets for another kind are ignored, as are kind 1 and kind 3 packets without settings;
        // kind 2 packets pass even with null settings.
        if(kind == this.activity.kind && (kind != 1 || settings != null) && (kind != 3 || settings != null)) {
            handlePacket:
            switch(packet[1]) {
                case 0:
                    // Subtypes 28 and 66 are account updates, handled in the else branch below.
                    if(packet[2] != 28 && packet[2] != 66) {
                        // Reply 123 moves a live worker from state 1 to state 2 and is ignored in
                        // any other state.
                        if(packet[2] == 123) {
                            if(this.activity.workerThread != null && this.activity.workerThread.isAlive() && this.activity.state == 1) {
                                this.activity.state = 2;
                                this.activity.stage = 0;
                            }
                        } else if(packet[2] == 105) {
                            FrameBlock block = new FrameBlock(packet);
                            BlockPacket blockPacket = new BlockPacket();
                            blockPacket.parse(block.payload);
                        } else if(packet[2] == 126) {
                            // 126 only matters for kind 2, and only when its timestamp equals the
                            // current node's boxId, so a notice about another node is ignored.
                            if(this.activity.kind == 2) {
                                FrameBlock block = new FrameBlock(packet);
                                BlockPacket blockPacket = new BlockPacket();
                                blockPacket.parse(block.payload);
                                if(blockPacket.kindB == 1 && blockPacket.timestamp == this.activity.node.boxId) {
                                    // The session ends the same way as in onConnectFail: the
                                    // worker is paused, then a disconnect alert with code 4 is
                                    // shown.
                                    this.activity.loadingView.dismissLoading();
                                    this.activity.paused = true;
                                    if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
                                        this.activity.workerThread.interrupt();
                                    }

                                    this.activity.loadingView.setPositiveListener(this.activity.confirmListener);
                                    this.activity.loadingView.setNegativeListener(null);
                                    this.activity.loadingView.showAlert(true, this.activity.getString(R.string.dialog_title_message), this.activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                                }
                            }
                        } else if(packet[2] == 118) {
                            // Subtype 118 carries a flag for a device. A value of 0 for the
                            // current device, matched by serialHigh and serialLow, ends the
                            // session with the same alert as subtype 126.
                            FrameBlock block = new FrameBlock(packet);
                            Flag flag = new Flag();
                            flag.readFrom(block.payload);
                            if(flag.value == 0 && this.activity.device.serialHigh == flag.header.serialHigh && this.activity.device.serialLow == flag.header.serialLow) {
                                this.activity.loadingView.dismissLoading();
                                this.activity.paused = true;
                                if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
                                    this.activity.workerThread.interrupt();
                                }

                                this.activity.loadingView.setPositiveListener(this.activity.confirmListener);
                                this.activity.loadingView.setNegativeListener(null);
                                this.activity.loadingView.showAlert(true, this.activity.getString(R.string.dialog_title_message), this.activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                            }
                        }
                    } else {
                        // An account whose serialHigh, serialLow or serialType differs from
                        // deviceConfig is skipped. With no deviceConfig, every account goes on to
                        // the key check.
                        FrameBlock block = new FrameBlock(packet);
                        Account account = new Account();
                        account.parse(block.payload);
                        if(this.activity.deviceConfig != null && (account.header.serialHigh != this.activity.deviceConfig.serialHigh || account.header.serialLow != this.activity.deviceConfig.serialLow || account.header.serialType != this.activity.deviceConfig.serialType)) {
                            break;
                        }

                        boolean found = false;

                        // The serialCode must appear in the static mediaKeyCodes table, found by a
                        // linear scan.
                        for(int index = 0; index < ActivityUserJuPadMedia.mediaKeyCodes.length; ++index) {
                            if(account.header.serialCode == ActivityUserJuPadMedia.mediaKeyCodes[index]) {
                                found = true;
                                break;
                            }
                        }

                        if(found) {
                            DeviceRecord record = new DeviceRecord();
                            record.loadFromAccount(account);
                            // device is reloaded only when deviceConfig exists and matchesKind
                            // returns false for it and this serialCode; deviceConfig and the shown
                            // name then follow device.
                            if(this.activity.deviceConfig != null && !record.matchesKind(this.activity.deviceConfig, account.header.serialCode)) {
                                this.activity.device.loadFromAccount(account);
                                this.activity.deviceConfig = this.activity.device.copy();
                                this.activity.showDeviceName();
                            }
                        }
                    }
                    break;
                case 2:
                    switch(packet[2]) {
                        case 2:
                        case 4: {
                            // Subtype 2 is handled only for normal calls and subtype 4 only for
                            // isThief sessions; a reply of the other kind is ignored.
                            if(packet[2] == 2 && this.activity.isThief || packet[2] == 4 && !this.activity.isThief) {
                                break handlePacket;
                            }

                            FrameBlock block = new FrameBlock(packet);
                            Record record = new Record();
                            record.parse(block.payload);
                            // record.flags gives the outcome. Flags 0, 3, 4 and 5 end the call,
                            // each with its own fixed label; 1 opens the media and 2 means
                            // waiting.
                            switch(record.flags) {
                                case 0:
                                case 3:
                                case 4:
                                case 5:
                                    if(record.flags == 0) {
                                        this.activity.label = "未知";
                                    } else if(record.flags == 3) {
                                        this.activity.label = "忙碌中";
                                    } else if(record.flags == 4) {
                                        this.activity.label = "掛斷";
                                    } else if(record.flags == 5) {
                                        this.activity.label = "錯誤";
                                    }

                                    // stopRequested is set before the alert is posted, so incoming
                                    // media and the decode loop stop right away.
                                    this.activity.stopRequested = true;
                                    this.activity.runOnUiThread(new ShowErrorMessageRunnable(this));
                                    break;
                                case 1:
                                    // Only the first answer opens the session, because running
                                    // guards against a repeated reply.
                                    if(!this.activity.running) {
                                        this.activity.runOnUiThread(new UpdateConnectStatusRunnable(this));
                                        // record.height becomes requestCode, the port that
                                        // outgoing frames use and that onLargeDataRecv accepts.
                                        this.activity.requestCode = record.height;
                                        this.activity.running = true;
                                        if(!this.activity.isThief) {
                                            // The self surface is added only for normal calls, not
                                            // for isThief sessions.
                                            this.activity.addSelfSurface();
                                        }

                                        this.activity.addMediaSurface();
                                        this.activity.registerStreamHandlers();
                                        // State 0 leaves the connect-state loop idle until a stop
                                        // request.
                                        this.activity.state = 0;
                                        this.activity.stage = 0;
                                    }
                                    break;
                                case 2:
                                    if(!this.activity.isThief) {
                                        this.activity.runOnUiThread(new SetWaitingStatusRunnable(this));
                                    }

                                    // A wait reply also idles the loop but skips the closing step
                                    // below.
                                    this.activity.state = 0;
                                    this.activity.stage = 0;
                                    break handlePacket;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Subtype 11 has no handling of its own and falls through to the closing
                        // step below.
                        case 11:
                            break;
                        // Subtype 13 posts a fixed alert and skips the closing step.
                        case 13:
                            this.activity.runOnUiThread(new ShowLineErrorRunnable(this));
                            break handlePacket;
                        default:
                            break handlePacket;
                    }

                    // Reached for subtypes 2, 4 and 11, except a wait reply. Unless a session is running, a channel 2,
                    // sequence 12 block is sent and the screen closes.
                    if(!this.activity.running) {
                        // After an answer, running is true, so this step is skipped. After a busy
                        // or error reply, it runs right after the alert is posted.
                        FrameBlock block = new FrameBlock();
                        block.channel = 2;
                        block.sequence = 12;
                        block.subtype = 0;
                        NetServiceClient.getInstance().sendData(block.toBytes());
                        this.activity.stopRequested = true;
                        this.activity.finish();
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
