package com.ixrelin.plugin.push.internal.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtils {

	public static boolean isAmazonDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Returns the device id kept in RegistrationPrefs, making and keeping a random one the first
	 * time, so the same id comes back on every call.
	 */
	public static String getDeviceUUID(Context context) {
		String deviceId = RegistrationPrefs.getDeviceId(context);
		// An empty stored id counts as missing, so it is replaced too.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			RegistrationPrefs.setDeviceId(context, deviceId);
		}
		return deviceId;
	}

	/**
	 * Static methods only; the throw blocks creation even through reflection.
	 */
	private DeviceUtils() {
		throw new UnsupportedOperationException();
	}
}
