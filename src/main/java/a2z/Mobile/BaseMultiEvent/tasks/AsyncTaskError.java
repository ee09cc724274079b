package a2z.Mobile.BaseMultiEvent.tasks;

/**
 * The failure an async task hands to IAsyncTaskCallback.onError: a message and, when one was
 * caught, the exception behind it.
 */
public class AsyncTaskError {
    private String mMessage;
    private Exception mException;

    public AsyncTaskError() {
    }

    public AsyncTaskError(String message) {
        mMessage = message;
    }

    /**
     * The exception must not be null. The message is the exception's own and may itself be null.
     */
    public AsyncTaskError(Exception exception) {
        mException = exception;
        mMessage = exception.getMessage();
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Exception getException() {
        return mException;
    }
}
