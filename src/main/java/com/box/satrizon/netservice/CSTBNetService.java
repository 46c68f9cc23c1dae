/*
 * Keeps an Android app linked to its home boxes over three paths: a cloud server socket (mode 2),
 * direct TCP to boxes found by UDP replies on the home Wi-Fi (mode 1), and external box links
 * (mode 3). Each received 262-byte frame goes through handlePacket, which updates the shared
 * nodeList of ConnectionSlot entries under nodeLock, queues reply frames into per-path RingBuffers
 * through sendToNodeWithKind, and broadcasts intents inside the app's own package. The worker
 * runnables held in fields run on threads whose handles are kept here; stopThreads interrupts them
 * and raises the stopping flag. Wi-Fi names and cell ids learned per box live in wifiRecords,
 * which is loaded in onCreate and saved on destroy, task removal and memory trim.
 */
package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.GpsLocator;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.netservice.auth.ServerInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.CSTBApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CSTBNetService extends Service {
	/**
	 * Display names of the selectable servers, index-aligned with serverAddresses; the
	 * WHEREISSERVER preference read in onCreate picks the row used for both arrays.
	 */
	public static final String[] serverNames = {"Taiwan No1", "Taiwan No2", "Amazon-Server", "ChinaHKTV-Server",
			"AmericanHKTV-Server", "LongTermCare-Server", "TestUse-192.168.1.121"};
	/**
	 * Each row holds one or more addresses for the server of the same index; onCreate only ever
	 * uses the first element of the chosen row, and that can still be overridden by the server
	 * host property.
	 */
	public static final String[][] serverAddresses = {{"server1.vendor.example", "203.0.113.10"},
			{"203.0.113.20", "server2.vendor.example"}, {"server3.vendor.example"}, {"server4.vendor.example"},
			{"server5.vendor.example"}, {"203.0.113.30", "server6.vendor.example"}, {"192.168.1.121"}};

	// Hosts and ports can be set from outside through the system properties iotshome.<name>.host and
	// iotshome.<name>.port (server, udp, setup, box), e.g. 127.0.0.1 for a stand-in peer.
	static String hostSetting(String name, String host) {
		// System.getProperty returns the given host unchanged when the property is not set.
		return System.getProperty("iotshome." + name + ".host", host);
	}

	static int portSetting(String name, int port) {
		// Integer.getInteger falls back to the given port both when the property is absent and
		// when its value is not a valid decimal integer.
		return Integer.getInteger("iotshome." + name + ".port", port);
	}

	private boolean started;
	int connectCount;
	int nextNodeId;
	/**
	 * Volatile because it is read and written from several worker threads, not only the thread
	 * that set it in onCreate.
	 */
	volatile int state;
	/**
	 * Node the app is currently watching; together with dutyMode (the path 1, 2 or 3) and
	 * dutyDeviceIds it decides which device removals and box-offline events raise an E_NOCONNECT
	 * error through sendNodeError. In the server-side box checks a boxId of 0 matches any box.
	 */
	ChannelSettings dutyNode;
	int dutyMode;
	long[] dutyDeviceIds;
	/**
	 * Chooses how saveDeviceStatus announces a new event: false sends the NOTIFICATION broadcast,
	 * true sends NOTIFY_FG, which only goes out for boxes already in nodeList.
	 */
	boolean notifyForeground;
	int serverIndex;
	String serverIp;
	/**
	 * Raised by resetServerSocket once it has cleared the server flags of every node; it is not
	 * cleared anywhere in this class.
	 */
	volatile boolean serverResetPending;
	Socket serverSocket;
	private long serverNo;
	boolean serverLoggedIn;
	/**
	 * Compared against the threshold passed to isConnectedWithin and resetServerSocket; onCreate
	 * starts it at zero.
	 */
	volatile int serverFailCount;
	/**
	 * Reset to zero by every frame that arrives on the server path, so it only grows while the
	 * server stays silent.
	 */
	volatile int echoMissCount;
	/**
	 * Counts event acknowledgements that sendEventReply managed to queue towards the server.
	 */
	volatile int doorbellCount;
	volatile boolean serverReady;
	/**
	 * Created in onCreate with a 3931-byte capacity; sendToNodeWithKind refuses a frame when 262
	 * more bytes would overflow it, so the frame is dropped rather than partially queued.
	 */
	RingBuffer serverSendBuffer;
	GpsLocator udpSearcher;
	Messenger replyMessenger;
	RingBuffer serverRecvBuffer;
	/**
	 * Box id taken from the last successful Connect-Box-Back; a Box-Set-Back arriving from the
	 * server uses it to find the node to rename.
	 */
	private long connectedBoxId;
	/**
	 * Hash from the last camera-hash reply, held until the camera list itself arrives; only then
	 * is it written to AVAIL_CAMERA_REQ_NO, so a lost list reply leads to a new request the next
	 * time the hash is checked.
	 */
	private long availCameraReqNo;
	/**
	 * Every add is also wrapped in the nodeLock write lock; findNode walks it without the lock and
	 * relies on the copy-on-write iterator, which works on a snapshot.
	 */
	CopyOnWriteArrayList<ConnectionSlot> nodeList;
	volatile ReadWriteLock nodeLock;
	RingBuffer udpSendBuffer;
	RingBuffer udpRecvBuffer;
	// shared by the UDP send and receive threads; the receive thread opens and closes it
	volatile DatagramSocket udpSocket;
	private Thread mainLoopThread;
	/**
	 * startMainLoop treats a loop started more than 100 seconds earlier as stale and replaces it.
	 */
	volatile long mainLoopStartTime;
	Thread udpThread;
	Thread localRecvThread;
	Thread localSendThread;
	/**
	 * Set to Integer.MAX_VALUE by requestServerSearch and by the box-online-change handler to ask
	 * for a search as soon as possible.
	 */
	volatile int searchDue;
	Thread serverRecvThread;
	Thread serverSendThread;
	Thread serverPollThread;
	Thread externalRecvThread;
	Thread externalSendThread;
	volatile int externalSearchDue;
	Thread localPollThread;
	Thread localNotifyThread;
	Thread localCmdThread;
	Thread externalCmdThread;
	Thread doorbellThread;
	private Thread externalSearchThread;
	/**
	 * When it is 1, handlePacket returns early for most frames without touching node state, and
	 * startExternalSearch starts nothing.
	 */
	public int offlineMode;
	public boolean stopping;
	IotDeviceDbHelper deviceStore;
	SharedPreferences prefs;
	public Messenger serviceMessenger;
	boolean wifiStateChanged = false;
	long wifiChangeTime = 0L;
	boolean searchRunning = false;
	private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
	boolean localSearchPending = false;
	boolean verbose = true;
	private boolean jobScheduled = false;
	long stateTime = 0L;
	/**
	 * Keyed by box id, which is also stored in each ServerInfo's lastSeen field; Box-Set-Back
	 * clears the whole map once it holds more than 500 entries.
	 */
	HashMap<Long, ServerInfo> wifiRecords = null;
	boolean useWifiSearch = false;
	boolean firstSearch = true;
	long lastSearchTime = 0L;
	@SuppressLint("HandlerLeak")
	Handler handler = new ServiceMessageHandler(this);
	int retryCount = 0;
	Runnable mainLoopRunnable = new ServerStateLoop(this);
	int serverPollRetryCount = 0;
	Runnable pollRunnable = new ServerPollTask(this);
	int localPollRetryCount = 0;
	Runnable reconnectRunnable = new LocalPollTask(this);
	int externalPollRetryCount = 0;
	Runnable loginRunnable = new ExternalPollTask(this);
	Runnable scanRunnable = new UdpDiscoveryTask(this);
	Runnable serverPollRunnable = new ServerReceiveTask(this);
	int localReceiveRetryCount = 0;
	Runnable externalRunnable = new LocalReceiveTask(this);
	int pollWorkerRetryCount = 0;
	Runnable serviceRunnable = new PollWorker(this);
	Runnable localSendRunnable = new LocalSendTask(this);
	Runnable localPollRunnable = new LocalNotifyTask(this);
	Runnable localNotifyRunnable = new LocalCommandTask(this);
	Runnable localCmdRunnable = new ExternalCommandTask(this);
	Runnable externalSearchRunnable = new ExternalSearchTask(this);
	/**
	 * Both pools are shut down by stopThreads after a 10 ms wait, so the service cannot submit to
	 * them again after a stop.
	 */
	ExecutorService serviceSubFixTask = Executors.newCachedThreadPool();
	Runnable serviceSubRunnable = new ServiceCheckTask(this);
	ExecutorService serverCheckPool = Executors.newCachedThreadPool();
	Runnable serverCheckRunnable = new ServerCheckTask(this);

	/**
	 * Rebuilds the box's list of neighbouring Wi-Fi networks from a scan, but only when the box's
	 * own SSID appears in that scan; returns 1 after a rebuild and 0 otherwise. BSSIDs are grouped
	 * by SSID into at most 15 groups, skipping empty SSIDs and the box's own. Example: scan A/b1,
	 * A/b2, Box/b3, B/b4 with name Box gives labels A and B, entries [b1, b2] and [b4], count 2.
	 */
	int refreshNearbyWifi(ServerInfo server, List results) {
		int status = 0;
		// A lastSeen of zero means the record was never tied to a box, and an empty name means no
		// box SSID is known to look for.
		if (server != null && server.lastSeen != 0L && !server.name.equals("") && results != null && !results.isEmpty()) {
			boolean ssidNearby = false;
			for (int i = 0; i < results.size(); i++) {
				if (((ScanResult) results.get(i)).SSID.equals(server.name)) {
					ssidNearby = true;
					break;
				}
			}
			if (ssidNearby) {
				// All 15 entry lists are cleared before refilling, so entries must already hold at
				// least 15 lists.
				Arrays.fill(server.labels, "");
				for (int i = 0; i < 15; i++) {
					((ArrayList) server.entries.get(i)).clear();
				}
				int total = 0;
				for (int i = 0; i < results.size(); i++) {
					ScanResult result = (ScanResult) results.get(i);
					if (!result.SSID.equals("")) {
						boolean isNewGroup = true;
						// Only the groups filled so far are searched, which lets a repeated SSID
						// add its BSSID to an existing group.
						for (int j = 0; j < total; j++) {
							if (server.labels[j].equals(result.SSID)) {
								((ArrayList) server.entries.get(j)).add(result.BSSID);
								isNewGroup = false;
							}
						}
						// The box's own SSID never becomes a group; a scan holding only that SSID
						// ends with count 0.
						if (isNewGroup && !server.name.equals(result.SSID)) {
							server.labels[total] = result.SSID;
							((ArrayList) server.entries.get(total)).add(result.BSSID);
							total++;
						}
					}
					// The cap matches the 15 entry lists cleared above; scan results past that
					// point are ignored.
					if (total >= 15) break;
				}
				server.count = total;
				// offset stamps when the neighbour list was last rebuilt, and the cell-id history
				// is then updated for the same record.
				server.offset = System.currentTimeMillis();
				updateWifiHistory(server);
				status = 1;
			}
		}
		return status;
	}

	/**
	 * Writes one frame to the socket: either the given packet (when it starts with '$')
	 * or the next frame taken from the buffer. Returns 262 when written, 0 when there is
	 * nothing to do and -1 on failure.
	 */
	int sendPacket(Socket socket, RingBuffer buffer, byte[] data) {
		// A missing or closed socket is not an error here: the caller simply has nothing to send
		// on this round.
		if (socket == null || socket.isClosed()) return 0;
		// Byte 36 is '$', which marks data as an explicit packet; otherwise a whole 262-byte frame
		// must already be buffered before anything is taken out.
		if (data[0] != 36 && (buffer == null || buffer.size() < 262)) return 0;
		OutputStream os;
		try {
			os = socket.getOutputStream();
		} catch (IOException e) {
			// Closing the socket on a stream failure makes later calls return 0 through the
			// isClosed check until a new socket is set up.
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e1) {
				e1.printStackTrace();
			}
			return -1;
		}
		// extractFrame copies the next buffered frame into data, so data doubles as the output of
		// the buffer path.
		if (data[0] == 36 || FrameIo.extractFrame(buffer, data)) {
			if (os == null) return -1;
			try {
				os.write(data, 0, 262);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
				return -1;
			}
			// Clearing the marker byte keeps the same explicit packet from being written again on
			// the next call.
			data[0] = 0;
			return 262;
		}
		return -1;
	}

	/**
	 * Reports a node problem to the bound client as message what=9 with the error type, the path
	 * (KIND) and a copy of the node settings. Nothing happens when no client messenger has been
	 * registered, and a RemoteException is only logged.
	 */
	void sendNodeError(int errorType, int kind, ChannelSettings settings) {
		if (replyMessenger != null) {
			Bundle data = new Bundle();
			data.putInt("ERRORTYPE", errorType);
			data.putInt("KIND", kind);
			data.putSerializable("NODE", settings);
			Message msg = new Message();
			msg.what = 9;
			msg.setData(data);
			try {
				replyMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a UDP reply from a box: since is the box id and ip its address. Replies are ignored
	 * off Wi-Fi or while the phone is on a box's SIOTSetting_ setup network. A known box is
	 * re-enabled with the new address on the box port; an unknown one gets a new slot numbered
	 * from nextNodeId.
	 */
	void handleUdpReply(long since, String ip) {
		int nodeCount = getNodeCount();
		if (since != 0L && ip != null && !ip.equals("")) {
			if (!NetworkUtils.isOnWifi(getApplicationContext())) {
				Logger.info("CSTBNetService", "UDP Recv Fail:No Wifi");
			} else if (NetworkUtils.getWifiSsid(getApplicationContext()).startsWith("SIOTSetting_")) {
				Logger.info("CSTBNetService", "UDP Recv Fail:Setup Mode");
			} else {
				boolean found = false;
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot node = getNode(i);
					if (node == null || since != node.getBoxId()) continue;
					// A node whose TCP link was closed is marked inactive again, so the local path
					// treats it as not yet connected.
					if (node.closedTcp) {
						node.active = false;
						node.closedTcp = false;
					}
					if (!node.isEnabled()) {
						// With SERVER_SKIP_LOCALBOXAUTH set, the node counts as logged in at once,
						// because checkBoxAuth reads the retry flag as the local login state.
						boolean autoLogin = prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
						node.setEnabled(true);
						if (autoLogin) node.setRetryEnabled(true);
						node.setHost(ip);
						node.setPort(portSetting("box", 5170));
						// Zeroing the throttle lets the local path query the recovered box without
						// waiting.
						node.localQueryThrottle = 0;
						Logger.info("CSTBNetService", "UDP Recv - Recovery_Node IP(" + i + "):" + ip);
					} else {
						Logger.info("CSTBNetService", "UDP Recv - Refresh_Node IP(" + i + "):" + ip);
					}
					// Every reply, even for an already enabled node, refreshes the local activity
					// time.
					node.lastLocalActivity = System.currentTimeMillis();
					found = true;
					break;
				}
				if (!found) {
					boolean autoLogin = prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
					ConnectionSlot node = new ConnectionSlot(nextNodeId++);
					node.setHost(ip);
					node.setPort(portSetting("box", 5170));
					node.setBoxId(since);
					node.setEnabled(true);
					if (autoLogin) node.setRetryEnabled(true);
					node.lastLocalActivity = System.currentTimeMillis();
					node.localQueryThrottle = 0;
					// The label comes from a Box-Set-Back seen earlier for the same box id, so a
					// box never named before stays without a label.
					if (!wifiRecords.isEmpty()) {
						Long key = since;
						ServerInfo server = (ServerInfo) wifiRecords.get(key);
						if (server != null && !server.name.equals("")) {
							node.setLabel(server.name);
						}
					}
					// Additions go through the write lock so that readers holding the read lock
					// see a stable size while they iterate by index.
					nodeLock.writeLock().lock();
					nodeList.add(node);
					nodeLock.writeLock().unlock();
					Logger.info("CSTBNetService", "UDP Recv - Add_Node IP:" + ip);
				}
			}
		} else {
			Logger.info("CSTBNetService", "UDP Recv Fail:Error Info");
		}
	}

	/**
	 * Keeps, for one box record, the cell ids seen nearby in the parallel arrays tags and values,
	 * where values holds the time each tag was last seen. A known cell id is refreshed, a new one
	 * takes the first slot whose time is 0, and otherwise it replaces the slot with the oldest
	 * time.
	 */
	private void updateWifiHistory(ServerInfo server) {
		if (server != null) {
			ArrayList cellIds = NetworkUtils.getCellIdentifiers(getApplicationContext());
			int len = server.tags.length;
			if (!cellIds.isEmpty()) {
				for (String cid : (ArrayList<String>) cellIds) {
					if (cid.equals("")) continue;
					boolean saved = false;
					for (int i = 0; i < len; i++) {
						if (cid.equals(server.tags[i])) {
							server.values[i] = System.currentTimeMillis();
							saved = true;
							break;
						}
					}
					// The oldest search stops at the first empty slot, so a replacement only
					// happens after every slot has been filled.
					int oldestIndex = 0;
					if (!saved) {
						long minValue = Long.MAX_VALUE;
						for (int i = 0; i < len; i++) {
							if (server.values[i] == 0L) {
								server.tags[i] = cid;
								server.values[i] = System.currentTimeMillis();
								saved = true;
								break;
							}
							// Using <= makes ties resolve to the later index.
							if (server.values[i] <= minValue) {
								minValue = server.values[i];
								oldestIndex = i;
							}
						}
					}
					// no free slot: replace the oldest entry
					if (!saved) {
						server.tags[oldestIndex] = cid;
						server.values[oldestIndex] = System.currentTimeMillis();
					}
				}
			}
			long now = System.currentTimeMillis();
			for (int i = 0; i < len; i++) {
				// Clears slots with no time, a time in the future, or a time at least 864000000 ms
				// (10 days) old, so a changed phone clock or a long absence empties the history.
				if (server.values[i] <= 0L || server.values[i] > now || now - server.values[i] >= 864000000L) {
					server.tags[i] = "";
					server.values[i] = 0L;
				}
			}
		}
	}

	/**
	 * Announces a shutter-type device change inside the app's own package, with the device record,
	 * path kind, a copy of the node settings when a node is known, and the action code.
	 */
	void broadcastDevice(ConnectionSlot node, int kind, DeviceRecord data, int cmd) {
		Intent intent = new Intent();
		intent.setPackage(getApplicationContext().getPackageName());
		intent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
		intent.putExtra("DEVICE", data);
		intent.putExtra("KIND", kind);
		if (node != null) intent.putExtra("NODE", node.copySettings());
		intent.putExtra("ACTCODE", cmd);
		sendBroadcast(intent);
	}

	/**
	 * Passes no node, so only mode 2 queues anything; for modes 1 and 3 the null node fails the
	 * first check and the call returns false.
	 */
	boolean sendToServer(int mode, byte[] data, int kind) {
		return sendToNodeWithKind(null, mode, data, kind);
	}

	boolean sendToNode(ConnectionSlot node, int mode, byte[] data) {
		return sendToNodeWithKind(node, mode, data, 0);
	}

	// mode 1: local box, 2: server, 3: external box
	boolean sendToNodeWithKind(ConnectionSlot node, int mode, byte[] data, int kind) {
		boolean sent = false;
		// Null or empty data is refused for every mode, and the local and external paths also need
		// a node.
		if ((node != null || mode == 2 || mode == 4) && data != null && data.length != 0) {
			switch (mode) {
			case 1:
				// A local frame is queued only while the node is enabled; a disabled node drops it
				// and the caller sees false.
				if (node.isEnabled() && !node.sendBuffer.wouldOverflow(262)) {
					FrameIo.enqueue(data, node.sendBuffer);
					sent = true;
				}
				break;
			case 2:
				if (!serverSendBuffer.wouldOverflow(262)) {
					FrameIo.enqueue(data, serverSendBuffer);
					sent = true;
				}
				break;
			case 3:
				// External frames need the node's logging flag set in addition to room in its
				// external buffer.
				if (node.isLogging() && !node.exSendBuffer.wouldOverflow(262)) {
					FrameIo.enqueue(data, node.exSendBuffer);
					sent = true;
				}
				break;
			default:
				break;
			}
		}
		return sent;
	}

	/**
	 * Prefixes the log text with its path; local lines also carry the node serial, so node must
	 * not be null for mode 1.
	 */
	private void logPacket(int mode, ConnectionSlot node, String text) {
		switch (mode) {
		case 1:
			Logger.info("CSTBNetService", "(Local)(" + node.serial + ")" + text);
			break;
		case 2:
			Logger.info("CSTBNetService", "(Server)" + text);
			break;
		case 3:
			Logger.info("CSTBNetService", "(External)" + text);
			break;
		default:
			break;
		}
	}

	/**
	 * Queues a reply on the path the request came from and logs it only when it was queued and
	 * verbose is on.
	 */
	private void sendReply(int mode, ConnectionSlot node, byte[] reply, int kind, String text) {
		switch (mode) {
		case 1:
			if (sendToNode(node, mode, reply) && verbose) {
				Logger.info("CSTBNetService", "(Local)(" + node.serial + ")" + text);
			}
			break;
		case 2:
			if (sendToServer(mode, reply, kind) && verbose) {
				Logger.info("CSTBNetService", "(Server)" + text);
			}
			break;
		case 3:
			if (sendToNode(node, mode, reply) && verbose) {
				Logger.info("CSTBNetService", "(External)" + text);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same routing as sendReply, but a reply queued to the server is also counted in doorbellCount
	 * even when verbose logging is off.
	 */
	private void sendEventReply(int mode, ConnectionSlot node, byte[] reply, int kind, String text) {
		switch (mode) {
		case 1:
			if (sendToNode(node, mode, reply) && verbose) {
				Logger.info("CSTBNetService", "(Local)(" + node.serial + ")" + text);
			}
			break;
		case 2:
			if (sendToServer(mode, reply, kind)) {
				doorbellCount++;
				if (verbose) {
					Logger.info("CSTBNetService", "(Server)" + text);
				}
			}
			break;
		case 3:
			if (sendToNode(node, mode, reply) && verbose) {
				Logger.info("CSTBNetService", "(External)" + text);
			}
			break;
		default:
			break;
		}
	}

	// Local and external boxes must be logged in unless the skip flag is set
	private boolean checkBoxAuth(int mode, ConnectionSlot node) {
		// The local path uses the node's retry flag as its login state and the external path its
		// verbose flag; a skip preference sets that flag on the node for good. The server path
		// never needs a box login and always returns true.
		if (mode == 1) {
			if (node == null) return false;
			if (prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false) && !node.isRetryEnabled()) {
				node.setRetryEnabled(true);
			}
			return node.isRetryEnabled();
		} else if (mode == 3) {
			if (node == null) return false;
			if (prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false) && !node.isVerbose()) {
				node.setVerbose(true);
			}
			return node.isVerbose();
		}
		return true;
	}

	/**
	 * Dispatches one received frame: byte 1 must be 0 and byte 2 holds the command code, while
	 * mode names the path it came from. Most handled codes return true; echo, Set-Datetime-Back,
	 * Device-Update-Avail and several offline or failed-login cases return false. data is filled
	 * only by the event codes 102 and 106.
	 */
	final boolean handlePacket(byte[] packet, int mode, int kind, ConnectionSlot node, DeviceRecord data) {
		if (packet == null || packet.length < 262) return false;
		switch (mode) {
		case 1:
			// Any frame, whatever its code, counts as activity for its path before the command is
			// inspected.
			node.lastLocalActivity = System.currentTimeMillis();
			break;
		case 2:
			echoMissCount = 0;
			break;
		case 3:
			node.lastExternalActivity = System.currentTimeMillis();
			break;
		default:
			break;
		}
		// Frames with a non-zero byte 1 are only logged and reported as handled.
		if (packet[1] != 0) {
			if (verbose) logPacket(mode, node, "recv Command:" + (int) packet[1] + "-" + (int) packet[2]);
			return true;
		}
		switch (packet[2]) {
		// The -123 acknowledgement goes out through sendToServer, so it is only queued when the
		// request arrived on the server path; the UPDATE_DEVICE broadcast is sent either way.
		case -124: {
			if (verbose) logPacket(mode, node, "recv Device-Update-Avail");
			FrameBlock frame = new FrameBlock();
			frame.sequence = -123;
			frame.subtype = 0;
			byte[] reply = new byte[262];
			frame.writeTo(reply);
			if (sendToServer(mode, reply, kind) && verbose) {
				Logger.info("CSTBNetService", "(Server)Device-Update-Avail-Back");
			}
			Intent intent = new Intent();
			intent.setPackage(getApplicationContext().getPackageName());
			intent.setAction("com.box.satrizon.UPDATE_DEVICE");
			sendBroadcast(intent);
			return false;
		}
		case -118: {
			if (verbose) logPacket(mode, node, "recv Device-Update-Status");
			FrameBlock frame = new FrameBlock();
			frame.sequence = -117;
			frame.subtype = 0;
			byte[] reply = new byte[262];
			frame.writeTo(reply);
			if (sendToServer(mode, reply, kind) && verbose) {
				Logger.info("CSTBNetService", "(Server)Device-Update-Status-Back");
			}
			return true;
		}
		case -101:
		case -100: {
			if (verbose) {
				logPacket(mode, node, packet[2] == -101 ? "recv Get-Box-Device-TypeAck" : "recv Notify-Box-Device-Type");
			}
			FrameBlock frame = new FrameBlock(packet);
			LongPair typeInfo = new LongPair();
			typeInfo.readFrom(frame.payload);
			// On the server path the box id travels in startTime, so the node is looked up by id;
			// if no node matches, the passed node is kept.
			if (mode == 2) {
				int nodeCount = getNodeCount();
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot slot = getNode(i);
					if (slot != null && slot.getBoxId() == typeInfo.startTime) {
						node = slot;
						break;
					}
				}
			}
			boolean[] availableSlots = new boolean[310];
			// An endTime of 0 allows all 310 slots; otherwise bit i of endTime allows slot i, so
			// only slots 0 to 63 can ever be set. Example: endTime 5 allows slots 0 and 2.
			if (typeInfo.endTime == 0L) {
				Arrays.fill(availableSlots, true);
			} else {
				for (int i = 0; i < 310; i++) {
					availableSlots[i] = i < 64 && (typeInfo.endTime >> i & 1L) > 0L;
				}
			}
			if (node != null) {
				switch (mode) {
				case 1:
					node.setEnabledSlots(availableSlots);
					break;
				case 2:
					node.setServerEnabledSlots(availableSlots);
					break;
				case 3:
					node.setExternalEnabledSlots(availableSlots);
					break;
				default:
					break;
				}
			}
			// Only the notify form (-100) is acknowledged, with -99; the -101 reply to a query
			// gets no answer.
			if (packet[2] == -100) {
				FrameBlock ack = new FrameBlock();
				ack.sequence = -99;
				ack.subtype = 0;
				byte[] reply = new byte[262];
				ack.writeTo(reply);
				sendReply(mode, node, reply, kind, "Notify-Box-DeviceType-Ack");
			}
			return true;
		}
		case -77:
		case -70: {
			FrameBlock frame = new FrameBlock(packet);
			// The device type is read from the start of the payload and picks the record format
			// below.
			short deviceType = FrameBlock.readCrc(frame.payload);
			if (verbose) {
				logPacket(mode, node, (packet[2] == -77 ? "recv Get-Device-Ext-Back:" : "recv Update-Device-Ext-Setting:")
						+ (int) deviceType);
			}
			// In offline mode extension data is ignored but the frame still counts as handled.
			if (offlineMode == 1) return true;
			boolean result = true;
			// result only carries the login check into the return value; the matching entry below
			// is still updated when the box is not logged in.
			if (mode == 1) {
				if (node == null) result = false;
				if (prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false) && !node.isRetryEnabled()) {
					node.setRetryEnabled(true);
				}
				if (!node.isRetryEnabled()) result = false;
			} else if (mode == 3) {
				if (node == null) result = false;
				if (prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false) && !node.isVerbose()) {
					node.setVerbose(true);
				}
				if (!node.isVerbose()) result = false;
			}
			Record2 doorbellExt = null;
			CharacterList shutterExt = null;
			ChunkData cameraExt = null;
			Packet2 ext27 = null;
			CharacterDetailRecord ext307 = null;
			long boxId;
			long deviceId;
			short type;
			byte index;
			// Each device-type group has its own record format; an unlisted type leaves all lists
			// untouched and returns true.
			switch (deviceType) {
			case 7:
			case 10:
			case 11:
			case 26:
			case 28:
			case 204:
			case 301:
				doorbellExt = new Record2();
				doorbellExt.readFrom(frame.payload);
				boxId = doorbellExt.header.serialHigh;
				deviceId = doorbellExt.header.serialLow;
				type = doorbellExt.header.serialCode;
				index = doorbellExt.header.serialType;
				break;
			case 17:
			case 29:
			case 302:
			case 305:
			case 308:
				shutterExt = new CharacterList();
				shutterExt.parse(frame.payload);
				boxId = shutterExt.header.serialHigh;
				deviceId = shutterExt.header.serialLow;
				type = shutterExt.header.serialCode;
				index = shutterExt.header.serialType;
				break;
			case 19:
				cameraExt = new ChunkData();
				cameraExt.parse(frame.payload);
				boxId = cameraExt.header.serialHigh;
				deviceId = cameraExt.header.serialLow;
				type = cameraExt.header.serialCode;
				index = cameraExt.header.serialType;
				break;
			case 27:
			case 306:
				ext27 = new Packet2();
				ext27.readFrom(frame.payload);
				boxId = ext27.header.serialHigh;
				deviceId = ext27.header.serialLow;
				type = ext27.header.serialCode;
				index = ext27.header.serialType;
				break;
			case 307:
				ext307 = new CharacterDetailRecord();
				ext307.decode(frame.payload);
				boxId = ext307.header.serialHigh;
				deviceId = ext307.header.serialLow;
				type = ext307.header.serialCode;
				index = ext307.header.serialType;
				break;
			default:
				return true;
			}
			// Server frames name the box in the record header, so the matching node replaces the
			// passed one; with no match and no passed node the frame is dropped with false.
			if (mode == 2) {
				nodeLock.readLock().lock();
				ConnectionSlot found = node;
				for (int i = 0; i < nodeList.size(); i++) {
					ConnectionSlot slot = (ConnectionSlot) nodeList.get(i);
					if (slot.getBoxId() == boxId) {
						found = slot;
						break;
					}
				}
				nodeLock.readLock().unlock();
				if (found == null) return false;
				found.lastServerActivity = System.currentTimeMillis();
				node = found;
			}
			ArrayList list;
			switch (mode) {
			case 1:
				list = node.getEntries();
				break;
			case 2:
				list = node.getServerEntries();
				break;
			case 3:
				list = node.getExternalEntries();
				break;
			default:
				return false;
			}
			// Extension data only updates existing entries; it never creates one, so it is ignored
			// until the basic device setting has arrived.
			if (list.size() <= 0) return true;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				DeviceRecord entry = (DeviceRecord) list.get(i);
				// A device is identified by the three fields serialLow, serialCode and serialType
				// together, so equal device ids with another type or index are different entries.
				if (entry.serialLow != deviceId || entry.serialCode != type || entry.serialType != index) continue;
				if (doorbellExt != null) {
					entry.loadFromRecord2(doorbellExt);
				} else if (shutterExt != null) {
					entry.loadFromCharacterList(shutterExt);
				} else if (ext27 != null) {
					entry.loadFromPacket2(ext27);
				} else if (ext307 != null) {
					entry.loadFromCharacterDetail(ext307);
				} else if (cameraExt != null) {
					entry.loadFromChunkData(cameraExt);
				}
				// sessionId records when the entry was last refreshed; the Get-Device handler
				// removes entries not refreshed for 60 seconds.
				entry.sessionId = System.currentTimeMillis();
				break;
			}
			// The list is written back through the setter for the same path it was read from.
			switch (mode) {
			case 1:
				node.setEntries(list);
				break;
			case 2:
				node.setServerEntries(list);
				break;
			case 3:
				node.setExternalEntries(list);
				break;
			default:
				result = false;
				break;
			}
			return result;
		}
		case -75:
			if (verbose) logPacket(mode, node, "recv Set-Device-Ext-Back");
			return true;
		case -68: {
			FrameBlock frame = new FrameBlock(packet);
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.parse(frame.payload);
			if (verbose) logPacket(mode, node, "recv Notify-App-Msg_Event type:" + (int) chatMessage.channelByte);
			// Only logged; the message text does not change any state.
			String msgTxt = NetworkUtils.bytesToStringTrimmed(chatMessage.textBytes);
			if (verbose) {
				Logger.info("CSTBNetService", "Notify-App-Msg Text:" + msgTxt);
			}
			return true;
		}
		case -65: {
			FrameBlock frame = new FrameBlock(packet);
			Timestamp cameraHash = new Timestamp();
			cameraHash.parse(frame.payload);
			if (verbose) logPacket(mode, node, "recv GatAvailableCamHashBack:" + cameraHash.timestamp);
			// The camera list is requested with -64 only when the server's hash differs from the
			// one saved after the last complete list.
			long savedHash = prefs.getLong("AVAIL_CAMERA_REQ_NO", 0L);
			if (cameraHash.timestamp != savedHash) {
				FrameBlock request = new FrameBlock();
				request.sequence = -64;
				request.subtype = 0;
				byte[] reply = new byte[262];
				request.writeTo(reply);
				if (sendToServer(mode, reply, kind) && verbose) {
					Logger.info("CSTBNetService", "(Server)Get-Available-Cameras");
				}
				availCameraReqNo = cameraHash.timestamp;
			}
			return true;
		}
		case -63: {
			FrameBlock frame = new FrameBlock(packet);
			StatsBlock statBlock = new StatsBlock();
			statBlock.parse(frame.payload);
			if (verbose) logPacket(mode, node, "recv GetAvailableCameraBack size:" + (int) statBlock.modeByte);
			// The hash is committed only after a list arrives, and only once per request because
			// the held value is cleared afterwards.
			if (availCameraReqNo != 0L) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("AVAIL_CAMERA_REQ_NO", availCameraReqNo);
				editor.commit();
				availCameraReqNo = 0L;
			}
			if (statBlock.modeByte > 0) {
				// The count byte is bounded by the array length, so a count larger than the array
				// cannot read past it.
				for (int i = 0; i < statBlock.modeByte && i < statBlock.statValues.length; i++) {
					deviceStore.addAvailableCamera(statBlock.statValues[i]);
				}
			}
			return true;
		}
		case -61:
			if (verbose) logPacket(mode, node, "recv GetDeviceScheduleBack");
			return true;
		case -55:
		case -52: {
			FrameBlock frame = new FrameBlock(packet);
			KeyPair location = new KeyPair();
			location.readFrom(frame.payload);
			short deviceType = location.header.serialCode;
			if (verbose) {
				logPacket(mode, node, (packet[2] == -55 ? "recv Get-Device-Location-Back:" : "recv Notify-Location-Change:")
						+ (int) deviceType);
			}
			// Only shutter-type devices (17, 29, 302, 305, 308) carry a location here; other types
			// are accepted without changes.
			if (offlineMode == 1) return true;
			boolean result = true;
			// Here the login check only shapes the return value; unlike the extension handler, no
			// skip preference is applied.
			if (mode == 1) {
				if (node == null) result = false;
				if (!node.isRetryEnabled()) result = false;
			} else if (mode == 3) {
				if (node == null) result = false;
				if (!node.isVerbose()) result = false;
			}
			switch (deviceType) {
			case 17:
			case 29:
			case 302:
			case 305:
			case 308: {
				long boxId = location.header.serialHigh;
				long deviceId = location.header.serialLow;
				short type = location.header.serialCode;
				byte index = location.header.serialType;
				if (mode == 2) {
					nodeLock.readLock().lock();
					ConnectionSlot found = node;
					for (int i = 0; i < nodeList.size(); i++) {
						ConnectionSlot slot = (ConnectionSlot) nodeList.get(i);
						if (slot.getBoxId() == boxId) {
							found = slot;
							break;
						}
					}
					nodeLock.readLock().unlock();
					if (found == null) return false;
					found.lastServerActivity = System.currentTimeMillis();
					node = found;
				}
				ArrayList list;
				switch (mode) {
				case 1:
					list = node.getEntries();
					break;
				case 2:
					list = node.getServerEntries();
					break;
				case 3:
					list = node.getExternalEntries();
					break;
				default:
					return false;
				}
				// As with extension data, a location only updates an existing entry.
				if (list.size() <= 0) return true;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					DeviceRecord entry = (DeviceRecord) list.get(i);
					if (entry.serialLow == deviceId && entry.serialCode == type && entry.serialType == index) {
						entry.loadFromKeyPair(location);
						entry.sessionId = System.currentTimeMillis();
						break;
					}
				}
				switch (mode) {
				case 1:
					node.setEntries(list);
					break;
				case 2:
					node.setServerEntries(list);
					break;
				case 3:
					node.setExternalEntries(list);
					break;
				default:
					return false;
				}
				// Only the unsolicited change notice (-52) is acknowledged, with -51; the -55
				// reply to a query is not.
				if (packet[2] == -52) {
					FrameBlock ack = new FrameBlock();
					ack.channel = 0;
					ack.sequence = -51;
					ack.subtype = 0;
					byte[] reply = new byte[262];
					ack.writeTo(reply);
					sendReply(mode, node, reply, kind, "Notify-Location-Change-Back");
				}
				return result;
			}
			default:
				return true;
			}
		}
		case -53:
			if (verbose) logPacket(mode, node, "recv Set-Device-Location-Back");
			return true;
		// Answers with code 5 and a 4-byte little-endian token: local boxes get the node's echo
		// token, the server and external boxes a fixed value. Example: a token of 0x01020304 is
		// sent as payload bytes 04 03 02 01.
		case 4: {
			if (verbose) logPacket(mode, node, "recv ECHO");
			FrameBlock echo = new FrameBlock();
			echo.sequence = 5;
			int echoValue = 51492;
			if (mode == 1) {
				echoValue = node.getEchoToken();
			}
			echo.payload[0] = (byte) (echoValue & 0xff);
			echo.payload[1] = (byte) (echoValue >> 8 & 0xff);
			echo.payload[2] = (byte) (echoValue >> 16 & 0xff);
			echo.payload[3] = (byte) (echoValue >> 24 & 0xff);
			echo.subtype = 4;
			byte[] reply = new byte[262];
			echo.writeTo(reply);
			sendReply(mode, node, reply, kind, "ECHO-Back");
			return false;
		}
		case 5:
			// An echo reply only matters for server liveness; returning false leaves the caller
			// with nothing further to process.
			if (mode == 2) echoMissCount = 0;
			if (verbose) logPacket(mode, node, "recv ECHO-Back");
			return false;
		case 20: {
			if (verbose) logPacket(mode, node, "recv Box-Set-Back");
			FrameBlock frame = new FrameBlock(packet);
			ControlPacket boxSet = new ControlPacket();
			boxSet.parse(frame.payload);
			// Only type 16 carries the box's network name; other Box-Set-Back types are accepted
			// and ignored.
			if (boxSet.typeCode == 16) {
				ChallengeBlock nameInfo = new ChallengeBlock();
				nameInfo.readChallenge(boxSet.body, 0);
				// Server replies do not name the box, so the node is taken to be the one from the
				// last successful Connect-Box-Back.
				if (mode == 2) {
					int nodeCount = getNodeCount();
					for (int i = 0; i < nodeCount; i++) {
						ConnectionSlot slot = getNode(i);
						if (slot != null && slot.getBoxId() == connectedBoxId) {
							node = slot;
							break;
						}
					}
				}
				if (node != null) {
					String name = NetworkUtils.bytesToStringTrimmed(nameInfo.ssid);
					node.setLabel(name);
					if (wifiRecords.size() > 500) {
						wifiRecords.clear();
					}
					long boxId = node.getBoxId();
					// Only names starting with SK- are recorded, keyed by box id, so later slots
					// for that box can take the name as their label.
					if (boxId != 0L && name.startsWith("SK-")) {
						ServerInfo server = wifiRecords.get(boxId);
						if (server == null) {
							server = new ServerInfo();
						}
						server.lastSeen = boxId;
						server.name = name;
						wifiRecords.put(boxId, server);
					}
				}
			}
			return true;
		}
		case 28:
		// Keeps a path's device list in step with the box: the first entry matching the device is
		// reloaded, later duplicates are removed, and entries not refreshed for 60 seconds are
		// dropped. A device not yet listed is added, and for certain types its extension settings
		// and location are requested at once.
		case 66: {
			FrameBlock frame = new FrameBlock(packet);
			short deviceType = FrameBlock.readCrc(frame.payload);
			if (verbose) {
				logPacket(mode, node, (packet[2] == 28 ? "recv Get-Device-Back:" : "recv Update-Device-Setting:")
						+ (int) deviceType);
			}
			if (offlineMode == 1) return true;
			boolean result = true;
			if (mode == 1) {
				if (node == null) result = false;
				if (prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false) && !node.isRetryEnabled()) {
					node.setRetryEnabled(true);
				}
				if (!node.isRetryEnabled()) result = false;
			} else if (mode == 3) {
				if (node == null) result = false;
				if (prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false) && !node.isVerbose()) {
					node.setVerbose(true);
				}
				if (!node.isVerbose()) result = false;
			}
			AccountLite setting1 = null;
			PlayerRecord setting5 = null;
			Config doorbellSetting = null;
			PlayerProfile shutterSetting = null;
			DetailPacket cameraSetting = null;
			Account setting24 = null;
			GamePacket setting27 = null;
			Profile setting101 = null;
			PlayerState setting201 = null;
			PlayerDetailRecord setting307 = null;
			long boxId;
			long deviceId;
			short type;
			byte index;
			// The device type selects one of ten record formats; an unlisted type leaves the lists
			// untouched and returns true.
			switch (deviceType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				setting1 = new AccountLite();
				setting1.parse(frame.payload);
				boxId = setting1.header.serialHigh;
				deviceId = setting1.header.serialLow;
				type = setting1.header.serialCode;
				index = setting1.header.serialType;
				break;
			case 5:
			case 8:
			case 9:
			case 12:
			case 13:
			case 14:
			case 16:
			case 18:
			case 303:
			case 304:
				setting5 = new PlayerRecord();
				setting5.decode(frame.payload);
				boxId = setting5.header.serialHigh;
				deviceId = setting5.header.serialLow;
				type = setting5.header.serialCode;
				index = setting5.header.serialType;
				break;
			case 7:
			case 10:
			case 11:
			case 26:
			case 28:
			case 204:
			case 301:
				doorbellSetting = new Config();
				doorbellSetting.readFrom(frame.payload);
				boxId = doorbellSetting.header.serialHigh;
				deviceId = doorbellSetting.header.serialLow;
				type = doorbellSetting.header.serialCode;
				index = doorbellSetting.header.serialType;
				break;
			case 17:
			case 29:
			case 302:
			case 305:
			case 308:
				shutterSetting = new PlayerProfile();
				shutterSetting.parse(frame.payload);
				boxId = shutterSetting.header.serialHigh;
				deviceId = shutterSetting.header.serialLow;
				type = shutterSetting.header.serialCode;
				index = shutterSetting.header.serialType;
				break;
			case 19:
				cameraSetting = new DetailPacket();
				cameraSetting.parse(frame.payload);
				boxId = cameraSetting.header.serialHigh;
				deviceId = cameraSetting.header.serialLow;
				type = cameraSetting.header.serialCode;
				index = cameraSetting.header.serialType;
				break;
			case 24:
			case 25:
				setting24 = new Account();
				setting24.parse(frame.payload);
				boxId = setting24.header.serialHigh;
				deviceId = setting24.header.serialLow;
				type = setting24.header.serialCode;
				index = setting24.header.serialType;
				break;
			case 27:
			case 306:
				setting27 = new GamePacket();
				setting27.parse(frame.payload);
				boxId = setting27.header.serialHigh;
				deviceId = setting27.header.serialLow;
				type = setting27.header.serialCode;
				index = setting27.header.serialType;
				break;
			case 101:
			case 102:
			case 103:
				setting101 = new Profile();
				setting101.parse(frame.payload);
				boxId = setting101.header.serialHigh;
				deviceId = setting101.header.serialLow;
				type = setting101.header.serialCode;
				index = setting101.header.serialType;
				break;
			case 201:
			case 202:
			case 203:
			case 205:
				setting201 = new PlayerState();
				setting201.parse(frame.payload);
				boxId = setting201.header.serialHigh;
				deviceId = setting201.header.serialLow;
				type = setting201.header.serialCode;
				index = setting201.header.serialType;
				break;
			case 307:
				setting307 = new PlayerDetailRecord();
				setting307.decode(frame.payload);
				boxId = setting307.header.serialHigh;
				deviceId = setting307.header.serialLow;
				type = setting307.header.serialCode;
				index = setting307.header.serialType;
				break;
			default:
				return true;
			}
			// A record with device type 0 names no device and is ignored.
			if (type == 0) return true;
			if (mode == 2) {
				nodeLock.readLock().lock();
				ConnectionSlot found = node;
				for (int i = 0; i < nodeList.size(); i++) {
					ConnectionSlot slot = (ConnectionSlot) nodeList.get(i);
					if (slot.getBoxId() == boxId) {
						found = slot;
						break;
					}
				}
				nodeLock.readLock().unlock();
				if (found == null) return false;
				found.lastServerActivity = System.currentTimeMillis();
				node = found;
			}
			ArrayList list;
			switch (mode) {
			case 1:
				list = node.getEntries();
				break;
			case 2:
				list = node.getServerEntries();
				break;
			case 3:
				list = node.getExternalEntries();
				break;
			default:
				return false;
			}
			boolean isNew = true;
			int size = list.size();
			if (size > 0) {
				boolean matched = false;
				List removeIndexes = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					DeviceRecord entry = (DeviceRecord) list.get(i);
					if (entry.serialLow == deviceId && entry.serialCode == type && entry.serialType == index) {
						if (matched) {
							// duplicate entry of the same device
							removeIndexes.add(Integer.valueOf(i));
						} else {
							// Only the parser chosen above is non-null, so exactly one branch
							// loads the entry.
							if (setting5 != null) {
								entry.loadFromPlayerRecord(setting5);
							} else if (doorbellSetting != null) {
								entry.loadFromConfig(doorbellSetting);
							} else if (shutterSetting != null) {
								entry.loadFromPlayerProfile(shutterSetting);
							} else if (cameraSetting != null) {
								entry.loadFromDetailPacket(cameraSetting);
							} else if (setting24 != null) {
								entry.loadFromAccount(setting24);
							} else if (setting101 != null) {
								entry.loadFromProfile(setting101);
							} else if (setting201 != null) {
								entry.loadFromPlayerState(setting201);
							} else if (setting27 != null) {
								entry.loadFromGamePacket(setting27);
							} else if (setting307 != null) {
								entry.loadFromPlayerDetail(setting307);
							} else if (setting1 != null) {
								entry.loadFromAccountLite(setting1);
							}
							entry.sessionId = System.currentTimeMillis();
							isNew = false;
							matched = true;
							// Camera entries are marked available only when the store already
							// knows the camera's uid.
							if (deviceType == 19) {
								entry.cameraAvailable = deviceStore.findCameraUid(deviceId) >= 0;
							}
						}
					} else if (System.currentTimeMillis() - entry.sessionId > 60000L) {
						// entry not refreshed for a minute
						removeIndexes.add(Integer.valueOf(i));
						// Dropping a stale entry that belongs to a device the app is watching on
						// this node raises an E_NOCONNECT error for this path.
						if (dutyNode != null && dutyNode.boxId == node.getBoxId() && dutyDeviceIds != null
								&& dutyDeviceIds.length > 0) {
							for (long dutyId : dutyDeviceIds) {
								if (dutyId == entry.serialLow) {
									Logger.error("CSTBNetService", "E_NOCONNECT: GetDevice Duty");
									sendNodeError(2, mode, node.copySettings());
									break;
								}
							}
						}
					}
				}
				// Removal runs from the highest index down so the indexes still to remove stay
				// valid. Example: indexes 1 and 3 remove 3 first, then 1.
				for (int i = removeIndexes.size() - 1; i >= 0; i--) {
					list.remove(((Integer) removeIndexes.get(i)).intValue());
				}
				removeIndexes.clear();
			}
			// The new entry is built from the whole frame; one whose device type comes out as 0 is
			// not added.
			if (isNew) {
				DeviceRecord entry = new DeviceRecord();
				entry.loadFromMessage(frame);
				if (entry.serialCode == 19) {
					entry.cameraAvailable = deviceStore.findCameraUid(deviceId) >= 0;
				}
				entry.sessionId = System.currentTimeMillis();
				if (entry.serialCode != 0) {
					list.add(entry);
				}
				// New shutter-type devices also refresh the home-screen widget.
				if (entry.serialCode == 17 || entry.serialCode == 29 || entry.serialCode == 302 || entry.serialCode == 308
						|| entry.serialCode == 305) {
					sendWidgetUpdate();
				}
			}
			switch (mode) {
			case 1:
				node.setEntries(list);
				break;
			case 2:
				node.setServerEntries(list);
				break;
			case 3:
				node.setExternalEntries(list);
				break;
			default:
				return false;
			}
			// Only newly added devices trigger follow-up requests: extension settings (-78) for
			// the listed types, and location (-56) for shutter types as well.
			if (isNew) {
				if (type == 7 || type == 10 || type == 17 || type == 29 || type == 302 || type == 305 || type == 308
						|| type == 19 || type == 27 || type == 306 || type == 307) {
					FrameBlock request = new FrameBlock();
					request.channel = 0;
					request.sequence = -78;
					Header header = new Header();
					header.serialHigh = node.getBoxId();
					header.serialLow = deviceId;
					header.serialCode = type;
					header.serialType = index;
					// The request header names the device by box id, device id, type and index,
					// the same key used to match entries.
					request.payload = header.toBytes();
					request.subtype = 19;
					byte[] reply = new byte[262];
					request.writeTo(reply);
					sendReply(mode, node, reply, kind, "Get-Device-Ext-Setting:" + (int) type);
				}
				if (type == 17 || type == 29 || type == 302 || type == 305 || type == 308) {
					FrameBlock request = new FrameBlock();
					request.channel = 0;
					request.sequence = -56;
					Header header = new Header();
					header.serialHigh = node.getBoxId();
					header.serialLow = deviceId;
					header.serialCode = type;
					header.serialType = index;
					request.payload = header.toBytes();
					request.subtype = 19;
					byte[] reply = new byte[262];
					request.writeTo(reply);
					sendReply(mode, node, reply, kind, "Get-Device-Location:" + (int) type);
				}
			}
			return result;
		}
		case 30:
			if (verbose) logPacket(mode, node, "recv Set-Device-Back");
			return true;
		case 65: {
			FrameBlock frame = new FrameBlock(packet);
			BlockPacket blockPacket = new BlockPacket();
			blockPacket.parse(frame.payload);
			Timestamp timeStamp = new Timestamp();
			timeStamp.parse(blockPacket.body);
			if (verbose) logPacket(mode, node, "recv Login-Server-Back:" + (int) blockPacket.kindB);
			if (offlineMode == 1) return false;
			// A kindB above 0 means the login was accepted; the server number is then kept in
			// memory and saved only when it changed.
			if (blockPacket.kindB > 0) {
				serverNo = timeStamp.timestamp;
				if (prefs.getLong("SERVER_NO", -1L) != serverNo) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("SERVER_NO", serverNo);
					editor.commit();
				}
				// The box list is requested only on the first accepted login, with the stored name
				// and password padded or cut to 48 and 128 bytes.
				if (!serverLoggedIn) {
					String name = prefs.getString("SERVER_NAME", "");
					String password = prefs.getString("SERVER_PASSWORD", "");
					FrameBlock request = new FrameBlock();
					request.channel = 0;
					request.sequence = 114;
					KeyBlockA keyBlock = new KeyBlockA();
					keyBlock.sessionId = 2L;
					keyBlock.keyA = Arrays.copyOf(name.getBytes(), 48);
					keyBlock.keyB = Arrays.copyOf(password.getBytes(), 128);
					request.payload = keyBlock.toBytes();
					request.subtype = -72;
					if (sendToServer(mode, request.toBytes(), kind) && verbose) {
						Logger.info("CSTBNetService", "(Server)Get-Box-List");
					}
				}
				serverLoggedIn = true;
			} else {
				serverLoggedIn = false;
				serverNo = 0L;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SERVER_NAME", "");
				editor.putString("SERVER_PASSWORD", "");
				editor.putLong("SERVER_NO", serverNo);
				editor.commit();
			}
			return true;
		}
		case 75: {
			if (verbose) logPacket(mode, node, "recv Logout-Server-Back");
			if (offlineMode == 1) return false;
			FrameBlock frame = new FrameBlock(packet);
			BlockPacket blockPacket = new BlockPacket();
			blockPacket.parse(frame.payload);
			// After a confirmed logout every node loses its server flags, so none of them counts
			// as reachable through the server.
			if (blockPacket.kindB > 0) {
				serverLoggedIn = false;
				serverNo = 0L;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("SERVER_NO", serverNo);
				editor.commit();
				int nodeCount = getNodeCount();
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot slot = getNode(i);
					if (slot != null) {
						slot.setCompressed(false);
						slot.setFlagJ(false);
					}
				}
			}
			return true;
		}
		case 79: {
			if (verbose) logPacket(mode, node, "recv Login-Box-Back");
			if (offlineMode == 1) return true;
			if (node == null) return false;
			FrameBlock frame = new FrameBlock(packet);
			BlockPacket blockPacket = new BlockPacket();
			blockPacket.parse(frame.payload);
			// A successful box login sets the path's login flag (verbose for external, retry for
			// local) and then sets the box clock to the phone's local time.
			if (blockPacket.kindB > 0) {
				if (mode == 3) {
					node.setVerbose(true);
				} else {
					node.setRetryEnabled(true);
				}
				Time time = new Time();
				time.setToNow();
				FrameBlock request = new FrameBlock();
				request.sequence = 84;
				Frame2 dateTime = new Frame2();
				dateTime.sequence = (short) time.year;
				// android.text.format.Time counts months from 0, so one is added before sending.
				dateTime.code1 = (byte) (time.month + 1);
				dateTime.code2 = (byte) time.monthDay;
				dateTime.code3 = (byte) time.hour;
				dateTime.code4 = (byte) time.minute;
				dateTime.code5 = (byte) time.second;
				request.payload = dateTime.toBytes();
				request.subtype = 7;
				if (sendToNode(node, mode, request.toBytes())) {
					if (mode == 3) {
						if (verbose) {
							Logger.info("CSTBNetService", "(External)Set-Datetime");
						}
					} else if (verbose) {
						Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Set-Datetime");
					}
				}
			} else {
				// A failed login clears the path's login flag unless its skip preference is set,
				// and blanks the box's saved password so the same one is not tried again.
				boolean skipLocalAuth = prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
				boolean skipExternalAuth = prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false);
				if (!skipLocalAuth && mode == 1) {
					node.setRetryEnabled(false);
				}
				if (!skipExternalAuth && mode == 3) {
					node.setVerbose(false);
				}
				if (node.getBoxId() != 0L) {
					BoxInfo[] records = deviceStore.loadDevices(node.getBoxId());
					if (records != null && records.length > 0) {
						records[0].password = "";
						deviceStore.saveDevice(records[0]);
					}
				}
			}
			return true;
		}
		case 85:
			if (verbose) logPacket(mode, node, "recv Set-Datetime-Back");
			return false;
		case 102: {
			if (verbose) logPacket(mode, node, "recv Notify-Doorbell-Event");
			if (offlineMode == 1) return false;
			FrameBlock frame = new FrameBlock(packet);
			boolean isDoorbell = false;
			short deviceType = FrameBlock.readCrc(frame.payload);
			if (deviceType == 7 || deviceType == 301 || deviceType == 10 || deviceType == 26 || deviceType == 28) {
				isDoorbell = true;
			}
			// The acknowledgement (103) echoes the event's subtype and payload and is queued
			// before the login check, so the box is answered even when its events are then
			// ignored.
			FrameBlock ack = new FrameBlock();
			ack.sequence = 103;
			ack.subtype = frame.subtype;
			ack.payload = frame.payload;
			byte[] reply = new byte[262];
			ack.writeTo(reply);
			sendEventReply(mode, node, reply, kind, "Notify-Doorbell-Event-Back");
			if (!checkBoxAuth(mode, node)) return false;
			// Only doorbell-type devices (7, 10, 26, 28, 301) fill data; other device types are
			// acknowledged and return true with data unchanged.
			if (isDoorbell) {
				data.loadFromMessage(frame);
			}
			return true;
		}
		case 106: {
			if (verbose) logPacket(mode, node, "recv Notify-Device-Event");
			if (offlineMode == 1) return false;
			FrameBlock frame = new FrameBlock(packet);
			// Like the doorbell event, the device event is acknowledged (107) before the login
			// check decides whether data is filled.
			FrameBlock ack = new FrameBlock();
			ack.sequence = 107;
			ack.subtype = frame.subtype;
			ack.payload = frame.payload;
			byte[] reply = new byte[262];
			ack.writeTo(reply);
			sendEventReply(mode, node, reply, kind, "Notify-Device-Event-Back");
			if (!checkBoxAuth(mode, node)) return false;
			data.loadFromMessage(frame);
			return true;
		}
		case 115: {
			FrameBlock frame = new FrameBlock(packet);
			TimeTable boxList = new TimeTable();
			boxList.parse(frame.payload);
			if (verbose) logPacket(mode, node, "recv Get-BoxList-Back Numbers=" + (int) boxList.tag);
			if (offlineMode == 1) return false;
			// A count of zero or one larger than the id array is treated as an empty list, which
			// also skips the offline sweep below.
			if (boxList.tag > 0 && boxList.tag <= boxList.timesA.length) {
				for (int j = 0; j < boxList.tag; j++) {
					long boxId = boxList.timesA[j];
					if (boxId == 0L) continue;
					boolean[] availableSlots = new boolean[310];
					// The bitmask works as in the box-type reply: 0 allows all 310 slots,
					// otherwise bit k allows slot k for k below 64.
					if (boxList.timesB[j] == 0L) {
						Arrays.fill(availableSlots, true);
					} else {
						for (int k = 0; k < 310; k++) {
							availableSlots[k] = k < 64 && (boxList.timesB[j] >> k & 1L) > 0L;
						}
					}
					int nodeCount = getNodeCount();
					boolean isNew = true;
					for (int i = 0; i < nodeCount; i++) {
						ConnectionSlot slot = getNode(i);
						if (slot != null && slot.getBoxId() == boxId) {
							isNew = false;
							slot.lastServerActivity = System.currentTimeMillis();
							// A node whose server flag was off is brought back with the path kind
							// and a zeroed throttle; a node already flagged only gets its slots
							// refreshed.
							if (!slot.isFlagJ()) {
								slot.setFlagJ(true);
								slot.setMode((byte) kind);
								slot.serverQueryThrottle = 0;
								slot.setServerEnabledSlots(availableSlots);
								Logger.info("CSTBNetService", "Server Recv - Recovery_Node(" + i + "):" + boxId);
							} else {
								slot.setServerEnabledSlots(availableSlots);
								Logger.info("CSTBNetService", "Server Recv - Refresh_Node(" + i + "):" + boxId);
							}
						}
					}
					// Boxes not yet known get a new slot, labelled from wifiRecords when a name
					// was learned earlier.
					if (isNew) {
						ConnectionSlot slot = new ConnectionSlot(nextNodeId++);
						slot.setBoxId(boxId);
						slot.setFlagJ(true);
						slot.setMode((byte) kind);
						slot.lastServerActivity = System.currentTimeMillis();
						slot.serverQueryThrottle = 0;
						slot.setServerEnabledSlots(availableSlots);
						if (!wifiRecords.isEmpty()) {
							Long key = boxId;
							ServerInfo server = (ServerInfo) wifiRecords.get(key);
							if (server != null && !server.name.equals("")) {
								slot.setLabel(server.name);
							}
						}
						nodeLock.writeLock().lock();
						nodeList.add(slot);
						nodeLock.writeLock().unlock();
						Logger.info("CSTBNetService", "Server Recv - Add_Node :" + boxId);
					}
				}
				int nodeCount = getNodeCount();
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot slot = getNode(i);
					if (slot != null) {
						long now = System.currentTimeMillis();
						// boxes missing from the list for 30s go offline
						if (slot.isFlagJ() && now - slot.lastServerActivity > 30000L) {
							if (dutyNode != null && (dutyNode.boxId == 0L || dutyMode == 2 && dutyNode.boxId == slot.getBoxId())) {
								Logger.error("CSTBNetService", "E_NOCONNECT:box_list duty server");
								sendNodeError(2, 2, slot.copySettings());
							}
							slot.setFlagJ(false);
							slot.setCompressed(false);
						}
					}
				}
				// With SERVER_GLOBAL_GETDEV set, one Get-Device-Setting with an all-zero header is
				// sent for all boxes at once.
				if (prefs.getBoolean("SERVER_GLOBAL_GETDEV", false)) {
					byte[] reply = new byte[262];
					FrameBlock request = new FrameBlock();
					request.channel = 0;
					request.sequence = 27;
					Header header = new Header();
					header.serialHigh = 0L;
					header.serialLow = 0L;
					header.serialCode = 0;
					header.serialType = 0;
					request.payload = header.toBytes();
					request.subtype = 19;
					request.writeTo(reply);
					if (sendToServer(mode, request.toBytes(), kind) && verbose) {
						Logger.info("CSTBNetService", "(Server)Get-Device-Setting");
					}
				}
			}
			return true;
		}
		case 118: {
			if (verbose) logPacket(mode, node, "recv Notify-Device-Online-Change");
			if (offlineMode == 1) return true;
			FrameBlock frame = new FrameBlock(packet);
			Flag onlineState = new Flag();
			onlineState.readFrom(frame.payload);
			switch (mode) {
			case 1:
			case 3:
				if (node != null && node.getBoxId() == onlineState.header.serialHigh) {
					ArrayList list = mode == 3 ? node.getExternalEntries() : node.getEntries();
					// Only a value of 0 (device offline) changes state: the device's entry is
					// removed from the path's list; other values only lead to the acknowledgement
					// and refresh below.
					if (onlineState.value == 0) {
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (((DeviceRecord) list.get(i)).serialLow == onlineState.header.serialLow) {
								index = i;
								break;
							}
						}
						if (index >= 0) {
							list.remove(index);
							if (mode == 3) {
								node.setExternalEntries(list);
								// Removing a watched device on the watched path raises an
								// E_NOCONNECT error.
								if (dutyNode != null && dutyMode == 3 && dutyNode.boxId == node.getBoxId() && dutyDeviceIds != null
										&& dutyDeviceIds.length > 0) {
									for (long dutyId : dutyDeviceIds) {
										if (dutyId == onlineState.header.serialLow) {
											Logger.error("CSTBNetService", "E_NOCONNECT:NOTIFYDEVICEONLINECHANGE");
											sendNodeError(2, 3, node.copySettings());
											break;
										}
									}
								}
							} else {
								node.setEntries(list);
								if (dutyNode != null && dutyMode == 1 && dutyNode.boxId == node.getBoxId() && dutyDeviceIds != null
										&& dutyDeviceIds.length > 0) {
									for (long dutyId : dutyDeviceIds) {
										if (dutyId == onlineState.header.serialLow) {
											Logger.error("CSTBNetService", "E_NOCONNECT:NOTIFYDEVICEONLINECHANGE");
											sendNodeError(2, 1, node.copySettings());
											break;
										}
									}
								}
							}
						}
					}
				}
				break;
			case 2: {
				int nodeCount = getNodeCount();
				ConnectionSlot found = null;
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot slot = getNode(i);
					// Server notices name the box in the header, so the node is looked up by that
					// id rather than taken from the caller.
					if (slot != null && slot.getBoxId() == onlineState.header.serialHigh) {
						found = slot;
						break;
					}
				}
				if (found != null) {
					ArrayList list = found.getServerEntries();
					if (onlineState.value == 0) {
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (((DeviceRecord) list.get(i)).serialLow == onlineState.header.serialLow) {
								index = i;
								break;
							}
						}
						if (index >= 0) {
							list.remove(index);
							found.setServerEntries(list);
							if (dutyNode != null && dutyMode == 2 && dutyNode.boxId == found.getBoxId() && dutyDeviceIds != null
									&& dutyDeviceIds.length > 0) {
								for (long dutyId : dutyDeviceIds) {
									if (dutyId == onlineState.header.serialLow) {
										Logger.error("CSTBNetService", "E_NOCONNECT:NOTIFYDEVICEONLINECHANGE");
										sendNodeError(2, 2, found.copySettings());
										break;
									}
								}
							}
						}
					}
					node = found;
				}
				break;
			}
			default:
				break;
			}
			// The acknowledgement (119) is sent on every path, even when no entry was removed.
			FrameBlock ack = new FrameBlock();
			ack.sequence = 119;
			ack.subtype = 0;
			byte[] reply = new byte[262];
			ack.writeTo(reply);
			switch (mode) {
			case 1:
				if (sendToNode(node, mode, reply)) {
					if (verbose) {
						Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Notify-Device-Online-Change-Back");
					}
					node.localIdleCount = Integer.MAX_VALUE;
					node.localQueryThrottle = 0;
				}
				break;
			case 2:
				if (sendToServer(mode, reply, kind) && verbose) {
					Logger.info("CSTBNetService", "(Server)Notify-Device-Online-Change-Back");
				}
				if (node != null) {
					node.serverIdleCount = Integer.MAX_VALUE;
					node.serverQueryThrottle = 0;
				}
				break;
			case 3:
				if (sendToNode(node, mode, reply)) {
					if (verbose) {
						Logger.info("CSTBNetService", "(Extrenal)Notify-Device-Online-Change-Back");
					}
					node.externalIdleCount = Integer.MAX_VALUE;
					node.externalQueryThrottle = 0;
				}
				break;
			default:
				break;
			}
			// The acknowledgement frame and reply buffer are reused to ask the box for its full
			// device settings (27), which re-adds any device that is still online.
			if (node != null) {
				ack.sequence = 27;
				Header header = new Header();
				header.serialHigh = node.getBoxId();
				header.serialLow = 0L;
				header.serialCode = 0;
				header.serialType = 0;
				ack.payload = header.toBytes();
				ack.subtype = 19;
				ack.writeTo(reply);
				sendReply(mode, node, reply, kind, "Get-Device-Setting(online-change)");
			}
			return true;
		}
		case 123: {
			if (verbose) logPacket(mode, node, "recv Connect-Box-Back");
			if (offlineMode == 1) return false;
			FrameBlock frame = new FrameBlock(packet);
			BlockPacket blockPacket = new BlockPacket();
			blockPacket.parse(frame.payload);
			int nodeCount = getNodeCount();
			for (int i = 0; i < nodeCount; i++) {
				ConnectionSlot slot = getNode(i);
				if (slot != null) {
					// The connected flag moves to the box named in the reply; every other node
					// loses it, and a refused reply clears it on all nodes.
					if (blockPacket.kindB > 0 && slot.getBoxId() == blockPacket.timestamp) {
						slot.setCompressed(true);
						connectedBoxId = blockPacket.timestamp;
					} else {
						slot.setCompressed(false);
					}
				}
			}
			return true;
		}
		case 126: {
			if (verbose) logPacket(mode, node, "recv Notify-box-online-change");
			if (offlineMode == 1) return false;
			// The acknowledgement (127) is queued before the frame is parsed, so the server is
			// answered whatever the notice holds.
			FrameBlock ackFrame = new FrameBlock();
			ackFrame.sequence = 127;
			BlockPacket ackBlock = new BlockPacket();
			ackBlock.timestamp = 0L;
			ackBlock.kindA = 0;
			ackBlock.kindB = 1;
			ackBlock.kindC = 126;
			ackFrame.subtype = -5;
			ackFrame.payload = ackBlock.toBytes();
			byte[] reply = new byte[262];
			ackFrame.writeTo(reply);
			if (sendToServer(mode, reply, kind) && verbose) {
				Logger.info("CSTBNetService", "(Server)Notify-Box-online-change-Back");
			}
			FrameBlock frame = new FrameBlock(packet);
			BlockPacket blockPacket = new BlockPacket();
			blockPacket.parse(frame.payload);
			// A kindB of 1 takes the named box offline on the server path and, when the watched
			// box matches, raises an E_NOCONNECT error.
			if (blockPacket.kindB == 1) {
				int nodeCount = getNodeCount();
				for (int i = 0; i < nodeCount; i++) {
					ConnectionSlot slot = getNode(i);
					if (slot == null || slot.getBoxId() != blockPacket.timestamp) continue;
					if (slot.isFlagJ()) {
						slot.setFlagJ(false);
						slot.setCompressed(false);
						slot.serverQueryThrottle = 0;
					}
					if (dutyNode != null && (dutyNode.boxId == 0L || dutyMode == 2 && dutyNode.boxId == slot.getBoxId())) {
						Logger.error("CSTBNetService", "E_NOCONNECT:NOTIFYBOXONLINECHANGE");
						sendNodeError(2, 2, slot.copySettings());
					}
					break;
				}
			}
			// While logged in, the box list is requested again by reusing the acknowledgement
			// frame, so the node list catches up with the change.
			if (serverLoggedIn) {
				String name = prefs.getString("SERVER_NAME", "");
				String password = prefs.getString("SERVER_PASSWORD", "");
				ackFrame.sequence = 114;
				KeyBlockA keyBlock = new KeyBlockA();
				keyBlock.sessionId = 2L;
				keyBlock.keyA = Arrays.copyOf(name.getBytes(), 48);
				keyBlock.keyB = Arrays.copyOf(password.getBytes(), 128);
				ackFrame.payload = keyBlock.toBytes();
				ackFrame.subtype = -72;
				if (sendToServer(mode, ackFrame.toBytes(), kind) && verbose) {
					Logger.info("CSTBNetService", "(Server)Get-Box-List");
				}
			}
			searchDue = Integer.MAX_VALUE;
			return true;
		}
		default:
			if (verbose) {
				// Codes are masked to unsigned values in the log here, unlike the signed form
				// logged for non-zero byte 1 frames.
				int command = packet[1] & 0xff;
				int subCommand = packet[2] & 0xff;
				logPacket(mode, node, "recv Command:" + command + "-" + subCommand);
			}
			if (offlineMode == 1) return true;
			// Unlisted codes report only whether the box on this path is logged in.
			return checkBoxAuth(mode, node);
		}
	}

	/**
	 * Appends whatever bytes are available right now to the buffer without waiting for more and
	 * returns the count read. It returns 0 when nothing is available, the socket is unusable or an
	 * I/O error closed it, and -1 when read reports the end of the stream, in which case nothing
	 * is appended.
	 */
	final int receivePacket(Socket socket, RingBuffer buffer, byte[] temp) {
		int inFlag = 0;
		if (socket != null && !socket.isClosed() && buffer != null) {
			InputStream in;
			try {
				in = socket.getInputStream();
				if (in == null) return inFlag;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
				return inFlag;
			}
			try {
				if (in.available() > 0) {
					inFlag = in.read(temp);
					if (inFlag >= 0) FrameIo.appendBytes(temp, buffer, inFlag);
				} else {
					inFlag = 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
				inFlag = 0;
			}
		}
		return inFlag;
	}

	/**
	 * Broadcasts an event NOTIFICATION with a copy of its node's settings. Events without a box id
	 * or with a count of 0 are not broadcast; a box missing from nodeList is sent as a temporary
	 * slot numbered 0 that carries only the box id.
	 */
	private void broadcastNotification(int kind, DeviceRecord data) {
		ConnectionSlot node = null;
		if (data != null && data.serialHigh != 0L && data.count != 0) {
			nodeLock.readLock().lock();
			int j = 0;
			while (true) {
				if (j >= nodeList.size()) {
					node = null;
					break;
				}
				try {
					node = (ConnectionSlot) nodeList.get(j);
					if (node.getBoxId() == data.serialHigh) break;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				j++;
			}
			nodeLock.readLock().unlock();
			if (node == null) {
				node = new ConnectionSlot(0);
				node.setBoxId(data.serialHigh);
			}
		}
		if (node != null) {
			Intent intent = new Intent();
			intent.setPackage(getApplicationContext().getPackageName());
			intent.setAction("com.box.satrizon.NOTIFICATION");
			intent.putExtra("DEVICE", data);
			intent.putExtra("KIND", kind);
			intent.putExtra("NODE", node.copySettings());
			sendBroadcast(intent);
		}
	}

	/**
	 * Returns null for an index out of range, which happens when the list shrinks between
	 * getNodeCount and this call, so callers must check for null.
	 */
	final ConnectionSlot getNode(int i) {
		ConnectionSlot node = null;
		if (i >= 0) {
			nodeLock.readLock().lock();
			if (i < nodeList.size()) node = (ConnectionSlot) nodeList.get(i);
			nodeLock.readLock().unlock();
		}
		return node;
	}

	/**
	 * Unlike broadcastNotification, sends nothing for a box that is not in nodeList.
	 */
	private void broadcastForeground(int kind, DeviceRecord data) {
		if (data == null || data.serialHigh == 0L) return;
		ConnectionSlot node = null;
		nodeLock.readLock().lock();
		for (int j = 0; j < nodeList.size(); j++) {
			ConnectionSlot slot = (ConnectionSlot) nodeList.get(j);
			if (slot.getBoxId() == data.serialHigh) {
				node = slot;
				break;
			}
		}
		nodeLock.readLock().unlock();
		if (node == null) return;
		Intent intent = new Intent();
		intent.setPackage(getApplicationContext().getPackageName());
		intent.setAction("com.box.satrizon.NOTIFY_FG");
		intent.putExtra("DEVICE", data);
		intent.putExtra("KIND", kind);
		intent.putExtra("NODE", node.copySettings());
		sendBroadcast(intent);
	}

	private void startMainLoop() {
		// Each call replaces a live loop that started more than 100 seconds ago, after raising
		// stopping and interrupting the UDP thread.
		if (mainLoopThread != null && mainLoopThread.isAlive() && System.currentTimeMillis() - mainLoopStartTime > 100000L) {
			stopping = true;
			if (udpThread != null) udpThread.interrupt();
			// bounded wait for the old loop to finish: it sees stopping after its 40 ms tick
			try {
				mainLoopThread.join(1000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mainLoopThread = null;
			Logger.info("CSTBNetService", "mainLoop timeout reset");
		}
		if (mainLoopThread == null || !mainLoopThread.isAlive()) {
			// stopping must be cleared before the new loop starts, or it would exit at once.
			stopping = false;
			mainLoopThread = new Thread(mainLoopRunnable);
			mainLoopThread.setName("Thread_state_global");
			mainLoopThread.start();
			mainLoopStartTime = System.currentTimeMillis();
			Logger.info("CSTBNetService", "mainLoop restart");
		}
	}

	private void stopThreads() {
		// Runs only once per start; stopping stays true afterwards until onCreate or startMainLoop
		// clears it.
		if (started) {
			stopping = true;
			if (udpThread != null) udpThread.interrupt();
			if (localRecvThread != null) localRecvThread.interrupt();
			if (localSendThread != null) localSendThread.interrupt();
			if (serverRecvThread != null) serverRecvThread.interrupt();
			if (serverSendThread != null) serverSendThread.interrupt();
			if (serverPollThread != null) serverPollThread.interrupt();
			if (externalRecvThread != null) externalRecvThread.interrupt();
			if (externalSendThread != null) externalSendThread.interrupt();
			if (localPollThread != null) localPollThread.interrupt();
			if (localNotifyThread != null) localNotifyThread.interrupt();
			if (localCmdThread != null) localCmdThread.interrupt();
			if (externalCmdThread != null) externalCmdThread.interrupt();
			if (doorbellThread != null) doorbellThread.interrupt();
			if (externalSearchThread != null) externalSearchThread.interrupt();
			if (serviceSubFixTask != null) {
				try {
					// Each pool gets at most 10 ms to finish running tasks before shutdown stops
					// it from taking new ones.
					serviceSubFixTask.awaitTermination(10L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				serviceSubFixTask.shutdown();
			}
			if (serverCheckPool != null) {
				try {
					serverCheckPool.awaitTermination(10L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				serverCheckPool.shutdown();
			}
			try {
				unregisterReceiver(networkReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// The device store is closed last, so anything that saves to it, such as
			// saveServerDevices, has to run before this method.
			if (udpSearcher != null) udpSearcher.stop();
			if (deviceStore != null) deviceStore.close();
			started = false;
		}
	}

	@SuppressLint("NewApi")
	private void scheduleJob() {
		// Scheduled once per service instance; the flag is set even on versions without
		// JobScheduler, so no later attempt is made.
		if (!jobScheduled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(getApplication(), JobPollingService.class));
				builder.setPeriodic(900000L); //15min
				// A persisted job survives a reboot, which JobScheduler only allows when the app
				// holds the RECEIVE_BOOT_COMPLETED permission.
				builder.setPersisted(true);
				JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
				jobScheduler.schedule(builder.build());
			}
			jobScheduled = true;
		}
	}

	final void sendWidgetUpdate() {
		Intent intent = new Intent();
		intent.setPackage(getApplicationContext().getPackageName());
		intent.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
		sendBroadcast(intent);
	}

	final int getNodeCount() {
		nodeLock.readLock().lock();
		int nodeCount = nodeList.size();
		nodeLock.readLock().unlock();
		return nodeCount;
	}

	/**
	 * Matches by box id only and returns a copy of the settings, so changes by the caller do not
	 * reach the live node; returns null when nothing matches.
	 */
	public ChannelSettings findNode(ChannelSettings any) {
		if (any != null) {
			Iterator iterator = nodeList.iterator();
			while (iterator.hasNext()) {
				ConnectionSlot tempNode = (ConnectionSlot) iterator.next();
				if (tempNode != null && tempNode.getBoxId() == any.boxId) {
					return tempNode.copySettings();
				}
			}
		}
		return null;
	}

	/**
	 * Decides whether a device event is new by comparing it with the last event stored for the
	 * same box and kit, keeping smart-plug and doorbell events apart. New events are stored and
	 * then broadcast; synchronized so two threads cannot both pass the check for one event.
	 * Example: stored count 5 at 10:00:00 and an event with count 5 at 10:00:00 is skipped; count
	 * 6 at 09:59:00 is skipped too.
	 */
	public synchronized void saveDeviceStatus(int kind, DeviceRecord data) {
		boolean skipNotify = true;
		if (data != null && data.serialHigh != 0L && data.serialLow != 0L) {
			skipNotify = false;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
			BoxInfo record = null;
			BoxInfo[] records = deviceStore.loadDevicesByBoxAndKit(data.serialHigh, data.serialLow);
			if (records != null && records.length > 0) {
				record = records[0];
			}
			boolean isDoorbell = data.serialCode == 7 || data.serialCode == 301 || data.serialCode == 10
					|| data.serialCode == 26 || data.serialCode == 28;
			String savedDate = "";
			int savedCount;
			if (record != null) {
				if (!isDoorbell) {
					savedDate = record.lastSmartplugEventTime;
					savedCount = record.lastSmartplugEventMsg;
				} else {
					savedDate = record.lastDoorbellEventTime;
					savedCount = record.lastDoorbellEventMsg;
				}
			} else {
				savedCount = 0;
			}
			if (record != null && !savedDate.equals("")) {
				Date date;
				try {
					date = sdf.parse(savedDate);
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
				if (date != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int savedYear = calendar.get(Calendar.YEAR);
					int savedMonth = calendar.get(Calendar.MONTH) + 1;
					int savedDay = calendar.get(Calendar.DAY_OF_MONTH);
					Time timeNow = new Time();
					timeNow.setToNow();
					int year = timeNow.year;
					int month = timeNow.month + 1;
					int monthDay = timeNow.monthDay;
					// Compares by calendar day only; a stored event dated after today (a wrong
					// phone clock) never suppresses a new one.
					boolean savedInFuture = savedYear > year || savedYear == year && savedMonth > month
							|| savedYear == year && savedMonth == month && savedDay > monthDay;
					if (!savedInFuture) {
						// already stored an event at least as new as this one
						long savedSeconds = date.getTime() / 1000L;
						long eventSeconds = data.timestamp.getTime() / 1000L;
						// With the same count an equal time counts as already seen; with a
						// different count only a strictly later stored time suppresses the event.
						if (savedCount == data.count) {
							if (savedSeconds >= eventSeconds) {
								skipNotify = true;
							}
						} else if (savedSeconds > eventSeconds) {
							skipNotify = true;
						}
					}
				}
			}
			if (!skipNotify) {
				if (record == null) {
					record = new BoxInfo();
					record.boxMac = data.serialHigh;
					record.kitMac = data.serialLow;
				}
				if (!isDoorbell) {
					record.lastSmartplugEventMsg = data.count;
					record.lastSmartplugEventTime = sdf.format(data.timestamp);
				} else {
					record.lastDoorbellEventMsg = data.count;
					record.lastDoorbellEventTime = sdf.format(data.timestamp);
					// A doorbell event with modeZ 0 is still stored as the latest one but is not
					// broadcast.
					if (data.modeZ == 0) {
						skipNotify = true;
					}
				}
				deviceStore.saveDeviceForBox(record);
			}
		}
		if (!skipNotify) {
			if (!notifyForeground) {
				broadcastNotification(kind, data);
			} else {
				broadcastForeground(kind, data);
			}
		}
	}

	public boolean isConnected() {
		return isConnectedWithin(0);
	}

	/**
	 * A total of 0 or less ignores failures; otherwise the connection only counts while fewer than
	 * total failures were recorded. Example: total 3 with 2 failures gives true, with 3 gives
	 * false.
	 */
	public boolean isConnectedWithin(int total) {
		return serverSocket != null && serverSocket.isConnected() && !serverSocket.isClosed()
				&& (total <= 0 || serverFailCount < total);
	}

	/**
	 * Returns 1 when there is no usable server socket, 0 when failures are still below total, and
	 * 2 after asking for a reset. A total of 0 or less forces the reset; before it, every node's
	 * server flags are cleared.
	 */
	public int resetServerSocket(int total) {
		if (serverSocket != null && !serverSocket.isClosed() && serverSocket.isConnected()) {
			if (total <= 0 || serverFailCount >= total) {
				int nodeCount = getNodeCount();
				for (int j = 0; j < nodeCount; j++) {
					ConnectionSlot node = getNode(j);
					if (node != null) {
						node.setFlagJ(false);
						node.setCompressed(false);
					}
				}
				serverResetPending = true;
				Logger.info("CSTBNetService", "tryResetServerSocket:server reset 2");
				return 2;
			}
			Logger.info("CSTBNetService", "tryResetServerSocket:no need reset");
			return 0;
		}
		Logger.info("CSTBNetService", "tryResetServerSocket:server reset 1");
		return 1;
	}

	public String getServerIp() {
		return serverIp;
	}

	/**
	 * Flags only the first enabled node, not every enabled node, for reconnection.
	 */
	public void requestLocalRefresh() {
		int nodeCount = getNodeCount();
		for (int i = 0; i < nodeCount; i++) {
			ConnectionSlot node = getNode(i);
			if (node != null && node.isEnabled()) {
				node.reconnectRequested = true;
				break;
			}
		}
	}

	public void requestServerSearch() {
		searchDue = Integer.MAX_VALUE;
	}

	public void startExternalSearch() {
		// Does nothing in offline mode or while a search thread is still running, so at most one
		// external search runs at a time.
		if (offlineMode != 1 && (externalSearchThread == null || !externalSearchThread.isAlive())) {
			externalSearchThread = new Thread(externalSearchRunnable, "Thread_TCPExternalSearch");
			externalSearchThread.start();
		}
	}

	public void saveServerDevices() {
		// Copies the map values into an array for the store; an empty map leaves the stored
		// records unchanged.
		if (!wifiRecords.isEmpty()) {
			ServerInfo[] deviceData = new ServerInfo[wifiRecords.size()];
			Iterator iterator = wifiRecords.entrySet().iterator();
			int i = 0;
			while (iterator.hasNext()) {
				deviceData[i] = (ServerInfo) ((Map.Entry) iterator.next()).getValue();
				i++;
			}
			deviceStore.saveBoxSsids(deviceData);
		}
	}

	/**
	 * Copies each node's settings under the read lock so callers get a snapshot that later node
	 * changes do not affect.
	 */
	public ArrayList getNodeStatuses() {
		ArrayList nodeStatuses = new ArrayList<>();
		nodeLock.readLock().lock();
		for (Object tempNode : nodeList) {
			nodeStatuses.add(((ConnectionSlot) tempNode).settings.copy());
		}
		nodeLock.readLock().unlock();
		return nodeStatuses;
	}

	public byte[] getLoginIdentity() {
		// Built once from the device serial and a random UUID and saved, so the same identity is
		// reused on later calls; the bytes are padded with zeros or cut to 64.
		String loginIdentify = prefs.getString("APP_LOGIN_IDENTIFYID", "");
		if (loginIdentify.equals("")) {
			String deviceId = Build.SERIAL;
			String uuid = UUID.randomUUID().toString();
			loginIdentify = deviceId + uuid;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("APP_LOGIN_IDENTIFYID", loginIdentify);
			editor.commit();
		}
		return Arrays.copyOf(loginIdentify.getBytes(), 64);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("CSTBNetService", "onBind");
		// Binding restarts a dead or stale main loop before handing out the binder.
		startMainLoop();
		return new ServiceBinder(this);
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void onCreate() {
		super.onCreate();
		// The started flag keeps a second onCreate on the same instance from starting threads and
		// receivers again.
		if (!started) {
			if (useWifiSearch && udpSearcher == null) {
				udpSearcher = new GpsLocator(getApplicationContext());
			}
			if (deviceStore == null) {
				deviceStore = new IotDeviceDbHelper(getApplicationContext());
			}
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			}
			offlineMode = 0;
			connectCount = 0;
			nextNodeId = 0;
			state = 0;
			dutyNode = null;
			dutyMode = 0;
			dutyDeviceIds = null;
			notifyForeground = false;
			serverIndex = prefs.getInt("WHEREISSERVER", 0);
			// An index past the list leaves serverIp unchanged, which is null on a first creation.
			if (serverIndex < serverNames.length) serverIp = hostSetting("server", serverAddresses[serverIndex][0]);
			Logger.info("CSTBNetService", "Server Target IP:" + serverIp);
			availCameraReqNo = 0L;
			serverSocket = null;
			serverNo = 0L;
			serverLoggedIn = false;
			serverFailCount = 0;
			echoMissCount = 0;
			doorbellCount = 0;
			serverReady = false;
			// Buffers are created only when missing, so their contents survive within one
			// instance; the receive buffers are larger than the send buffers.
			if (serverSendBuffer == null) serverSendBuffer = new RingBuffer(3931);
			if (serverRecvBuffer == null) serverRecvBuffer = new RingBuffer(47161);
			if (nodeList == null) nodeList = new CopyOnWriteArrayList<>();
			if (nodeLock == null) nodeLock = new ReentrantReadWriteLock();
			if (wifiRecords == null) wifiRecords = new HashMap<>();
			if (wifiRecords != null) {
				ServerInfo[] deviceData = deviceStore.loadBoxSsids();
				if (deviceData != null && deviceData.length > 0) {
					for (int i = 0; i < deviceData.length; i++) {
						// Stored records are keyed by lastSeen, the field that holds the box id.
						wifiRecords.put(deviceData[i].lastSeen, deviceData[i]);
					}
				}
			}
			if (udpSendBuffer == null) udpSendBuffer = new RingBuffer(787);
			if (udpRecvBuffer == null) udpRecvBuffer = new RingBuffer(6551);
			if (serviceMessenger == null) serviceMessenger = new Messenger(handler);
			replyMessenger = null;
			stopping = false;
			if (mainLoopThread == null || !mainLoopThread.isAlive()) {
				mainLoopThread = new Thread(mainLoopRunnable);
				mainLoopThread.setName("Thread_state_global");
				mainLoopThread.start();
				mainLoopStartTime = System.currentTimeMillis();
			}
			IntentFilter filterA = new IntentFilter();
			filterA.addAction("android.net.wifi.STATE_CHANGE");
			filterA.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
			filterA.addAction("com.box.satrizon.UDPBROADCASTBOX");
			// Wi-Fi state changes and the app's own UDP box broadcast go to the network receiver,
			// which stopThreads unregisters.
			registerReceiver(networkReceiver, filterA);
			Application application = getApplication();
			if (application instanceof CSTBApplication) {
				((CSTBApplication) application).netService = this;
			}
			scheduleJob();
			started = true;
			Logger.info("CSTBNetService", "onCreate");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving comes before stopThreads because stopThreads closes the device store that
		// saveServerDevices writes to.
		saveServerDevices();
		stopThreads();
		Intent intent = new Intent();
		intent.setPackage(getApplicationContext().getPackageName());
		intent.setAction("com.box.satrizon.SERVICEEXIT");
		sendBroadcast(intent);
		Logger.info("CSTBNetService", "onDestroy");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		startMainLoop();
		Logger.info("CSTBNetService", "onRebind");
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("CSTBNetService", "onStartCommand");
		// From API 26 a started service must go foreground, so it is promoted unless the system
		// already reports it as foreground.
		if (Build.VERSION.SDK_INT >= 26) {
			boolean isRunningForeground = false;
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> appProcesses = activityManager.getRunningServices(50);
			for (ActivityManager.RunningServiceInfo appProcess : appProcesses) {
				if (appProcess.service.getClassName().equals(CSTBNetService.class.getName())) {
					isRunningForeground = appProcess.foreground;
					break;
				}
			}
			if (!isRunningForeground) {
				startForeground(166, new Notification.Builder(this, "com.box.satrizon.channel.service").build());
			}
		}
		scheduleJob();
		startMainLoop();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		saveServerDevices();
		stopThreads();
		// When the application asks for it, a one-shot alarm restarts the service one second after
		// the task is removed; stopThreads has already run and the saving again happens before it.
		boolean restartOnKill = false;
		Application application = getApplication();
		if (application instanceof CSTBApplication) {
			restartOnKill = ((CSTBApplication) application).restartOnKill;
		}
		if (restartOnKill) {
			Intent restartServiceTask = new Intent(getApplicationContext(), getClass());
			restartServiceTask.setPackage(getPackageName());
			PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask,
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
			myAlarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, restartPendingIntent);
		}
		super.onTaskRemoved(intent);
		Logger.info("CSTBNetService", "onTaskRemoved");
	}

	@Override
	public void onTrimMemory(int value) {
		super.onTrimMemory(value);
		Logger.info("CSTBNetService", "onTrimMemory LV:" + value);
		// Saves the learned box records whenever memory is low, in case the process is killed
		// afterwards.
		saveServerDevices();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("CSTBNetService", "onUnbind");
		// Returning true makes Android call onRebind, which restarts the main loop, when a client
		// binds again.
		return true;
	}
}
