/*
 * Builds a list of session dates through the data handler with one grouped SQL query. Each entry
 * carries its DateSortID as the id, the date text as the name, and the number of sessions on that
 * date. Entries are created only inside getList.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteException;

public class SessionDate {


	private Integer _SessionDateID;
	public Integer SessionDateID() {
		return _SessionDateID;
	}
	
	private String _Name;
	public String Name() {
		return _Name;
	}
	
	private Integer _SessionCount;
	public Integer SessionCount() {
		return _SessionCount;
	}
	
	public static ArrayList<SessionDate> getList()
	{
		 DataHandler objDataHandler=A2zApplication.getApp().getChirpEDataHandler(null);
		 // Grouping yields one row per DateSortID and SessionDate pair, sorted ascending by
		 // DateSortID. Count(1) counts that pair's sessions, so three sessions on one date give a
		 // SessionCount of 3.
		 Cursor myCursor=objDataHandler.executeSql("SELECT DISTINCT SessionID, DateSortID, SessionDate, Count(1) AS [SessionCount] FROM Session GROUP BY DateSortID, SessionDate ORDER BY DateSortID");
		 ArrayList<SessionDate> lstSessionDateList=new ArrayList<SessionDate>();
		 try{
			 if (myCursor!=null){
				 if(myCursor.moveToFirst()){
					 do{
						// Rows whose SessionID reads as 0, which is also what getInt returns for
						// NULL, are skipped.
						if(myCursor.getInt(myCursor.getColumnIndex("SessionID"))!=0)
						{
							SessionDate objSessionDate=new SessionDate();
							objSessionDate._SessionDateID=myCursor.getInt(myCursor.getColumnIndex("DateSortID"));
							
							// A NULL date becomes an empty name, and a NULL count below becomes 0.
							if(myCursor.getString(myCursor.getColumnIndex("SessionDate"))!=null)
							objSessionDate._Name=myCursor.getString(myCursor.getColumnIndex("SessionDate"));
							else
								objSessionDate._Name="";
							

							
							if(myCursor.getString(myCursor.getColumnIndex("SessionCount"))!=null)
							objSessionDate._SessionCount=myCursor.getInt(myCursor.getColumnIndex("SessionCount"));
							else
								objSessionDate._SessionCount=0;
							
							lstSessionDateList.add(objSessionDate);
							
						}
					 }while(myCursor.moveToNext());
					
				 }	
				 myCursor.close();
			 } 	objDataHandler.close();	
		 }catch(SQLiteException ex){}
		
		// After a SQLiteException the rows added so far are still returned.
		return lstSessionDateList;
	}

}
