/*
 * Maps rows of the local Session table to Session objects and keeps each session's itinerary,
 * registration and note values in step with a remote service. The static query methods build SQL
 * text, walk the returned cursor and copy each column into a new Session. A text column that is
 * NULL, or a column the query did not select, falls back to an empty string, 0 or false. Every
 * database method gets a DataHandler from A2zApplication and closes it when done. Two flags drive
 * syncing: IsFavoriteOnDevice holds the choice made on this device, and IsFavorite holds the state
 * last agreed with the server. syncItinerary pushes the rows where the two differ, then pulls the
 * server's lists.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.SessionJSON;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;

public class Session {
	
	/**
	 * Column names of the Session table, exposed as constants for other code; the queries and
	 * updates in this class spell these names out inline instead.
	 */
	public static final String SESSION_ID_COLUMN_NAME = "SessionID";
	public static final String COLUMN_NAME_IS_REGISTERED = "IsRegistered";
	public static final String SAVED_NOTE_COLUMN_NAME = "SavedNote";
	public static final String MAP_ID_COLUMN_NAME = "MapID";
	public static final String SESSION_ROOM_X_COLUMN_NAME = "SessionRoomX";
	public static final String SESSION_ROOM_Y_COLUMN_NAME = "SessionRoomY";
	public static final String IS_QA_ENABLED_COLUMN_NAME = "IsQAEnabled";
	public static final String HTML_DETAILS_COLUMN_NAME = "DetailHTML";
	
	/**
	 * Boxed, unlike the other numeric fields, so it can be null when Session(Integer) finds no
	 * row; saveNote and the itinerary methods call toString on it.
	 */
	private Integer _SessionID;
	private int _MapID;
	private String _Number;
	private String _Title;
	private String _Description;
	private String _RoomNumber;
	private String _Date;
	private String _StartTime;
	private String _EndTime;
	private String _SavedNote;
	/**
	 * Mirrors the IsFavoriteonDevice column, not IsFavorite, so it reflects the choice made on
	 * this device rather than the server's confirmed state.
	 */
	private boolean _IsFavorite;
	/**
	 * Set only by the query methods that select IsRegistered; Session(Integer) and
	 * getListBySpeaker never touch it, so it keeps the constructor's false there.
	 */
	private boolean isRegistered; 
        /**
         * Room position values that are filled only by queries that select SessionRoomX and
         * SessionRoomY; otherwise they stay 0.
         */
        private int _SessionRoomX;
        private int _SessionRoomY;
        /**
         * Becomes true only when the column value is exactly 1; any other value, including 2,
         * leaves the constructor's false.
         */
        private boolean _IsQAEnabled; 
	/**
	 * Raw DetailHTML text, stored without Html.fromHtml, so callers get the markup as it is
	 * stored.
	 */
	private String _HTMLDetails;
	
	public Integer SessionID() {
		return _SessionID;
	}
	public String Number() {
		return _Number;
	}
	public String Title() {
		return _Title;
	}
	public String Description() {
		return _Description;
	}
	public String RoomNumber() {
		return _RoomNumber;
	}
	public String Date() {
		return _Date;
	}
	public String StartTime() {
		return _StartTime;
	}
	public String EndTime() {
		return _EndTime;
	}
	public boolean IsFavorite() {
		return _IsFavorite;
	}
	/**
	 * Reads the flag filled from IsRegistered by getList, getItinerary, getListByTrack and
	 * getListBySessionDate; a Session from Session(Integer) always reports false here.
	 */
	public boolean isRegistered() {
		return isRegistered;
	}
	public String SavedNote() {
		return _SavedNote;
	}
	public int MapID() {
		return this._MapID;
	}
        public int SessionRoomX() {
		return this._SessionRoomX;
	}
        public int SessionRoomY() {
		return this._SessionRoomY;
	}
	public String HTMLDetails() {
		return _HTMLDetails;
	}
        public boolean IsQaEnabled() {
		return this._IsQAEnabled;
	}

	/**
	 * Writes the note to this session's row first and updates the field only after the update call
	 * returns, so an exception leaves the object holding the old note; the handler is closed in
	 * every case.
	 */
	public void saveNote(String Note) {
	 	DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
	 	try {
	 		ContentValues values = new ContentValues();
	        values.put("SavedNote", Note);
	        // The ID is passed as a bound argument to the "SessionID=?" clause, so the note text
	        // itself is never spliced into SQL.
	        objDataHandler.update("Session", values, "SessionID=?", new String[]{_SessionID.toString()});
	 		this._SavedNote = Note;
	 	}
	 	catch(Exception ex) {
	 		ex.printStackTrace();
	 	} finally {
            objDataHandler.close();            
        }
	} 
	 
	/**
	 * Gives every text field an empty string and every number or flag 0 or false, so a Session
	 * built here and only partly filled by a query never holds null text.
	 */
	public Session() {
		this._SessionID = 0;
		this._MapID = 0;
		this._Number = "";
		this._Title = "";
		this._Description = "";
		this._RoomNumber = "";
		this._Date = "";
		this._StartTime = "";
		this._EndTime = "";
		this._SavedNote="";
		this._IsFavorite = false;
		this.isRegistered=false;
                this._SessionRoomX = 0;
                this._SessionRoomY = 0;
                this._IsQAEnabled = false;
		this._HTMLDetails = "";
		
	}
	
	/**
	 * Loads one session by ID with every column the class knows, unlike the list methods, which
	 * fill only the columns their query selects. If no row matches, the loop never runs and the
	 * fields keep Java defaults: null for the Integer and Strings, 0 and false for primitives, not
	 * the empty strings of the no-arg constructor.
	 */
	public Session(Integer SessionID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		// The ID is concatenated into the SQL; an Integer's toString yields only digits and a
		// minus sign.
		Cursor myCursor = objDataHandler.executeSql("SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, SavedNote, MapID, SessionRoomX, SessionRoomY, IsQAEnabled, DetailHTML from Session WHERE SessionID=" + SessionID.toString()); 
		// The loop copies every row it is given, so if several rows shared the ID, the last one
		// would win.
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				// A stored 0 gives the same result as the else branch; both paths end with the
				// column's integer value.
				if(myCursor.getInt(myCursor.getColumnIndex("SessionID")) != 0) {
					this._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
				} else {
					this._SessionID = 0;
				}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
		    		this._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
		    	} else {
		    		this._Number = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
		    		// Html.fromHtml turns markup and entities in the title into plain text; the
		    		// list methods store Title raw, so titles can differ between this constructor
		    		// and the lists.
		    		this._Title = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("Title"))).toString();
		    	} else {
		    		this._Title = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
		    		// Line breaks are masked so Html.fromHtml does not collapse them
		    		this._Description = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("Description")).replace("\n", "/#n")).toString().replace("/#n", "\n");
		    	} else {
		    		this._Description = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		this._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		this._RoomNumber = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
		    		this._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
		    	} else {
		    		this._Date = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
		    		this._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
		    	} else {
		    		this._StartTime = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
		    		this._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
		    	} else {
		    		this._EndTime = "";
		    	}
		    	// Any non-zero value counts as a favourite; only 0 clears the flag.
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
		    		this._IsFavorite = false;
		    	} else {
		    		this._IsFavorite = true;
		    	}
		    	
		    	// getColumnIndex returns -1 when the query did not select the column, so this
		    	// guard matters in the list methods; here every optional column is selected and
		    	// the guard always passes.
		    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
		    		this._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
		    	} else {
		    		this._SavedNote = "";
		    	}
                        if(myCursor.getColumnIndex("MapID") != -1) {
		    		this._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
		    	} else {
		    		this._MapID = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomX") != -1) {
		    		this._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
		    	} else {
		    		this._SessionRoomX = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomY") != -1) {
		    		this._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
		    	} else {
		    		this._SessionRoomY = 0;
		    	}
                        // With the column present, only a value of 1 sets the flag; otherwise the
                        // field keeps whatever it already held, which in this constructor is the
                        // Java default false.
                        if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
				
		    		if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
                                    this._IsQAEnabled = true;
		    		}
		    	} else {
		    		this._IsQAEnabled = false;
		    	}
			if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
		    		this._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
		    	} else {
		    		this._HTMLDetails = "";
		    	}
			} while(myCursor.moveToNext());
		}
		// The cursor and handler are closed on this normal path only; an exception thrown while
		// reading skips both closes.
		myCursor.close();
		objDataHandler.close();
	}
	
	/**
	 * Reads from the SessionSpeaker table, not Session, and fills only ID, title and room; every
	 * other field keeps the no-arg constructor's defaults. Rows are ordered by title, then room.
	 */
	public static ArrayList<Session> getListBySpeaker(Integer SpeakerID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		// Title comes from the SessionTitle column here, stored without Html.fromHtml.
		Cursor myCursor = objDataHandler.executeSql("SELECT SessionID, SessionTitle, RoomNumber  from SessionSpeaker WHERE SpeakerID=" + SpeakerID.toString() + " ORDER BY SessionTitle, RoomNumber"); 
		ArrayList<Session> lstSessionList = new ArrayList<Session>();
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionTitle")) != null) {
		    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("SessionTitle"));
		    	} else {
		    		objSession._Title = "";
		    	}
		    	
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		objSession._RoomNumber = "";
		    	}
		    	lstSessionList.add(objSession);
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		objDataHandler.close();
		return lstSessionList;
	}
	
	/**
	 * Returns every session ordered by DateSortID then TimeSortID, optionally filtered by a
	 * keyword matched as a substring of number, title, description or room. A null keyword throws
	 * NullPointerException at the replace call before any query runs.
	 */
	public static ArrayList<Session> getList(String Keyword) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		String sql = "";
		
		// Escape quotes so the keyword stays inside the LIKE literals
		Keyword = Keyword.replace("'", "''");
		// compareTo("") returns the keyword's length, so any non-empty keyword takes this branch;
		// for example "ai" gives 2, which is greater than 0.
		if(Keyword.compareTo("") > 0) {
			// Neither SavedNote, MapID, SessionRoomX nor SessionRoomY is selected, so the
			// getColumnIndex checks below fall through and those fields get "" or 0.
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled, DetailHTML FROM Session ";
			// The LIKE clauses are joined by OR with no SessionID filter, so unlike the no-keyword
			// branch a row with SessionID 0 is returned when it matches.
			sql += " WHERE SessionNumber LIKE '%" + Keyword + "%' ";
			sql += " OR Title LIKE '%" + Keyword + "%' ";
			sql += " OR Description LIKE '%" + Keyword + "%' ";
			sql += " OR RoomNumber LIKE '%" + Keyword + "%' ";
			sql += " ORDER BY DateSortID, TimeSortID";
		} else {
			// Without a keyword, the row with SessionID 0 is excluded explicitly.
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled, DetailHTML FROM Session WHERE SessionID <> 0 ORDER BY DateSortID, TimeSortID";
		}
		Cursor myCursor = objDataHandler.executeSql(sql); 
		ArrayList<Session> lstSessionList = new ArrayList<Session>();
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
		    		objSession._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
		    	} else {
		    		objSession._Number = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
		    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
		    	} else {
		    		objSession._Title = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
		    		objSession._Description = myCursor.getString(myCursor.getColumnIndex("Description"));
		    	} else {
		    		objSession._Description = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		objSession._RoomNumber = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
		    		objSession._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
		    	} else {
		    		objSession._Date = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
		    		objSession._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
		    	} else {
		    		objSession._StartTime = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
		    		objSession._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
		    	} else {
		    		objSession._EndTime = "";
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
		    		objSession._IsFavorite = false;
		    	} else {
		    		objSession._IsFavorite = true;
		    	}
		    	// Any non-zero IsRegistered value marks the session registered; only 0 clears it.
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsRegistered")) == 0) {
		    		objSession.isRegistered = false;
		    	} else {
		    		objSession.isRegistered = true;
		    	}
		    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
		    		objSession._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
		    	} else {
		    		objSession._SavedNote = "";
		    	}
                        if(myCursor.getColumnIndex("MapID") != -1) {
		    		objSession._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
		    	} else {
		    		objSession._MapID = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomX") != -1) {
		    		objSession._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
		    	} else {
		    		objSession._SessionRoomX = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomY") != -1) {
		    		objSession._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
		    	} else {
		    		objSession._SessionRoomY = 0;
		    	}
		    	// With the column present, only the value 1 sets the flag; any other value keeps
		    	// the false set by the no-arg constructor.
		    	if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
				
		    		if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
                                    objSession._IsQAEnabled = true;
		    		}
		    	} else {
		    		objSession._IsQAEnabled = false;
		    	}
			if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
		    		objSession._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
		    	} else {
		    		objSession._HTMLDetails = "";
		    	}
		    	lstSessionList.add(objSession);
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		objDataHandler.close();
		return lstSessionList;
	}
	
	/**
	 * Returns the sessions chosen on this device, that is IsFavoriteonDevice=1, plus the row with
	 * SessionID 0 whatever its flag, in date and time order.
	 */
	public static ArrayList<Session> getItinerary() {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		// MapID and DetailHTML are not selected here, so those fields fall back to 0 and "" below,
		// while SavedNote and the room coordinates are filled.
		Cursor myCursor = objDataHandler.executeSql("SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, SessionRoomX, SessionRoomY, IsQAEnabled, SavedNote FROM Session WHERE IsFavoriteonDevice=1 OR SessionID=0 ORDER BY DateSortID, TimeSortID");
		ArrayList<Session> lstSessionList = new ArrayList<Session>();
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
		    		objSession._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
		    	} else {
		    		objSession._Number = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
		    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
		    	} else {
		    		objSession._Title = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
		    		objSession._Description = myCursor.getString(myCursor.getColumnIndex("Description"));
		    	} else {
		    		objSession._Description = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		objSession._RoomNumber = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
		    		objSession._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
		    	} else {
		    		objSession._Date = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
		    		objSession._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
		    	} else {
		    		objSession._StartTime = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
		    		objSession._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
		    	} else {
		    		objSession._EndTime = "";
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
		    		objSession._IsFavorite = false;
		    	} else {
		    		objSession._IsFavorite = true;
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsRegistered")) == 0) {
		    		objSession.isRegistered = false;
		    	} else {
		    		objSession.isRegistered = true;
		    	}
		    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
		    		objSession._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
		    	} else {
		    		objSession._SavedNote = "";
		    	}
                        if(myCursor.getColumnIndex("MapID") != -1) {
		    		objSession._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
		    	} else {
		    		objSession._MapID = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomX") != -1) {
		    		objSession._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
		    	} else {
		    		objSession._SessionRoomX = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomY") != -1) {
		    		objSession._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
		    	} else {
		    		objSession._SessionRoomY = 0;
		    	}
                        if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
				
		    		if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
                                    objSession._IsQAEnabled = true;
		    		}
		    	} else {
		    		objSession._IsQAEnabled = false;
		    	}
			if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
		    		objSession._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
		    	} else {
		    		objSession._HTMLDetails = "";
		    	}
		    	lstSessionList.add(objSession);
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		objDataHandler.close();
		return lstSessionList;
	}
	
	/**
	 * Returns the sessions linked to the given track through the Tracks table, narrowed by the
	 * keyword and ordered by date and time.
	 */
	public static ArrayList<Session> getListByTrack(String Keyword, Integer TrackID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		ArrayList<Session> lstSessionList = new ArrayList<Session>();
		String sql = "";
		// Escape quotes so the keyword stays inside the LIKE literals
		Keyword = Keyword.replace("'", "''");
		if(Keyword.compareTo("") > 0) {
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled FROM Session ";
			// The track filter is a subquery on Tracks; a session linked to the track more than
			// once is still returned only once, because IN tests membership.
			sql += " WHERE SessionID IN (SELECT SessionID FROM Tracks WHERE TrackID=" + TrackID.toString() + ") ";
			sql += " AND (SessionNumber LIKE '%" + Keyword + "%' ";
			sql += " OR Title LIKE '%" + Keyword + "%' ";
			sql += " OR Description LIKE '%" + Keyword + "%' ";
			sql += " OR RoomNumber LIKE '%" + Keyword + "%')";
			sql += " ORDER BY DateSortID, TimeSortID";
		} else {
			// With an empty keyword this branch still applies the LIKE filter; '%%' matches any
			// non-null text, so a row drops out only when all four searched columns are NULL.
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled FROM Session ";
			sql += " WHERE SessionID IN (SELECT SessionID FROM Tracks WHERE TrackID=" + TrackID.toString() + ") ";
			sql += " AND (SessionNumber LIKE '%" + Keyword + "%' ";
			sql += " OR Title LIKE '%" + Keyword + "%' ";
			sql += " OR Description LIKE '%" + Keyword + "%' ";
			sql += " OR RoomNumber LIKE '%" + Keyword + "%') ";
			sql += " ORDER BY DateSortID, TimeSortID";
		}
		Cursor myCursor = objDataHandler.executeSql(sql); 
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
		    		objSession._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
		    	} else {
		    		objSession._Number = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
		    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
		    	} else {
		    		objSession._Title = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
		    		objSession._Description = myCursor.getString(myCursor.getColumnIndex("Description"));
		    	} else {
		    		objSession._Description = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		objSession._RoomNumber = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
		    		objSession._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
		    	} else {
		    		objSession._Date = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
		    		objSession._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
		    	} else {
		    		objSession._StartTime = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
		    		objSession._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
		    	} else {
		    		objSession._EndTime = "";
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
		    		objSession._IsFavorite = false;
		    	} else {
		    		objSession._IsFavorite = true;
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsRegistered")) == 0) {
		    		objSession.isRegistered = false;
		    	} else {
		    		objSession.isRegistered = true;
		    	}
		    	// SavedNote, MapID, the room coordinates and DetailHTML are not selected by either
		    	// query here, so all of them fall back to "" or 0.
		    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
		    		objSession._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
		    	} else {
		    		objSession._SavedNote = "";
		    	}
                         if(myCursor.getColumnIndex("MapID") != -1) {
		    		objSession._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
		    	} else {
		    		objSession._MapID = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomX") != -1) {
		    		objSession._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
		    	} else {
		    		objSession._SessionRoomX = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomY") != -1) {
		    		objSession._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
		    	} else {
		    		objSession._SessionRoomY = 0;
		    	}
		    	if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
				
		    		if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
                                    objSession._IsQAEnabled = true;
		    		}
		    	} else {
		    		objSession._IsQAEnabled = false;
		    	}
			if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
		    		objSession._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
		    	} else {
		    		objSession._HTMLDetails = "";
		    	}
		    	lstSessionList.add(objSession);
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		objDataHandler.close();
		return lstSessionList;
	}
	
	/**
	 * Returns this so calls can be chained on one Session.
	 */
	public Session set_Title(String _Title) {
		this._Title = _Title;
		return this;
	}
	
	/**
	 * Returns the sessions whose DateSortID equals the given value, optionally narrowed by
	 * keyword. The handler taken at the start is not closed by this method, only the cursor.
	 */
	public static ArrayList<Session> getListBySessionDate(String Keyword, Integer SessionDateID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		ArrayList<Session> lstSessionList = new ArrayList<Session>();
		String sql = "";
		
		// Escape quotes so the keyword stays inside the LIKE literals
		Keyword = Keyword.replace("'", "''");
		// Unlike getList, this compares with equals(""); only the keyword branch excludes
		// SessionID 0 in SQL and adds the date and time ordering.
		if(Keyword.equals("")) {
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled FROM Session ";
			sql += " WHERE DateSortID=" + SessionDateID.toString();
		} else {
			sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, IsFavorite, IsRegistered, IsQAEnabled FROM Session ";
			sql += " WHERE DateSortID=" + SessionDateID.toString();
			sql += " AND SessionID <> 0 ";
			sql += " AND (SessionNumber LIKE '%" + Keyword + "%' ";
			sql += " OR Title LIKE '%" + Keyword + "%' ";
			sql += " OR Description LIKE '%" + Keyword + "%' ";
			sql += " OR RoomNumber LIKE '%" + Keyword + "%') ";
			sql += " ORDER BY DateSortID, TimeSortID";
		}
		Cursor myCursor = objDataHandler.executeSql(sql); 
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
				// Rows with SessionID 0 are skipped here as well, so the no-keyword branch, which
				// does not filter them in SQL, still leaves them out of the result.
				if(objSession._SessionID != 0) {
			    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
			    		objSession._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
			    	} else {
			    		objSession._Number = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
			    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
			    	} else {
			    		objSession._Title = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
			    		objSession._Description = myCursor.getString(myCursor.getColumnIndex("Description"));
			    	} else {
			    		objSession._Description = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
			    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
			    	} else {
			    		objSession._RoomNumber = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
			    		objSession._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
			    	} else {
			    		objSession._Date = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
			    		objSession._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
			    	} else {
			    		objSession._StartTime = "";
			    	}
			    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
			    		objSession._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
			    	} else {
			    		objSession._EndTime = "";
			    	}
			    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
			    		objSession._IsFavorite = false;
			    	} else {
			    		objSession._IsFavorite = true;
			    	}
			    	if(myCursor.getInt(myCursor.getColumnIndex("IsRegistered")) == 0) {
			    		objSession.isRegistered = false;
			    	} else {
			    		objSession.isRegistered = true;
			    	}
			    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
			    		objSession._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
			    	} else {
			    		objSession._SavedNote = "";
			    	}
                     if(myCursor.getColumnIndex("MapID") != -1) {
			    		objSession._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
			    	} else {
			    		objSession._MapID = 0;
			    	}
                    if(myCursor.getColumnIndex("SessionRoomX") != -1) {
			    		objSession._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
			    	} else {
			    		objSession._SessionRoomX = 0;
			    	}
                    if(myCursor.getColumnIndex("SessionRoomY") != -1) {
			    		objSession._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
			    	} else {
			    		objSession._SessionRoomY = 0;
			    	}
					if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
					
			    		if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
			    			objSession._IsQAEnabled = true;
			    		}
			    	} else {
			    		objSession._IsQAEnabled = false;
			    	}
					if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
			    		objSession._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
			    	} else {
			    		objSession._HTMLDetails = "";
			    	}
			    	lstSessionList.add(objSession);
				}
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		return lstSessionList;
	  
	} 
	
	/**
	 * Marks this session as chosen on the device only; IsFavorite is left alone, so if the server
	 * did not have it yet, the row now has IsFavorite=0 and IsFavoriteonDevice=1 and
	 * addToItineraryOnServer will send it on the next sync.
	 */
	public void addToItinerary() {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		try {
	        ContentValues values = new ContentValues();
	        values.put("IsFavoriteOnDevice", 1);
	        objDataHandler.update("Session", values, "SessionID=?", new String[]{_SessionID.toString()});
			// Set only after the update call returns, so a failed update leaves the object's flag
			// as it was.
			this._IsFavorite = true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
	}
	
	/**
	 * Clears only the device flag; a session the server already has, with IsFavorite=1, now
	 * matches the query in removeFromItineraryOnServer and is removed there on the next sync.
	 */
	public void removeFromItinerary() {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		try {
	        ContentValues values = new ContentValues();
	        values.put("IsFavoriteOnDevice", 0);
	        objDataHandler.update("Session", values, "SessionID=?", new String[]{_SessionID.toString()});
			this._IsFavorite = false;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
	}
	
	/**
	 * Runs four blocking network calls in a fixed order. Local additions and removals are pushed
	 * before the server's itinerary is pulled; otherwise the download, which sets both flags to 1
	 * for every session the server still lists, would undo removals made on the device. Because
	 * Retrofit's execute() blocks, this must not run on Android's main thread.
	 */
	public static void syncItinerary(Context context) {
		Session.addToItineraryOnServer(context);
		Session.removeFromItineraryOnServer(context);
		Session.downloadItineraryFromServer(context);
		// Runs last and sets both favourite flags as well as IsRegistered, so registered sessions
		// always end up in the itinerary.
		Session.downloadRegisteredSessionsFromServer(context);
	}
	
	/**
	 * Fetches the contact's registered sessions for the current external event and marks each one
	 * as registered and as a favourite both on the device and on the server side. If the call
	 * fails or the status is not "Success", no rows change.
	 */
	private static void downloadRegisteredSessionsFromServer(Context context) {
		AppSettings ObjAppSettings = A2zApplication.getApp().getAppSettings(false);
		String eventId = ObjAppSettings.getExternalEventId();
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		CFunctions.getConfig(context, "a2zExpoServiceUrl");
		String ServiceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
		String ContactId = CFunctions.getConfig(context, "ContactID");
		
		Response<A2zJSON<List<SessionJSON>>> response;
		try {
			// The service session ID and contact ID come from stored configuration; the event ID
			// comes from the app settings.
			Call<A2zJSON<List<SessionJSON>>> callGetRegSessions = A2zApplication.getApp().getA2zExpoService().getMyRegisteredSessions(ServiceSessionID,eventId,ContactId);
			response = callGetRegSessions.execute();
			// Both the HTTP result and the status field inside the JSON body must indicate success
			// before any row is touched.
			if(  response.isSuccess() && response.body().a2zRootNode.Status.equals("Success")){
				List<SessionJSON> sessions = response.body().a2zRootNode.Data.Records; 
				for(int i=0;i<sessions.size();i++){
					ContentValues values = new ContentValues();
			        // Setting IsFavorite together with the device flag keeps these rows out of
			        // addToItineraryOnServer, which only sends rows with IsFavorite=0.
			        values.put("IsFavorite", 1);
			        values.put("IsFavoriteOnDevice", 1);
			        values.put("IsRegistered", true);
			        objDataHandler.update("Session", values, "SessionID=?", new String[]{Integer.toString(sessions.get(i).SessionID)});
				}
			}
		} catch (Exception ex) {		
			ex.printStackTrace();
		}
		finally{
			objDataHandler.close(); 
		}
		
	}
	
	/**
	 * Returns the IDs of registered sessions as one comma-separated string, for example "5,9" for
	 * rows 5 and 9, or "" when none match or the query throws. A null or empty EventId uses the
	 * default data handler; any other value selects that event's data.
	 */
	public static String getRegisteredSessions(String EventId) {
		DataHandler objDataHandler;
		if(EventId == null || EventId.equals("")) {
			objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		} else {
			objDataHandler = A2zApplication.getApp().getChirpEDataHandler(EventId);
		}

		Cursor myCursor;
		String sql = "";
		String SessionIDs="";

		try {
			sql = "SELECT SessionID FROM Session WHERE IsRegistered=1";
			myCursor = objDataHandler.executeSql(sql);
			if(myCursor != null && myCursor.moveToFirst()) {
				do {
					// Each ID gets a trailing comma; after the loop the final one is cut off, so
					// "5,9," becomes "5,9".
					SessionIDs += myCursor.getString(myCursor.getColumnIndex("SessionID")) + ",";
				} while(myCursor.moveToNext());
				if(SessionIDs.endsWith(",")) {
					SessionIDs = SessionIDs.substring(0, SessionIDs.length() - 1);
				}
			}
			myCursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally{
			objDataHandler.close();
		}
		
		return SessionIDs;
	}
	
	/**
	 * Marks each session in a comma-separated list as registered, one update per ID; only
	 * IsRegistered changes, not the favourite flags.
	 */
	public static void  addRegisteredSessionToDevice(String mSessionID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		try {
			
			ContentValues values = new ContentValues();
	        values.put("IsRegistered", 1);
			
	        // split(",") on an empty string yields one element, the empty string, so an empty
	        // input still runs one update with SessionID bound to "".
	        String sessionIDs[] = mSessionID.split(",");
	        for (String sessionID : sessionIDs) {
	        	 objDataHandler.update("Session", values, "SessionID=?", new String[]{sessionID});
	        }
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
	}
	
	/**
	 * Pulls the contact's itinerary from the server and sets both favourite flags to 1 on every
	 * session it lists. It never clears flags on sessions the server omits, so local additions not
	 * yet pushed are kept.
	 */
	private static void downloadItineraryFromServer(Context context) {
		AppSettings ObjAppSettings = A2zApplication.getApp().getAppSettings(false);
		String eventId = ObjAppSettings.getExternalEventId();
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		CFunctions.getConfig(context, "a2zExpoServiceUrl");
		String ServiceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
		String ContactId = CFunctions.getConfig(context, "ContactID");
		
		Response<A2zJSON<List<SessionJSON>>> response;
		try {
			Call<A2zJSON<List<SessionJSON>>> callGetItinerary = A2zApplication.getApp().getA2zExpoService().getMyItinerary(ServiceSessionID,eventId,ContactId);
			response = callGetItinerary.execute();
			// Rows change only when both the HTTP call and the JSON status report success.
			if(  response.isSuccess() && response.body().a2zRootNode.Status.equals("Success")){
				List<SessionJSON> sessions = response.body().a2zRootNode.Data.Records; 
				for(int i=0;i<sessions.size();i++){
					ContentValues values = new ContentValues();
			        values.put("IsFavorite", 1);
			        values.put("IsFavoriteOnDevice", 1);
			        
			        objDataHandler.update("Session", values, "SessionID=?",new String[]{Integer.toString(sessions.get(i).SessionID)});
				}
			}
		} catch (Exception ex) {		
			ex.printStackTrace();
		}
		finally {
			objDataHandler.close(); 
		}
		
	}
	
	/**
	 * Sends the server the sessions that it still lists but that were removed on this device
	 * (IsFavorite=1, IsFavoriteonDevice=0), as one comma-separated ID string. After a successful
	 * call both flags are cleared, so those rows no longer match and are not sent again.
	 */
	private static void removeFromItineraryOnServer(Context context) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor = null;
		CFunctions.getConfig(context, "a2zExpoServiceUrl");
		String ServiceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
		String ContactId = CFunctions.getConfig(context, "ContactID");
		String SessionIDs = "";
		try {
			// Selects the rows where the server state and the device state disagree in the removal
			// direction.
			myCursor = objDataHandler.executeSql("SELECT SessionID FROM Session WHERE IsFavorite=1 AND IsFavoriteonDevice=0");
			if(myCursor != null) { 
				if(myCursor.moveToFirst()) {
					do {
						SessionIDs += myCursor.getString(myCursor.getColumnIndex("SessionID")) + ",";
					} while(myCursor.moveToNext());
				}
				if(SessionIDs.endsWith(",")) {
					SessionIDs = SessionIDs.substring(0, SessionIDs.length() - 1);
				}
			}
			
			// No network call is made when nothing is pending.
			if(SessionIDs.length()>0){
				try {
					Call<A2zJSON<String>> callRemoveItinerary = A2zApplication.getApp().getA2zExpoService().removeFromItinerary(ServiceSessionID,ContactId,SessionIDs);
					Response<A2zJSON<String>> response;
					response = callRemoveItinerary.execute();
					// On failure the flags stay as they are, so the same IDs are sent again on the
					// next sync.
					if(  response.isSuccess() && response.body().a2zRootNode.Status.equals("Success")){
						
						ContentValues values = new ContentValues();
				        values.put("IsFavorite", 0);
				        values.put("IsFavoriteOnDevice", 0);
				        String sessionIDs[] = SessionIDs.split(",");
				        for (String sessionID : sessionIDs) {
				        	 objDataHandler.update("Session", values, "SessionID=?", new String[]{sessionID});
				        }
						objDataHandler.executeSql("UPDATE Session SET IsFavorite=0, IsFavoriteonDevice=0 WHERE SessionID IN (" + SessionIDs + ")");
					}
				} catch (Exception ex) {		
					ex.printStackTrace();
				} finally {
					objDataHandler.close(); 
				}
			}
		} catch(Exception ex) { 
			ex.printStackTrace();
		} finally {
			myCursor.close();
			objDataHandler.close();            
		}
	}
	
	/**
	 * Sends the server the sessions added on this device but not yet confirmed (IsFavorite=0,
	 * IsFavoriteonDevice=1). After a successful call IsFavorite is set to 1, so those rows stop
	 * matching the query and are not sent twice.
	 */
	private static void addToItineraryOnServer(Context context) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor = null;
		CFunctions.getConfig(context, "a2zExpoServiceUrl");
		String ServiceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
		String ContactId = CFunctions.getConfig(context, "ContactID");
		String SessionIDs = "";
		try {
			// Selects the rows pending addition; the result is joined into one comma-separated ID
			// string for a single service call.
			myCursor = objDataHandler.executeSql("SELECT SessionID FROM Session WHERE IsFavorite=0 AND IsFavoriteonDevice=1");
			if(myCursor != null && myCursor.moveToFirst()) {
				do {
					SessionIDs += myCursor.getString(myCursor.getColumnIndex("SessionID")) + ",";
				} while(myCursor.moveToNext());
				if(SessionIDs.endsWith(",")) {
					SessionIDs = SessionIDs.substring(0, SessionIDs.length() - 1);
				}
			}
			if(SessionIDs.length()>0){
				try {
					Call<A2zJSON<String>> callAddToItinerary = A2zApplication.getApp().getA2zExpoService().addToItinerary(ServiceSessionID,ContactId,SessionIDs);
					Response<A2zJSON<String>> response;
					response = callAddToItinerary.execute();
					// An exception or a non-success status leaves the rows pending, so they are
					// retried on the next sync.
					if(  response.isSuccess() && response.body().a2zRootNode.Status.equals("Success")){
						
						ContentValues values = new ContentValues();
				        values.put("IsFavorite", 1);
				        values.put("IsFavoriteOnDevice", 1);
				        String sessionIDs[] = SessionIDs.split(",");
				        for (String sessionID : sessionIDs) {
				        	 objDataHandler.update("Session", values, "SessionID=?", new String[]{sessionID});
				        }
					}
				} catch (Exception ex) {		
					ex.printStackTrace();
					
				} 
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			myCursor.close();
            objDataHandler.close();            
        }
	}
	
	/**
	 * Returns the IDs of sessions chosen on the device as one comma-separated string, for example
	 * "3,7", or "" if none match; a null or empty EventId selects the default data handler.
	 */
	public static String getItinerarySessionId(String EventId) {
		DataHandler objDataHandler;
		if(EventId == null || EventId.equals("")) {
			objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		} else {
			objDataHandler = A2zApplication.getApp().getChirpEDataHandler(EventId);
		}

		Cursor myCursor;
		String sql = "";
		String SessionIDs="";

		try {
			sql = "SELECT SessionID FROM Session WHERE IsFavoriteonDevice=1";
			myCursor = objDataHandler.executeSql(sql);
			if(myCursor != null && myCursor.moveToFirst()) {
				do {
					SessionIDs += myCursor.getString(myCursor.getColumnIndex("SessionID")) + ",";
				} while(myCursor.moveToNext());
				if(SessionIDs.endsWith(",")) {
					SessionIDs = SessionIDs.substring(0, SessionIDs.length() - 1);
				}
			}
			myCursor.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
		return SessionIDs;
	}
	
	/**
	 * Sets the device flag for each ID in a comma-separated list, leaving IsFavorite untouched, so
	 * sessions the server lacks become pending for addToItineraryOnServer.
	 */
	public static void  addToItinerary(String mSessionID) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		try {
			ContentValues values = new ContentValues();
	        values.put("IsFavoriteOnDevice", 1);
	        String sessionIDs[] = mSessionID.split(",");
	        for (String sessionID : sessionIDs) {
	        	 objDataHandler.update("Session", values, "SessionID=?", new String[]{sessionID});
	        }
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
	}
	
	/**
	 * Clears both favourite flags on every row; because IsFavorite also becomes 0,
	 * removeFromItineraryOnServer will not pick these rows up, so the server is not told of this
	 * change.
	 */
	public static void removeAllFromItinerary() {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		try {
	        ContentValues values = new ContentValues();
	        values.put("IsFavorite", 0);
	        values.put("IsFavoriteOnDevice", 0);

	        // A null where clause makes the update apply to every row of the table.
	        objDataHandler.update("Session", values, null, null);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            objDataHandler.close();            
        }
	}
	/**
	 * Returns the sessions that have a non-empty saved note, ordered by title, read from the data
	 * handler of the event ID stored in the currentEventID configuration entry.
	 */
	public static List<Session> getSessionListWithSavedNotes() {
		String eventID = CFunctions.getConfig(A2zApplication.getApp().getApplicationContext(), "currentEventID");
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
		// MapID and DetailHTML are not selected, so those fields fall back to 0 and "" below.
		Cursor myCursor = objDataHandler.executeSql("SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, SavedNote, SessionRoomX, SessionRoomY, IsQAEnabled FROM Session WHERE SavedNote NOT NULL AND SavedNote<>'' ORDER BY Title");
		List<Session> sessionList = new ArrayList<Session>();
		if(myCursor != null && myCursor.moveToFirst()) {
			do {
				Session objSession = new Session();
				objSession._SessionID = myCursor.getInt(myCursor.getColumnIndex("SessionID"));
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionNumber")) != null) {
		    		objSession._Number = myCursor.getString(myCursor.getColumnIndex("SessionNumber"));
		    	} else {
		    		objSession._Number = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
		    		objSession._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
		    	} else {
		    		objSession._Title = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("Description")) != null) {
		    		objSession._Description = myCursor.getString(myCursor.getColumnIndex("Description"));
		    	} else {
		    		objSession._Description = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("RoomNumber")) != null) {
		    		objSession._RoomNumber = myCursor.getString(myCursor.getColumnIndex("RoomNumber"));
		    	} else {
		    		objSession._RoomNumber = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("SessionDate")) != null) {
		    		objSession._Date = myCursor.getString(myCursor.getColumnIndex("SessionDate"));
		    	} else {
		    		objSession._Date = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("StartTime")) != null) {
		    		objSession._StartTime = myCursor.getString(myCursor.getColumnIndex("StartTime"));
		    	} else {
		    		objSession._StartTime = "";
		    	}
		    	if(myCursor.getString(myCursor.getColumnIndex("EndTime")) != null) {
		    		objSession._EndTime = myCursor.getString(myCursor.getColumnIndex("EndTime"));
		    	} else {
		    		objSession._EndTime = "";
		    	}
		    	if(myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0) {
		    		objSession._IsFavorite = false;
		    	} else {
		    		objSession._IsFavorite = true;
		    	}
		    	if(myCursor.getColumnIndex("SavedNote") != -1 && myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
		    		objSession._SavedNote = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
		    	} else {
		    		objSession._SavedNote = "";
		    	}
                        if(myCursor.getColumnIndex("MapID") != -1) {
		    		objSession._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
		    	} else {
		    		objSession._MapID = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomX") != -1) {
		    		objSession._SessionRoomX = myCursor.getInt(myCursor.getColumnIndex("SessionRoomX"));
		    	} else {
		    		objSession._SessionRoomX = 0;
		    	}
                        if(myCursor.getColumnIndex("SessionRoomY") != -1) {
		    		objSession._SessionRoomY = myCursor.getInt(myCursor.getColumnIndex("SessionRoomY"));
		    	} else {
		    		objSession._SessionRoomY = 0;
		    	}
                        if(myCursor.getColumnIndex("IsQAEnabled") != -1) {
                                if(myCursor.getInt(myCursor.getColumnIndex("IsQAEnabled")) == 1) {
                                    objSession._IsQAEnabled = true;
		    		}
                        }else {
                                objSession._IsQAEnabled = false;
		    	}
			if(myCursor.getColumnIndex("DetailHTML") != -1 && myCursor.getString(myCursor.getColumnIndex("DetailHTML")) != null) {
		    		objSession._HTMLDetails = myCursor.getString(myCursor.getColumnIndex("DetailHTML"));
		    	} else {
		    		objSession._HTMLDetails = "";
		    	}
		    	sessionList.add(objSession);
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		objDataHandler.close();
		return sessionList;
	}
	
	/**
	 * Reads the SessionRatingURL entry from the AppSettings table; if several rows match, the last
	 * one wins, and "" is returned when none exist or the query throws.
	 */
	public static String getRateSessionUrl(){
		String url = "";
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		
		try {
			
			Cursor myCursor = objDataHandler.executeSql("SELECT MyValue FROM AppSettings WHERE MyName='SessionRatingURL'");
			if(myCursor != null && myCursor.moveToFirst()) {
				do{
					url = myCursor.getString(myCursor.getColumnIndex("MyValue"));
				}while(myCursor.moveToNext());
			}
			myCursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally{
			objDataHandler.close();
		}
		
		return url;
		
	}
	
        /**
         * Fills the placeholders of the configured Q&A URL template: {0} becomes "Attendee", {1}
         * the external event ID, {2} this session's ID and {3} the value from getDbguid. For
         * example, with session ID 42 every "{2}" turns into "42".
         */
        public String getSessionQnAURL() {
            String SessionQnAURL ="";
            SessionQnAURL = AppSettings.get().getSessionQnAUrl();
            String FinalSessionQnAURL="";
            try{
                
                // Any exception here, such as a null template or a null replacement value, is
                // swallowed, and the method then returns "".
                FinalSessionQnAURL = SessionQnAURL.replace("{0}", "Attendee").replace("{1}", AppSettings.get().getExternalEventId()).replace("{2}", Integer.toString(this._SessionID)).replace("{3}", AppSettings.get().getDbguid());
	
            }catch(Exception ex){}
            
            return FinalSessionQnAURL;
        }
}
