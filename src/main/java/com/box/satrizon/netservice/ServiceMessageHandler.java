/*
 * Handles the client commands that reach the service's Handler, working on the service's shared
 * slot list (nodeList) and its duty fields. A sync request (1) stores the requested node and kind
 * as dutyNode and dutyMode and finds the matching slot, or creates one when notify is requested;
 * it then replies with what 6 or sends a node error. The per-kind active flag is isEnabled for
 * kind 1, isFlagJ for kind 2 and isLogging for kind 3. Sync check (4) and reset (3) read the
 * stored duty node later, free (2) clears it, transmit (7) forwards data to a slot or the server,
 * and 11 switches the target server and queues a server reset.
 */
package com.box.satrizon.netservice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.box.satrizon.netservice.auth.ServerInfo;
import com.box.satrizon.utility.Logger;

import java.util.ArrayList;

//region ServiceMessages
class ServiceMessageHandler extends Handler
{
    final CSTBNetService service;

    ServiceMessageHandler(final CSTBNetService service)
    {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        ConnectionSlot slot;

        SharedPreferences.Editor
            sp_edit;

        // index holds a slot position in sync and sync check, but in transmit it is reused as a
        // 0/1 flag for whether the data may be sent.
        int
            i, size,
            index = -1,
            nodeNum, kind,
            ecode, pos, extraMode;

        boolean doNotify;

        Message
            rply_msg;

        ChannelSettings node;
        Bundle mbdl;

        switch (msg.what)
        {
            //region MSG_SYNC
        case 1:
            mbdl = msg.getData();

            //region variable init
            node = null;
            index = -1;

            // dutyNode and dutyMode stay on the service after this message; sync check and reset
            // read them later to pick the slot to report on, and free clears them.
            service.dutyNode = (ChannelSettings) mbdl.getSerializable("NODE");
            service.dutyMode = mbdl.getInt("KIND", 0);
            service.dutyDeviceIds = mbdl.getLongArray("DEVLIST");

            extraMode = mbdl.getInt("EXTRAMODE", 0);
            // Bit 0 of EXTRAMODE lets sync switch on or create a slot, and bit 1 stops it from
            // setting notifyForeground; for example, EXTRAMODE 3 gives doNotify true and leaves
            // notifyForeground unchanged.
            doNotify = (extraMode & 1) > 0;
            //endregion

            if (service.dutyNode != null)
            {
                //region SYNC for ALL Nodes
                if (service.dutyNode.boxId == 0)
                {
                    // A boxId of 0 asks for every node: index stays -1 and the reply below lists
                    // all slots.
                    node = service.dutyNode;
                    index = -1;
                }
                else
                {
                    switch (service.dutyMode)
                    {
                        //region kind 1: Local Box
                    case 1:
                        node = null;
                        // pos counts only the non-null slots before the match, because null slots
                        // skip the increment through continue. It is not the list index: in [null,
                        // A, B], matching B gives index 1, and with no match pos equals the number
                        // of non-null slots.
                        pos = 0;

                        for (ConnectionSlot _slot : service.nodeList)
                        {
                            if (_slot == null) continue;

                            // Slots are matched by comparing getBoxId() with the requested
                            // deviceId.
                            if (_slot.getBoxId() == service.dutyNode.boxId)
                            {
                                if (_slot.isEnabled())
                                {
                                    // An existing enabled slot is reported as it is; none of its
                                    // flags or timestamps change.
                                    node = _slot.copySettings();
                                    index = pos;
                                    break;
                                }
                                else if (doNotify)
                                {
                                    _slot.setEnabled(true);
                                    // With the skip-auth preference set, switching the slot on
                                    // also sets retry enabled, both here and for a new slot below.
                                    if (service.prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false)) _slot.setRetryEnabled(true);

                                    _slot.lastLocalActivity = System.currentTimeMillis();
                                    // Resetting the throttle and stamping the activity time give
                                    // the slot a fresh start, as if it had just been created.
                                    _slot.localQueryThrottle = 0;

                                    node = _slot.copySettings();
                                    index = pos;
                                    break;
                                }
                            }

                            pos++;
                        }

                        // A missing slot is created only when notify was asked for; otherwise node
                        // stays null, index stays -1 and the request ends in the not-found error,
                        // unless the state is 0.
                        if ((node == null) && doNotify)
                        {
                            // The post-increment gives each new slot its own id and moves the
                            // counter on for the next one.
                            slot = new ConnectionSlot(service.nextNodeId++, service.dutyNode);
                            slot.setEnabled(true);
                            if (service.prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false)) slot.setRetryEnabled(true);
                            slot.lastLocalActivity = System.currentTimeMillis();
                            slot.localQueryThrottle = 0;

                            // The new slot's box id is the key into wifiRecords; a record with an
                            // empty name leaves the label unchanged.
                            if (!service.wifiRecords.isEmpty())
                            {
                                l1: {
                                    Long timeout = slot.getBoxId();
                                    ServerInfo serverInfo = service.wifiRecords.get(timeout);
                                    if (serverInfo == null) break l1;

                                    // Set nickname.
                                    if (!serverInfo.name.equals("")) slot.setLabel(serverInfo.name);
                                }
                            }

                            service.nodeList.add(slot);

                            // The reply carries the requested dutyNode, not the new slot's
                            // settings, so a label taken from wifiRecords is not in this reply.
                            node = service.dutyNode;
                            index = pos;
                        }
                        break;
                        //endregion

                        //region kind 2: Server
                    case 2:
                        // Only the first slot whose box id matches is used. When it is not flagged
                        // and notify is off, the loop moves on to any later slot with the same box
                        // id.
                        for (ConnectionSlot _slot : service.nodeList)
                        {
                            if ((_slot == null) || (_slot.getBoxId() != service.dutyNode.boxId)) continue;

                            if (_slot.isFlagJ())
                            {
                                node = _slot.copySettings();
                                // For the server kind, index is fixed at 0 whatever the slot's
                                // position; below, only the fact that it is not negative matters.
                                index = 0;
                                break;
                            }
                            else if (doNotify)
                            {
                                _slot.setFlagJ(true);
                                // Turning the server flag on also copies the requested connection
                                // mode onto the slot.
                                _slot.setMode(service.dutyNode.mode);

                                _slot.lastServerActivity = System.currentTimeMillis();
                                _slot.serverQueryThrottle = 0;

                                node = _slot.copySettings();
                                index = 0;
                                break;
                            }
                        }

                        if ((node == null) && doNotify)
                        {
                            slot = new ConnectionSlot(service.nextNodeId++, service.dutyNode);
                            slot.setFlagJ(true);
                            slot.setMode(service.dutyNode.mode);
                            slot.lastServerActivity = System.currentTimeMillis();
                            slot.serverQueryThrottle = 0;

                            if (!service.wifiRecords.isEmpty())
                            {
                                l1: {
                                    Long timeout = slot.getBoxId();
                                    ServerInfo serverInfo = service.wifiRecords.get(timeout);
                                    if (serverInfo == null) break l1;

                                    // Set nickname.
                                    if (!serverInfo.name.equals("")) slot.setLabel(serverInfo.name);
                                }
                            }

                            service.nodeList.add(slot);

                            node = service.dutyNode;
                            index = 0;
                        }
                        break;
                        //endregion

                        //region kind 3: External Box
                    case 3:
                        node = null;
                        pos = 0;

                        for (ConnectionSlot _slot : service.nodeList)
                        {
                            if (_slot == null) continue;

                            // The external kind works like the local kind above, but it tests and
                            // sets the logging flag and uses the external skip-auth preference to
                            // set verbose.
                            if (_slot.getBoxId() == service.dutyNode.boxId)
                            {
                                if (_slot.isLogging())
                                {
                                    node = _slot.copySettings();
                                    index = pos;
                                    break;
                                }
                                else if (doNotify)
                                {
                                    _slot.setLogging(true);
                                    if (service.prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false)) _slot.setVerbose(true);

                                    _slot.lastExternalActivity = System.currentTimeMillis();
                                    _slot.externalQueryThrottle = 0;

                                    node = _slot.copySettings();
                                    index = pos;
                                    break;
                                }
                            }

                            pos++;
                        }

                        if ((node == null) && doNotify)
                        {
                            slot = new ConnectionSlot(service.nextNodeId++, service.dutyNode);
                            slot.setLogging(true);
                            if (service.prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false)) slot.setVerbose(true);
                            slot.lastExternalActivity = System.currentTimeMillis();
                            slot.externalQueryThrottle = 0;

                            if (!service.wifiRecords.isEmpty())
                            {
                                l1: {
                                    Long timeout = slot.getBoxId();
                                    ServerInfo serverInfo = service.wifiRecords.get(timeout);
                                    if (serverInfo == null) break l1;

                                    // Set nickname.
                                    if (!serverInfo.name.equals("")) slot.setLabel(serverInfo.name);
                                }
                            }

                            service.nodeList.add(slot);

                            node = service.dutyNode;
                            index = pos;
                        }
                        break;
                        //endregion
                    }
                }
                //endregion
            }

            //region Update stored ReplyMessenger
            service.replyMessenger = msg.replyTo;
            //endregion

            if (service.state == 0)
            {
                //region E_NONETWORK
                if ((extraMode & 2) == 0) service.notifyForeground = true;
                // State 0 outranks everything: even if a slot was just switched on or created
                // above, the client gets error 1, with an empty ChannelSettings in place of a
                // missing duty node.
                Logger.debug("CSTBNetService", "E_NONETWORK: SYNC");
                service.sendNodeError(1, service.dutyMode, (service.dutyNode != null) ? service.dutyNode : new ChannelSettings());
                //endregion
            }
            else if (index >= 0)
            {
                //region Synchronize Single Node
                if ((extraMode & 2) == 0) service.notifyForeground = true;

                // The single-node reply and its broadcast are sent only when the message carried a
                // replyTo messenger; without one, a found single node produces no reply.
                if (service.replyMessenger != null)
                {
                    mbdl = new Bundle();
                    mbdl.putSerializable("NODE", node);
                    mbdl.putInt("KIND", service.dutyMode);

                    // Send Synchronize message success.
                    rply_msg = new Message();
                    // 6 marks a successful sync reply; sync check answers with 5.
                    rply_msg.what = 6;
                    rply_msg.setData(mbdl);

                    try { service.replyMessenger.send(rply_msg); } catch (RemoteException re) { re.printStackTrace(); }

                    service.broadcastDevice(null, 0, null, 2);
                }
                //endregion
            }
            else if ((node != null) && (node.boxId == 0))
            {
                //region Synchronize All Nodes
                if ((extraMode & 2) == 0) service.notifyForeground = true;

                mbdl = new Bundle();
                mbdl.putSerializable("NODE", node);
                mbdl.putInt("KIND", service.dutyMode);

                // The list stops at the first null slot, and NODELISTNUM counts only the slots
                // before it; slots [A, null, B] give NODELISTNUM 1 and list only A.
                for (nodeNum = 0, size = service.getNodeCount(); nodeNum < size; nodeNum++)
                {
                    slot = service.getNode(nodeNum);
                    if (slot == null) break;
                    mbdl.putSerializable("NODELIST_" + Integer.toString(nodeNum), slot.copySettings());
                }

                mbdl.putInt("NODELISTNUM", nodeNum);

                // Send Synchronize message success.
                rply_msg = new Message();
                rply_msg.what = 6;
                rply_msg.setData(mbdl);

                if (service.replyMessenger != null) try { service.replyMessenger.send(rply_msg); } catch (RemoteException re) { re.printStackTrace(); }

                service.broadcastDevice(null, 0, null, 2);
                //endregion
            }
            else
            {
                //region Notify Error, Target is Not Found
                Logger.debug("CSTBNetService", "E_NOTARGET: SYNC");
                // Error 4 is also reached when the request had no node at all, in which case
                // dutyNode is null here, or when the kind was not 1, 2 or 3.
                service.sendNodeError(4, service.dutyMode, service.dutyNode);
                //endregion
            }
            break;
            //endregion

            //region MSG_FREE
        case 2:
            // After free, sync check returns at once because replyMessenger is null.
            service.notifyForeground = false;
            service.replyMessenger = null;
            service.dutyNode = null;
            service.dutyMode = 0;
            break;
            //endregion

            //region MSG_RESET
        case 3:
            mbdl = msg.getData();

            // KIND picks which connection type to clear on every slot; an ECODE of 0 is reported
            // to the client as error 2.
            kind = mbdl.getInt("KIND", 0);
            ecode = mbdl.getInt("ECODE", 0);

            switch (kind)
            {
                //region kind 1: Local Box
            case 1:
                for (nodeNum = 0, size = service.getNodeCount(); nodeNum < size; nodeNum++)
                {
                    slot = service.getNode(nodeNum);
                    if (slot == null) continue;

                    // The local flags and entries are cleared on every slot, but an error goes
                    // only to the slot matching the duty node, and only while dutyMode is 1.
                    slot.setEnabled(false);
                    slot.setRetryEnabled(false);
                    slot.setReady(false);
                    slot.setEntries(new ArrayList<ChannelSettings>());

                    if ((service.dutyMode != 1) || (service.dutyNode == null) || (service.dutyNode.boxId != slot.getBoxId())) continue;

                    Logger.debug("CSTBNetService", "E_NOCONNECT:MSG_RESET local");
                    if (ecode != 0) service.sendNodeError(ecode, service.dutyMode, slot.copySettings());
                    else service.sendNodeError(2, service.dutyMode, slot.copySettings());
                }
                // A what 10 message is queued on service.handler after the local reset.
                service.handler.sendEmptyMessage(10);
                break;
                //endregion

                //region kind 2: Server
            case 2:
                for (nodeNum = 0, size = service.getNodeCount(); nodeNum < size; nodeNum++)
                {
                    slot = service.getNode(nodeNum);
                    if (slot == null) continue;

                    // A server reset clears only the server flag, the compressed flag and the
                    // server entries; it sends no what 10 and leaves the service state unchanged.
                    slot.setFlagJ(false);
                    slot.setCompressed(false);
                    slot.setServerEntries(new ArrayList<ChannelSettings>());

                    if ((service.dutyMode != 2) || (service.dutyNode == null) || (service.dutyNode.boxId != slot.getBoxId())) continue;

                    Logger.debug("CSTBNetService", "E_NOCONNECT:MSG_RESET server");
                    if (ecode != 0) service.sendNodeError(ecode, service.dutyMode, slot.copySettings());
                    else service.sendNodeError(2, service.dutyMode, slot.copySettings());
                }
                break;
                //endregion

                //region kind 3: External Box
            case 3:
                for (nodeNum = 0, size = service.getNodeCount(); nodeNum < size; nodeNum++)
                {
                    slot = service.getNode(nodeNum);
                    if (slot == null) continue;

                    // An external reset clears logging, verbose and the external entries; the
                    // error rule is the same as for the other kinds, with dutyMode 3.
                    slot.setLogging(false);
                    slot.setVerbose(false);
                    slot.setExternalEntries(new ArrayList<ChannelSettings>());

                    if ((service.dutyMode != 3) || (service.dutyNode == null) || (service.dutyNode.boxId != slot.getBoxId())) continue;

                    Logger.debug("CSTBNetService", "E_NOCONNECT:MSG_RESET external");
                    if (ecode != 0) service.sendNodeError(ecode, service.dutyMode, slot.copySettings());
                    else service.sendNodeError(2, service.dutyMode, slot.copySettings());
                }
                break;
                //endregion

            default:
                //region Clear Node Status All
                for (nodeNum = 0, size = service.getNodeCount(); nodeNum < size; nodeNum++)
                {
                    slot = service.getNode(nodeNum);
                    if (slot == null) continue;

                    //region Initialize All
                    slot.setEnabled(false);
                    // Any other KIND clears the flags and the entry lists of all three connection
                    // types on every slot.
                    slot.setRetryEnabled(false);
                    slot.setReady(false);
                    slot.setFlagJ(false);
                    slot.setCompressed(false);
                    slot.setLogging(false);
                    slot.setVerbose(false);
                    slot.setLogging(false);

                    slot.setEntries(new ArrayList<ChannelSettings>());
                    slot.setServerEntries(new ArrayList<ChannelSettings>());
                    slot.setExternalEntries(new ArrayList<ChannelSettings>());
                    //endregion

                    //region Notify Free Slot All
                    if (ecode == 0)
                    {
                        // With ECODE 0, only the slot whose box id equals the duty node's is
                        // notified. With a nonzero ECODE, a duty node with boxId 0 notifies every
                        // slot; for example, ECODE 5 with an all-nodes duty node sends error 5 for
                        // each slot.
                        if ((service.dutyNode == null) || (service.dutyNode.boxId != slot.getBoxId())) continue;
                    }
                    else if ((service.dutyNode == null) || ((service.dutyNode.boxId != 0) && (service.dutyNode.boxId != slot.getBoxId()))) continue;

                    Logger.debug("CSTBNetService", "E_NOCONNECT:MSG_RESET all");
                    if (ecode != 0) service.sendNodeError(ecode, service.dutyMode, slot.copySettings());
                    else service.sendNodeError(2, service.dutyMode, slot.copySettings());
                    //endregion
                }

                // State 0 makes a later sync reply error 1 and makes transmit drop all data.
                service.state = 0;
                service.handler.sendEmptyMessage(10);
                break;
                //endregion
            }

            // searchDue is pushed to the maximum int after a reset of any kind.
            service.searchDue = Integer.MAX_VALUE;
            break;
            //endregion

            //region MSG_SYNCCHK
        case 4:
            // Sync check is meant to answer a client, so it does nothing until a sync request has
            // stored a replyTo messenger.
            if (service.replyMessenger == null) break;

            //region variable init
            index = -1;
            node = null;
            //endregion

            if (service.dutyNode != null)
            {
                // A stored all-nodes request (boxId 0) is answered with the full slot list below.
                if (service.dutyNode.boxId == 0) node = service.dutyNode;
                else
                {
                    switch (service.dutyMode)
                    {
                    case 1:
                        //region kind 1: Local Box
                        for (i = 0, size = service.getNodeCount(); i < size; i++)
                        {
                            slot = service.getNode(i);

                            // Unlike sync, this only looks: index is the real list index, and only
                            // a slot whose flag is already on counts, so nothing is created or
                            // switched on.
                            if ((slot == null) || (slot.getBoxId() != service.dutyNode.boxId) || !slot.isEnabled()) continue;

                            index = i;
                            node = slot.copySettings();
                            break;
                        }
                        break;
                        //endregion

                    case 2:
                        //region kind 2: Server
                        for (i = 0, size = service.getNodeCount(); i < size; i++)
                        {
                            slot = service.getNode(i);

                            if ((slot == null) || (slot.getBoxId() != service.dutyNode.boxId) || !slot.isFlagJ()) continue;

                            index = i;
                            node = slot.copySettings();
                            break;
                        }
                        break;
                        //endregion

                    case 3:
                        //region kind 3: External Box
                        for (i = 0, size = service.getNodeCount(); i < size; i++)
                        {
                            slot = service.getNode(i);

                            if ((slot == null) || (slot.getBoxId() != service.dutyNode.boxId) || !slot.isLogging()) continue;

                            index = i;
                            node = slot.copySettings();
                            break;
                        }
                        break;
                        //endregion
                    }
                }
            }

            if (node != null)
            {
                //region Notify Synchronize is Successful
                mbdl = new Bundle();
                mbdl.putSerializable("NODE", node);
                mbdl.putInt("KIND", service.dutyMode);

                if (node.boxId == 0)
                {
                    // As in the sync reply, the list stops at the first null slot.
                    for (i = 0, size = service.getNodeCount(); (i < size) && ((slot = service.getNode(i)) != null); i++) mbdl.putSerializable("NODELIST_" + Integer.toString(i), slot.copySettings());

                    mbdl.putInt("NODELISTNUM", i);
                }
                else if (index < 0) break;

                rply_msg = new Message();
                // 5 tells the client that this is a sync-check reply rather than the what 6 sync
                // reply.
                rply_msg.what = 5;
                rply_msg.setData(mbdl);

                try { service.replyMessenger.send(rply_msg); } catch (RemoteException re) { re.printStackTrace(); }
                //endregion
            }
            break;
            //endregion

            //region MSG_TRANSMIT
        case 7:
            mbdl = msg.getData();

            node = (ChannelSettings) mbdl.getSerializable("NODE");
            kind = mbdl.getInt("KIND", 0);
            // SKIPACK is kept in doNotify; when it is true, the send below adds to a counter
            // (doorbellCount for the server, sendCredit or exSendCredit on the slot).
            doNotify = mbdl.getBoolean("SKIPACK", false);
            byte[] buffer = mbdl.getByteArray("DATA");

            // Local and external sends need a target node, and a server send does not; kind 0 and
            // a missing DATA array are dropped.
            if (((kind == 1) && (node == null)) || ((kind == 3) && (node == null)) || (kind == 0) || (buffer == null)) break;

            // Drop the data when the current network state cannot reach the target kind.
            index = 1;
            // State 0 blocks every kind, state 1 allows only local (kind 1), state 3 blocks only
            // local, and any other state allows all; for example, state 1 with kind 3 sets index
            // to 0 and the data is dropped.
            switch (service.state)
            {
            case 0: index = 0; break;
            case 1:
                if ((kind == 2) || (kind == 3)) index = 0;
                break;
            case 3:
                if ((kind == 1)) index = 0;
                break;
            }

            if (index != 0)
            {
                // The read lock covers only the scan for the slot with the target's box id; the
                // slot's flags are read after it is released.
                service.nodeLock.readLock().lock();

                slot = null;

                for (i = 0; i < service.nodeList.size(); i++)
                {
                    // With no target node (possible only for kind 2), no slot is found.
                    if ((node == null) || (service.nodeList.get(i).getBoxId() != node.boxId)) continue;

                    slot = service.nodeList.get(i);
                    break;
                }

                service.nodeLock.readLock().unlock();

                if (((kind == 1) || (kind == 3)) && (slot == null)) break;
                // A local send needs the slot to be enabled or ready; an external send needs it to
                // be logging.
                if ((kind == 1) && !(slot.isEnabled() || slot.isReady())) break;
                if ((kind == 3) && !slot.isLogging()) break;

                // The payload must be at least 262 bytes long and begin with the byte 36; anything
                // else is dropped without reply.
                if ((buffer.length < 262) || (buffer[0] != 36)) break;

                if (kind == 2)
                {
                    if (doNotify) service.doorbellCount++;
                    // The server send uses the mode of the matched slot, or -1 when no target node
                    // was given or no slot matched.
                    service.sendToServer(kind, buffer, slot != null ? slot.getMode() : (byte) -1);
                }
                else if (kind == 1)
                {
                    if (doNotify) slot.sendCredit++;
                    service.sendToNode(slot, kind, buffer);
                }
                else if (kind == 3)
                {
                    if (doNotify) slot.exSendCredit++;
                    service.sendToNode(slot, kind, buffer);
                }
            }
            break;
            //endregion

            //region Reset External Fail Count
        case 10:
            // externalSearchDue goes back to 0 only when the external send thread exists and is
            // alive and the counter has reached 13 or more; otherwise this message does nothing.
            if ((service.externalSendThread != null) && service.externalSendThread.isAlive())
            {
                if (service.externalSearchDue >= 13) service.externalSearchDue = 0;
            }
            break;
            //endregion

            //region MSG_CHANGE_SERVER
        case 11:
            mbdl = msg.getData();

            // serverIndex is updated even when it equals the stored value; only the persisting and
            // the reset below depend on a change.
            service.serverIndex = mbdl.getInt("WHEREISSERVER", 0);

            // The stored default is -1, so the first request is always persisted. An unchanged
            // index does nothing: no reset and no localSearchPending.
            if (service.prefs.getInt("WHEREISSERVER", -1) != service.serverIndex)
            {
                sp_edit = service.prefs.edit();
                sp_edit.putInt("WHEREISSERVER", service.serverIndex);
                sp_edit.commit();

                // The IP changes only for an index inside serverNames; an out-of-range index such
                // as -1 is still saved, but the previous serverIp is kept.
                if ((service.serverIndex >= 0) && (service.serverIndex < CSTBNetService.serverNames.length)) service.serverIp = CSTBNetService.hostSetting("server", CSTBNetService.serverAddresses[service.serverIndex][0]);

                Logger.info("CSTBNetService", "Server Target IP:" + service.serverIp);

                rply_msg = new Message();
                mbdl = new Bundle();

                mbdl.putInt("KIND", 2);

                rply_msg.what = 3;
                rply_msg.setData(mbdl);
                // A changed server queues a what 3 message with KIND 2 on service.handler, the
                // same request that resets the server flags on every slot.
                service.handler.sendMessage(rply_msg);

                Logger.info("CSTBNetService", "Target Server Changed Reset");

                service.localSearchPending = true;  // Target Server Changed.
            }
            break;
            //endregion

        default: super.handleMessage(msg); break;
        }
    }
}
//endregion
