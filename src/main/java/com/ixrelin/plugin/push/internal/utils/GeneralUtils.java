package com.ixrelin.plugin.push.internal.utils;

public final class GeneralUtils {

	/**
	 * Throws IllegalArgumentException naming the argument when it is null.
	 */
	public static void checkNotNull(Object object, String name) {
		if (object == null)
			throw new IllegalArgumentException(name + " must not be null");
	}

	/**
	 * Static helpers only; the throw blocks creation even through reflection.
	 */
	private GeneralUtils() {
		throw new UnsupportedOperationException();
	}
}
