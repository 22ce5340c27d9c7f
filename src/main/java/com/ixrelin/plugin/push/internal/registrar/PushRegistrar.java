package com.ixrelin.plugin.push.internal.registrar;

import android.content.Context;

/**
 * Registers the device with a push service.
 */
public interface PushRegistrar {
	/**
	 * Throws when the device cannot use this push service.
	 */
	void checkDevice(Context context) throws Exception;

	void registerPW(Context context);

	void unregisterPW(Context context);
}
