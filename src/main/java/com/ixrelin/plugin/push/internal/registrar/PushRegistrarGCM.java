package com.ixrelin.plugin.push.internal.registrar;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrelin.plugin.push.GCMRegistrationService;
import com.ixrelin.plugin.push.internal.utils.Log;

/**
 * Registers through Google Cloud Messaging: the work is done by GCMRegistrationService.
 */
public class PushRegistrarGCM implements PushRegistrar {
	private static final String TAG = "PushRegistrarGCM";

	/**
	 * Each call is handed the context it works in, so none is kept here.
	 */
	public PushRegistrarGCM(Context context) {
	}

	/**
	 * Throws only when Google Play services are missing in a way the user cannot fix; a
	 * recoverable status is logged.
	 */
	@Override
	public void checkDevice(Context context) throws Exception {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status == ConnectionResult.SUCCESS)
			return;
		if (!GooglePlayServicesUtil.isUserRecoverableError(status))
			throw new Exception("Google Play services are not supported on this device: " + status);
		// A recoverable status returns normally, so callers go on as if the check had passed.
		Log.info(TAG, "Google Play services are not available, status " + status);
	}

	@Override
	public void registerPW(Context context) {
		startRegistrationService(context, GCMRegistrationService.REGISTER_ACTION);
	}

	@Override
	public void unregisterPW(Context context) {
		startRegistrationService(context, GCMRegistrationService.UNREGISTER_ACTION);
	}

	/**
	 * Returns as soon as the service is started, so the token is not yet stored when registerPW
	 * returns.
	 */
	private void startRegistrationService(Context context, String action) {
		Intent intent = new Intent(context, GCMRegistrationService.class);
		// The action alone tells the service whether to register or unregister; both go to the
		// same component.
		intent.setAction(action);
		context.startService(intent);
	}
}
