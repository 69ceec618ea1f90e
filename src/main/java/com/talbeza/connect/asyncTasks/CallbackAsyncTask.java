/*
 * Receives the outcome of an async task as either onSuccess or onFailure.
 */
package com.talbeza.connect.asyncTasks;

public interface CallbackAsyncTask {
    public void onSuccess();

    public void onFailure();

}
