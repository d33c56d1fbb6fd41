/*
 * Fills the notice screen for a new version. The header shows the launcher icon and the notice
 * title. The no button finishes the screen. The handler shows the version-up message with the
 * intent's "downloadUrl" extra, which is null when the intent lacks it.
 */
package com.melvirio.mcare.new_framework.activity.version;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.melvirio.mcare.uemc.R;

import app.dialog.IntentNoticeHandler;
import popup.NoticeActivity;

/**
 * A newer version is out: the version-up notice with a button to the store URL in "downloadUrl".
 */
public class VersionPopupActivity extends NoticeActivity {

    @Override
    public void setupHeader() {
        setHeaderIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher));
        setHeaderTitle(getString(R.string.title_noti_push));
    }

    @Override
    public void handleIntent(Intent intent) {
        IntentNoticeHandler handler = new IntentNoticeHandler(this);
        // noButton is inherited from NoticeActivity. Its listener is set before the message is
        // shown.
        noButton.setOnClickListener(new IntentNoticeHandler.FinishClickListener(this));
        handler.showVersionUpMessage(intent.getStringExtra("downloadUrl"));
    }
}
