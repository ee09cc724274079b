/*
 * Reads a Volley response body into an object of the given class using Simple XML and passes it to
 * the listener. Parsing runs on Volley's worker thread, while delivery happens on the main thread.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayInputStream;

/**
 * A Volley request whose XML response is read into T with Simple XML. The parser takes the
 * encoding from the XML declaration.
 */
public class SimpleXmlRequest<T> extends Request<T> {
    private static final Serializer SERIALIZER = new Persister();

    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public SimpleXmlRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // read throws on malformed XML or on content the class does not map; the catch turns
            // that into a ParseError for the error listener.
            T result = SERIALIZER.read(mClazz, new ByteArrayInputStream(response.data));
            // The response's cache headers decide how long Volley may reuse it.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
