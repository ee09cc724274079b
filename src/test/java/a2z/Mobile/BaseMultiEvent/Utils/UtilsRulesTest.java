/*
 * Exercises the static date, time and link helpers of DateUtil, TimeUtils and StringUtils with
 * fixed inputs. It also covers the stateful parts around them: AppRater's launch counting and
 * answers, SyncUtil's repeating alarm, PaletteTransformation's callback, and the TwitterUtils
 * actions against the server held by ServerFixture. Expected timestamps come from at(), which
 * builds local-time millis, so parsed strings and expected values share one time zone.
 * Asynchronous results are awaited with the two idleUntil overloads, which drain the Robolectric
 * main looper until a callback sets a flag; assertStatus reads a tweet's retweet and favourite
 * state the same way.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter4j.auth.RequestToken;

/** Date, time and link rules of the Utils, the rating prompt's counting and the auto-sync alarm. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Rule
    public final ServerFixture server = new ServerFixture();

    /**
     * Builds local-time epoch millis with a zero-based month, as Calendar uses, so at(2017, 5, 6,
     * 14, 50) is 6 June 2017 at 2:50 PM.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance() would carry from the
        // current time, so results compare exactly with parsed strings.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void meetingDialogRoundTripKeepsTheMeetingLength() {
        // MeetingFragment shows the stored appointment, the pickers change it, save stores it back.
        String viewDate = DateUtil.getDateForView("2017/06/05");
        String viewTime = DateUtil.getTimeForView("2017/06/05 10:00:00 AM");
        assertEquals("Mon, Jun 5, 2017", viewDate);
        assertEquals("10:00 AM", viewTime);
        assertEquals(2017, DateUtil.getYear(viewDate));
        // The month comes back zero-based (June is 5), the same form getMeetingDate(2017, 5, 6)
        // takes below, so picker values can pass straight through.
        assertEquals(5, DateUtil.getMonthOfYear(viewDate));
        assertEquals(5, DateUtil.getDayOfMonth(viewDate));

        String movedDate = DateUtil.getMeetingDate(2017, 5, 6);
        String movedTime = DateUtil.getMeetingTime(14, 5);
        assertEquals("Tue, Jun 6, 2017", movedDate);
        assertEquals("2:05 PM", movedTime);
        // The 12-hour view text reads back as a 24-hour value: 2:05 PM gives 14.
        assertEquals(14, DateUtil.getHourOfDay(movedTime));
        assertEquals(5, DateUtil.getMinute(movedTime));

        // The stored length is measured from the original start and end, 10:00 to 10:45 giving 45,
        // and is added to the new start below, so 2:05 PM plus 45 minutes becomes 2:50 PM.
        int minutes = DateUtil.getMinuteDuration("2017/06/05 10:00:00 AM", "2017/06/05 10:45:00 AM");
        assertEquals(45, minutes);
        assertEquals("2017/06/06", DateUtil.getDate(movedDate));
        assertEquals("2017/06/06 2:05:00 PM", DateUtil.getTime(movedDate, movedTime, 0));
        assertEquals("2017/06/06 2:50:00 PM", DateUtil.getTime(movedDate, movedTime, minutes));
        // getTimeInMS parses the stored form back into local millis, matching at() for 6 June at
        // 14:50.
        assertEquals(at(2017, 5, 6, 14, 50), DateUtil.getTimeInMS("2017/06/06 2:50:00 PM"));

        // Without a valid, positive length a meeting gets 30 minutes; bad text shows unchanged.
        assertEquals(30, DateUtil.getMinuteDuration("2017/06/05 10:00:00 AM", "2017/06/05 9:00:00 AM"));
        assertEquals(30, DateUtil.getMinuteDuration(null, "soon"));
        assertEquals("soon", DateUtil.getDateForView("soon"));
        // getTime returns null when the date text cannot be parsed, rather than a partly built
        // string.
        assertNull(DateUtil.getTime("soon", "2:05 PM", 0));
    }

    @Test
    public void sessionAndPressReleaseDates() {
        // The two-argument form formats with the caller's pattern; the one-argument form uses the
        // view pattern, and text that cannot be parsed, such as TBA, is returned as given.
        assertEquals("Mon 05 Jun ", DateUtil.getSessionDate("Monday, 5 June 2017", "EEE dd MMM "));
        assertEquals("Mon, Jun 5, 2017", DateUtil.getSessionDate("Monday, 5 June 2017"));
        assertEquals("TBA", DateUtil.getSessionDate("TBA"));

        // ItineraryItem orders sessions and appointments by these two patterns.
        long session = DateUtil.getTimeStampFromDate("Monday, 5 June 2017-9:30 AM", "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a");
        long appointment = DateUtil.getTimeStampFromDate("2017/06/05 10:00:00 AM", "yyyy/MM/dd h:mm:ss a");
        assertEquals(at(2017, 5, 5, 9, 30), session);
        assertEquals(at(2017, 5, 5, 10, 0), appointment);

        // getTimeStamp accepts a space or a T between date and time, and also a bare MM/dd/yyyy
        // date at midnight; text it cannot parse gives 0. Month 4 here is May.
        assertEquals(at(2027, 4, 18, 9, 0), DateUtil.getTimeStamp("2027-05-18 09:00:00"));
        assertEquals(at(2027, 4, 18, 9, 0), DateUtil.getTimeStamp("2027-05-18T09:00:00"));
        assertEquals(at(2027, 4, 18, 0, 0), DateUtil.getTimeStamp("05/18/2027"));
        assertEquals(0, DateUtil.getTimeStamp("next week"));
    }

    @Test
    public void newMeetingDefaultsToTheEventsFirstDay() throws Exception {
        DataHandler.copyDatabase("1001.sqlite");
        AppSettings.getAppSettings();
        // The bundled event's sessions are on Tuesday 8 and Wednesday 9 June 2027.
        assertEquals("2027/06/08", DateUtil.getEventStartDate());
        assertEquals("2027/06/08 9:00:00 AM", DateUtil.getDefaultStartTime());
        assertEquals("2027/06/08 9:30:00 AM", DateUtil.getDefaultEndTime());
        assertEquals(at(2027, 5, 8, 0, 0), DateUtil.getStartTimeinMS());
        // The end bound is the last millisecond of the last session day: midnight starting 10 June
        // minus 1 ms.
        assertEquals(at(2027, 5, 10, 0, 0) - 1, DateUtil.getEndTimeinMS());
    }

    @Test
    public void timeAgoAndFriendlyDates() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        // Each offset sits well inside its band, so the few milliseconds between reading now and
        // each call cannot change the expected text. Up to a minute in either direction, including
        // a time slightly in the future, reads as just now.
        assertEquals("just now", TimeUtils.getTimeAgo(now - 30 * 1000L));
        assertEquals("just now", TimeUtils.getTimeAgo(now + 5 * 1000L));
        assertEquals("a minute ago", TimeUtils.getTimeAgo(now - 90 * 1000L));
        assertEquals("5 minutes ago", TimeUtils.getTimeAgo(now - 5 * minute));
        // 70 minutes falls in the single-hour band and 30 hours in the yesterday band, so these
        // bands are wider than their round numbers suggest.
        assertEquals("an hour ago", TimeUtils.getTimeAgo(now - 70 * minute));
        assertEquals("3 hours ago", TimeUtils.getTimeAgo(now - 3 * 60 * minute));
        assertEquals("yesterday", TimeUtils.getTimeAgo(now - 30 * 60 * minute));
        assertEquals("3 days ago", TimeUtils.getTimeAgo(now - 3 * 24 * 60 * minute));

        Context context = RuntimeEnvironment.getApplication();
        long day = 24 * 60 * minute;
        // These labels are relative to the current calendar day, so a time one day earlier or
        // later is named rather than given as a date.
        assertEquals("Today", TimeUtils.formatHumanFriendlyShortDate(context, now));
        assertEquals("Yesterday", TimeUtils.formatHumanFriendlyShortDate(context, now - day));
        assertEquals("Tomorrow", TimeUtils.formatHumanFriendlyShortDate(context, now + day));
        // The press-release list: a date in another year shows month, day and year.
        String older = TimeUtils.formatHumanFriendlyShortDate(context, DateUtil.getTimeStamp("2015-06-05 10:00:00"));
        assertTrue(older, older.contains("Jun") && older.contains("5") && older.contains("2015"));
    }

    @Test
    public void inAppLinksAsLaunchUtilsReadsThem() {
        // For both link forms, group 2 is the screen name, group 3 the key and group 4 the value,
        // whether they come as path segments or as a query pair.
        Matcher path = StringUtils.getCustomUrlGroups("event1001://session/sessionid/701");
        assertNotNull(path);
        assertEquals("session", path.group(2));
        assertEquals("sessionid", path.group(3));
        assertEquals("701", path.group(4));

        Matcher query = StringUtils.getCustomUrlGroups("event1001://ebooth?boothid=215&x=1");
        assertEquals("ebooth", query.group(2));
        assertEquals("boothid", query.group(3));
        assertEquals("215", query.group(4));

        Matcher track = StringUtils.getCustomUrlGroups("event1001://track/trackname/Harbour%20Design");
        // The value keeps its percent-encoding; decoding is left to the caller.
        assertEquals("Harbour%20Design", track.group(4));

        // null comes back for another scheme, for a link with only a screen and no key and value,
        // and for null input.
        assertNull(StringUtils.getCustomUrlGroups("http://www.a2z.example/page"));
        assertNull(StringUtils.getCustomUrlGroups("event1001://exhibitorlist"));
        assertNull(StringUtils.getCustomUrlGroups(null));

        // iBeaconService shortens a long message body to 50 characters for the notification.
        String body = "Visit booth 215 today for a live demonstration of the DeepScan 500.";
        // The body is longer than 50 characters, so it is cut to 49 characters plus the single
        // ellipsis character, giving exactly 50; text within the limit is returned unchanged.
        String shortened = StringUtils.ellipsize(body, 50);
        assertEquals(50, shortened.length());
        assertTrue(shortened.endsWith("\u2026"));
        assertEquals("Short text", StringUtils.ellipsize("Short text", 50));
    }

    @Test
    public void ratingPromptCountsLaunchesAndRespectsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRater rater = new AppRater(activity);
        rater.setLaunchesBeforePrompt(5);
        rater.setDaysBeforePrompt(0);
        rater.setPhrases("Rate", "Please rate", "Yes", "Later", "No");

        // Four launches stay below the limit of 5, so no dialog is shown even though no waiting
        // days are set.
        for (int i = 0; i < 4; i++) {
            rater.incrementLaunchCounter();
        }
        rater.showRateDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rater.incrementLaunchCounter();
        // The fifth launch reaches the count, but a three-day wait still blocks the prompt, so
        // both conditions must hold.
        rater.setDaysBeforePrompt(3);
        rater.showRateDialog();
        assertNull("the waiting days have not passed", ShadowAlertDialog.getLatestAlertDialog());

        rater.setDaysBeforePrompt(0);
        rater.showRateDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Please rate", shadowOf(dialog).getMessage().toString());

        // "Later" starts the count again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the button's posted click handling before the state is checked, and reset()
        // clears the latest dialog so that a null result means nothing new was shown.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        rater.showRateDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Five more launches after Later bring the count back to the limit, so the prompt appears
        // again.
        for (int i = 0; i < 5; i++) {
            rater.incrementLaunchCounter();
        }
        rater.showRateDialog();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // "No" ends the prompts, however often the app is launched afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        for (int i = 0; i < 10; i++) {
            rater.incrementLaunchCounter();
        }
        // A fresh AppRater on the same activity still shows nothing after ten launches, so the No
        // answer is kept beyond the instance that recorded it.
        new AppRater(activity).showRateDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoSyncIsScheduledHourlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        SyncUtil.scheduleRepeatedAutoSync(context);
        // One call schedules exactly one repeating alarm, an hour apart, whose PendingIntent
        // targets the AUTO_SYNC_RECEIVER class.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(SyncUtil.AUTO_SYNC_RECEIVER,
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A later launch leaves the alarm as it is.
        long firstTrigger = alarm.getTriggerAtMs();
        SyncUtil.scheduleRepeatedAutoSync(context);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(firstTrigger, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void mastheadPaletteReachesTheCallback() {
        // Palette (palette-v7 28) runs beside support-v4 23.2.1.
        Bitmap masthead = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A single solid colour makes that colour the dominant swatch, so the expected value is
        // known.
        masthead.eraseColor(0xFF1565C0);
        // The transformation hands back the same bitmap, so image loading is unchanged by it.
        assertEquals(masthead, PaletteTransformation.instance().transform(masthead));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), masthead));
        final Palette[] received = new Palette[1];
        // The no-argument onSuccess is expected to build a palette from the view's bitmap and pass
        // it to the overriding onSuccess(Palette), which stores it in the array so the test can
        // read it.
        new PaletteTransformation.PaletteCallback(view) {
            @Override
            public void onSuccess(Palette palette) {
                received[0] = palette;
            }

            @Override
            public void onError() {
            }
        }.onSuccess();
        // Palette quantises colours to 5 bits a channel.
        int rgb = received[0].getDominantSwatch().getRgb();
        // Each channel of the swatch must lie within 8 of the source colour 0x15, 0x65, 0xC0;
        // quantising to 5 bits drops the low 3 bits, an error of at most 7.
        assertTrue(Math.abs(((rgb >> 16) & 0xFF) - 0x15) <= 8 && Math.abs(((rgb >> 8) & 0xFF) - 0x65) <= 8
                && Math.abs((rgb & 0xFF) - 0xC0) <= 8);
    }

    @Test
    public void twitterActionsOfTheLoggedInUser() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Login: the request token's sign-in page (the browser's part) links back with a verifier.
        RequestToken requestToken = A2zApplication.getApp().getTwitterRequestToken("oauth://" + context.getPackageName() + "/feed");
        String page;
        try (InputStream in = new URL(requestToken.getAuthenticationURL()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Bundle extras = new Bundle();
        // The regex keeps the characters after oauth_verifier= up to the next quote or ampersand,
        // which setAccessToken then reads from the extras.
        extras.putString("oauth_verifier", page.replaceAll("(?s).*oauth_verifier=([^\"&]+).*", "$1"));
        TwitterUtils.setAccessToken(extras);
        assertTrue(TwitterUtils.isTwitterUserLoggedIn(context));
        assertEquals(4101, TwitterUtils.getCurrentUserId(context));

        final String tweet = "900000000001";
        final boolean[] done = new boolean[1];
        TwitterUtils.OnCompletedInterface callback = new TwitterUtils.OnCompletedInterface() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        };
        // The four actions run in this order so that each flips exactly one of the two flags, and
        // assertStatus confirms the server state after every step.
        TwitterUtils.reTweet(context, tweet, callback);
        idleUntil(done);
        assertStatus(context, tweet, true, false);
        TwitterUtils.markTweetAsFavorite(context, tweet, callback);
        idleUntil(done);
        assertStatus(context, tweet, true, true);
        TwitterUtils.removeReTweet(context, tweet, callback);
        idleUntil(done);
        assertStatus(context, tweet, false, true);
        TwitterUtils.unMarkTweetAsFavorite(context, tweet, callback);
        idleUntil(done);
        assertStatus(context, tweet, false, false);

        TwitterUtils.replyToTweet(context, "@sample_expo See you at 9", tweet);
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // replyToTweet takes no callback, so the wait polls the server's record of posted
                // tweets instead.
                return !server.server().twitter.posted.isEmpty();
            }
        });
        assertEquals(tweet, server.server().twitter.posted.values().iterator().next().get("inReplyTo").getAsString());

        // A refused request reports no success.
        TwitterUtils.unMarkTweetAsFavorite(context, tweet, callback);
        // A refused request calls no callback, so there is nothing to wait on; the test sleeps a
        // fixed 500 ms and drains the looper once before checking that done stayed false.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!done[0]);
    }

    private static void assertStatus(Context context, String tweet, boolean retweeted, boolean favorited) {
        // Index 0 is the completion flag that idleUntil waits on; indexes 1 and 2 hold the
        // retweeted and favourited answers, which are stored before the flag is set.
        final boolean[] status = new boolean[3];
        TwitterUtils.checkRetweetAndFavoriteTweetStatus(context, tweet,
                new TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface() {
                    @Override
                    public void onCompleted(boolean isRetweetedByMe, boolean isFavoritedByMe) {
                        status[1] = isRetweetedByMe;
                        status[2] = isFavoritedByMe;
                        status[0] = true;
                    }
                });
        idleUntil(status);
        assertEquals(retweeted, status[1]);
        assertEquals(favorited, status[2]);
    }

    /** Runs the main looper until the flag is set by a callback, which it then clears. */
    private static void idleUntil(final boolean[] flag) {
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return flag[0];
            }
        });
        // Clearing the flag lets one array serve each of the successive actions, as done does in
        // the Twitter test.
        flag[0] = false;
    }

    /**
     * The condition is checked before each idle, and the test fails with "timed out" once 15 s
     * have passed. Each round drains the main looper so posted callbacks run, then sleeps 20 ms so
     * background requests can progress.
     */
    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
