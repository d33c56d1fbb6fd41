/*
 * Checks the registration storage built from two 32-byte keys. register files a payload under a
 * fresh key handle and counts registrations per kc value. incrementCounter keeps a separate count
 * for each handle. readAll needs every handle it is given to be known. unregister removes a record
 * only when given the token used to register it. Each test passes its own pair of keys.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zennelor.nexsign.client.common_secure_lib.vo.RegistrationInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecureRegStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One token is shared by every registration in a test. unregister accepts only this value.
     */
    private final byte[] token = filled(32, 7);

    private static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void registerStoresTheNameUnderANewHandleAndCountsRegistrationsPerKc() {
        SecureRegStorage storage = new SecureRegStorage(context, filled(32, 1), filled(32, 2));

        RegistrationInfoData first = storage.register(token, "kim".getBytes(), "kc1".getBytes());
        RegistrationInfoData second = storage.register(token, "lee".getBytes(), "kc1".getBytes());

        assertArrayEquals("kim".getBytes(), storage.readPayload(first.getKeyHandle()));
        assertArrayEquals("lee".getBytes(), storage.readPayload(second.getKeyHandle()));
        // Registrations are counted per kc value: two under kc1 give 1 and then 2.
        assertEquals(1, first.getRegCounter());
        assertEquals(2, second.getRegCounter());
        // The per-handle counter is separate from the registration count: it gives 1 and then 2.
        assertEquals(1, storage.incrementCounter(first.getKeyHandle()));
        assertEquals(2, storage.incrementCounter(first.getKeyHandle()));
        // readAll gives null when any handle in the list is unknown, even though the first one
        // exists.
        assertNull(storage.readAll(Arrays.asList(first.getKeyHandle(), filled(32, 9))));
    }

    @Test
    public void unregisterNeedsTheRecordsTokenAndThenRemovesIt() {
        SecureRegStorage storage = new SecureRegStorage(context, filled(32, 3), filled(32, 4));
        byte[] handle = storage.register(token, "kim".getBytes(), "kc2".getBytes()).getKeyHandle();

        // A wrong token returns 2 and leaves the payload readable.
        assertEquals(2, storage.unregister(filled(32, 8), handle));
        assertArrayEquals("kim".getBytes(), storage.readPayload(handle));

        // The right token returns 0. After that the payload reads as null, and incrementCounter on
        // the removed handle returns -1.
        assertEquals(0, storage.unregister(token, handle));
        assertNull(storage.readPayload(handle));
        assertEquals(-1, storage.incrementCounter(handle));
    }
}
