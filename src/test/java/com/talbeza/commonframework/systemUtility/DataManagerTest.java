/*
 * Checks DataManager's keyed encryption round trip and its SharedPreferences-backed store. It also
 * covers what decryption returns for a wrong key and for a too-short key, and what loading returns
 * for a stored value that does not decrypt under the seed kept in SECURE_KEY_SEED.
 */
package com.talbeza.commonframework.systemUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void encryptedValuesDecryptWithTheSameKeyOnly() {
        String key = "0123456789abcdef";
        String hex = DataManager.encryption("mdt-value", key);
        assertNotEquals("mdt-value", hex);
        assertEquals("mdt-value", DataManager.decryption(hex, key));
        // A wrong key of the right length yields the text "BadPaddingException" instead of a
        // thrown exception; the five-character key yields "".
        assertEquals("BadPaddingException", DataManager.decryption(hex, "fedcba9876543210"));
        assertEquals("", DataManager.decryption(hex, "short"));
    }

    @Test
    public void storedValuesAreLoadedBackAndAMissingOneIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        DataManager.StoreDataToLocal(context, "mdt", "token-1");
        assertEquals("token-1", DataManager.LoadDataFromLocal(context, "mdt"));
        // A key that was never stored loads as "", not null.
        assertEquals("", DataManager.LoadDataFromLocal(context, "never-stored"));
    }

    @Test
    public void aLegacyValueThatDoesNotDecryptIsReportedAsBadPadding() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes straight into the "save" preferences a value encrypted under a different key than
        // the stored seed, so loading it fails the padding check.
        context.getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("SECURE_KEY_SEED", "0123456789abcdef")
                .putString("legacy", DataManager.encryption("x", "fedcba9876543210")).commit();
        assertEquals("BadPaddingException", DataManager.LoadDataFromLocal(context, "legacy"));
    }
}
