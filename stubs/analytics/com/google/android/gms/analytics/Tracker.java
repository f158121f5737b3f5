/*
 * Stand-in for Google Play services analytics' Tracker: each hit, with this tracker's id, is
 * written to android.util.Log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.put("&tid", trackingId);
        Log.i(GoogleAnalytics.TAG, "hit " + hit);
    }
}
