package a2z.Mobile.BaseMultiEvent.Utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app in the Play Store once it was launched often enough over enough
 * days. "Later" starts the count again; "No" and rating end the prompts.
 */
public class AppRater {
    static final String PREFS_NAME = "apprater";
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private int mLaunchesBeforePrompt = 5;
    private int mDaysBeforePrompt = 3;
    private String mTitle = "Rate this app";
    private String mMessage = "If you enjoy using this app, please take a moment to rate it.";
    private String mRate = "Rate it now";
    private String mLater = "Remind me later";
    private String mNo = "No, thanks";

    public AppRater(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setLaunchesBeforePrompt(int launches) {
        mLaunchesBeforePrompt = launches;
    }

    public void setDaysBeforePrompt(int days) {
        mDaysBeforePrompt = days;
    }

    public void setPhrases(String title, String message, String rate, String later, String no) {
        mTitle = title;
        mMessage = message;
        mRate = rate;
        mLater = later;
        mNo = no;
    }

    /**
     * Counts one launch; the first one also starts the waiting period.
     */
    public void incrementLaunchCounter() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_LAUNCH_COUNT, mPrefs.getLong(KEY_LAUNCH_COUNT, 0) + 1);
        if (mPrefs.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.commit();
    }

    private boolean isPromptDue() {
        if (mPrefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return false;
        }
        long firstLaunch = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
        return mPrefs.getLong(KEY_LAUNCH_COUNT, 0) >= mLaunchesBeforePrompt
                && firstLaunch != 0
                && System.currentTimeMillis() >= firstLaunch + mDaysBeforePrompt * DAY_MS;
    }

    /**
     * Shows the Rate / Later / No dialog when it is due; cancelling it counts as "Later".
     */
    public void showRateDialog() {
        if (!isPromptDue()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mRate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPrefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        openStore();
                    }
                })
                .setNeutralButton(mLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartCount();
                    }
                })
                .setNegativeButton(mNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPrefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        restartCount();
                    }
                })
                .show();
    }

    private void restartCount() {
        mPrefs.edit().putLong(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).commit();
    }

    private void openStore() {
        String packageName = mContext.getPackageName();
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
