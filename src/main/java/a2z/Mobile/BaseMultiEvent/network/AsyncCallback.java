/*
 * Callback contract for asynchronous work: onSuccess gets the result, onFailure the thrown error.
 */
package a2z.Mobile.BaseMultiEvent.network;

public interface AsyncCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable caught);
}
