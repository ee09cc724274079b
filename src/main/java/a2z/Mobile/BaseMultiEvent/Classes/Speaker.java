/*
 * Loads conference speaker records from the SessionSpeaker table into Speaker objects. Each loader
 * gets a DataHandler from the application, runs one SQL query and walks the Cursor row by row,
 * turning NULL text columns into empty strings. It then closes the cursor, if there is one, and
 * the handler. The id constructor and getList group rows per speaker, so SessionCount is the
 * number of SessionSpeaker rows for that speaker. getListBySession returns ungrouped rows for one
 * session with SessionCount fixed at 0. Only this class's own code writes the fields, because none
 * of them has a setter.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;

public class Speaker {
    // getters
    public Integer SpeakerID() {
        return _SpeakerID;
    }

    public String Prefix() {
        return _Prefix;
    }

    public String FirstName() {
        return _FirstName;
    }

    public String MiddleName() {
        return _MiddleName;
    }

    public String LastName() {
        return _LastName;
    }

    public String Suffix() {
        return _Suffix;
    }

    public String Title() {
        return _Title;
    }

    public String Company() {
        return _Company;
    }

    public String Profile() {
        return _Profile;
    }

    public String LogoUrl() {
        return _LogoUrl;
    }

    public String HTMLDetails() {
        return _HTMLDetails;
    }

    private Integer _SpeakerID;
    /**
     * _LogoUrl is filled from the ImageName column and _HTMLDetails from DetailHTML.
     */
    private String _Prefix, _FirstName, _MiddleName, _LastName, _Suffix, _Title, _Company, _Profile, _LogoUrl, _HTMLDetails;
    /**
     * The no-argument constructor does not set this field, so it stays null until a loader assigns
     * it.
     */
    private Integer _SessionCount;

    public Integer SessionCount() {
        return _SessionCount;
    }

    /**
     * Starts every text field at an empty string and the id at 0. The list loaders rely on this,
     * because any field they don't read, such as _HTMLDetails in getListBySession, keeps this
     * default.
     */
    public Speaker() {
        _SpeakerID = 0;
        _Prefix = "";
        _FirstName = "";
        _MiddleName = "";
        _LastName = "";
        _Suffix = "";
        _Title = "";
        _Company = "";
        _Profile = "";
        _LogoUrl = "";
        _HTMLDetails = "";
    }

    /**
     * Readers check getColumnIndex for -1 before using this column, so a result set without it
     * leaves the field empty instead of failing.
     */
    public static final String HTML_DETAILS_COLUMN_NAME = "DetailHTML";
    /**
     * Loads one speaker by id. It does not call the no-argument constructor, so if no row comes
     * back, or the cursor is null, the id, the session count and the string fields stay null
     * rather than empty. A null speakerID throws NullPointerException at toString.
     */
    public Speaker(Integer speakerID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor;

        // Count(1) with the GROUP BY below collapses a speaker's rows into one row; for example, a
        // speaker with three SessionSpeaker rows gives SessionCount 3.
        String sqlQuery = "SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML, Count(1) AS [SessionCount] FROM SessionSpeaker WHERE SpeakerID=" + speakerID.toString();
        sqlQuery += " GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML";
        sqlQuery += " ORDER BY LastName, FirstName";
        // LIMIT 1 makes the do-while below run at most once.
        sqlQuery += " LIMIT 1";

        // A null cursor skips the read loop and goes straight to closing the handler.
        myCursor = objDataHandler.executeSql(sqlQuery);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    this._SpeakerID = myCursor.getInt(myCursor.getColumnIndex("SpeakerID"));

                    // Each text column is read twice, once to test for SQL NULL and once to store
                    // it, so NULL maps to an empty string.
                    if(myCursor.getString(myCursor.getColumnIndex("Prefix")) != null) {
                        this._Prefix = myCursor.getString(myCursor.getColumnIndex("Prefix"));
                    } else
                        this._Prefix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("FirstName")) != null) {
                        this._FirstName = myCursor.getString(myCursor.getColumnIndex("FirstName"));
                    } else
                        this._FirstName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("MiddleName")) != null) {
                        this._MiddleName = myCursor.getString(myCursor.getColumnIndex("MiddleName"));
                    } else
                        this._MiddleName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("LastName")) != null) {
                        this._LastName = myCursor.getString(myCursor.getColumnIndex("LastName"));
                    } else
                        this._LastName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Suffix")) != null) {
                        this._Suffix = myCursor.getString(myCursor.getColumnIndex("Suffix"));
                    } else
                        this._Suffix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
                        this._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
                    } else
                        this._Title = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Company")) != null) {
                        this._Company = myCursor.getString(myCursor.getColumnIndex("Company"));
                    } else
                        this._Company = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        this._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else
                        this._Profile = "";

                    if(myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        this._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else
                        this._LogoUrl = "";

                    // The count is tested for NULL through getString and then read as an int; a
                    // NULL count falls back to 0.
                    if(myCursor.getString(myCursor.getColumnIndex("SessionCount")) != null) {
                        this._SessionCount = myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
                    } else
                        this._SessionCount = 0;

                    if(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 &&
                            myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        this._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else
                        this._HTMLDetails = "";

                } while (myCursor.moveToNext());
            }
            // The cursor is closed even when the query returned no rows.
            myCursor.close();
        }

        // The handler is closed whether or not a cursor came back.
        objDataHandler.close();
    }

    /**
     * Returns the speakers whose first name, last name, title or company contains keyword, or all
     * speakers for an empty keyword, sorted by last name and then first name. A null keyword
     * throws NullPointerException at compareTo. An empty result gives an empty list, never null.
     */
    public static ArrayList<Speaker> getList(String keyword) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        ArrayList<Speaker> lstSpeakerList  = new ArrayList<Speaker>();
        String query = "";
        // compareTo against an empty string returns the keyword's length, so this is true for any
        // non-empty keyword; "ab" gives 2.
        if(keyword.compareTo("") > 0) {
            // quotes are doubled so the keyword stays inside the SQL string literal
            String escapedKeyword = keyword.replace("'", "''");
            query += " SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML, Count(1) AS [SessionCount] FROM SessionSpeaker ";
            // The % on both sides lets the keyword match anywhere in the column, not just at its
            // start.
            query += " WHERE FirstName LIKE '%" + escapedKeyword + "%' ";
            query += " OR LastName LIKE '%" + escapedKeyword + "%' ";
            query += " OR Title LIKE '%" + escapedKeyword + "%' ";
            query += " OR Company LIKE '%" + escapedKeyword + "%' ";
            // The four filtered columns are also grouping columns, so either every row in a group
            // matches or none does. SessionCount therefore equals the speaker's full row count,
            // not only the matching rows.
            query += " GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML ";
            query += " ORDER BY LastName, FirstName ";
        } else {
            query += " SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML, Count(1) AS [SessionCount] FROM SessionSpeaker ";
            query += " GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, DetailHTML ";
            query += " ORDER BY LastName, FirstName ";
        }

        Cursor myCursor = objDataHandler.executeSql(query);
        Speaker objSpeaker;

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    // A fresh object is made for each row, and starting from the no-argument
                    // constructor keeps any unread field at its default.
                    objSpeaker = new Speaker();
                    objSpeaker._SpeakerID = myCursor.getInt(myCursor.getColumnIndex("SpeakerID"));

                    if(myCursor.getString(myCursor.getColumnIndex("Prefix")) != null) {
                        objSpeaker._Prefix = myCursor.getString(myCursor.getColumnIndex("Prefix"));
                    } else
                        objSpeaker._Prefix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("FirstName")) != null) {
                        objSpeaker._FirstName = myCursor.getString(myCursor.getColumnIndex("FirstName"));
                    } else
                        objSpeaker._FirstName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("MiddleName")) != null) {
                        objSpeaker._MiddleName = myCursor.getString(myCursor.getColumnIndex("MiddleName"));
                    } else
                        objSpeaker._MiddleName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("LastName")) != null) {
                        objSpeaker._LastName = myCursor.getString(myCursor.getColumnIndex("LastName"));
                    } else
                        objSpeaker._LastName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Suffix")) != null) {
                        objSpeaker._Suffix = myCursor.getString(myCursor.getColumnIndex("Suffix"));
                    } else
                        objSpeaker._Suffix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
                        objSpeaker._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
                    } else
                        objSpeaker._Title = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Company")) != null) {
                        objSpeaker._Company = myCursor.getString(myCursor.getColumnIndex("Company"));
                    } else
                        objSpeaker._Company = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        objSpeaker._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else
                        objSpeaker._Profile = "";

                    if(myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        objSpeaker._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else
                        objSpeaker._LogoUrl = "";

                    if(myCursor.getString(myCursor.getColumnIndex("SessionCount")) != null) {
                        objSpeaker._SessionCount = myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
                    } else
                        objSpeaker._SessionCount = 0;

                    if(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 &&
                            myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        objSpeaker._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else
                        objSpeaker._HTMLDetails = "";

                    lstSpeakerList.add(objSpeaker);

                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }

        objDataHandler.close();

        return lstSpeakerList;
    }

    /**
     * Returns the speakers linked to one session, sorted by last name and then first name. Rows
     * are not grouped, so each SessionSpeaker row for the session yields its own entry. A null
     * sessionID throws NullPointerException at toString.
     */
    public static ArrayList<Speaker> getListBySession(Integer sessionID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor;

        // SessionCount is the literal 0 and DetailHTML is not selected, so every returned speaker
        // has SessionCount 0 and keeps the empty HTMLDetails from the default constructor.
        myCursor = objDataHandler.executeSql("SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, Company, Profile, ImageName, 0 AS [SessionCount] FROM SessionSpeaker WHERE SessionID="+ sessionID.toString() +" ORDER BY LastName, FirstName");

        ArrayList<Speaker> lstSpeakerList = new ArrayList<Speaker>();
        Speaker objSpeaker;

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {

                do {
                    objSpeaker = new Speaker();

                    objSpeaker._SpeakerID = myCursor.getInt(myCursor.getColumnIndex("SpeakerID"));

                    if(myCursor.getString(myCursor.getColumnIndex("Prefix")) != null) {
                        objSpeaker._Prefix = myCursor.getString(myCursor.getColumnIndex("Prefix"));
                    } else
                        objSpeaker._Prefix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("FirstName")) != null) {
                        objSpeaker._FirstName = myCursor.getString(myCursor.getColumnIndex("FirstName"));
                    } else
                        objSpeaker._FirstName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("MiddleName")) != null) {
                        objSpeaker._MiddleName = myCursor.getString(myCursor.getColumnIndex("MiddleName"));
                    } else
                        objSpeaker._MiddleName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("LastName")) != null) {
                        objSpeaker._LastName = myCursor.getString(myCursor.getColumnIndex("LastName"));
                    } else
                        objSpeaker._LastName = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Suffix")) != null) {
                        objSpeaker._Suffix = myCursor.getString(myCursor.getColumnIndex("Suffix"));
                    } else
                        objSpeaker._Suffix = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
                        objSpeaker._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
                    } else
                        objSpeaker._Title = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Company")) != null) {
                        objSpeaker._Company = myCursor.getString(myCursor.getColumnIndex("Company"));
                    } else
                        objSpeaker._Company = "";

                    if(myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        objSpeaker._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else
                        objSpeaker._Profile = "";

                    if(myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        objSpeaker._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else
                        objSpeaker._LogoUrl = "";

                    // The literal 0 is never NULL, so this always takes the first branch.
                    if(myCursor.getString(myCursor.getColumnIndex("SessionCount")) != null) {
                        objSpeaker._SessionCount = myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
                    } else
                        objSpeaker._SessionCount = 0;

                    lstSpeakerList.add(objSpeaker);

                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }

        objDataHandler.close();

        return lstSpeakerList;
    }
}
