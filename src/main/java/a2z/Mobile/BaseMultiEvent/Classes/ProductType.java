/*
 * ProductType holds a product type id, its name and the number of ProductType rows sharing that
 * id, all read from the ProductType table through the DataHandler from A2zApplication. The int
 * constructor loads one type with a single aggregate query. Both getList overloads run a query
 * grouped by ProductTypeID and ordered by name, one of them optionally filtered by a LIKE on the
 * name. They read that query in pages of 500, with the number of pages set by a prior count of all
 * ProductType rows.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProductType {

	private Integer eventId;
	private Integer productTypeId;
	private String productTypeName;
	/**
	 * Count of ProductType rows with this id; each row links the type to one ProductID.
	 */
	private int numProducts;

	public ProductType() {
		this.setProductTypeId(0);
		this.setProductTypeName("");
		this.setNumProducts(0);
	}

	/**
	 * Without GROUP BY, the aggregate query returns one row even for an unknown id, giving a count
	 * of 0 and a null name. If executeSql returns null, the fields keep Java defaults: a null id
	 * and name, and a count of 0.
	 */
	public ProductType(int productTypeId) {
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

		final String query = String.format("SELECT producttypeid, producttypename, count(1) FROM producttype WHERE producttypeid = %d", productTypeId);
		Cursor myCursor = objDataHandler.executeSql(query);
		if (myCursor != null) {
			if(myCursor.moveToFirst()) {
				this.productTypeId = productTypeId;
				// Columns are read by position: 1 is the name and 2 is count(1).
				this.numProducts = myCursor.getInt(2);
				this.productTypeName = myCursor.getString(1);
			} else {
				this.setProductTypeId(0);
				this.setProductTypeName("");
				this.setNumProducts(0);
			}
			myCursor.close();
		}
	}

	public Integer getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Integer productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public int getNumProducts() {
		return numProducts;
	}

	public void setNumProducts(int numProducts) {
		this.numProducts = numProducts;
	}

	/**
	 * The count covers table rows, not groups, so there can be more passes than pages. For 1200
	 * rows in 30 types there are 3 passes: the first returns all 30 groups and the others return
	 * nothing.
	 */
	public static List<ProductType> getList() {
		List<ProductType> productTypes = new ArrayList<ProductType>();
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

		String query = "SELECT ProductTypeID, ProductTypeName, Count(1) FROM ProductType group by ProductTypeID ORDER BY " + "ProductTypeName";
		String whereclause = "";
	    
	    int rowCount = 0;
		int limit = 500;
		int sqliteLoopIterations = 1;
		Cursor myCursor = null;
		
		String countquery = "SELECT Count(*) FROM ProductType";
				
		if (whereclause != "") {
			countquery += whereclause;
		}
		
		// one pass per started block of 500 rows
		myCursor = objDataHandler.executeSql(countquery);
		if (myCursor != null) {
				if(myCursor.moveToFirst()) {		    	
			    	rowCount += myCursor.getInt(myCursor.getColumnIndex("Count(*)"));
			    	
			    	// Ceiling of rowCount / 500: 1000 rows give 2 and 1001 give 3. Each pass
			    	// reads the next 500 groups of the grouped query.
			    	sqliteLoopIterations = rowCount/limit;
			    	if (rowCount%limit >= 1)
			    		sqliteLoopIterations += 1;
			    }
			}
		
		for (int i = 0; i < sqliteLoopIterations; i++) {
			
			String finalQ = "";
	
			finalQ = query + " LIMIT " + limit + " OFFSET " + (limit * i);
			myCursor = objDataHandler.executeSql(finalQ);
			Log.d("booth", "current loop=" + (i+1) + ", total loops=" + sqliteLoopIterations);
			
			if (myCursor != null && myCursor.moveToFirst()) {
				do {
					ProductType pt = new ProductType();

					// A zero id or a zero count leaves the default 0, so these checks do not
					// change the stored value.
					if (myCursor.getInt(myCursor.getColumnIndex("ProductTypeID")) != 0)
						pt.setProductTypeId(myCursor.getInt(myCursor.getColumnIndex("ProductTypeID")));
					
					if (myCursor.getString(myCursor.getColumnIndex("ProductTypeName")) != "")
						pt.setProductTypeName(myCursor.getString(myCursor.getColumnIndex("ProductTypeName")));
					
					if (myCursor.getInt(myCursor.getColumnIndex("Count(1)")) != 0)
						pt.setNumProducts(myCursor.getInt(myCursor.getColumnIndex("Count(1)")));
					
					productTypes.add(pt);
	
				} while (myCursor.moveToNext());
			}
		}
		
		myCursor.close();
		objDataHandler.close();

		return productTypes;
	}
	
	/**
	 * A keyword that is non-null and not the "" literal switches to the filtered query. Paging
	 * still follows the unfiltered row count, because whereclause stays empty.
	 */
	public static List<ProductType> getList(String keyword) {
		List<ProductType> productTypes = new ArrayList<ProductType>();
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

		String query = "SELECT ProductTypeID, ProductTypeName, Count(1) FROM ProductType group by ProductTypeID ORDER BY " + "ProductTypeName";
		String whereclause = "";
		
		if (keyword != null && keyword != "") {
			// quotes doubled so the keyword stays inside the SQL string literal
			query = "SELECT ProductTypeID, ProductTypeName, Count(1) FROM ProductType WHERE ProductTypeName LIKE '%" + keyword.replace("'", "''") + "%' group by ProductTypeID ORDER BY " + "ProductTypeName";
		}
		
	    
	    int rowCount = 0;
		int limit = 500;
		int sqliteLoopIterations = 1;
		Cursor myCursor = null;
		
		
		String countquery = "SELECT Count(*) FROM ProductType";
				
		if (whereclause != "") {
			countquery += whereclause;
		}
		
		// one pass per started block of 500 rows
		myCursor = objDataHandler.executeSql(countquery);
		if (myCursor != null) {
				if(myCursor.moveToFirst()) {		    	
			    	rowCount += myCursor.getInt(myCursor.getColumnIndex("Count(*)"));
			    	
			    	// Ceiling of rowCount / 500, computed as in getList(): 1001 rows give 2 + 1 =
			    	// 3 passes.
			    	sqliteLoopIterations = rowCount/limit;
			    	if (rowCount%limit >= 1)
			    		sqliteLoopIterations += 1;
			    }
			}
		
		for (int i = 0; i < sqliteLoopIterations; i++) {
			
			String finalQ = "";
	
			finalQ = query + " LIMIT " + limit + " OFFSET " + (limit * i);
			myCursor = objDataHandler.executeSql(finalQ);
			Log.d("booth", "current loop=" + (i+1) + ", total loops=" + sqliteLoopIterations);
			
			if (myCursor != null && myCursor.moveToFirst()) {
				do {
					ProductType pt = new ProductType();

					if (myCursor.getInt(myCursor.getColumnIndex("ProductTypeID")) != 0)
						pt.setProductTypeId(myCursor.getInt(myCursor.getColumnIndex("ProductTypeID")));
					
					if (myCursor.getString(myCursor.getColumnIndex("ProductTypeName")) != "")
						pt.setProductTypeName(myCursor.getString(myCursor.getColumnIndex("ProductTypeName")));
					
					if (myCursor.getInt(myCursor.getColumnIndex("Count(1)")) != 0)
						pt.setNumProducts(myCursor.getInt(myCursor.getColumnIndex("Count(1)")));
					
					productTypes.add(pt);
	
				} while (myCursor.moveToNext());
			}
		}
		
		myCursor.close();
		objDataHandler.close();

		return productTypes;
	}

}
