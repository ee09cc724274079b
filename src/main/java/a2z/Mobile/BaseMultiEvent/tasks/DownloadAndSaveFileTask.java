/*
 * Runs the download on a background thread and wraps either the file or an error in an
 * AsyncResponse. onPostExecute then runs on the main thread and passes that result to exactly one
 * of the callback's methods.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Downloads a file into the shared Downloads folder (so an external viewer can open it) and hands
 * the saved file to the callback. An existing copy is reused unless forceDownload is set.
 */
public class DownloadAndSaveFileTask extends AsyncTask<Void, Void, AsyncResponse<File>> {
    private Context mContext;
    private String mFileName;
    private String mUrl;
    private boolean mForceDownload;
    private IAsyncTaskCallback<File> mCallback;

    public DownloadAndSaveFileTask(Context context, String fileName, String url, boolean forceDownload,
                                   IAsyncTaskCallback<File> callback) {
        // Only the application context is kept, so the task holds no reference to an activity.
        mContext = context.getApplicationContext();
        mFileName = fileName;
        mUrl = url;
        mForceDownload = forceDownload;
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<File> doInBackground(Void... params) {
        AsyncResponse<File> response = new AsyncResponse<>();
        try {
            File file = CFunctions.downloadFileFromURL(mContext, null, mUrl, mFileName, mForceDownload);
            // A null, missing or zero-byte file counts as a failure, and the error message names
            // the URL.
            if (file != null && file.exists() && file.length() > 0) {
                response.setSuccessResponse(file);
            } else {
                response.setIsInError(true);
                response.setError(new AsyncTaskError("Nothing downloaded from " + mUrl));
            }
        } catch (Exception e) {
            response.setIsInError(true);
            response.setError(new AsyncTaskError(e));
        }
        return response;
    }

    @Override
    protected void onPostExecute(AsyncResponse<File> result) {
        // Without a callback, the result is dropped.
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
