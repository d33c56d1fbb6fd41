/*
 * Checks the notice popup's two modes by launching it with an action plus one text extra, then
 * reading its text view and buttons. An alert shows its text with the yes button gone and the no
 * button labelled as close. An app kill shows the yes button with the quit label.
 */
package com.melvirio.mcare.view.popup.notice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvirio.mcare.uemc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import navigation.IntentHelper;

@RunWith(RobolectricTestRunner.class)
public class MCareNotifyPopupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts the text under the key that matches the action, so each test passes exactly one extra.
     */
    private MCareNotifyPopupActivity open(String action, String key, String text) {
        Bundle params = new Bundle();
        params.putString(key, text);
        // The intent built by IntentHelper is resolved through the package manager and given the
        // class it resolves to, so the test opens the activity that the action reaches. If no
        // activity matches, resolveActivity returns null and reading activityInfo throws here.
        Intent intent = IntentHelper.createIntent(app, action, params)
                .setClassName(app, app.getPackageManager().resolveActivity(
                        IntentHelper.createIntent(app, action, params), 0).activityInfo.name);
        return Robolectric.buildActivity(MCareNotifyPopupActivity.class, intent).setup().get();
    }

    @Test
    public void alertShowsItsTextWithOnlyTheCloseButton() {
        MCareNotifyPopupActivity popup = open("MCARE_ACTION_ALERT", "PARAM_ALERT_TEXT", "블루투스를 켜 주세요.");

        assertEquals("블루투스를 켜 주세요.", popup.textView.getText().toString());
        assertEquals(View.GONE, popup.yesButton.getVisibility());
        assertEquals(popup.getString(R.string.alert_close_button), popup.noButton.getText().toString());
    }

    @Test
    public void appKillOffersTheQuitButton() {
        MCareNotifyPopupActivity popup = open("MCARE_ACTION_APP_KILL", "PARAM_APP_KILL_TEXT", "무결성 검증에 실패했습니다.");

        assertEquals("무결성 검증에 실패했습니다.", popup.textView.getText().toString());
        assertEquals(View.VISIBLE, popup.yesButton.getVisibility());
        assertEquals(popup.getString(R.string.app_kill_button), popup.yesButton.getText().toString());
    }
}
