package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Human-friendly times for lists: "5 minutes ago", "Today", "Jun 5".
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago a time in milliseconds was, from "just now" to "n days ago". Times slightly in
     * the future (clock skew) count as just now.
     */
    public static String getTimeAgo(long time) {
        // Negative for future times, which then fall into the first branch.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE) {
            // Whole minutes rounded down, 2 to 49. From 50 to 89 minutes the text is "an hour
            // ago".
            return diff / MINUTE + " minutes ago";
        } else if (diff < 90 * MINUTE) {
            return "an hour ago";
        } else if (diff < DAY) {
            // Whole hours rounded down, from 1 up to 23.
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        }
        // From two days on, whole days rounded down.
        return diff / DAY + " days ago";
    }

    /**
     * "Today", "Yesterday" or "Tomorrow" by calendar day in the device's time zone, else a short
     * date such as "Jun 5" (with the year when it is not this year's).
     */
    public static String formatHumanFriendlyShortDate(Context context, long timestamp) {
        int days = daysBetween(System.currentTimeMillis(), timestamp);
        if (days == 0) {
            return context.getString(R.string.day_title_today);
        } else if (days == -1) {
            return context.getString(R.string.day_title_yesterday);
        } else if (days == 1) {
            return context.getString(R.string.day_title_tomorrow);
        }
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    private static int daysBetween(long from, long to) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(from);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(to);
        if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR)) {
            // Example: 23:59 on day 40 to 00:01 on day 41 gives 1.
            return b.get(Calendar.DAY_OF_YEAR) - a.get(Calendar.DAY_OF_YEAR);
        }
        // Across a year boundary count whole days between the two midnights.
        truncate(a);
        truncate(b);
        // Rounding absorbs a daylight-saving shift. Midnights 23 or 25 hours apart still count as
        // one day.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) DAY);
    }

    private static void truncate(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
