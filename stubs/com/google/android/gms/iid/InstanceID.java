package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's instance id client (play-services-gcm, not served by any registry here).
 * Tokens are made on the device and kept per sender and scope in this stand-in's own preferences,
 * in place of the ones Google's server would hand out.
 */
public class InstanceID {
	private static final String PREFERENCE = "com.google.android.gms.iid.stub";
	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String key = key(authorizedEntity, scope);
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}

	public void deleteToken(String authorizedEntity, String scope) throws IOException {
		prefs.edit().remove(key(authorizedEntity, scope)).commit();
	}

	private static String key(String authorizedEntity, String scope) throws IOException {
		if (TextUtils.isEmpty(authorizedEntity))
			throw new IOException("INVALID_SENDER");
		return authorizedEntity + "|" + scope;
	}
}
