/*
 * Drives GCMListenerService, UpdateNLService, MessageActivity and GCMRegistrationService with
 * intents, the way Android would. It then checks three results: the notifications the shadow
 * manager holds, the stored push history, and the messages logged under the "Unity" tag. setUp
 * clears the plug-in singletons before each test, so settings and instances built by one test do
 * not carry over to the next.
 */
package com.ixrelin.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.ixrelin.plugin.TestHost;
import com.ixrelin.plugin.gcm.Util;
import com.ixrelin.plugin.push.notiservice.HandlerNotification;
import com.ixrelin.plugin.push.notiservice.UpdateNLService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private Application app;
	private NotificationManager notificationManager;

	@Before
	public void setUp() {
		TestHost.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		// Util.notificationsEnabled is static, so a test that turns it off would otherwise mute
		// every test that runs after it.
		Util.notificationsEnabled = true;
	}

	/** Delivers a push to GCMListenerService as GCM would. */
	private void receivePush(String message, String url) {
		// Sender "1234" goes in the "from" extra, and the message and url go in the extras that
		// GcmListenerService passes on as the data bundle.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
				.putExtra("message", message).putExtra("url", url);
		Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
	}

	private List<Notification> posted() {
		return shadowOf(notificationManager).getAllNotifications();
	}

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void receivedPushIsPostedUnderTheAppLabel() {
		receivePush("Jackpot", "https://example.org/a");
		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals("Jackpot", text(notification));
		// The expected title is the application's label, not anything taken from the push itself.
		assertEquals("Tai Xiu", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

		// An intent with no extras makes getExtras return null, so onMessageReceived gets no data
		// bundle and must post nothing.
		Robolectric.buildService(GCMListenerService.class, new Intent()).create().startCommand(0, 1);
		assertEquals("a push with no bundle posts nothing", 1, posted().size());

		// With notifications turned off, a push posts nothing new, and the earlier notification
		// stays exactly as it was.
		Util.notificationsEnabled = false;
		receivePush("Muted", null);
		assertEquals(1, posted().size());
		assertEquals("Jackpot", text(posted().get(0)));
	}

	@Test
	public void notificationSettingsAreHonoured() {
		// In the default single mode, the second push replaces the first under the same id, so
		// only one notification remains, showing "second".
		receivePush("first", null);
		receivePush("second", null);
		assertEquals(1, posted().size());
		assertEquals("second", text(posted().get(0)));

		// In multi mode, the third push gets its own id, one above NOTIFICATION_ID, while the
		// single-mode notification stays. That makes two posted notifications.
		PushManager.setMultiNotificationMode(app);
		PushManager.setEnableLED(app, true);
		PushManager.setColorLED(app, Color.RED);
		PushManager.setLightScreenOnNotification(app, true);
		receivePush("third", null);
		assertEquals(2, posted().size());
		Notification multi = shadowOf(notificationManager).getNotification(HandlerNotification.NOTIFICATION_ID + 1);
		assertEquals("third", text(multi));
		assertEquals(Color.RED, multi.ledARGB);
		// With light screen on, receiving a push is expected to take a wake lock and still hold
		// it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		PushManager.clearNotificationCenter(app);
		assertEquals(0, posted().size());
	}

	@Test
	public void pushHistoryListsMessagesUntilCleared() {
		receivePush("one", null);
		receivePush("two", null);
		PushManager pushManager = PushManager.getInstance(app);
		// The history lists the messages in the order they were received, oldest first.
		assertEquals(Arrays.asList("one", "two"), pushManager.getPushHistory());
		pushManager.clearPushHistory();
		assertTrue(pushManager.getPushHistory().isEmpty());
	}

	@Test
	public void openingTellsTheGame() {
		receivePush("Open me", "https://example.org/b");
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
		// what a tap would send.
		Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		// Before onStart has been called, tapping the notification is expected to open
		// MessageActivity directly.
		assertEquals(MessageActivity.class.getName(),
				app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

		// After onStart, the tap intent is run through UpdateNLService, which is expected to start
		// MessageActivity in turn.
		PushManager.getInstance(app).onStart();
		receivePush("Open me", "https://example.org/b");
		tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		Robolectric.buildIntentService(UpdateNLService.class, tap).create().handleIntent();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
		// setup runs onCreate, which sends onMessageEvent to the game, starts the launch intent
		// and finishes the activity.
		Robolectric.buildActivity(MessageActivity.class, opened).setup();
		String sent = TestHost.unityMessages().get(0);
		// The message to the game is expected to be a JSON object that carries the text under
		// "nl_msg" and also contains the URL.
		assertTrue(sent, sent.startsWith("GCMReceiver.onMessageEvent({"));
		assertTrue(sent, sent.contains("\"nl_msg\":\"Open me\"") && sent.contains("example.org"));
	}

	@Test
	public void updateServiceSendsNothingWithoutAllExtras() {
		// This intent carries an id and a message but no url, so UpdateNLService is expected to
		// start no activity.
		Intent tap = new Intent(app, UpdateNLService.class).putExtra("id", 1).putExtra("msg", "no url");
		Robolectric.buildIntentService(UpdateNLService.class, tap).create().handleIntent();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void localNotificationIsPosted() {
		// A local notification goes through the registration service with its own action. It is
		// expected to be posted under NOTIFICATION_ID, like a single-mode push.
		Intent local = new Intent(app, GCMRegistrationService.class)
				.setAction(GCMRegistrationService.LOCAL_NOTIFICATION_ACTION)
				.putExtra("message", "Daily bonus").putExtra("url", "https://example.org/c");
		Robolectric.buildIntentService(GCMRegistrationService.class, local).create().handleIntent();
		Notification notification = shadowOf(notificationManager).getNotification(HandlerNotification.NOTIFICATION_ID);
		assertNotNull(notification);
		assertEquals("Daily bonus", text(notification));
	}
}
