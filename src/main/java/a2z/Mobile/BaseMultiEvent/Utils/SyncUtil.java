package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Repeated automatic sync: an inexact hourly alarm whose receiver downloads the event database
 * in the background when the server has a newer one.
 */
public class SyncUtil {
    public static final long AUTO_SYNC_INTERVAL = AlarmManager.INTERVAL_HOUR;
    private static final int FLAG_IMMUTABLE = 0x04000000; // PendingIntent.FLAG_IMMUTABLE, API 23

    /**
     * Schedules the alarm unless it is already scheduled, so that each launch does not push the
     * next sync back.
     */
    public static void scheduleRepeatedAutoSync(Context context) {
        Intent intent = new Intent(context, AutoSyncReceiver.class);
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AUTO_SYNC_INTERVAL, AUTO_SYNC_INTERVAL, operation);
    }

    public static class AutoSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Context appContext = context.getApplicationContext();
            if (!CFunctions.IsInternetAvailable(appContext)) {
                return;
            }
            final PendingResult result = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The update check is a blocking network call, hence the thread.
                        if (CFunctions.CheckForDatabaseUpdate(appContext)) {
                            CFunctions.SyncDatabase(appContext, false, false, true);
                        }
                    } finally {
                        result.finish();
                    }
                }
            }).start();
        }
    }
}
