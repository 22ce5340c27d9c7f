/*
 * Starts MessageActivity from each non-null broadcast it receives, copying all of the broadcast's
 * extras into the launch intent.
 */
package com.ixrelin.plugin.pushplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrelin.plugin.push.MessageActivity;

public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null ) {
			Intent launchIntent = new Intent(context, MessageActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP with
			// SINGLE_TOP reuses a running MessageActivity instead of stacking another.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launchIntent.putExtras(intent.getExtras());
			context.startActivity(launchIntent);
		}
	}
	

}
