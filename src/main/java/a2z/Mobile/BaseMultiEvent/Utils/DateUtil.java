package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.SessionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the event data and the screens.
 * <ul>
 * <li>Appointment Date: yyyy/MM/dd; StartTime and EndTime: yyyy/MM/dd h:mm:ss a.</li>
 * <li>Session SessionDate: EEEE, d MMMM yyyy ("Monday, 5 June 2017").</li>
 * <li>Shown in the meeting dialog and itinerary: EEE, MMM d, yyyy and h:mm a.</li>
 * </ul>
 * Text that does not parse is shown as it is.
 */
public class DateUtil {
    static final String APPOINTMENT_DATE = "yyyy/MM/dd";
    static final String APPOINTMENT_TIME = "yyyy/MM/dd h:mm:ss a";
    static final String SESSION_DATE = "EEEE, d MMMM yyyy";
    static final String VIEW_DATE = "EEE, MMM d, yyyy";
    static final String VIEW_TIME = "h:mm a";
    /** Press release dates, most specific first. */
    private static final String[] PR_DATES = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "MM/dd/yyyy h:mm:ss a", "yyyy-MM-dd", "MM/dd/yyyy"};
    private static final int DEFAULT_MEETING_MINUTES = 30;
    private static final int DEFAULT_MEETING_HOUR = 9;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(javaPattern(pattern), Locale.US);
    }

    /**
     * Android's SimpleDateFormat knows 'c' (stand-alone day of week), the JVM's does not; 'E'
     * reads and writes the same names.
     */
    private static String javaPattern(String pattern) {
        StringBuilder sb = new StringBuilder(pattern.length());
        boolean quoted = false;
        for (char ch : pattern.toCharArray()) {
            if (ch == '\'') {
                quoted = !quoted;
            }
            sb.append(!quoted && ch == 'c' ? 'E' : ch);
        }
        return sb.toString();
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return format(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String reformat(String text, String from, String to) {
        Date date = parse(text, from);
        return date == null ? text : format(to).format(date);
    }

    private static Calendar calendar(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date date = parse(text, pattern);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** An appointment's Date as shown, e.g. 2017/06/05 gives "Mon, Jun 5, 2017". */
    public static String getDateForView(String appointmentDate) {
        return reformat(appointmentDate, APPOINTMENT_DATE, VIEW_DATE);
    }

    /** An appointment's StartTime or EndTime as shown, e.g. "2:30 PM". */
    public static String getTimeForView(String appointmentTime) {
        return reformat(appointmentTime, APPOINTMENT_TIME, VIEW_TIME);
    }

    /** A session's date as shown in the itinerary, like an appointment's date. */
    public static String getSessionDate(String sessionDate) {
        return getSessionDate(sessionDate, VIEW_DATE);
    }

    public static String getSessionDate(String sessionDate, String pattern) {
        return reformat(sessionDate, SESSION_DATE, pattern);
    }

    /** A shown date back to an appointment's Date. */
    public static String getDate(String viewDate) {
        return reformat(viewDate, VIEW_DATE, APPOINTMENT_DATE);
    }

    /**
     * A shown date and time, plus minutes, as an appointment's StartTime or EndTime. Null when
     * they do not parse.
     */
    public static String getTime(String viewDate, String viewTime, int addMinutes) {
        Date date = parse(viewDate + " " + viewTime, VIEW_DATE + " " + VIEW_TIME);
        if (date == null) {
            return null;
        }
        return format(APPOINTMENT_TIME).format(new Date(date.getTime() + addMinutes * 60000L));
    }

    /**
     * Minutes from start to end; a meeting without a valid, positive length gets 30 minutes.
     */
    public static int getMinuteDuration(String startTime, String endTime) {
        Date start = parse(startTime, APPOINTMENT_TIME);
        Date end = parse(endTime, APPOINTMENT_TIME);
        if (start == null || end == null || !end.after(start)) {
            return DEFAULT_MEETING_MINUTES;
        }
        return (int) ((end.getTime() - start.getTime()) / 60000L);
    }

    /** An appointment time in milliseconds; 0 when it does not parse. */
    public static long getTimeInMS(String appointmentTime) {
        return getTimeStampFromDate(appointmentTime, APPOINTMENT_TIME);
    }

    /** The date picked in the date picker (month from 0) as shown. */
    public static String getMeetingDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return format(VIEW_DATE).format(calendar.getTime());
    }

    /** The time picked in the time picker as shown. */
    public static String getMeetingTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return format(VIEW_TIME).format(calendar.getTime());
    }

    public static int getYear(String viewDate) {
        return calendar(viewDate, VIEW_DATE).get(Calendar.YEAR);
    }

    /** From 0, as the date picker takes it. */
    public static int getMonthOfYear(String viewDate) {
        return calendar(viewDate, VIEW_DATE).get(Calendar.MONTH);
    }

    public static int getDayOfMonth(String viewDate) {
        return calendar(viewDate, VIEW_DATE).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(String viewTime) {
        return calendar(viewTime, VIEW_TIME).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(String viewTime) {
        return calendar(viewTime, VIEW_TIME).get(Calendar.MINUTE);
    }

    /** Milliseconds of a date in the given pattern; 0 when it does not parse. */
    public static long getTimeStampFromDate(String date, String pattern) {
        Date parsed = parse(date, pattern);
        return parsed == null ? 0 : parsed.getTime();
    }

    /** Milliseconds of a press release date; 0 when it does not parse. */
    public static long getTimeStamp(String prDate) {
        for (String pattern : PR_DATES) {
            Date date = parse(prDate, pattern);
            if (date != null) {
                return date.getTime();
            }
        }
        return 0;
    }

    /**
     * The first day of the event's sessions (today when there are none), as an appointment Date.
     */
    public static String getEventStartDate() {
        return format(APPOINTMENT_DATE).format(new Date(getStartTimeinMS()));
    }

    /** A new meeting starts at 9:00 AM on the event's first day. */
    public static String getDefaultStartTime() {
        return format(APPOINTMENT_TIME).format(new Date(getStartTimeinMS() + DEFAULT_MEETING_HOUR * 3600000L));
    }

    /** ... and lasts 30 minutes. */
    public static String getDefaultEndTime() {
        return format(APPOINTMENT_TIME).format(new Date(getStartTimeinMS()
                + DEFAULT_MEETING_HOUR * 3600000L + DEFAULT_MEETING_MINUTES * 60000L));
    }

    /** Midnight starting the event's first session day, or today's without sessions. */
    public static long getStartTimeinMS() {
        Date[] range = getEventDays();
        Calendar calendar = Calendar.getInstance();
        if (range != null) {
            calendar.setTime(range[0]);
        }
        startOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /** The last moment of the event's last session day, or a year from today without sessions. */
    public static long getEndTimeinMS() {
        Date[] range = getEventDays();
        Calendar calendar = Calendar.getInstance();
        if (range != null) {
            calendar.setTime(range[1]);
        } else {
            calendar.add(Calendar.YEAR, 1);
        }
        startOfDay(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** First and last session day, or null when no session date parses. */
    private static Date[] getEventDays() {
        Date first = null;
        Date last = null;
        ArrayList<SessionDate> dates = SessionDate.getList();
        if (dates != null) {
            for (SessionDate sessionDate : dates) {
                Date date = parse(sessionDate.Name(), SESSION_DATE);
                if (date == null) {
                    continue;
                }
                if (first == null || date.before(first)) {
                    first = date;
                }
                if (last == null || date.after(last)) {
                    last = date;
                }
            }
        }
        return first == null ? null : new Date[]{first, last};
    }
}
