package com.ixrelin.plugin.pushplugin;

import com.ixrelin.plugin.gcm.Util;

/**
 * Hands push events on to the game.
 */
public class PushNotificationProxy {
	/**
	 * TestHost resets this field by name, so renaming it breaks the tests.
	 */
	private static PushNotificationProxy instance = null;

	public static PushNotificationProxy instance() {
		if (instance == null)
			instance = new PushNotificationProxy();
		return instance;
	}

	/**
	 * Sends the new push token to the game.
	 */
	public void onRegisterEvent(String token) {
		Util.sendMessage("onRegisterEvent", token);
	}
}
