/*
 * Plays a device start-up and logs it. run starts the stub server and fakes an installed Google
 * Play services package, a media player that reports every sound as 3 seconds long, and a package
 * signature read from the stub server's data. It then opens the launcher activity. Its loop pumps
 * the main looper, opens every activity the app starts, and prints through report, texts and
 * collect what each screen, toast and dialog shows. When the screens stay quiet, userActs plays
 * the user's next step; the run stops at the deadline or after a longer quiet spell, and rethrows
 * the first error caught along the way.
 */
package com.melvirio.mcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.notice.MCareNewPerNoticeActivity;
import com.melvirio.mcare.view.tutorials.SlidingImageViewer;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Starts the app here as a phone would: the stub server, then the launcher activity from the launcher intent,
 * with the main looper running. Prints each screen that opens and what it shows (texts, the web view's URL),
 * dialogs and toasts, until nothing changes for a while. Run with {@code mvn -B test -Dtest=AppStart}; the
 * name keeps it out of the normal test run. -Dstart.seconds=N caps the run (default 40).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Every screen opened, in order; the last one is treated as the one on top.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The last text printed for each activity, so a screen is printed again only when what it
     * shows changes.
     */
    private final Map<Object, String> shown = new HashMap<>();
    /**
     * How many toasts have already been counted, compared with the length of the shadow's list on
     * each pump.
     */
    private int toastsSeen;
    /**
     * Index of the next dialog in the shadow's shown list that has not yet been looked at.
     */
    private int dialogsSeen;
    /**
     * Only the first error is kept; it is rethrown after the run ends so the test fails.
     */
    private Throwable firstError;

    @Test
    public void run() throws Throwable {
        StubServer.start();
        say("stub server on 127.0.0.1:" + StubServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        // This host is a phone with Google Play services installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        playServices.applicationInfo.enabled = true;
        // Installing the package makes com.google.android.gms visible to package manager lookups.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // This host's media player has no decoder: it plays every sound as 3 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        signAsInstalled(app);

        // The launcher intent names no component, so open resolves it through the manifest's
        // intent filters.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);

        // Wall-clock deadline: with the default of 40, the run lasts at most 40,000 ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 40);
        long quietSince = System.currentTimeMillis();
        // Each pass takes about 150 ms of pumping, and any change resets the quiet timer. After 2
        // s without change, userActs is tried on every pass, and each step it takes resets the
        // timer. Once 6 s pass with no change and no step, the loop ends early. For example, a
        // screen waiting for a tap that userActs does not know stops the run 6 s after it last
        // changed.
        while (System.currentTimeMillis() < end) {
            boolean changed = pump();
            // Only one started activity is taken per pass; several starts are opened over
            // successive passes.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2000 && userActs()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 6000) {
                break;
            }
        }
        say("done: " + screens.size() + " screen(s) opened");
        // Errors only surface here, after everything has been logged.
        if (firstError != null) throw firstError;
    }

    /** Opens the activity an intent names (explicitly or through the manifest's intent filters). */
    private void open(Intent intent) {
        // An intent without a component is resolved through this app's package manager; if nothing
        // resolves it, the intent is only logged as going to another app and no screen is added.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                say("intent to another app: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        say("");
        say("=== opens " + component.getClassName() + " (action " + intent.getAction() + ")");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // The controller is kept before setup, so a screen whose setup throws is still in the
            // list and still reported.
            screens.add(controller);
            // setup runs the activity through create, start, post-create, resume and visible;
            // anything it throws is logged by error and the loop goes on.
            controller.setup();
        } catch (Throwable e) {
            error("opening " + component.getClassName(), e);
        }
    }

    /** The app as installed here: signed with the certificate the app's server holds for it. */
    private static void signAsInstalled(Application app) throws Exception {
        // The certificate is the Base64 APPSTORE entry under this app's package name in the stub
        // server's app-certificates.json; a missing key makes getJSONObject or getString throw,
        // which ends run.
        JSONObject registered = new JSONObject(new String(
                Files.readAllBytes(StubServer.data("app-certificates.json")), StandardCharsets.UTF_8));
        Signature signature = new Signature(Base64.decode(
                registered.getJSONObject(app.getPackageName()).getString("APPSTORE"), Base64.DEFAULT));
        // Changes the package manager's own record for the app, so later signature lookups see the
        // new certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{signature};
        // The older signatures field and signingInfo carry the same certificate, so either lookup
        // path reads it.
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{signature});
    }

    /**
     * On a first launch the user reads the permission notice, confirms the permission screen's rationale, allows
     * what Android asks for and reads the tutorial, then goes on; true when they did.
     */
    private boolean userActs() {
        // Only the top screen is acted on, and never while it is finishing.
        if (screens.isEmpty()) return false;
        Activity top = screens.get(screens.size() - 1).get();
        if (top.isFinishing()) return false;
        if (top instanceof MCareNewPerNoticeActivity) {
            say("user taps the notice's confirm button");
            top.findViewById(R.id.permission_confirm_button).performClick();
            return true;
        }
        if (top instanceof TedPermissionActivity) {
            // On the permission screen the rationale dialog comes first; while it shows, its
            // positive button is clicked.
            Dialog rationale = ShadowDialog.getLatestDialog();
            if (rationale != null && rationale.isShowing()) {
                say("user taps the dialog's confirm button");
                ((AlertDialog) rationale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return true;
            }
            // Otherwise the last permission request is answered: the permissions are granted in
            // the shadow app, then reported to the activity with an all-zero result array. Zero is
            // PERMISSION_GRANTED, so every permission reads as allowed.
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked == null) return false;
            // The user allows what Android asks for.
            say("user allows " + String.join(", ", asked.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            return true;
        }
        if (top instanceof SlidingImageViewer) {
            SlidingImageViewer slides = (SlidingImageViewer) top;
            say("user pages to the tutorial's last page and taps close");
            // Moves to the last page before closing, as a user who has paged through would.
            slides.mPager.setCurrentItem(slides.mPager.getAdapter().getCount() - 1);
            slides.close_button.performClick();
            return true;
        }
        return false;
    }

    /** Runs the main looper for a short while (also letting server answers arrive); true when something new shows. */
    private boolean pump() {
        try {
            // Advances the main looper's clock by 100 ms and runs whatever falls due; an exception
            // from app code there is logged, not thrown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } catch (Throwable e) {
            error("main looper", e);
        }
        try {
            // Gives real time for work on other threads, such as server answers, to post back
            // before the next pump.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean changed = false;
        for (ActivityController<? extends Activity> c : screens) {
            // |= keeps every screen reported even after one has already changed.
            changed |= report(c.get());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // If several toasts appeared since the last pump, the count covers them all but only the
        // latest text is printed.
        if (toastsSeen < toasts.size()) {
            say("toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = toasts.size();
            changed = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Each new dialog is visited once; one without a window is counted but not printed, and it
        // does not count as a change.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            if (d.getWindow() != null) {
                say("dialog on screen: " + texts(d.getWindow().getDecorView()));
                changed = true;
            }
        }
        return changed;
    }

    /** Prints a screen when what it shows has changed since last time. */
    private boolean report(Activity activity) {
        String state;
        // The state is "(closed)" once the activity is finishing or destroyed, empty without a
        // window, and otherwise the visible text. The first call for an activity finds no entry,
        // so it always prints; later calls print only when the string differs, for example when a
        // screen goes from its texts to "(closed)".
        if (activity.isFinishing() || activity.isDestroyed()) {
            state = "(closed)";
        } else if (activity.getWindow() == null) {
            state = "";
        } else {
            state = texts(activity.getWindow().getDecorView());
        }
        if (state.equals(shown.get(activity))) return false;
        shown.put(activity, state);
        say(activity.getClass().getSimpleName() + " shows: " + state);
        return true;
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        // An empty result reads "(nothing to read)", so a screen that shows nothing still differs
        // from one without a window.
        return out.length() == 0 ? "(nothing to read)" : out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is checked before TextView because an EditText is a TextView; an empty input
        // shows its hint instead of its text.
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            out.append("[web view ").append(url == null ? "(no page)" : url).append("] ");
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.append("[input ").append(e.getText().length() > 0 ? e.getText() : e.getHint()).append("] ");
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.append('"').append(t).append("\" ");
        }
        // Children are walked depth first in child order, so texts come out in layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void error(String where, Throwable e) {
        say("!! error in " + where + ": " + e);
        Throwable cause = e;
        while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
        if (cause != e) say("!! caused by " + cause);
        if (firstError == null) firstError = e;
    }

    private static void say(String line) {
        // Every line carries "[app]" so the run's output can be told apart from other test output.
        System.out.println("[app] " + line);
    }
}
