/*
 * Product maps rows of the Product table in the app's SQLite data, reached through the DataHandler
 * that A2zApplication supplies, to objects, and toggles a favourite flag kept on the Booth table.
 * The static loaders build SQL text, run it with executeSql, and copy non-null columns into new
 * Product objects. Per row they call getExhibitorName and getFavorite, each of which opens its own
 * handler and queries Booth by the product's booth id. The list loaders first count rows, then
 * fetch the results in pages of 500 with LIMIT and OFFSET, appending every page to one list.
 * addToExpoPlan and removeFromExpoPlan write IsFavoriteonDevice for the booth and mirror it in
 * isFavorite, so the flag is shared by every product on that booth.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Product {
  private Integer productId;
  private Integer boothId;
  private String productName;
  /**
   * getById fills this from ProductDetail1, while shortDescription takes ProductDescription1.
   */
  private String productDescription;
  /**
   * Holds SmallImage; imageName holds LargeImage.
   */
  private String imageThumbnailName;
  private String imageName;
  private String exhibitorName;
  private String shortDescription;
  private String boothLabel;

  /**
   * Mirrors Booth.IsFavoriteonDevice for boothId, where only the value 1 counts as true.
   */
  private boolean isFavorite;

  /**
   * These names are used both in SQL text and in getColumnIndex lookups, so each must match a
   * column name in the table schema.
   */
  private static final String PRODUCT_ID = "ProductID";
  private static final String BOOTH_ID = "BoothID";
  private static final String PRODUCT_NAME = "ProductName1";
  private static final String PRODUCT_DESCRIPTION = "ProductDescription1";
  private static final String SMALL_IMAGE = "SmallImage";

  private static final String LARGE_IMAGE = "LargeImage";

  
	/**
	 * Ids start at 0 and strings at "", but exhibitorName and shortDescription stay null until a
	 * loader sets them.
	 */
	public Product() {
		this.productId = 0;
		this.boothId = 0;
		setBoothLabel("");
		this.productName = "";
		this.productDescription = "";
		this.imageThumbnailName = "";
		this.imageName = "";
	}

	/**
	 * Only sets the id; nothing is read from the database.
	 */
	public Product(Integer productId) {
		this.productId = productId;
		this.boothId = 0;
		setBoothLabel("");
		this.productName = "";
		this.productDescription = "";
		this.imageThumbnailName = "";
		this.imageName = "";
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Integer getBoothId() {
	  return boothId;
  }

	public void setBoothId(Integer boothId) {
	  this.boothId = boothId;
  }

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
  	return productDescription;
  }

	public String getProductThumbnail() {
		return imageThumbnailName;
	}

	public String getImageName() {
		return imageName;
	}

	public String getExhibitorName() {
  	return exhibitorName;
  }

	public String getShortDescription() {
		return shortDescription;
	}

	public String getBoothLabel() {
		return boothLabel;
	}

	public void setBoothLabel(String boothLabel) {
		this.boothLabel = boothLabel;
	}

	
	/**
	 * Starts from a default Product and, for each matching row, overwrites a field only when the
	 * column is non-zero or non-null. If no row matches, the result is a product with id 0 and
	 * empty strings, not null. Any exception is printed, and the partly filled product is still
	 * returned.
	 */
	public static Product getById(Integer productId) {
    Product product = new Product();
    

    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
    Cursor myCursor = null;

    try {
      // A null productId makes toString throw inside the try, so the default product is returned.
      myCursor = objDataHandler.executeSql("SELECT * FROM Product WHERE " + PRODUCT_ID + "=" + productId.toString());

      if (myCursor != null && myCursor.moveToFirst()) {
        do {
        	if (myCursor.getInt(myCursor.getColumnIndex(PRODUCT_ID)) != 0)
        		product.productId = myCursor.getInt(myCursor.getColumnIndex(PRODUCT_ID));
            // When BoothID is 0, boothId stays 0, and the exhibitor and favourite lookups below
            // then query BoothID=0.
            if (myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID)) != 0)
            	product.boothId = myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID));
          if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null)
            product.boothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
          if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME)) != null)
            product.productName = myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME));
          if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_DESCRIPTION)) != null)
            product.shortDescription = myCursor.getString(myCursor.getColumnIndex(PRODUCT_DESCRIPTION));

          if (myCursor.getString(myCursor.getColumnIndex("ProductDetail1")) != null)
            product.productDescription = myCursor.getString(myCursor.getColumnIndex("ProductDetail1"));
          
          if (myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE)) != null)
            product.imageThumbnailName = myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE));
          if (myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE)) != null)
            product.imageName = myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE));

          // Runs a separate Booth query on its own handler while this cursor is still open.
          String exhibitorName = getExhibitorName(product.getBoothId());
          if (exhibitorName != null)
            product.exhibitorName = exhibitorName;

          int isFavorite = getFavorite(product.getBoothId());
          product.setFavorite((isFavorite == 1) ? true : false);

        } while (myCursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The finally block closes the cursor and the handler even when a column read throws.
      if (myCursor != null) {		
        myCursor.close();
      }
      objDataHandler.close();
    }

    return product;
  }

	
	/**
	 * With a keyword, matches products whose name, description, detail or any product type name
	 * contains it; otherwise returns every product. Both cases sort case-insensitively by
	 * ProductName1. Description columns are not selected, so shortDescription and
	 * productDescription keep their defaults.
	 */
	public static ArrayList<Product> getList(String keyword) {
    ArrayList<Product> productList = new ArrayList<Product>();
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

    String query = "";
    String whereclause = "";
    String orderClause = "";
    // compareTo("") returns the keyword's length, so any non-empty keyword passes: "ab" gives 2.
    if (keyword != null && keyword.compareTo("") > 0) {
			// quotes doubled so the keyword stays inside the SQL string literal
			String escapedKeyword = keyword.replace("'", "''");
			
			query += " SELECT ProductID, BoothID, ProductName1, SmallImage, LargeImage, BoothLabels FROM Product";
      
      whereclause += " WHERE ";
      whereclause += PRODUCT_NAME + " LIKE '%" + escapedKeyword + "%' ";
      whereclause += " OR " + PRODUCT_DESCRIPTION + " LIKE '%" + escapedKeyword + "%' ";
      whereclause += " OR ProductDetail1 LIKE '%" + escapedKeyword + "%'";
      // The subquery picks products linked to a ProductType row whose name contains the keyword.
      whereclause += " OR ProductID IN (SELECT p.ProductID FROM Product p, ProductType pt WHERE pt.ProductTypeName LIKE '%" + escapedKeyword + "%'AND p.ProductID=pt.ProductID)";
			orderClause += " ORDER BY ProductName1 COLLATE NOCASE ASC";
			
			// ORDER BY has to come before the LIMIT and OFFSET that each pass appends.
			query += (whereclause + orderClause);
    } else {			
			query = "SELECT ProductID, BoothID, ProductName1, SmallImage, LargeImage, BoothLabels FROM Product ORDER BY ProductName1 COLLATE NOCASE ASC";
    }

		
		int rowCount = 0;
		int limit = 500;
		int sqliteLoopIterations = 1;
		Cursor myCursor = null;
    String countquery = "SELECT Count(*) FROM Product";

    // With a keyword, the count uses the same WHERE clause, so the number of passes follows the
    // filtered rows.
    if (whereclause != "") {
      countquery += whereclause;
    }

		// one pass per started block of 500 rows
		myCursor = objDataHandler.executeSql(countquery);
    if (myCursor != null) {
		    if(myCursor.moveToFirst()) {		    	
		    	rowCount += myCursor.getInt(myCursor.getColumnIndex("Count(*)"));
		    	
		    	// These two steps give the floor of rowCount / 500. For 1201 rows: 1201 % 500 =
		    	// 201, and (1201 - 201) / 500 = 2; the remainder then adds 1, giving 3 passes at
		    	// offsets 0, 500 and 1000. With 0 rows there are no passes and the list is empty.
		    	// If the count cursor is null or empty, 1 pass remains.
		    	sqliteLoopIterations = rowCount%limit;
		    	sqliteLoopIterations = ((rowCount-sqliteLoopIterations)/limit);
		    	if (rowCount%limit >= 1)
		    		sqliteLoopIterations += 1;
		    }
		}
		
		for (int i = 0; i < sqliteLoopIterations; i++) {
		
			String finalQ = "";
	
			// Each pass reads the next block of 500 rows of the query.
			finalQ = query + " LIMIT " + limit + " OFFSET " + (limit * i);	
			myCursor = objDataHandler.executeSql(finalQ);
			Log.d("booth", "current loop=" + (i+1) + ", total loops=" + sqliteLoopIterations);
	
	    if (myCursor != null && myCursor.moveToFirst()) {
	      do {
	        Product product = new Product();
	          product.productId = myCursor.getInt(myCursor.getColumnIndex(PRODUCT_ID));
	          // A BoothID of 0 means no booth, so the exhibitor lookup is skipped and the name is
	          // "". Otherwise every row costs one extra Booth query for the name.
	          if (myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID)) != 0) {
	          	product.boothId = myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID));
	        		product.exhibitorName = getExhibitorName(product.getBoothId());
	        	} else {
	        		product.boothId = 0;
	        		product.exhibitorName = "";
	        	}

						// A null label is stored as "".
						if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null)
							product.boothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
						else
							product.boothLabel = "";
						
	          if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME)) != null)
	            product.productName = myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME));
	          else
	            product.productName = "";
	          
	          if (myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE)) != null)
		    				product.imageThumbnailName = myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE));
		    	    else
		    	    	product.imageThumbnailName = "";
		    			
		    			if (myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE)) != null)
		    				product.imageName = myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE));
		    	    else
		    	    	product.imageName = "";

	          // The favourite lookup runs for every row, including those with booth 0.
	          int isFavorite = getFavorite(product.getBoothId());
	          product.setFavorite((isFavorite == 1) ? true : false);
	
	          productList.add(product);
	
	      } while (myCursor.moveToNext());
	    }
		}
		myCursor.close();
    objDataHandler.close();

    return productList;
  }

/**
 * A non-zero id joins ProductType, Booth and Product to list the products of that type by name. An
 * id of 0 lists all products. Rows are mapped exactly as in getList.
 */
public static ArrayList<Product> getListByProductTypeId(long productTypeId) {
    ArrayList<Product> productList = new ArrayList<Product>();
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

    String query = "";
    String whereclause = "";
    if (productTypeId != 0) {
        query = "SELECT ProductType.ProductID, Product.BoothID, ProductName1, Product.ExhibitorName, Product.BoothLabels, Product.AlphaIndex, SmallImage, Booth.IsFavoriteOnDevice, ProductDescription1, LargeImage, ProductDetail1, ProductTypeID from ProductType         INNER JOIN Booth ON Product.BoothID = Booth.BoothID         INNER JOIN Product ON Product.ProductID = ProductType.ProductID         WHERE ProductTypeID ==%d         ORDER BY ProductName1 COLLATE NOCASE ";

        // Locale.US makes %d print ASCII digits on any device locale: 42 gives "ProductTypeID
        // ==42", which SQLite treats as equality.
        query = String.format(Locale.US, query, productTypeId);

    } else {
      query = "SELECT ProductID, BoothID, ProductName1, SmallImage, LargeImage, BoothLabels FROM Product ORDER BY ProductName1 COLLATE NOCASE ASC";
    }

    int rowCount = 0;
    int limit = 500;
    int sqliteLoopIterations = 1;
    Cursor myCursor = null;
    String countquery = "SELECT Count(*) FROM Product";

    // whereclause is never filled here, so the pass count always comes from the total number of
    // Product rows, whatever the type.
    if (whereclause != "") {
      countquery += whereclause;
    }

    // one pass per started block of 500 rows
    myCursor = objDataHandler.executeSql(countquery);
    if (myCursor != null) {
        if(myCursor.moveToFirst()) {
          rowCount += myCursor.getInt(myCursor.getColumnIndex("Count(*)"));

          sqliteLoopIterations = rowCount%limit;
          sqliteLoopIterations = ((rowCount-sqliteLoopIterations)/limit);
          if (rowCount%limit >= 1)
            sqliteLoopIterations += 1;
        }
    }

    for (int i = 0; i < sqliteLoopIterations; i++) {

      String finalQ = "";
        
      finalQ = query + " LIMIT " + limit + " OFFSET " + (limit * i);
      
      
      myCursor = objDataHandler.executeSql(finalQ);
      Log.d("booth","current loop=" + (i+1) + ", total loops=" + sqliteLoopIterations);
      if (myCursor != null && myCursor.moveToFirst()) {

        do {
          Product product = new Product();
            product.productId = myCursor.getInt(myCursor.getColumnIndex(PRODUCT_ID));
            // Same rule as getList: booth 0 gets an empty exhibitor name and no Booth name query.
            if (myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID)) != 0) {
                product.boothId = myCursor.getInt(myCursor.getColumnIndex(BOOTH_ID));
                product.exhibitorName = getExhibitorName(product.getBoothId());
            } else {
                product.boothId = 0;
                product.exhibitorName = "";
            }

            if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null)
              product.boothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
            else
              product.boothLabel = "";

            if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME)) != null)
              product.productName = myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME));
            else
              product.productName = "";

            if (myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE)) != null)
              product.imageThumbnailName = myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE));
            else
              product.imageThumbnailName = "";

            if (myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE)) != null)
              product.imageName = myCursor.getString(myCursor.getColumnIndex(LARGE_IMAGE));
            else
              product.imageName = "";

            int isFavorite = getFavorite(product.getBoothId());
            product.setFavorite((isFavorite == 1) ? true : false);

            productList.add(product);
        } while (myCursor.moveToNext());
      }
    }
    myCursor.close();
    objDataHandler.close();

    return productList;
  }

	/**
	 * Runs a single query with no paging, sorted by name. It fills only id, name, thumbnail and
	 * shortDescription; boothId stays 0, and the favourite and exhibitor name are not read.
	 */
	public static List<Product> getListByBoothId(Integer boothId) {
		List<Product> products = new ArrayList<Product>();
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

    String query = "SELECT ProductID, ProductName1, ProductDescription1, SmallImage FROM Product";
		// A null boothId makes toString throw here, outside any try.
		String whereclause = " WHERE BoothID=" + boothId.toString() + " ORDER BY ProductName1 COLLATE NOCASE ASC";

		query += whereclause;

		Cursor myCursor = objDataHandler.executeSql(query);

		if (myCursor != null && myCursor.moveToFirst()) {
			do {
				Product product = new Product();

				product.productId = myCursor.getInt(myCursor.getColumnIndex(PRODUCT_ID));

				if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME)) != null)
					product.productName = myCursor.getString(myCursor.getColumnIndex(PRODUCT_NAME));
				else
					product.productName = "";

				if (myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE)) != null)
					product.imageThumbnailName = myCursor.getString(myCursor.getColumnIndex(SMALL_IMAGE));
				else
					product.imageThumbnailName = "";

				// A null ProductDescription1 leaves shortDescription null, not "".
				if (myCursor.getString(myCursor.getColumnIndex(PRODUCT_DESCRIPTION)) != null)
					product.shortDescription = myCursor.getString(myCursor.getColumnIndex(PRODUCT_DESCRIPTION));

				products.add(product);

			} while (myCursor.moveToNext());
		}

		myCursor.close();
		objDataHandler.close();

		return products;

	}
	
	/**
	 * Returns "" when no Booth row exists or its name is null. If several rows match, the last
	 * non-null name wins.
	 */
	public static String getExhibitorName(Integer boothId) {
    String exhibitorName = "";
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
    Cursor myCursor = objDataHandler.executeSql("SELECT ExhibitorName FROM Booth WHERE BoothID=" + boothId.toString());

    if (myCursor != null && myCursor.moveToFirst()) {
      do {
        if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null)
          exhibitorName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
      } while (myCursor.moveToNext());
    }

    myCursor.close();
    objDataHandler.close();

    return exhibitorName;
  }
	
	/**
	 * Returns 0 unless the column is non-null. A stored 1 yields 1, which callers read as
	 * favourite.
	 */
	public static int getFavorite(Integer boothId) {
    int isFavorite = 0;
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
    Cursor myCursor = objDataHandler.executeSql("SELECT IsFavoriteonDevice FROM Booth WHERE BoothID=" + boothId.toString());

    if (myCursor != null && myCursor.moveToFirst()) {
      do {
        // getString is used only as a null test, because getInt would turn null into 0.
        if (myCursor.getString(myCursor.getColumnIndex("IsFavoriteonDevice")) != null)
          isFavorite = myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice"));
      } while (myCursor.moveToNext());
    }

    myCursor.close();
    objDataHandler.close();

    return isFavorite;
  }

	/**
	 * Sets IsFavoriteonDevice to 1 on this product's booth. The in-memory flag changes only after
	 * update returns without throwing. A null boothId throws inside the try and is printed.
	 */
	public void addToExpoPlan() {
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

    try {
      ContentValues values = new ContentValues();

      values.put("IsFavoriteonDevice", 1);

      // Every product sharing this booth reads the new value through getFavorite.
      objDataHandler.update("Booth", values, "BoothID=?", new String[]{boothId.toString()});

      this.setFavorite(true);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      objDataHandler.close();
    }

  }

	/**
	 * Mirror of addToExpoPlan that stores 0 and clears the flag.
	 */
	public void removeFromExpoPlan() {
    DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

    try {
        ContentValues values = new ContentValues();

        values.put("IsFavoriteonDevice",0);

        objDataHandler.update("Booth", values,"BoothID=?", new String[]{boothId.toString()});
        
        this.setFavorite(false);

    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        objDataHandler.close();
        
    }

}
	
	/**
	 * Passes the keyword unchanged to Exhibitor.getList.
	 */
	public static ArrayList<Exhibitor> getExhibitorList(String keyword) {
		return Exhibitor.getList(keyword);
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Joins the non-empty type names for the product with ", ". For rows "Audio", null and "Video"
	 * the result is "Audio, Video"; with no rows it is "".
	 */
	public static String getProductTypes(int productId) {
		String types = "";
		
		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		Cursor myCursor = objDataHandler.executeSql("SELECT ProductTypeName FROM ProductType WHERE ProductID=" + productId);

		if (myCursor != null && myCursor.moveToFirst()) {
			do {
				String type = myCursor.getString(myCursor.getColumnIndex("ProductTypeName"));

				if (type != null && !type.equals(""))
					if (types.equals(""))
						types = type;
					else
						types += ", " + type;

			} while (myCursor.moveToNext());
		}

		myCursor.close();
		objDataHandler.close();

		return types;
	}
}
