/*
 * Tests BeaconManager against StubServer. versionCheck for a site downloads its map files and
 * reports through VersionEventListener, init loads the maps, and a beacon sent with BeaconFeed is
 * reported through BeaconEventListener. Both listeners record into lists that the tests poll with
 * BeaconFeed.await, because downloads and scan results arrive on other threads or on later looper
 * turns. setUp runs BeaconFeed.bluetoothOn so each test builds a new scanner singleton with a
 * Bluetooth adapter that is switched on.
 */
package com.cytaren.cloudcorelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytaren.cloudcorelibrary.bean.Spot_data;
import com.melrelix.beacon.BeaconFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BeaconManagerTest {
    private Application app;
    /**
     * Events are stored as short strings such as "changed true" or "download 1/2", so both their
     * order and their content can be asserted.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Spot_data> detected = new ArrayList<>();

    private final BeaconManager.VersionEventListener versionListener = new BeaconManager.VersionEventListener() {
        @Override
        public void onErrorVersionCheck(String error) {
            events.add("error " + error);
        }

        @Override
        public void onDetectChangeFile(boolean changed) {
            events.add("changed " + changed);
        }

        @Override
        public void onDownloadFile(int count, int current) {
            // Written current first, so the second of two files shows as "download 2/2".
            events.add("download " + current + "/" + count);
        }
    };

    private final BeaconManager.BeaconEventListener beaconListener = new BeaconManager.BeaconEventListener() {
        public void onInitComplete() { }
        public void onDetect(int elapsedSeconds, Vector<Spot_data> spots) { detected.addAll(spots); }
        public void onChangedMap(int mapid, String mapname) { }
        public void onNaviMent(int type, String message) { }
        public void onDestination() { }
        public void onPathDeviation() { }
        public void onStateStair(boolean layStair) { }
        public void onTabedMap() { }
        public void onSelectedPlace(int nodeidx, String name) { }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
    }

    @Test
    public void downloadsTheSiteMapsAndReportsAFedBeaconsSpots() {
        BeaconManager manager = BeaconManager.getInstance(app);
        // For site 58 the test expects two downloads, and afterwards four non-empty files in the
        // external files directory.
        manager.versionCheck(58, versionListener);
        assertTrue(BeaconFeed.await(() -> events.contains("download 2/2"), 20_000));
        // The change report must be the first event, coming before any download progress.
        assertEquals("changed true", events.get(0));
        File dir = app.getExternalFilesDir(null);
        for (String name : new String[]{"map.lbs", "beacon.json", "m1000000.png", "m1000001.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }

        manager.setOnBeaconEventListener(beaconListener);
        manager.init();
        assertEquals(2, manager.getMapList().size());

        // Major 1, minor 2, heard at -60 with the site's uuid; the downloaded beacon data is
        // expected to map this beacon to the spot "ADM,OS".
        BeaconFeed.advertise(app, BeaconFeed.SITE_UUID, 1, 2, -60);
        assertTrue(BeaconFeed.await(() -> !detected.isEmpty(), 5_000));
        assertEquals("ADM,OS", detected.get(0).target_code);
        assertTrue(manager.isThereBeacon());
        // Runs the looper for 300 ms so repeating work gets scheduled; after StopProcess, message
        // 100 must no longer be pending on mhan.
        BeaconFeed.await(() -> false, 300);
        manager.StopProcess();
        assertFalse(manager.mhan.hasMessages(100));
    }

    @Test
    public void theCurrentVersionDownloadsNothing() {
        // The preference file and key names are used exactly as the code spells them. With version
        // "3" stored, site 58 is expected to report "changed false" and download nothing.
        new Preparence(app, "verion_info", 0).putPrefrenceData("version", "3");
        BeaconManager.getInstance(app).versionCheck(58, versionListener);
        assertTrue(BeaconFeed.await(() -> !events.isEmpty(), 10_000));
        assertEquals("changed false", events.get(0));
    }

    @Test
    public void aMapSetThatFailedToDownloadIsDownloadedAgainNextTime() {
        // For site 57 the test expects one download, yet the stored version to stay empty, so the
        // next check will download the set again.
        BeaconManager.getInstance(app).versionCheck(57, versionListener);
        assertTrue(BeaconFeed.await(() -> events.contains("download 1/1"), 20_000));
        assertEquals("", new Preparence(app, "verion_info", 0).getPrefrenceData("version", ""));
    }

    @Test
    public void anUnknownSiteIsAVersionError() {
        // A site number that StubServer is not expected to know, so the first event must be an
        // error.
        BeaconManager.getInstance(app).versionCheck(999, versionListener);
        assertTrue(BeaconFeed.await(() -> !events.isEmpty(), 10_000));
        assertTrue(events.get(0).startsWith("error"));
    }
}
