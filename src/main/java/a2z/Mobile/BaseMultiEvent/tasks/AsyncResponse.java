/*
 * Carries a background task's outcome: either a success value, or an error flag plus an
 * AsyncTaskError. The setters are independent of each other, so callers set isInError themselves
 * and read it before choosing between the value and the error.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

public class AsyncResponse<T> {
    private T mSuccessResponse;
    private boolean mIsInError;
    private AsyncTaskError mError;

    public AsyncResponse() {
    }

    public T getSuccessResponse() {
        return mSuccessResponse;
    }

    public void setSuccessResponse(T successResponse) {
        mSuccessResponse = successResponse;
    }

    public boolean isInError() {
        return mIsInError;
    }

    public void setIsInError(boolean mIsInError) {
        this.mIsInError = mIsInError;
    }

    public AsyncTaskError getError() {
        return mError;
    }

    public void setError(AsyncTaskError mError) {
        this.mError = mError;
    }
}
