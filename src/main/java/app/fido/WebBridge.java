/*
 * Carries out native actions requested by the web page and answers by loading JavaScript callback
 * scripts, built with StringUtil.buildScript, into the shared WebView. Handlers read string extras
 * from the BridgeMessage, most after casting it to AuthBridgeRequest, so those handlers need that
 * subtype or a ClassCastException follows. The work spans the host activity, the process-wide
 * BeaconHelper.INSTANCE and AppSession.instance, and DevicePreferences, which stores the session
 * id and data. Messages this class does not handle go back to the host activity through
 * dispatchMessage.
 */
package app.fido;

import schedule.ScheduleFetcher;
import schedule.ScheduleTask;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import androidx.lifecycle.LifecycleOwner;

import com.melvirio.mcare.MCareApplication;
import com.melvirio.mcare.processor.MessageProcessor;
import com.melvirio.mcare.uemc.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.AuthBridgeRequest;
import message.BridgeMessage;

import util.DeviceInfo;
import util.DevicePreferences;
import util.IntentFactory;
import util.Logger;
import util.AppInstallChecker;
import util.StringUtil;

import constants.AppCardConstants;
import constants.AppCardConstants.ExtraKey;

import config.AppConfig;
import navigation.IntentHelper;
import api.ApiClientFactory;

import session.AppSession;
import holder.ActivityHolder;
import beacon.BeaconService.BeaconState;
import app.beacon.BeaconHelper;
import app.webresult.ArrivalWelcomeViewModel;
import app.permission.model.Hospital;
import app.permission.model.HospitalInfo;
import app.permission.PermissionBuilder;
import app.permission.PermissionListener;
import activity.HostActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView와 네이티브 앱 간 JavaScript Bridge.
 */
public class WebBridge {
    private WebView webView;
    private HostActivity activity;

    public WebBridge(HostActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * WebView 에서 체크할 함수
     */
    public void checkHospitalStatus() {
        // The hospital code is read from the session with a fixed third argument; only when
        // Hospital.findByCode finds no match does any of the beacon work below run.
        String hspCd = AppSession.instance.getSessionInfo(activity, false, "31101411");
        HospitalInfo hospital = Hospital.findByCode(hspCd);

        if (hospital == null) {
            // With no beacon state yet, permissions are requested and the beacon service starts
            // only once they are granted.
            if (BeaconHelper.INSTANCE.getBeaconState() == null) {
                BeaconHelper.INSTANCE.requestPermissions(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        BeaconHelper.INSTANCE.getBeaconService().start();
                    }

                    // Denial is ignored, so the beacon stays unstarted and nothing is reported to
                    // the page.
                    @Override
                    public void onPermissionDenied(List<String> list) {

                    }
                });
            }

            Logger.info(getClass(), "Are you in the hospital? - " + BeaconHelper.INSTANCE.getHospitalStatus());
            // The status is compared as the string "true"; in that case the beacon is stopped and
            // then restarted through a new permission request, and a denial there leaves it
            // stopped.
            if (BeaconHelper.INSTANCE.getHospitalStatus().equals("true")) {
                BeaconHelper.INSTANCE.stopBeacon();

                BeaconHelper.INSTANCE.requestPermissions(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        BeaconHelper.INSTANCE.getBeaconService().start();
                    }

                    @Override
                    public void onPermissionDenied(List<String> list) {

                    }
                });
            }
        }
    }

    // ===== JSON 빌더 헬퍼 =====

    /**
     * JSONObject 생성. 성공 시 JSONObject.toString(), 실패 시 직접 포맷.
     */
    private String buildJsonPair(String key, String value) {
        // In this class it is called as buildJsonPair("success", "" + result), giving
        // {"success":"true"} or {"success":"false"}, with the flag as a JSON string and not a JSON
        // boolean.
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            return json.toString();
        } catch (JSONException e) {
            return "{\"" + key + "\":\"" + value + "\"}";
        }
    }

    /**
     * 스케줄 조회.
     */
    private void sendScheduleResult(final ScheduleFetcher scheduleFetcher, final String patientId, final String dtStart, final String dtEnd, final String callbackFunction, String taskResult) {
        // Runs each time the shared result LiveData emits in handleGetSchedule. It fetches the
        // schedule for the captured patient and date range and wraps it as
        // {"success":"true","result":[...]}; any exception yields an error object carrying the
        // localized error_creating text instead.
        JSONObject successJsonObject;
        String finalResult;
        try {
            JSONArray result = scheduleFetcher.fetchSchedule(patientId, dtStart, dtEnd);
            successJsonObject = new JSONObject();
            successJsonObject.put("success", "true");
            successJsonObject.put("result", result);
            finalResult = successJsonObject.toString();
        } catch (Exception e) {
            finalResult = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
        }

        Logger.debug(getClass(), "결과 : " + finalResult);
        String script = StringUtil.buildScript(callbackFunction, finalResult);
        webView.loadUrl(script);
    }

    /**
     * 앱이 설치되어 있는지 확인
     */
    public void handleIsAppInstalled(BridgeMessage message) {
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String targetPackage = request.getExtras().get(ExtraKey.TARGET.toString());
        String callBackName = request.getExtras().get(ExtraKey.CALLBACK_FN.toString());

        // Both the target package and the callback name are required; if either is empty, the
        // request is only logged and the page gets no reply.
        if (StringUtil.isEmpty(targetPackage) || StringUtil.isEmpty(callBackName)) {
            Logger.warn(MessageProcessor.class, "비정상 파라미터 무시. target=" + targetPackage + ", callBackname=" + callBackName);
            return;
        }
        boolean result = AppInstallChecker.isInstalled(activity.getApplicationContext(), targetPackage);
        String resultJson = buildJsonPair("success", "" + result);
        String script = StringUtil.buildScript(callBackName, resultJson);
        Logger.debug(MessageProcessor.class, "응답 : " + script);
        webView.loadUrl(script);
    }

    /**
     * 앱 종료
     */
    public void handleExitApp(BridgeMessage message) {
        // The order is: stop the beacon, move the task back, finish this activity, and launch a
        // home intent from the application. finishAffinity then closes the activities below it in
        // the task that share its affinity.
        MCareApplication app = (MCareApplication) activity.getApplication();
        BeaconHelper.INSTANCE.stopBeacon();
        activity.moveTaskToBack(true);
        activity.finish();
        app.startActivity(IntentFactory.createHomeIntent());
        ActivityCompat.finishAffinity(activity);
    }

    /**
     * 다른 App 호출
     */
    public void handleOpenExternalApp(BridgeMessage message) {
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String target = request.getExtras().get(ExtraKey.TARGET.toString());
        if (StringUtil.isEmpty(target)) {
            Logger.warn(MessageProcessor.class, "설치대상 정보없음. ");
            return;
        }

        // A target beginning with "market" is opened with createViewIntent on that string; any
        // other value goes to createAppIntent.
        if (target.startsWith("market")) {
            activity.startActivity(IntentFactory.createViewIntent(target));
        } else {
            activity.startActivity(IntentFactory.createAppIntent(target));
        }
    }

    /**
     * 장소 정보
     */
    public void handleGetUserInfo(BridgeMessage message) {
        MCareApplication app = (MCareApplication) activity.getApplication();
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String callBackName = request.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        // The area info string from BeaconHelper becomes the callback argument as it is, with no
        // JSON wrapping here.
        String userInfo = BeaconHelper.INSTANCE.getAreaInfo();
        String script = StringUtil.buildScript(callBackName, userInfo);
        webView.loadUrl(script);
    }

    /**
     * 웹세션 갱신
     */
    public void handleClearCookies(BridgeMessage message) {
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String callBackName = request.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        // From API 22 on, the asynchronous removeAllCookies is followed by flush, which writes the
        // cookie store to persistent storage; older releases go through CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(webView.getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        String script = StringUtil.buildScript(callBackName);
        // The stored session id is emptied and the session data set to null before the callback
        // script is loaded.
        DevicePreferences di = DevicePreferences.getInstance(activity);
        di.setSessionId("");
        di.setSessionData(null);

        webView.loadUrl(script);
    }

    /**
     * 앱 열기
     */
    public void handleOpenApp(BridgeMessage message) {
        Logger.debug(getClass(), "processOpenApp : " + message.toString());

        Map<String, String> params = message.getExtras();
        // With no extras at all, the host activity is finished instead of launching anything.
        if (params.isEmpty()) {
            activity.finish();
            return;
        }
        String appName = params.get(ExtraKey.TARGET.toString());

        JSONObject jsonObject = new JSONObject();
        // CALLBACK_ARGS must be a JSON object string. If parsing fails, jsonObject stays the empty
        // object, so the launched intent carries no extras, and the error text is only logged.
        if (params.containsKey(ExtraKey.CALLBACK_ARGS.toString())) {
            String jsonString = params.get(ExtraKey.CALLBACK_ARGS.toString());

            String result = null;
            try {
                jsonObject = new JSONObject(jsonString);
                result = jsonObject.toString();
            } catch (Exception e){
                result = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
            }

            if (result == null) {
                try {
                    jsonObject.put("error", "callbackArgs " + activity.getString(R.string.error_creating));
                } catch (JSONException e) {
                    System.out.println("exception");
                }
            }
            Logger.debug(getClass(), "결과 : " + result);
        }

        Intent intent = IntentHelper.createIntent(activity, appName);
        // For this one target name the intent gets the SEND action; every other target keeps
        // whatever IntentHelper.createIntent set.
        if ("com.dho.mobilefax".equals(appName))
            intent.setAction("android.intent.action.SEND");

        // Each JSON field becomes a string extra via getString, which coerces values, so {"n":5}
        // gives extra n = "5". Only notShowAd becomes a boolean, and it is true only when its text
        // is "true", ignoring case.
        Iterator<String> keys = jsonObject.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();

                if ("notShowAd".equals(key)) {
                    Object o = jsonObject.get(key);
                    intent.putExtra(key, Boolean.parseBoolean(String.valueOf(o)));
                } else {
                    intent.putExtra(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            intent.putExtra("error", e.toString());
        } finally {
            activity.startActivity(intent);
        }
    }

    /**
     * 지도 구현 부
     */
    public void handleShowMap(BridgeMessage message) {
        // The listener runs after the ACCESS_FINE_LOCATION check below. On grant, it needs
        // Bluetooth enabled and the beacon state MAP_SERVICE_READY. Each failed condition, like a
        // denied permission, shows an alert activity with its own message instead of the map.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!DeviceInfo.getInstance().isBluetoothEnabled()) {
                    Bundle alertParameter = new Bundle();
                    alertParameter.putString("PARAM_ALERT_TEXT", activity.getString(R.string.error_bluetooth_disable_map));
                    Intent alert = IntentHelper.createIntent(activity, "MCARE_ACTION_ALERT", alertParameter);
                    activity.startActivity(alert);
                    return;
                }
                if (BeaconState.MAP_SERVICE_READY.equals(BeaconHelper.INSTANCE.getBeaconState())) {
                    Map<String, String> params = message.getExtras();
                    String returnUrl = webView.getUrl();
                    // The map opens with the title, departure and destination extras, the
                    // WebView's current URL as the return address, and the parking option
                    // MAP_PARKING_OPTION_NONE.
                    BeaconHelper.INSTANCE.openMap(activity, params.get(ExtraKey.MAP_TITLE.toString()), params.get(ExtraKey.MAP_DEPARTURE.toString()), params.get(ExtraKey.MAP_DESTINATION.toString()), returnUrl, "MAP_PARKING_OPTION_NONE");
                } else {
                    Bundle alertParameter = new Bundle();
                    alertParameter.putString("PARAM_ALERT_TEXT", activity.getString(R.string.error_map_downloading));
                    Intent alert = IntentHelper.createIntent(activity, "MCARE_ACTION_ALERT", alertParameter);
                    activity.startActivity(alert);
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Bundle alertParameter = new Bundle();
                alertParameter.putString("PARAM_ALERT_TEXT", activity.getString(R.string.error_no_map2));
                Intent alert = IntentHelper.createIntent(activity, "MCARE_ACTION_ALERT", alertParameter);
                activity.startActivity(alert);
            }
        };

        // The rationale, deny and settings texts set up the prompts, and the listener above
        // receives the outcome of check().
        PermissionBuilder.create()
                .setPermissionListener(listener)
                .setRationaleTitle(R.string.permission_require)
                .setRationaleMessage(R.string.permission_require_location_message)
                .setDenyTitle(R.string.permission_denied)
                .setDenyMessage(R.string.permission_denied_message)
                .setSettingButtonText(R.string.permission_go_to_setting)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    /**
     * 일정 조회
     */
    public void handleGetSchedule(BridgeMessage message) {
        ScheduleFetcher scheduleFetcher;
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String callbackFunction = request.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        final String patientId = request.getExtras().get(ExtraKey.PATIENT_ID.toString());
        String paramDtStart = request.getExtras().get(ExtraKey.DTSTART.toString());
        String paramDtEnd = request.getExtras().get(ExtraKey.DTEND.toString());
        String paramConnect = request.getExtras().get(ExtraKey.CONNECT.toString());

        // DTSTART and DTEND are parsed as compact date-times with an offset and reprinted as dates
        // only, so a value shaped yyyyMMdd'T'HHmmss+hhmm becomes yyyy-MM-dd. Joda converts the
        // parsed time to the default zone, so the printed day can differ from the day written in
        // the input. Malformed text throws IllegalArgumentException.
        DateTimeFormatter df = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmssZ");
        DateTimeFormatter dtEndDf = DateTimeFormat.forPattern("yyyy-MM-dd");

        DateTime startTime = df.parseDateTime(paramDtStart);
        DateTime endTime = df.parseDateTime(paramDtEnd);

        final String dtStart = dtEndDf.print(startTime);
        final String dtEnd = dtEndDf.print(endTime);

        // CONNECT equal to "true" selects the observing path; any other value fetches at once and
        // replies a single time.
        if (paramConnect.equals("true")) {

            try {
                // If the fetcher cannot be built, the method returns and the page gets no reply.
                scheduleFetcher = new ScheduleFetcher(activity, patientId);
            } catch (Exception e) {
                System.out.println("exception");
                return;
            }

            ScheduleTask scheduleTask = new ScheduleTask(activity, patientId, scheduleFetcher, dtStart, dtEnd);
            // The task is given the same shared AppSession LiveData that is observed just below.
            scheduleTask.resultData = AppSession.instance.getResultData();

            // The object from ActivityHolder serves as the observer's LifecycleOwner, so it must
            // implement that interface. LiveData drops the observer when that owner is destroyed,
            // and each call adds one more observer, each sending its own callback on every
            // emission.
            final WeakReference<Object> lco = new WeakReference<>(ActivityHolder.INSTANCE.get(activity));
            AppSession.instance.getResultData().observe((LifecycleOwner) lco.get(),
                    s -> sendScheduleResult(scheduleFetcher, patientId, dtStart, dtEnd, callbackFunction, s));


        } else {
            try {
                scheduleFetcher = new ScheduleFetcher(activity, patientId);
            } catch (Exception e) {
                System.out.println("exception");
                return;
            }

            String finalResult;
            JSONObject successJsonObject;
            try {
                JSONArray result = scheduleFetcher.fetchSchedule(patientId, dtStart, dtEnd);
                successJsonObject = new JSONObject();
                successJsonObject.put("success", "true");
                successJsonObject.put("result", result);
                finalResult = successJsonObject.toString();
            } catch (Exception e) {
                finalResult = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
            }
            // release runs whether or not the fetch succeeded, because it sits outside the try.
            scheduleFetcher.release();
            Logger.debug(getClass(), "결과 : " + finalResult);
            String script = StringUtil.buildScript(callbackFunction, finalResult);
            webView.loadUrl(script);
        }
    }

    public void loadHomeIfNeeded() {
        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());
        // The home URL is loaded only when checkHospital("") returns true; otherwise the WebView
        // stays where it is.
        if (deviceInfo.checkHospital("")) {
            String domain = ApiClientFactory.instance.getHomeUrl();
            webView.loadUrl(domain);
        }
    }

    /**
     * 병원 변경 시
     */
    public void handleHospitalChange(BridgeMessage message) {
        AuthBridgeRequest request = (AuthBridgeRequest) message;
        String hospitalCode = request.getExtras().get(ExtraKey.HOSPITAL_CD.toString());

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());
        // checkHospital receives the new code both before the beacon and theme work and again at
        // the end.
        deviceInfo.checkHospital(hospitalCode);

        MCareApplication app = (MCareApplication) activity.getApplicationContext();
        Logger.info(getClass(), "stopBeaconService");
        BeaconHelper.INSTANCE.stopBeacon();
        // The beacon is stopped before the arrival check for the new hospital. The theme color
        // string that follows must be parseable by Color.parseColor, which throws
        // IllegalArgumentException otherwise.
        new ArrivalWelcomeViewModel().checkArrival(activity, hospitalCode);

        // 병원마다 해당 테마 적용
        AppCardConstants.setThemeColor(Color.parseColor(AppConfig.themeConfig.getTheme(hospitalCode).color));

        deviceInfo.checkHospital(hospitalCode);
    }

    /**
     * 호스트 액티비티에 위임
     */
    public void dispatchMessage(BridgeMessage message) {
        // Anything not handled here is left to the host activity's handleBridgeMessage.
        activity.handleBridgeMessage(message);
    }
}
