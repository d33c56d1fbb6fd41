/*
 * Hosts the main web view screen and spreads its work over helpers. WebViewModel holds the WebView
 * and its controller and receives most lifecycle, key, intent and result events. BrowserLifecycle
 * gets start, pause, resume, destroy and saved state. SensorRegistrar keeps a sensor registered
 * only while the activity is resumed, and the view models handle the arrival check and
 * location-aware loading. onCreate fixes the order: layout, presenter, intro and first URL load,
 * sensor, web view setup, button layer, and the SDK vaccine manager last.
 */
package com.melvirio.mcare.view.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvirio.mcare.new_framework.model.BaseVaccineManager;
import com.melvirio.mcare.uemc.R;

import java.util.Map;

import api.ApiClientFactory;
import helper.VaccineSdk;

import message.AuthBridgeRequest;
import message.BridgeMessage;

import util.IntentFactory;
import util.Logger;
import util.DevicePreferences;

import device.SdkInitializer;

import app.webresult.ArrivalWelcomeViewModel;
import app.webresult.BrowserLifecycle;
import app.webresult.SensorRegistrar;
import app.webresult.WebActivityResultHandler;
import app.webresult.WebGpsViewModel;
import app.webresult.WebViewModel;

import constants.AppCardConstants;

import app.permission3.BaseActivity;

public class MCareWebActivity extends BaseActivity {

    private BrowserLifecycle webPresenter = null;
    private WebViewModel webState = new WebViewModel();
    private SensorRegistrar sensorRegistrar = new SensorRegistrar();
    private SwipeRefreshLayout swipeRefreshLayout;
    public ContentLoadingProgressBar progressBar;
    public ArrivalWelcomeViewModel arrivalViewModel = new ArrivalWelcomeViewModel();
    public WebGpsViewModel gpsViewModel = new WebGpsViewModel();
    /**
     * Static and shared across instances: a true value disables pull-to-refresh and false enables
     * it (see setRefreshEnabled).
     */
    public static MutableLiveData<Boolean> refreshEnabledData = new MutableLiveData<>();
    public static boolean sessionFlag = false;

    /**
     * Set at the end of onCreate; onActivityResult and onDestroy use it.
     */
    BaseVaccineManager vaccineManager;

    private void initWebView() {
        webState.webView = findViewById(R.id.webView);
        swipeRefreshLayout = findViewById(R.id.webviewSwipeLayout);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        // Pull Action 요청
        swipeRefreshLayout.setOnRefreshListener(() -> {
            reloadWebView();
        });
        // 스크롤 시 다시 당기는 버그 방지.
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(() -> {
            updateSwipeEnabled();
        });
        // webPresenter must already exist here, which onCreate ensures by building it before
        // initWebView is called.
        refreshEnabledData.observe(webPresenter.lifecycleRef.get(), val -> {
            setRefreshEnabled(val);
        });

        // Third-party cookies are allowed on the controller's WebView, and CookieSyncManager.sync
        // flushes the cookie store.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webState.webViewController.getWebView(), true);
        CookieSyncManager.getInstance().sync();
        DevicePreferences.getInstance(this);
        // The same service code string is passed to checkArrival in onCreate.
        webState.requestHashCheck(this, ApiClientFactory.instance.createApiService("31101411"));
    }

    /**
     * 웹뷰 갱신(Refresh)
     */
    private void reloadWebView() {
        webState.webView.reload();
        // The spinner is stopped at once; it does not wait for the reload to finish.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 버튼 Layer 생성 초기화
     */
    private void initButtonLayer() {
        RelativeLayout buttonLayer = findViewById(R.id.btnLayer);
        SdkInitializer.instance.setupButtonLayer(this, buttonLayer, webState.webView);
    }

    @Override
    public void configure(BridgeMessage message) {
        // Every message that arrives here must be an AuthBridgeRequest; any other BridgeMessage
        // type throws ClassCastException.
        AuthBridgeRequest req = (AuthBridgeRequest) message;

        Map<String, String> data = req.getExtras();
        String callbackFn = data.get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        if (webState.webView != null) {
            gpsViewModel.loadUrlWithLocation(this, callbackFn, webState.webView);
        }
    }

    // 웹브라우저 로딩 상태 업데이트
    public void onPageProgress(int progressPercentage) {
        // Ignored until initWebView has stored the web view in webState.
        if (webState.webView != null) {
            gpsViewModel.load(this, webState.webView, progressPercentage);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If either handler returns false, processing stops; only when both return true does the
        // base class see the result.
        if (!webState.onActivityResult(requestCode, resultCode, intent, vaccineManager)) return;
        if (!new WebActivityResultHandler().handleActivityResult(this, webState.webViewController, requestCode, resultCode, intent)) return;

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animations turns off the enter transition.
        this.overridePendingTransition(0, 0);

        setContentView(R.layout.activity_mcare_web);
        webPresenter = new BrowserLifecycle(this);

        progressBar = findViewById(R.id.progressBar);

        Logger.debug(this.getClass(), "ON CREATE - " + IntentFactory.describe(getIntent()));
        // Looked up before initWebView stores the same view in webState.webView, so the first URL
        // load uses this local reference.
        WebView webView = findViewById(R.id.webView);

        // 서비스코드 초기화
        DevicePreferences.getInstance(this);
        arrivalViewModel.checkArrival(this, "31101411");
        // ----

        webState.showIntro(this, findViewById(R.id.introRL));
        webState.loadIntentUrl(this, getIntent(), webView, this.progressBar);
        sensorRegistrar.initSensor(this, webState);

        initWebView();
        initButtonLayer();

        VaccineSdk sdkInstance = SdkInitializer.instance;
        this.vaccineManager = sdkInstance.createVaccineManager(this);
        sdkInstance.registerWebView(this, webState.webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        vaccineManager.onDestroy();

        webPresenter.destroy(this);
        webState.onDestroy();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    /**
     * 물리버튼 핸들링 처리
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that webState reports as handled are consumed; other keys get the default activity
        // handling, such as finishing on Back.
        if (webState.onKeyDown(this, keyCode)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webState.onNewIntent(this, intent, progressBar);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The sensor is unregistered here and registered again in onResume, so it is active only
        // while the screen is in the foreground.
        sensorRegistrar.unregisterSensor();
        webPresenter.pause(this);
        webState.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        sensorRegistrar.registerSensor();
        webPresenter.resume(this);
        webState.onResume();
        // Called last in onResume, so any pending load runs after the other helpers have resumed.
        gpsViewModel.reloadIfPending();
    }

    @Override
    protected void onStart() {
        super.onStart();
        webPresenter.start();
    }

    private void updateSwipeEnabled() {
        // Any nonzero scroll offset disables the swipe. This listener and refreshEnabledData both
        // write the same enabled flag, so the most recent write wins.
        swipeRefreshLayout.setEnabled(webState.webView.getScrollY() == 0); // 스크롤이 최상단인 상태에서는 enable 처리.
    }

    private void setRefreshEnabled(Boolean val) {
        // The value is inverted: true disables the swipe and false enables it. A null value would
        // throw when unboxed.
        swipeRefreshLayout.setEnabled(!val);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page state comes from the controller and is stored by the presenter in the same
        // bundle.
        webPresenter.saveState(outState, webState.webViewController.getPageState());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
