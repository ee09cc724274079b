/*
 * Shows an appointment in an editable or read-only dialog and, on save or delete, writes it back
 * through CFunctions.sendAndSaveNetworkNowAppointment. The appointment travels in the fragment
 * arguments. onAttach builds one-item spinner adapters over the dates and times arrays, onCreate
 * fills those arrays from the appointment, and onCreateDialog binds the views and picks buttons by
 * table type. Touching a spinner opens a date or time picker, whose callback overwrites the single
 * array slot and refreshes the adapter, so the save and delete handlers read the chosen values
 * from dates[0] and times[0]. Saving can also launch an email intent and a calendar insert.
 */
package a2z.Mobile.BaseMultiEvent.planner;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;
import a2z.Mobile.BaseMultiEvent.Utils.LauncherUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.lang.ref.WeakReference;

public class MeetingFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnTouchListener {

	/**
	 * Argument keys; they keep the appointment and the update flag across fragment recreation.
	 */
	public static final String APPOINTMENT_KEY = "appointment";
    public static final String UPDATE_KEY = "update";
    /**
     * Values passed to showDialog to choose which picker opens.
     */
    public static final String PICKER_DATE = "date_picker";
    public static final String PICKER_TIME = "time_picker";

	/**
	 * Filled from the arguments in onCreate and again in onCreateDialog; the save and delete
	 * handlers read the appointment from the arguments themselves instead of using this field.
	 */
	Appointment mAppointment;
    /**
     * Points at the attached activity; get() supplies the context for the picker dialogs and the
     * calendar launch.
     */
    WeakReference<Activity>mContextRef;
    CheckBox emailCheckBox;
    CheckBox calendarCheckBox;
    EditText meetingTitle;
    EditText meetingNotes;
    /**
     * Each array has exactly one slot, which holds the display string of the selected date or
     * time; the adapters show whatever is in slot 0 after notifyDataSetChanged.
     */
    protected String[] dates = new String[1];
    protected String[] times = new String[1];
    protected ArrayAdapter<CharSequence> mDateAdapter;
    protected ArrayAdapter<CharSequence> mTimeAdapter;


	/**
	 * When update is true, a delete control is shown in the title, unless the table type is
	 * exactly "Appointment".
	 */
	public static MeetingFragment newInstance(Context context, @NonNull Appointment appointment, boolean update){
        MeetingFragment f = new MeetingFragment();
		Bundle args = new Bundle();
        args.putBoolean(UPDATE_KEY, update);
		args.putParcelable(APPOINTMENT_KEY, appointment);
		f.setArguments(args);
		return f;
	}

    @Override @SuppressWarnings("deprecation")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mAppointment = getArguments().getParcelable(APPOINTMENT_KEY);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater linf = getActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		@SuppressLint("InflateParams") View v = linf.inflate(
				R.layout.fragment_meeting, null);
		builder.setView(v);
		Spinner dateSpinner = (Spinner) v.findViewById(R.id.dateSpinner);
		Spinner timeSpinner = (Spinner) v.findViewById(R.id.timeSpinner);
		@SuppressLint("InflateParams") View meetingFragmentTitle = getActivity().getLayoutInflater().inflate(R.layout.meeting_fragment_title, null);
		meetingTitle = (EditText) v.findViewById(R.id.meetingTitle);
		meetingNotes = (EditText) v.findViewById(R.id.meetingNotes);
		emailCheckBox = (CheckBox) v.findViewById(R.id.chk_meeting_email);
		calendarCheckBox = (CheckBox) v.findViewById(R.id.chk_meeting_calendar);

        // MyAppointment types are matched by substring and show their notes. Appointment and
        // MobileAppointment show the message, or the notes when the message is empty. Any other
        // type leaves the notes field blank.
        if(mAppointment.getTableType().contains("MyAppointment"))
            meetingNotes.setText(mAppointment.getNotes());
        else if(mAppointment.getTableType().equals("Appointment") || mAppointment.getTableType().equals("MobileAppointment")){
            if(TextUtils.isEmpty(mAppointment.getMessage()))
                meetingNotes.setText(mAppointment.getNotes());
            else
                meetingNotes.setText(mAppointment.getMessage());
        }

        // The adapters already exist here because onAttach runs before onCreateDialog.
        dateSpinner.setAdapter(mDateAdapter);
        timeSpinner.setAdapter(mTimeAdapter);

        // For shared appointments the title shows the other party. If the current contact ID is
        // "42" and the recipient ID is 42, the sender's name is shown; otherwise the recipient's.
        // The field is then locked.
        if(mAppointment.getTableType().equals("Appointment") || mAppointment.getTableType().equals("MobileAppointment")){
            String contactID = CFunctions.getContactId(getActivity());
            if(contactID.equals(Long.toString(mAppointment.getRecipientID())))
                meetingTitle.setText(mAppointment.getSender());
            else
                meetingTitle.setText(mAppointment.getRecipient());
            meetingTitle.setEnabled(false);
		} else if (mAppointment.getTableType().contains("MyAppointment")){
            // Personal appointments with an empty title show a placeholder string.
            if (TextUtils.isEmpty(mAppointment.getTitle()))
                meetingTitle.setText(R.string.personal_appointment_placeholder);
            else
                meetingTitle.setText(mAppointment.getTitle());
        }


        // Every type except exactly "Appointment" opens pickers on touch. "Appointment" is
        // read-only: its spinners and notes are disabled, and it gets only an OK button.
        if(!mAppointment.getTableType().equals("Appointment")){
            dateSpinner.setOnTouchListener(this);
            timeSpinner.setOnTouchListener(this);
        } else {
            dateSpinner.setEnabled(false);
            timeSpinner.setEnabled(false);
            meetingNotes.setEnabled(false);
		}

		builder.setCustomTitle(meetingFragmentTitle);
        if(!mAppointment.getTableType().equals("Appointment"))
		    builder.setPositiveButton(R.string.save_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = null;
				Appointment thisAppointmentSave = getArguments().getParcelable(APPOINTMENT_KEY);
				// Both branches clear the message, so the notes become the only text. Personal
				// appointments keep the typed title; shared ones clear it.
				if (thisAppointmentSave.getTableType().contains("MyAppointment")) {
                    thisAppointmentSave.setNotes(meetingNotes.getText().toString());
                    thisAppointmentSave.setMessage("");
                    thisAppointmentSave.setTitle(meetingTitle.getText().toString());
				} else if(thisAppointmentSave.getTableType().equals("Appointment") || thisAppointmentSave.getTableType().equals("MobileAppointment")){
                    thisAppointmentSave.setNotes(meetingNotes.getText().toString());
                    thisAppointmentSave.setMessage("");
                    thisAppointmentSave.setTitle("");
				}
				// dates[0] and times[0] hold either the picked values or the values onCreate
				// loaded.
				thisAppointmentSave.setDate(DateUtil.getDate(dates[0]));
                // The duration is measured from the stored start and end before they are
                // overwritten. The new end is then the new start plus that many minutes, so a
                // 30-minute meeting moved to a new time still ends 30 minutes after its new start.
                int meetingMinutes = DateUtil.getMinuteDuration(thisAppointmentSave.getStartTime(), thisAppointmentSave.getEndTime());
                if(!thisAppointmentSave.getStartTime().equals(DateUtil.getTime(dates[0], times[0], 0))){
				    thisAppointmentSave.setStartTime(DateUtil.getTime(dates[0], times[0], 0));
                    thisAppointmentSave.setEndTime(DateUtil.getTime(dates[0], times[0], meetingMinutes));
                } else {
                    thisAppointmentSave.setStartTime(DateUtil.getTime(dates[0], times[0], 0));
                    thisAppointmentSave.setEndTime(DateUtil.getTime(dates[0], times[0], meetingMinutes));
                }

                // The appointment is marked unsynced before being handed to
                // sendAndSaveNetworkNowAppointment.
                thisAppointmentSave.setSynced(false);
				CFunctions.sendAndSaveNetworkNowAppointment(getActivity(), thisAppointmentSave);
				if(emailCheckBox.isChecked()){
                    String email;
					// A recipient ID below 1, such as the -1 PlannerActivity gives new personal
					// appointments, produces an empty address.
					if(thisAppointmentSave.getRecipientID() < 1)
						email="";
					else{
						Exhibitor tempExhibitor = new Exhibitor(Integer.valueOf((int) thisAppointmentSave.getRecipientID()));
						if(tempExhibitor != null){
                            email = tempExhibitor.Email();
						} else {
                            email="";
						}
					}
					myIntent = new Intent(android.content.Intent.ACTION_SENDTO);
					myIntent.setType("plain/text");
					myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
					myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, R.string.exhib_meeting_email_subject);
                    // Builds a mailto URI with the encoded address, a subject made of two strings,
                    // and a body with the date and the notes, falling back to the message when the
                    // notes are empty.
                    StringBuilder uriText = new StringBuilder();
                    uriText.append("mailto:").append(Uri.encode(email)).append("?subject=").append(Uri.encode(getResources()
                    .getString(R.string.meeting_request_email_subject_1))).append(" ");
                    uriText.append(Uri.encode(getResources().getString(R.string.app_name))).append("&body=").append(Uri.encode(
                    getResources().getString(R.string.meeting_request_email_body_1))).append(" ");
                    uriText.append(dates[0]).append(".").append(Uri.encode(getResources().getString(R.string.meeting_request_email_notes_label))).append(" ");
					uriText.append(Uri.encode(TextUtils.isEmpty(thisAppointmentSave.getNotes()) ? thisAppointmentSave.getMessage():thisAppointmentSave.getNotes()));
					Uri uri = Uri.parse(uriText.toString());
					myIntent.setData(uri);
					// When the calendar box is also checked, the email launch waits until after
					// the calendar action below, so the calendar intent starts first.
					if(!calendarCheckBox.isChecked())
						startActivity(myIntent);
				}
				if(calendarCheckBox.isChecked()){
                    // The stored start and end are converted to milliseconds for the calendar
                    // entry.
                    LauncherUtils.startAddToCalenderAction(mContextRef.get(), DateUtil.getTimeInMS(thisAppointmentSave.getStartTime()),
                    DateUtil.getTimeInMS(thisAppointmentSave.getEndTime()), thisAppointmentSave.getTitle(),
                    TextUtils.isEmpty(thisAppointmentSave.getNotes())?thisAppointmentSave.getMessage() : thisAppointmentSave.getNotes());
					if(emailCheckBox.isChecked() && (myIntent != null))
						startActivity(myIntent);
				}
			}
		}).setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		else
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });
		final AlertDialog meetingAD = builder.create();

		// The delete control lives in the custom title view and appears only for updates of types
		// other than "Appointment".
		if(getArguments().getBoolean(UPDATE_KEY) && !mAppointment.getTableType().equals("Appointment")){
			View deleteMeeting = meetingFragmentTitle.findViewById(R.id.meetingDialogDelete);
			deleteMeeting.setVisibility(View.VISIBLE);
			deleteMeeting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Appointment thisAppointment = getArguments().getParcelable(APPOINTMENT_KEY);
					// An ID of 0, which PlannerActivity gives new appointments, deletes the row by
					// its local _id. Any other appointment is marked cancelled, marked unsynced
					// and sent, just as a save is.
					if (thisAppointment.getID() == 0)
						Appointment.deleteAppointment(thisAppointment.get_id());
					else {
						if(thisAppointment.getTableType().contains("MyAppointment")) {
                            thisAppointment.setNotes(meetingNotes.getText().toString());
                            thisAppointment.setTitle(meetingTitle.getText().toString());
						} else if(thisAppointment.getTableType().equals("Appointment") || thisAppointment.getTableType().equals("MobileAppointment")){
                            thisAppointment.setNotes(meetingNotes.getText().toString());
                            thisAppointment.setTitle("");
						}
                        thisAppointment.setMessage("");
						thisAppointment.setDate(DateUtil.getDate(dates[0]));
						thisAppointment.setStartTime(DateUtil.getTime(dates[0], times[0], 0));
						// Here the end is set 15 minutes after the start, rather than keeping the
						// stored duration.
						thisAppointment.setEndTime(DateUtil.getTime(dates[0],times[0],15));
						thisAppointment.setStatus(Appointment.STATUS_CANCELLED);
                        thisAppointment.setSynced(false);
						CFunctions.sendAndSaveNetworkNowAppointment(getActivity(), thisAppointment);
					}
					// Send the result back to the target fragment
					if (getTargetFragment() != null) {
                        // Lets a target fragment, if one was set, react to the deletion with
                        // RESULT_OK.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                    }
					// The title view is not one of the dialog's buttons, so the dialog has to be
					// dismissed here explicitly.
					meetingAD.dismiss();
				}
			});
		}
		return meetingAD;	
	}

    @Override @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so both slots are filled before the spinners bind
        // to their adapters.
        mAppointment = getArguments().getParcelable(APPOINTMENT_KEY);
        dates[0] = DateUtil.getDateForView(mAppointment.getDate());
        times[0] = DateUtil.getTimeForView(mAppointment.getStartTime());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapters wrap the arrays themselves, so later writes to slot 0 show up after
        // notifyDataSetChanged. At this point the slots are still null until onCreate fills them.
        mContextRef = new WeakReference<>(activity);
        mDateAdapter =new ArrayAdapter<>(mContextRef.get(),
                android.R.layout.simple_spinner_dropdown_item, dates);
        mTimeAdapter =new ArrayAdapter<>(mContextRef.get(),
                android.R.layout.simple_spinner_dropdown_item, times);

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Replaces the only slot and refreshes the spinner; the save handler reads the new value
        // from here.
        times[0] = DateUtil.getMeetingTime(hourOfDay, minute);
        mTimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dates[0] = DateUtil.getMeetingDate(year, monthOfYear, dayOfMonth);
        mDateAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
	void showDialog(String picker) {
        if(picker.equals(PICKER_DATE)){
            DatePickerDialog dialog = new DatePickerDialog(mContextRef.get(), this,
                    DateUtil.getYear(dates[0]),
                    DateUtil.getMonthOfYear(dates[0]),
                    DateUtil.getDayOfMonth(dates[0]));
            dialog.getDatePicker().setMinDate(DateUtil.getStartTimeinMS());
            dialog.getDatePicker().setMaxDate(DateUtil.getEndTimeinMS());
            dialog.show();
        } else if(picker.equals(PICKER_TIME)){
            TimePickerDialog dialog = new TimePickerDialog(mContextRef.get(), this,
                    DateUtil.getHourOfDay(times[0]),
                    DateUtil.getMinute(times[0]), false);
            dialog.show();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed so the spinners open the pickers instead of their dropdowns
        boolean returnValue = true;
        // Only ACTION_UP opens a picker. Other actions still return true, so the spinner never
        // receives them and its dropdown never opens.
        if(event.getAction() == MotionEvent.ACTION_UP){
            switch(v.getId()){
                case R.id.dateSpinner:
                    showDialog(PICKER_DATE);
                    break;
                case R.id.timeSpinner:
                    showDialog(PICKER_TIME);
                    break;
                default:
                    returnValue = false;
                    break;
            }
        }
        return returnValue;
    }
}
