/*
 * Besides the simple settings, this file keeps a push history as one JSON array string under a
 * single key. addPushHistory reads that array, appends one entry and writes the whole array back.
 * getPushHistory turns the stored array into a list. clearPushHistory removes the key, so the next
 * read starts from an empty array. A missing key and an unparsable value both read as an empty
 * history, so no history method fails on bad stored data.
 */
package com.ixrelin.plugin.push.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Static store for the notification settings and the push history, kept in one private
 * SharedPreferences file; each write uses commit, so it finishes before the method returns.
 */
public final class NotificationPrefs {
	private static final String TAG = "NotificationPrefs";
	private static final String PREFERENCE = "com.ixrelin.plugin.push.notification";
	private static final String PROPERTY_MULTI_MODE = "multi_mode";
	private static final String PROPERTY_LIGHT_SCREEN = "light_screen";
	private static final String PROPERTY_ENABLE_LED = "enable_led";
	private static final String PROPERTY_LED_COLOR = "led_color";
	private static final String PROPERTY_PUSH_HISTORY = "push_history";

	/**
	 * The boolean settings read as false until their setter has run. The LED color reads as white
	 * until setLEDColor has stored a value.
	 */
	public static boolean getMultiMode(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_MULTI_MODE, false);
	}

	public static void setMultiMode(Context context, boolean multiMode) {
		getPreferences(context).edit().putBoolean(PROPERTY_MULTI_MODE, multiMode).commit();
	}

	public static boolean getLightScreenOnNotification(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_LIGHT_SCREEN, false);
	}

	public static void setLightScreenOnNotification(Context context, boolean lightScreen) {
		getPreferences(context).edit().putBoolean(PROPERTY_LIGHT_SCREEN, lightScreen).commit();
	}

	public static boolean getEnableLED(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ENABLE_LED, false);
	}

	public static void setEnableLED(Context context, boolean enable) {
		getPreferences(context).edit().putBoolean(PROPERTY_ENABLE_LED, enable).commit();
	}

	public static int getLEDColor(Context context) {
		return getPreferences(context).getInt(PROPERTY_LED_COLOR, Color.WHITE);
	}

	public static void setLEDColor(Context context, int color) {
		getPreferences(context).edit().putInt(PROPERTY_LED_COLOR, color).commit();
	}

	/**
	 * @return the messages of the recorded pushes, oldest first.
	 */
	public static ArrayList<String> getPushHistory(Context context) {
		ArrayList<String> history = new ArrayList<String>();
		JSONArray array = readHistory(context);
		// Every entry this class writes is a string, so optString hands each one back unchanged,
		// in the order it was appended.
		for (int i = 0; i < array.length(); i++)
			history.add(array.optString(i));
		return history;
	}

	public static void addPushHistory(Context context, String message) {
		// Each call makes one full read and one full write of the array. For example, with ["one"]
		// stored, adding "two" writes ["one","two"].
		JSONArray array = readHistory(context);
		// A null message is stored as an empty string, so every entry stays a string and each push
		// still adds exactly one entry.
		array.put(message == null ? "" : message);
		getPreferences(context).edit().putString(PROPERTY_PUSH_HISTORY, array.toString()).commit();
	}

	public static void clearPushHistory(Context context) {
		// Once the key is gone, readHistory falls back to its "[]" default, so the history reads
		// as empty.
		getPreferences(context).edit().remove(PROPERTY_PUSH_HISTORY).commit();
	}

	private static JSONArray readHistory(Context context) {
		try {
			return new JSONArray(getPreferences(context).getString(PROPERTY_PUSH_HISTORY, "[]"));
		} catch (JSONException e) {
			Log.error(TAG, "Unreadable push history, starting a new one");
			// After an unreadable value, the next addPushHistory writes a fresh array holding only
			// the new entry, which replaces the bad value.
			return new JSONArray();
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every method opens the file by the same name, so all of them share one set of keys.
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	private NotificationPrefs() {
		throw new UnsupportedOperationException();
	}
}
