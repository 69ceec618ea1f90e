/*
 * Groups sign-out steps: deleting the Firebase instance ID, clearing the "save" preference file,
 * and an XMPP disconnect task. The methods are independent and share no state.
 */
package com.talbeza.connect.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talbeza.commonframework.xmpp.XmppManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class SignOutHelper {

    /***
     * Delete the instanceid.
     */
    public void deleteInstanceId() {
        try {
            // If deletion throws IOException, getToken is skipped and the error is swallowed, so
            // the method returns normally.
            FirebaseInstanceId.getInstance().deleteInstanceId();
            FirebaseInstanceId.getInstance().getToken();
        } catch (IOException ignored) {
        }
    }

    /***
     * Clear all saved preferences
     */
    public void clearSavedPreferences(Context context) {
        SharedPreferences.Editor mPreferences = context.getSharedPreferences("save", Context.MODE_PRIVATE).edit();
        mPreferences.clear();
        // commit writes synchronously, so the file is cleared on disk before the method returns.
        // Other preference files are untouched.
        mPreferences.commit();
    }



    /***
     * Declares an async task that disconnects XMPP; the task is not started here.
     */
    public void disconnectXmppAsync() {
        class AsyncTaskXmppDisconnect extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... parameter) {
                XmppManager.getInstance().disconnect();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }

        }
    }




}
