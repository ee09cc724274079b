/*
 * Keeps each personal note as a plain-text file in a "personal_notes" folder inside a per-event
 * directory under the app's internal files folder, where the event directory is named by the
 * "currentEventID" config value. The file name holds both the title and the timestamp, joined by
 * the separator, so the name alone identifies the file and its metadata. getAllPersonalNotes
 * rebuilds notes by parsing those names and reading the file bodies. saveNote and deleteNote
 * rebuild the same path from the current title and timestamp, so changing either field in memory
 * changes which file they touch.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonalNote {
    public static final String PERSONAL_NOTE_DIRECTORY = "personal_notes";
    /**
     * Joins title and timestamp in a file name, e.g. title "Notes" at 1234 is stored as
     * "Notes____1234".
     */
    public static final String PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR = "____";
    private static final String LOG_TAG = "PersonalNote";
    private String mTitle, mContents;

    private long mTimeStamp;

    /**
     * Creating a note only makes sure the notes directory exists; no file is written until
     * saveNote is called.
     */
    public PersonalNote(String title, String contents, long timeStamp) {
        mTitle = title;
        mContents = contents;
        mTimeStamp = timeStamp;

        Context context = A2zApplication.getApp();
        File root = context.getFilesDir();
        File event = new File(root, CFunctions.getConfig(context, "currentEventID"));

        File personalNote = new File(event, PERSONAL_NOTE_DIRECTORY);
        if (!personalNote.exists()) {
            personalNote.mkdirs();
        }
    }

    /**
     * Parses every file in the current event's notes folder into a note, skipping names without
     * the separator, files that fail to read and names whose timestamp is not above zero; returns
     * an empty list when the folder is empty or cannot be listed.
     */
    public static List<PersonalNote> getAllPersonalNotes() {
        List<PersonalNote> personalNotes = new ArrayList<>();

        Context context = A2zApplication.getApp();
        File root = context.getFilesDir();
        File event = new File(root, CFunctions.getConfig(context, "currentEventID"));

        File personalNote = new File(event, PERSONAL_NOTE_DIRECTORY);

        if (!personalNote.exists()) {
            personalNote.mkdir();
        }

        // File.list returns null when the path is not a readable directory, which is handled the
        // same as an empty folder.
        String[] personalNotesFiles = personalNote.list();
        if (personalNotesFiles == null || personalNotesFiles.length <= 0) {
            return personalNotes;
        }

        int index;
        for (String personalNoteFileName : personalNotesFiles) {
            File personalNoteFile = new File(personalNote, personalNoteFileName);

            // File names have the form <title>____<timestamp>; the title may hold the separator too
            index = personalNoteFileName.lastIndexOf(PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR);
            if (index == -1) {
                continue;
            }

            // For "a____b____99" the last separator starts at index 6, so the title is "a____b"
            // and the timestamp string is "99".
            String title = personalNoteFileName.substring(0, index);
            String timestampString = personalNoteFileName.substring
                    (index + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR.length(), personalNoteFileName
                            .length());
            long timestamp = 0;
            if (timestampString != null) {
                timestamp = Long.valueOf(timestampString);
            }

            StringBuilder text = new StringBuilder();
            boolean success = false;

            try {
                BufferedReader br = new BufferedReader(new FileReader(personalNoteFile));

                String line;

                // readLine drops line endings, so each line gets '\n' back; a file holding "abc\n"
                // reads back as "abc\n", including a newline after the last line.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();

                success = true;

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (success) {
                // A note whose timestamp is zero or negative is left out even when its file was
                // read.
                if (title != null && text != null && timestamp > 0) {
                    personalNotes.add(new PersonalNote(title, text.toString(), timestamp));
                }
            }
        }
        return personalNotes;
    }

    /**
     * Removes the file whose name is built from the current title and timestamp; it does nothing
     * beyond logging when the title is empty or the timestamp is below 1.
     */
    public void deleteNote() {
        if (mTitle != null && !mTitle.isEmpty() && mTimeStamp >= 1) {
            Log.e(LOG_TAG, "Deleting Personal Note: " + mTitle);
        } else {
            Log.e(LOG_TAG, "Problem deleting personal note!");
            return;
        }

        Context context = A2zApplication.getApp();
        File root = context.getFilesDir();
        File event = new File(root, CFunctions.getConfig(context, "currentEventID"));
        File personalNote = new File(event, PERSONAL_NOTE_DIRECTORY);
        // The name must match the one saveNote used, so the title and timestamp must not have
        // changed since the save.
        File fileNote = new File(personalNote, mTitle + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR + mTimeStamp);

        if (fileNote.exists()) {
            Log.e(LOG_TAG, "Personal Note deletion completed successfully: " + String.valueOf
                    (fileNote.delete()));
        }
    }

    /**
     * Writes mContents plus a trailing newline to the file named by title and timestamp, replacing
     * any earlier contents; an empty title or a timestamp below 1 aborts with only a log entry.
     */
    public void saveNote() {
        if (mTitle != null && !mTitle.isEmpty() && mTimeStamp >= 1) {
        } else {
            Log.e(LOG_TAG, "Problem saving personal note!");
            return;
        }

        Context context = A2zApplication.getApp();
        File root = context.getFilesDir();
        File event = new File(root, CFunctions.getConfig(context, "currentEventID"));
        File personalNote = new File(event, PERSONAL_NOTE_DIRECTORY);
        File fileNote = new File(personalNote, mTitle + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR + mTimeStamp);
        if (!fileNote.exists()) {
            try {
                fileNote.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedWriter out = null;

        try {
            // Writing is skipped without any log when the app's files root is not writable.
            if (root.canWrite()) {
                // FileWriter without the append flag truncates the file, so each save overwrites
                // the whole note.
                FileWriter filewriter = new FileWriter(fileNote);
                out = new BufferedWriter(filewriter);

                out.write(mContents + "\n");
            }

        } catch (IOException e) {
            Log.e("TAG", "Could not write file " + e.getMessage());
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("TAG", "Could not write file " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        if (title != null && !title.isEmpty()) {
            // Renaming deletes the old file, then saves under the new title with a fresh
            // timestamp, so the stored timestamp records the rename time. A path separator in the
            // title becomes '_' so the file stays in the notes folder.
            this.deleteNote();
            mTitle = title.replace(File.separatorChar, '_');
            mTimeStamp = System.currentTimeMillis();
            this.saveNote();
        }
    }

    public String getContents() {
        return mContents;
    }

    /**
     * Only changes the in-memory text; the file keeps its old text until saveNote is called.
     */
    public void setContents(String mContents) {
        this.mContents = mContents;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Changes the file name that later saveNote and deleteNote calls use; the file under the old
     * timestamp is left in place.
     */
    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }
}
