package com.ixrelin.plugin.push.internal.utils;

import android.content.Context;

/**
 * Thin layer over android.util.Log for the push code; exceptions are logged under the tag of the
 * application given to init.
 */
public final class Log {
	/**
	 * Used until init runs, so exceptions logged before init fall under this tag.
	 */
	private static String appTag = "PushManager";

	public static void init(Context context) {
		appTag = context.getPackageName();
	}

	public static void noise(String tag, String message) {
		android.util.Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void exception(Throwable e) {
		// Passing e also logs its stack trace.
		android.util.Log.e(appTag, "Exception: " + e, e);
	}

	private Log() {
		throw new UnsupportedOperationException();
	}
}
