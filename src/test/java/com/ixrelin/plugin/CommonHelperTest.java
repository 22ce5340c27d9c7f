/*
 * Checks CommonHelper and Util against Robolectric shadows. It covers the SMS intent, emulator
 * detection, the signature hash key, the Play services check, the web view dialogs, and the
 * messages and toasts sent through Util. Before each test, setUp clears the plug-in singletons and
 * builds a new activity. That activity becomes both UnityPlayer.currentActivity and the helper's
 * context, so no test sees another test's context.
 */
package com.ixrelin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.ixrelin.plugin.gcm.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {
	private Activity game;
	private CommonHelper helper;

	@Before
	public void setUp() {
		TestHost.resetSingletons();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		helper = CommonHelper.instance();
		helper.setContext(game);
	}

	@Test
	public void sendSmsOpensTheSmsApp() {
		helper.sendSMS("0901234567", "Code 42");
		// No activity is actually launched; the shadow records the intent that the helper passed
		// to startActivity.
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("0901234567", sms.getStringExtra("address"));
		assertEquals("Code 42", sms.getStringExtra("sms_body"));
	}

	@Test
	public void emulatorIsToldByBuild() {
		// Robolectric's default build is expected to read as a real device. Changing only the
		// brand to "generic" is expected to make it read as an emulator.
		assertFalse(helper.isRunningOnEmulator(game));
		ShadowBuild.setBrand("generic");
		assertTrue(helper.isRunningOnEmulator(game));
	}

	@Test
	public void hashKeyFollowsTheSignature() {
		// The mutable package info lets the test swap the signatures between the two calls on the
		// same package.
		PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		String first = helper.getHashKey(game);
		info.signatures = new Signature[] { new Signature(new byte[] { 4, 5, 6 }) };
		String second = helper.getHashKey(game);
		// trim allows for a trailing line break. Base64 of 20 bytes takes 7 groups of 3 bytes,
		// each written as 4 characters, which gives 28.
		assertEquals(28, first.trim().length());
		// Different signature bytes must give different keys, which shows that the key is derived
		// from the signature.
		assertNotEquals(first, second);
	}

	@Test
	public void playServicesCheckFailsWhenPlayServicesAreMissing() {
		// In this test environment, the check is expected to report that Play services are
		// missing.
		assertFalse(helper.checkPlayServices());
	}

	@Test
	public void webViewDialogsShowTheContent() {
		helper.showDialogWebView(game, "https://example.org/rules", true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The shadow records the URL given to loadUrl, so this checks that the first dialog loads
		// the page by its address.
		assertEquals("https://example.org/rules", shadowOf(webViewIn(dialog)).getLastLoadedUrl());
		dialog.cancel();
		assertFalse(dialog.isShowing());

		helper.showAlertWebView(game, "Close", "<b>News</b>", false);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// getLastLoadData records what was passed to loadData, so this alert is expected to load
		// the HTML text itself, not a URL.
		assertEquals("<b>News</b>", shadowOf(webViewIn(alert)).getLastLoadData().data);
	}

	@Test
	public void utilReachesTheGame() {
		Util.sendMessage("onScore", null);
		Util.sendMessage("onScore", "12");
		// The expected log text shows that a null message reaches the game as an empty argument,
		// and that every message goes to the object GCMReceiver.
		assertEquals(java.util.Arrays.asList("GCMReceiver.onScore()", "GCMReceiver.onScore(12)"), TestHost.unityMessages());
		Util.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	private static WebView webViewIn(Dialog dialog) {
		return find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search of the view tree. It returns the first WebView found, or null when the
	 * tree holds none.
	 */
	private static WebView find(android.view.View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = find(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
