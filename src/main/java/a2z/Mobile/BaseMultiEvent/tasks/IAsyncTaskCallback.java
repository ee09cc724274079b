/*
 * Declares the success and error callbacks an asynchronous task reports its result through.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

public interface IAsyncTaskCallback<T> {
    void onSuccess(T result);
    void onError(AsyncTaskError error);
}
