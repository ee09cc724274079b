/*
 * Holds one media-library video entry joined with its booth's exhibitor name and label, and reads
 * such entries from the local event database. The static finders build a SELECT over MediaLibrary
 * joined to Booth, filtered by booth, company or keyword. They pass it to a shared reader that
 * appends a date ordering, turns each row into an entry and closes both the cursor and the data
 * handler. A separate constructor fills a single instance directly from a booth's rows. Stream and
 * screenshot addresses are derived from the external asset ID.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MediaLibrary extends Activity {

	private Integer _CoID;
	/**
	 * Name of the optional date column; both readers look it up with getColumnIndex first, because
	 * a result set without it yields -1 and the date is then left unchanged.
	 */
	public final static String DATE_ADDED_COLUMN = "DateAdded";
	
	public Integer CoID(){return _CoID;}

	private String _CoName;
	public String CoName(){return _CoName;}

	private String _BoothLabel;
	public String BoothLabel(){return _BoothLabel;}

	private Integer _BoothID;
	public Integer BoothID(){return _BoothID;}

	private String _ExternalAssetID;
	public String ExternalAssetID(){return _ExternalAssetID;}

	/**
	 * The asset ID is inserted as a path segment between a fixed prefix and suffix, so an empty ID
	 * gives a path with an empty segment.
	 */
	public String ExternalAssetURL(){
		return "http://streamingvideo.media.example/videos/" + _ExternalAssetID +"/play.mp4";
	}

	public String ExternalAssetImgURL(){
		return "http://streamingvideo.media.example/videos/" + _ExternalAssetID +"/screenshots/320w.jpg";
	}


	private String _Title;
	public String Title(){return _Title;}
	
	public Bitmap _Thumbnail;
	public Bitmap Thumbnail(){return _Thumbnail;}
	
	public boolean DisplayThumbnail;
	
	private String _DateAdded;
	public String DateAdded(){return _DateAdded;}
	
	/**
	 * Sets every text field to empty and both IDs to 0 so that rows read by getList start from
	 * known values; thumbnails are shown unless the caller turns them off.
	 */
	public MediaLibrary() {
		_CoName = "";
		_CoID = 0;
		_BoothID = 0;
		_ExternalAssetID = "";
		_Title = "";
		_Thumbnail = null;	
		DisplayThumbnail = true;
		_DateAdded = "";
		_BoothLabel = "";
	}
	
	@Override
	public String toString() {
		// Lists and adapters that call toString show the title; an empty or null title falls back
		// to the inherited text.
		if(_Title != null && !_Title.isEmpty())
			return _Title;
		else
			return super.toString();
	}
	
	/**
	 * Unlike the no-argument constructor, this one sets no defaults first, so if the booth has no
	 * rows the text and ID fields stay null. With several rows each one overwrites the last,
	 * leaving the final row's values.
	 */
	public MediaLibrary(Integer BoothID) { 
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);		
		String query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID" +
					   " WHERE m.BoothID=" +  BoothID.toString();
		final Cursor myCursor = objDataHandler.executeSql(query);
		
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				do {
					_BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
					_CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));
					_ExternalAssetID = myCursor.getString(myCursor.getColumnIndex("ExternalAssetID"));
					_BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
					if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
						_CoName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
					} else {
						_CoName = "";
					}
					if (myCursor.getString(myCursor.getColumnIndex("Title")) != null) {
						_Title = myCursor.getString(myCursor.getColumnIndex("Title"));
					} else {
						_Title = "";
					}
					if(myCursor.getColumnIndex(DATE_ADDED_COLUMN) != -1){
						_DateAdded = myCursor.getString(myCursor.getColumnIndex(DATE_ADDED_COLUMN));
					}
				} while (myCursor.moveToNext());
			}
			myCursor.close();
		}
		
		objDataHandler.close();

	}
	
	/**
	 * SELECT * returns every column of both tables; getList reads columns by name, so the extra
	 * ones are ignored.
	 */
	public static ArrayList<MediaLibrary> getListByBoothID(Integer booth,boolean ShowThumbnail)
	{
		String query = "";
		query += " SELECT * FROM MediaLibrary m";
		query +=" JOIN Booth b ON m.BoothID=b.boothid";
		query += " WHERE m.BoothID=" +  booth.toString();

		return getList(query,ShowThumbnail);
	}
	
	public static ArrayList<MediaLibrary> getListByCoID(Integer exhibCoID, boolean ShowThumbnail) {
		String query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID" +
					   " WHERE b.CoID=" +  exhibCoID.toString();		
		return getList(query,ShowThumbnail);
	}
	
	public static ArrayList<MediaLibrary> getListByKeyword(String keyword, boolean ShowThumbnail) {

		// Escape single quotes so the keyword stays inside the SQL string literal
		String safeKeyword = keyword != null ? keyword.replace("'", "''") : null;
		String query = "";
		query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID";	
		// A keyword such as O'Brien is sent as O''Brien. Because of the surrounding % wildcards
		// and the OR, a row matches when either the exhibitor name or the title contains the
		// keyword anywhere.
		query += " WHERE b.ExhibitorName LIKE '%" + safeKeyword + "%'";
		query += " OR m.Title LIKE '%" + safeKeyword + "%'";
		return getList(query,ShowThumbnail);
	}
	
	public static ArrayList<MediaLibrary> getList(boolean ShowThumbnail) {
		String query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID";	
		return getList(query,ShowThumbnail);
	}
	
	/**
	 * Callers must pass a query without its own ORDER BY, since one sorting on DateAdded
	 * descending is appended here to list the newest entries first. Each row goes into a fresh
	 * default-initialised entry, and null label or exhibitor-name columns become empty strings.
	 */
	public static ArrayList<MediaLibrary> getList(String query,boolean ShowThumbnail) {
		ArrayList<MediaLibrary> lstMediaLibraryList = new ArrayList<MediaLibrary>();	
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		final Cursor myCursor = objDataHandler.executeSql(query + " ORDER BY DateAdded DESC");
		
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				do {
					MediaLibrary singlevideo = new MediaLibrary();
					singlevideo.DisplayThumbnail = ShowThumbnail;
					if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
						singlevideo._BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
					} else {
						singlevideo._BoothLabel = "";
					}
					if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
						singlevideo._CoName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
					} else {
						singlevideo._CoName = "";
					}
					if (myCursor.getInt(myCursor.getColumnIndex("BoothID")) != 0) {
						singlevideo._BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
					}
					if (myCursor.getInt(myCursor.getColumnIndex("CoID")) != 0) {
						singlevideo._CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));
					}
					if (myCursor.getString(myCursor.getColumnIndex("Title")) != "") {
						singlevideo._Title = myCursor.getString(myCursor.getColumnIndex("Title"));
					}
					if (myCursor.getString(myCursor.getColumnIndex("ExternalAssetID")) != "") {
						singlevideo._ExternalAssetID = myCursor.getString(myCursor.getColumnIndex("ExternalAssetID"));
					}
					// The date is copied only when the query actually returned that column;
					// otherwise the entry keeps its empty default.
					if(myCursor.getColumnIndex(DATE_ADDED_COLUMN) != -1){
						singlevideo._DateAdded = myCursor.getString(myCursor.getColumnIndex(DATE_ADDED_COLUMN));
					}
					lstMediaLibraryList.add(singlevideo);
				} while ( myCursor.moveToNext() );
			}
			myCursor.close();
		}
		
		// The handler is closed only after the cursor has been read and closed, so nothing else is
		// held open once the list is returned.
		objDataHandler.close();
		return lstMediaLibraryList;
	}
}
