/*
 * Checks DevicePreferences through its singleton on the Robolectric application. The start URL
 * must land under the key named by ApiClientFactory.startUrlKey(), and unset values must read as
 * their defaults. The authenticator string written must come back as the bio types, and
 * checkHospital must report whether a code was seen before.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClientFactory;

@RunWith(RobolectricTestRunner.class)
public class DevicePreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startUrlIsReadBackUnderTheWebScreensKey() {
        DevicePreferences.getInstance(context).setStartUrl("http://127.0.0.1:18080/hospital/31101411?nameKey=x");

        assertEquals("http://127.0.0.1:18080/hospital/31101411?nameKey=x",
                DevicePreferences.getInstance(context).getString(ApiClientFactory.startUrlKey()));
    }

    @Test
    public void unsetValuesReadAsTheirDefaults() {
        DevicePreferences info = DevicePreferences.getInstance(context);

        // Defaults differ by field: the FIDO id reads as the text isEmpty, the device id and token
        // as "", and the first-launch flag as true.
        assertEquals("isEmpty", info.getFidoId());
        assertEquals("", info.getDeviceId());
        assertEquals("", info.getDeviceToken());
        assertTrue(info.getFirstLaunch());
    }

    @Test
    public void authenticatorsWrittenAreTheBioTypesRead() {
        DevicePreferences info = DevicePreferences.getInstance(context);
        info.setNexsignAuthenticators("finger,face");

        assertEquals("finger,face", info.getBioTypes());
    }

    @Test
    public void checkHospitalTellsWhetherTheCodeWasAlreadyStored() {
        DevicePreferences info = DevicePreferences.getInstance(context);

        // An empty code gives true. A new code gives false on its first check and true on the
        // next, because the first check stores it.
        assertTrue(info.checkHospital(""));
        assertFalse(info.checkHospital("31101411"));
        assertTrue(info.checkHospital("31101411"));
    }
}
