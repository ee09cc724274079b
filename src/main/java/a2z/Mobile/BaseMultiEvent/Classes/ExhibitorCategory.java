/*
 * Reads product categories and their subcategories from the ExhibitorCategory table and turns each
 * cursor row into an ExhibitorCategory value. Both getList variants return one flat list in which
 * each top-level category is followed directly by its own subcategory rows, so list order carries
 * the parent-child grouping. Top-level entries keep the default SubProdCatID 0 and SubProdCatName
 * "". The keyword variant joins Booth and keeps only subcategories whose SubProdCatName matches,
 * while getExhibitorSubCategory looks up a single subcategory by id. Every query goes through the
 * application's DataHandler, and each cursor that comes back is closed after it is read.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;

import java.util.ArrayList;

public class ExhibitorCategory {
	/**
	 * These defaults stand in when a row gives no value: ids and counts stay 0, names stay empty,
	 * and a top-level entry never sets the SubProd fields.
	 */
	private Integer _ProdCatID = 0;
	private String _ProdCatName = "";
	private Integer _SubProdCatID = 0;
	private String _SubProdCatName = "";
	private Integer _ExhibitorCount = 0;

	public Integer ProdCatID() {
		return _ProdCatID;
	}
	
	public String ProdCatName() {
		return _ProdCatName;
	}
	
	public Integer SubProdCatID() {
		return _SubProdCatID;
	}
	
	public String SubProdCatName() {
		return _SubProdCatName;
	}
	
	public Integer ExhibitorCount() {
		return _ExhibitorCount;
	}
	
	/**
	 * Builds the unfiltered category tree with one query for the top-level categories, then one
	 * more query per category for its subcategories, which are appended right after their parent.
	 */
	public static ArrayList<ExhibitorCategory> getList() {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor;
		
		//Get the top-level categories, each with a count of its rows
		myCursor = objDataHandler.executeSql("SELECT ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, Count(1) AS [ExhibitorCount] FROM ExhibitorCategory   GROUP BY ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName ORDER BY ExhibitorCategory.ProdCatName");
		ArrayList<ExhibitorCategory> lstExhibitorCategoryList = new ArrayList<ExhibitorCategory>();
        ExhibitorCategory objExhibitorCategory;
        // A null cursor yields an empty list, and moveToFirst returning false handles an empty
        // table the same way.
        if(myCursor != null) {
			if(myCursor.moveToFirst()) {
				do {
					objExhibitorCategory = new ExhibitorCategory();
					objExhibitorCategory._ProdCatID = myCursor.getInt(myCursor.getColumnIndex("ProdCatID"));
					if(myCursor.getString(myCursor.getColumnIndex("ProdCatName")) != null) objExhibitorCategory._ProdCatName = myCursor.getString(myCursor.getColumnIndex("ProdCatName"));
					else objExhibitorCategory._ProdCatName = "";
					// A NULL count column maps to 0 instead of being read as an int.
					if(myCursor.getString(myCursor.getColumnIndex("ExhibitorCount")) != null) {
						objExhibitorCategory._ExhibitorCount = myCursor.getInt(myCursor.getColumnIndex("ExhibitorCount"));
					}
					else objExhibitorCategory._ExhibitorCount = 0;
					lstExhibitorCategoryList.add(objExhibitorCategory);
					
					//Get a list of subcategories belonging to this category
					String sql = "SELECT ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatID, ExhibitorCategory.SubProdCatName, Count(DISTINCT ExhibitorCategory.BoothID) AS [ExhibitorCount] " +
							"FROM ExhibitorCategory  WHERE ExhibitorCategory.ProdCatID="+objExhibitorCategory.ProdCatID().toString()+" " +
							" GROUP BY ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatID, ExhibitorCategory.SubProdCatName ORDER BY ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatName";
					// The SQL for this query was built from objExhibitorCategory.ProdCatID()
					// before the inner loop reuses that variable, so it still holds the parent's
					// id. Here the count is distinct booths, while the parent's Count(1) counts
					// every row: three rows with BoothIDs 5 and 5 in subcategory A and 7 in B give
					// the parent 3, A 1 and B 1.
					Cursor mySubCategoryCursor = objDataHandler.executeSql(sql);
					if(mySubCategoryCursor != null) {
						if(mySubCategoryCursor.moveToFirst()) {
							do {
								// Each subcategory row gets a fresh object, so the parent already
								// added to the list is not overwritten.
								objExhibitorCategory = new ExhibitorCategory();
								objExhibitorCategory._ProdCatID = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("ProdCatID"));
								objExhibitorCategory._SubProdCatID = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("SubProdCatID"));
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ProdCatName")) != null) objExhibitorCategory._ProdCatName = mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ProdCatName"));
								else objExhibitorCategory._ProdCatName = "";
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("SubProdCatName")) != null) objExhibitorCategory._SubProdCatName = mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("SubProdCatName"));
								else objExhibitorCategory._SubProdCatName = "";
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ExhibitorCount")) != null) {
									objExhibitorCategory._ExhibitorCount = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("ExhibitorCount"));
								}
								else objExhibitorCategory._ExhibitorCount = 0;
								lstExhibitorCategoryList.add(objExhibitorCategory);
							}
							while(mySubCategoryCursor.moveToNext());
						}
						// Closed inside the outer loop, so at most one subcategory cursor is open
						// at a time.
						mySubCategoryCursor.close();
					}
				}
				while(myCursor.moveToNext());
			}
			myCursor.close();
		}
		return lstExhibitorCategoryList;
	}


	/**
	 * Same parent-then-children layout as getList(), but rows are joined to Booth and limited to
	 * subcategories whose name contains keyword. A parent appears only when at least one of its
	 * rows matches, and its count is the number of distinct CoID values among those matching rows.
	 */
	public static ArrayList<ExhibitorCategory> getList(String keyword) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		String sql;
		Cursor myCursor;
		// escape single quotes so the keyword stays inside the LIKE literal
		String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
		
		// Example: keyword it's becomes it''s, giving LIKE '%it''s%'. A null keyword is
		// concatenated as the text null, so the filter then looks for that word.
		sql = "SELECT ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, Count(DISTINCT CoID) AS [ExhibitorCount] " +
				"FROM ExhibitorCategory " +
				"INNER JOIN Booth ON ExhibitorCategory.BoothID = Booth.BoothID " +
				"WHERE SubProdCatName LIKE '%"+safeKeyword+"%' ";
		sql += "GROUP BY ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName ";
		sql += "ORDER BY ExhibitorCategory.ProdCatName";
		
		myCursor = objDataHandler.executeSql(sql);
		
		
		ArrayList<ExhibitorCategory> lstExhibitorCategoryList = new ArrayList<ExhibitorCategory>();
        ExhibitorCategory objExhibitorCategory;
        if(myCursor != null) {
			if(myCursor.moveToFirst()) {
				do {
					objExhibitorCategory = new ExhibitorCategory();
					objExhibitorCategory._ProdCatID = myCursor.getInt(myCursor.getColumnIndex("ProdCatID"));
					if(myCursor.getString(myCursor.getColumnIndex("ProdCatName")) != null) objExhibitorCategory._ProdCatName = myCursor.getString(myCursor.getColumnIndex("ProdCatName"));
					else objExhibitorCategory._ProdCatName = "";
					if(myCursor.getString(myCursor.getColumnIndex("ExhibitorCount")) != null) {
						objExhibitorCategory._ExhibitorCount = myCursor.getInt(myCursor.getColumnIndex("ExhibitorCount"));
					}
					else objExhibitorCategory._ExhibitorCount = 0;
					lstExhibitorCategoryList.add(objExhibitorCategory);
					
					//Get a list of subcategories belonging to this category
					sql = "SELECT ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatID, ExhibitorCategory.SubProdCatName, Count(DISTINCT ExhibitorCategory.BoothID) AS [ExhibitorCount] FROM ExhibitorCategory " +
							"INNER JOIN Booth ON ExhibitorCategory.BoothID = Booth.BoothID " +
							"WHERE ExhibitorCategory.ProdCatID="+objExhibitorCategory.ProdCatID().toString()+" AND SubProdCatName LIKE '%"+safeKeyword+"%' ";
					// The child query repeats the keyword filter, so subcategories whose names
					// don't match are left out even though their parent matched.
					sql += " GROUP BY ExhibitorCategory.ProdCatID, ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatID, ExhibitorCategory.SubProdCatName ORDER BY ExhibitorCategory.ProdCatName, ExhibitorCategory.SubProdCatName";
					
					Cursor mySubCategoryCursor = objDataHandler.executeSql(sql);
					if(mySubCategoryCursor != null) {
						if(mySubCategoryCursor.moveToFirst()) {
							do {
								objExhibitorCategory = new ExhibitorCategory();
								objExhibitorCategory._ProdCatID = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("ProdCatID"));
								objExhibitorCategory._SubProdCatID = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("SubProdCatID"));
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ProdCatName")) != null) objExhibitorCategory._ProdCatName = mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ProdCatName"));
								else objExhibitorCategory._ProdCatName = "";
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("SubProdCatName")) != null) objExhibitorCategory._SubProdCatName = mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("SubProdCatName"));
								else objExhibitorCategory._SubProdCatName = "";
								if(mySubCategoryCursor.getString(mySubCategoryCursor.getColumnIndex("ExhibitorCount")) != null) {
									objExhibitorCategory._ExhibitorCount = mySubCategoryCursor.getInt(mySubCategoryCursor.getColumnIndex("ExhibitorCount"));
								}
								else objExhibitorCategory._ExhibitorCount = 0;
								lstExhibitorCategoryList.add(objExhibitorCategory);
							}
							while(mySubCategoryCursor.moveToNext());
						}
						mySubCategoryCursor.close();
					}
				}
				while(myCursor.moveToNext());
			}
			myCursor.close();
		}
		return lstExhibitorCategoryList;

	}

	/**
	 * Returns a new object even when nothing matches, so the caller gets SubProdCatID 0 and an
	 * empty name rather than null. ProdCatID and ExhibitorCount are never filled here.
	 */
	public static ExhibitorCategory getExhibitorSubCategory(int subprodcatid) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor;

		//Look up the subcategory with the given id
		myCursor = objDataHandler.executeSql("SELECT DISTINCT SubProdCatID, SubProdCatName FROM ExhibitorCategory WHERE SubProdCatID = " + subprodcatid);
		ExhibitorCategory exhibitorCategory = new ExhibitorCategory();

		if (myCursor != null) {
			if(myCursor.moveToFirst()) {
				// If DISTINCT still yields several rows for one id because their names differ,
				// each pass overwrites the fields, so the last row wins.
				do {
					exhibitorCategory._SubProdCatID = myCursor.getInt(myCursor.getColumnIndex("SubProdCatID"));
					if(myCursor.getString(myCursor.getColumnIndex("SubProdCatName")) != null) {
						exhibitorCategory._SubProdCatName = myCursor.getString(myCursor.getColumnIndex("SubProdCatName"));
					} else {
						exhibitorCategory._SubProdCatName = "";
					}
				}
				while(myCursor.moveToNext());
			}
			myCursor.close();
		}
		return exhibitorCategory;
	}
}
