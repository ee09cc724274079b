/*
 * Holds one press release row and loads rows from the PressRelease table of the app's encrypted
 * database, optionally filtered by a keyword and ordered by a caller-given clause. The static
 * query builds a parameterised LIKE filter over three text columns and maps each cursor row
 * through the public constructor. Instances are Parcelable, so they can be passed between Android
 * components; writeToParcel and the private Parcel constructor must keep the same field order.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PressRelease implements Parcelable {
    public static final String PRESSRELEASE_TABLE_NAME = "PressRelease";
    public static final String PRID_COLUMN_NAME = "PRID";
    public static final String BOOTHID_COLUMN_NAME = "BoothID";
    public static final String BOOTHLABEL_COLUMN_NAME = "BoothLabel";
    public static final String EXHIBITORNAME_COLUMN_NAME = "ExhibitorName";
    public static final String PRTITLE_COLUMN_NAME = "PRTitle";
    public static final String PRBODY_COLUMN_NAME = "PRBody";
    public static final String PRDATE_COLUMN_NAME = "PRDate";

    /**
     * Projection for the query; values are read back by column name, so the order here does not
     * have to match the constructor arguments.
     */
    public static final String[] PRESSRELEASE_ALL_COLUMNS = new String[]{
            PRID_COLUMN_NAME,
            BOOTHID_COLUMN_NAME,
            BOOTHLABEL_COLUMN_NAME,
            EXHIBITORNAME_COLUMN_NAME,
            PRTITLE_COLUMN_NAME,
            PRBODY_COLUMN_NAME,
            PRDATE_COLUMN_NAME
    };

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PressRelease> CREATOR = new Parcelable.Creator<PressRelease>() {
        @Override
        public PressRelease createFromParcel(Parcel source) {
            return new PressRelease(source);
        }

        @Override
        public PressRelease[] newArray(int size) {
            return new PressRelease[size];
        }
    };

    private int PRID;
    private int BoothID;
    private String BoothLabel;
    private String ExhibitorName;
    private String PRTitle;
    private String PRBody;
    private String PRDate;

    public int getPRID() {
        return PRID;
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

    public String getPRTitle() {
        return PRTitle;
    }

    public String getPRBody() {
        return PRBody;
    }

    public String getPRDate() {
        return PRDate;
    }

    public PressRelease(int PRID, int boothID, String boothLabel, String exhibitorName, String PRTitle, String PRBody, String PRDate) {
        this.PRID = PRID;
        this.BoothID = boothID;
        this.BoothLabel = boothLabel;
        this.ExhibitorName = exhibitorName;
        this.PRTitle = PRTitle;
        this.PRBody = PRBody;
        this.PRDate = PRDate;
    }

    /**
     * Returns all press releases, or only those whose title, exhibitor name or body contains the
     * keyword. orderByColumn is passed to the query unchanged as its ORDER BY clause. Query
     * failures are reported and produce an empty or partial list rather than an exception.
     */
    public static List<PressRelease> getPressReleases(@Nullable String keyword, @SortByColumn String orderByColumn) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();


        ArrayList<PressRelease> pressReleaseArrayList = new ArrayList<>();

        // Without a database the method returns an empty list.
        if (db != null) {
            String selectionStatement = null;
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(keyword)) {
                // Keyword "solar" becomes "%solar%", matching any value containing it; '%' or '_'
                // inside the keyword also act as LIKE wildcards.
                String keywordFormatted = "%" + keyword + "%";
                // OR joins the three columns, so a match in any one of title, exhibitor name or
                // body includes the row; the values are bound through selectionArgs, not inserted
                // into the SQL text.
                selectionStatement = String.format("%s LIKE ? OR %s LIKE ? OR %s LIKE ?", PRTITLE_COLUMN_NAME, EXHIBITORNAME_COLUMN_NAME,
                        PRBODY_COLUMN_NAME);
                selectionArgs = new String[]{
                        keywordFormatted, keywordFormatted, keywordFormatted
                };
            }
            try {
                // A null selection returns every row, and a null orderByColumn leaves the rows in
                // no defined order.
                Cursor pressReleaseCursor = db.query(PRESSRELEASE_TABLE_NAME, PRESSRELEASE_ALL_COLUMNS, selectionStatement, selectionArgs, null, null,
                        orderByColumn);
                // moveToFirst is false on an empty result, which leaves the list empty.
                if (pressReleaseCursor.moveToFirst()) {
                    do {
                        // Each column index is looked up by name on every row, so the projection
                        // order never affects the mapping.
                        pressReleaseArrayList.add(new PressRelease(pressReleaseCursor.getInt(pressReleaseCursor.getColumnIndex(PRID_COLUMN_NAME)),
                                pressReleaseCursor.getInt(pressReleaseCursor.getColumnIndex(BOOTHID_COLUMN_NAME)),
                                pressReleaseCursor.getString(pressReleaseCursor.getColumnIndex(BOOTHLABEL_COLUMN_NAME)),
                                pressReleaseCursor.getString(pressReleaseCursor.getColumnIndex(EXHIBITORNAME_COLUMN_NAME)),
                                pressReleaseCursor.getString(pressReleaseCursor.getColumnIndex(PRTITLE_COLUMN_NAME)),
                                pressReleaseCursor.getString(pressReleaseCursor.getColumnIndex(PRBODY_COLUMN_NAME)),
                                pressReleaseCursor.getString(pressReleaseCursor.getColumnIndex(PRDATE_COLUMN_NAME))));
                    } while (pressReleaseCursor.moveToNext());
                }
                pressReleaseCursor.close();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        return pressReleaseArrayList;
    }

    /**
     * A marker annotation with no members, used only to tag the orderByColumn parameter.
     */
    public @interface SortByColumn {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints first, then the five strings; the Parcel constructor reads in exactly this order,
        // and adding or moving a field requires changing both.
        dest.writeInt(this.PRID);
        dest.writeInt(this.BoothID);
        dest.writeString(this.BoothLabel);
        dest.writeString(this.ExhibitorName);
        dest.writeString(this.PRTitle);
        dest.writeString(this.PRBody);
        dest.writeString(this.PRDate);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch would put values into
     * the wrong fields.
     */
    private PressRelease(Parcel in) {
        this.PRID = in.readInt();
        this.BoothID = in.readInt();
        this.BoothLabel = in.readString();
        this.ExhibitorName = in.readString();
        this.PRTitle = in.readString();
        this.PRBody = in.readString();
        this.PRDate = in.readString();
    }
}
