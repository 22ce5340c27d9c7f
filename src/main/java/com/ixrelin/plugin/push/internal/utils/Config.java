package com.ixrelin.plugin.push.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings the application declares as meta-data in its manifest.
 */
public class Config {
	private static final String TAG = "Config";
	private static final String META_PROJECT_ID = "GCM_PROJECT_ID";
	private final String projectId;

	/**
	 * Each call reads the manifest again; nothing is cached.
	 */
	public static Config getInstance(Context context) {
		return new Config(context);
	}

	private Config(Context context) {
		Object value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null)
				value = metaData.get(META_PROJECT_ID);
		} catch (PackageManager.NameNotFoundException e) {
			Log.error(TAG, "Could not read the manifest meta-data");
		}
		// Meta-data may hold a number rather than a string, so toString is used; an absent value
		// or a failed lookup gives an empty string.
		projectId = value == null ? "" : value.toString();
	}

	/**
	 * @return the project id from the manifest, or an empty string when none is declared.
	 */
	public String getProjectId() {
		return projectId;
	}
}
