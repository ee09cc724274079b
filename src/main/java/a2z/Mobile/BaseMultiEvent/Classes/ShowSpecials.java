/*
 * Reads show special rows from the encrypted SQLite database reached through the application's
 * data handler, optionally filtered by a keyword and ordered by a caller-chosen clause. Each row
 * becomes a ShowSpecials that can be sent between Android components in a Parcel. getShowSpecials
 * builds the WHERE clause, runs one query and maps each cursor row through the public constructor.
 * writeToParcel and the private Parcel constructor must list the seven fields in the same order.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ShowSpecials implements Parcelable {
    public static final String SHOWSPECIALS_TABLE_NAME = "ShowSpecials";

    public static final String SSID_COLUMN_NAME = "SSID";
    public static final String BOOTHID_COLUMN_NAME = "BoothID";
    public static final String BOOTHLABEL_COLUMN_NAME = "BoothLabel";
    public static final String EXHIBITORNAME_COLUMN_NAME = "ExhibitorName";
    public static final String SSTITLE_COLUMN_NAME = "SSTitle";
    public static final String SSBODY_COLUMN_NAME = "SSBody";
    public static final String SSDATE_COLUMN_NAME = "SSDate";

    /**
     * This is the query projection; cells are then read by name, so this order does not affect
     * reading.
     */
    @NonNull
    public static final String[] SHOWSPECIALS_ALL_COLUMNS = {SSID_COLUMN_NAME, BOOTHID_COLUMN_NAME, BOOTHLABEL_COLUMN_NAME, EXHIBITORNAME_COLUMN_NAME, SSTITLE_COLUMN_NAME, SSBODY_COLUMN_NAME, SSDATE_COLUMN_NAME};

    private int SSID;
    private int BoothID;
    private String BoothLabel;
    private String ExhibitorName;
    private String SSTitle;
    private String SSBody;
    private String SSDate;

    public int getSSID() {
        return SSID;
    }

    public int getBoothID() {
        return BoothID;
    }

    public String getBoothLabel() {
        return BoothLabel;
    }

    public String getExhibitorName() {
        return ExhibitorName;
    }

    public String getSSTitle() {
        return SSTitle;
    }

    public String getSSBody() {
        return SSBody;
    }

    public String getSSDate() {
        return SSDate;
    }

    public ShowSpecials(int sSID, int boothID, String boothLabel, String exhibitorName, String sSTitle, String sSBody, String sSDate) {
        SSID = sSID;
        BoothID = boothID;
        BoothLabel = boothLabel;
        ExhibitorName = exhibitorName;
        SSTitle = sSTitle;
        SSBody = sSBody;
        SSDate = sSDate;
    }

    /**
     * keyword may be null or empty to return every row; orderByColumn is passed to the query
     * unchanged as the ORDER BY clause, and null leaves the order to the database.
     */
    public static List<ShowSpecials> getShowSpecials(@Nullable String keyword, @SortByColumn String orderByColumn) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        ArrayList<ShowSpecials> showSpecialsArrayList = new ArrayList<>();

        String whereStmt = null;
        String[] whereArgs = null;
        // With no database the method returns an empty list, never null.
        if (db != null) {

            if(!TextUtils.isEmpty(keyword)) {
                // Wrapping in % turns the keyword into a substring match: "coffee" becomes
                // "%coffee%". A % or _ typed inside the keyword also acts as a wildcard.
                keyword = "%" + keyword + "%";
                // A row matches when any of the title, exhibitor name or body contains the
                // keyword. SQLite's LIKE ignores case for ASCII letters by default. The three
                // placeholders are bound from whereArgs rather than written into the SQL text.
                whereStmt = String.format("%s LIKE ? OR %s LIKE ? OR %s LIKE ?", SSTITLE_COLUMN_NAME, EXHIBITORNAME_COLUMN_NAME, SSBODY_COLUMN_NAME);
                whereArgs = new String[]{keyword, keyword, keyword};
            }


            try {
                // When no keyword is given, whereStmt and whereArgs stay null and the query
                // returns the whole table.
                Cursor showSpecialsCursor = db.query(SHOWSPECIALS_TABLE_NAME, SHOWSPECIALS_ALL_COLUMNS, whereStmt, whereArgs, null, null, orderByColumn);
                if (showSpecialsCursor.moveToFirst()) {
                    do {
                        showSpecialsArrayList.add(new ShowSpecials(showSpecialsCursor.getInt(showSpecialsCursor.getColumnIndex(SSID_COLUMN_NAME)), showSpecialsCursor.getInt(showSpecialsCursor.getColumnIndex(BOOTHID_COLUMN_NAME)), showSpecialsCursor.getString(showSpecialsCursor.getColumnIndex(BOOTHLABEL_COLUMN_NAME)), showSpecialsCursor.getString(showSpecialsCursor.getColumnIndex(EXHIBITORNAME_COLUMN_NAME)), showSpecialsCursor.getString(showSpecialsCursor.getColumnIndex(SSTITLE_COLUMN_NAME)), showSpecialsCursor.getString(showSpecialsCursor.getColumnIndex(SSBODY_COLUMN_NAME)), showSpecialsCursor.getString(showSpecialsCursor.getColumnIndex(SSDATE_COLUMN_NAME))));
                    } while (showSpecialsCursor.moveToNext());
                }
                showSpecialsCursor.close();
            } catch (Exception ex) {
                // On failure the exception is logged and the rows read before it are still
                // returned.
                Crashlytics.logException(ex);
            }

        }

        return showSpecialsArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor.
        dest.writeInt(this.SSID);
        dest.writeInt(this.BoothID);
        dest.writeString(this.BoothLabel);
        dest.writeString(this.ExhibitorName);
        dest.writeString(this.SSTitle);
        dest.writeString(this.SSBody);
        dest.writeString(this.SSDate);
    }

    /**
     * Private, so a ShowSpecials is built from a Parcel only through CREATOR.
     */
    private ShowSpecials(Parcel in) {
        this.SSID = in.readInt();
        this.BoothID = in.readInt();
        this.BoothLabel = in.readString();
        this.ExhibitorName = in.readString();
        this.SSTitle = in.readString();
        this.SSBody = in.readString();
        this.SSDate = in.readString();
    }

    /**
     * Android's Parcelable contract uses this static CREATOR to rebuild instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<ShowSpecials> CREATOR = new Parcelable.Creator<ShowSpecials>() {
        @Override
        public ShowSpecials createFromParcel(Parcel source) {
            return new ShowSpecials(source);
        }

        @Override
        public ShowSpecials[] newArray(int size) {
            return new ShowSpecials[size];
        }
    };

    /**
     * A marker annotation with no members, placed on the orderByColumn parameter; it does not list
     * which column names are allowed.
     */
    public @interface SortByColumn {

    }
}
