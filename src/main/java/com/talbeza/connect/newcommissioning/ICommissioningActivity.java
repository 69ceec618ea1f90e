/*
 * Contract between commissioning fragments and their host activity. Fragments navigate through
 * showScreen, goToScreen and returnToPreviousScreen. They share flow state, such as the token, MAC
 * id, password, passphrase and network info, through getters and setters that the host keeps
 * across screens.
 */
package com.talbeza.connect.newcommissioning;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.https.Commissioning.CommissioningHttpManager;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;

public interface ICommissioningActivity {

    /**
     * @return NetworkList for the commissioning process
     */
    NetworkList getNetworkList();

    String getToken();

    void showDialog(MaterialDialog dialog);

    /**
     * backToScreen is a screen tag; with includeCurrentScreen set, the host first pops its stack
     * back to that tag.
     */
    void goToScreen(String backToScreen, boolean includeCurrentScreen);

    void setPassphrase(String passphrase);

    void setUsiCat(boolean isUsiCat);

    void setToken(String token);

    void setMacId(String macId);

    void setNetworkPrefix( @NewCommissioningActivity.GE_NETWORK_PREFIX String pref);

    String getMacId();

    void setPassword(String password);

    void showScreen(String screen);

    boolean isUsiCat();

    void showFlashFailed();

    void setNetworkInfo(NetworkInfo info);

    String getPassword();

    /**
     * In NewCommissioningActivity this always builds a new manager from the current password,
     * while getHttpManager reuses an existing one.
     */
    CommissioningHttpManager createHttpManager();

    boolean isGeOven();

    void goToDashboard();

    void dismissDialog();

    String findPasswordScreen();

    CommissioningHttpManager getHttpManager();

    void returnToPreviousScreen();
}
