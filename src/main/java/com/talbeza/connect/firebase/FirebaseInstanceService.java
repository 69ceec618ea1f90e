/*
 * Receives new Firebase Cloud Messaging tokens and stores each one locally under the key pushToken
 * through DataManager.
 */
package com.talbeza.connect.firebase;

import androidx.annotation.NonNull;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {

        super.onNewToken(token);
        saveToken(token);

        // This write comes after saveToken, so later reads of pushToken return the newest token.
        DataManager.StoreDataToLocal(getApplicationContext(), "pushToken", token);

    }

    private void saveToken(String token) {

    }

}
