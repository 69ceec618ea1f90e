/*
 * Callbacks by which NeoOtaManager reports ACM and APP update availability, progress, success and
 * failure.
 */
package com.talbeza.commonframework.ota;

public interface OtaListener {

    void onAcmUpdateAvailable();

    void onAppUpdateStarted();

    void onAcmUpdateDeferred();

    void onNoUpdateAvailable();

    void onAcmUpdating();

    void onAcmSuccess();

    void onAcmFailed();

    void onAppUpdating();

    void onAppSuccess();

    void onAppImageFailed();

    void onAppWritingFailed();
}
