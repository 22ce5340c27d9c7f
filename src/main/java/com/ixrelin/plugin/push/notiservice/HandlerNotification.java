package com.ixrelin.plugin.push.notiservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.ixrelin.plugin.push.internal.utils.NotificationPrefs;

/**
 * Posts the notification of a push, under a fixed id or, in multi mode, an id of its own, and
 * tracks whether it is active from broadcasts received between onCreate and onDestroy.
 */
public class HandlerNotification {

	private static HandlerNotification instance = null;
	private final Context mContext;
	private NotificationReceiver nReceiver;
	private String msg;
	private String url;
	private boolean notificationActive;

	public static final int NOTIFICATION_ID = 1001;
	private static final long LIGHT_SCREEN_MILLIS = 3000;
	private Class<?> aClass;
	private int lastMultiId = NOTIFICATION_ID;

	/**
	 * The context from the first call is kept, and later contexts are ignored. The public
	 * constructor can still create separate instances.
	 */
	public static synchronized HandlerNotification getInstance(Context context) {
		if (instance == null)
			instance = new HandlerNotification(context);
		return instance;
	}

	public HandlerNotification(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		try {
			nReceiver = new NotificationReceiver();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("vn.seagull.ivip.ACTION_NOTIFICATION_LISTENER");
		// onDestroy must come only after this. Unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		mContext.registerReceiver(nReceiver, filter);

	}

	public void onDestroy() {
		mContext.unregisterReceiver(nReceiver);
	}

	public void setUpClass(Class<?> aClass) {
		setaClass(aClass);
		// notificationActive changes only through broadcasts, so this stays false until the
		// receiver is registered and a broadcast arrives.
		if (notificationActive) {
			updateNotification();
		}
	}

	public void resetClass() {
		setaClass(null);
		if (notificationActive) {
			updateNotification();
		}
	}

	/**
	 * Posts (or, in simple mode, replaces) the notification showing the current message.
	 * 
	 * @return the id the notification was posted under
	 */
	public int updateNotification() {
		// Multi mode gives each notification an id of its own, so they stack.
		int id = NotificationPrefs.getMultiMode(mContext) ? ++lastMultiId : NOTIFICATION_ID;
		PendingIntent notifyPIntent;
		// Only whether a class is set matters here. Without one, a tap opens an activity by the
		// implicit action "<package>.MESSAGE". With one, the tap goes to UpdateNLService.
		if (getaClass() == null) {
			Intent notifyIntent = new Intent();
			String intentAction = mContext.getPackageName() + ".MESSAGE";
			notifyIntent.setAction(intentAction);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyPIntent = PendingIntent.getActivity(mContext, id, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			notifyPIntent = makeUpdateIntent(mContext, id, msg, url);
		}
		// BigText
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle = bigTextStyle.bigText(getMsg());
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(mContext.getApplicationInfo().icon)
				.setStyle(bigTextStyle)
				.setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
				.setContentText(getMsg()).setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(notifyPIntent);
		if (NotificationPrefs.getEnableLED(mContext))
			notificationBuilder.setLights(NotificationPrefs.getLEDColor(mContext), 1000, 1000);
		if (NotificationPrefs.getLightScreenOnNotification(mContext))
			lightScreen();

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = notificationBuilder.build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// In simple mode the constant id replaces the earlier notification instead of adding another.
		notificationManager.notify(id, notification);
		return id;
	}

	/**
	 * Wakes the screen; the wake lock is released by its timeout.
	 */
	private void lightScreen() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "HandlerNotification:lightScreen");
		wakeLock.acquire(LIGHT_SCREEN_MILLIS);
	}

	/**
	 * Builds a PendingIntent that delivers the message and url back to
	 * {@link UpdateNLService}.
	 */
	private static PendingIntent makeUpdateIntent(Context context, int id,
			String msg, String url) {
		Intent updateIntent = new Intent();
		updateIntent.setComponent(new ComponentName(context,
				UpdateNLService.class));
		updateIntent.putExtra("id", id);
		updateIntent.putExtra("msg", msg);
		updateIntent.putExtra("url", url);
		// Request code equals id, and FLAG_UPDATE_CURRENT replaces the extras of any existing
		// PendingIntent for this id instead of creating a new one.
		return PendingIntent.getService(context, id, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Class<?> getaClass() {
		return aClass;
	}

	public void setaClass(Class<?> aClass) {
		this.aClass = aClass;
	}

	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry extras. A missing key reads as false.
			notificationActive = intent.getExtras().getBoolean(
					"notification_event");
		}
	}
}
