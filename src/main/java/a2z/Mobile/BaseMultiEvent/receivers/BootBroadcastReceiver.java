/*
 * Starts iBeaconService whenever this receiver gets a broadcast, passing the broadcast's extras
 * along.
 */
package a2z.Mobile.BaseMultiEvent.receivers;

import a2z.Mobile.BaseMultiEvent.services.iBeaconService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, iBeaconService.class);
        // Copies the received intent's extras onto the service intent.
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }
}
