package a2z.Mobile.BaseMultiEvent.network;

/**
 * Checked exception for a request the server failed or answered with an error status.
 */
public class ServerErrorException extends Exception {
    /**
     * The fixed value keeps the serialized form stable.
     */
    private static final long serialVersionUID = 4718012735462235971L;

    private final int mStatusCode;

    public ServerErrorException(String detailMessage, int statusCode) {
        super(detailMessage);
        mStatusCode = statusCode;
    }

    public ServerErrorException(Throwable cause) {
        super(cause);
        // 0 means no HTTP status is known. The message is taken from the cause.
        mStatusCode = 0;
    }

    /** The HTTP status the server answered with, or 0 when no answer came. */
    public int getStatusCode() {
        return mStatusCode;
    }
}
