/*
 * Reads track titles and per-track row counts from the Tracks table into Track objects. getList
 * loads all tracks sorted by title, and getTrack loads one by id or returns null. Both run one
 * grouped query through the application's DataHandler and close the cursor after the rows are
 * read.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;

public class Track {
    // getters
    public Integer TrackID() {
        return _TrackID;
    }

    public String Name() {
        return _Name;
    }

    private Integer _TrackID;

    private String _Name;

    public Integer SessionCount() {
        return _SessionCount;
    }
    /**
     * Number of Tracks rows that share this TrackID and Title, taken from Count(1).
     */
    private Integer _SessionCount;


    /**
     * Returns one entry per TrackID and Title pair, sorted by title. A null cursor or an empty
     * result gives an empty list.
     */
    public static ArrayList<Track> getList() {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor;

        // The GROUP BY already yields one row per pair, so a TrackID stored under two titles
        // produces two entries.
        myCursor = objDataHandler.executeSql("SELECT DISTINCT TrackID, Title, Count(1) AS [SessionCount] FROM Tracks GROUP BY TrackID, Title ORDER BY Title");

        ArrayList<Track> lstTrackList = new ArrayList<Track>();

        Track objTrack;

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    objTrack = new Track();

                    objTrack._TrackID = myCursor.getInt(myCursor.getColumnIndex("TrackID"));

                    if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
                        objTrack._Name = myCursor.getString(myCursor.getColumnIndex("Title"));
                    } else
                        objTrack._Name = "";

                    if(myCursor.getString(myCursor.getColumnIndex("SessionCount")) != null) {
                        objTrack._SessionCount = myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
                    } else
                        objTrack._SessionCount = 0;

                    lstTrackList.add(objTrack);

                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }

        return lstTrackList;
    }

    /**
     * Returns the track with the given id, or null when the cursor is null or has no row.
     */
    public static Track getTrack(int trackId) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor;

        // Grouped like getList, so a track id with no rows gives no row and the method returns null.
        myCursor = objDataHandler.executeSql("SELECT DISTINCT TrackID, Title, Count(1) AS [SessionCount] FROM Tracks WHERE TrackID = " + trackId + " GROUP BY TrackID, Title");

        Track objTrack = null;

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                // If several rows come back, each one replaces objTrack. The query has no ORDER
                // BY, so the row that is returned last depends on the database's order.
                do {
                    objTrack = new Track();

                    objTrack._TrackID = myCursor.getInt(myCursor.getColumnIndex("TrackID"));

                    if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
                        objTrack._Name = myCursor.getString(myCursor.getColumnIndex("Title"));
                    } else
                        objTrack._Name = "";

                    if(myCursor.getString(myCursor.getColumnIndex("SessionCount")) != null) {
                        objTrack._SessionCount = myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
                    } else
                        objTrack._SessionCount = 0;

                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }

        return objTrack;
    }
}
