/*
 * Tests VitalsRequest. It takes a bridge message holding weight, blood pressure and blood sugar
 * tables from the page, uploads them to StubServer, and answers the page through scripts passed to
 * loadUrl. PageView records those scripts instead of running them, so each test can count and
 * inspect the replies. StubServer is started before every test, and its stored rows are read back
 * through BeaconEndpoints.vitals by site code and patient id. Failures that stop a request before
 * any upload go to the errors list through the callback.
 */
package app.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melrelix.beacon.BeaconFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activity.HostActivity;
import api.ApiClientFactory;
import com.melvirio.mcare.processor.MessageProcessor;
import message.BridgeMessage;
import stubserver.BeaconEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VitalsRequestTest {

    /** Keeps every script the request hands to the page. */
    static class PageView extends WebView {
        /**
         * Scripts kept in the order loadUrl received them.
         */
        final List<String> scripts = new ArrayList<>();

        PageView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            scripts.add(url);
        }
    }

    private Activity activity;
    private PageView page;
    private final List<Exception> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageView(activity);
    }

    /**
     * Builds the extras a page would send. DATA is the raw JSON text of the tables, and the base
     * URL and site code are the same in every test.
     */
    private void send(String patientId, String data) {
        Map<String, String> extras = new HashMap<>();
        extras.put("DATA", data);
        extras.put("LEMON_ID", "lemon-7");
        extras.put("PATIENT_ID", patientId);
        extras.put("CALLBACK_FN", "onVitals");
        new VitalsRequest(activity, page, errors::add, ApiClientFactory.instance.getApiBaseUrl(), "31101411",
                new BridgeMessage("vitals", extras));
    }

    @Test
    public void weightsPressuresAndSugarsFromThePageReachThePatientsRecords() {
        // Goes through MessageProcessor with a HostActivity instead of send, so the routing of
        // "vitalsRequest" to the request is covered as well.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        page = new PageView(host);
        MessageProcessor processor = new MessageProcessor(host, page, "http://127.0.0.1:18080/");
        processor.process("vitalsRequest", "{\"LEMON_ID\":\"lemon-7\",\"PATIENT_ID\":\"P-1001\",\"CALLBACK_FN\":\"onVitals\","
                + "\"DATA\":{\"weightListAdd\":[{\"regDt\":\"2026-12-16 08:30\",\"weightValue\":\"70.5\",\"heightValue\":\"175\",\"bmiValue\":\"23.0\"}],"
                + "\"bloodPressureListAdd\":[{\"regDt\":\"2026-12-16 08:35\",\"pressMaxValue\":\"121\",\"pressMinValue\":\"79\"}],"
                + "\"bloodSugarListAdd\":[{\"regDt\":\"2026-12-16 09:00\",\"fastingSugarValue\":\"95\",\"postSugarValue\":\"140\"}]}}");

        // Four scripts are expected: one reply per table in weight, pressure, sugar order, then a
        // final one containing "complete".
        assertTrue(BeaconFeed.await(() -> page.scripts.size() == 4, 15_000));
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("weightListAdd"));
        assertTrue(page.scripts.get(1).contains("bloodPressureListAdd"));
        assertTrue(page.scripts.get(2).contains("bloodSugarListAdd"));
        assertTrue(page.scripts.get(3).contains("complete"));

        List<JsonObject> rows = BeaconEndpoints.vitals("31101411", "P-1001");
        // Three entries give four rows, because the test expects the single sugar entry, which has
        // both a fasting and a post value, to be stored as two rows.
        assertEquals(4, rows.size());
        assertEquals("70.5", rows.get(0).get("weight").getAsString());
        // regDt "yyyy-MM-dd HH:mm" is split into regDate with the dashes removed and regTime with
        // the colon removed; for example, "08:30" becomes "0830".
        assertEquals("20261216", rows.get(0).get("regDate").getAsString());
        assertEquals("0830", rows.get(0).get("regTime").getAsString());
        assertEquals("121", rows.get(1).get("pressMax").getAsString());
        assertEquals("1", rows.get(2).get("sugarType").getAsString());
        assertEquals("140", rows.get(3).get("sugarValue").getAsString());
        assertEquals("lemon-7", rows.get(3).get("lemonId").getAsString());
    }

    @Test
    public void aRejectedTableIsAnsweredAndStopsTheUpload() {
        send("P-1002", "{\"weightListAdd\":[{\"regDt\":\"2026-12-16 08:30\",\"weightValue\":\"heavy\",\"heightValue\":\"175\",\"bmiValue\":\"23.0\"}],"
                + "\"bloodPressureListAdd\":[{\"regDt\":\"2026-12-16 08:35\",\"pressMaxValue\":\"121\",\"pressMinValue\":\"79\"}],"
                + "\"bloodSugarListAdd\":[]}");

        assertTrue(BeaconFeed.await(() -> page.scripts.size() == 1, 15_000));
        // A condition that is never true just runs the looper for half a second, giving any later
        // script time to arrive; the size check then shows the upload stopped after the rejected
        // table.
        BeaconFeed.await(() -> false, 500);
        assertEquals(1, page.scripts.size());
        // weightValue "heavy" is not a number. The reply must carry "0001", and no row for this
        // patient may reach the server.
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("0001"));
        assertTrue(BeaconEndpoints.vitals("31101411", "P-1002").isEmpty());
    }

    @Test
    public void aWeightDatedWithoutATimeIsAnsweredAsAParseError() {
        // regDt holds a date with no time, and the reply is expected to carry "-998".
        send("P-1004", "{\"weightListAdd\":[{\"regDt\":\"2026-12-16\",\"weightValue\":\"70.5\",\"heightValue\":\"175\",\"bmiValue\":\"23.0\"}],"
                + "\"bloodPressureListAdd\":[],\"bloodSugarListAdd\":[]}");

        assertTrue(BeaconFeed.await(() -> page.scripts.size() == 1, 15_000));
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("-998"));
    }

    @Test
    public void aMessageWithoutMeasurementsIsAnError() {
        // DATA cannot be parsed, so the error is expected synchronously through the callback, with
        // no script sent to the page.
        send("P-1003", "not json");

        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
        assertTrue(page.scripts.isEmpty());
    }
}
