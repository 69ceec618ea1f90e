/*
 * Declares the operations a commissioning controller exposes: showing and hiding, starting,
 * pausing and stopping, per-index LED control with an optional delay, SSID monitoring, and access
 * to the message, passphrase and security mode.
 */
package com.talbeza.connect.commissioning;

public interface CommissioningFridgeCapTouchInterface {

    String getSecurityMode();

    void hide();

    void show();

    int getState();

    void reset();

    void start();

    void stop();

    String getMessage();

    void pause();

    void resume();

    void clear();

    void select();

    void update();

    void startSsidMonitoring();

    void setLed(int index, boolean on);

    void setLedWithDelay(int index, boolean on, int delay);

    void setMessage(String msg);

    void dismiss();

    void stopSsidMonitoring();

    void cancel();

    void setPassphrase(String msg);

    void log(String msg);

    void notify(String msg);
}
