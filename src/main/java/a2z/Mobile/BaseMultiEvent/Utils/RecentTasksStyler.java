package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Gives the app's entry in the recent-tasks list the app's label and icon on the event's theme
 * colour (Lollipop and later).
 */
public class RecentTasksStyler {
    /**
     * Decoded once and then kept for the life of the process, shared by every activity.
     */
    private static Bitmap sIcon;

    public static void styleRecentTasksEntry(Activity activity) {
        // TaskDescription and setTaskDescription exist from Lollipop only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        if (sIcon == null) {
            sIcon = BitmapFactory.decodeResource(activity.getResources(), activity.getApplicationInfo().icon);
        }
        // The task colour must be opaque.
        int color = AppSettings.get().getThemeColor(activity) | 0xFF000000;
        activity.setTaskDescription(new ActivityManager.TaskDescription(label, sIcon, color));
    }
}
