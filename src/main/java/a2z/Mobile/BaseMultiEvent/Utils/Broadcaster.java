/*
 * Sends an app-wide broadcast Intent announcing that the app has launched, always through the
 * application context.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import android.content.Context;
import android.content.Intent;

public class Broadcaster {

	public static void broadcastBeaconLight(Context applicationContext){
		applicationContext = applicationContext.getApplicationContext();
		Intent broadcastIntent = new Intent("net.a2zinc.intent.action.APP_LAUNCHED");
		applicationContext.sendBroadcast(broadcastIntent);
	}
}
