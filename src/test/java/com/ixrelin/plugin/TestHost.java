package com.ixrelin.plugin;

import com.ixrelin.plugin.push.PushManager;
import com.ixrelin.plugin.push.notiservice.HandlerNotification;
import com.ixrelin.plugin.pushplugin.PushNotificationProxy;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What a test reads of the host: the plug-in's singletons outlive a Robolectric test. */
public final class TestHost {
	/**
	 * Each class listed keeps its singleton in a static field named instance; a rename breaks this
	 * only at run time.
	 */
	public static void resetSingletons() {
		ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
		ReflectionHelpers.setStaticField(HandlerNotification.class, "instance", null);
		ReflectionHelpers.setStaticField(CommonHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(PushNotificationProxy.class, "instance", null);
	}

	/** The messages that reached the game, as the Unity stand-in logs them. */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// Relies on UnityPlayer logging each message under the tag Unity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}
}
