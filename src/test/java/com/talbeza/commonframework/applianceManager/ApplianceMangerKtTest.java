/*
 * Checks how the shared ApplianceMangerKt instance turns appliance data into Appliance objects:
 * once from a list item, and once from a jid with a presence. Both tests give the manager the
 * Robolectric application as its context before using it.
 */
package com.talbeza.commonframework.applianceManager;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplianceMangerKtTest {

    @Test
    public void applianceListItemBecomesAnAppliance() {
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        ApplianceItem item = new ApplianceItem();
        item.setJid("d828c9a1b2c3_u7@cloud.example");
        item.setApplianceId("D828C9A1B2C3");
        item.setNickname("Kitchen oven");
        item.setType("Oven");

        Appliance appliance = manager.convertApplianceFromApplianceItem(item);

        assertEquals("d828c9a1b2c3_u7@cloud.example", appliance.getJid());
        assertEquals("D828C9A1B2C3", appliance.getAccountId());
        assertEquals("07", appliance.getProductCode());
    }

    @Test
    public void applianceAddedByJidGetsItsMacFromTheJid() {
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        // The manager is a single instance for the whole run, so it is cleared first; otherwise
        // appliances added by other tests would stay in it.
        manager.clear();
        manager.add("d828c9a1b2c3_u7@cloud.example", "available");

        Appliance appliance = manager.getAppliance("d828c9a1b2c3_u7@cloud.example");

        assertEquals("d828c9a1b2c3_u7@cloud.example", appliance.getJid());
        // The expected account id is the part of the jid before the underscore, in upper case:
        // d828c9a1b2c3 becomes D828C9A1B2C3.
        assertEquals("D828C9A1B2C3", appliance.getAccountId());
        assertEquals("available", manager.getPresence("d828c9a1b2c3_u7@cloud.example"));
    }
}
