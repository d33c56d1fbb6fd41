/*
 * Hosts a web view, a loading bar and a close button, and passes every lifecycle, key, back and
 * activity-result event to one BrivaTiaController created with the activity. onCreate must bind
 * the layout before init receives the views and the launching intent. The close button and the
 * back key both go to handleBack. onKeyDown falls back to the activity's own handling only when
 * the controller returns false.
 */
package com.melvirio.mcare.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.melvirio.mcare.uemc.R;

import activity.HostActivity;
import app.brivatia.BrivaTiaController;

/**
 * The popup web screen over the main screen: a page (GET or POST) or a payment page, with the
 * page's own popups, the app-card result as a page callback, and the CALLBACK_FN back to the
 * main screen when it closes. BrivaTiaController does the work.
 */
public class MCareWebExtraPopupActivity extends HostActivity {

    private final BrivaTiaController controller = new BrivaTiaController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcare_web_extra_popup);

        WebView webView = findViewById(R.id.webExtraPopupWebView);
        ContentLoadingProgressBar progressBar = findViewById(R.id.webExtraPopupProgress);
        findViewById(R.id.webExtraPopupClose).setOnClickListener(v -> controller.handleBack(this));

        // init runs after setContentView so that the views looked up above exist; it also gets the
        // intent this activity was started with.
        controller.init(this, webView, progressBar, getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only if handleBack finishes it.
        controller.handleBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity's own onPause, the reverse of onResume, where
        // it resumes after.
        controller.onPause();
        super.onPause();
    }
}
