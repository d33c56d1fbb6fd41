/*
 * Verifies that SeSecurityMgr keeps byte-array-keyed records bound to Settings.Secure ANDROID_ID.
 * A record written under one id reads back intact. It reads as null once the id changes, and it
 * can be removed again after the id is restored. The test calls getInstance afresh after every id
 * change, and each later read or remove goes through that call. The second test shows that an
 * SEService without the applet makes initSecureElementService return FALSE and leaves no session
 * open.
 */
package com.zennelor.nexsign.client.common_secure_lib.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.SEService;

@RunWith(RobolectricTestRunner.class)
public class SeSecurityMgrTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAndReadsRecordsBoundToTheDevice() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SeSecurityMgr manager = SeSecurityMgr.getInstance(context);
        byte[] key = "registration-1".getBytes();

        // The key must be absent before store and present after it, and getData must return the
        // same bytes that were stored.
        assertFalse(manager.isExist(key));
        assertTrue(manager.store(key, "record".getBytes()));
        assertTrue(manager.isExist(key));
        assertArrayEquals("record".getBytes(), manager.getData(key));

        // Another device id cannot open the record.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
        assertNull(SeSecurityMgr.getInstance(context).getData(key));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        manager = SeSecurityMgr.getInstance(context);
        assertTrue(manager.remove(key));
        assertFalse(manager.isExist(key));
        // remove reports false for a key that is already gone, so a repeated removal is
        // distinguishable from the first one.
        assertFalse(manager.remove(key));
    }

    @Test
    public void anEmbeddedElementWithoutTheAppletIsNotUsed() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SeSecurityMgr manager = SeSecurityMgr.getInstance(context);

        // The result is compared with Boolean.FALSE, so a null return fails here just as TRUE
        // would.
        assertEquals(Boolean.FALSE, manager.initSecureElementService(new SEService(context, null)));
        assertFalse(manager.getSessionStatus());
    }
}
