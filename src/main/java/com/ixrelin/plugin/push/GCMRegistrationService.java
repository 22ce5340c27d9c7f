/*
 * Runs GCM token work and local notifications as an IntentService, handling one intent at a time
 * on a worker thread. The intent's action selects one of three paths. Register fetches a token for
 * the stored project id, saves it and reports it to PushNotificationProxy. Unregister deletes the
 * token and clears the saved id. The local-notification path posts the intent's extras through
 * HandlerNotification in the same way as a received push.
 */
package com.ixrelin.plugin.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.ixrelin.plugin.push.internal.utils.Log;
import com.ixrelin.plugin.push.internal.utils.RegistrationPrefs;
import com.ixrelin.plugin.push.notiservice.HandlerNotification;
import com.ixrelin.plugin.pushplugin.PushNotificationProxy;

import java.io.IOException;

public class GCMRegistrationService extends IntentService {
	private static final String TAG = "GCMRegistrationService";

	public static final String REGISTER_ACTION = "com.ixrelin.plugin.push.gcm.intent.REGISTER";
	public static final String UNREGISTER_ACTION = "com.ixrelin.plugin.push.gcm.intent.UNREGISTER";
	public static final String LOCAL_NOTIFICATION_ACTION = "com.ixrelin.plugin.push.local.NOTIFICATION";

	public GCMRegistrationService() {
		super(TAG);
	}

	private void register() {
		// Locking on the TAG string constant serializes register and unregister across every
		// instance of this service.
		synchronized (TAG) {
			Context context = getApplicationContext();
			InstanceID instanceID = InstanceID.getInstance(this);
			String projectId = RegistrationPrefs.getProjectId(context);
			String token = null;

			try {
				// The stored project id is used as the sender. On IOException the token stays
				// null, so nothing is saved or reported.
				token = instanceID.getToken(projectId, "GCM", null);
			} catch (IOException e) {
				Log.error(TAG, "GCM registration error: " + e.getLocalizedMessage());
			}

			if (token != null) {
				Log.debug(TAG, token);
				RegistrationPrefs.setRegistrationId(context, token);
				PushNotificationProxy.instance().onRegisterEvent(token);
			}
		}
	}

	private void unregister() {
		synchronized (TAG) {
			Context context = getApplicationContext();
			InstanceID instanceID = InstanceID.getInstance(this);
			String projectId = RegistrationPrefs.getProjectId(context);

			try {
				instanceID.deleteToken(projectId, "GCM");
				Log.debug(TAG, "GCM deregistration success");
				// The saved id is cleared only after deleteToken succeeds; on failure the old id
				// remains stored.
				RegistrationPrefs.clearRegistrationId(context);
			} catch (IOException e) {
				Log.error(TAG, "GCM deregstration error");
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored.
		if (intent == null)
			return;

		try {
			Log.noise(TAG, "Intent action = " + intent.getAction());
			String action = intent.getAction();
			if (REGISTER_ACTION.equals(action)) {
				register();
			} else if (UNREGISTER_ACTION.equals(action)) {
				unregister();
			} else if (LOCAL_NOTIFICATION_ACTION.equals(action)) {
				generateLocalNotification(intent);
			} else {
				Log.error(TAG, "Unrecognized action");
			}
		} catch (Exception e) {
			// Any exception from the chosen action is logged, so one failing intent does not stop
			// the service from handling later ones.
			Log.exception(e);
		}
	}

	/**
	 * Posts the intent's message and url as a received push is posted.
	 * 
	 * @return the id the notification was posted under
	 */
	public final int generateLocalNotification(Intent intent) {
		HandlerNotification handler = HandlerNotification.getInstance(getApplicationContext());
		// Missing extras give null for the message or url.
		handler.setMsg(intent.getStringExtra("message"));
		handler.setUrl(intent.getStringExtra("url"));
		return handler.updateNotification();
	}
}
