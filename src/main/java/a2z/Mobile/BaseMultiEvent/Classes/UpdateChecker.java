package a2z.Mobile.BaseMultiEvent.Classes;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Checks for a database update off the main thread and, when there is one, starts the sync.
 */
public class UpdateChecker extends AsyncTask<Void, Void, boolean[]> {

    private boolean[] updateAvailable;
    private Context _context;

    public UpdateChecker(Context context) {
        _context = context;
        // One-element array holding the update-check result, filled in doInBackground.
        updateAvailable = new boolean[1];
    }

    @Override
    protected boolean[] doInBackground(Void... params) {
        updateAvailable[0] = CFunctions.CheckForDatabaseUpdate(_context);
        return updateAvailable;
    }

    @Override
    protected void onPostExecute(boolean[] result) {
        if (result[0]) {
            CFunctions.SyncDatabase(_context, false, true);
        }
    }
}
