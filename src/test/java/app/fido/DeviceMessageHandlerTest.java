/*
 * Covers the device jobs the page posts to the main web screen: speech played under an overlay,
 * cookie clearing, certificate download for sharing or viewing, location answered to a page
 * callback, a file sent to a fax app, and a job that leaves the page unchanged. Background work is
 * awaited through the serial AsyncTask executor or by polling the main looper. Jobs that need
 * permissions open a permission screen, which the test builds and runs before reading the answer.
 * The stub server serves the speech and the certificates.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.ServerUrls;
import versioncheck.SoundPlayer;

/** The device jobs, from the page's call on the main screen's {@code Android} interface. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMessageHandlerTest {

    private WebScreen screen;
    private MCareWebActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, but every test has its own files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        screen = WebScreen.open();
        activity = screen.activity;
        webView = screen.webView;
        // What the main screen started while opening is not part of these jobs.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, with no failure on timeout; callers assert
        // the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs main-thread work posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the tasks the job started (downloads, speech) finish and hand their results to the screen. */
    private static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order. This countdown therefore runs
        // only after every AsyncTask queued before it with execute() has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The results of those tasks are delivered on the main looper, so it is idled once they
        // are done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permission screen the job opens, run as the user sees it (the permissions are already granted). */
    private void passThePermissionScreen() {
        // The job's first start must be the permission activity. Building it through setup lets it
        // report the granted permissions back to the job.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
    }

    private static String certificateUrl(String file) {
        // Points at the stub server's certificate path. A name the stub does not know is used for
        // the no-file case.
        return ServerUrls.HOST + "/device/certificates/" + file;
    }

    @Test
    public void deviceActionPlaysTheServersSpeechUnderTheOverlay() throws Exception {
        // A music volume above zero keeps the job out of its silent mode branch.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Every media source gets a length of 3000 ms and no preparation delay, so the shadow
        // player can prepare and play the downloaded speech.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        screen.post("deviceAction", new JSONObject().put("SPEECH_TEXT", "3번 진료실로 오세요")
                .put("SPEAKER_KINDS", "nara").put("SPEECH_SPEED", "0"));
        // The speech is fetched off the main thread, so the test polls until the overlay shows.
        waitFor(() -> activity.findViewById(R.id.tts_rl).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tts_rl).getVisibility());
        assertTrue(SoundPlayer.mediaPlayer.isPlaying());
        // Exactly one .mp3 file is expected in the files directory. Its first four bytes are
        // compared as ASCII text.
        File[] saved = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, saved.length);
        assertEquals("RIFF", new String(Files.readAllBytes(saved[0].toPath()), 0, 4, "US-ASCII"));
    }

    @Test
    public void speechTheServerRefusesShowsNoOverlay() throws Exception {
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // The stub server refuses a speed of 9, so after the tasks finish the overlay must stay
        // hidden.
        screen.post("deviceAction", new JSONObject().put("SPEECH_TEXT", "3번 진료실로 오세요").put("SPEECH_SPEED", "9"));
        finishTasks();

        assertTrue(activity.findViewById(R.id.tts_rl).getVisibility() != View.VISIBLE);
    }

    @Test
    public void inSilentModeNothingIsSpoken() throws Exception {
        // At volume 0 the job shows the info_silent_mode toast and speaks nothing. This is checked
        // without waiting because no task is expected.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        screen.post("deviceAction", new JSONObject().put("SPEECH_TEXT", "안녕하세요"));

        assertEquals(activity.getString(R.string.info_silent_mode), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tts_rl).getVisibility() != View.VISIBLE);
    }

    @Test
    public void deviceSettingClearsTheCookies() throws Exception {
        CookieManager.getInstance().setCookie(ServerUrls.baseUrl, "JSESSIONID=abc");

        screen.post("deviceSetting", new JSONObject());

        // After deviceSetting, the cookie set for the base URL reads back as null.
        assertNull(CookieManager.getInstance().getCookie(ServerUrls.baseUrl));
    }

    @Test
    public void deviceRequestDownloadsTheCertificateAndSharesIt() throws Exception {
        // With FILE_POU share, the file is saved in the files directory and a toast gives its
        // size. An ACTION_SEND for PDF then carries a content URI from the app's provider.
        screen.post("deviceRequest", new JSONObject().put("FILE_NAME", "certificate_20240101.pdf")
                .put("FILE_PATH", certificateUrl("certificate_20240101.pdf")).put("FILE_POU", "share"));
        finishTasks();

        File saved = new File(activity.getFilesDir(), "certificate_20240101.pdf");
        assertTrue(saved.length() > 0);
        // The first four bytes must read %PDF, the header every PDF file starts with.
        assertEquals("%PDF", new String(Files.readAllBytes(saved.toPath()), 0, 4, "US-ASCII"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_complete_file_size)));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.melvirio.mcare.uemc.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/certificate_20240101.pdf"));
    }

    @Test
    public void aCertificateToViewIsAlsoSavedToDownloads() throws Exception {
        // Without FILE_POU, the PDF is opened with ACTION_VIEW and one request is also handed to
        // DownloadManager.
        screen.post("deviceRequest", new JSONObject().put("FILE_NAME", "receipt_20240215.pdf")
                .put("FILE_PATH", certificateUrl("receipt_20240215.pdf")));
        finishTasks();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        android.app.DownloadManager dm = activity.getSystemService(android.app.DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void anUnknownCertificateOpensNothing() throws Exception {
        screen.post("deviceRequest", new JSONObject().put("FILE_NAME", "none.pdf")
                .put("FILE_PATH", certificateUrl("none.pdf")).put("FILE_POU", "share"));
        finishTasks();

        // When the stub has no such file, no share screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceQueryAnswersTheLastKnownLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled. The last location is set only
        // on the network provider, so the answer must come from there.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5796);
        here.setLongitude(126.9990);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        screen.post("deviceQuery", new JSONObject().put("CALLBACK_FN", "onGps"));
        // The answer reaches onGps only after the permission screen has run.
        passThePermissionScreen();

        JSONObject answer = screen.answer("onGps", null);
        assertEquals("true", answer.getString("success"));
        assertEquals("37.5796", answer.getString("latitude"));
        // 126.9990 comes back as 126.999 because a double's text form drops the trailing zero.
        // success is the string true, not a boolean.
        assertEquals("126.999", answer.getString("longitude"));
    }

    @Test
    public void deviceQueryWithoutALocationAnswersFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        screen.post("deviceQuery", new JSONObject().put("CALLBACK_FN", "onGps"));
        passThePermissionScreen();

        JSONObject answer = screen.answer("onGps", null);
        // With no last known location, the answer is the string false together with the
        // location_use_fail text.
        assertEquals("false", answer.getString("success"));
        assertEquals(activity.getString(R.string.location_use_fail), answer.getString("message"));
    }

    @Test
    public void deviceStateSendsTheFileToTheFaxApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo fax = new PackageInfo();
        fax.packageName = "com.dho.mobilefax";
        // Installing the fax app's package makes the job send the file to it instead of offering
        // its store page.
        shadowOf(activity.getPackageManager()).installPackage(fax);

        screen.post("deviceState", new JSONObject().put("FILE_NAME", "receipt_20240215.pdf")
                .put("FILE_PATH", certificateUrl("receipt_20240215.pdf")).put("TO_NUMBER", "0212345678")
                .put("CUSTOMER_CODE", "31101411"));
        passThePermissionScreen();
        finishTasks();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.dho.mobilefax", send.getPackage());
        assertEquals("0212345678", send.getStringExtra("toNumber"));
        // customerName is the mobile_fax_string resource, not the posted CUSTOMER_CODE.
        assertEquals(activity.getString(R.string.mobile_fax_string), send.getStringExtra("customerName"));
        // The file travels as the first ClipData item, whose path ends with the requested file
        // name.
        assertTrue(send.getClipData().getItemAt(0).getUri().getPath().endsWith("/receipt_20240215.pdf"));
    }

    @Test
    public void withoutTheFaxAppItsStorePageIsOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        screen.post("deviceState", new JSONObject().put("FILE_NAME", "receipt_20240215.pdf")
                .put("FILE_PATH", certificateUrl("receipt_20240215.pdf")));
        passThePermissionScreen();
        finishTasks();

        // Without the fax app, the job shows a dialog and starts nothing.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceEventWithoutTheIBotSdkLeavesThePageAsItIs() throws Exception {
        // The last loaded URL is kept so the test can show the job leaves the page where it was.
        String before = shadowOf(webView).getLastLoadedUrl();
        try {
            screen.post("deviceEvent", new JSONObject());
        } catch (RuntimeException e) {
            // Any RuntimeException from the job fails the test with its message, rather than
            // erroring out.
            fail("the missing iBot SDK must be handled: " + e);
        }
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
    }
}
