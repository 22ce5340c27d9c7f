/*
 * Checks device registration from start to end. The cases are: startup registering a broadcast
 * receiver; a token being fetched, stored and sent to the game; a stored token not being requested
 * again; unregistration clearing the token; an empty sender; a changed project id; a new app
 * version; a token refresh; the hardware id; and custom data. Tokens come from InstanceID. It
 * makes one random token per sender and scope, and throws INVALID_SENDER for an empty sender.
 */
package com.ixrelin.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelin.plugin.TestHost;
import com.ixrelin.plugin.push.internal.utils.RegistrationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private Activity game;
	private Application app;

	@Before
	public void setUp() {
		TestHost.resetSingletons();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the registration service that the last call started, as Android would. */
	private void runStartedRegistrationService() {
		// Robolectric only records started services, so each registration step must be run here.
		// The assert fails the test when the last call started no service.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", started);
		// handleIntent runs the service's work at once on the test thread, so the stored token can
		// be read right after this returns.
		Robolectric.buildIntentService(GCMRegistrationService.class, started).create().handleIntent();
	}

	private PushManager startPushManager(String sender) throws Exception {
		PushManager.initializePushManager(game, sender);
		PushManager pushManager = PushManager.getInstance(game);
		pushManager.onStartup(game);
		return pushManager;
	}

	@Test
	public void startupChecksDeviceAndListensForNotificationEvents() throws Exception {
		startPushManager("1234");
		// Startup is expected to leave a broadcast receiver registered for this action.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("vn.seagull.ivip.ACTION_NOTIFICATION_LISTENER")));
	}

	@Test
	public void registerStoresAndSendsTokenAndUnregisterClearsIt() throws Exception {
		PushManager pushManager = startPushManager("1234");
		pushManager.registerForPushNotifications();
		runStartedRegistrationService();
		String token = PushManager.getPushToken(game);
		assertFalse(token.isEmpty());
		// The game receives the same token that was stored, through onRegisterEvent.
		assertTrue(TestHost.unityMessages().contains("GCMReceiver.onRegisterEvent(" + token + ")"));

		// With a token already stored, asking to register again is expected to start no service at
		// all.
		pushManager.registerForPushNotifications();
		assertEquals("a stored token is not registered again", null, shadowOf(app).getNextStartedService());

		pushManager.unregisterForPushNotifications();
		runStartedRegistrationService();
		// Unregistering is expected to make the stored token read as an empty string again.
		assertEquals("", PushManager.getPushToken(game));
	}

	@Test
	public void emptySenderStoresAndSendsNothing() throws Exception {
		// InstanceID rejects an empty sender, so no token is stored and nothing is sent to the
		// game.
		startPushManager("").registerForPushNotifications();
		runStartedRegistrationService();
		assertEquals("", PushManager.getPushToken(game));
		assertTrue(TestHost.unityMessages().isEmpty());
	}

	@Test
	public void changedProjectIdDropsTheToken() {
		// Seeds the preferences as if an earlier run had registered under project "1234".
		RegistrationPrefs.setProjectId(app, "1234");
		RegistrationPrefs.setRegistrationId(app, "old-token");
		PushManager.initializePushManager(game, "1234");
		assertEquals("old-token", PushManager.getPushToken(game));
		// Starting again with a different project id is expected to drop the old token and set the
		// force-register flag.
		PushManager.initializePushManager(game, "5678");
		assertEquals("", PushManager.getPushToken(game));
		assertTrue(RegistrationPrefs.getForceRegister(app));
	}

	@Test
	public void appVersionChangeClearsStoredId() {
		RegistrationPrefs.setRegistrationId(app, "old-token");
		// Once the versionCode becomes 2, the stored id is expected to read as empty.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals("", PushManager.getPushToken(game));
	}

	@Test
	public void tokenRefreshRegistersAgain() {
		// Each start of InstanceIDListenerService calls onTokenRefresh, which is expected to start
		// the registration service with REGISTER_ACTION.
		Robolectric.buildService(GCMInstanceIDListenerService.class).create().startCommand(0, 1);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrationService.REGISTER_ACTION, started.getAction());
	}

	@Test
	public void hwidIsKeptAndCustomDataIsRead() {
		String hwid = PushManager.getPushNotificationHWID(game);
		assertFalse(hwid.isEmpty());
		// The second call must return the same hardware id as the first, which shows the id is
		// kept rather than made anew each time.
		assertEquals(hwid, PushManager.getPushNotificationHWID(game));

		Bundle push = new Bundle();
		push.putString("u", "{\"level\":3}");
		// getCustomData is expected to return the "u" entry of the push bundle as it stands.
		assertEquals("{\"level\":3}", PushManager.getInstance(game).getCustomData(push));
	}
}
