/*
 * Plain holder for one server entry whose constructor leaves no null elements. It sets 15 labels
 * to empty strings, each paired with its own empty list in entries, plus 30 empty tags and 30 zero
 * values. index starts at -1 and the coordinates at 0.0; only payload starts as null.
 */
package com.box.satrizon.netservice.auth;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerInfo {
      public int          index;
      public long         lastSeen;
      public String       name;
      public int          count;
      public String[]     labels;
      public ArrayList<ArrayList<String>> entries;
      public long         offset;
      public String[]     tags;
      public long[]       values;
      public double       latitude;
      public double       longitude;
      public byte[]       payload;

      public ServerInfo() {
            index = -1;
            lastSeen = 0L;
            name = "";
            count = 0;
            labels = new String[15];
            Arrays.fill(labels, "");
            entries = new ArrayList<>(15);
            for (int i = 0; i < 15; i++)
                  entries.add(new ArrayList<String>());

            offset = 0L;
            tags = new String[30];
            Arrays.fill(tags, "");
            values = new long[30];
            Arrays.fill(values, 0L);
            latitude = 0.0;
            longitude = 0.0;
            payload = null;
      }
}
