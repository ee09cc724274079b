package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.gson.annotations.Expose;

/**
 * Request body model for an appointment. Only fields marked with Expose are serialized when Gson
 * is built with the expose-only filter, so a new field needs the annotation too.
 */
public class AppointmentPost {
	
	/**
	 * Field names are capitalized to match the JSON keys as they stand. Renaming a field changes
	 * its key unless a SerializedName annotation is added.
	 */
	@Expose
	private String CoID;
	@Expose
	private String AppointmentType;
	@Expose
	private String Id;
	@Expose
	private String StartTime;
	/**
	 * Status is a primitive int, so it defaults to 0 and is always serialized, while unset String
	 * fields stay null.
	 */
	@Expose
	private int Status;
	@Expose
	private String BoothID;
	@Expose
	private String Notes;
	@Expose
	private String EndTime;
	@Expose
	private String Title;
	@Expose
	private String Message;

	/**
	 * 
	 * @return The CoID
	 */
	public String getCoID() {
		return CoID;
	}

	/**
	 * 
	 * @param CoID
	 *            The CoID
	 */
	public void setCoID(String CoID) {
		this.CoID = CoID;
	}

	/**
	 * The with- setters return this so a post can be built in one chained expression. They change
	 * this instance and make no copy.
	 */
	public AppointmentPost withCoID(String CoID) {
		this.CoID = CoID;
		return this;
	}

	/**
	 * 
	 * @return The AppointmentType
	 */
	public String getAppointmentType() {
		return AppointmentType;
	}

	/**
	 * 
	 * @param AppointmentType
	 *            The AppointmentType
	 */
	public void setAppointmentType(String AppointmentType) {
		this.AppointmentType = AppointmentType;
	}

	public AppointmentPost withAppointmentType(String AppointmentType) {
		this.AppointmentType = AppointmentType;
		return this;
	}

	/**
	 * 
	 * @return The Id
	 */
	public String getId() {
		return Id;
	}

	/**
	 * 
	 * @param Id
	 *            The Id
	 */
	public void setId(String Id) {
		this.Id = Id;
	}

	public AppointmentPost withId(String Id) {
		this.Id = Id;
		return this;
	}

	/**
	 * 
	 * @return The StartTime
	 */
	public String getStartTime() {
		return StartTime;
	}

	/**
	 * 
	 * @param StartTime
	 *            The StartTime
	 */
	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}

	public AppointmentPost withStartTime(String StartTime) {
		this.StartTime = StartTime;
		return this;
	}

	/**
	 * 
	 * @return The Status
	 */
	public int getStatus() {
		return Status;
	}

	/**
	 * 
	 * @param Status
	 *            The Status
	 */
	public void setStatus(int Status) {
		this.Status = Status;
	}

	public AppointmentPost withStatus(int Status) {
		this.Status = Status;
		return this;
	}

	/**
	 * 
	 * @return The BoothID
	 */
	public String getBoothID() {
		return BoothID;
	}

	/**
	 * 
	 * @param BoothID
	 *            The BoothID
	 */
	public void setBoothID(String BoothID) {
		this.BoothID = BoothID;
	}

	public AppointmentPost withBoothID(String BoothID) {
		this.BoothID = BoothID;
		return this;
	}

	/**
	 * 
	 * @return The Notes
	 */
	public String getNotes() {
		return Notes;
	}

	/**
	 * 
	 * @param Notes
	 *            The Notes
	 */
	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	public AppointmentPost withNotes(String Notes) {
		this.Notes = Notes;
		return this;
	}

	/**
	 * 
	 * @return The EndTime
	 */
	public String getEndTime() {
		return EndTime;
	}

	/**
	 * 
	 * @param EndTime
	 *            The EndTime
	 */
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}

	public AppointmentPost withEndTime(String EndTime) {
		this.EndTime = EndTime;
		return this;
	}

	/**
	 * 
	 * @return The Title
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 * 
	 * @param Title
	 *            The Title
	 */
	public void setTitle(String Title) {
		this.Title = Title;
	}

	public AppointmentPost withTitle(String Title) {
		this.Title = Title;
		return this;
	}

	/**
	 * 
	 * @return The Message
	 */
	public String getMessage() {
		return Message;
	}

	/**
	 * 
	 * @param Message
	 *            The Message
	 */
	public void setMessage(String Message) {
		this.Message = Message;
	}

	public AppointmentPost withMessage(String Message) {
		this.Message = Message;
		return this;
	}


}
