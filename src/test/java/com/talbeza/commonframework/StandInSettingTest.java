/*
 * Checks how GlobalConfig and HttpsOAuthConnect react to the connect.cloud.baseUrl setting, using
 * the shared StandInCloud. Each test changes the system property and restores its earlier value in
 * a finally block. StandInCloud keeps one setting for the whole run, which is why the restore
 * matters.
 */
package com.talbeza.commonframework;

import static org.junit.Assert.assertEquals;

import com.talbeza.commonframework.https.HttpsOAuthConnect;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStub;

/** The setting connect.cloud.baseUrl: unset it changes nothing; set, the pinning holds to the named certificate. */
@RunWith(RobolectricTestRunner.class)
public class StandInSettingTest {

    @Test
    public void unsetTheHostsStayAsTheyAre() throws Exception {
        CloudStub cloud = StandInCloud.start();
        // clearProperty returns the value that StandInCloud.start has just set, so it is not null
        // here. That keeps the setProperty call in the finally block from throwing on a null
        // value.
        String setting = System.clearProperty("connect.cloud.baseUrl");
        int flags = GlobalConfig.envFlags;
        // The flags are set to 2 only for these checks, and the earlier value is put back, so
        // later tests see the flags unchanged.
        GlobalConfig.setFlags(2);
        try {
            assertEquals("api.cloud.example", GlobalConfig.getApiHost());
            assertEquals("accounts.cloud.example/oauth2/getoken", GlobalConfig.getAuthUrl());
        } finally {
            GlobalConfig.setFlags(flags);
            System.setProperty("connect.cloud.baseUrl", setting);
        }
        // With the setting restored, the test expects every host and URL to come from the HTTPS
        // base URL's host and port, read on each call. The certificate fragment plays no part in
        // them.
        String standIn = "127.0.0.1:" + cloud.getHttpsPort();
        assertEquals(standIn, GlobalConfig.getApiHost());
        assertEquals(standIn + "/oauth2/getoken", GlobalConfig.getAuthUrl());
        assertEquals(standIn + "/cbsrestendpoint/v1", GlobalConfig.getCbsBaseUrl());
    }

    @Test
    public void aCertificateOtherThanTheNamedOneIsRefused() throws Exception {
        CloudStub cloud = StandInCloud.start();
        CloudStub.Options options = new CloudStub.Options();
        options.httpsPort = 0;
        // Port 0 lets the second cloud take any free port. It is stopped at once because only its
        // certificate is used, as a pin that the first cloud's certificate does not match.
        CloudStub other = new CloudStub(options).start();
        other.stop();
        String setting = System.getProperty("connect.cloud.baseUrl");
        System.setProperty("connect.cloud.baseUrl",
                cloud.getHttpsBaseUrl() + "#" + Base64.getEncoder().encodeToString(other.getCertificate().getEncoded()));
        try {
            // 1000 is the app's answer to a certificate its pinned trust manager rejects.
            assertEquals(1000, new HttpsOAuthConnect(RuntimeEnvironment.getApplication())
                    .requestRefreshToken(cloud.getLoginCode()).getStatus());
        } finally {
            System.setProperty("connect.cloud.baseUrl", setting);
        }
    }
}
