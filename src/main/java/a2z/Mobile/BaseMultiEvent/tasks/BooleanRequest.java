/*
 * A Volley request whose only result is whether the server answered with a 2xx status.
 * parseNetworkResponse turns a 2xx status into true with cache headers and any other status into
 * an error; Volley then passes true to the listener stored here.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class BooleanRequest extends Request<Boolean> {

    private Response.Listener mListener;
    private Response.ErrorListener mErrorListener;

    public BooleanRequest(int method, String url, Response.Listener listener,
                          Response.ErrorListener errorListener) {
        // The error listener goes both to Request and to this class's own field, and
        // getErrorListener returns that field.
        super(method, url, errorListener);
        setListener(listener);
        setErrorListener(errorListener);
    }


    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode >= 200 && response.statusCode < 300){
            return Response.success(Boolean.valueOf(true), HttpHeaderParser.parseCacheHeaders(response));
        }
        else{
            // The error text is the same whatever the request was for.
            return Response.error(new VolleyError("Error sending forgot password email"));
        }
    }

    @Override
    protected void deliverResponse(Boolean response) {
        // The listener must be non-null, because it is called without a check.
        getListener().onResponse(response);
    }

    public Response.Listener getListener() {
        return mListener;
    }

    public void setListener(Response.Listener listener) {
        mListener = listener;
    }

    @Override
    public Response.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }
}
