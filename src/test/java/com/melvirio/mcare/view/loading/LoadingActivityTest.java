/*
 * Tests the app's launch through LoadingActivity against the stub server. The start endpoints read
 * their notice, version and integrity data from files, which setUp and the tests replace with
 * temporary JSON and tearDown puts back. Each test sets up the app as installed: Play services
 * present and the app signed with the certificate the server has registered. The test then
 * launches with a launcher intent and follows the chain of started screens with nextScreen, which
 * idles the main looper while server calls finish. Granted permissions and the first-launch flags
 * in DevicePreferences decide whether the notice, permission and tutorial screens come first. The
 * push tests post notifications through PushMessageListenerService and check where a tap leads.
 */
package com.melvirio.mcare.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.melvirio.mcare.service.PushMessageListenerService;
import com.melvirio.mcare.new_framework.activity.version.VersionPopupActivity;
import com.melvirio.mcare.view.notice.MCareNewPerNoticeActivity;
import com.melvirio.mcare.view.tutorials.SlidingImageViewer;
import com.melvirio.mcare.view.web.MCareWebActivity;
import com.melvirio.mcare.uemc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSigningInfo;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import api.ApiClientFactory;
import app.permission3.PermissionConfig;
import config.ServerUrls;
import constants.AppCardConstants;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import util.DeviceInfo;
import util.DevicePreferences;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The original data paths are kept so tearDown can restore the static fields of StartEndpoints
     * that tests overwrite.
     */
    private Application app;
    private Path noticeData;
    private Path versionData;
    private Path integrityData;

    @Before
    public void setUp() throws IOException {
        noticeData = StartEndpoints.noticeData;
        versionData = StartEndpoints.versionData;
        integrityData = StartEndpoints.integrityData;
        // Called before every test.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Play services are on the device.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        // A package record for com.google.android.gms with enabled app info, so the package
        // manager reports it as installed.
        shadowOf(app.getPackageManager()).installPackage(gms);
        signAppWithTheRegisteredCertificate();
        // Defaults: an empty hospital list and a latest version equal to the app's own version
        // code, so neither an update notice nor a hospital notice stops the launch.
        serverData("{\"hospitalAll\":false,\"hospitals\":[]}", DeviceInfo.getVersionCode(app));
    }

    @After
    public void tearDown() {
        // Restoring the paths keeps one test's temporary files from reaching the next test.
        StartEndpoints.noticeData = noticeData;
        StartEndpoints.versionData = versionData;
        StartEndpoints.integrityData = integrityData;
    }

    /** The app as installed: signed with the certificate the server holds for it (the web screen checks it). */
    private void signAppWithTheRegisteredCertificate() throws IOException {
        try {
            // Reads the APPSTORE entry stored under the app's package name and Base64-decodes it
            // into the signature bytes.
            JSONObject registered = new JSONObject(new String(
                    Files.readAllBytes(StubServer.data("app-certificates.json")), StandardCharsets.UTF_8));
            signApp(new Signature(Base64.decode(
                    registered.getJSONObject(app.getPackageName()).getString("APPSTORE"), Base64.DEFAULT)));
        } catch (org.json.JSONException e) {
            // A missing package or key throws JSONException, which becomes an IOException so setUp
            // fails.
            throw new IOException(e);
        }
    }

    private void signApp(Signature signature) {
        // The internal mutable record is changed in place, so later package-info lookups see the
        // new signature.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{signature};
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{signature});
    }

    /** The server's notice list and the latest version it knows of the app. */
    private void serverData(String notice, long latestVersion) throws IOException {
        Path n = Files.createTempFile("notice", ".json");
        Files.write(n, notice.getBytes(StandardCharsets.UTF_8));
        StartEndpoints.noticeData = n;
        Path v = Files.createTempFile("versions", ".json");
        // The same entry is stored under both APPSTORE and INHOUSE, so either store kind finds the
        // version; for example, latestVersion = own version + 1 brings up the update notice.
        String entry = "{\"version\":\"" + latestVersion + "\",\"storeUrl\":\"market://details?id=com.melvirio.mcare.uemc\"}";
        Files.write(v, ("{\"com.melvirio.mcare.uemc\":{\"APPSTORE\":" + entry + ",\"INHOUSE\":" + entry + "}}")
                .getBytes(StandardCharsets.UTF_8));
        StartEndpoints.versionData = v;
    }

    /** Not a first launch: the permission notice was shown and the permissions are granted. */
    private void returningUser() {
        // With the notice marked as shown and every configured permission granted, the launch
        // skips the notice and permission screens.
        DevicePreferences.getInstance(app).setShowPermissionNotice(false);
        shadowOf(app).grantPermissions(PermissionConfig.instance.getPermissions().toArray(new String[0]));
    }

    /** Runs the main looper, letting the server calls on other threads finish, until a screen is started. */
    static Intent nextScreen(Application app) throws InterruptedException {
        // At most 300 passes: 100 ms of looper time each, which is 30 s in total, plus 20 ms of
        // real sleep each for the server threads.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The intent is removed from the queue once read, so each call returns the next screen
            // started.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started");
    }

    static Intent launcherIntent(Application app) {
        // MAIN plus LAUNCHER, with an explicit class name, the way the system launcher starts the
        // app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoadingActivity.class.getName());
    }

    @Test
    public void launchReachesTheMainScreenWithTheHomePage() throws Exception {
        returningUser();
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        Intent main = nextScreen(app);

        assertEquals(MCareWebActivity.class.getName(), main.getComponent().getClassName());
        MCareWebActivity web = Robolectric.buildActivity(MCareWebActivity.class, main).setup().get();
        WebView page = web.findViewById(R.id.webView);
        // The WebView's shadow records the last URL it loaded, which is compared with
        // ApiClientFactory's home URL.
        assertEquals(ApiClientFactory.instance.getHomeUrl(), shadowOf(page).getLastLoadedUrl());
        // The screen's hash check is answered within this test, not into the start of the next one.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void newerVersionShowsTheVersionUpNotice() throws Exception {
        returningUser();
        // The server knows a version one above the installed one.
        serverData("{\"hospitalAll\":false,\"hospitals\":[]}", DeviceInfo.getVersionCode(app) + 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup().get();

        Intent popup = nextScreen(app);

        assertEquals(VersionPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The entry's storeUrl is passed on as downloadUrl.
        assertEquals("market://details?id=com.melvirio.mcare.uemc", popup.getStringExtra("downloadUrl"));
        // The loading screen's text changes to the new-version message as well.
        assertEquals(loading.getString(R.string.info_new_version),
                ((TextView) loading.findViewById(R.id.loadingTV)).getText().toString());
        VersionPopupActivity shown = Robolectric.buildActivity(VersionPopupActivity.class, popup).setup().get();
        assertEquals(shown.getString(R.string.version_up_message), shown.textView.getText().toString());
    }

    @Test
    public void listedHospitalOpensItsNoticePageAndStops() throws Exception {
        returningUser();
        // With the hospital code in the notice list, the launch opens that hospital's notice page.
        serverData("{\"hospitalAll\":false,\"hospitals\":[\"31101411\"]}", DeviceInfo.getVersionCode(app));
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        Intent notice = nextScreen(app);

        String url = notice.getStringExtra(AppCardConstants.ExtraKey.BROWSING_URL.toString());
        // The page URL is the base URL followed by the code and ".html".
        assertEquals(ServerUrls.baseUrl + "31101411.html", url);
        assertTrue(notice.getBooleanExtra("NOTICE_POPUP", false));
        // A real HTTP request to the stub server shows that the page exists.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        // Nothing else is started: the launch stops at the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No further screen was queued during 2 s of looper time.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushMessageOpensItsUrl() throws Exception {
        returningUser();
        // A data-only message carrying notiType, hospitalCd and uri.
        RemoteMessage message = new RemoteMessage.Builder("mcare@fcm")
                .addData("notiType", "1").addData("hospitalCd", "31101411").addData("uri", "menu.reservation")
                .build();
        // onMessageReceived is called directly on a created service instance.
        Robolectric.buildService(PushMessageListenerService.class).create().get().onMessageReceived(message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent push = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager to find which activity handles it,
        // and that activity is then launched by class name.
        ResolveInfo target = app.getPackageManager().resolveActivity(push, 0);
        assertEquals(LoadingActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(LoadingActivity.class, push.setClassName(app, target.activityInfo.name)).setup();

        Intent main = nextScreen(app);
        assertEquals("com.melvirio.mcare.view.web.MCareWebActivity", main.getComponent().getClassName());
        assertEquals("MCARE_ACTION_URL_PUSH", main.getAction());
        // Start URL = hospital base URL + hospital code + "?nameKey=" + uri.
        assertEquals(ApiClientFactory.instance.getHospitalBaseUrl() + "31101411?nameKey=menu.reservation",
                main.getStringExtra("MCARE_PARAM_START_URL"));
    }

    @Test
    public void aSecondPushsNotificationOpensItsOwnUrl() {
        PushMessageListenerService service = Robolectric.buildService(PushMessageListenerService.class).create().get();
        // Two pushes differ only in uri, so the URL of the notification tells which push it
        // belongs to.
        for (String uri : new String[]{"menu.reservation", "menu.result"}) {
            service.onMessageReceived(new RemoteMessage.Builder("mcare@fcm").addData("notiType", "1")
                    .addData("hospitalCd", "31101411").addData("uri", uri).build());
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap starts the task stack: the web screen, then the push's screen.
        Intent[] tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntents();
        // The last saved intent is the push's screen, and its start URL has to carry the second
        // uri.
        assertEquals(ApiClientFactory.instance.getHospitalBaseUrl() + "31101411?nameKey=menu.result",
                tap[tap.length - 1].getStringExtra("MCARE_PARAM_START_URL"));
    }

    @Test
    public void secondLaunchWithWhatTheRequestAskedAllowedOpensNoPermissionScreen() throws Exception {
        // The notice has been seen but nothing is granted yet, so the launch opens the permission
        // request screen.
        DevicePreferences.getInstance(app).setShowPermissionNotice(false);
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();
        Intent ask = nextScreen(app);
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());

        // The user has allowed everything the screen asked for; the app starts again.
        shadowOf(app).grantPermissions(ask.getStringArrayExtra("permissions"));
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        // The second launch goes straight to the web screen.
        assertEquals(MCareWebActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }

    @Test
    public void appTheIntegrityServerRefusesStopsAtTheAppKillNotice() throws Exception {
        returningUser();
        Path refused = Files.createTempFile("integrity", ".json");
        // The integrity data marks the app's package as not passing.
        Files.write(refused, "{\"com.melvirio.mcare.uemc\":{\"pass\":false}}".getBytes(StandardCharsets.UTF_8));
        StartEndpoints.integrityData = refused;
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        Intent kill = nextScreen(app);

        assertEquals("MCARE_ACTION_APP_KILL", kill.getAction());
        assertTrue(kill.getStringExtra("PARAM_APP_KILL_TEXT").contains("2001"));
        // The launch stops: no screen follows the kill notice within 2 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appSignedWithAnotherCertificateStopsAtTheAppKillNotice() throws Exception {
        returningUser();
        // An arbitrary four-byte signature, which differs from the registered certificate.
        signApp(new Signature(new byte[]{1, 2, 3, 4}));
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        Intent kill = nextScreen(app);

        assertEquals("MCARE_ACTION_APP_KILL", kill.getAction());
    }

    @Test
    public void firstLaunchPassesThePermissionNoticeAndTheTutorial() throws Exception {
        // No returningUser(), so the flags and permissions are those of a first launch.
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent(app)).setup();

        Intent notice = nextScreen(app);
        assertEquals(MCareNewPerNoticeActivity.class.getName(), notice.getComponent().getClassName());
        MCareNewPerNoticeActivity noticeScreen = Robolectric.buildActivity(MCareNewPerNoticeActivity.class, notice)
                .setup().get();
        // Confirming the notice leads on to the permission screen.
        noticeScreen.findViewById(R.id.permission_confirm_button).performClick();

        // The permission screen explains why, then asks Android; the user allows everything.
        Intent ask = nextScreen(app);
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        TedPermissionActivity askScreen = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // The permission screen first shows a rationale dialog; its positive button goes on to the
        // actual request.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_require_message), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the request that the button posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(askScreen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        askScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        Intent tutorial = nextScreen(app);
        assertEquals(SlidingImageViewer.class.getName(), tutorial.getComponent().getClassName());
        SlidingImageViewer slides = Robolectric.buildActivity(SlidingImageViewer.class, tutorial).setup().get();
        assertEquals(android.view.View.INVISIBLE, slides.linearLayout_close.getVisibility());
        // The close control is hidden until the pager reaches index 2, the third page.
        slides.mPager.setCurrentItem(2);
        assertEquals(android.view.View.VISIBLE, slides.linearLayout_close.getVisibility());
        slides.close_button.performClick();

        Intent main = nextScreen(app);
        assertEquals("com.melvirio.mcare.view.web.MCareWebActivity", main.getComponent().getClassName());
        assertTrue(slides.isFinishing());
        DevicePreferences prefs = DevicePreferences.getInstance(app);
        // Both flags are saved as false, so the next launch skips the notice and the tutorial.
        assertEquals(false, prefs.getShowPermissionNotice());
        assertEquals(false, prefs.isTutorialEnabled());
    }
}
