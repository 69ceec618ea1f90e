package com.talbeza.connect.asyncTasks;

import android.os.AsyncTask;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.https.HttpsRemoveAppliance;
import com.talbeza.commonframework.https.ResponseData;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;

import java.net.HttpURLConnection;

/**
 *
 * This class makes https request to unregister appliance device. This is a background task that is
 * executed independently to perform resource intensive tasks without blocking the application
 * user interface.
 *
 */

public class AsyncTaskRemoveAppliance extends AsyncTask<HttpsRemoveAppliance, Void, Void> {


    private String appliancePath;
    /**
     * Stays 0 unless a response arrives, so a missing response lands in the failure branch of
     * onPostExecute.
     */
    private int status;


    // callback
    public CallbackAsyncTask callback;


    // https request
    private HttpsRemoveAppliance removeRequest;


    /**
     * @param appliancePath the appliance's jid, as the appliance list holds it
     */
    public AsyncTaskRemoveAppliance(String appliancePath) {
        this.appliancePath = appliancePath;
    }


    /**
     * This is the main task to make https request. The appliance path is converted to the form
     * the server expects before the request is sent.
     *
     * @param params not used
     * @return null
     */

    @Override
    protected Void doInBackground(HttpsRemoveAppliance... params) {


        // Modify the appliance path so the appliance can be correctly identified by the
        // server.
        String xmppServer = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        // The prefixed XMPP server address is removed first, then "/wildcat". String.replace
        // removes every occurrence, not just the first.
        String path = appliancePath.replace(xmppServer, "");
        path = path.replace("/wildcat", "");


        // removeRequest is built in onPreExecute on the UI thread, which always runs before this
        // method.
        ResponseData responseData =
                removeRequest.deleteAppliance(path, GlobalConfig.defaultLocale);

        //  Check to see if the request executed successfully
        if (responseData != null) {
            status = responseData.getStatus();
        }

        // The outcome is passed through the status field rather than the return value;
        // onPostExecute reads it after this method returns.
        return null;
    }


    /**
     * Runs on the UI thread before doInBackground(Params...).
     */

    @Override
    protected void onPreExecute() {


        MonogramApplication app;


        // Get the application object to set up the HTTPS request.
        app = MonogramApplication.getInstance();


        // Set up HTTPS request
        removeRequest = new HttpsRemoveAppliance(app, true);


    }


    /**
     * Runs on the UI thread after doInBackground(Params...).
     *
     * @param result null, no meaningful.
     */

    @Override
    protected void onPostExecute(Void result) {


        // Check to see if the HTTPS request was successfully sent
        if (status == HttpURLConnection.HTTP_NO_CONTENT) {


            // If the HTTPS request was successful, notify the callback.
            if (callback != null)
                callback.onSuccess();

        } else {

            // Any status other than 204 counts as failure, including other 2xx codes and a missing
            // response.
            if (callback != null)
                callback.onFailure();
        }


    }


}
