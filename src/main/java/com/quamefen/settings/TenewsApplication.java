/*
 * Keeps the application context in a static field for code without a Context, and builds analytics
 * trackers lazily, one per TrackerName, each from TrackingId.
 */
package com.quamefen.settings;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands its context to the static helpers and keeps one analytics tracker per name.
 */
public class TenewsApplication extends Application {

    public static String TrackingId = "YOUR_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Set only in onCreate, so getAppContext returns null before the application has been created.
     */
    private static Context context;
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * synchronized guards the plain HashMap, so concurrent first calls for a name get the same
     * Tracker instead of each building one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TrackingId));
        }
        return mTrackers.get(trackerId);
    }
}
