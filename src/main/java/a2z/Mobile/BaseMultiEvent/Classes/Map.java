/*
 * Loads map records from the local event database through the application's data handler and turns
 * cursor rows into Map objects. The listing returns only maps whose DisplayOnPS flag is 0. The
 * single lookup also fills the width and height fields. The booth lookup returns the IDs of maps
 * that hold that booth in the fpobject table. Each query method closes its cursor after reading
 * and returns an empty list or an unfilled Map rather than null when nothing comes back.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Map {

	private Integer _MapID;
	private String _Name;
	private int mMapw;
	private int mMaph;
	private String mImageName;
    private String mSVG;

	public Integer MapID(){return _MapID;}
	public String Name(){return _Name;}
	public int getMapw() { return mMapw; }
	public int getMaph() { return mMaph; }
	public String getImageName() { return mImageName; }
    public String getSVG() { return mSVG; }
	
	/**
	 * Builds one Map per row holding only the ID, name and image name, so width, height and SVG
	 * stay at their defaults (0, 0 and null); an empty table gives an empty list.
	 */
	public static ArrayList<Map> getList() {
		
		Cursor myCursor = A2zApplication.getApp().getChirpEDataHandler(null).executeSql("SELECT DISTINCT MapID, MapName, imagename FROM Map WHERE DisplayOnPS = 0");
		ArrayList<Map> lstMapList = new ArrayList<Map>();
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				do {
					
					Map objMap = new Map();
					
					objMap._MapID = myCursor.getInt(myCursor.getColumnIndex("mapid"));
					
					// Null text columns are stored as empty strings so callers can use the name
					// and image name without a null check.
					if (myCursor.getString(myCursor.getColumnIndex("mapname")) != null) {
						objMap._Name = myCursor.getString(myCursor.getColumnIndex("mapname"));
					} else {
						objMap._Name = "";
					}
					
					if (myCursor.getString(myCursor.getColumnIndex("imagename")) != null) {
						objMap.mImageName = myCursor.getString(myCursor.getColumnIndex("imagename"));
					} else {
						objMap.mImageName = "";
					}				
					
					lstMapList.add(objMap);
					
				} while ( myCursor.moveToNext() );
			}
			
			myCursor.close();
			
		}
		
		return lstMapList;
       
	}

	/**
	 * Every matching row is written into the same object, so with duplicate rows the last one
	 * wins; when no row matches, the returned Map has a null ID and a null name.
	 */
	public static Map getMapByMapId(int mapId) {
        Map map = new Map();
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor = objDataHandler.executeSql("SELECT DISTINCT mapid, mapname, mapw, maph, displayonps, isdefault, imagename FROM map where mapid=" + mapId);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {

                    map._MapID = myCursor.getInt(myCursor.getColumnIndex("mapid"));

                    if (myCursor.getString(myCursor.getColumnIndex("mapname")) != null) {
                        map._Name = myCursor.getString(myCursor.getColumnIndex("mapname"));
                    } else {
                        map._Name = "";
                    }

                    if (myCursor.getColumnIndex("mapw") != 0) {
                        map.mMapw = myCursor.getInt(myCursor.getColumnIndex("mapw"));
                    }

                    if (myCursor.getColumnIndex("maph") != 0) {
                        map.mMaph = myCursor.getInt(myCursor.getColumnIndex("maph"));
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("imagename")) != null) {
                        map.mImageName = myCursor.getString(myCursor.getColumnIndex("imagename"));
                    } else {
                        map.mImageName = "";
                    }

                } while (myCursor.moveToNext());
            }

            myCursor.close();
        }

        return map;
    }

	/**
	 * Returns one entry per fpobject row for the booth and keeps duplicates, so a booth placed
	 * twice on map 3 yields [3, 3]; a booth with no rows gives an empty list.
	 */
	public static List<Integer> getMapIdsByBoothId(int boothId) {
        List<Integer> mapIds = new ArrayList<>();
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor = objDataHandler.executeSql("SELECT mapid FROM fpobject WHERE boothid=" + boothId);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    mapIds.add(myCursor.getInt(myCursor.getColumnIndex("mapid")));
                } while (myCursor.moveToNext());
            }

            myCursor.close();
        }

        return mapIds;
    }
	
}
