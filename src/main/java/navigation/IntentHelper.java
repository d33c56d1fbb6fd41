/*
 * Builds every Intent the app uses to switch screens or leave the app, without starting any of
 * them. Internal screens are reached by class-name strings through screen and forContext. Launch
 * runs through createFirstLaunchIntent, then createNextIntent, then createStartIntent, with each
 * step choosing by a stored preference.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import api.ApiClientFactory;
import constants.AppCardConstants;
import util.DevicePreferences;

/**
 * The intents that move between the app's screens. Screens are named by class name; an intent made
 * from a context that is not an Activity starts a new task.
 */
public final class IntentHelper {

    static final String MAIN_SCREEN = "com.melvirio.mcare.view.web.MCareWebActivity";
    static final String POPUP_SCREEN = "com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity";
    static final String PERMISSION_NOTICE_SCREEN = "com.melvirio.mcare.view.notice.MCareNewPerNoticeActivity";
    static final String TUTORIAL_SCREEN = "com.melvirio.mcare.view.tutorials.SlidingImageViewer";

    private IntentHelper() {
    }

    private static Intent forContext(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application or a
            // service, needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Intent screen(Context context, String className) {
        // setClassName with a context uses this app's own package, so the name must be a screen
        // declared in this app.
        return forContext(context, new Intent().setClassName(context, className));
    }

    /** The screen that takes the action (the manifest's filters), with the bundle as extras. */
    public static Intent createIntent(Context context, String action, Bundle params) {
        // setPackage limits the match to this app's own screens, so another app's filter for the
        // same action is never chosen.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (params != null) {
            intent.putExtras(params);
        }
        return forContext(context, intent);
    }

    /** The web popup screen opening the URL with the method and its parameters. */
    public static Intent createIntent(Context context, String url, String method, String parameters) {
        // The method and parameters keys are plain strings, while the URL key comes from the
        // shared ExtraKey enum; the popup screen has to read these same keys.
        Intent intent = screen(context, POPUP_SCREEN);
        intent.putExtra(AppCardConstants.ExtraKey.BROWSING_URL.toString(), url);
        intent.putExtra("method", method);
        intent.putExtra("parameters", parameters);
        return intent;
    }

    /** The web popup for an authentication page, with the navigation bar colour. */
    public static Intent createAuthPopupIntent(Context context, String url, String method, String parameters,
                                               String navigationColor) {
        Intent intent = createIntent(context, url, method, parameters);
        intent.putExtra(AppCardConstants.ExtraKey.NAVIGATION_COLOR.toString(), navigationColor);
        return intent;
    }

    /** The app of the package (its launcher screen when it has one). */
    public static Intent createIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launcher screen the result is a bare intent limited to the package, with no
        // action or component.
        if (intent == null) {
            intent = new Intent().setPackage(packageName);
        }
        return forContext(context, intent);
    }

    /** The URL in the device's browser. */
    public static Intent createBrowserIntent(Context context, String url) {
        // The URL is not checked here, and any app that handles ACTION_VIEW for it may answer, not
        // only a browser.
        return forContext(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The card app that takes the URI. */
    public static Intent createAppCardIntent(String uri) {
        // Takes no context, so no task flag is ever added; the caller must start it from an
        // Activity or add the flag itself.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The main web screen opening the stored start URL, or the home page when none is stored. */
    public static Intent createMainIntent(Context context) {
        String url = DevicePreferences.getInstance(context).getString(ApiClientFactory.startUrlKey());
        // An empty stored value falls back to the home URL from the shared ApiClientFactory
        // instance.
        if (url.isEmpty()) {
            url = ApiClientFactory.instance.getHomeUrl();
        }
        // CLEAR_TOP removes the screens above an existing main screen in the task rather than
        // stacking another copy on top.
        return screen(context, MAIN_SCREEN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("MCARE_PARAM_START_URL", url);
    }

    /** The main web screen opening the URL. */
    public static Intent createWebIntent(Context context, String url) {
        return screen(context, MAIN_SCREEN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("MCARE_PARAM_START_URL", url);
    }

    /** First launch: the permission notice while it is to be shown, else the next step. */
    public static Intent createFirstLaunchIntent(Context context) {
        // Each launch step reads its preference afresh, so turning a flag off skips that screen on
        // the next launch.
        if (DevicePreferences.getInstance(context).getShowPermissionNotice()) {
            return screen(context, PERMISSION_NOTICE_SCREEN);
        }
        return createNextIntent(context);
    }

    /** After the permission notice: the tutorial while it is on, else the start. */
    public static Intent createNextIntent(Context context) {
        if (DevicePreferences.getInstance(context).isTutorialEnabled()) {
            return screen(context, TUTORIAL_SCREEN);
        }
        return createStartIntent(context);
    }

    /** The start of the app proper: the main web screen. */
    public static Intent createStartIntent(Context context) {
        // Forwards to createMainIntent, so it also opens the stored start URL or the home page.
        return createMainIntent(context);
    }
}
