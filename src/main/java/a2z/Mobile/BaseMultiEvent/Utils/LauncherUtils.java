/*
 * Starts activities directly instead of returning intents: generic ACTION_VIEW links, the session
 * rating screen, a content page and the calendar's event editor. The view and rating helpers catch
 * and log any launch failure so the caller keeps running, while ShowContentPage and both calendar
 * helpers let exceptions propagate.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class LauncherUtils {
    private static final String LOG_TAG = "LauncherUtils";



    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent. If parsing throws, for
     * example on null data, the error is logged and the launch is still attempted without data.
     */
    public static void startActionView(Context context,String data) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            i.setData(Uri.parse(data));
        } catch(Exception e1) {
            Log.e(LOG_TAG,"Uri.parse(data) failed for data: " + (data == null?"Null data string":data));
            e1.printStackTrace();
        }
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(LOG_TAG,"intent launch failed");
            e.printStackTrace();
        }
    }

    public static void startRateThisSessionActivity(Context context,String url) {
        Intent i = new Intent(context,a2z.Mobile.BaseMultiEvent.RateThisSessionActivity.class);

        i.putExtra("URL",url);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(LOG_TAG,"intent launch failed");
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as startRateThisSessionActivity, opening RateThisSessionActivity with
     * the URL extra, and logs any launch failure.
     */
    public static void startWebActivity(Context context,String Url) {
        Intent i = new Intent(context,a2z.Mobile.BaseMultiEvent.RateThisSessionActivity.class);

        i.putExtra("URL",Url);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(LOG_TAG,"intent launch failed");
            e.printStackTrace();
        }
    }

    public static void ShowContentPage(Context context,String title, String info) {
        Intent myIntent = new Intent(context, ContentPageActivity.class);
        String url;
        if(!info.contains("http")){
            url = "file:///android_asset/%s.html";
            url = String.format(url, info.toLowerCase());
            myIntent.putExtra("Referrer", "Dashboard");
            myIntent.putExtra("ContentUrl", url);
            myIntent.putExtra("PageTitle", title);
            context.startActivity(myIntent);
        } else {
            url = info;
            myIntent.putExtra("ContentUrl", url);
            myIntent.putExtra("PageTitle", title);
            context.startActivity(myIntent);
        }
    }


    /**
     * Opens the calendar's event editor prefilled with title and description; beginTime and
     * endTime are passed as given, and the calendar reads them as epoch milliseconds.
     */
    public static void startAddToCalenderAction(Activity activity, long startTime, long endTime, String title, String description) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        activity.startActivity(intent);
    }

    /**
     * Does the same as the overload above and also fills eventLocation with room.
     */
    public static void startAddToCalenderAction(Activity activity, long startTime, long endTime, String title, String description, String room) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("eventLocation",room);
        activity.startActivity(intent);
    }

}
