/*
 * Success-only callback carrying a typed result, with no failure path unlike AsyncCallback.
 */
package a2z.Mobile.BaseMultiEvent.network;

public interface Listener<T> {

    void onSuccess(T result);
}
