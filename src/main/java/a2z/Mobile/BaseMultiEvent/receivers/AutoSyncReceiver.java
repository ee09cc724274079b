package a2z.Mobile.BaseMultiEvent.receivers;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm of Utils.SyncUtil: when online and the server has a newer event database, syncs it
 * in the background.
 */
public class AutoSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        // When offline, nothing is done for this alarm.
        if (!CFunctions.IsInternetAvailable(appContext)) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns. finish in finally ends it
        // even when the sync throws.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The update check is a blocking network call, hence the thread.
                    if (CFunctions.CheckForDatabaseUpdate(appContext)) {
                        CFunctions.SyncDatabase(appContext, false, true, true);
                    }
                } finally {
                    result.finish();
                }
            }
        }).start();
    }
}
