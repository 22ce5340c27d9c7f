package com.ixrelin.plugin.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrelin.plugin.push.internal.registrar.PushRegistrar;
import com.ixrelin.plugin.push.internal.registrar.PushRegistrarGCM;
import com.ixrelin.plugin.push.internal.utils.Config;
import com.ixrelin.plugin.push.internal.utils.DeviceUtils;
import com.ixrelin.plugin.push.internal.utils.GeneralUtils;
import com.ixrelin.plugin.push.internal.utils.Log;
import com.ixrelin.plugin.push.internal.utils.NotificationPrefs;
import com.ixrelin.plugin.push.internal.utils.RegistrationPrefs;
import com.ixrelin.plugin.push.notiservice.HandlerNotification;

import java.util.ArrayList;
import java.util.Map;

/**
 * @class PushManager
 * @brief push notification related API's
 */
public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager instance = null;
	private PushRegistrar pushRegistrar;
	private Context mContext;

	public interface GetTagsListener {
		public void onTagsReceived(Map<String, Object> tags);

		public void onError(Exception e);
	}

	public interface MergeUserCallback {
		public void onSuccess();

		public void onError(String message);
	}

	public interface RichPageListener {
		public void onRichPageClosed();

		public void onRichPageAction(String action);
	}

	/**
	 * Package-private accessor for the application context held by the singleton.
	 */
	Context getContext() {
		return mContext;
	}

	public void onStart() {
		HandlerNotification.getInstance(getContext()).setaClass(mContext.getClass());
	}

	public void onDestroy() {
		HandlerNotification.getInstance(getContext()).setaClass(null);
		HandlerNotification.getInstance(getContext()).onDestroy();
	}

	/**
	 * On Amazon devices pushRegistrar stays null, so calls that use it throw there.
	 */
	private PushManager(Context context) {
		GeneralUtils.checkNotNull(context, "context");
		mContext = context;

		if (DeviceUtils.isAmazonDevice()){
			Log.info(TAG, "This is amazon device");
		}
		else{
			Log.info(TAG, "This is android device");
			pushRegistrar = new PushRegistrarGCM(context);
		}
	}

	/**
	 * Changing the project id forces registration and drops the old token, which belongs to the
	 * old project.
	 */
	public static void initializePushManager(Context context, String projectId) {
		context = context.getApplicationContext();
		Log.init(context);

		String oldProjectId = RegistrationPrefs.getProjectId(context);
		// Assumes getProjectId never returns null.
		if (!oldProjectId.equals(projectId)) {
			RegistrationPrefs.setForceRegister(context, true);
			RegistrationPrefs.clearRegistrationId(context);
		}
		RegistrationPrefs.setProjectId(context, projectId);
	}

	/**
	 * Always stores the application context, so the singleton does not keep an Activity alive.
	 */
	public static PushManager getInstance(Context context) {
		context = context.getApplicationContext();

		if (instance == null) {
			Log.init(context);
			Config config = Config.getInstance(context);
			String projectId = config.getProjectId();

			// Config takes priority; saved prefs are the fallback, and Amazon devices always use
			// "AMAZON_DEVICE".
			if (TextUtils.isEmpty(projectId))
				projectId = RegistrationPrefs.getProjectId(context);

			if(DeviceUtils.isAmazonDevice())
				projectId = "AMAZON_DEVICE";
			
			Log.info(TAG, "Project ID: " + projectId);
			String oldProjectId = RegistrationPrefs.getProjectId(context);
			if (!oldProjectId.equals(projectId)) {
				Log.info(TAG, "Project ID changed, clearing token");
				RegistrationPrefs.setForceRegister(context, true);
				RegistrationPrefs.clearRegistrationId(context);
			}
			RegistrationPrefs.setProjectId(context, projectId);
			// The project id is saved before the registrar is built.
			instance = new PushManager(context);
		}

		return instance;
	}

	

	/**
	 * The caller's context is only checked for being an Activity; the singleton keeps the
	 * application context.
	 */
	public void onStartup(final Context context) throws Exception {
		pushRegistrar.checkDevice(context.getApplicationContext());

		HandlerNotification.getInstance(getContext()).onCreate();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.getIntent().hasExtra("PUSH_RECEIVE_EVENT")) {
			}
		}
	}

	

	public static String getPushToken(Context context) {
		return RegistrationPrefs.getRegistrationId(context.getApplicationContext());
	}

	public static String getPushNotificationHWID(Context context) {
		return DeviceUtils.getDeviceUUID(context.getApplicationContext());
	}



	

	/**
	 * Registers the device for push notifications when no registration id
	 * is stored yet. Errors are logged.
	 */
	public void registerForPushNotifications() {
		// Registers only when no id is stored, so an existing token is never refreshed here.
		if (RegistrationPrefs.getRegistrationId(mContext).equals("")){ 
			try {
				pushRegistrar.registerPW(mContext);
			} catch (Exception e) {
				Log.exception(e);
			}
		}
	}

	/**
	 * Unregisters the device from push notifications.
	 */
	public void unregisterForPushNotifications() {
		pushRegistrar.unregisterPW(mContext);
	}

	/**
	 * Returns the custom data stored under "u" in the push bundle, or null
	 * if the bundle is null.
	 * 
	 * @param intent
	 *            bundle of the received push
	 */
	public String getCustomData(Bundle intent) {

		if (intent == null) {
			return null;
		}

		return intent.getString("u");

	}

	/**
	 * Use this method to change the notification mode to 'multi-notification'.
	 * Any subsequent push-notifications will stack up in the notification area.
	 * 
	 * @param context
	 * */
	public static void setMultiNotificationMode(Context context) {
		NotificationPrefs.setMultiMode(context.getApplicationContext(), true);
	}

	/**
	 * Use this method to change the notification mode to 'simple-notification'.
	 * Any subsequent push-notifications will replace the current one.
	 * 
	 * @param context
	 * */
	public static void setSimpleNotificationMode(Context context) {
		NotificationPrefs.setMultiMode(context.getApplicationContext(), false);
	}

	/**
	 * Set whether to light up the screen when a notification arrives.
	 * 
	 * @param context
	 * @param isEnabled
	 */
	public static void setLightScreenOnNotification(Context context, boolean isEnabled) {
		NotificationPrefs.setLightScreenOnNotification(context.getApplicationContext(), isEnabled);
	}

	/**
	 * Set whether to blink a led when a notification arrives.
	 * 
	 * If this option is enabled you can change color of LED by using
	 * <code>setColorLED(Context, int)</code>
	 * 
	 * @param context
	 * @param enable
	 */
	public static void setEnableLED(Context context, boolean enable) {
		NotificationPrefs.setEnableLED(context.getApplicationContext(), enable);
	}

	public static void setColorLED(Context context, int color) {
		NotificationPrefs.setLEDColor(context.getApplicationContext(), color);
	}

	public static void setBeaconBackgroundMode(Context context, boolean enable) {
	}

	/**
	 * Cancels every notification this app has posted, not just push ones.
	 */
	public static void clearNotificationCenter(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}


	public ArrayList<String> getPushHistory(){
		return NotificationPrefs.getPushHistory(mContext);
	}
	
	public void clearPushHistory(){
		NotificationPrefs.clearPushHistory(mContext);
	}
}
