package a2z.Mobile.BaseMultiEvent.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Repeated automatic sync: an inexact hourly alarm for receivers.AutoSyncReceiver, which
 * downloads the event database in the background when the server has a newer one.
 */
public class SyncUtil {
    public static final long AUTO_SYNC_INTERVAL = AlarmManager.INTERVAL_HOUR;
    /** Named rather than referenced so that this class does not depend on the sync code. */
    static final String AUTO_SYNC_RECEIVER = "a2z.Mobile.BaseMultiEvent.receivers.AutoSyncReceiver";
    /**
     * Kept as the raw value so the code builds without the API 23 constant.
     */
    private static final int FLAG_IMMUTABLE = 0x04000000; // PendingIntent.FLAG_IMMUTABLE, API 23

    /**
     * Schedules the alarm unless it is already scheduled, so that each launch does not push the
     * next sync back.
     */
    public static void scheduleRepeatedAutoSync(Context context) {
        Intent intent = new Intent().setClassName(context, AUTO_SYNC_RECEIVER);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent for this receiver and
        // request code 0 exists. A non-null result means the alarm is already set.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; a sync that falls due during sleep runs after
        // the next wake. The first run comes one interval from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AUTO_SYNC_INTERVAL, AUTO_SYNC_INTERVAL, operation);
    }
}
