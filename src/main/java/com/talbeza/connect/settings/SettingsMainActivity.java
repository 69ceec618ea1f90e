/*
 * Four settings sections share one toolbar title and one text view. showSection fills both for a
 * menu item id and records the id in selectedItem, which onSaveInstanceState saves and onCreate
 * and onResume replay. The toolbar menu and the sign-out button both open a yes/no popup whose yes
 * starts signOut, an RxJava chain that runs the server logout on an io thread and handles the
 * result on the main thread. The popups and the subscription are kept in fields so that onDestroy
 * can dismiss and unsubscribe them.
 */
package com.talbeza.connect.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.regionpicker.RegionPickerActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.utility.SignOutHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Settings: manage account, about, general and help, one section at a time. The extra
 * "selectedItem" holds the id of the dashboard menu item that opened it (R.id.action_manage_account,
 * R.id.action_about, R.id.action_general or R.id.action_help); the same menu in the toolbar
 * switches the section. Sign out works from every section.
 */
public class SettingsMainActivity extends AppCompatActivity {

    /**
     * Id of the section last shown; showSection stores an unknown id as action_manage_account, so
     * it is always one of the four section ids.
     */
    private int selectedItem;
    private Toolbar toolbar;
    private TextView contentView;
    private Button changeRegionButton;

    /**
     * Null when no sign-out popup is held; dismissSignOutPopup clears it after closing the popup.
     */
    private FpPopupWithTwoButton signOutPopup = null;
    /**
     * Set by signOut and cleared by onCompleted, onError or onDestroy, whichever closes it first.
     */
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton serverErrorPopup = null;
    private SignOutHelper signOutHelper = new SignOutHelper();
    /**
     * Kept so that onDestroy can unsubscribe a logout still in flight, after which its observer
     * gets no more callbacks.
     */
    private Subscription signOutSubscription = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from LocaleHelper is applied to the base context before any resource is read,
        // so titles and section texts use it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);

        toolbar = findViewById(R.id.settings_toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrow_left_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dashboard menu is reused, so its item ids are the same ones the selectedItem extra
        // carries.
        toolbar.inflateMenu(R.menu.menu_dashboard);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sign out is the one item that is not a section; every other id goes to
                // showSection, which falls back to manage account for ids it does not know.
                if (item.getItemId() == R.id.action_sign_out) {
                    showSignOutPopup();
                } else {
                    showSection(item.getItemId());
                }
                return true;
            }
        });

        contentView = findViewById(R.id.settings_section_content);

        changeRegionButton = findViewById(R.id.settings_change_region);
        changeRegionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsMainActivity.this, RegionPickerActivity.class);
                // With detectedCountry null the picker can preselect only the saved region, or
                // nothing when no region is saved.
                intent.putExtra("currentCountry", RegionHelper.getSavedRegion());
                intent.putExtra("detectedCountry", (String) null);
                startActivity(intent);
            }
        });

        Button signOutButton = findViewById(R.id.settings_sign_out);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignOutPopup();
            }
        });

        // A saved state overrides the extra, so after recreation the section last viewed returns
        // rather than the one that opened the activity; with neither, manage account is shown.
        int item = getIntent().getIntExtra("selectedItem", R.id.action_manage_account);
        if (savedInstanceState != null) {
            item = savedInstanceState.getInt("selectedItem", item);
        }
        showSection(item);
    }

    @Override
    protected void onResume() {
        // On first start this runs straight after onCreate, so showSection fills the same section
        // a second time.
        super.onResume();
        // The region may have been changed in the region picker.
        showSection(selectedItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // selectedItem already holds a known section id, so the restored value never needs the
        // unknown-id fallback.
        outState.putInt("selectedItem", selectedItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first keeps the logout's callbacks from starting activities or popups
        // after this activity is gone.
        if (signOutSubscription != null) {
            signOutSubscription.unsubscribe();
            signOutSubscription = null;
        }
        dismissSignOutPopup();
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the section of the given menu item id. An unknown id shows manage account.
     */
    void showSection(int itemId) {
        // The region button is hidden on every call and made visible only by the general branch,
        // so switching to any other section hides it.
        changeRegionButton.setVisibility(View.GONE);
        if (itemId == R.id.action_about) {
            toolbar.setTitle(R.string.menu_about);
            contentView.setText(getString(R.string.settings_about_content, getString(R.string.app_name), getVersionName()));
        } else if (itemId == R.id.action_general) {
            toolbar.setTitle(R.string.menu_general);
            String region = RegionHelper.getSavedRegion();
            // Without a saved region a separate string is shown instead of formatting null into
            // the content text.
            contentView.setText(region == null ? getString(R.string.settings_general_no_region)
                    : getString(R.string.settings_general_content, region));
            changeRegionButton.setVisibility(View.VISIBLE);
        } else if (itemId == R.id.action_help) {
            toolbar.setTitle(R.string.menu_help);
            contentView.setText(R.string.settings_help_content);
        } else {
            itemId = R.id.action_manage_account;
            toolbar.setTitle(R.string.menu_manage_account);
            contentView.setText(R.string.settings_manage_account_content);
        }
        selectedItem = itemId;
    }

    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A null version name and a missing package both give an empty string, so the about
            // text always gets a non-null argument.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void showSignOutPopup() {
        signOutPopup = new FpPopupWithTwoButton(this, R.string.sign_out_n_quit, R.string.blank,
                R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
            @Override
            public void onPositive(View view) {
                // The confirm popup is closed before signOut opens the waiting popup, so the two
                // are never shown together.
                dismissSignOutPopup();
                signOut();
            }

            @Override
            public void onNegative(View view) {
                dismissSignOutPopup();
            }
        });
        signOutPopup.show();
    }

    private void dismissSignOutPopup() {
        if (signOutPopup != null) {
            signOutPopup.dismiss();
            signOutPopup = null;
        }
    }

    /**
     * Signs out on the server (one token refresh and retry on a 401), then clears the local session
     * through SignOutHelper and returns to the welcome screen in a new task.
     */
    void signOut() {
        // The waiting popup stays up until onCompleted or onError closes it.
        waitingPopup = new PopupForWaiting(this, getString(R.string.settings_title_sign_out), "");
        waitingPopup.show();

        // getValidToken supplies the token for the first logout attempt; if it fails,
        // onErrorResumeNext decides whether to retry.
        signOutSubscription = ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String token) {
                return HttpManager.getInstance().logout(token);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                // Only a 401 gets a retry, exactly one, with a new token from refreshToken.
                // Example: the first logout gets a 401, the token is refreshed, and if the second
                // logout also gets a 401 that error goes to onError, whose 400/401 branch signs
                // out locally.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String token) {
                            return HttpManager.getInstance().logout(token);
                        }
                    });
                }
                // Any other error passes through unchanged, so onError can still read its status
                // code.
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onNext(Void aVoid) {
                // The local clean-up runs for each item the logout emits: XMPP disconnect, saved
                // preferences, the appliance list, the user session, then the static refresh
                // token.
                signOutHelper.disconnectXmppAsync();
                signOutHelper.clearSavedPreferences(SettingsMainActivity.this);
                ApplianceMangerKt.Companion.getInstance().clear();
                MonogramApplication.getInstance().clearUserSession();
                WelcomeActivity.refreshToken = null;

                Intent intent = new Intent(SettingsMainActivity.this, WelcomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this activity and the rest of its
                // task, so Back from the welcome screen cannot return to settings.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onCompleted() {
                // Only the waiting popup is closed here; any navigation has already been started
                // in onNext.
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                    waitingPopup = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                    waitingPopup = null;
                }
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                // 400 and 401 still end in a local sign-out after the instance id is deleted; 1000
                // opens the certificate screen and leaves the user signed in locally; 500 and
                // every other code only show the server-error popup and keep the session.
                switch (statusCode) {
                    case 400:
                    case 401: {
                        // The session is no longer valid on the server: sign in again.
                        signOutHelper.deleteInstanceId();
                        // Then the local sign-out of a successful logout.
                        onNext(null);
                        break;
                    }
                    case 1000: {
                        // Only the instance id is deleted here; preferences and the session stay
                        // as they are before InvalidCertificateActivity opens.
                        signOutHelper.deleteInstanceId();
                        Intent intent = new Intent(SettingsMainActivity.this, InvalidCertificateActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 500:
                    default:
                        serverErrorPopup = new FpPopupWithOneButton(SettingsMainActivity.this, R.string.popup_oops,
                                R.string.popup_setting_server, R.string.popup_button_OK, true);
                        // The OK button is looked up inside the popup by id and given a listener
                        // that only dismisses the popup.
                        Button okButton = (Button) serverErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                serverErrorPopup.dismiss();
                            }
                        });
                        serverErrorPopup.show();
                        break;
                }
            }
        });
    }
}
