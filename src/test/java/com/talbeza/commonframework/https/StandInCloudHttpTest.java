/*
 * Exercises the app's token fetch, appliance-list call and token refresh against a CloudStub that
 * StandInCloud starts and signs in before each test. fetchToken blocks on RxApiUtil's token
 * observable. Each test compares what the app got with what the stub reports: the token's status
 * through StandInCloud.apiStatus, the appliance ids and user id, and, after the stub expires its
 * access tokens, a different token left in GlobalConfig.legacyConfig.
 */
package com.talbeza.commonframework.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.websocket.util.RxApiUtil;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observer;
import stubs.cloud.CloudStub;

/** The app's REST and token calls against the cloud stand-in, through its pinned clients. */
@RunWith(RobolectricTestRunner.class)
public class StandInCloudHttpTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so each test can read the stub's appliance ids and user id, or expire
        // its tokens.
        cloud = StandInCloud.start();
        StandInCloud.signIn();
    }

    /**
     * Blocks for the first emitted token; the 10 s timeout turns a hang into a failure instead of
     * a stuck test run.
     */
    private static String fetchToken() {
        return RxApiUtil.INSTANCE.callApiWithToken().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void tokenFetchReturnsATokenTheStandInIssued() throws Exception {
        String token = fetchToken();

        assertTrue(token, token.startsWith("Bearer "));
        // The fetch leaves the same token in GlobalConfig.legacyConfig, which the refresh test
        // later checks for a change.
        assertEquals(token, GlobalConfig.legacyConfig);
        assertEquals(200, StandInCloud.apiStatus(token));
    }

    @Test
    public void applianceListComesFromTheStandIn() {
        ApplianceList list = HttpManager.getInstance().getApplianceList(fetchToken())
                .timeout(10, TimeUnit.SECONDS).toBlocking().first();

        List<String> ids = new ArrayList<>();
        for (ApplianceItem item : list.getItems()) ids.add(item.getApplianceId());
        // List equality compares position by position, so the app must keep the stub's order of
        // appliances as well as its ids.
        assertEquals(cloud.getApplianceIds(), ids);
        assertEquals(cloud.getUserId(), list.getUserId());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        String expired = fetchToken();
        cloud.expireAccessTokens();
        final List<ModelInformation> results = new ArrayList<>();
        final Throwable[] error = new Throwable[1];

        // The model lookup reports asynchronously to this observer; results and error collect its
        // outcome for the polling loop below.
        ModelNumberValidateTool.fetchModelInformation("RF2800XS", new Observer<ModelInformation>() {
            @Override public void onNext(ModelInformation info) { results.add(info); }
            @Override public void onError(Throwable e) { error[0] = e; }
            @Override public void onCompleted() { }
        });
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so callbacks posted to it run, and stops on a result, on an error
        // or after 10 s.
        while (results.isEmpty() && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(error[0]);
        assertEquals(1, results.size());
        assertTrue(results.get(0).valid);
        // The first token is now refused with 401 while the one in legacyConfig gets 200, so the
        // call was retried with a refreshed token.
        assertEquals(401, StandInCloud.apiStatus(expired));
        assertNotEquals(expired, GlobalConfig.legacyConfig);
        assertEquals(200, StandInCloud.apiStatus(GlobalConfig.legacyConfig));
    }
}
