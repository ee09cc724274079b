/*
 * Reads floor-plan booths from the event database into Booth objects, joining fpObject with Booth
 * to get each booth's label, company name, rectangle corners, offsets and favourite flag. getList
 * first counts a map's rows, then pulls them in pages of 500, and fills each object through
 * loadBoothFromCursor. load fills an existing object the same way by booth id. getBoothByCoord
 * finds which booth's rectangle on a map contains a point. Values are exposed only through getters
 * and set only by these readers.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class Booth {
	/**
	 * Fields stay null until a reader fills them, since no constructor sets them.
	 */
	private Integer _BoothID;
	private Integer _MapID;
	private String _BoothLabel;
	private String _CompanyName;
	private Float _CoordLX;
	private Float _CoordLY;
	private Float _CoordRX;
	private Float _CoordRY;
	private Float _OffSetX;
	private Float _OffSetY;
	private Boolean _IsFavorite;

	public Integer BoothID() {
		return _BoothID;
	}
	public Integer MapID() {
		return _MapID;
	}
	public String BoothLabel() {
		return _BoothLabel;
	}
	public String CompanyName() {
		return _CompanyName;
	}
	public Float CoordLX() {
		return _CoordLX;
	}
	public Float CoordLY() {
		return _CoordLY;
	}
	public Float CoordRX() {
		return _CoordRX;
	}
	public Float CoordRY() {
		return _CoordRY;
	}
	public Float OffSetX() {
		return _OffSetX;
	}
	public Float OffSetY() {
		return _OffSetY;
	}
	public Boolean IsFavorite() {
		return _IsFavorite;
	}

	/**
	 * Returns all booths of one map in query order; mapID must not be null, because its toString
	 * goes into the SQL text.
	 */
	static public ArrayList<Booth> getList(Integer mapID) {

		DataHandler objDataHandler = A2zApplication.getApp()
				.getChirpEDataHandler(null);
		ArrayList<Booth> lstBoothList = new ArrayList<Booth>();



		// Booths are read in pages of "limit" rows
		int limit=500;
		// Stays at one page if the count query yields no row; a count of zero sets it to zero
		// pages.
		int sqliteLoopIterations=1;
		String query = "SELECT Count(*) FROM fpObject LEFT JOIN Booth ON Booth.BoothID = fpObject.BoothID "
				+ "WHERE fpObject.MapID="
				+ mapID.toString();
		Cursor myCursor =objDataHandler.executeSql(query);
		if (myCursor != null && myCursor.moveToFirst()) {
			int operand= myCursor.getInt(myCursor.getColumnIndex("Count(*)"));
			int remainder= operand % limit;
			Log.d("booth","operand / limit / remainder "+operand + " / " +limit +" / " +remainder);
			// The page count is the ceiling of count over limit. For 1201 rows the remainder is
			// 201 and (1201-201)/500 gives 2, and the remainder adds a third page; exactly 1000
			// rows gives 2 pages.
			sqliteLoopIterations=(operand-remainder)/limit;

			if (remainder>=1)
			{
				sqliteLoopIterations=sqliteLoopIterations+1;
			}
		}

		for (int i=0;i<sqliteLoopIterations;i++)
		{
			String finalQ =  "SELECT f.boothid, f.mapid, clx, cly, crx, cry, offsetx, offsety, f.boothlabel, f.fpconame, IsFavoriteonDevice FROM fpObject f LEFT JOIN " +
					"Booth b ON b.BoothID = f.BoothID WHERE f.MapID="
					+ mapID.toString();
			// Later pages skip the limit*i rows of the same query read before, so page 2 starts
			// at row 501.
			finalQ=finalQ +" COLLATE NOCASE  LIMIT "+limit+" OFFSET "+(limit*i);
			myCursor=objDataHandler.executeSql(finalQ);
			Log.d("booth","current loop="+(i+1)+", total loops="+sqliteLoopIterations);
			if (myCursor != null && myCursor.moveToFirst()) {
				do {
					Booth booth = new Booth();
					loadBoothFromCursor(booth, myCursor);
					lstBoothList.add(booth);
				} while (myCursor.moveToNext());
			}
		}
		myCursor.close();

		return lstBoothList;
	}

	/**
	 * Returns the id of a booth whose rectangle from (clx,cly) to (crx,cry) contains the point,
	 * edges included, or 0 when none does. For example, a booth spanning 10..50 by 20..60 matches
	 * the point (30,40). With LIMIT 1, the loop reads at most one row.
	 */
	public static int getBoothByCoord(int mapID, float coordX, float coordY) {
		String query = "";
		query += " SELECT boothid FROM fpobject WHERE MapID=" + mapID;
		query += " AND clx<=" + coordX;
		query += " AND cly<=" + coordY;
		query += " AND crx>=" + coordX;
		query += " AND cry>=" + coordY;
		query += " LIMIT 1;";

		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor = objDataHandler.executeSql(query);
		int boothid = 0;
		if (myCursor != null && myCursor.moveToFirst()) {
			do {
				boothid = myCursor.getInt(myCursor
						.getColumnIndex("boothid"));

			}while (myCursor.moveToNext());
		}		
		myCursor.close();
		return boothid;
	}

	/**
	 * Columns are looked up by name, so any query passed here must select boothid, mapid, clx,
	 * cly, crx, cry, offsetx, offsety, boothlabel, fpconame and IsFavoriteonDevice.
	 */
	private static void loadBoothFromCursor(Booth booth, Cursor myCursor) {
		booth._BoothID = myCursor.getInt(myCursor.getColumnIndex("boothid"));
		booth._MapID = myCursor.getInt(myCursor.getColumnIndex("mapid"));
		booth._CoordLX = myCursor.getFloat(myCursor.getColumnIndex("clx"));
		booth._CoordLY = myCursor.getFloat(myCursor.getColumnIndex("cly"));
		booth._CoordRX = myCursor.getFloat(myCursor.getColumnIndex("crx"));
		booth._CoordRY = myCursor.getFloat(myCursor.getColumnIndex("cry"));
		booth._OffSetX = myCursor.getFloat(myCursor.getColumnIndex("offsetx"));
		booth._OffSetY = myCursor.getFloat(myCursor.getColumnIndex("offsety"));
		// Any nonzero value counts as a favourite.
		if( myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0 ){
			booth._IsFavorite = false;
		}else{
			booth._IsFavorite = true;
		}

		// A null label or company name becomes an empty string, so these two getters never return
		// null after a load.
		if (myCursor.getString(myCursor.getColumnIndex("boothlabel")) != null) {
			booth._BoothLabel = myCursor.getString(myCursor
					.getColumnIndex("boothlabel"));
		} else {
			booth._BoothLabel = "";
		}

		if (myCursor.getString(myCursor.getColumnIndex("fpconame")) != null) {
			booth._CompanyName = myCursor.getString(myCursor
					.getColumnIndex("fpconame"));
		} else {
			booth._CompanyName = "";
		}
	}
	
	/**
	 * loads a booth from the database by it's boothid	 
	 * @param boothId
	 */
	public void load(int boothId){
		// If no row has this booth id, the fields are left as they were.
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		String query = "SELECT f.boothid, f.mapid, clx, cly, crx, cry, offsetx, offsety, f.boothlabel, f.fpconame, IsFavoriteonDevice FROM fpObject f LEFT JOIN " +
				"Booth b ON b.BoothID = f.BoothID WHERE f.BoothID="
				+ boothId;
		Cursor myCursor = objDataHandler.executeSql(query);
		if (myCursor != null) {
			if(myCursor.moveToFirst()){
				loadBoothFromCursor(this, myCursor);
			}
			myCursor.close();
		}
	}
	
	/**
	 * load's the booth from the database by it's boothid
	*/
	public void load() {
		// Requires _BoothID to be set already, for example by getList or load(int); the Integer is
		// unboxed to int for the call.
		load(_BoothID);		
	}
}
