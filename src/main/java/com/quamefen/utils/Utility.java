/*
 * Static helpers shared across the app: fonts from assets, random numbers, device identity, stream
 * reading, connectivity, analytics and timestamps. It also keeps one shared article list. Helpers
 * that take no context get one from TenewsApplication.getAppContext().
 */
package com.quamefen.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.TenewsApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class provides methods which are commonly used across the application
 */

public class Utility {

    /**
     * The list is static; the getter returns that same instance, not a copy, so a change made
     * through it reaches every caller.
     */
    public static ArrayList<ArticleObject> getArticleObjectList() {
        return articleObjectList;
    }

    public static void setArticleObjectList(ArrayList<ArticleObject> articleObject) {
        articleObjectList = articleObject;
    }

    public static ArrayList<ArticleObject> articleObjectList;

    static {
        // Starts empty, so the getter returns null only after null is passed to the setter.
        articleObjectList = new ArrayList<ArticleObject>();
    }

    static ConnectivityManager connectivityManager;

    public static Typeface getHeaderTypeface() {
        // Each call builds a new Typeface from the asset file; nothing is cached.
        AssetManager am = TenewsApplication.getAppContext().getAssets();
        return Typeface.createFromAsset(am, "font/Aleo-Bold.otf");
    }

    public static Typeface getDesTypeface() {
        AssetManager am = TenewsApplication.getAppContext().getAssets();
        return Typeface.createFromAsset(am, "font/PlayfairDisplay-Regular.otf");
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getDisplayName();
    }

    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = 0;
        try {
            // randInt(1, 5) calls nextInt(5) and adds 1, giving 1 to 5. When max is below min the
            // bound is not positive, so nextInt throws and the method returns 0; randInt(1, 0)
            // yields 0.
            randomNum = rand.nextInt((max - min) + 1) + min;
        } catch (Exception e) {
        }
        return randomNum;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(
                TenewsApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The model alone is used when it already begins with the manufacturer. The match is
        // case-sensitive, so manufacturer "xy" and model "XY1" give "Xy XY1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives "", and a string that already starts uppercase is returned
        // unchanged.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing "\n", so "a\nb" comes back as
                // "a\nb\n". The finally block closes only the stream, not the reader.
                sb.append(line + "\n");
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static boolean checkInternetConnectivity(Context mContext) {
        try {
            connectivityManager = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wi-Fi is checked first and short-circuits the mobile check. Any exception, such as a
            // null NetworkInfo on a device without mobile data, is swallowed and reported as no
            // connection.
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ||
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends a screen-view hit on every call, so each call records one view.
     */
    public static Tracker getTracker(Context context, String screenName) {
        Tracker tracker = ((TenewsApplication) context.getApplicationContext()).
                getTracker(TenewsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        return tracker;
    }

    public static String getCurrentDate() {
        // Formats the current local time in the default time zone, with year-month-day and the
        // 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
