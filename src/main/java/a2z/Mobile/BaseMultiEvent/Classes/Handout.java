/*
 * Loads the handouts of one session from the Handouts table and maps each row onto a Handout
 * through its setters. getListBySession runs the query, reads only the columns the cursor actually
 * has, closes the cursor and then the data handler, and returns the list sorted by title. The
 * column-name constants are the keys used to find each value in the cursor.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;

public class Handout {

    public static final String HANDOUT_ID_COLUMN_NAME = "HandoutId";
    public static final String SESSION_ID_COLUMN_NAME = "SessionId";
    public static final String SPEAKER_ID_COLUMN_NAME = "SpeakerId";
    public static final String HANDOUT_TITLE_COLUMN_NAME = "HandoutTitle";
    public static final String HANDOUT_URL_COLUMN_NAME = "HandoutURL";

    /**
     * Defaults survive when a column is missing or NULL: ids stay 0, and the title and URL stay
     * empty strings.
     */
    private int	mHandoutId		= 0;
    private int	mSessionId		= 0;
    private int	mSpeakerId		= 0;
    private String mHandoutTitle = "";
    private String mHandoutURL = "";

    /**
     * sessionID is turned into text with toString, so a null argument throws NullPointerException
     * before any query runs. A null cursor or no matching rows gives an empty list.
     */
    public static ArrayList<Handout> getListBySession(Integer sessionID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor;
        String sql = "SELECT HandoutId, SessionId, SpeakerId, HandoutTitle, HandoutURL FROM Handouts WHERE SessionId="+sessionID.toString()+" ORDER BY HandoutTitle";
        myCursor = objDataHandler.executeSql(sql);
        ArrayList<Handout> handoutList = new ArrayList<Handout>();
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    Handout handout = new Handout();

                    // getColumnIndex returns -1 when the column is missing
                    if (myCursor.getColumnIndex(HANDOUT_ID_COLUMN_NAME) != -1) {
                        handout.setHandoutId(myCursor.getInt(myCursor.getColumnIndex(HANDOUT_ID_COLUMN_NAME)));
                    }
                    if (myCursor.getColumnIndex(SESSION_ID_COLUMN_NAME) != -1) {
                        handout.setSessionId(myCursor.getInt(myCursor.getColumnIndex(SESSION_ID_COLUMN_NAME)));
                    }
                    if (myCursor.getColumnIndex(SPEAKER_ID_COLUMN_NAME) != -1) {
                        handout.setSpeakerId(myCursor.getInt(myCursor.getColumnIndex(SPEAKER_ID_COLUMN_NAME)));
                    }
                    if (myCursor.getColumnIndex(HANDOUT_TITLE_COLUMN_NAME) != -1) {
                        // A NULL text value is skipped, so the empty-string default is kept
                        // instead of storing null.
                        if (myCursor.getString(myCursor.getColumnIndex(HANDOUT_TITLE_COLUMN_NAME)) != null) {
                            handout.setHandoutTitle(myCursor.getString(myCursor.getColumnIndex(HANDOUT_TITLE_COLUMN_NAME)));
                        }
                    }
                    if (myCursor.getColumnIndex(HANDOUT_URL_COLUMN_NAME) != -1) {
                        if (myCursor.getString(myCursor.getColumnIndex(HANDOUT_URL_COLUMN_NAME)) != null) {
                            handout.setHandoutURL(myCursor.getString(myCursor.getColumnIndex(HANDOUT_URL_COLUMN_NAME)));
                        }
                    }

                    handoutList.add(handout);

                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
        // Runs whether or not a cursor came back, and only after the cursor itself has been
        // closed.
        objDataHandler.close();

        return handoutList;
    }

    public int getHandoutId() {
        return mHandoutId;
    }
    public int getSessionId() {
        return mSessionId;
    }
    public int getSpeakerId() {
        return mSpeakerId;
    }
    public String getHandoutTitle() {
        return mHandoutTitle;
    }
    public String getHandoutURL() {
        return mHandoutURL;
    }

    public void setHandoutId(int pHandoutId) {
        this.mHandoutId = pHandoutId;
    }
    public void setSessionId(int pSessionId) {
        this.mSessionId = pSessionId;
    }
    public void setSpeakerId(int pSpeakerId) {
        this.mSpeakerId = pSpeakerId;
    }
    public void setHandoutTitle(String pHandoutTitle) {
        this.mHandoutTitle = pHandoutTitle;
    }
    public void setHandoutURL(String pHandoutURL) {
        this.mHandoutURL = pHandoutURL;
    }
}
