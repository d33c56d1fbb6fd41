/*
 * Drives the beacon arrival service under Robolectric. setUp registers a reservation for today on
 * the stub server under a fresh device id, starts the service and waits until it is ready. Each
 * test then advertises a site beacon and checks two things: the screens the service started, in
 * start order, and the reservation's status on the stub. Flags changed for one test are put back
 * in tearDown.
 */
package app.arrival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.melrelix.beacon.BeaconFeed;
import com.melvirio.mcare.new_framework.model.ArrivalParams;
import com.melvirio.mcare.view.popup.notice.MCareNotifyPopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.beacon.BeaconHelper;
import beacon.BeaconService.BeaconState;
import config.ServerUrls;
import device.ThemeCatalog;
import stubserver.BeaconEndpoints;
import stubserver.StubServer;
import util.DevicePreferences;

@RunWith(RobolectricTestRunner.class)
public class BeaconArrivalServiceTest {
    /**
     * Counts the instances made in this JVM, so each test's device id differs even if two
     * instances read the same nanosecond value.
     */
    private static int devices;

    /** This test's device, with a reservation of today at internal medicine. */
    private final String device = "ARRIVAL-TEST-" + (++devices) + "-" + System.nanoTime();

    private Application app;
    private BeaconArrivalService service;
    /**
     * Undo actions queued by flag. tearDown runs them in the order the flags were changed.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
        // The service keeps these lists and the last user in static fields. Clearing them keeps
        // reservations or accepted arrivals from an earlier test from deciding this one.
        setStatic("reservationList", null);
        setStatic("acceptedList", null);
        setStatic("lastUserId", null);
        JsonObject reservation = new JsonObject();
        // The visit date is today as eight digits (year, month, day), so the reservation is due
        // whenever the test runs. 1030 is the time the confirm text later shows as 10:30.
        reservation.addProperty("visitDt", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        reservation.addProperty("reservationTm", "1030");
        reservation.addProperty("centerCd", "A");
        reservation.addProperty("floorCd", "2F");
        reservation.addProperty("deptCd", "IM");
        reservation.addProperty("deptNm", "내과");
        reservation.addProperty("doctorId", "D100");
        reservation.addProperty("doctorNm", "김의사");
        reservation.addProperty("visitStatusCd", "R");
        // The receipt number carries the device id, so the semi-automatic test can match it in the
        // ArrivalParams it gets back.
        reservation.addProperty("receiptNo", "R-" + device);
        BeaconEndpoints.addReservation("31101411", device, reservation);
        DevicePreferences.getInstance(app).setDeviceId(device);
        service = (BeaconArrivalService) BeaconHelper.INSTANCE.getBeaconService();
        service.start();
        // Waits up to 20 seconds. setUp fails if the service never reaches MAP_SERVICE_READY.
        assertTrue(BeaconFeed.await(() -> service.getState() == BeaconState.MAP_SERVICE_READY, 20_000));
    }

    @After
    public void tearDown() {
        // Restores are needed because the flag targets are shared objects that outlive this test
        // instance.
        for (Runnable r : restore) r.run();
    }

    private static void setStatic(String name, Object value) throws ReflectiveOperationException {
        Field f = BeaconArrivalService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Changes a final flag of the theme or the site's arrival profile for one test. */
    private void flag(Object target, String name, boolean value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        boolean old = f.getBoolean(target);
        f.setBoolean(target, value);
        // The restore captures the Field and the old value. An IllegalAccessException there is
        // rethrown unchecked, because Runnable.run cannot throw checked exceptions.
        restore.add(() -> {
            try {
                f.setBoolean(target, old);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void signIn() {
        // This cookie on the base URL is the whole sign-in. aSignedOutVisitorIsWelcomed leaves it
        // out.
        CookieManager.getInstance().setCookie(ServerUrls.baseUrl, "accessToken=token-1");
    }

    /** The screens the service started, in order, after a beacon of the 2nd floor was heard. */
    private List<Intent> hearBeacon() {
        BeaconFeed.advertise(app, BeaconFeed.SITE_UUID, 1, 3, -60);
        List<Intent> started = new ArrayList<>();
        BeaconFeed.await(() -> {
            // The shadow hands out the latest start first.
            List<Intent> batch = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) batch.add(0, next);
            started.addAll(batch);
            // Polling ends once a welcome or an alert appears, the last screen each case expects,
            // or after 10 seconds.
            return started.stream().anyMatch(i -> "MCARE_ACTION_WELCOME_MESSAGE".equals(i.getAction())
                    || "MCARE_ACTION_ALERT".equals(i.getAction()));
        }, 10_000);
        return started;
    }

    /**
     * With auto arrival, the success popup comes first, carrying the server's text built from
     * department and doctor names. The welcome comes next, and the stub's status changes from R to
     * A.
     */
    @Test
    public void aReservedUserArrivesAutomaticallyWithTheServersText() {
        signIn();

        List<Intent> started = hearBeacon();

        assertEquals("MCARE_ACTION_ARRIVAL_SUCCESS", started.get(0).getAction());
        assertTrue(started.get(0).getStringExtra("message").startsWith("내과 김의사 진료 도착이 확인되었습니다."));
        assertEquals("내과", started.get(0).getStringExtra("title"));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as a service.
        assertTrue((started.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("MCARE_ACTION_WELCOME_MESSAGE", started.get(1).getAction());
        JsonObject reservation = BeaconEndpoints.reservations("31101411", device).get(0);
        assertEquals("A", reservation.get("visitStatusCd").getAsString());

        MCareNotifyPopupActivity popup = popup(started.get(0));
        assertEquals(started.get(0).getStringExtra("message"), popup.textView.getText().toString());
    }

    @Test
    public void arrivalGoesOnAfterTheMapScreenIsClosed() {
        signIn();
        Intent map = new Intent(app, com.module.absmap.AbsMapActivity.class).putExtra("startname", "정문");
        // The map activity is taken from create through destroy. The test then checks that the
        // service gets back to MAP_SERVICE_READY and still handles arrival.
        Robolectric.buildActivity(com.module.absmap.AbsMapActivity.class, map).setup().pause().stop().destroy();
        assertTrue(BeaconFeed.await(() -> service.getState() == BeaconState.MAP_SERVICE_READY, 20_000));

        List<Intent> started = hearBeacon();

        assertEquals("MCARE_ACTION_ARRIVAL_SUCCESS", started.get(0).getAction());
    }

    private static MCareNotifyPopupActivity popup(Intent intent) {
        return Robolectric.buildActivity(MCareNotifyPopupActivity.class, intent).setup().get();
    }

    /**
     * Semi-automatic mode asks first. The confirm screen carries this device's receipt number and
     * the time 10:30, and the status stays R. Hearing beacons again asks nothing more, and only
     * the yes button records arrival.
     */
    @Test
    public void aSemiAutomaticProfileAsksToConfirmOnce() throws Exception {
        flag(ThemeCatalog.DeviceProfile.R31101411, "auto", false);
        flag(ThemeCatalog.DeviceProfile.R31101411, "semiAuto", true);
        signIn();

        List<Intent> started = hearBeacon();

        assertEquals("MCARE_ACTION_ACTION_ARRIVAL_CONFIRM", started.get(0).getAction());
        ArrivalParams params = (ArrivalParams) started.get(0).getSerializableExtra("arrivalParams");
        assertEquals("R-" + device, params.getReceiptNo());
        assertEquals("R", BeaconEndpoints.reservations("31101411", device).get(0).get("visitStatusCd").getAsString());
        MCareNotifyPopupActivity confirm = popup(started.get(0));
        assertTrue(confirm.textView.getText().toString().contains("내과 김의사 진료(10:30)"));

        BeaconFeed.advertise(app, BeaconFeed.SITE_UUID, 1, 2, -60);
        BeaconFeed.advertise(app, BeaconFeed.SITE_UUID, 1, 3, -60);
        // A condition that is never true makes await wait its full second. That gives any repeated
        // confirm time to be started before the queue is drained.
        BeaconFeed.await(() -> false, 1_000);
        Intent again;
        while ((again = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(!"MCARE_ACTION_ACTION_ARRIVAL_CONFIRM".equals(again.getAction()));
        }

        confirm.yesButton.performClick();
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals("MCARE_ACTION_ARRIVAL_SUCCESS", success.getAction());
        assertEquals("내과 도착확인", success.getStringExtra("title"));
        assertEquals("A", BeaconEndpoints.reservations("31101411", device).get(0).get("visitStatusCd").getAsString());
    }

    @Test
    public void aSignedOutVisitorIsWelcomed() {
        List<Intent> started = hearBeacon();

        assertEquals(1, started.size());
        assertEquals("MCARE_ACTION_WELCOME_MESSAGE", started.get(0).getAction());
        assertEquals("의정부을지대학교병원에 오신 것을 환영합니다.", popup(started.get(0)).textView.getText().toString());
    }

    @Test
    public void withoutTheThemeTheServersArrivalNoticeIsShown() throws Exception {
        flag(ThemeCatalog.instance, "enabled", false);
        flag(ThemeCatalog.DeviceProfile.R31101411, "auto", false);
        // Changed after setUp started the service, so the arrival check made on hearing the beacon
        // uses an id the stub has no reservation for.
        DevicePreferences.getInstance(app).setDeviceId(device + "-NO-RESERVATION");
        signIn();

        List<Intent> started = hearBeacon();

        Intent alert = started.get(started.size() - 1);
        assertEquals("MCARE_ACTION_ALERT", alert.getAction());
        assertEquals("의정부을지대학교병원에 오신 것을 환영합니다.", alert.getStringExtra("PARAM_ALERT_TEXT"));
    }
}
