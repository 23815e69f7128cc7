/*
 * Exercises SecurePreferences on Robolectric's application context. It checks round trips with
 * plain and hashed entry names, and that a value written under one key cannot be read under
 * another.
 */
package de.rentevia.fia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test // rule: values round-trip, with plain and hashed entry names; missing is null; remove
    public void roundTrip() {
        for (boolean encryptKeys : new boolean[] { false, true }) {
            // Each pass uses its own preferences name, test plus the flag, so the plain and hashed
            // runs never see each other's entries.
            SecurePreferences preferences = new SecurePreferences(context, "test" + encryptKeys, "key-1", encryptKeys);
            assertNull(preferences.getString("user"));
            assertFalse(preferences.containsKey("user"));
            preferences.put("user", "anna");
            assertEquals("anna", preferences.getString("user"));
            assertTrue(preferences.containsKey("user"));
            preferences.removeValue("user");
            assertFalse(preferences.containsKey("user"));
            assertNull(preferences.getString("user"));
        }
    }

    @Test // rule: a value written under another key can not be read
    public void valueOfAnotherKeyIsUnreadable() {
        // The value is written under key-1 and read back under key-2 with the same name. Reading
        // must throw SecurePreferencesException rather than return a value.
        new SecurePreferences(context, "test", "key-1", false).put("user", "anna");
        try {
            new SecurePreferences(context, "test", "key-2", false).getString("user");
            fail();
        } catch (SecurePreferences.SecurePreferencesException e) {
        }
    }
}
