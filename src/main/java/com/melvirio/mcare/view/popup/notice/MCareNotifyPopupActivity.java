/*
 * Shows a push-notice popup whose header uses the launcher icon and the push title string, and
 * hands each intent it receives to an IntentNoticeHandler.
 */
package com.melvirio.mcare.view.popup.notice;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.melvirio.mcare.uemc.R;

import app.dialog.IntentNoticeHandler;

import popup.NoticeActivity;

public class MCareNotifyPopupActivity extends NoticeActivity {

    private IntentNoticeHandler notifyHelper;

    @Override
    public void setupHeader() {
        super.setHeaderIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher));
        super.setHeaderTitle(getString(R.string.title_noti_push));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so notifyHelper is already set if the base class calls
        // handleIntent during its own onCreate.
        notifyHelper = new IntentNoticeHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleIntent(Intent intent) {
        notifyHelper.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
