package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The app's input dialogs: notes and Twitter (login, status update).
 */
public class DialogUtils {
    public static final int TWEET_MAX_LENGTH = 140;

    public interface NoteSaveInterface {
        void onSaveNote(String savedNote, String title);
    }

    public interface TwitterStatusUpdateInterface {
        void onSendStatusUpdate(String textToPost);

        void onCancel();
    }

    public interface TwitterLoginInterface {
        void onLogin();

        void onCancel();
    }

    /**
     * Edits a note. A personal note's title can be edited too; any other note is titled by its
     * session or exhibitor. Save hands back the note and the (possibly edited) title.
     */
    public static AlertDialog NoteInputDialog(Context context, String title, String note, boolean isPersonalNote,
                                              final NoteSaveInterface callback) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        final EditText titleText = new EditText(context);
        titleText.setId(R.id.note_dialog_title);
        titleText.setSingleLine(true);
        titleText.setHint(R.string.note_title_hint);
        titleText.setText(title);
        final EditText noteText = new EditText(context);
        noteText.setId(R.id.note_dialog_text);
        noteText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        noteText.setGravity(Gravity.TOP);
        noteText.setMinLines(4);
        noteText.setHint(R.string.note_text_hint);
        noteText.setText(note);
        if (isPersonalNote) {
            layout.addView(titleText);
        }
        layout.addView(noteText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(isPersonalNote ? context.getString(R.string.note_personal_title) : title)
                .setView(layout)
                .setPositiveButton(R.string.note_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSaveNote(noteText.getText().toString(), titleText.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }

    /**
     * Composes a tweet starting with the given text (a mention or hashtag), at most 140
     * characters.
     */
    public static AlertDialog twitterStatusUpdateDialog(Context context, String initialText,
                                                        final TwitterStatusUpdateInterface callback) {
        final EditText input = new EditText(context);
        input.setId(R.id.tweet_dialog_text);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TWEET_MAX_LENGTH)});
        input.setText(initialText);
        input.setSelection(input.getText().length());

        return new AlertDialog.Builder(context)
                .setTitle(R.string.tweet_dialog_title)
                .setView(input)
                .setPositiveButton(R.string.tweet_dialog_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSendStatusUpdate(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static AlertDialog twitterLoginDialog(Context context, String title, String message,
                                                 final TwitterLoginInterface callback) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.twitter_login_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onLogin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
