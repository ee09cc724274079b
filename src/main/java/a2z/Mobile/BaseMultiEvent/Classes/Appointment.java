/*
 * Models one agenda appointment and stores it in the local "Appointment" table of the SQLCipher
 * database reached through the application's data handler. Objects are built with chained
 * with-methods, passed between Android components as Parcelables, and turned into an
 * AppointmentPost for sending. Most static methods look up the database, build a where clause from
 * either the server ID plus TableType pair or the SQLite _id, and then read, upsert or delete
 * rows. createContentValues supplies the column values for both upsert paths.
 * syncAppointmentsToLocal applies a server list by deleting cancelled entries and upserting the
 * rest with Synced set.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class Appointment implements Parcelable {

    // The tenant types for sender and recipient
    public static final String TYPE_SENDER = "A";
    public static final String TYPE_RECIPIENT = "E";

    // Table types for online appointments
    // Exhibitor appointment (agenda)
    public static final String TYPE_EXHIBITOR = "Appointment";
    // Exhibitor mobile appointment requests (agenda)
    public static final String TYPE_EXHIBITOR_MOBILE = "MobileAppointment";
    // Personal appointment (agenda)
    public static final String TYPE_PERSONAL = "MyAppointment";

    /**
     * Not referenced by the methods here. The HBPAppointment field is a long and is filled
     * separately.
     */
    public static final int TYPE_HBPAPPOINTMENT = 0;

    // Appointment status codes
    // Appointment statuses: 0 - NEW, 1- ACCEPTED, 2 - DECLINED, 3 - CANCELLED, 4 - MODIFIED
    public static final int STATUS_NEW = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_DECLINED = 2;
    /**
     * syncAppointmentsToLocal treats a server record with this status as a delete request by ID
     * and TableType, not as an upsert.
     */
    public static final int STATUS_CANCELLED = 3;
    public static final int STATUS_MODIFIED = 4;

    // Declare static constants
    public static final String APPOINTMENT_TABLE_NAME = "Appointment";

    /**
     * The SQLite row key, used by the _id-based update, insert and delete methods. The other
     * overloads use the ID and TableType pair, which is separate from this key.
     */
    static final String COLUMN_SQLITE_ID = "_id";
    static final String COLUMN_ID = "ID";
    static final String COLUMN_DATE = "Date";
    static final String COLUMN_STARTTIME = "StartTime";
    static final String COLUMN_ENDTIME = "EndTime";
    static final String COLUMN_TITLE = "Title";
    static final String COLUMN_LOCATION = "Location";
    static final String COLUMN_SENDERID = "SenderID";
    static final String COLUMN_RECIPIENTID = "RecipientID";
    static final String COLUMN_SENDER = "Sender";
    static final String COLUMN_RECIPIENT = "Recipient";
    static final String COLUMN_SENDERTYPE = "SenderType";
    static final String COLUMN_RECIPIENTTYPE = "RecipientType";
    static final String COLUMN_STATUS = "Status";
    static final String COLUMN_HBPAPPOINTMENT = "HBPAppointment";
    static final String COLUMN_TABLETYPE = "TableType";
    static final String COLUMN_MESSAGE = "Message";
    static final String COLUMN_NOTES = "Notes";
    static final String COLUMN_SYNCED = "Synced";
    static final String COLUMN_LOCAL = "Local";

    /**
     * Serves as the projection for every query in this class. Values are read back through
     * getColumnIndex, so the order here does not matter, but a column left out would make
     * getColumnIndex return -1 for it.
     */
    public static final String[] APPOINTMENT_ALL_COLUMNS =
            {COLUMN_ID, COLUMN_DATE, COLUMN_STARTTIME, COLUMN_ENDTIME, COLUMN_TITLE,
                    COLUMN_LOCATION, COLUMN_SENDERID, COLUMN_RECIPIENTID, COLUMN_SENDER,
                    COLUMN_RECIPIENT, COLUMN_SENDERTYPE, COLUMN_RECIPIENTTYPE, COLUMN_STATUS,
                    COLUMN_HBPAPPOINTMENT, COLUMN_TABLETYPE, COLUMN_MESSAGE, COLUMN_NOTES, COLUMN_SYNCED,
                    COLUMN_LOCAL, COLUMN_SQLITE_ID};

    // Default meeting duration
    public static final int DEFAULT_MEETING_DURATION = 15;

    /**
     * These four are empty annotation types with no retention or target. They mark setter
     * parameters for readers only; the compiler does not limit the values passed.
     */
    public @interface SenderType {}

    public @interface RecipientType {}

    public @interface AppointmentStatus {}

    public @interface AppointmentType {}

    /**
     * Server-side identifier. It does not pick out a row on its own: the ID-based lookup, upsert
     * and delete always pair it with TableType.
     */
    @Expose
    private long ID;
    @Expose
    private String Date;
    @Expose
    private String StartTime;
    @Expose
    private String EndTime;
    @Expose
    private String Title;
    @Expose
    private String Location;
    @Expose
    private long SenderID;
    @Expose
    private long RecipientID;
    @Expose
    private String Sender;
    @Expose
    private String Recipient;
    @Expose
    private String SenderType;
    @Expose
    private String RecipientType;
    /**
     * Holds one of the STATUS_ codes. A fresh object starts at 0, which equals STATUS_NEW.
     */
    @Expose
    private int Status;
    @Expose
    private long HBPAppointment;
    /**
     * Expected to be one of the TYPE_EXHIBITOR, TYPE_EXHIBITOR_MOBILE or TYPE_PERSONAL strings. It
     * is half of the row key for the ID-based methods, and getAllAppointments skips rows where it
     * is NULL.
     */
    @Expose
    private String TableType;
    @Expose
    private String Notes;
    @Expose
    private String Message;

    /**
     * SQLite row id. It is filled only by the cursor readers, with_id or a Parcel, and there is no
     * plain setter. An object built from server data keeps 0 here.
     */
    private int _id;

    /**
     * Not exposed to Gson. It is stored as 1 or 0 through the synced argument of
     * createContentValues, not from this field.
     */
    private boolean Synced;

    /**
     * Like Synced, it is written through the local argument of createContentValues. It only takes
     * effect in the table when that argument is true.
     */
    private boolean Local;

    /**
     * All fields start at Java defaults: zero ids, null strings, status 0 and both flags false.
     */
    public Appointment() {

    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    /**
     * Each with-method sets one field and returns this, so a whole appointment can be built in one
     * expression, as the cursor readers and getAppointmentPost do.
     */
    public Appointment withID(long ID) {
        this.ID = ID;
        return this;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public Appointment withDate(String date) {
        this.Date = date;
        return this;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public Appointment withStartTime(String startTime) {
        this.StartTime = startTime;
        return this;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public Appointment withEndTime(String endTime) {
        this.EndTime = endTime;
        return this;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public Appointment withTitle(String title) {
        this.Title = title;
        return this;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public Appointment withLocation(String location) {
        this.Location = location;
        return this;
    }

    public long getSenderID() {
        return SenderID;
    }

    public void setSenderID(long senderID) {
        this.SenderID = senderID;
    }

    public Appointment withSenderID(long senderID) {
        this.SenderID = senderID;
        return this;
    }

    public long getRecipientID() {
        return RecipientID;
    }

    public void setRecipientID(long recipientID) {
        this.RecipientID = recipientID;
    }

    public Appointment withRecipientID(long recipientID) {
        this.RecipientID = recipientID;
        return this;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        this.Sender = sender;
    }

    public Appointment withSender(String sender) {
        this.Sender = sender;
        return this;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        this.Recipient = recipient;
    }

    public Appointment withRecipient(String recipient) {
        this.Recipient = recipient;
        return this;
    }

    public String getSenderType() {
        return SenderType;
    }

    public void setSenderType(@SenderType String senderType) {
        this.SenderType = senderType;
    }

    public Appointment withSenderType(@SenderType String senderType) {
        this.SenderType = senderType;
        return this;
    }

    public String getRecipientType() {
        return RecipientType;
    }

    public void setRecipientType(@RecipientType String recipientType) {
        this.RecipientType = recipientType;
    }

    public Appointment withRecipientType(@RecipientType String recipientType) {
        this.RecipientType = recipientType;
        return this;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(@AppointmentStatus int status) {
        this.Status = status;
    }

    public Appointment withStatus(@AppointmentStatus int status) {
        this.Status = status;
        return this;
    }

    public long getHBPAppointment() {
        return HBPAppointment;
    }

    public void setHBPAppointment(long HBPAppointment) {
        this.HBPAppointment = HBPAppointment;
    }

    public Appointment withHBPAppointment(long HBPAppointment) {
        this.HBPAppointment = HBPAppointment;
        return this;
    }

    public String getTableType() {
        return TableType;
    }

    public void setTableType(@AppointmentType String tableType) {
        this.TableType = tableType;
    }

    public Appointment withTableType(@AppointmentType String tableType) {
        this.TableType = tableType;
        return this;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String Notes) {
        this.Notes = Notes;
    }

    public Appointment withNotes(String notes) {
        this.Notes = notes;
        return this;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Appointment withMessage(String Message) {
        this.Message = Message;
        return this;
    }

    /**
     * Returns 0 unless the object was read from the table, unparcelled or given one through
     * with_id.
     */
    public int get_id() {
        return _id;
    }

    public Appointment with_id(int _id) {
        this._id = _id;
        return this;
    }

    public boolean getSynced() {
        return Synced;
    }

    public void setSynced(boolean Synced) {
        this.Synced = Synced;
    }

    public Appointment withSynced(boolean Synced) {
        this.Synced = Synced;
        return this;
    }

    public boolean getLocal() {
        return Local;
    }

    public void setLocal(boolean Local) {
        this.Local = Local;
    }

    public Appointment withLocal(boolean Local) {
        this.Local = Local;
        return this;
    }

    /**
     * Maps this appointment onto an AppointmentPost. The appointment type is "PN" when TableType
     * contains "MyAppointment" and "APT" otherwise; for example "Appointment" does not contain
     * "MyAppointment", so it becomes "APT". TableType must be non-null, because contains is called
     * on it. RecipientID becomes the booth ID as a decimal string (42 gives "42"), and CoID is
     * always "-1". Date, Location and the sender and recipient names are not carried over.
     */
    public AppointmentPost getAppointmentPost() {
        return new AppointmentPost()
                .withAppointmentType(getTableType().contains(Appointment.TYPE_PERSONAL) ? "PN" : "APT")
                .withBoothID(Long.toString(getRecipientID()))
                .withCoID("-1")
                .withEndTime(getEndTime())
                .withId(Long.toString(getID()))
                .withMessage(getMessage())
                .withNotes(getNotes())
                .withStartTime(getStartTime())
                .withStatus(getStatus())
                .withTitle(getTitle());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, because a Parcel holds values by position only. Adding or reordering a field
        // means changing both sides.
        dest.writeLong(this.ID);
        dest.writeString(this.Date);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        dest.writeString(this.Title);
        dest.writeString(this.Location);
        dest.writeLong(this.SenderID);
        dest.writeLong(this.RecipientID);
        dest.writeString(this.Sender);
        dest.writeString(this.Recipient);
        dest.writeString(this.SenderType);
        dest.writeString(this.RecipientType);
        dest.writeInt(this.Status);
        dest.writeLong(this.HBPAppointment);
        dest.writeString(this.TableType);
        dest.writeString(this.Notes);
        dest.writeString(this.Message);
        dest.writeInt(this._id);
        // Local is written before Synced, and the constructor reads them in that same order. Each
        // boolean goes out as an int, 1 or 0.
        dest.writeInt(this.Local ? 1 : 0);
        dest.writeInt(this.Synced ? 1 : 0);
    }

    /**
     * Rebuilds an appointment by reading values in exactly the order writeToParcel wrote them.
     */
    protected Appointment(Parcel in) {
        this.ID = in.readLong();
        this.Date = in.readString();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        this.Title = in.readString();
        this.Location = in.readString();
        this.SenderID = in.readLong();
        this.RecipientID = in.readLong();
        this.Sender = in.readString();
        this.Recipient = in.readString();
        this.SenderType = in.readString();
        this.RecipientType = in.readString();
        this.Status = in.readInt();
        this.HBPAppointment = in.readLong();
        this.TableType = in.readString();
        this.Notes = in.readString();
        this.Message = in.readString();
        this._id = in.readInt();
        // Only a stored 1 reads back as true; any other int gives false.
        this.Local = in.readInt() == 1;
        this.Synced = in.readInt() == 1;
    }

    /**
     * Android looks up this exact static field name to recreate Appointment objects from a Parcel.
     */
    public static final Parcelable.Creator<Appointment> CREATOR =
            new Parcelable.Creator<Appointment>() {
                public Appointment createFromParcel(Parcel source) {
                    return new Appointment(source);
                }

                public Appointment[] newArray(int size) {
                    return new Appointment[size];
                }
            };

    // DATA HANDLING

    // Gets all appointments for the user
    public static ArrayList<Appointment> getAllAppointments() {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        ArrayList<Appointment> appointmentArrayList = new ArrayList<>();
        // The clause drops rows whose TableType is NULL and binds no arguments.
        String whereStmt = String.format(" %s IS NOT NULL ", COLUMN_TABLETYPE);

        try {
            if (db != null) {
                // Rows are ordered by the StartTime column, as SQLite compares its stored values,
                // so the list follows that order.
                Cursor appointmentCursor = db.query(
                        APPOINTMENT_TABLE_NAME,
                        APPOINTMENT_ALL_COLUMNS,
                        whereStmt,
                        null,
                        null,
                        null,
                        COLUMN_STARTTIME);

                // An empty result makes moveToFirst false, so the method returns an empty list,
                // never null.
                if (appointmentCursor != null && appointmentCursor.moveToFirst()) {
                    do {
                        // Each row becomes a fresh object holding every column, including its
                        // SQLite _id. Synced and Local become true only when the stored int is 1.
                        Appointment appointment = new Appointment()
                                .withID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_ID)))
                                .withDate(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_DATE)))
                                .withStartTime(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_STARTTIME)))
                                .withEndTime(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_ENDTIME)))
                                .withTitle(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_TITLE)))
                                .withLocation(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_LOCATION)))
                                .withSenderID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SENDERID)))
                                .withRecipientID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_RECIPIENTID)))
                                .withSender(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_SENDER)))
                                .withRecipient(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_RECIPIENT)))
                                .withSenderType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_SENDERTYPE)))
                                .withRecipientType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_RECIPIENTTYPE)))
                                .withStatus(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_STATUS)))
                                .withHBPAppointment(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_HBPAPPOINTMENT)))
                                .withTableType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_TABLETYPE)))
                                .withNotes(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_NOTES)))
                                .withMessage(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_MESSAGE)))
                                .withSynced(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SYNCED)) == 1)
                                .with_id(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SQLITE_ID)))
                                .withLocal(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_LOCAL)) == 1);

                        appointmentArrayList.add(appointment);
                    } while (appointmentCursor.moveToNext());
                }

                if (appointmentCursor != null) {
                    appointmentCursor.close();
                }
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught. It is printed, and the list built so far, possibly
            // partial or empty, is returned; other exceptions reach the caller.
            e.printStackTrace();
        }

        return appointmentArrayList;
    }

    // Gets an appointment with the ID and table type
    public static Appointment getAppointment(@NonNull long ID, @NonNull String tableType) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        Appointment appointment = null;

        // The ID is formatted straight into the SQL while tableType is bound as an argument. For
        // example, ID 17 with "MyAppointment" gives the clause "ID = 17 AND TableType = ?" with
        // "MyAppointment" bound to the placeholder.
        String whereStmt = String.format(
                "%s = %d AND %s = ?",
                COLUMN_ID, ID, COLUMN_TABLETYPE);
        String[] whereArgs = {tableType};

        try {
            if (db != null) {
                Cursor appointmentCursor = db.query(
                        APPOINTMENT_TABLE_NAME,
                        APPOINTMENT_ALL_COLUMNS,
                        whereStmt,
                        whereArgs,
                        null,
                        null,
                        COLUMN_STARTTIME);

                // Each matching row replaces the previous object, so when several rows match, the
                // last one in StartTime order is returned. With no match the result stays null.
                if (appointmentCursor != null && appointmentCursor.moveToFirst()) {
                    do {
                        appointment = new Appointment()
                                .withID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_ID)))
                                .withDate(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_DATE)))
                                .withStartTime(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_STARTTIME)))
                                .withEndTime(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_ENDTIME)))
                                .withTitle(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_TITLE)))
                                .withLocation(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_LOCATION)))
                                .withSenderID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SENDERID)))
                                .withRecipientID(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_RECIPIENTID)))
                                .withSender(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_SENDER)))
                                .withRecipient(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_RECIPIENT)))
                                .withSenderType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_SENDERTYPE)))
                                .withRecipientType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_RECIPIENTTYPE)))
                                .withStatus(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_STATUS)))
                                .withHBPAppointment(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_HBPAPPOINTMENT)))
                                .withTableType(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_TABLETYPE)))
                                .withNotes(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_NOTES)))
                                .withMessage(appointmentCursor.getString(appointmentCursor.getColumnIndex(COLUMN_MESSAGE)))
                                .withSynced(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SYNCED)) == 1)
                                .withLocal(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_LOCAL)) == 1)
                                .with_id(appointmentCursor.getInt(appointmentCursor.getColumnIndex(COLUMN_SQLITE_ID)));
                    } while (appointmentCursor.moveToNext());
                }

                if (appointmentCursor != null) {
                    appointmentCursor.close();
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and whatever was built so far, often null, is returned.
            e.printStackTrace();
        }

        return appointment;
    }

    // Updates or inserts an appointment, based on ID and TableType
    public static boolean updateOrInsertAppointment(Appointment appointment, boolean synced, boolean local) {
        // Upserts by the ID and TableType pair. It first queries to see whether a matching row
        // exists, then either updates with the same clause or inserts a new row. It returns true
        // only when an update touched at least one row or the insert returned a row id. A null
        // database, a failed write or any exception all return false.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        // Update the appointment if one with the ID and TableType exists, else insert it
        String whereStmt = String.format(
                "%s = %d AND %s = ?",
                COLUMN_ID, appointment.getID(), COLUMN_TABLETYPE);
        String[] whereArgs = {appointment.getTableType()};

        try {
            if (db != null) {
                Cursor appointmentCursor = db.query(
                        APPOINTMENT_TABLE_NAME,
                        APPOINTMENT_ALL_COLUMNS,
                        whereStmt,
                        whereArgs,
                        null,
                        null,
                        COLUMN_STARTTIME);

                if (appointmentCursor != null) {
                    // The same values serve both branches. They carry no _id, so an update keeps
                    // each matched row's _id, and an insert leaves _id to SQLite.
                    ContentValues appointmentContentValues = createContentValues(appointment, synced, local);

                    if (appointmentCursor.moveToFirst()) {
                        // The cursor is only needed to test for a match, so it is closed before
                        // the write.
                        appointmentCursor.close();
                        int updateCount = db.update(
                                APPOINTMENT_TABLE_NAME,
                                appointmentContentValues,
                                whereStmt,
                                whereArgs);

                        // If several rows share the ID and TableType, all of them are overwritten
                        // and updateCount counts each one. A count of 0 falls through to false.
                        if (updateCount > 0) {
                            return true;
                        }
                    } else {
                        appointmentCursor.close();

                        // insert returns -1 on failure and otherwise the new row id.
                        long result = db.insert(APPOINTMENT_TABLE_NAME, null, appointmentContentValues);

                        if (result != -1) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Updates or inserts an appointment, based on _id
     *
     * @param appointment the appointment to be updated or inserted
     * @param synced      whether the appointment is already synced to the cloud (i.e. for server response)
     * @param local       whether the appointment was created locally only
     * @param _id         the SQLIte _id for the entry to update (if no entry has this _id, a new
     *                    entry will be inserted)
     * @return whether the update or insert succeeded
     */
    public static boolean updateOrInsertAppointment(Appointment appointment, boolean synced, boolean local, int _id) {
        // Works like the ID-based overload but keys on _id alone. Because createContentValues
        // omits _id, an insert made when _id is missing gets whatever row id SQLite assigns, not
        // the _id passed in. For example, passing 5 when no row 5 exists inserts a row whose _id
        // may differ from 5.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        // Update the appointment if one with the _id exists, else insert it
        String whereStmt = String.format(
                " %s = %d ",
                COLUMN_SQLITE_ID, _id);

        try {
            if (db != null) {
                Cursor appointmentCursor = db.query(
                        APPOINTMENT_TABLE_NAME,
                        APPOINTMENT_ALL_COLUMNS,
                        whereStmt,
                        null,
                        null,
                        null,
                        COLUMN_STARTTIME);

                if (appointmentCursor != null) {
                    ContentValues appointmentContentValues = createContentValues(appointment, synced, local);

                    if (appointmentCursor.moveToFirst()) {
                        appointmentCursor.close();
                        int updateCount = db.update(
                                APPOINTMENT_TABLE_NAME,
                                appointmentContentValues,
                                whereStmt,
                                null);

                        if (updateCount > 0) {
                            return true;
                        }
                    } else {
                        appointmentCursor.close();

                        long result = db.insert(APPOINTMENT_TABLE_NAME, null, appointmentContentValues);

                        if (result != -1) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes an appointment associated with the SQLite _id
     * @param _id the SQLite _id to delete
     * @return the number of rows deleted, or -1 on failure
     */
    public static int deleteAppointment(@NonNull int _id) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        // Formats the _id into the clause with no bound arguments. It returns the rows removed, 0
        // when none match, or -1 when the database is null or the delete throws.
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        String whereStmt = String.format(
                " %s = %d ",
                COLUMN_SQLITE_ID, _id);

        try {
            if (db != null) {
                return db.delete(
                        APPOINTMENT_TABLE_NAME,
                        whereStmt,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Deletes an appointment
    // If appointmentID and table type are null, all appointments will be deleted
    // Returns number of deleted appointments
    public static int deleteAppointment(@Nullable Long appointmentID,
                                        @Nullable String tableType) {
        // Returns the number of rows deleted, or -1 when the database is null or an exception is
        // caught.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // The clause is built before the null checks below and is only used when the delete-all
        // branch is not taken.
        String whereStmt = String.format(
                "%s = %d AND %s = ?",
                COLUMN_ID, appointmentID, COLUMN_TABLETYPE);
        String[] whereArgs = {tableType};

        try {
            if (db != null) {
                // Delete all appointments if ID and tableType passed are null
                if ((appointmentID == null) && TextUtils.isEmpty(tableType)) {
                    // Delete all statement successfully executed if return code is 0 or above
                    return db.delete(
                            APPOINTMENT_TABLE_NAME,
                            "1", // Dummy statement
                            null);
                } else {
                    // Taken whenever either argument is set, for example an ID with a null
                    // tableType, or a null ID with a non-empty tableType.
                    return db.delete(
                            APPOINTMENT_TABLE_NAME,
                            whereStmt,
                            whereArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Deletes an appointment
    // Returns number of deleted appointments
    public static int deleteAppointment(Appointment appointment) {
        // Deletes by SQLite _id, not by server ID. An appointment that was never read from the
        // table keeps _id 0, so this only removes a row whose _id is 0, if one exists.
        return deleteAppointment(appointment.get_id());
    }

    /**
     * Tries to sync the POJO appointments to local database
     *
     * @param appointmentList the list of POJO appointments passed from server
     * @return number of appointments synced successfully
     */
    public static int syncAppointmentsToLocal(List<Appointment> appointmentList) {
        // The database fetched here is only used for the null check; each helper call below looks
        // up its own database.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        int successfulSyncs = 0;
        // A null list counts as empty, so the loop does not run and 0 is returned.
        int listSize = (appointmentList != null) ? (appointmentList.size()) : 0;

        // Check if the sqlite database is not null
        if (db != null) {
            for (int i = 0; i < listSize; i++) {
                // Cancelled records are deleted by ID and TableType. Math.max turns a -1 failure
                // into 0, and a delete that removes two rows adds 2. Because of this, the total
                // can exceed the list size.
                if (appointmentList.get(i).getStatus() == STATUS_CANCELLED) {
                    successfulSyncs += Math.max(0, deleteAppointment(appointmentList.get(i).getID(),
                            appointmentList.get(i).getTableType()));
                } else {
                    // Every other record is upserted as already synced and not local, which adds 1
                    // per successful write.
                    boolean update = updateOrInsertAppointment(appointmentList.get(i), true, false);
                    if (update) successfulSyncs += 1;
                }
            }
        }

        return successfulSyncs;
    }

    // Helper method used to populate the content values
    private static ContentValues createContentValues(Appointment appointment, boolean synced, boolean local) {

        // Builds the column values shared by both upsert overloads, taking every exposed field
        // from the appointment and the flags from the arguments.
        ContentValues appointmentContentValues = new ContentValues();
        appointmentContentValues.put(COLUMN_ID, appointment.getID());
        appointmentContentValues.put(COLUMN_DATE, appointment.getDate());
        appointmentContentValues.put(COLUMN_STARTTIME, appointment.getStartTime());
        appointmentContentValues.put(COLUMN_ENDTIME, appointment.getEndTime());
        appointmentContentValues.put(COLUMN_TITLE, appointment.getTitle());
        appointmentContentValues.put(COLUMN_LOCATION, appointment.getLocation());
        appointmentContentValues.put(COLUMN_SENDERID, appointment.getSenderID());
        appointmentContentValues.put(COLUMN_RECIPIENTID, appointment.getRecipientID());
        appointmentContentValues.put(COLUMN_SENDER, appointment.getSender());
        appointmentContentValues.put(COLUMN_RECIPIENT, appointment.getRecipient());
        appointmentContentValues.put(COLUMN_SENDERTYPE, appointment.getSenderType());
        appointmentContentValues.put(COLUMN_RECIPIENTTYPE, appointment.getRecipientType());
        appointmentContentValues.put(COLUMN_STATUS, appointment.getStatus());
        appointmentContentValues.put(COLUMN_HBPAPPOINTMENT, appointment.getHBPAppointment());
        appointmentContentValues.put(COLUMN_TABLETYPE, appointment.getTableType());
        appointmentContentValues.put(COLUMN_MESSAGE, appointment.getMessage());
        appointmentContentValues.put(COLUMN_NOTES, appointment.getNotes());
        // Synced comes from the argument, not from the appointment's own field, and is stored as 1
        // or 0.
        appointmentContentValues.put(COLUMN_SYNCED, synced ? 1 : 0);
        // Local is written only when true. When false the column is left out, so an update keeps
        // the row's existing Local value and an insert leaves it to the table. For example,
        // syncing a server copy with local false over a row stored with Local 1 keeps that 1.
        if (local) appointmentContentValues.put(COLUMN_LOCAL, 1);
        return appointmentContentValues;
    }

}
