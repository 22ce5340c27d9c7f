/*
 * Runs the whole push path inside one Robolectric test and prints what happens. A plain activity
 * is built and set as UnityPlayer.currentActivity. The push manager is then initialized with the
 * sender, started and asked to register. The registration service that this request started is run
 * by hand. Last, a push intent is delivered to GCMListenerService, and the title and text of every
 * notification posted are printed.
 */
package com.ixrelin.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrelin.plugin.push.GCMListenerService;
import com.ixrelin.plugin.push.GCMRegistrationService;
import com.ixrelin.plugin.push.PushManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the game's part (Unity is the host and is not rebuilt) and what Android does
 * for it, on Robolectric. Input: -Dsender=... -Dmessage=... -Durl=...
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Sends the log to standard output, so the lines logged under the "Unity" tag show up in
		// the printed output.
		ShadowLog.stream = System.out;
		String sender = System.getProperty("sender", "");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;

		PushManager.initializePushManager(game, sender);
		PushManager pushManager = PushManager.getInstance(game);
		pushManager.onStartup(game);
		pushManager.registerForPushNotifications();
		// Robolectric only records a started service and does not run it. The test takes the
		// recorded intent and runs it itself. It skips this step when registration started no
		// service.
		Intent started = shadowOf(game.getApplication()).getNextStartedService();
		if (started != null)
			Robolectric.buildIntentService(GCMRegistrationService.class, started).create().handleIntent();
		System.out.println("push token: " + PushManager.getPushToken(game));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("from", sender)
				.putExtra("message", System.getProperty("message", "Hello"))
				.putExtra("url", System.getProperty("url", ""));
		// startCommand hands the intent to onStartCommand with flags 0 and start id 1, as a real
		// start would.
		Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
