package com.ixrelin.plugin.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelin.plugin.gcm.Util;

/**
 * Opened from a notification: tells the game, brings the game to the front and closes.
 */
public class MessageActivity extends Activity {

	/**
	 * Runs on the first open; a tap while the activity is still alive arrives through onNewIntent,
	 * which does the same.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// A missing extra sends null, which the game receives as an empty call.
		Util.sendMessage("onMessageEvent", intent.getStringExtra("pw_data_json_string"));
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// A package with no launcher activity only finishes.
		if (launchIntent != null)
			startActivity(launchIntent);
		finish();
	}
}
