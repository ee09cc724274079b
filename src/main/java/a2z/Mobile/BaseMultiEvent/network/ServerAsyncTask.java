package a2z.Mobile.BaseMultiEvent.network;

import android.os.AsyncTask;

/**
 * An AsyncTask for one server call: doOnServer runs on a worker thread, and its result goes to
 * onServerSuccess or, when it throws, a ServerError goes to onServerError (both on the UI thread).
 */
public abstract class ServerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private ServerError mError;

    protected abstract Result doOnServer(Params... params) throws ServerErrorException, NetworkNotAvailableException;

    protected abstract void onServerSuccess(Result result);

    protected abstract void onServerError(ServerError error);

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doOnServer(params);
        } catch (ServerErrorException | NetworkNotAvailableException | RuntimeException e) {
            mError = new ServerError(e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        // mError decides the outcome, so a null result with no error still goes to
        // onServerSuccess.
        if (mError != null) {
            onServerError(mError);
        } else {
            onServerSuccess(result);
        }
    }
}
