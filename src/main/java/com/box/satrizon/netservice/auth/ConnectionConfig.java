/*
 * Groups one connection's login settings with its live state: the socket, a read and a write
 * RingBuffer, sent and received counters and the last ping time. It has no methods, so callers
 * read and set the fields directly. Defaults are uid -1, port 5170, empty strings rather than
 * null, and no socket until one is assigned.
 */
package com.box.satrizon.netservice.auth;

import com.box.satrizon.netservice.RingBuffer;

import java.net.Socket;

public class ConnectionConfig {
      public int        uid          = -1;
      public String     host         = "";
      public int        port         = 5170;
      public String     user         = "";
      public String     password     = "";
      public int        iconNo       = 0;
      public int        autoLogin    = 0;
      public long       uuid         = 0L;
      public int        state        = 0;
      public long       startTime    = 0L;
      public Socket     socket       = null;
      public RingBuffer readBuffer   = new RingBuffer(2097);
      public RingBuffer writeBuffer  = new RingBuffer(263);
      public int        sentCount    = 0;
      public int        receivedCount = 0;
      public long       lastPing     = 0L;
}
