/*
 * Single-method callback that is handed a ServerError; implementations decide how to react.
 */
package a2z.Mobile.BaseMultiEvent.network;

public interface ErrorListener {

    void onError(ServerError error);
}
