/* Stand-in for nanotasks (com.fabiendevos:nanotasks, not served): called back on the main thread. */
package com.nanotasks;

import android.content.Context;

public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
