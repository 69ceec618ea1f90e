/*
 * Checks that Robolectric creates MonogramApplication from the manifest and that its startup
 * initialises the appliance manager: the manager has a context, and with a second argument of
 * "any", isFilteredModel is true for "07" and false for "08".
 */
package com.talbeza.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonogramApplicationTest {

    @Test
    public void applicationFromTheManifestInitialisesTheApplianceManager() {
        // assertSame requires the very object Robolectric built to be the one that getInstance
        // returns, not merely an equal one.
        assertSame(MonogramApplication.getInstance(), RuntimeEnvironment.getApplication());
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        assertNotNull(manager.getContext());
        assertTrue(manager.isFilteredModel("07", "any"));
        assertFalse(manager.isFilteredModel("08", "any"));
    }
}
