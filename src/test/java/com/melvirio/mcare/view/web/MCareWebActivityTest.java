/*
 * Exercises the main web activity against a local stub server. Each test opens the activity with a
 * start URL and then drives it through the JavaScript bridge, activity results, keys, a sensor or
 * the download listener. It then reads the javascript: URL the activity loaded or the result it
 * finished with. Before every test the stub server is started and the app package is signed with
 * the certificate from the stub server's data file, unless a test re-signs it. The main looper is
 * idled after opening and after each message, so work posted to the UI thread has run before any
 * assertion. After each test the activity is torn down and the default time zone is restored.
 */
package com.melvirio.mcare.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvirio.mcare.uemc.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import util.StringUtil;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.webview.JsBridge;
import config.ServerUrls;
import constants.AppCardConstants;
import stubserver.StubServer;

/**
 * The main web screen and its {@code Android} bridge: each job is driven as the page drives it, by a
 * call on the screen's {@code Android} interface (or by the screen's own input), and checked by the
 * {@code javascript:} URL the screen loads or the result it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCareWebActivityTest {

    /**
     * The clientInfo test expects the same number as this URL's last path segment.
     */
    private static final String HOME = ServerUrls.baseUrl + "hospital/31101411";

    private ActivityController<MCareWebActivity> controller;
    private MCareWebActivity activity;
    private WebView webView;

    /** The app as installed: signed with the certificate the server registered for it (or another one). */
    private static void signApp(byte[] certificate) {
        // Robolectric keeps a mutable PackageInfo for the app's own package. Both the older
        // signatures field and signingInfo are set, so either way of reading the signature returns
        // this certificate.
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(
                org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        Signature signature = new Signature(certificate);
        info.signatures = new Signature[]{signature};
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{signature});
    }

    private static byte[] registeredCertificate() throws Exception {
        // The data file maps package names to base64 certificates. The entry under this app's
        // package and the key APPSTORE is decoded into raw certificate bytes.
        JSONObject registered = new JSONObject(new String(Files.readAllBytes(StubServer.data("app-certificates.json")), "UTF-8"));
        return Base64.decode(registered.getJSONObject("com.melvirio.mcare.uemc").getString("APPSTORE"), Base64.DEFAULT);
    }

    @Before
    public void startServerAndSignApp() throws Exception {
        // Only BindException is swallowed; any other failure to start the server still fails the
        // test.
        try {
            StubServer.start();
        } catch (java.net.BindException e) {
            // another test run on this machine already serves the stub server on its port
        }
        // Signing happens before any activity is built, so the activity's check always sees a
        // certificate.
        signApp(registeredCertificate());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MCareWebActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        // Idling runs tasks the activity posted during setup, such as its first load, before any
        // test reads lastUrl().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openHome() {
        open(new Intent().putExtra("MCARE_PARAM_START_URL", HOME));
    }

    /**
     * JUnit creates a new instance for each test, so this captures the zone in force before the
     * test. close() then restores whatever zone the schedule tests replaced.
     */
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @After
    public void close() {
        java.util.TimeZone.setDefault(zone);
        // controller is still null when a test throws before open(). The null check keeps teardown
        // from hiding the real failure behind a NullPointerException.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The page's call: Android.postMessage(name, params). */
    private void post(String name, String params) {
        // The message goes to the same JsBridge object the page would call. Idling afterwards lets
        // handlers that post back to the UI thread finish first.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.postMessage(name, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The JSON the screen handed to {@code callback} in the last javascript: URL it loaded. */
    private JSONObject answer(String callback) throws Exception {
        String url = lastUrl();
        String prefix = "javascript:" + callback + "(";
        assertTrue(url, url.startsWith(prefix));
        // Takes the text between the callback's opening parenthesis and the last closing one. For
        // javascript:cb('{"a":1}') the surrounding quotes are then stripped, leaving {"a":1}. An
        // unquoted object is parsed as it is. A call with no argument leaves an empty string,
        // which JSONObject rejects.
        String json = url.substring(prefix.length(), url.lastIndexOf(')'));
        if (json.startsWith("'") || json.startsWith("\"")) json = json.substring(1, json.length() - 1);
        return new JSONObject(json);
    }

    // Job 1: the main web screen.

    @Test
    public void opensTheStartUrlOfThePush() {
        openHome();
        assertEquals(HOME, lastUrl());
    }

    @Test
    public void browsingActionOpensItsUrlBeforeTheStartUrl() {
        // Both URLs are given so the test shows that, under the browsing action, BROWSING_URL is
        // loaded instead of MCARE_PARAM_START_URL.
        open(new Intent()
                .putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_BROWSING")
                .putExtra(AppCardConstants.ExtraKey.BROWSING_URL.toString(), HOME + "?nameKey=browse")
                .putExtra("MCARE_PARAM_START_URL", HOME));
        assertEquals(HOME + "?nameKey=browse", lastUrl());
    }

    @Test
    public void appSignedWithAnotherKeyFailsTheHashCheck() throws Exception {
        // Any bytes other than the registered certificate give a different hash. The loop sleeps
        // and idles fifty times at 100 ms each, about five seconds in all, for the failure to
        // reach the main looper and be thrown out of idle() as a RuntimeException.
        signApp("another signing certificate".getBytes("UTF-8"));
        try {
            openHome();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            fail("the hash check passed");
        } catch (RuntimeException e) {
            // The message is compared exactly, spelling included.
            assertEquals("Invalid app infomation exception.", e.getMessage());
        }
    }

    @Test
    public void firstRunShowsTheIntroUntilTapped() {
        openHome();
        android.view.View intro = activity.findViewById(R.id.introRL);
        // The intro overlay is visible right after the first open, and one tap on it sets it to
        // GONE.
        assertEquals(android.view.View.VISIBLE, intro.getVisibility());
        intro.performClick();
        assertEquals(android.view.View.GONE, intro.getVisibility());
    }

    @Test
    public void broughtToTheFrontWithoutExtrasKeepsItsPage() {
        openHome();
        // An ACTION_MAIN intent with no extras must not load anything, so the last loaded URL is
        // still HOME.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(HOME, lastUrl());
    }

    @Test
    public void backKeyAsksThePage() {
        openHome();
        // onKeyDown returns true to consume the back key and asks the page through triggerBackBtn
        // instead of navigating.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:triggerBackBtn();", lastUrl());
    }

    @Test
    public void pageCanTurnPullToRefreshOff() {
        openHome();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.webviewSwipeLayout);
        // The observed value maps inversely onto the layout: true disables pull-to-refresh and
        // false enables it.
        MCareWebActivity.refreshEnabledData.setValue(true);
        assertFalse(swipe.isEnabled());
        MCareWebActivity.refreshEnabledData.setValue(false);
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void shakeTellsThePage() {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer by default, so one is added before openHome to be there
        // when the activity looks for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        openHome();
        // A reading of 40 on x, with y and z at zero, counts as a shake. The page then gets
        // phoneShakeEvent with success "true".
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{40f, 0f, 0f}).build());
        assertEquals("javascript:phoneShakeEvent({\"success\":\"true\"})", lastUrl());
    }

    @Test
    public void dataUrlDownloadIsSavedAsAFile() throws Exception {
        openHome();
        // A base64 data URL is decoded and written to the app's external Downloads folder. The
        // extension comes from the MIME subtype, so text/plain gives .plain, which is what the
        // filter looks for.
        shadowOf(webView).getDownloadListener().onDownloadStart(
                "data:text/plain;base64," + Base64.encodeToString("Hello".getBytes("UTF-8"), Base64.NO_WRAP),
                "ua", null, "text/plain", 5);
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.endsWith(".plain"));
        assertEquals(1, saved.length);
        assertEquals("Hello", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
    }

    @Test
    public void plainDataUrlDownloadIsSavedAsAFile() throws Exception {
        openHome();
        // A data URL without base64 is percent-decoded, so a%2Cb is saved as a,b in a .csv file.
        shadowOf(webView).getDownloadListener().onDownloadStart("data:text/csv,a%2Cb", "ua", null, "text/csv", 3);
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, saved.length);
        assertEquals("a,b", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
    }

    @Test
    public void webDownloadGoesToTheDownloadManager() {
        openHome();
        // A web URL is queued with the DownloadManager instead of being fetched by the activity,
        // so exactly one request is expected.
        shadowOf(webView).getDownloadListener().onDownloadStart(
                ServerUrls.baseUrl + "files/result.pdf", "ua", "attachment; filename=result.pdf", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void closedPopupsCallbackRunsInThePage() {
        openHome();
        Intent data = new Intent().putExtra("closeCallback", "javascript:popupClosed({\"a\":\"1\"})");
        // Result code 520 with a closeCallback extra runs that script in the WebView unchanged.
        activity.onActivityResult(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_POPUP.getCode(), 520, data);
        assertEquals("javascript:popupClosed({\"a\":\"1\"})", lastUrl());
    }

    @Test
    public void popupWebScreensCallbackRunsInThePageWhenItCloses() {
        openHome();
        Intent data = new Intent().putExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString(), "popupDone");
        // With RESULT_OK under request 1005 only a callback name comes back. The loaded URL must
        // equal what StringUtil.buildScript makes of that name.
        activity.onActivityResult(1005, android.app.Activity.RESULT_OK, data);
        assertEquals(StringUtil.buildScript("popupDone"), lastUrl());
    }

    @Test
    public void failedLoginResultAnswersFalse() throws Exception {
        openHome();
        // A failed login carries success false and an error code in DATA. The callback still runs,
        // with success "false" in its argument.
        Intent data = new Intent().putExtra("success", false).putExtra(AppCardConstants.ExtraKey.DATA.toString(), "E401")
                .putExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString(), "onLogin");
        activity.onActivityResult(AppCardConstants.ActivityRequestCode.AFTER_LOGIN.getCode(), android.app.Activity.RESULT_CANCELED, data);
        assertEquals("false", answer("onLogin").getString("success"));
    }

    // Job 2: the bridge.

    @Test
    public void unknownMessageGetsAnErrorReply() throws Exception {
        openHome();
        post("noSuchMessage", "{\"CALLBACK_FN\":\"cb\"}");
        // The reply is cut by hand: everything after "javascript:cb(" up to the last character,
        // which drops the closing parenthesis.
        JSONObject reply = new JSONObject(lastUrl().substring("javascript:cb(".length(), lastUrl().length() - 1));
        assertEquals("false", reply.getString("success"));
        // The error text must contain the unknown message name.
        assertTrue(reply.getString("error").contains("noSuchMessage"));
    }

    @Test
    public void messageWithoutNameGetsAnErrorReply() throws Exception {
        openHome();
        // A null name takes the same error path and is still answered through the given callback.
        post(null, "{\"CALLBACK_FN\":\"cb\"}");
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:cb({\"success\":\"false\""));
    }

    // Job 3: hooks reach the handlers' methods.

    @Test
    public void startUrlClosesThePopupWithTheCallbackForTheOpener() {
        openHome();
        // CALLBACK_ARGS is a JSON string escaped inside the message. The activity finishes with
        // the AFTER_EXTRA_AUTHPOPUP code and puts the built script in MCARE_PARAM_START_URL.
        post("startUrl", "{\"CALLBACK_FN\":\"done\",\"CALLBACK_ARGS\":\"{\\\"ok\\\":\\\"y\\\"}\"}");
        assertTrue(activity.isFinishing());
        assertEquals(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), shadowOf(activity).getResultCode());
        String script = shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(script, script.startsWith("javascript:done("));
    }

    @Test
    public void deviceSettingClearsTheCookies() {
        openHome();
        CookieManager.getInstance().setCookie(HOME, "accessToken=abc");
        post("deviceSetting", "{}");
        // getCookie returning null means no cookie is left for HOME after deviceSetting.
        assertNull(CookieManager.getInstance().getCookie(HOME));
    }

    // Job 4: WebBridge.

    @Test
    public void isAppInstalledAnswersFromThePackageManager() throws Exception {
        openHome();
        // The first ask comes before the package exists and answers false. After installPackage
        // the same message answers true, so the answer is looked up at call time.
        post("isAppInstalled", "{\"TARGET\":\"kr.example.pay\",\"CALLBACK_FN\":\"installed\"}");
        assertEquals("false", answer("installed").getString("success"));

        PackageInfo info = new PackageInfo();
        info.packageName = "kr.example.pay";
        shadowOf(activity.getPackageManager()).installPackage(info);
        post("isAppInstalled", "{\"TARGET\":\"kr.example.pay\",\"CALLBACK_FN\":\"installed\"}");
        assertEquals("true", answer("installed").getString("success"));
    }

    @Test
    public void hospitalStatusOfAHospitalWithoutGeofenceComesFromTheBeacons() throws Exception {
        // Bluetooth and location permissions are granted first, so this path does not stop at a
        // permission request. The expected answer is success "false".
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        openHome();
        post("dispatchMessage", "{\"CALLBACK_FN\":\"inHospital\"}");
        assertEquals("false", answer("inHospital").getString("success"));
    }

    @Test
    public void clearCookiesEndsTheWebSessionAndAnswers() {
        openHome();
        CookieManager.getInstance().setCookie(HOME, "accessToken=abc");
        post("clearCookies", "{\"CALLBACK_FN\":\"cleared\"}");
        assertNull(CookieManager.getInstance().getCookie(HOME));
        // The callback runs with no argument, as javascript:cleared(), so this test compares the
        // whole URL instead of using answer().
        assertEquals("javascript:cleared()", lastUrl());
    }

    @Test
    public void marketTargetOpensOnlyTheStore() {
        openHome();
        // Drains every activity started while opening, so only intents caused by the message are
        // counted.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screen's own start (permission requests) is not part of this message
        }
        post("openExternalApp", "{\"TARGET\":\"market://details?id=kr.example.pay\"}");
        java.util.List<Intent> started = new java.util.ArrayList<>();
        // Permission-request activities that still show up are skipped. Exactly one other intent
        // must remain, the store URI itself.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (!"com.gun0912.tedpermission.TedPermissionActivity".equals(
                    i.getComponent() == null ? null : i.getComponent().getClassName())) started.add(i);
        }
        assertEquals(1, started.size());
        assertEquals("market://details?id=kr.example.pay", started.get(0).getDataString());
    }

    /** The device's calendar: two events, on 16 and 20 December 2026 (UTC). */
    public static class Calendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row holds five values in a fixed order, so the activity's projection must have
            // exactly five matching columns; MatrixCursor rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            long[][] events = {{1797411600000L, 1797415200000L}, {1797757200000L, 1797760800000L}};
            String[] titles = {"Blood test", "Follow-up"};
            for (int i = 0; i < events.length; i++) {
                // args[0] and args[1] are read as the window's start and end in epoch
                // milliseconds, and an event counts when it starts in [start, end). With the
                // one-day window in SCHEDULE only the first event qualifies, which is why one
                // "Blood test" row is expected.
                if (events[i][0] >= Long.parseLong(args[0]) && events[i][0] < Long.parseLong(args[1])) {
                    cursor.addRow(new Object[]{titles[i], "patient P1", "Lab 2", events[i][0], events[i][1]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * CONNECT is filled with "false" or "true" by each test. The window runs midnight to midnight
     * at offset +0000.
     */
    private static final String SCHEDULE = "{\"CALLBACK_FN\":\"schedule\",\"PATIENT_ID\":\"P1\","
            + "\"DTSTART\":\"20261216T000000+0000\",\"DTEND\":\"20261217T000000+0000\",\"CONNECT\":\"%s\"}";

    @Test
    public void scheduleOfTheDaysComesFromTheCalendar() throws Exception {
        // UTC is set as the default zone so the +0000 strings and the returned times are read in
        // one zone. close() restores the previous zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        // Registers the fake Calendar under the calendar authority so the activity's queries reach
        // it.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        openHome();
        // With CONNECT "false" the answer is already loaded when post() returns.
        post("getSchedule", String.format(SCHEDULE, "false"));
        JSONObject reply = answer("schedule");
        assertEquals("true", reply.getString("success"));
        assertEquals(1, reply.getJSONArray("result").length());
        assertEquals("Blood test", reply.getJSONArray("result").getJSONObject(0).getString("title"));
    }

    @Test
    public void connectedScheduleAnswersWhenTheTaskHasRead() throws Exception {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        openHome();
        post("getSchedule", String.format(SCHEDULE, "true"));
        // With CONNECT "true" the answer comes later, so the loop waits up to fifty rounds of 100
        // ms until the schedule callback appears.
        for (int i = 0; i < 50 && !lastUrl().startsWith("javascript:schedule("); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject reply = answer("schedule");
        assertEquals("true", reply.getString("success"));
        assertEquals("2026-12-16 09:00", reply.getJSONArray("result").getJSONObject(0).getString("dtStart"));
    }

    @Test
    public void openAppHandsTheCallbackArgsToTheApp() {
        openHome();
        // Members of the CALLBACK_ARGS object become extras on the launch intent. The number 7
        // arrives as the string "7", and the string "true" arrives as the boolean true.
        post("openApp", "{\"TARGET\":\"kr.example.pay\",\"CALLBACK_ARGS\":\"{\\\"visitNo\\\":7,\\\"patientNo\\\":\\\"P1\\\",\\\"notShowAd\\\":\\\"true\\\"}\"}");
        Intent app = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The launch intent is picked out by its package because other intents may be queued.
            // If none matches, app stays null and the next line throws.
            if ("kr.example.pay".equals(i.getPackage())) app = i;
        }
        assertEquals("7", app.getStringExtra("visitNo"));
        assertEquals("P1", app.getStringExtra("patientNo"));
        assertTrue(app.getBooleanExtra("notShowAd", false));
    }

    @Test
    public void loadHomeOpensTheHomePage() {
        open(new Intent().putExtra("MCARE_PARAM_START_URL", HOME + "?nameKey=menu"));
        post("loadHome", "{}");
        // loadHome replaces the ?nameKey=menu page with the home URL that
        // ApiClientFactory.instance gives.
        assertEquals(api.ApiClientFactory.instance.getHomeUrl(), lastUrl());
    }

    @Test
    public void exitAppLeavesForTheHomeScreen() {
        openHome();
        post("exitApp", "{}");
        assertTrue(activity.isFinishing());
        // The home intent is read from the application's shadow, not the activity's, and must
        // carry CATEGORY_HOME.
        Intent home = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    // Job 5: CallbackModel and the session.

    @Test
    public void closeAndCallbackHandsTheCallbackToTheOpener() {
        openHome();
        post("closeAndCallback", "{\"CALLBACK_FN\":\"afterClose\",\"CALLBACK_ARGS\":\"{\\\"id\\\":\\\"7\\\"}\"}");
        assertTrue(activity.isFinishing());
        // Finishes with result code 520 and the script in closeCallback, the same extra
        // closedPopupsCallbackRunsInThePage runs in an opener.
        assertEquals(520, shadowOf(activity).getResultCode());
        String script = shadowOf(activity).getResultIntent().getStringExtra("closeCallback");
        assertTrue(script, script.startsWith("javascript:afterClose("));
        assertTrue(script, script.contains("\"id\":\"7\""));
        assertFalse(script, script.contains("error"));
    }

    @Test
    public void browsingUrlResultHandsTheUrlToTheOpener() {
        openHome();
        // The URL from the page comes back unchanged in MCARE_PARAM_START_URL, under the
        // AFTER_EXTRA_AUTHPOPUP code.
        post("browsingUrlResult", "{\"BROWSING_URL\":\"" + HOME + "?nameKey=done\"}");
        assertTrue(activity.isFinishing());
        assertEquals(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), shadowOf(activity).getResultCode());
        assertEquals(HOME + "?nameKey=done", shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL"));
    }

    @Test
    public void failingMessageIsRecordedNotCrashing() {
        openHome();
        // PRES_COUNT "one" is not a number, so parsing it throws NumberFormatException. The
        // activity stays open, and the exception is logged under the FirebaseCrashlytics tag.
        post("prescriptionData", "{\"PRES_DATA\":\"[]\",\"PRES_COUNT\":\"one\"}");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(l -> l.throwable instanceof NumberFormatException));
    }

    @Test
    public void clientInfoAnswersTheSiteCode() throws Exception {
        openHome();
        post("clientInfo", "{\"CALLBACK_FN\":\"info\"}");
        assertEquals("31101411", answer("info").getString("clientInfo"));
    }

    /** The prescription app, as the launcher finds it. */
    private void installRxpass() throws Exception {
        // A launcher activity is registered under the rxpass package so that a launch intent for
        // it resolves.
        ComponentName rxpass = new ComponentName("kr.spacesoft.rxpass", "kr.spacesoft.rxpass.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(rxpass);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(rxpass, launcher);
    }

    @Test
    public void prescriptionQrGoesToTheRxpassApp() throws Exception {
        openHome();
        installRxpass();

        // The qr field is a PNG data URL of a real QR image. The assertions show the code's text,
        // not the image, is passed on in prs_data.
        JSONArray pres = new JSONArray().put(new JSONObject()
                .put("qr", "data:image/png;base64," + qrPng("RX-0001 prescription"))
                .put("department", "IM"));
        post("prescriptionData", new JSONObject()
                .put("PRES_DATA", pres.toString())
                .put("PRES_COUNT", "1").toString());

        // The rxpass app is started for a result. SS_ERX holds a JSON document whose header is
        // SSERX.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        JSONObject erx = new JSONObject(started.getStringExtra("SS_ERX"));
        assertEquals("SSERX", erx.getString("header"));
        JSONObject first = erx.getJSONArray("prs_data").getJSONObject(0);
        assertEquals("RX-0001 prescription", first.getString("data"));
        assertEquals("IM", first.getString("department"));
    }

    @Test
    public void prescriptionImageThatDoesNotDecodeStillReachesTheRxpassApp() throws Exception {
        openHome();
        installRxpass();

        // A payload that yields no QR text still produces an entry, and the entry keeps its
        // department.
        JSONArray pres = new JSONArray().put(new JSONObject().put("qr", "data:image/png;base64,AAAA").put("department", "IM"));
        post("prescriptionData", new JSONObject().put("PRES_DATA", pres.toString()).put("PRES_COUNT", "1").toString());

        JSONObject erx = new JSONObject(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("SS_ERX"));
        assertEquals("IM", erx.getJSONArray("prs_data").getJSONObject(0).getString("department"));
    }

    /**
     * Encodes the text into a 200 by 200 QR matrix and copies it pixel by pixel into a bitmap,
     * black for set and white for unset. It returns the PNG as base64 without line breaks, so it
     * fits in one data URL. The class's native graphics mode is what gives the bitmap real pixels
     * to compress.
     */
    private static String qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
