/*
 * Hosts the commissioning flow as a stack of screen tags. showScreen pushes a tag, builds that
 * screen's fragment through CommissioningBuilder for the product type and shows it; back
 * navigation pops the stack and rebuilds the fragment below. The activity holds the state screens
 * share through ICommissioningActivity, saves the stack and most fields with the instance state,
 * and rebuilds the top screen on restore. While it is resumed, a connectivity receiver asks the
 * current fragment to refresh its Next button.
 */
package com.talbeza.connect.newcommissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.https.Commissioning.CommissioningHttpManager;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.commissioning.CommissioningFlashFailedActivity;

import java.util.ArrayList;
import java.util.Objects;

public class NewCommissioningActivity extends AppCompatActivity implements ICommissioningActivity {

    /**
     * Marks network-prefix strings; it has no members, so it documents values without checking
     * them.
     */
    public @interface GE_NETWORK_PREFIX {
    }

    private CustomFragmentManager fragmentManager;
    /**
     * These fields start as empty strings rather than null; the welcome screen's isEmpty check on
     * the token depends on that.
     */
    String productType = "";
    String token = "";
    String macId = "";
    String password = "";
    String passphrase = "";
    boolean usiCat = false;

    /**
     * Only isGeOven reads this field, and it is not saved with the instance state.
     */
    @GE_NETWORK_PREFIX
    String networkPrefix = "NONE";

    private CommissioningBuilder commissioningBuilder;
    private NetworkStatusReceiver networkStatusReceiver;
    /**
     * Last fragment passed to showFragment; the network receiver refreshes its Next button.
     */
    ICommissioningFragment currentFragment;
    CommissioningHttpManager httpManager;
    NetworkList networkList;
    MaterialDialog dialog;

    private void showWelcome() {
        showScreen("welcome");
    }

    @Override
    public NetworkList getNetworkList() {
        // Returns the list only when it holds at least one network. The current passphrase is
        // written into the first entry on each call, so a passphrase set after setNetworkInfo is
        // still included.
        if (networkList != null && networkList.networks != null) {
            if (networkList.networks.size() > 0) {
                networkList.networks.get(0).passphrase = passphrase;
                return networkList;
            }
        }
        return null;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void goToScreen(String backToScreen, boolean includeCurrentScreen) {
        // Pops tags until pop returns backToScreen; showScreen then pushes that tag again, so it
        // ends up on top once.
        if (includeCurrentScreen) {
            // cleanup the current
            String ref = fragmentManager.pop();
            while (!backToScreen.equals(ref)) {
                ref = fragmentManager.pop();
            }
        }
        showScreen(backToScreen);
    }

    @Override
    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setMacId(String macId) {
        this.macId = macId;
    }

    @Override
    public void setNetworkPrefix(@GE_NETWORK_PREFIX String networkPrefix) { this.networkPrefix = networkPrefix; }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void showScreen(String tag) {
        // A null or empty tag means go back rather than forward.
        if (tag == null || tag.isEmpty()) {
            returnToPreviousScreen();
        } else {
            // The tag is pushed before the fragment is built, so the stack already names this
            // screen; handleBack and onSaveInstanceState read that stack.
            fragmentManager.push(tag);
            ICommissioningFragment fragment = commissioningBuilder.createFragment(productType, tag);
            showFragment(fragment, true);
        }
    }

    @Override
    public boolean isUsiCat() {
        return usiCat;
    }

    @Override
    public void showDialog(MaterialDialog dialog) {
        this.dialog = dialog;
        this.dialog.show();
    }

    public void showFragment(ICommissioningFragment fragment, boolean addBackStack) {
        currentFragment = fragment;
        if (fragment != null) {
            if (CommissioningGePasswordFragment.passwordInputTag.equals(fragment.getTitle())) {
            }
            fragmentManager.show((Fragment) currentFragment, addBackStack);
        }
    }

    /**
     * Control the back behaviour
     */
    public void handleBack() {
        // With one screen or none left, back leaves the flow: the stack is cleared and the
        // activity finishes.
        if (fragmentManager.size() <= 1) {
            fragmentManager.clear();
            finish();
        } else {
            ICommissioningFragment fragment = fragmentManager.getCurrentFragment();
            if (fragment != null) {
                // If isAtFirstStep is false, back does nothing here. Otherwise this screen's tag
                // is popped and the screen beneath is rebuilt without a back-stack entry.
                if (fragment.isAtFirstStep()) {
                    fragmentManager.pop();
                    fragment = commissioningBuilder.createFragment(productType, fragmentManager.peek());
                    showFragment(fragment, false);
                }
            } else {
                // Without a current fragment, navigation falls back to the previous tag.
                returnToPreviousScreen();
            }
        }
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public void showFlashFailed() {
        Intent intent = new Intent(this, CommissioningFlashFailedActivity.class);
        // The failure screen receives the product type under the applianceType extra.
        intent.putExtra("applianceType", getProductType());
        startActivity(intent);
        finish();
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public CommissioningHttpManager createHttpManager() {
        // Always replaces the stored manager, so later getHttpManager calls return this one, built
        // with the password as it is now.
        httpManager = new CommissioningHttpManager(password);
        return httpManager;
    }

    @Override
    public void setNetworkInfo(NetworkInfo info) {
        // Null clears the list; otherwise the info becomes the only entry of a new list, replacing
        // any earlier one.
        if (info == null) {
            networkList = null;
            return;
        }
        networkList = new NetworkList();
        networkList.networks = new ArrayList<NetworkInfo>();
        networkList.networks.add(info);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.new_commissioning_activity);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        commissioningBuilder = new CommissioningBuilder(this);
        fragmentManager = new CustomFragmentManager(getSupportFragmentManager(), R.id.content_frame);
        // The web socket stays signed out for the whole flow and is restarted in onDestroy.
        WebSocketManger.Companion.getInstance().signoutWebSocket();

        // only register the initial commissioning page when creating the activity
        if (savedInstanceState == null) {
            // On a fresh start the product type comes from the launching intent. After recreation,
            // onRestoreInstanceState restores it and the top screen instead.
            Intent intent = getIntent();
            productType = intent.getStringExtra("productType");
            showWelcome();
        }

        // and then let onResume() handle the network
        networkStatusReceiver = new NetworkStatusReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super: a fragment's onDestroyView may still open one there.
        dismissDialog();
        WebSocketManger.Companion.getInstance().startWebSocket(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume; both check isRegistered, so an extra call does
        // nothing.
        networkStatusReceiver.unregister(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys missing from the bundle, such as a token that was empty when saved, come back as
        // empty strings.
        productType = savedInstanceState.getString("productType", "");
        token = savedInstanceState.getString("token", "");
        macId = savedInstanceState.getString("macId", "");
        password = savedInstanceState.getString("password", "");
        usiCat = savedInstanceState.getBoolean("isUSICat", false);
        // The saved stack must be present, or requireNonNull throws.
        fragmentManager.setBackStack(Objects.requireNonNull(savedInstanceState.getStringArrayList("backStack")));

        // The top tag is popped because showScreen pushes it again; this keeps it from appearing
        // twice.
        String currentScreen = fragmentManager.pop();
        showScreen(currentScreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkStatusReceiver.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty strings are skipped and come back through the empty defaults on restore. The
        // passphrase, network prefix and network list are not saved.
        if (!productType.isEmpty()) {
            outState.putString("productType", productType);
        }
        if (!password.isEmpty()) {
            outState.putString("password", password);
        }
        if (!token.isEmpty()) {
            outState.putString("token", token);
        }
        if (!macId.isEmpty()) {
            outState.putString("macId", macId);
        }
        outState.putBoolean("isUSICat", usiCat);
        outState.putStringArrayList("backStack", fragmentManager.getBackStack());
    }

    @Override
    public boolean isGeOven() {
        // True when the prefix ends with GE_OVEN_; the default NONE gives false.
        return networkPrefix.endsWith("GE_OVEN_");
    }

    @Override
    public void goToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public String findPasswordScreen() {
        // Pops tags from the top, recursing until one contains the password-input tag, and returns
        // that tag already popped. Once only one tag or none remains, the activity finishes and
        // null is returned.
        if (fragmentManager.size() > 1) {
            fragmentManager.size();
            String fragment = fragmentManager.pop();
            if (fragment.contains(CommissioningGePasswordFragment.passwordInputTag)) {
                return fragment;
            }
            return findPasswordScreen();
        }

        finish();
        return null;
    }

    @Override
    public CommissioningHttpManager getHttpManager() {
        // Built lazily with the current password; a later password change affects it only if
        // createHttpManager is called.
        if (httpManager == null) {
            httpManager = new CommissioningHttpManager(password);
        }
        return httpManager;
    }

    @Override
    public void returnToPreviousScreen() {
        // The previous tag is read before the stack is cleared, and showScreen then pushes it as
        // the only entry.
        String backToScreen = fragmentManager.getPreviousTag();
        fragmentManager.clear();

        goToScreen(backToScreen, false);
    }

    @Override
    public void setUsiCat(boolean isUsiCat) {
        this.usiCat = isUsiCat;
    }

    @Override
    public String getMacId() {
        return macId;
    }

    /**
     * Registered only while the activity is resumed. Each connectivity or Wi-Fi state broadcast
     * asks the current fragment to refresh Next, which on the welcome screen may start a token
     * request.
     */
    private class NetworkStatusReceiver extends BroadcastReceiver {
        private boolean isRegistered = false;

        public void register(Context context) {
            if (!isRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                context.registerReceiver(this, intentFilter);
                isRegistered = true;
            }
        }

        public void unregister(Context context) {
            if (isRegistered) {
                context.unregisterReceiver(this);
                isRegistered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentFragment != null) {
                // update the button
                currentFragment.refreshNextButton();
            }
        }
    }
}
