/*
 * Wraps either a Session or an Appointment so both can sit in one list and be sorted by start
 * time. Each constructor sets exactly one of the two flags, and compareTo uses the flag to decide
 * which object to read and which date pattern to parse.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;

import android.support.annotation.NonNull;

public class ItineraryItem implements Comparable<ItineraryItem> {

    private boolean isSession;
    private boolean isAppointment;
    private Session mSession;
    private Appointment mAppointment;

    public ItineraryItem(Session session) {
        this.mSession = session;
        this.isSession = true;
        this.isAppointment = false;
    }

    public ItineraryItem(Appointment appointment) {
        this.mAppointment = appointment;
        this.isAppointment = true;
        this.isSession = false;
    }

    public boolean getIsSession() {
        return isSession;
    }
    public Session getmSession() {
        return mSession;
    }
    public Appointment getmAppointment() {
        return mAppointment;
    }


    public boolean getIsAppointment() {
        return isAppointment;
    }

    /**
     * Sessions join Date and StartTime with a dash and parse with a day-name pattern, while
     * appointments parse their start time alone with a numeric pattern. The two timestamps are
     * compared with explicit tests rather than subtraction, which could overflow a long and flip
     * the sign.
     */
    @Override
    public int compareTo(@NonNull ItineraryItem you) {

        String myDateTime;
        if(this.isAppointment) {
            myDateTime = String.format("%s", this.mAppointment.getStartTime());
        } else  {
            myDateTime = String.format("%s-%s", this.mSession.Date(), this.mSession.StartTime());

        }
        
        String yourDateTime;
        if(you.isAppointment) {
            yourDateTime = String.format("%s", you.mAppointment.getStartTime());

        } else  {
            yourDateTime = String.format("%s-%s", you.mSession.Date(), you.mSession.StartTime());
        }

        long myTimeStamp = DateUtil.getTimeStampFromDate(myDateTime, isSession ? "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a" : "yyyy/MM/dd h:mm:ss a");
        long yourTimeStamp = DateUtil.getTimeStampFromDate(yourDateTime, you.isSession ? "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a" : "yyyy/MM/dd h:mm:ss a");

        return (myTimeStamp < yourTimeStamp ? -1 : (myTimeStamp == yourTimeStamp ? 0 : 1));
    }
}
