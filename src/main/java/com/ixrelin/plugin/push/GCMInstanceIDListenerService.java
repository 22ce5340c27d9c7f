/*
 * When the Instance ID token is refreshed, starts GCMRegistrationService with its register action
 * so that a new token is fetched, stored and reported.
 */
package com.ixrelin.plugin.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ixrelin.plugin.push.internal.utils.Log;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
	private static final String TAG = "GCMInstanceIDListenerService";

	@Override
	public void onTokenRefresh() {
		Log.debug(TAG, "onTokenRefresh");
		Intent intent = new Intent(this, GCMRegistrationService.class);
		intent.setAction(GCMRegistrationService.REGISTER_ACTION);
		startService(intent);
	}
}
