/*
 * Maps rows of the local Booth table to exhibitor objects and keeps the expo-plan, visited and
 * note flags of those rows up to date. Single exhibitors are built from one query (with a fallback
 * through the floor plan's booth labels), while the static list methods turn query rows into
 * lightweight objects. Every read consults the MediaLibrary booth set to mark exhibitors with
 * video. Favourites live in two columns: IsFavoriteOnDevice is changed locally, IsFavorite records
 * what the server has accepted, and syncExpoPlan reconciles the two by pushing additions, then
 * removals, then pulling the server list.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.ExhibitorJSON;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteException;

import retrofit.Call;
import retrofit.Response;

/**
 * Holds one booth row's fields as read from the Booth table; instances come either from the
 * BoothID constructor, which reads the full row plus its categories, or from the static list
 * methods, which fill a default-constructed object field by field.
 */
public class
Exhibitor {

    /**
     * Numeric keys copied straight from the Booth row; _BoothID is the key every update method
     * uses in its BoothID=? clause, so it must be set before saveNote, addToExpoPlan or
     * removeFromExpoPlan is called.
     */
    private Integer _BoothID, _CoID, _MapItBoothID, _MapID;
    private String _ExhibitorName;
    /**
     * _LogoUrl is read from the ImageName column, and _Category is filled only by the BoothID
     * constructor from ExhibitorCategory; every list method leaves it empty.
     */
    private String _BoothLabel, _BoothLabels, _LogoUrl, _Url, _Email, _Phone, _Profile, _Category;
    /**
     * Read only when the query result contains an UpgradeLevel column, otherwise 0.
     */
    private Integer _UpgradeLevel;
    /**
     * Mirrors IsFavoriteonDevice, the local expo-plan flag, not the server-confirmed IsFavorite
     * column; any nonzero value reads as true.
     */
    private Boolean _IsFavorite;
    /**
     * Mirrors IsVisitedOnDevice; the product-category list methods do not read it, so there it
     * stays false from the default constructor.
     */
    public Boolean _IsVisited;
    /**
     * True when MediaLibrary holds at least one row with this booth's ID.
     */
    private boolean _HasVideo;
    /**
     * Read only where the query returns the SavedNote column; saveNote writes it back to the
     * database, SetSavedNote changes only this field.
     */
    private String _SavedNote;
    /**
     * HTML detail text from the DetailHTML column, empty when the column is absent or null.
     */
    private String _HTMLDetails;
    /**
     * Column name shared by reads of the note and by saveNote's update, so renaming the column
     * means changing only this constant.
     */
    public static final String SAVED_NOTE_COLUMN_NAME = "SavedNote";
    /**
     * Column name checked with getColumnIndex before reading, because queries that name their
     * columns explicitly may not return it.
     */
    public static final String HTML_DETAILS_COLUMN_NAME = "DetailHTML";

    public Integer BoothID() {
        return _BoothID;
    }

    public Integer CoID() {
        return _CoID;
    }

    public Integer MapItBoothID() {
        return _MapItBoothID;
    }

    public Integer MapID() {
        return _MapID;
    }

    public String ExhibitorName() {
        return _ExhibitorName;
    }

    public String BoothLabel() {
        return _BoothLabel;
    }


    public String BoothLabels() {
        return _BoothLabels;
    }

    public String LogoUrl() {
        return _LogoUrl;
    }

    public String Url() {
        return _Url;
    }

    public String Email() {
        return _Email;
    }

    public String Phone() {
        return _Phone;
    }

    public String Profile() {
        return _Profile;
    }

    public String Category() {
        return _Category;
    }

    /**
     * Reflects the device-side flag loaded from IsFavoriteonDevice or set by addToExpoPlan and
     * removeFromExpoPlan, which may be ahead of the server.
     */
    public Boolean IsFavorite() {
        return _IsFavorite;
    }

    public Boolean IsVisited() {
        return _IsVisited;
    }

    public Integer UpgradeLevel() {
        return _UpgradeLevel;
    }

    public String SavedNote() {
        return _SavedNote;
    }

    public boolean HasVideo() {
        return _HasVideo;
    }


    public String HTMLDetails() {
        return _HTMLDetails;
    }

    /**
     * Changes only the in-memory note; saveNote is the path that also updates the Booth row.
     */
    public void SetSavedNote(String value) {
        _SavedNote = value;
    }


    /**
     * Gives every field a non-null zero, false or empty value so the list methods only need to
     * assign the columns they read.
     */
    public Exhibitor() {
        _BoothID = 0;
        _CoID = 0;
        _MapItBoothID = 0;
        _MapID = 0;
        _ExhibitorName = "";
        _BoothLabel = "";
        _BoothLabels = "";
        _LogoUrl = "";
        _Url = "";
        _Email = "";
        _Phone = "";
        _Profile = "";
        _Category = "";
        _UpgradeLevel = 0;
        _IsFavorite = false;
        _IsVisited = false;
        _HasVideo = false;
        _SavedNote = "";
        _HTMLDetails = "";
    }

    /**
     * Loads the booth with this ID, falling back to the floor-plan label when no Booth row has the
     * ID, then builds the category text from ExhibitorCategory. BoothID must be non-null because
     * it is appended to the SQL with toString. If several rows match, the loop keeps overwriting
     * the fields, so the last row wins.
     */
    public Exhibitor(Integer BoothID) {

        Cursor myCursor = null;
        // Passing null selects the handler that all default-database reads and writes in this
        // class use.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        // The ID is concatenated into the SQL; it is an Integer, so only digits reach the query
        // text.
        myCursor = objDataHandler.executeSql("SELECT * FROM Booth WHERE BoothID=" + BoothID.toString());

        // Built once before the loop so each row costs only a map lookup, not a MediaLibrary
        // query.
        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();

        if (myCursor == null) {
        } else if (myCursor.moveToFirst()) {
            do {
                // getColumnIndex is used for every column because the query is SELECT *, so column
                // positions depend on the table layout.
                _BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                _CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));
                _MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                _MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));

                // ExhibitorName and BoothLabel go through Html.fromHtml so markup and entities in
                // the stored text become plain text; the list methods keep these values raw.
                if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                    _ExhibitorName = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("ExhibitorName"))).toString();
                } else {
                    _ExhibitorName = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                    _BoothLabel = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("BoothLabel"))).toString();
                } else {
                    _BoothLabel = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                    _BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                } else {
                    _BoothLabels = "";
                }

                // ImageName feeds _LogoUrl; a null column becomes an empty string, as with the
                // other text fields.
                if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                    _LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                } else {
                    _LogoUrl = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("URL")) != null) {
                    _Url = myCursor.getString(myCursor.getColumnIndex("URL"));
                } else {
                    _Url = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Email")) != null) {
                    _Email = myCursor.getString(myCursor.getColumnIndex("Email"));
                } else {
                    _Email = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Phone")) != null) {
                    _Phone = myCursor.getString(myCursor.getColumnIndex("Phone"));
                } else {
                    _Phone = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                    _Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                } else {
                    _Profile = "";
                }

                // getColumnIndex returns -1 for a missing column, so this guard lets the code work
                // with tables that lack UpgradeLevel.
                if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                    _UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                else
                    _UpgradeLevel = 0;

                // Reset here because the category text is appended with += after the booth query
                // has been read.
                _Category = "";

                // Any nonzero stored value, not just 1, marks the booth as a favourite.
                if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                    _IsFavorite = false;
                else
                    _IsFavorite = true;

                if (myCursor.getInt(myCursor.getColumnIndex("IsVisitedOnDevice")) == 0)
                    _IsVisited = false;
                else
                    _IsVisited = true;

                // Both a present column and a non-null value are needed before reading; otherwise
                // the note is empty.
                if (myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    _SavedNote = myCursor.getString(myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    _SavedNote = "";
                }

                if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                    _HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                } else {
                    _HTMLDetails = "";
                }

                // The map's values are never read; only the presence of the booth ID matters.
                if(boothVideoMap.containsKey(_BoothID)){
                    _HasVideo = true;
                }else{
                    _HasVideo = false;
                }

            } while (myCursor.moveToNext());
        } else {
            // No booth with this ID: look it up through the floor plan object's booth label
            myCursor = objDataHandler.executeSql("SELECT * FROM fpobject WHERE boothid=" + BoothID.toString());

            // Stays null when no floor-plan object has this booth ID, which selects the
            // all-defaults branch below; with several matches the loop keeps the last row's label.
            String strBoothLabel = null;

            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        strBoothLabel = myCursor.getString(myCursor.getColumnIndex("boothlabel"));
                    } while (myCursor.moveToNext());
                }
            }

            // With no label there is nothing to search by, so a null cursor is used to choose the
            // default values.
            if (strBoothLabel == null) {
                myCursor = null;
            } else {
                // Substring search on the comma-joined BoothLabels column: label "A1" matches a
                // row whose BoothLabels is "A1,B2". Single quotes are doubled so a label such as
                // O'Neil stays inside the SQL literal.
                myCursor = objDataHandler.executeSql("SELECT * FROM Booth WHERE BoothLabels LIKE '%" + strBoothLabel.replace("'", "''") + "%'");
            }

            // Resets every field the read path sets; _HasVideo is not touched here and keeps its
            // Java default of false.
            if (myCursor == null) {
                _BoothID = 0;
                _CoID = 0;
                _MapItBoothID = 0;
                _MapID = 0;
                _ExhibitorName = "";
                _BoothLabel = "";
                _BoothLabels = "";
                _LogoUrl = "";
                _Url = "";
                _Email = "";
                _Phone = "";
                _Profile = "";
                _Category = "";
                _UpgradeLevel = 0;
                _IsFavorite = false;
                _IsVisited = false;
                _SavedNote = "";
                _HTMLDetails = "";
            } else if (myCursor.moveToFirst()) {
                do {
                    _BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                    _CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));
                    _MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                    _MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));

                    if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                        _ExhibitorName = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("ExhibitorName"))).toString();
                    } else {
                        _ExhibitorName = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                        _BoothLabel = Html.fromHtml(myCursor.getString(myCursor.getColumnIndex("BoothLabel"))).toString();
                    } else {
                        _BoothLabel = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                        _BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                    } else {
                        _BoothLabels = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        _LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else {
                        _LogoUrl = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("URL")) != null) {
                        _Url = myCursor.getString(myCursor.getColumnIndex("URL"));
                    } else {
                        _Url = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Email")) != null) {
                        _Email = myCursor.getString(myCursor.getColumnIndex("Email"));
                    } else {
                        _Email = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Phone")) != null) {
                        _Phone = myCursor.getString(myCursor.getColumnIndex("Phone"));
                    } else {
                        _Phone = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        _Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else {
                        _Profile = "";
                    }

                    if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                        _UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                    else
                        _UpgradeLevel = 0;

                    _Category = "";


                    if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                        _IsFavorite = false;
                    else
                        _IsFavorite = true;

                    if (myCursor.getInt(myCursor.getColumnIndex("IsVisitedOnDevice")) == 0)
                        _IsVisited = false;
                    else
                        _IsVisited = true;

                    if (myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                        _SavedNote = myCursor.getString(myCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                    } else {
                        _SavedNote = "";
                    }

                    if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        _HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else {
                        _HTMLDetails = "";
                    }

                    if(boothVideoMap.containsKey(_BoothID)){
                        _HasVideo = true;
                    }else{
                        _HasVideo = false;
                    }

                } while (myCursor.moveToNext());
            }
        }

        // Closes whichever booth cursor was assigned last before the variable is reused for the
        // category query.
        if (myCursor != null)
            myCursor.close();

        // Ordering by ProdCatName groups rows of one product category together, which the heading
        // logic below depends on.
        myCursor = objDataHandler.executeSql("SELECT * FROM ExhibitorCategory WHERE BoothID=" + BoothID.toString() + " ORDER BY ProdCatName, SubProdCatName");


        // 0 means no heading has been written yet, so the first heading gets no leading blank
        // line.
        Integer intProdCatID = 0;

        if (myCursor == null) {

        } else if (myCursor.moveToFirst()) {
            do {
                // A new ProdCatID starts a new heading. Example with rows (5, Food, Bread), (5,
                // Food, Cheese), (7, Tools, Saws): the text becomes "Food\n - Bread\n -
                // Cheese\n\nTools\n - Saws\n".
                if (intProdCatID != myCursor.getInt(myCursor.getColumnIndex("ProdCatID"))) {
                    // Only headings after the first are preceded by an extra newline, separating
                    // the groups with a blank line.
                    if (intProdCatID == 0)
                        _Category += myCursor.getString(myCursor.getColumnIndex("ProdCatName")) + "\n";
                    else
                        _Category += "\n" + myCursor.getString(myCursor.getColumnIndex("ProdCatName")) + "\n";

                    // The first subcategory is written together with its heading, then the current
                    // ID is remembered.
                    _Category += " - " + myCursor.getString(myCursor.getColumnIndex("SubProdCatName")) + "\n";
                    intProdCatID = myCursor.getInt(myCursor.getColumnIndex("ProdCatID"));

                } else {
                    // Same ProdCatID as the previous row, so only the subcategory line is added
                    // under the existing heading.
                    _Category += " - " + myCursor.getString(myCursor.getColumnIndex("SubProdCatName")) + "\n";
                }


            } while (myCursor.moveToNext());
        }

        if (myCursor != null)
            myCursor.close();
    }

    /**
     * Returns lightweight exhibitors sorted by name, optionally filtered by a keyword. Rows are
     * read in pages of 500 to keep each cursor small. On an SQLiteException the list gathered so
     * far is returned rather than an error.
     */
    public static ArrayList<Exhibitor> getList(String strKeyword) {
        ArrayList<Exhibitor> lstExhibitorList = new ArrayList<Exhibitor>();
        Exhibitor objExhibitor;

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);


        String strQ = "", strWhere = "";


        // Fetched once for the whole list so each row needs only a containsKey lookup.
        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();

        try {
            // compareTo("") returns the keyword's length, so this branch is taken for any
            // non-empty keyword.
            if (strKeyword != null && strKeyword.compareTo("") > 0) {
                // Doubling single quotes keeps the keyword inside each LIKE literal; the same safe
                // value is reused in all five conditions.
                String strSafeKeyword = strKeyword.replace("'", "''");
                strQ = "SELECT BoothID, CoID, MapItBoothID, MapID, ExhibitorName, BoothLabel, BoothLabels, IsFavoriteonDevice, IsVisitedOnDevice, UpgradeLevel FROM Booth";
                strWhere += " WHERE Exhibitorname LIKE '%" + strSafeKeyword + "%'";

                strWhere += " OR BoothLabels LIKE '%" + strSafeKeyword + "%'";

                strWhere += " OR Profile LIKE '%" + strSafeKeyword + "%'";

                strWhere += " OR Brands LIKE '%" + strSafeKeyword + "%'";

                // Also matches booths through their product and subproduct category names, so a
                // category search word finds its exhibitors.
                strWhere += " OR BoothID IN (select BoothID from ExhibitorCategory WHERE ProdCatName like '%" + strSafeKeyword + "%' or subprodcatname like '%" + strSafeKeyword + "%')";


                strQ += strWhere;
            } else {
                // Without a keyword every booth is listed and strWhere stays empty, so the count
                // below covers the whole table.
                strQ = "SELECT BoothID, CoID, MapItBoothID, MapID, ExhibitorName, BoothLabel, BoothLabels, IsFavoriteonDevice, IsVisitedOnDevice, UpgradeLevel FROM Booth";
            }


           // Rows are loaded in pages of rowLimit
           int rowLimit = 500;
           // Stays 1 when the count query fails, so a single page is still attempted.
           int loopsCount = 1;

           // The count uses the same WHERE clause as the data query, so the page count matches the
           // rows that will be read.
           String countSql = "SELECT Count(*) FROM Booth";

           if (strWhere != "")
              countSql += strWhere;

           Cursor countCursor = objDataHandler.executeSql(countSql);

           if (countCursor != null) {
              if (countCursor.moveToFirst()) {
                 int count = countCursor.getInt(countCursor.getColumnIndex("Count(*)"));

                 // Example: count 1234 with rowLimit 500 gives mod 234 and 1000 / 500 = 2 full
                 // pages, plus 1 for the remainder, so 3 pages at offsets 0, 500 and 1000.
                 int mod = count % rowLimit;
                 // For count 0 this yields 0 pages, so no data query runs and the list is empty.
                 loopsCount = (count - mod) / rowLimit;

                 // A partial last page needs one extra loop; an exact multiple such as 1000 gives
                 // exactly 2.
                 if (mod >= 1)
                    loopsCount += 1;
              }
           }



           if (countCursor != null)
              countCursor.close();

           Cursor myCursor = null;
           // Each page is a separate query with its own cursor, closed at the end of the
           // iteration.
           for (int i = 0; i < loopsCount; i++) {
              // ORDER BY is applied before LIMIT and OFFSET, so each page continues the name order
              // where the previous one ended; COLLATE NOCASE sorts "apple" next to "Apple".
              String q = strQ + " ORDER BY ExhibitorName COLLATE NOCASE LIMIT " + rowLimit + " OFFSET " + (rowLimit * i);

              myCursor = objDataHandler.executeSql(q);
              Log.d("booth", "current loop=" + (i + 1) + ", total loops="+loopsCount);

              // A null cursor skips this page and moves on to the next offset.
              if (myCursor == null) {

              } else if (myCursor.moveToFirst()) {
                 do {
                     // The default constructor pre-fills the columns this query does not select,
                     // such as logo, URL, email and phone, with empty strings.
                     objExhibitor = new Exhibitor();


                     objExhibitor._BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                     objExhibitor._CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));
                     objExhibitor._MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                     objExhibitor._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));

                     // Names are taken raw here, without the Html.fromHtml step used by the
                     // BoothID constructor.
                     if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                         objExhibitor._ExhibitorName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
                     } else {
                         objExhibitor._ExhibitorName = "";
                     }

                     if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                         objExhibitor._BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
                     } else {
                         objExhibitor._BoothLabel = "";
                     }

                     if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                         objExhibitor._BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                     } else {
                         objExhibitor._BoothLabels = "";
                     }


                     // Nonzero means favourite on the device, as in the constructor.
                     if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                         objExhibitor._IsFavorite = false;
                     else
                         objExhibitor._IsFavorite = true;

                     if (myCursor.getInt(myCursor.getColumnIndex("IsVisitedOnDevice")) == 0)
                         objExhibitor._IsVisited = false;
                     else
                         objExhibitor._IsVisited = true;


                     if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                         objExhibitor._UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                     else
                         objExhibitor._UpgradeLevel = 0;



                     if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                         objExhibitor._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                     } else {
                         objExhibitor._HTMLDetails = "";
                     }

                     // Same MediaLibrary membership test as every other loader.
                     if (boothVideoMap.containsKey(objExhibitor._BoothID)) {
                         objExhibitor._HasVideo = true;
                     } else {
                         objExhibitor._HasVideo = false;
                     }

                     // Rows are appended page by page, so the list keeps the overall name order.
                     lstExhibitorList.add(objExhibitor);

                  } while (myCursor.moveToNext());
              }
              // Closed per page so at most one page's cursor is open at a time.
              if (myCursor != null)
                 myCursor.close();
           }
            if (myCursor != null)
                myCursor.close();
        } catch (SQLiteException e) {

        }
        // Empty when nothing matched or the first query failed.
        return lstExhibitorList;
    }

    /**
     * Lists booths that are favourites on the device, visited on the device or marked visited in
     * the IsVisited column, sorted by booth label, with all contact fields filled.
     */
    public static ArrayList<Exhibitor> getExpoPlan() {
        ArrayList<Exhibitor> lstExhibitorList = new ArrayList<Exhibitor>();

        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();


        Cursor myCursor = null;
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        // Three flags joined with OR, so a booth appears once even if several are set.
        myCursor = objDataHandler.executeSql("SELECT * FROM Booth WHERE IsFavoriteonDevice=1 OR IsVisitedOnDevice=1 OR IsVisited=1 ORDER BY BoothLabel");

        if (myCursor == null) {

        } else if (myCursor.moveToFirst()) {
            do {
                // A fresh object per row; reusing one would leave every list entry pointing at the
                // last row.
                Exhibitor objExhibitor = new Exhibitor();

                objExhibitor._BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                objExhibitor._MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                objExhibitor._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
                objExhibitor._CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));

                if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                    objExhibitor._ExhibitorName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
                } else {
                    objExhibitor._ExhibitorName = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                    objExhibitor._BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
                } else {
                    objExhibitor._BoothLabel = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                    objExhibitor._BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                } else {
                    objExhibitor._BoothLabels = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                    objExhibitor._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                } else {
                    objExhibitor._LogoUrl = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("URL")) != null) {
                    objExhibitor._Url = myCursor.getString(myCursor.getColumnIndex("URL"));
                } else {
                    objExhibitor._Url = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Email")) != null) {
                    objExhibitor._Email = myCursor.getString(myCursor.getColumnIndex("Email"));
                } else {
                    objExhibitor._Email = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Phone")) != null) {
                    objExhibitor._Phone = myCursor.getString(myCursor.getColumnIndex("Phone"));
                } else {
                    objExhibitor._Phone = "";
                }

                if (myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                    objExhibitor._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                } else {
                    objExhibitor._Profile = "";
                }

                if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                    objExhibitor._UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                else
                    objExhibitor._UpgradeLevel = 0;

                // Category text is not built for list rows; only the BoothID constructor fills it.
                objExhibitor._Category = "";

                if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                    objExhibitor._IsFavorite = false;
                else
                    objExhibitor._IsFavorite = true;

                if (myCursor.getInt(myCursor.getColumnIndex("IsVisitedOnDevice")) == 0)
                    objExhibitor._IsVisited = false;
                else
                    objExhibitor._IsVisited = true;


                if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                    objExhibitor._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                } else {
                    objExhibitor._HTMLDetails = "";
                }

                if(boothVideoMap.containsKey(objExhibitor._BoothID)){
                    objExhibitor._HasVideo = true;
                }else{
                    objExhibitor._HasVideo = false;
                }

                lstExhibitorList.add(objExhibitor);

            } while (myCursor.moveToNext());
        }


        // Closed after the loop; a null cursor yields an empty list.
        if (myCursor != null)
            myCursor.close();

        return lstExhibitorList;
    }

    /**
     * Writes the note to this booth's row by BoothID, then updates the field. If the update
     * throws, the exception is printed and _SavedNote keeps its old value.
     */
    public void saveNote(String strNote) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        try {
            ContentValues cv = new ContentValues();
            cv.put(SAVED_NOTE_COLUMN_NAME, strNote);
            objDataHandler.update("Booth", cv
                    , "BoothID=?"
                    , new String[]{_BoothID.toString()});
            // Set only after the update call returns, so the field follows the stored value on
            // success.
            _SavedNote = strNote;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the note by storing an empty string, which getExhibitorListWithSavedNotes treats as
     * having no note.
     */
    public void deleteNote(String strNote) {
        this.saveNote("");
    }

    /**
     * Inserts a Session row of type Meeting from the array: index 0 description, 1 title, 3 date,
     * 4 start time, 5 end time and 6 note. The array must have at least 7 entries, or the index
     * error is caught and printed and nothing is inserted.
     */
    public void addMeetingToExpoPlan(String[] Description_Title_Booth_Date_Start_End_Note,Integer intSessionCounter)
    {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        try {
            ContentValues cv = new ContentValues();

            // SessionID 0 marks rows created here as meetings; DeleteMeeting matches on SessionID
            // = 0 to find them.
            cv.put("SessionID",0);
            cv.put("SessionNumber",intSessionCounter);
            // The note is stored twice: appended to the description after a "Notes:" label and in
            // its own SavedNote column. Example: description "Demo" and note "Bring badge" give
            // "Demo\n\nNotes:Bring badge".
            cv.put("Description",Description_Title_Booth_Date_Start_End_Note[0] + "\n\nNotes:" + Description_Title_Booth_Date_Start_End_Note[6]);
            cv.put("Title",Description_Title_Booth_Date_Start_End_Note[1]);
            cv.put("SessionDate",Description_Title_Booth_Date_Start_End_Note[3]);
            cv.put("StartTime",Description_Title_Booth_Date_Start_End_Note[4]);
            cv.put("EndTime",Description_Title_Booth_Date_Start_End_Note[5]);
            cv.put("SavedNote",Description_Title_Booth_Date_Start_End_Note[6]);
            cv.put("SessionType","Meeting");

            // insert goes through the data handler with ContentValues, so the text values are
            // bound rather than placed into SQL.
            objDataHandler.insert("Session", cv);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes meeting rows by title (index 0) and date (index 1). Every SessionID 0 row with that
     * title and date is removed, so two meetings sharing both are deleted together.
     */
    public static void DeleteMeeting(String[] Title_Date_Start_End)
    {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        try {


            String strQ = "DELETE FROM Session WHERE SessionID = 0 AND Title = '" + Title_Date_Start_End[0] + "'" +
                    " AND SessionDate = '" + Title_Date_Start_End[1] + "' AND StartTime = '" + Title_Date_Start_End[1] + "'";

            // String.valueOf turns a null entry into the text "null" instead of throwing.
            String strTitle = String.valueOf(Title_Date_Start_End[0]).replace("'", "''");
            String strDate = String.valueOf(Title_Date_Start_End[1]).replace("'", "''");

            // Only the meeting with exactly this title and date is removed. Doubling the quotes
            // keeps each value inside its SQL literal.
            objDataHandler.delete("Session", "SessionID = 0 AND Title = '"+ strTitle + "' AND SessionDate = '" + strDate + "'", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Marks this booth as a favourite on the device only; IsFavorite stays as it was, so the next
     * syncExpoPlan finds the row and sends it to the server.
     */
    public void addToExpoPlan() {

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        try {
            ContentValues cv = new ContentValues();

            // The column is written as IsFavoriteOnDevice while queries read IsFavoriteonDevice;
            // SQLite column names are case-insensitive, so both refer to the same column.
            cv.put("IsFavoriteOnDevice", 1);

            objDataHandler.update("Booth", cv
                    , "BoothID=?"
                    , new String[]{_BoothID.toString()});

            // Updated after the database call so the object matches the stored flag when the
            // update succeeds.
            _IsFavorite = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the device flag only; if IsFavorite is still 1, the next sync sends this booth's
     * removal to the server.
     */
    public void removeFromExpoPlan() {


        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        try {
            ContentValues cv = new ContentValues();

            cv.put("IsFavoriteOnDevice", 0);

            objDataHandler.update("Booth", cv
                    , "BoothID=?"
                    , new String[]{_BoothID.toString()});

            // Left unchanged when the update throws, since the exception skips this line.
            _IsFavorite = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists booths in one product category whose subcategory name contains strKeyword. A null
     * keyword becomes an empty pattern, so LIKE '%%' matches every non-null subcategory name in
     * that category.
     */
    public static ArrayList<Exhibitor> getListByProductCategory(Integer nProductCategoryID, String strKeyword) {
        // Quotes are doubled so the keyword stays within its LIKE literal.
        String strSubCat = (strKeyword == null) ? "" : strKeyword.replace("'", "''");

        ArrayList<Exhibitor> lstExhibitorList = new ArrayList<Exhibitor>();
        Exhibitor objExhibitor;


        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        String strQ = "";
        strQ += " SELECT * FROM Booth ";
        // The subquery picks booth IDs from ExhibitorCategory; IN returns each booth once even
        // when several of its subcategories match.
        strQ += " WHERE BoothID IN (SELECT BoothID from ExhibitorCategory WHERE ProdCatID=" + nProductCategoryID.toString() + " AND SubProdCatName LIKE '%" + strSubCat + "%') ";

        Cursor myCursor = objDataHandler.executeSql(strQ);

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    objExhibitor = new Exhibitor();

                    objExhibitor._BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                    objExhibitor._MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                    objExhibitor._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
                    objExhibitor._CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));

                    if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                        objExhibitor._ExhibitorName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
                    } else {
                        objExhibitor._ExhibitorName = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                        objExhibitor._BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
                    } else {
                        objExhibitor._BoothLabel = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                        objExhibitor._BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                    } else {
                        objExhibitor._BoothLabels = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        objExhibitor._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else {
                        objExhibitor._LogoUrl = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("URL")) != null) {
                        objExhibitor._Url = myCursor.getString(myCursor.getColumnIndex("URL"));
                    } else {
                        objExhibitor._Url = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Email")) != null) {
                        objExhibitor._Email = myCursor.getString(myCursor.getColumnIndex("Email"));
                    } else {
                        objExhibitor._Email = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Phone")) != null) {
                        objExhibitor._Phone = myCursor.getString(myCursor.getColumnIndex("Phone"));
                    } else {
                        objExhibitor._Phone = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        objExhibitor._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else {
                        objExhibitor._Profile = "";
                    }

                    if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                        objExhibitor._UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                    else
                        objExhibitor._UpgradeLevel = 0;

                    objExhibitor._Category = "";


                    // IsVisitedOnDevice is not read in this loader, so _IsVisited stays false from
                    // the default constructor.
                    if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                        objExhibitor._IsFavorite = false;
                    else
                        objExhibitor._IsFavorite = true;


                    if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        objExhibitor._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else {
                        objExhibitor._HTMLDetails = "";
                    }

                    if(boothVideoMap.containsKey(objExhibitor._BoothID)){
                        objExhibitor._HasVideo = true;
                    }else{
                        objExhibitor._HasVideo = false;
                    }

                    lstExhibitorList.add(objExhibitor);

                } while (myCursor.moveToNext());
            }


            // Closed only inside the null check, since a null cursor has nothing to close.
            myCursor.close();
        }

        return lstExhibitorList;
    }

    /**
     * Same as getListByProductCategory but filtered by subproduct category ID instead of product
     * category ID; the keyword further narrows by subcategory name.
     */
    public static ArrayList<Exhibitor> getListBySubProductCategory(Integer nSubProductCategoryID, String strKeyword) {
        String strSubCat = (strKeyword == null) ? "" : strKeyword.replace("'", "''");

        ArrayList<Exhibitor> lstExhibitorList = new ArrayList<Exhibitor>();
        Exhibitor objExhibitor;

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();

        String strQ = "";
        strQ += " SELECT * FROM Booth ";
        // Both filters must hold, so a keyword that does not appear in this subcategory's name
        // returns an empty list.
        strQ += " WHERE BoothID IN (SELECT BoothID from ExhibitorCategory WHERE SubProdCatID=" + nSubProductCategoryID.toString() + " AND SubProdCatName LIKE '%" + strSubCat + "%') ";

        Cursor myCursor = objDataHandler.executeSql(strQ);

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    objExhibitor = new Exhibitor();

                    objExhibitor._BoothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                    objExhibitor._MapItBoothID = myCursor.getInt(myCursor.getColumnIndex("MapItBoothID"));
                    objExhibitor._MapID = myCursor.getInt(myCursor.getColumnIndex("MapID"));
                    objExhibitor._CoID = myCursor.getInt(myCursor.getColumnIndex("CoID"));

                    if (myCursor.getString(myCursor.getColumnIndex("ExhibitorName")) != null) {
                        objExhibitor._ExhibitorName = myCursor.getString(myCursor.getColumnIndex("ExhibitorName"));
                    } else {
                        objExhibitor._ExhibitorName = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabel")) != null) {
                        objExhibitor._BoothLabel = myCursor.getString(myCursor.getColumnIndex("BoothLabel"));
                    } else {
                        objExhibitor._BoothLabel = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("BoothLabels")) != null) {
                        objExhibitor._BoothLabels = myCursor.getString(myCursor.getColumnIndex("BoothLabels"));
                    } else {
                        objExhibitor._BoothLabels = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
                        objExhibitor._LogoUrl = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    } else {
                        objExhibitor._LogoUrl = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("URL")) != null) {
                        objExhibitor._Url = myCursor.getString(myCursor.getColumnIndex("URL"));
                    } else {
                        objExhibitor._Url = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Email")) != null) {
                        objExhibitor._Email = myCursor.getString(myCursor.getColumnIndex("Email"));
                    } else {
                        objExhibitor._Email = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Phone")) != null) {
                        objExhibitor._Phone = myCursor.getString(myCursor.getColumnIndex("Phone"));
                    } else {
                        objExhibitor._Phone = "";
                    }

                    if (myCursor.getString(myCursor.getColumnIndex("Profile")) != null) {
                        objExhibitor._Profile = myCursor.getString(myCursor.getColumnIndex("Profile"));
                    } else {
                        objExhibitor._Profile = "";
                    }

                    if (myCursor.getColumnIndex("UpgradeLevel") != -1)
                        objExhibitor._UpgradeLevel = myCursor.getInt(myCursor.getColumnIndex("UpgradeLevel"));
                    else
                        objExhibitor._UpgradeLevel = 0;


                    objExhibitor._Category = "";


                    if (myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                        objExhibitor._IsFavorite = false;
                    else
                        objExhibitor._IsFavorite = true;

                    if (myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        objExhibitor._HTMLDetails = myCursor.getString(myCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else {
                        objExhibitor._HTMLDetails = "";
                    }

                    if(boothVideoMap.containsKey(objExhibitor._BoothID)){
                        objExhibitor._HasVideo = true;
                    }else{
                        objExhibitor._HasVideo = false;
                    }


                    lstExhibitorList.add(objExhibitor);


                } while (myCursor.moveToNext());
            }


            myCursor.close();
        }

        return lstExhibitorList;
    }

    /**
     * Runs three blocking network steps in order. Pushing additions and removals before
     * downloading means local changes reach the server before its list is pulled. Because
     * Retrofit's execute blocks, this must not be called on Android's main thread.
     */
    public static void syncExpoPlan(Context context) {
        // Sends booths favourited on the device but not yet confirmed, then marks them confirmed.
        addToExpoPlanOnServer(context);
        removeFromExpoPlanOnServer(context);
        downloadExpoPlanFromServer(context);
    }

    /**
     * Marks every booth in the server's expo plan as a favourite both locally and as confirmed.
     * Booths missing from the server list are not cleared here. Any failure, including a null body
     * or status, is caught and printed.
     */
    private static void downloadExpoPlanFromServer(Context ctx){
        AppSettings objAppSettings = A2zApplication.getApp().getAppSettings(false);
        // The event ID, service session and contact ID identify whose plan the service returns.
        String strExternalEventId = objAppSettings.getExternalEventId();

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
        String strServiceSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
        String strContactID = CFunctions.getConfig(ctx, "ContactID");

        try {
            // Builds the request through the app's shared service; nothing is sent until execute
            // is called.
            Call<A2zJSON<List<ExhibitorJSON>>> call = A2zApplication.getApp().getA2zExpoService()
                    .getMyExpoPlan(strServiceSessionID, strExternalEventId, strContactID);

            // Synchronous call; an IOException from the network goes to the catch below.
            Response<A2zJSON<List<ExhibitorJSON>>> response = call.execute();

            if (response.isSuccess()) {

                // An HTTP success with any status other than "Success" changes nothing.
                if (response.body().a2zRootNode.Status.equals("Success")) {

                    List<ExhibitorJSON> exhibitors = response.body().a2zRootNode.Data.Records;
                    // Each record's BoothID selects one Booth row; IDs not present locally update
                    // no rows.
                    for (int i = 0; i < exhibitors.size(); i++) {
                        ContentValues cv = new ContentValues();

                        cv.put("IsFavorite", 1);
                        cv.put("IsFavoriteOnDevice", 1);

                        objDataHandler.update("Booth", cv
                                , "BoothID=?"
                                , new String[]{Integer.toString(exhibitors.get(i).BoothID)});
                    }
                }

            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Finds booths the server still holds as favourites but the device has removed (IsFavorite=1,
     * IsFavoriteonDevice=0), sends their IDs in one request and, on success, clears both flags. On
     * failure the rows keep their state, so the next sync retries them.
     */
    private static void removeFromExpoPlanOnServer(Context ctx)
    {
        AppSettings objAppSettings = A2zApplication.getApp().getAppSettings(false);
        String strExternalEventId = objAppSettings.getExternalEventId();

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor = null;

        CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
        String strServiceSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
        String strContactID = CFunctions.getConfig(ctx, "ContactID");

        try {
            String strBoothIDs = "";

            // This combination marks a removal made on the device that the server has not accepted
            // yet.
            String strQ = "SELECT BoothID FROM Booth WHERE IsFavorite=1 AND IsFavoriteonDevice=0";

            myCursor = objDataHandler.executeSql(strQ);

            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        // Builds a comma-joined ID list; rows with IDs 4 and 9 give "4,9," before
                        // the trailing comma is removed.
                        strBoothIDs += myCursor.getString(myCursor.getColumnIndex("BoothID")) + ",";
                    } while (myCursor.moveToNext());
                }

                // Strips the trailing comma, so "4,9," becomes "4,9".
                if (strBoothIDs.endsWith(","))
                    strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);
            }

            // With no pending removals no request is sent.
            if (strBoothIDs.length() > 0) {

                try {

                    Call<A2zJSON<String>> call = A2zApplication.getApp().getA2zExpoService()
                            .removeFromExpoPlan(strServiceSessionID, strExternalEventId, strContactID, strBoothIDs);

                    Response<A2zJSON<String>> response = call.execute();

                    if (response.isSuccess()) {
                        // Local flags are changed only after the server reports success, which
                        // keeps the pending state for a retry otherwise.
                        if (response.body().a2zRootNode.Status.equals("Success")) {

                            ContentValues cv = new ContentValues();

                            cv.put("IsFavorite", 0);
                            cv.put("IsFavoriteOnDevice", 0);

                            // Splits the same ID list that was sent, so exactly the reported
                            // booths are updated.
                            String[] strs = strBoothIDs.split(",");

                            for (String s : strs) {
                                objDataHandler.update("Booth", cv
                                        , "BoothID=?"
                                        , new String[]{s});

                            }

                        }
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (myCursor != null)
                myCursor.close();
        }

    }

    /**
     * Mirror of removeFromExpoPlanOnServer: collects booths favourited on the device but not
     * confirmed (IsFavorite=0, IsFavoriteonDevice=1), sends them in one request and, on success,
     * sets both flags to 1. A failed call leaves them pending for the next sync.
     */
    private static void addToExpoPlanOnServer(Context ctx)
    {
        AppSettings objAppSettings = A2zApplication.getApp().getAppSettings(false);
        String strExternalEventId = objAppSettings.getExternalEventId();

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        Cursor myCursor = null;

        CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
        String strServiceSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
        String strContactID = CFunctions.getConfig(ctx, "ContactID");

        try {
            String strBoothIDs = "";

            // This combination marks a local addition the server has not accepted yet.
            String strQ = "SELECT BoothID FROM Booth WHERE IsFavorite=0 AND IsFavoriteonDevice=1";

            myCursor = objDataHandler.executeSql(strQ);

            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        strBoothIDs += myCursor.getString(myCursor.getColumnIndex("BoothID")) + ",";
                    } while (myCursor.moveToNext());
                }

                if (strBoothIDs.endsWith(","))
                    strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);
            }

            if (strBoothIDs.length() > 0) {

                // The inner try keeps a network failure from reaching the outer handler; the
                // finally block closes the cursor either way.
                try {
                    //NETWORK OPERATION
                    Call<A2zJSON<String>> call = A2zApplication.getApp().getA2zExpoService()
                            .addToExpoPlan(strServiceSessionID, strExternalEventId, strContactID, strBoothIDs);

                    Response<A2zJSON<String>> response = call.execute();

                    if (response.isSuccess()) {
                        // Only a "Success" status marks the booths as confirmed.
                        if (response.body().a2zRootNode.Status.equals("Success")) {

                            ContentValues cv = new ContentValues();

                            // Setting IsFavorite to 1 takes these booths out of the
                            // pending-addition query for later syncs.
                            cv.put("IsFavorite", 1);
                            cv.put("IsFavoriteOnDevice", 1);

                            String[] strs = strBoothIDs.split(",");

                            for (String s : strs) {
                                objDataHandler.update("Booth", cv
                                        , "BoothID=?"
                                        , new String[]{s});

                            }

                        }
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (myCursor != null)
                myCursor.close();
        }

    }

    /**
     * Returns the device's favourite booth IDs as a comma-joined string such as "12,15,40", read
     * from the named database when dbName is non-empty, else from the default one. The result is
     * empty when there are none or the query fails.
     */
    public static String getExpoPlanBoothId(String dbName) {
        DataHandler objDataHandler;

        // Null and empty names both fall back to the default handler.
        if(dbName != null && !dbName.equals("")) {
            objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        } else {
            objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        }

        String strBoothIDs = "";
        try {
            // Only the device flag is checked, so booths added locally but not yet synced are
            // included.
            String strQ = "SELECT BoothID FROM Booth WHERE IsFavoriteonDevice=1";

            Cursor myCursor = objDataHandler.executeSql(strQ);

            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        strBoothIDs += myCursor.getString(myCursor.getColumnIndex("BoothID")) + ",";
                    } while (myCursor.moveToNext());
                }

                // Trims the trailing comma the loop adds after the last ID.
                if (strBoothIDs.endsWith(","))
                    strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);

                myCursor.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return strBoothIDs;
    }

    /**
     * Reads the device favourite flag for one booth ID. The result is true only when the stored
     * value is exactly 1.
     */
    public static boolean isFavoriteOnDevice(Integer mBoothID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        // Starts at 1, so when no row matches or the query throws, the method returns true.
        int intIsFavoriteOnDevice=1;
        try {
            String strQ = "SELECT IsFavoriteonDevice FROM Booth WHERE BoothID=" + mBoothID;

            Cursor myCursor = objDataHandler.executeSql(strQ);
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        intIsFavoriteOnDevice = myCursor.getInt(myCursor.getColumnIndex("IsFavoriteonDevice"));

                    } while (myCursor.moveToNext());
                }

                myCursor.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // A stored value other than 0 or 1 gives false here, while the loaders treat any nonzero
        // value as a favourite.
        return intIsFavoriteOnDevice == 1;
    }

    /**
     * Sets the device favourite flag for one ID or a comma-separated list such as "3,7";
     * IsFavorite is left unchanged, so a later sync pushes these booths to the server.
     */
    public static void addToExpoPlan(String mBoothID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        try {
            ContentValues cv = new ContentValues();

            cv.put("IsFavoriteOnDevice", 1);

            // Each ID is bound through BoothID=?, so a list of two IDs issues two updates.
            String[] strs = mBoothID.split(",");

            for (String s : strs) {
                objDataHandler.update("Booth", cv
                        , "BoothID=?"
                        , new String[]{s});

            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears both favourite flags on every Booth row. Since IsFavorite is cleared too,
     * removeFromExpoPlanOnServer finds none of these rows afterwards.
     */
    public static void removeAllFromExpoPlan() {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        try {
            ContentValues cv = new ContentValues();

            cv.put("IsFavorite", 0);
            cv.put("IsFavoriteOnDevice", 0);

            // A null where clause updates all rows of the table.
            objDataHandler.update("Booth", cv
                    , null, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lists booths with a non-empty saved note, sorted by name, from the database named by the
     * currentEventID config value rather than the default handler.
     */
    public static List<Exhibitor> getExhibitorListWithSavedNotes() {
        // The video map below is still read through the default handler, while the booth rows come
        // from this one.
        DataHandler dataHandler = A2zApplication.getApp().getChirpEDataHandler(CFunctions.getConfig(A2zApplication.getApp().getApplicationContext(), "currentEventID"));
        HashMap<Integer, Boolean> boothVideoMap = getBoothVideoMap();

        // NOT NULL and <> '' both apply, so cleared notes (stored as empty strings by deleteNote)
        // drop out of this list.
        Cursor dataCursor = dataHandler.executeSql("SELECT * FROM Booth WHERE SavedNote NOT NULL AND SavedNote <> '' ORDER BY ExhibitorName");
        List<Exhibitor> exhibitorsList = new ArrayList<>();

        if (dataCursor != null) {
            if (dataCursor.moveToFirst()) {
                do {
                    Exhibitor objExhibitor = new Exhibitor();

                    objExhibitor._BoothID = dataCursor.getInt(dataCursor.getColumnIndex("BoothID"));
                    objExhibitor._MapItBoothID = dataCursor.getInt(dataCursor.getColumnIndex("MapItBoothID"));
                    objExhibitor._MapID = dataCursor.getInt(dataCursor.getColumnIndex("MapID"));
                    objExhibitor._CoID = dataCursor.getInt(dataCursor.getColumnIndex("CoID"));

                    if (dataCursor.getString(dataCursor.getColumnIndex("ExhibitorName")) != null) {
                        objExhibitor._ExhibitorName = dataCursor.getString(dataCursor.getColumnIndex("ExhibitorName"));
                    } else {
                        objExhibitor._ExhibitorName = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("BoothLabel")) != null) {
                        objExhibitor._BoothLabel = dataCursor.getString(dataCursor.getColumnIndex("BoothLabel"));
                    } else {
                        objExhibitor._BoothLabel = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("BoothLabels")) != null) {
                        objExhibitor._BoothLabels = dataCursor.getString(dataCursor.getColumnIndex("BoothLabels"));
                    } else {
                        objExhibitor._BoothLabels = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("ImageName")) != null) {
                        objExhibitor._LogoUrl = dataCursor.getString(dataCursor.getColumnIndex("ImageName"));
                    } else {
                        objExhibitor._LogoUrl = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("URL")) != null) {
                        objExhibitor._Url = dataCursor.getString(dataCursor.getColumnIndex("URL"));
                    } else {
                        objExhibitor._Url = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("Email")) != null) {
                        objExhibitor._Email = dataCursor.getString(dataCursor.getColumnIndex("Email"));
                    } else {
                        objExhibitor._Email = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("Phone")) != null) {
                        objExhibitor._Phone = dataCursor.getString(dataCursor.getColumnIndex("Phone"));
                    } else {
                        objExhibitor._Phone = "";
                    }

                    if (dataCursor.getString(dataCursor.getColumnIndex("Profile")) != null) {
                        objExhibitor._Profile = dataCursor.getString(dataCursor.getColumnIndex("Profile"));
                    } else {
                        objExhibitor._Profile = "";
                    }

                    if (dataCursor.getColumnIndex("UpgradeLevel") != -1)
                        objExhibitor._UpgradeLevel = dataCursor.getInt(dataCursor.getColumnIndex("UpgradeLevel"));
                    else
                        objExhibitor._UpgradeLevel = 0;

                    objExhibitor._Category = "";

                    if (dataCursor.getInt(dataCursor.getColumnIndex("IsFavoriteonDevice")) == 0)
                        objExhibitor._IsFavorite = false;
                    else
                        objExhibitor._IsFavorite = true;

                    // The note is read here because the query is SELECT *, so the column is
                    // present whenever the table has it.
                    if (dataCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && dataCursor.getString(dataCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                        objExhibitor._SavedNote = dataCursor.getString(dataCursor.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                    } else {
                        objExhibitor._SavedNote = "";
                    }


                    if (dataCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME) != -1 && dataCursor.getString(dataCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME)) != null) {
                        objExhibitor._HTMLDetails = dataCursor.getString(dataCursor.getColumnIndex(HTML_DETAILS_COLUMN_NAME));
                    } else {
                        objExhibitor._HTMLDetails = "";
                    }

                    if (boothVideoMap.containsKey(objExhibitor._BoothID)) {
                        objExhibitor._HasVideo = true;
                    } else {
                        objExhibitor._HasVideo = false;
                    }

                    exhibitorsList.add(objExhibitor);

                } while (dataCursor.moveToNext());
            }


            dataCursor.close();
        }
        return exhibitorsList;
    }

    /**
     * Marks one booth or a comma-separated list of booths as visited on the device; IDs with no
     * matching row change nothing.
     */
    public static void visitBooth(String mBoothID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        try {
            ContentValues cv = new ContentValues();

            cv.put("IsVisitedOnDevice", 1);

            // Splitting lets "3,7" mark two booths; each part is bound as a parameter.
            String[] strs = mBoothID.split(",");

            for (String s : strs) {
                objDataHandler.update("Booth", cv
                        , "BoothID=?"
                        , new String[]{s});
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears the visited flag for one ID or a comma-separated list, the reverse of visitBooth.
     */
    public static void unVisitBooth(String mBoothID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        try {
            ContentValues cv = new ContentValues();

            cv.put("IsVisitedOnDevice", 0);

            String[] strs = mBoothID.split(",");

            for (String s : strs) {
                objDataHandler.update("Booth", cv
                        , "BoothID=?"
                        , new String[]{s});
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Returns the Brands text of one booth as a list; the value is not split, so there is at most
     * one entry per matching row, and null or empty values are skipped.
     */
    public static List<String> getBrands(Integer boothID) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        Cursor myCursor = objDataHandler.executeSql("SELECT Brands FROM Booth WHERE BoothID="+boothID.toString() );

        List<String> brandsList= new ArrayList<String>();
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    myCursor.getString(myCursor.getColumnIndex( "Brands"));
                    // Both checks run before adding, so a booth without brands yields an empty
                    // list rather than a list holding an empty string.
                    if( myCursor.getString(myCursor.getColumnIndex( "Brands")) != null && !myCursor.getString(myCursor.getColumnIndex( "Brands")).equals("") )
                        brandsList.add(myCursor.getString(myCursor.getColumnIndex("Brands")));

                } while (myCursor.moveToNext());
            }


            myCursor.close();
        }

        return brandsList;
    }

    /**
     * Collects every non-empty ImageName in the Booth table; duplicates are kept.
     */
    public static List<String> getBoothLogos() {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        Cursor myCursor = objDataHandler.executeSql("SELECT ImageName FROM Booth");

        List<String> logosLst = new ArrayList<String>();
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    String imgName = myCursor.getString(myCursor.getColumnIndex("ImageName"));
                    if(imgName != null && !imgName.equals(""))
                        logosLst.add(imgName);
                } while (myCursor.moveToNext());
            }


            myCursor.close();
        }

        return logosLst;
    }

    /**
     * Same as getBoothLogos but for the LogoUrl column of the floor-plan table fpobject.
     */
    public static List<String> getFloorPlanLogos() {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        Cursor myCursor = objDataHandler.executeSql("SELECT LogoUrl FROM fpobject");

        List<String> logosLst = new ArrayList<String>();
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    String imgName = myCursor.getString(myCursor.getColumnIndex("LogoUrl"));
                    if(imgName != null && !imgName.equals(""))
                        logosLst.add(imgName);
                } while (myCursor.moveToNext());
            }


            myCursor.close();
        }

        return logosLst;
    }

    /**
     * Builds the set of booth IDs that appear in MediaLibrary, stored as map keys with the value
     * true. Callers only use containsKey, so a booth absent from the map has no video. If the
     * query returns nothing, the map is empty and every exhibitor gets _HasVideo false.
     */
    private static HashMap getBoothVideoMap(){
        HashMap<Integer, Boolean> boothVideoMap = new HashMap<Integer, Boolean>();
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

        Cursor videoCursor = objDataHandler.executeSql("SELECT DISTINCT BoothID FROM MediaLibrary");
        // moveToFirst is false for an empty result, which skips the loop and returns the empty
        // map.
        if (objDataHandler != null && videoCursor != null && videoCursor.moveToFirst())
        {
            do
            {
                // Column 0 is the only column selected, BoothID; DISTINCT means each ID is put
                // once.
                boothVideoMap.put(videoCursor.getInt(0), true);
            }
            while (videoCursor.moveToNext());
            videoCursor.close();
        }

        return boothVideoMap;
    }
}
