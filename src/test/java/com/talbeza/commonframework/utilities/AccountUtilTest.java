/*
 * Checks how AccountUtil takes the MAC part of a JID: the text before an underscore, or else
 * before the @, or the whole string when neither appears, and "" for null; getAccountId gives that
 * part in upper case.
 */
package com.talbeza.commonframework.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccountUtilTest {

    @Test
    public void macIsThePartOfTheJidBeforeItsUnderscore() {
        assertEquals("d828c9a1b2c3", AccountUtil.getMacIdFromJid("d828c9a1b2c3_u7@cloud.example"));
        assertEquals("d828c9a1b2c3", AccountUtil.getMacIdFromJid("d828c9a1b2c3@cloud.example"));
        assertEquals("D828C9A1B2C3", AccountUtil.getMacIdFromJid("D828C9A1B2C3"));
        assertEquals("", AccountUtil.getMacIdFromJid(null));
    }

    @Test
    public void accountIdIsTheMacInUpperCase() {
        assertEquals("D828C9A1B2C3", AccountUtil.getAccountId("d828c9a1b2c3_u7@cloud.example"));
        assertEquals("", AccountUtil.getAccountId(""));
    }
}
