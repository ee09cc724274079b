package a2z.Mobile.BaseMultiEvent.network;

/**
 * A failed server request as reported to ErrorListener and ServerAsyncTask.onServerError: a
 * message and the exception that caused it.
 */
public class ServerError {
    private final String mMessage;
    private final Throwable mException;

    public ServerError(String message) {
        mMessage = message;
        // Status 0 because no server answer comes with a message-only error.
        mException = new ServerErrorException(message, 0);
    }

    public ServerError(Throwable exception) {
        // getMessage() can be null for an exception made without a message.
        mMessage = exception.getMessage();
        mException = exception;
    }

    public String getMessage() {
        return mMessage;
    }

    public Throwable getException() {
        return mException;
    }
}
