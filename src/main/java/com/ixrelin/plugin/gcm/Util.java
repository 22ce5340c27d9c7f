/*
 * Forwards strings to the Unity object named by RECEIVER_NAME and shows short toasts on the
 * current Unity activity. notificationsEnabled is a shared flag that the GCM listener reads before
 * posting.
 */
package com.ixrelin.plugin.gcm;

import android.text.TextUtils;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Util {
	public static boolean notificationsEnabled = true;
	private static final String RECEIVER_NAME = "GCMReceiver";
	
	// Send a message to Unity
		public static void sendMessage(String method, String message) {
			try {
				// A null or empty message is sent as "", so Unity never receives null.
				if (TextUtils.isEmpty(message)) {
					UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, "");
				} else {
					UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, message);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
		
		public static void showToast(final String message) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();					
				}
			});
			
		}

}
