/*
 * Receives the click intent that HandlerNotification builds and, when the id, msg and url extras
 * are all present, repackages them as one JSON string and broadcasts it under ACTION_UPDATE;
 * otherwise it only logs whether id and msg were present.
 */
package com.ixrelin.plugin.push.notiservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that receives a notification click and broadcasts its id, message
 * and url as {@link #ACTION_UPDATE}.
 */

public class UpdateNLService extends IntentService {

	public static final String ACTION_UPDATE = "update_notification";

	private static final String TAG = "UpdateService";


	/**
	 * Android creates the service through this no-argument constructor; TAG names the worker
	 * thread.
	 */
	public UpdateNLService() {
		super(TAG);
	}

	public UpdateNLService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.v(TAG, "clicked a thing! intent=" + intent.toString());
		
		// If any one of the three extras is missing, nothing is broadcast.
		if (intent.hasExtra("id") && intent.hasExtra("msg")
				&& intent.hasExtra("url")) {

			int id = intent.getIntExtra("id", 0);
			String msg = intent.getStringExtra("msg");
			String url = intent.getStringExtra("url");

			Bundle bundle = new Bundle();
			JSONObject json = new JSONObject();
			try {
				json.put("id", id);
				json.put("nl_msg", msg);
				json.put("nl_url", url);			
				// Listeners read the payload from the single string extra pw_data_json_string,
				// with keys id, nl_msg and nl_url.
				bundle.putString("pw_data_json_string", json.toString());
				Intent i = new Intent(ACTION_UPDATE);
				i.putExtras(bundle);
				sendBroadcast(i);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.v(TAG,
					"id extra was "
							+ (intent.hasExtra("id") ? "present" : "missing"));
			Log.v(TAG,
					"when extra was "
							+ (intent.hasExtra("msg") ? "present" : "missing"));
		}

	}

}
