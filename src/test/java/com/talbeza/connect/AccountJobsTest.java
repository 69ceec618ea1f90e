/*
 * Drives the app's start, sign-in, sign-out and error paths through Robolectric activities against
 * a CloudStub. setUp starts the stub with terms accepted, email verified and credentials served,
 * and resets the static flags and the appliance manager; each test changes one of these to reach
 * its path. Asynchronous work is awaited with await, which idles the main looper until a supplier
 * returns non-null, and the activity and dialog helpers build on it. A sign-in goes either through
 * signInFromFirstStart, which posts the sign-in form itself and hands the redirect to the WebView
 * client, or through StandInCloud.signIn directly in signedInDashboardStart.
 */
package com.talbeza.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.websocket.util.RxApiUtil;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.account.ExternalSignInActivity;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;
import com.talbeza.connect.firebase.FirebaseInstanceService;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudStub;

/** The start of the app and its account jobs, from SplashActivity or the screen it opens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        cloud = StandInCloud.start();
        cloud.setTermsAccepted(true);
        cloud.setEmailVerified(true);
        cloud.setCredentialsServed(true);
        // An empty defaultLocale means no signed-in value from an earlier test; the wrong-code
        // test relies on it staying empty.
        GlobalConfig.defaultLocale = "";
        // Static fields can keep values from an earlier test, so both are reset before each one.
        SplashActivity.invalidCertificate = false;
        WelcomeActivity.refreshToken = null;
        ApplianceMangerKt.Companion.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Disconnects XMPP so the next test's login starts without a live connection.
        XmppManager.getInstance().disconnect();
        // As a sign-out does: the next test's sign-in opens its own WebSocket, which lists its
        // appliances, instead of finding this test's connection open with none listed.
        WebSocketManger.Companion.getInstance().signoutWebSocket();
    }

    /** Idles the main looper until the value is there (10 s at most). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        return await(value, 10);
    }

    /**
     * Polls until the supplier gives non-null or the time runs out; seconds * 1000L keeps the
     * product a long, e.g. 30 gives 30000 ms. A null at the end fails with "timed out", so callers
     * always get a non-null value.
     */
    private static <T> T await(Supplier<T> value, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("timed out", v);
        return v;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity and a second call waits for the next.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static Dialog shownDialog() throws InterruptedException {
        return await(() -> {
            // Only a dialog that is still showing counts, so an earlier, dismissed dialog is
            // passed over until a new one appears.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** The popup with a title, a text and one button (FpPopupWithOneButton's layout), once it shows. */
    private static Dialog shownOneButtonPopup() throws InterruptedException {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The fp_dialog_title view sets this popup apart from other dialogs, such as a
            // MaterialDialog.
            return d != null && d.isShowing() && d.findViewById(R.id.fp_dialog_title) != null ? d : null;
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Firebase hands the app its push token, which the login posts. */
    private static void receivePushToken() {
        // Robolectric creates the service and the test calls onNewToken on it directly, as a new
        // push token would arrive.
        Robolectric.setupService(FirebaseInstanceService.class).onNewToken("push-token-1");
    }

    private Activity signedInDashboardStart() throws Exception {
        // The value signIn returns is put into GlobalConfig.defaultLocale, so SplashActivity takes
        // the signed-in path when it starts.
        GlobalConfig.defaultLocale = StandInCloud.signIn();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The browser's part: posts the stand-in's sign-in form (the page's hidden fields are the
     * query of the URL the app loaded) with the user's email and password; answers the redirect.
     */
    private String submitSignInPage(String authUrl) throws Exception {
        // The part of the URL before '?' is where the form is posted, and the query after it
        // becomes the form body; authUrl must contain '?', or substring throws.
        HttpsURLConnection c = (HttpsURLConnection) new URL(authUrl.substring(0, authUrl.indexOf('?'))).openConnection();
        // The stub's client SSL context lets this connection accept the stub's certificate.
        c.setSSLSocketFactory(cloud.getClientSslContext().getSocketFactory());
        // Redirects are not followed, so the 302 and its Location header can be read and handed to
        // the app's WebView client.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        String form = authUrl.substring(authUrl.indexOf('?') + 1) + "&action=signin&username="
                + URLEncoder.encode(cloud.getEmail(), "UTF-8") + "&password=" + URLEncoder.encode(cloud.getPassword(), "UTF-8");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** First start → logo → Welcome → sign-in on the stand-in's page; returns the dashboard the app opens. */
    private Intent signInFromFirstStart() throws Exception {
        receivePushToken();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 3 s, so the delayed start of WelcomeActivity from
        // the splash screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent welcomeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup();
        welcome.get().findViewById(R.id.welcome_button_sign_in).performClick();
        Intent signInIntent = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(ExternalSignInActivity.class.getName(), signInIntent.getComponent().getClassName());
        // Welcome is paused and stopped as if the sign-in screen covered it, so that
        // restart().resume() later replays its return, where it acts on the sign-in.
        welcome.pause().stop();

        ExternalSignInActivity signIn = Robolectric.buildActivity(ExternalSignInActivity.class, signInIntent).setup().get();
        WebView webView = signIn.findViewById(R.id.webview);
        String redirect = submitSignInPage(shadowOf(webView).getLastLoadedUrl());
        // Reports the redirect to the app's WebViewClient as a page start; the sign-in activity
        // finishes once it sees it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
        assertTrue(signIn.isFinishing());

        welcome.restart().resume();
        // After the return, WelcomeActivity starts the dashboard once the login work completes,
        // hence the wait instead of a direct read.
        Intent dashboard = nextStarted(welcome.get());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        return dashboard;
    }

    @Test
    public void firstStartShowsTheLoginThenSignsInAndOpensTheDashboardOnTheRoster() throws Exception {
        signInFromFirstStart();
        Context app = RuntimeEnvironment.getApplication();
        // The sign-in stores under "mdt" the same value it leaves in defaultLocale, and the push
        // token received before the splash reaches the stub.
        assertEquals(GlobalConfig.defaultLocale, DataManager.LoadDataFromLocal(app, "mdt"));
        assertEquals("push-token-1", cloud.getPushToken());
        assertTrue(XmppManager.getInstance().isConnected());
    }

    @Test
    public void afterAFreshSignInAnErdWriteFromAScreenNamesTheUsersHome() throws Exception {
        String oven = "D8280B1A2C02", jid = cloud.getApplianceJid(oven);
        // The WebSocket manager takes the first start request in 5 s and runs it 6 s later: an
        // earlier test's request runs out first. Then the user has signed out, as before any sign-in.
        Thread.sleep(7_000);
        WebSocketManger.Companion.getInstance().signoutWebSocket();
        Robolectric.buildActivity(DashboardActivity.class, signInFromFirstStart()).setup();
        // The sign-in's start request opens the WebSocket (after its 6 s start delay).
        await(() -> ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x5000").isEmpty() ? null : true, 30);

        OvenMainActivity screen = Robolectric.buildActivity(OvenMainActivity.class,
                ScreenSession.dashboardIntent(OvenMainActivity.class, jid)).setup().get();
        screen.onApplianceMenuAction(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The click makes the screen write an ERD; the stub records the home id that the write
        // names.
        screen.findViewById(R.id.shoutoffValue).performClick();
        // getWriteHome stays null until a write reaches the stub, which is what await waits for.
        await(() -> cloud.getWriteHome(oven), 10);
        assertEquals(cloud.getHomeId(), cloud.getWriteHome(oven));
    }

    @Test
    public void storedMdtLoadsAppliancesRefreshingAnExpiredTokenAndOpensTheDashboard() throws Exception {
        GlobalConfig.defaultLocale = StandInCloud.signIn();
        // Fetches a token once so that there is one to expire; the splash screen must then refresh
        // it before it can load the appliances.
        RxApiUtil.INSTANCE.callApiWithToken().blockingFirst();
        cloud.expireAccessTokens();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextStarted(splash);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The manager holds as many appliances as the stub lists, so the list load succeeded after
        // the refresh.
        assertEquals(cloud.getApplianceIds().size(),
                ApplianceMangerKt.Companion.getInstance().getSize());
    }

    @Test
    public void acceptingTheConnectedTermsPopupStoresTheAcceptanceAndOpensTheDashboard() throws Exception {
        // With the terms not accepted, the signed-in start shows the accept popup before any
        // dashboard.
        cloud.setTermsAccepted(false);
        Activity splash = signedInDashboardStart();

        Dialog popup = shownDialog();
        assertEquals(splash.getString(R.string.popup_button_accept), text(popup, R.id.fp_dialog_btn_positive));
        // Acceptance reaches the stub only on the click, not when the popup appears.
        assertFalse(cloud.isTermsAccepted());
        popup.findViewById(R.id.fp_dialog_btn_positive).performClick();

        Intent next = nextStarted(splash);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cloud.isTermsAccepted());
    }

    @Test
    public void unverifiedAccountAtLoginOffersToResendTheEmail() throws Exception {
        receivePushToken();
        cloud.setEmailVerified(false);
        // Setting refreshToken to the stub's login code makes WelcomeActivity exchange it on
        // setup, as it would after a browser sign-in.
        WelcomeActivity.refreshToken = cloud.getLoginCode();
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        MaterialDialog popup = (MaterialDialog) await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing MaterialDialog whose positive button is visible counts, since the
            // resend button is what the test checks.
            return d instanceof MaterialDialog && d.isShowing()
                    && ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE ? d : null;
        });
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.popup_error_account_not_verified_yet), popup.getContentView().getText().toString());
        // Both sides are upper-cased, so the check does not depend on the letter case the button
        // displays.
        assertEquals(app.getString(R.string.popup_button_resend).toUpperCase(),
                popup.getActionButton(DialogAction.POSITIVE).getText().toString().toUpperCase());
    }

    @Test
    public void noMessagingCredentialAtLoginShowsTheServerDownPopupInsteadOfWaiting() throws Exception {
        receivePushToken();
        // With no messaging credentials served, the login is expected to show the server-down
        // popup, with no XMPP connection and no next screen.
        cloud.setCredentialsServed(false);
        WelcomeActivity.refreshToken = cloud.getLoginCode();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Dialog popup = shownOneButtonPopup();
        assertEquals(welcome.getString(R.string.popup_error_server_down), text(popup, R.id.fp_dialog_content));
        assertFalse(XmppManager.getInstance().isConnected());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void undecryptableStoredDataOpensInvalidCertificateWhoseButtonSignsInAgain() throws Exception {
        SplashActivity.invalidCertificate = true; // what MonogramApplication sets on a BadPaddingException
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent invalid = shadowOf(splash).getNextStartedActivity();
        assertEquals(InvalidCertificateActivity.class.getName(), invalid.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(InvalidCertificateActivity.class, invalid).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutResignIn).getVisibility());
        screen.findViewById(R.id.buttonReSignin).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The re-sign-in button clears the static flag, so the next start does not send the user
        // back to this screen.
        assertFalse(SplashActivity.invalidCertificate);
    }

    @Test
    public void wrongCodeAtTheTokenExchangeShowsTheConnectivityPopup() throws Exception {
        // The stub does not accept this code, so the token exchange fails.
        WelcomeActivity.refreshToken = "not-a-code";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Dialog popup = shownOneButtonPopup();
        assertEquals(welcome.getString(R.string.popup_connectivity), text(popup, R.id.fp_dialog_title));
        // A failed exchange leaves no session value behind.
        assertTrue(GlobalConfig.defaultLocale.isEmpty());
    }

    @Test
    public void signOutFromTheDashboardRevokesTheSessionAndReturnsToTheLogin() throws Exception {
        // The gas cooktop's card fails in its ERD decoding (ErdGasCooktopStatus cast), which the
        // cooktop's own work mends; this job needs only some dashboard.
        cloud.removeAppliance("D8280B1A2C05");
        Activity splash = signedInDashboardStart();
        Intent dashboardIntent = nextStarted(splash);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        String token = GlobalConfig.legacyConfig;
        assertEquals(200, StandInCloud.apiStatus(token));
        DataManager.StoreDataToLocal(dashboard, "mdt", GlobalConfig.defaultLocale); // as the sign-in stores it

        // Sign-out asks for confirmation first; its positive button carries the sign-out out.
        shadowOf(dashboard).clickMenuItem(R.id.action_sign_out);
        shownDialog().findViewById(R.id.fp_dialog_btn_positive).performClick();

        Intent next = nextStarted(dashboard);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The old token is now refused with 401, so the session was revoked at the stub and not
        // only cleared in the app.
        assertEquals(401, StandInCloud.apiStatus(token));
        // The next start finds no stored session.
        assertEquals("", DataManager.LoadDataFromLocal(dashboard, "mdt"));
    }
}
