package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.PersonalNote;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SeparatedListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.DialogUtils;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Viewer for all of the saved notes for Sessions, Exhibitors, and the general 'Notes' item
 *
 */
public class MyNotesActivity extends BaseDrawerActivity {

    public static final String ITEM_TITLE = "title";
    public static final String ITEM_TIMESTAMP = "timestamp"; // the booth or date+time line of the note
    public static final String ITEM_CONTENT = "content"; // the actual contents of the note

    public static final String MENU_ITEM_EMAIL_ALL_NOTES = "Email all notes";

    private static final String NOTE_SEPARATOR = "--------------------";

    /**
     * This format is shared by the list rows, getItem matching and the email, so changing it
     * alters all three together.
     */
    private SimpleDateFormat mSimpleDateFormat; // formats the dates for the personal notes

    private List<Session> mSessionList; // all of the loaded sessions that have saved notes
    private List<Exhibitor> mExhibitorList; // all of the loaded exhibitors that have saved notes
    private List<PersonalNote> mPersonalNotesList;

    // These represent all of the saved notes.
    private List<Map<String, ?>> mSessionNotesItems;
    private List<Map<String, ?>> mPersonalNotesItems;
    private List<Map<String, ?>> mExhibitionNotesItems;

    private ListView mListView;
    private SeparatedListAdapter mListAdapter;

    private FloatingActionButton mFabAddNote;

    private static final String LOG_TAG = "MyNotesActivity";


    public MyNotesActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.w(LOG_TAG, "onCreate()");

        this.setTitle("Note List");
        getIntent().getExtras();

        /*************************************************************************************************************/
        // Set the view, draw the ad and any visuals

        setContentView(R.layout.activity_notes);
        onCreateAdView();


        /*************************************************************************************************************/
        // Initialize global variables

        mSimpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");

        mListAdapter = new SeparatedListAdapter(this);
        mSessionList = Session.getSessionListWithSavedNotes();
        mExhibitorList = Exhibitor.getExhibitorListWithSavedNotes();
        mPersonalNotesList = PersonalNote.getAllPersonalNotes();


        /*************************************************************************************************************/
        // Compile & organize all of the saved notes

        // Session Notes
        // ------------------------------------------------------
        mSessionNotesItems = new LinkedList<>();
        for(Session session : mSessionList) {
            String title = session.Title();
            String timestamp = "";
            String content = session.SavedNote();

            // compareToIgnoreCase("") > 0 is true only for a non-empty string, so the date line
            // appears only when both the date and the start time are set. getItem and
            // getAllTextForEmail repeat this test and must stay in step with it.
            if ((session.Date().compareToIgnoreCase("") > 0) && (session.StartTime().compareToIgnoreCase("") > 0)) {
                timestamp = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
            }

            mSessionNotesItems.add(createItem(title, timestamp, content));
        }

        // Exhibitor notes
        // ------------------------------------------------------
        // This is the Exhibition Directory notes
        mExhibitionNotesItems = new LinkedList<>();
        for(Exhibitor exhibitor : mExhibitorList) {
            String title = exhibitor.ExhibitorName();

            // The "Booth: " prefix is always present, and the label is added only when BoothID is
            // positive. getItem rebuilds this same string to match a clicked row.
            String timestamp = "Booth: ";
            if(exhibitor.BoothID() > 0)
                timestamp += exhibitor.BoothLabel();

            String content = exhibitor.SavedNote();

            mExhibitionNotesItems.add(createItem(title, timestamp, content));
        }

        // Normal/General Notes
        // ------------------------------------------------------
        // This is the general notes and follow-ups
        mPersonalNotesItems = new LinkedList<>();
        for(PersonalNote personalNote : mPersonalNotesList) {

            String[] strings = getPersonalNoteStringsHelper(personalNote);
            String title = strings[0];
            String timestamp = strings[1];
            String content = strings[2];
            mPersonalNotesItems.add(createItem(title, timestamp, content));
        }


        /*************************************************************************************************************/
        // Draw the lists of notes

        Resources res = getResources();
        // Section order here decides the order of the rows in the ListView. The key array and the
        // view-id array are matched by position.
        mListAdapter.addSection(res.getString(R.string.my_notes_session_notes_label), new SimpleAdapter(this, mSessionNotesItems, R.layout.my_notes_list_item,
                new String[]{ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT},
                new int[]{R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));

        mListAdapter.addSection(res.getString(R.string.my_notes_exhibitor_notes_label), new SimpleAdapter(this, mExhibitionNotesItems, R.layout.my_notes_list_item,
                new String[]{ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT},
                new int[]{R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));

        mListAdapter.addSection(res.getString(R.string.my_notes_personal_notes_label), new SimpleAdapter(this, mPersonalNotesItems, R.layout.my_notes_list_item,
                new String[]{ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT},
                new int[]{R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));

        mListView = (ListView)findViewById(R.id.list);


        /*************************************************************************************************************/
        // Setup the FloatingActionButton
        mFabAddNote = (FloatingActionButton)findViewById(R.id.fabAddNote);

        if (getColorSwatch() != null) {
            mFabAddNote.setBackgroundTintList(getColorStateListButton());
            // The image tint is applied only on Lollipop or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mFabAddNote.setImageTintList(getColorStateListImage());
        }
        mFabAddNote.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The timestamp is taken when the button is pressed, not when the note is saved.
                final PersonalNote personalNote = new PersonalNote("", "", System.currentTimeMillis());

                DialogUtils.NoteInputDialog(MyNotesActivity.this, personalNote.getTitle(), personalNote.getContents(), true, new DialogUtils.NoteSaveInterface(){

                    @Override
                    public void onSaveNote(String savedNote, String title) {

                        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "TakeNote", getReferrer2(), "TakeNote", "Notes", "");

                        // An empty title or a null note cancels the add, even though the analytics
                        // event above has already been sent.
                        if((title == null) || (title.isEmpty()) || (savedNote == null))
                            return;

                        personalNote.setContents(savedNote);
                        personalNote.setTitle(title);
                        // getItem searches mPersonalNotesList, so a new note must be added here as
                        // well as to the row list, or clicking its row would find nothing.
                        mPersonalNotesList.add(personalNote); // we need to keep the array current with the newly added item

                        // need to set the data for the array that backs the adapter that backs the ListView
                        String[] strings = getPersonalNoteStringsHelper(personalNote);
                        String t = strings[0];
                        String ts = strings[1];
                        String c = strings[2];
                        mPersonalNotesItems.add(createItem(t, ts, c));
                        mListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        /*************************************************************************************************************/
        // Set up the listener for clicking on an item in the list (this shows a dialog for the corresponding Session, Exhibitor, or PersonalNote)

        mListView.setAdapter(mListAdapter); // we are not using a specific adapter, but SeparatedListAdapter contains the instance for all of the adapters.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Calculate the title, date+time, and the note contents
                final Map<String, String> map = (Map<String, String>)mListAdapter.getItem(position);
                // The list rows hold no reference to their source object, so the object is found
                // again by comparing the row's strings with freshly built ones. Two notes with the
                // same title, timestamp and content (ignoring case) resolve to whichever list is
                // searched first.
                final Object item = getItem(map); // this can return a Session, Exhibitor, or PersonalNote

                // now we branch depending on the type of note it is
                if(item instanceof Session) {
                    final Session session = (Session)item;
                    DialogUtils.NoteInputDialog(MyNotesActivity.this, session.Title(), session.SavedNote(), false, new DialogUtils.NoteSaveInterface(){

                        @Override
                        public void onSaveNote(String savedNote, String ignore) {

                            // we do this in case the user completely removes a note by erasing it all from the edittext
                            if((savedNote == null) || (savedNote.isEmpty())) {

                                session.saveNote("");
                                // The row is removed first, and only then is the map cleared,
                                // because remove() looks the map up by equality and an emptied map
                                // would no longer match.
                                mSessionNotesItems.remove(map);
                                mSessionList.remove(session);
                                map.clear();

                                mListAdapter.notifyDataSetChanged();

                            } else {

                                session.saveNote(savedNote);
                                // Only the content changes. The title and timestamp still match
                                // what getItem rebuilds, so a later click still finds this
                                // session.
                                map.put(ITEM_CONTENT, savedNote);
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                else if(item instanceof Exhibitor) {
                    final Exhibitor exhibitor = (Exhibitor)item;
                    DialogUtils.NoteInputDialog(MyNotesActivity.this, exhibitor.ExhibitorName(), exhibitor.SavedNote(), false, new DialogUtils.NoteSaveInterface(){

                        @Override
                        public void onSaveNote(String savedNote, String ignore) {

                            // we do this in case the user completely removes a note by erasing it all from the edittext
                            if((savedNote == null) || (savedNote.isEmpty())) {

                                exhibitor.saveNote("");
                                mExhibitionNotesItems.remove(map);
                                mExhibitorList.remove(exhibitor);
                                map.clear();

                                mListAdapter.notifyDataSetChanged();

                            } else {

                                exhibitor.saveNote(savedNote);
                                map.put(ITEM_CONTENT, savedNote);
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else if(item instanceof PersonalNote) {
                    final PersonalNote personalNote = (PersonalNote)item;
                    DialogUtils.NoteInputDialog(MyNotesActivity.this, personalNote.getTitle(), personalNote.getContents(), true, new DialogUtils.NoteSaveInterface(){

                        @Override
                        public void onSaveNote(String savedNote, String title) {

                            if((savedNote != null) && (title != null) && (!title.isEmpty())) {

                                personalNote.setContents(savedNote);
                                personalNote.setTitle(title);
                                // the row must hold the same strings that getItem() matches against
                                String[] strings = getPersonalNoteStringsHelper(personalNote);
                                // The stored values carry the helper's trailing newlines, which
                                // keeps the row equal to what getItem rebuilds.
                                map.put(ITEM_CONTENT, strings[2]);
                                map.put(ITEM_TITLE, strings[0]);
                                map.put(ITEM_TIMESTAMP, strings[1]);
                                mListAdapter.notifyDataSetChanged();

                            } else {

                                // The note is deleted only when both the title and the content are
                                // empty. An empty title with some content left changes nothing.
                                if((savedNote != null) && (title != null) && (title.isEmpty()) && (savedNote.isEmpty())) {

                                    // As with sessions, the row is removed while its map still has
                                    // its keys, and only then cleared.
                                    mPersonalNotesItems.remove(map); // we no longer want to show the note as a row
                                    mPersonalNotesList.remove(personalNote); // nor to e-mail it
                                    personalNote.deleteNote();
                                    map.clear();
                                    mListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        String referrer = getReferrer2();
        ChirpEGoogleAnalytics.sendEvent("Notes", "VIEWNOTES", "MyNotes", 0, 0, 0, referrer);
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "MyNotes", referrer, "MyNotes", "Load", "");
    }


    /**************************************************************************************************************************/
    // Options Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        menu.add(MENU_ITEM_EMAIL_ALL_NOTES);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu item was added with this literal title in onCreateOptionsMenu, so it is matched
        // by its text.
        if((item.getTitle() != null) && item.getTitle().equals(MENU_ITEM_EMAIL_ALL_NOTES)) {

            StringBuilder sb = getAllTextForEmail();

            // get and send the email intent
            Intent email = new Intent(Intent.ACTION_SEND);
            // A generic MIME type is used here although the body is plain text.
            email.setType("application/octet-stream");
            email.putExtra(Intent.EXTRA_SUBJECT, "All My Notes:");
            email.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(email);
        }

        return super.onOptionsItemSelected(item);
    }


    /**************************************************************************************************************************/
    // Helpers

    /**
     * Creates a Map item that is used to show an individual note in the list
     *
     * @param title The title of the note; the name of the Session/Exhibitor or the manually set title
     * @param timestamp The booth or date+time line
     * @param content The text contents of the note
     * @return Returns a Map item
     */
    public Map<String, ?> createItem(String title, String timestamp, String content)
    {
        Map<String, String> item = new HashMap<>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_TIMESTAMP, timestamp);
        item.put(ITEM_CONTENT, content);
        return item;
    }


    /**
     * Calculates all of the strings needed to create a view for the ListView
     *
     * @param personalNote A PersonalNote POJO object that is used to construct the data
     * @return An array of strings with all of the data needed to create views
     */
    private String[] getPersonalNoteStringsHelper(PersonalNote personalNote) {

        // Layout is [title, timestamp, content], each ending in "\n". The timestamp is "" when it
        // is zero or less, for example 0 gives "", while a positive value gives "MMMM dd, yyyy
        // HH:mm:ss" followed by a newline.
        String[] strings = new String[3];

        String title = personalNote.getTitle() + "\n";

        String timestamp = "";
        if(personalNote.getTimeStamp() > 0) {
            timestamp = mSimpleDateFormat.format(new Date(personalNote.getTimeStamp()));
            timestamp += "\n";
        }

        String content = personalNote.getContents() + "\n";

        strings[0] = title;
        strings[1] = timestamp;
        strings[2] = content;

        return strings;
    }


    /**
     * Finds the Session, Exhibitor, or PersonalNote whose data matches the selected list item
     *
     * @param selected The Map<String, ?> that was selected by the user, used to create the data
     * @return Returns the object associated with the Map item
     */
    private Object getItem(final Map<String, String> selected) {

        String title = selected.get(ITEM_TITLE);
        String timestamp = selected.get(ITEM_TIMESTAMP);
        String content = selected.get(ITEM_CONTENT);

        if((title == null) || (timestamp == null) || (content == null))
            return null;

        for(Session session : mSessionList) {

            String t = session.Title();
            String ts = "";
            String c = session.SavedNote();

            if((session.Date().compareToIgnoreCase("") > 0) && (session.StartTime().compareToIgnoreCase("") > 0)) {
                ts = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
            }

            if((t != null) && (ts != null) && (c != null)) {
                if((title.equalsIgnoreCase(t)) && (timestamp.equalsIgnoreCase(ts)) && (content.equalsIgnoreCase(c))) {
                    return session;
                }
            }
        }

        for(Exhibitor exhibitor : mExhibitorList) {

            String t = exhibitor.ExhibitorName();

            String ts =  "Booth: ";
            if(exhibitor.BoothID() > 0)
                ts += exhibitor.BoothLabel();

            String c = exhibitor.SavedNote();

            if((t != null) && (ts != null) && (c != null)) {
                if((title.equalsIgnoreCase(t)) && (timestamp.equalsIgnoreCase(ts)) && (content.equalsIgnoreCase(c))) {
                    return exhibitor;
                }
            }
        }

        // Personal note rows carry a trailing newline on every field, so the same helper is used
        // here rather than the raw getters.
        for(PersonalNote personalNote : mPersonalNotesList) {

            String[] strings = getPersonalNoteStringsHelper(personalNote);
            String t = strings[0];
            String ts = strings[1];
            String c = strings[2];

            if((title.equalsIgnoreCase(t)) && (timestamp.equalsIgnoreCase(ts)) && (content.equalsIgnoreCase(c))) {
                return personalNote;
            }
        }

        return null;
    }


    /**
     * Formats all of the loaded note data to be sent via email
     *
     * @return Returns all of the formatted text in a StringBuilder
     */
    private StringBuilder getAllTextForEmail() {

        StringBuilder sb = new StringBuilder();

        // Compile all of the data for the email body, in the order of session, exhibitor, personal (for one general list)
        sb.append(getResources().getString(R.string.my_notes_session_notes_label)).append("\n\n");
        for (Session session : mSessionList) {

            String title = session.Title();
            String timestamp = "";
            String content = session.SavedNote();

            if ((session.Date().compareToIgnoreCase("") > 0) && (session.StartTime().compareToIgnoreCase("") > 0)) {
                timestamp = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
            }

            sb.append(title).append("\n");
            sb.append(timestamp).append("\n");
            sb.append(content).append("\n");
            sb.append(NOTE_SEPARATOR).append("\n");
        }

        sb.append("\n\n").append(getResources().getString(R.string.my_notes_exhibitor_notes_label)).append("\n\n");
        for(Exhibitor exhibitor : mExhibitorList) {

            String title = exhibitor.ExhibitorName();
            String timestamp =  "Booth: ";
            if(exhibitor.BoothID() > 0)
                timestamp += exhibitor.BoothLabel();

            String content = exhibitor.SavedNote();

            sb.append(title + "\n");
            sb.append(timestamp + "\n");
            sb.append(content + "\n");
            sb.append(NOTE_SEPARATOR + "\n");
        }

        sb.append("\n\n").append(getResources().getString(R.string.my_notes_personal_notes_label)).append("\n\n");
        for(PersonalNote personalNote : mPersonalNotesList) {

            String title = personalNote.getTitle();

            String timestamp = "";
            if(personalNote.getTimeStamp() > 0)
                timestamp = mSimpleDateFormat.format(new Date(personalNote.getTimeStamp()));

            String content = personalNote.getContents();

            sb.append(title + "\n");
            sb.append(timestamp + "\n");
            sb.append(content + "\n");
            sb.append(NOTE_SEPARATOR + "\n");
        }

        return sb;
    }
}
