/*
 * Checked exception with an optional detail message, so callers must catch or declare it.
 */
package a2z.Mobile.BaseMultiEvent.network;

public class NetworkNotAvailableException extends Exception {
    private static final long serialVersionUID = -501311373528878782L;

    public NetworkNotAvailableException() {
    }

    public NetworkNotAvailableException(String detailMessage) {
        super(detailMessage);
    }
}
