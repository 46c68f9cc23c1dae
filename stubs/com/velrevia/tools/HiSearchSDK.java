/*
 * Stand-in for the camera SDK (com.velrevia): the LAN search. It sends nothing on the network;
 * it reports the stand-in's own cameras, listed in cameras.txt beside this file (read as a class
 * path resource, else from stubs/com/velrevia/tools/cameras.txt under the working directory).
 */
package com.velrevia.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HiSearchSDK {
    public static class HiSearchResult {
        public String uid;

        HiSearchResult(String uid) {
            this.uid = uid;
        }
    }

    public interface ISearchResult {
        void onReceiveSearchResult(HiSearchResult result);
    }

    public interface OnSearchResult {
        void searchResult(List results);
    }

    private final ISearchResult listener;

    public HiSearchSDK(ISearchResult listener) {
        this.listener = listener;
    }

    /** Reports each listed camera once, on the main thread. */
    public void search() {
        Handler main = new Handler(Looper.getMainLooper());
        for (final String[] camera : records("camera")) {
            main.post(() -> listener.onReceiveSearchResult(new HiSearchResult(camera[1])));
        }
    }

    /** The newer search: the same answers. */
    public void search2() {
        search();
    }

    /** The data file's lines of one kind, split on blanks ("#" starts a comment). */
    private static List<String[]> records(String kind) {
        List<String[]> out = new ArrayList<>();
        InputStream in = HiSearchSDK.class.getResourceAsStream("cameras.txt");
        try {
            if (in == null) {
                File f = new File("stubs/com/velrevia/tools/cameras.txt");
                if (!f.isFile()) return out;
                in = new FileInputStream(f);
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (f[0].equals(kind)) out.add(f);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }
}
