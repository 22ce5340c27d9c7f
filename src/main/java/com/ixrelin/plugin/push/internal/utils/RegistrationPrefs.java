package com.ixrelin.plugin.push.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Static store for push registration state, kept in one private SharedPreferences file shared by
 * every accessor below; each write uses commit, so it finishes before the method returns.
 */
public final class RegistrationPrefs {
	private static final String TAG = "RegistrationPrefs";
	private static final String PREFERENCE = "com.ixrelin.plugin.push.registration";
	private static final String PROPERTY_REGISTRATION_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "app_version";
	private static final String PROPERTY_REGISTERED_ON_SERVER = "registered_on_server";
	private static final String PROPERTY_PROJECT_ID = "project_id";
	private static final String PROPERTY_LAST_REGISTRATION = "last_registration_change";
	private static final String PROPERTY_FORCE_REGISTER = "force_register";
	private static final String PROPERTY_DEVICE_ID = "device_id";
	private static final String PROPERTY_APPLICATION_ID = "application_id";
	private static final String PROPERTY_USER_ID = "user_id";

	/**
	 * Gets the current registration id for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration id or empty string if the registration is not
	 *         complete.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REGISTRATION_ID, "");
		// check if app was updated; if so, it must clear the registration id
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int oldVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int newVersion = getAppVersion(context);
		// Integer.MIN_VALUE means no version was ever saved, so the first read never clears
		// anything. Only a saved version that differs from the installed one resets the id: saved
		// 5, installed 6 returns "" and clears storage.
		if (oldVersion != Integer.MIN_VALUE && oldVersion != newVersion) {
			Log.noise(TAG, "App version changed from " + oldVersion + " to "
					+ newVersion + "; resetting registration id");
			// Clearing also saves the current version, so the next call sees matching versions and
			// does not reset again.
			clearRegistrationId(context);
			registrationId = "";
		}
		return registrationId;
	}

	/**
	 * Checks if the application is able to communicate with the pushserver.
	 */
	public static boolean isRegistered(Context context) {
		// Goes through getRegistrationId, so checking registration can also clear a stale id after
		// an app update.
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Clears the registration id in the persistence store.
	 */
	public static String clearRegistrationId(Context context) {
		return setRegistrationId(context, "");
	}

	/**
	 * Sets the persistence store with the registration id for this application
	 * and returns the previously stored one.
	 */
	public static String setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		// Read straight from storage without the version check, so the returned previous id may
		// belong to an older app version.
		String oldRegistrationId = prefs.getString(PROPERTY_REGISTRATION_ID,
				"");
		int appVersion = getAppVersion(context);
		Log.noise(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REGISTRATION_ID, regId);
		// The version is saved next to the id so getRegistrationId can detect an update later.
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
		return oldRegistrationId;
	}

	/**
	 * Registers the state of push server.
	 * 
	 * @param flag
	 *            the registration state.
	 */
	public static void setRegisteredOnServer(Context context, boolean flag) {
		final SharedPreferences prefs = getPreferences(context);
		Log.noise(TAG, "Setting registered on server status as: "
				+ flag);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_REGISTERED_ON_SERVER, flag);
		editor.commit();
	}

	/**
	 * Checks whether the device was successfully registered in the server side,
	 * as set by {@link #setRegisteredOnServer(android.content.Context, boolean)
	 * }.
	 */
	public static boolean isRegisteredOnServer(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		boolean isRegistered = prefs.getBoolean(PROPERTY_REGISTERED_ON_SERVER,
				false);
		Log.noise(TAG, "Is registered on server: "
				+ isRegistered);
		return isRegistered;
	}

	/**
	 * Gets the project id associated with the current registration id, if any.
	 */
	public static String getProjectId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getString(PROPERTY_PROJECT_ID, "");
	}

	/**
	 * Sets the project id associated with the current regitration id.
	 */
	public static void setProjectId(Context context, String projectId) {
		final SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_PROJECT_ID, projectId);
		editor.commit();
	}

	public static long getLastRegistration(Context context) {
		// 0 means never set or removed by resetLastRegistration.
		return getPreferences(context).getLong(PROPERTY_LAST_REGISTRATION, 0);
	}

	public static void setLastRegistration(Context context, long lastRegistrationTime) {
		final SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putLong(PROPERTY_LAST_REGISTRATION, lastRegistrationTime);
		editor.commit();
	}

	public static void resetLastRegistration(Context context) {
		final SharedPreferences.Editor editor = getPreferences(context).edit();
		// Removing the key makes getLastRegistration fall back to its default of 0.
		editor.remove(PROPERTY_LAST_REGISTRATION);
		editor.commit();
	}

	public static void setForceRegister(Context context, boolean forceRegister) {
		final SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_FORCE_REGISTER, forceRegister);
		editor.commit();
	}

	public static boolean getForceRegister(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean(PROPERTY_FORCE_REGISTER,
				false);
	}

	public static String getUserId(Context context) {
		
		// Same file as getPreferences, opened directly.
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(PROPERTY_USER_ID, "");
	}
	public static void setUserId(Context context, String userId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_USER_ID, userId);
		editor.commit();
	}

	public static String getDeviceId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(PROPERTY_DEVICE_ID, "");
	}
	
	public static void setDeviceId(Context context, String deviceId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_DEVICE_ID, deviceId);
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		// Looks up this app's own package. A lookup failure becomes an unchecked RuntimeException
		// that callers do not catch.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Coult not get package name: " + e);
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * Throwing here blocks instances even when the constructor is reached through reflection.
	 */
	private RegistrationPrefs() {
		throw new UnsupportedOperationException();
	}
}
