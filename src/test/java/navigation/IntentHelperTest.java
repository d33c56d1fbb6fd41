/*
 * Builds navigation intents through IntentHelper and reads back their flags, package, extras and
 * target class. The three tests cover three things: whether the launching context adds the
 * new-task flag, how the first-launch intent moves along as preference flags are cleared, and
 * whether the main intent carries the stored start URL. The first-launch and main-intent tests
 * write through the DevicePreferences singleton for the application, and IntentHelper then reads
 * those values back.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.DevicePreferences;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void intentFromTheAppContextStartsANewTaskAndFromAScreenDoesNot() {
        Bundle params = new Bundle();
        params.putString("PARAM_ALERT_TEXT", "hello");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // An application context has no task of its own for the new screen to join, so the intent
        // built from it must carry FLAG_ACTIVITY_NEW_TASK; an activity context starts the screen
        // in its own task, so the flag stays clear.
        Intent fromApp = IntentHelper.createIntent(app, "MCARE_ACTION_ALERT", params);
        Intent fromScreen = IntentHelper.createIntent(screen, "MCARE_ACTION_ALERT", params);

        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, fromScreen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is bound to the app's own package, so getPackage equals the application
        // package name instead of being left unset.
        assertEquals(app.getPackageName(), fromScreen.getPackage());
        assertEquals("hello", fromScreen.getStringExtra("PARAM_ALERT_TEXT"));
    }

    @Test
    public void firstLaunchGoesThroughNoticeThenTutorialThenMain() {
        DevicePreferences prefs = DevicePreferences.getInstance(app);
        // With fresh preferences both the notice and the tutorial are still due, so the notice
        // screen comes first. Each flag cleared afterwards moves the start one step along: notice,
        // then tutorial, then main.
        assertEquals(IntentHelper.PERMISSION_NOTICE_SCREEN, IntentHelper.createFirstLaunchIntent(app).getComponent().getClassName());

        prefs.setShowPermissionNotice(false);
        assertEquals(IntentHelper.TUTORIAL_SCREEN, IntentHelper.createFirstLaunchIntent(app).getComponent().getClassName());

        prefs.setTutorialEnabled(false);
        Intent start = IntentHelper.createFirstLaunchIntent(app);
        assertEquals(IntentHelper.MAIN_SCREEN, start.getComponent().getClassName());
    }

    @Test
    public void mainScreenOpensTheStoredStartUrl() {
        // The stored string must come back unchanged as the start-URL extra, query part included.
        DevicePreferences.getInstance(app).setStartUrl("http://127.0.0.1:18080/hospital/31101411?nameKey=menu.a");

        assertEquals("http://127.0.0.1:18080/hospital/31101411?nameKey=menu.a",
                IntentHelper.createMainIntent(app).getStringExtra("MCARE_PARAM_START_URL"));
    }
}
