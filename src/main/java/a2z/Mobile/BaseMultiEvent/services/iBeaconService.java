/*
 * Watches for beacons of the current event and turns beacon sightings into user-facing messages.
 * On creation, the service binds to the AltBeacon BeaconManager and registers an iBeacon parser.
 * Once the binding connects, the event's regions are read from the database and diffed against the
 * set already monitored. When a region is reported as entered, its message is looked up and
 * checked against the message log. An allowed message becomes a system notification if the app is
 * in the background, or a local broadcast if it is in the foreground. The service unbinds and
 * stops itself when the event has no regions.
 */
package a2z.Mobile.BaseMultiEvent.services;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.Utils.StringUtils;
import a2z.Mobile.BaseMultiEvent.activities.BeaconNotificationDetail;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class iBeaconService extends Service implements BeaconConsumer, MonitorNotifier {

    private final IBinder mBinder = new BLEScannerBinder();

    /**
     * Both values are in milliseconds, so background scans last 1.1 seconds every 30 seconds.
     */
    public final static long BACKGROUND_SCAN_PERIOD = 1100L;
    public final static long BACKGROUND_BETWEEN_SCAN_PERIOD = 30000L;

    /**
     * AltBeacon layout syntax: bytes 2-3 must equal 0215, and identifiers sit at bytes 4-19, 20-21
     * and 22-23. These three identifiers are what getId1, getId2 and getId3 return below.
     */
    private static final String iBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    private BeaconManager beaconManager = null;
    /**
     * Regions currently being monitored. checkAndStartMonitoring compares this set with the
     * database set, and the binder reads it.
     */
    private HashSet<Region> mRegionSet;

    private SharedPreferences beaconPrefs;
    private SharedPreferences.Editor beaconPrefsEditor;
    /**
     * Key in the package-named preferences that stores the last notification ID used.
     */
    public static String NOTIFICATION_COUNT_PREF = "last_notification_id";

    public iBeaconService() {}

    @Override
    public void onDestroy() {
        try {
            beaconManager.unbind(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRegionSet = new HashSet<>();

        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Binding is asynchronous, and monitoring starts only in onBeaconServiceConnect.
        beaconManager.bind(iBeaconService.this);

        beaconPrefs = getSharedPreferences("beacons", MODE_PRIVATE);
        beaconPrefsEditor = beaconPrefs.edit();

        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout(iBEACON_LAYOUT));

        beaconManager.setBackgroundBetweenScanPeriod(BACKGROUND_BETWEEN_SCAN_PERIOD);
        beaconManager.setBackgroundScanPeriod(BACKGROUND_SCAN_PERIOD);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When already bound, the region list is reloaded right away. Otherwise, binding leads to
        // onBeaconServiceConnect, which performs the same check.
        if (beaconManager.isBound(this)) {
            if (!checkAndStartMonitoring()) {
                beaconManager.unbind(this);
                stopSelf();
            }
        } else {
            beaconManager.bind(this);
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onBeaconServiceConnect() {
        if (checkAndStartMonitoring()) {
            beaconManager.setMonitorNotifier(this);
        } else {
            beaconManager.unbind(this);
            stopSelf();
        }
    }

    /**
     * Returns true only when the database gives a non-null set with at least one region and no
     * exception occurs. A null set leaves monitoring unchanged. An exception thrown before the set
     * is replaced leaves mRegionSet as it was.
     */
    private boolean checkAndStartMonitoring() {
        boolean result = false;
        String eventID = CFunctions.getConfig(iBeaconService.this, "currentEventID");
        // get beacon regions from db
        Set<Region> regions = BeaconMessage.getBeaconRegionsFromDB(eventID);

        if (regions != null) {
            try {
                // Stop monitoring regions that are not in new regionSet
                Set<Region> stopMonitoringSet = new HashSet<>(mRegionSet);
                stopMonitoringSet.removeAll(regions);
                for (Region region : stopMonitoringSet) {
                    beaconManager.stopMonitoringBeaconsInRegion(region);
                }

                // Start monitoring regions that are in new regionSet and not in current regions
                Set<Region> startMonitoringSet = new HashSet<>(regions);
                startMonitoringSet.removeAll(mRegionSet);
                for (Region region : startMonitoringSet) {
                    beaconManager.startMonitoringBeaconsInRegion(region);
                }

                // Finally update our regionSet object
                mRegionSet.clear();
                mRegionSet.addAll(regions);
                if (mRegionSet.size() > 0) {
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
        return result;
    }

    private void sendNotification(BeaconMessage beaconMessage, int notifColor) {

        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this)
                .setContentTitle(beaconMessage.getNotificationTitle())
                .setColor(notifColor)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.buzz_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(bitmapIcon);

        if (!TextUtils.isEmpty(beaconMessage.getNotificationString())) {
            notificationBuilder.setContentText(beaconMessage.getNotificationString());
        } else if (!TextUtils.isEmpty(beaconMessage.getMessageString())) {
            notificationBuilder.setContentText(StringUtils.ellipsize(beaconMessage.getMessageString(), 50));
        }

        Intent resultIntent;
        // A bare screen link opens that screen directly. Any message text sends the user to the
        // detail view instead, with a log entry stamped in seconds.
        if (!TextUtils.isEmpty(beaconMessage.getAndroidScreenName())
                && TextUtils.isEmpty(beaconMessage.getMessageString())) {
            resultIntent = LaunchUtils.launchScreenFromBeaconMessage(beaconMessage, this);

        } else {
            resultIntent = new Intent(this, BeaconNotificationDetail.class);
            // Pass the message log entry to the beacon notification detail view
            resultIntent.putExtra("beaconmessagelog", new BeaconMessageLog(0, beaconMessage, (System.currentTimeMillis() / 1000)));
        }

        resultIntent.putExtra("Referrer", "BeaconNotification?NotificationID=" + beaconMessage.getMessageID());

        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The stored count becomes the PendingIntent request code, and count+1 becomes the
        // notification ID and the new stored value. For example, with nothing stored: request code
        // 1, notification 2, stored 2. The next call gives request code 2 and notification 3.
        // Distinct request codes keep earlier PendingIntents from being replaced.
        int notificationCount = prefs.getInt(NOTIFICATION_COUNT_PREF, 1);
        // increase notificationCount each time for every new notification
        int newNotificationCount = notificationCount + 1;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationCount,
                resultIntent, PendingIntent.FLAG_ONE_SHOT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotifyMgr.notify(newNotificationCount, notificationBuilder.build());

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(NOTIFICATION_COUNT_PREF, newNotificationCount);
        prefsEditor.apply();
    }

    /**
     * Left empty; entry and exit are acted on in didDetermineStateForRegion.
     */
    @Override
    public void didEnterRegion(Region region) {


    }

    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

        String eventID = CFunctions.getConfig(iBeaconService.this, "currentEventID");
        // Looks up the message by the region's UUID and major value.
        BeaconMessage beaconMessage = BeaconMessage.getBeaconMessage(eventID, region.getId1().toString(), region.getId2().toInt());

        if (state == MonitorNotifier.INSIDE) {

            if (beaconMessage != null) {
                ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BeaconRangeEntry", "", "Beacon", "RegionEntry", "" + beaconMessage.getBeaconID());
            }

            // Entry analytics fire for any known beacon. Display, logging and the notification
            // event happen only when the message log allows the message.
            if (beaconMessage != null && BeaconMessageLog.canShowMessage(eventID, beaconMessage)) {

                BeaconMessageLog.addToMessageLog(eventID, beaconMessage);

                if (!((A2zApplication) getApplication()).isInForeground()) {
                    int themeColor = A2zApplication.getApp().getAppSettings(false).getThemeColor(this);
                    sendNotification(beaconMessage, themeColor);
                } else {
                    showBeaconAlertDialog(beaconMessage);
                }

                ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BeaconNotification?NotificationID=" + beaconMessage.getMessageID(), "", "Beacon", "Notification", "" + beaconMessage.getMessageID());

            }

        } else if (state == MonitorNotifier.OUTSIDE) {

            // Leaving a region only records analytics; nothing is shown.
            if (beaconMessage != null) {
                ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BeaconRangeExit", "", "Beacon", "RegionExit", "" + beaconMessage.getBeaconID());
            }

        }
    }

    /**
     * Each ranged beacon is matched on UUID, major and minor, and it goes through the same log
     * gating and display choice as a region entry, without analytics.
     */
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {

        String eventID = CFunctions.getConfig(iBeaconService.this, "currentEventID");

        for (Beacon beacon : collection) {

            BeaconMessage beaconMessage =
                    BeaconMessage.getBeaconMessage(eventID, beacon.getId1().toString(), beacon.getId2().toInt(), beacon.getId3().toInt());

            if (beaconMessage != null && BeaconMessageLog.canShowMessage(eventID, beaconMessage)) {

                BeaconMessageLog.addToMessageLog(eventID, beaconMessage);

                if (!((A2zApplication) getApplication()).isInForeground()) {
                    int themeColor = A2zApplication.getApp().getAppSettings(false).getThemeColor(this);
                    sendNotification(beaconMessage, themeColor);
                } else {
                    showBeaconAlertDialog(beaconMessage);
                }

            }
        }


    }

    private void showBeaconAlertDialog(BeaconMessage message) {
        // Foreground display happens through an in-app local broadcast carrying the message.
        // Whatever listens for "ShowBeaconMessage" shows the dialog.
        Intent showMessage = new Intent("ShowBeaconMessage");
        showMessage.putExtra("beaconMessage", message);
        LocalBroadcastManager.getInstance(
                this).sendBroadcast(showMessage);
    }

    public class BLEScannerBinder extends Binder {
        /**
         * Reports whether any region is being monitored, so a bound client can tell whether
         * Bluetooth scanning is in use.
         */
        public boolean isBLENeeded() {
            return (mRegionSet.size() > 0);
        }
    }

}
