/*
 * Turns incoming cloud messages into a system notification that opens the buzz list.
 * onHandleIntent handles each intent delivered by GcmBroadcastReceiver on the service's worker
 * thread. It ignores empty bundles, non-message types and messages without a title. Otherwise it
 * builds a notification whose tap intent carries the buzz screen's title and nav item, a target
 * marker and, when present, the message's event ID. In every case it finishes by releasing the
 * receiver's wake lock.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
	/**
	 * Passed to IntentService as the name of its worker thread.
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String LOG_TAG = "a2z::GCMIntentService";

	private static Context context = A2zApplication.getApp().getApplicationContext();
	@SuppressWarnings("unused")
	private SharedPreferences appSharedPrefs;

	public GCMIntentService() {
		super(GCM_SENDER_ID);

		Log.i(LOG_TAG, "GCMIntentService constructor called");
	}

	/**
	 * Only logs the error ID.
	 */
	protected void onError(Context context, String errorId) {
		Log.i(LOG_TAG, "GCMIntentService onError called: " + errorId);
	}

	protected void onUnregistered(Context context, String registrationId) {
		Log.i(LOG_TAG, "GCMIntentService onUnregistered called");
		Log.i(LOG_TAG, "Registration id is: " + registrationId);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Only regular messages are handled; any other message type is ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGES.equals(messageType)) {
				// The message's "title" extra becomes the notification's body text, while the app
				// name serves as its title.
				String notificationMessage = intent.getStringExtra("title");
				if (!TextUtils.isEmpty(notificationMessage)) {
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					// Instantiate a Notification
					Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

					// Define the notification's message and PendingIntent.
					Context gcmContext = getApplicationContext();
					CharSequence contentTitle = gcmContext.getString(R.string.app_name);

					String buzzEventId = intent.getStringExtra("eventId");
					Intent notificationIntent;
					notificationIntent = new Intent(this, BuzzListActivity.class);
					notificationIntent.putExtra("Referrer", "Notification");
					notificationIntent.putExtra("title", Navigation.getNameforItem("Buzz"));
					notificationIntent.putExtra("selfNavItemId", Navigation.getItemIdforItem("Buzz"));
					// BuzzListActivity treats the presence of "target" as a notification launch
					// and then reads "targetEventId" to switch events.
					notificationIntent.putExtra("target", "BuzzListActivity");
					if (buzzEventId != null) {
						notificationIntent.putExtra("targetEventId", buzzEventId);
						String currentEventId = CFunctions.getConfig(gcmContext, "currentEventID");
						// targetDataLoaded records whether the notified event is already the
						// current one: eventId "7" with currentEventID "7" gives true, and any
						// other stored value gives false.
						if (buzzEventId.equals(currentEventId)) {
							notificationIntent.putExtra("targetDataLoaded", true);
						} else {
							notificationIntent.putExtra("targetDataLoaded", false);
						}
					}

					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// replaces its extras, so a tap opens the newest message's event.
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// The fixed ID 1 makes each new message replace the previous notification
					// instead of stacking; auto-cancel removes it once tapped.
					mNotificationManager.notify(1, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notification_icon).setLargeIcon(bigIcon).setContentTitle(contentTitle)
							.setContentText(notificationMessage).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).build());
				}
			}
		}

		/*
		 * Release the wake lock provided by the WakefulBroadcastReceiver.
		 */
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
