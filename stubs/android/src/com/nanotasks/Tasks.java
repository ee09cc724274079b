/*
 * Stand-in for nanotasks (com.fabiendevos:nanotasks, not served): runs the work on an AsyncTask
 * thread and hands its result or its exception to the completion on the main thread.
 */
package com.nanotasks;

import android.content.Context;
import android.os.AsyncTask;

public class Tasks {
    public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work,
                                               final Completion<T> completion) {
        new AsyncTask<Void, Void, Void>() {
            private T result;
            private Exception error;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    result = work.doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (error != null) {
                    completion.onError(context, error);
                } else {
                    completion.onSuccess(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
