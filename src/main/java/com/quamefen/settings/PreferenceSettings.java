/*
 * Static wrapper around one private SharedPreferences file, with typed get and set pairs for the
 * access token, first-run flags, push deep-link state and last update time. Each setter opens an
 * editor, writes one key and commits it through applyPreferenceChanges. Getters return a fixed
 * default when a key was never written. Every call gets its preferences through
 * TenewsApplication.getAppContext().
 */
package com.quamefen.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The editors are committed inside applyPreferenceChanges rather than where they are created,
 * which is the case this suppression covers.
 */
@SuppressLint("CommitPrefEdits")
public class PreferenceSettings {
	public static final String MY_CONFIG = "simpligic_settings";
	public static final String TOKEN="access_token";
	public static final String IS_FIRST_TIME="is_first_time";
	public static final String PUSH_DEEP_LINKING="from_push";
	public static final String PUSH_ARTICLE_ID="push_article_id";
	public static final String FIRST_TIME="install_first_time";
	public static final String LAST_UPDATED_TIME="last_updated_time";
	public static SharedPreferences getPreferences() {
		return TenewsApplication.getAppContext().getSharedPreferences(
				MY_CONFIG, Context.MODE_PRIVATE);
	}

	public static void applyPreferenceChanges(Editor editor) {
		// commit writes synchronously and blocks the calling thread until the file is written.
		editor.commit();
	}
	public static void setToken(String value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putString(TOKEN, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}
	
	public static String getToken() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		// When no token is stored this returns an empty string, not null, so callers that build
		// "Bearer " plus the token send nothing after the prefix.
		return localSettings.getString(TOKEN, "");
	}

	public static void clearPreference() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		// Removes every key in the file, including the token and all flags, so the boolean getters
		// fall back to their default of true.
		localSettings.edit().clear().commit();
	}
	
	public static boolean isFirstTime() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		return localSettings.getBoolean(IS_FIRST_TIME, true);
	}
	
	public static void setFirstTimeFlag(boolean value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putBoolean(IS_FIRST_TIME, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}
	
	public static boolean isFromNotification() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		// The default is true, so until the setter has run the app is treated as opened from a
		// notification.
		return localSettings.getBoolean(PUSH_DEEP_LINKING, true);
	}
	
	public static void setFromNotificationFlag(boolean value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putBoolean(PUSH_DEEP_LINKING, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}
	
	public static void setPushArticleID(String value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putString(PUSH_ARTICLE_ID, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}

	public static String getPushArticleID() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		// Empty string when no pushed article id has been stored.
		return localSettings.getString(PUSH_ARTICLE_ID, "");
	}
	
	public static boolean isFirstTimeInstall() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		return localSettings.getBoolean(FIRST_TIME, true);
	}
	
	public static void setFirstTimeInstall(boolean value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putBoolean(FIRST_TIME, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}
	
	public static void setLastUpdatedTime(long value) {
		SharedPreferences configPrefs = PreferenceSettings.getPreferences();
		Editor editor = configPrefs.edit();
		editor.putLong(LAST_UPDATED_TIME, value);
		PreferenceSettings.applyPreferenceChanges(editor);
	}
	
	public static long getLastUpdatedTime() {
		SharedPreferences localSettings = PreferenceSettings.getPreferences();
		// -1 means no update time has been stored yet.
		return localSettings.getLong(LAST_UPDATED_TIME, -1);
	}
	
}
