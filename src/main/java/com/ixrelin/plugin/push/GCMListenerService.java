/*
 * Receives GCM messages and reads their "message" and "url" values. It records the message in push
 * history and, unless notifications are switched off, passes both values to HandlerNotification to
 * post.
 */
package com.ixrelin.plugin.push;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixrelin.plugin.gcm.Util;
import com.ixrelin.plugin.push.internal.utils.Log;
import com.ixrelin.plugin.push.internal.utils.NotificationPrefs;
import com.ixrelin.plugin.push.notiservice.HandlerNotification;

public class GCMListenerService extends GcmListenerService {
	private static final String TAG = GCMListenerService.class.getName();

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// A null bundle is logged as "<null>"; the getString call below then throws, and the catch
		// at the end logs it.
		Log.info(TAG, "Received message: " + (data == null ? "<null>" : data.toString()) + " from: " + from);
		try {
			String message = data.getString("message");
			String url = data.getString("url");

			android.util.Log.d(TAG, "From: " + from);
			android.util.Log.d(TAG, "Message: " + message);
			android.util.Log.d(TAG, "URL: " + url);
			// History is recorded even when notifications are switched off, because the flag below
			// only gates posting.
			NotificationPrefs.addPushHistory(getApplicationContext(), message);
            
			if (Util.notificationsEnabled)
				sendNotification(message,url);

		} catch (Exception e) {
			Log.exception(e);
		}
	}

	/**
	 * Passes the received GCM message and url to the notification handler
	 * and updates the notification.
	 */
	private void sendNotification(String message, String url) {
		// The message and url are set before updateNotification, so the post uses this push's
		// values.
		HandlerNotification.getInstance(getApplicationContext()).setMsg(message);
		HandlerNotification.getInstance(getApplicationContext()).setUrl(url);
		HandlerNotification.getInstance(getApplicationContext()).updateNotification();
        
	}
}
