package a2z.Mobile.BaseMultiEvent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GCMIntentService while holding a wake lock, which the
 * service releases with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit component sends the intent only to this package's service.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        // The intent carries the wake-lock id, so the service must pass this same intent to
        // completeWakefulIntent.
        startWakefulService(context, intent.setComponent(comp));
        // GCM delivers ordered broadcasts: tell it the message was taken
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
