/*
 * Fetches a text value from a URL, saves it in the app config under a given name, then reports it.
 * doOnServer expects the URL in params[0] and the config key in params[1], and stores the GET
 * result before returning. onServerSuccess then passes the value to the callback, or onServerError
 * passes the error's exception, when a callback was given.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.network.AsyncCallback;
import a2z.Mobile.BaseMultiEvent.network.HttpRequest;
import a2z.Mobile.BaseMultiEvent.network.NetworkNotAvailableException;
import a2z.Mobile.BaseMultiEvent.network.ServerAsyncTask;
import a2z.Mobile.BaseMultiEvent.network.ServerError;
import a2z.Mobile.BaseMultiEvent.network.ServerErrorException;

import android.content.Context;

public class GetAnalyticsInfoTask extends ServerAsyncTask<String, Void, AsyncResponse<String>> {
    private AsyncCallback<String> mCallback;
    private Context mContext;

    public GetAnalyticsInfoTask(Context context) {
        mContext = context;
    }

    public GetAnalyticsInfoTask(Context context, AsyncCallback<String> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<String> doOnServer(String... params) throws ServerErrorException, NetworkNotAvailableException {
        AsyncResponse<String> response = new AsyncResponse<>();
        String url = params[0];
        String name = params[1];

        String successResponse = HttpRequest.doHttpGetRequest(url);
        response.setSuccessResponse(successResponse);
        // The value is saved before any callback runs, and is saved even when no callback is set.
        CFunctions.setConfig(mContext, name, successResponse);

        return response;
    }

    @Override
    protected void onServerSuccess(AsyncResponse<String> result) {
        String success = result.getSuccessResponse();
        if (mCallback != null)
            mCallback.onSuccess(success);
    }

    @Override
    protected void onServerError(ServerError error) {
        if (mCallback != null)
            mCallback.onFailure(error.getException());
    }
}
