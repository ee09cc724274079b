/*
 * Runs the local-data sync on a background thread and reports on the main thread. doInBackground
 * wraps the outcome in an AsyncResponse, holding either TRUE or an error, and onPostExecute routes
 * that to the callback's onSuccess or onError.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.tasks.AsyncResponse;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Pushes the local expo plan and itinerary to the server and pulls the server's back
 * (CFunctions.syncLocalData) off the main thread. It needs a network connection.
 */
public class SyncLocalDataTask extends AsyncTask<Void, Void, AsyncResponse<Boolean>> {
    private Context mContext;
    private IAsyncTaskCallback<Boolean> mCallback;

    public SyncLocalDataTask(Context context, IAsyncTaskCallback<Boolean> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<Boolean> doInBackground(Void... params) {
        AsyncResponse<Boolean> response = new AsyncResponse<>();
        // Checked first, so an offline device gets an error without any sync attempt.
        if (!CFunctions.IsInternetAvailable(mContext)) {
            response.setIsInError(true);
            response.setError(new AsyncTaskError("No network connection"));
            return response;
        }
        try {
            CFunctions.syncLocalData(mContext);
            response.setSuccessResponse(Boolean.TRUE);
        } catch (RuntimeException e) {
            response.setIsInError(true);
            response.setError(new AsyncTaskError(e));
        }
        return response;
    }

    @Override
    protected void onPostExecute(AsyncResponse<Boolean> result) {
        // With no callback the result is dropped.
        if (mCallback == null) {
            return;
        }
        if (result.isInError()) {
            mCallback.onError(result.getError());
        } else {
            mCallback.onSuccess(result.getSuccessResponse());
        }
    }
}
