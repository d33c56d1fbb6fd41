/*
 * Turns beacon detections into arrival handling. start resolves the site's beacon settings and
 * reservation mode, asks the beacon manager to check its data files, and registers a detection
 * listener. The version listener initializes the manager once the files match or every file has
 * downloaded. Each detection of a new beacon minor for the site's UUID runs handleBeacon, which
 * loads the user's reservations and matches them against the beacon's codes when the user is
 * logged in, then confirms arrival through the server or asks the user first. Separately, a
 * welcome or arrival alert appears at most once per configured interval per site and user.
 */
package app.arrival;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;

import com.cytaren.cloudcorelibrary.BeaconManager;
import com.cytaren.cloudcorelibrary.bean.Spot_data;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvirio.mcare.MCareApplication;
import com.melvirio.mcare.new_framework.model.ArrivalObject;
import com.melvirio.mcare.new_framework.model.ArrivalParams;
import com.melvirio.mcare.new_framework.model.BeaconSite;
import com.melvirio.mcare.uemc.R;
import com.module.absmap.AbsMapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import app.network.ArrivalListTask;
import app.network.ArrivalPushTask;
import app.network.ReceiptConfirmTask;

import navigation.IntentHelper;

import util.DeviceInfo;
import util.DevicePreferences;
import util.Logger;
import util.StringUtil;

import device.ThemeCatalog;

import app.permission.model.ApiConstants;

import beacon.BeaconService;

import config.ServerUrls;

/**
 * start must run before any callback, because it sets context, beaconSite and reservationType,
 * which the listeners and handlers read.
 */
public final class BeaconArrivalService implements BeaconService {

    /**
     * Set in start from the application context; every intent in this class is started from it.
     */
    private Context context;

    /**
     * Chosen in resolveReservationType; stays null when no profile matches the site code, and
     * handleBeacon then skips reservation matching.
     */
    private ThemeCatalog.DeviceProfile reservationType;

    /**
     * Obtained in start and set to null in stopBeaconService; the version listener checks for null
     * before init, and hasBeacon reports "false" while it is null.
     */
    private BeaconManager beaconManager;
    // Beacon 파일 업데이트 시작 시간
    private long fileChangeTime;
    /**
     * Looked up from the site code in start; null means no welcome alerts and a version check with
     * 0.
     */
    private BeaconSite beaconSite;
    // 도착 알림 표시 여부 확인 Map
    private final Map<String, Boolean> shownReceipts = new HashMap<>();
    // User Id 확인값 저장.
    private static String lastUserId;

    /**
     * Static cache of the user's reservations, fetched lazily by loadReservations and reset to
     * null when the stored user ID changes, so the next detection refetches.
     */
    private static List<ArrivalParams> reservationList;
    /**
     * Holds reservations the server confirmed in acceptArrival; recreated on each user change, and
     * matchReservations subtracts it from reservationList after each pass.
     */
    private static List<ArrivalParams> acceptedList;
    /**
     * Stays null until the first version callback: BEACON_SERVICE_READY while files download,
     * MAP_SERVICE_READY once the manager is initialized.
     */
    private BeaconState serviceState;
    /*
     * Beacon Sever 파일 이상유무 리스너
     * */
    private final BeaconManager.VersionEventListener versionListener = new BeaconManager.VersionEventListener() {

        @Override
        public void onDetectChangeFile(boolean isCheck) {
            // isCheck true means a download follows, so the start time is recorded for
            // onDownloadFile to measure; false initializes the manager at once.
            Logger.debug(BeaconArrivalService.class, "onDetectChangeFile: " + isCheck);
            // Beacon 서버와의 데이터 파일이 일치하지 않을 경우. - 다를경우 데이터 다운로드 실행
            if (isCheck) {
                // 데이터 다운로드 시작시간 기록
                fileChangeTime = System.currentTimeMillis();
                // Only the service is ready here; the map state waits until onDownloadFile sees
                // the last file.
                serviceState = BeaconState.BEACON_SERVICE_READY;
            } else {
                // The manager may already have been stopped and cleared by stopBeaconService, so
                // init is skipped then.
                if (beaconManager != null) {
                    // Beacon 실행
                    beaconManager.init();
                    serviceState = BeaconState.MAP_SERVICE_READY;
                }
            }
        }

        @Override
        public void onDownloadFile(int fileCount, int currentCount) {
            Logger.debug(BeaconArrivalService.class, "onDownloadFile total: " + fileCount + ", this num: " + currentCount);
            // Progress is reported per file, and only the final report initializes the manager.
            // Example: with fileCount 3, the calls (3,1) and (3,2) do nothing and (3,3) calls
            // init.
            if (fileCount == currentCount) {
                // Whole seconds through integer division, so 4500 ms logs as 4.
                long downloadTime = (System.currentTimeMillis() - fileChangeTime) / 1000;
                Logger.info(BeaconArrivalService.class, "데이터 다운로드 시간: " + downloadTime + "초");
                if (beaconManager != null) {
                    // Beacon 실행
                    beaconManager.init();
                    serviceState = BeaconState.MAP_SERVICE_READY;
                }
            }
        }

        @Override
        public void onErrorVersionCheck(String msg) {
            // A version-check error is only logged; the state is left unchanged and the manager is
            // not initialized.
            Logger.debug(BeaconArrivalService.class, "onErrorVersionCheck message: " + msg);
        }
    };

    /*
    * Beacon 정보 수집 리스너
    * */
    private final BeaconManager.BeaconEventListener beaconListener = new BeaconManager.BeaconEventListener() {

        @Override
        public void onChangedMap(int mapId, String title) {

        }

        @Override
        public void onSelectedPlace(int nodeIdx, String name) {

        }

        @Override
        public void onDetect(int elapsedSeconds, Vector<Spot_data> data) {
            // Only the first spot decides whether the whole batch is handled.
            String strBeacon = String.valueOf(data.get(0));
            Logger.debug(BeaconArrivalService.class, "onDetect: " + strBeacon);

            // The preference keeps the last handled beacon minor, so it survives process restarts.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);
            // 저장된 val 값 읽어오기
            String strVal = sharedPreferences.getString("abilBeacon", "");

            // A batch is handled only when its first minor differs from the stored one and its
            // UUID equals the site's. Example: with "12" stored, repeated detections of minor "12"
            // are ignored, and moving to "15" stores "15" and handles every spot.
            if (beaconSite != null && beaconSite.beaconInformation != null
                    && !data.firstElement().minor.equals(strVal)
                    && data.firstElement().uuid.equals(beaconSite.beaconInformation.getBeaconUuid())) {
                // The minor is stored before handling, so detections of the same beacon that
                // arrive meanwhile are skipped.
                sharedPreferences.edit().putString("abilBeacon", data.firstElement().minor).apply();

                for (Spot_data d : data) {
                    Log.e("testLog", "d : " + d);
                    // Each spot may trigger both reservation matching and the welcome check.
                    handleBeacon(d);
                }
            }
        }

        @Override
        public void onDestination() {

        }

        @Override
        public void onPathDeviation() {

        }

        @Override
        public void onNaviMent(int type, String message) {

        }

        @Override
        public void onTabedMap() {

        }

        @Override
        public void onStateStair(boolean isState) {

        }

        @Override
        public void onInitComplete() {

        }
    };

    /**
     * 방문알림 체크 프로세스
     */
    private void pushArrivalAlert() {
        String msg;
        // When the catalog is enabled, only the welcome screen is shown and the server is not
        // asked.
        if (ThemeCatalog.instance.isEnabled()) {
            showWelcomeMessage();
        } else {
            String siteCode = getSiteCode();
            // 쿠키에서 token 확인하기
            String cookie = CookieManager.getInstance().getCookie(ServerUrls.baseUrl);
            // Login is inferred from the cookie string for the base URL containing "accessToken".
            boolean loginState = cookie != null && cookie.contains("accessToken");

            if (siteCode.isEmpty() || !loginState) {
                showWelcomeMessage();
            } else {
                AsyncTask<Void, Void, String> asyncTask =
                        new ArrivalPushTask(context, "POST");
                try {
                    // get() blocks the calling thread until the push task returns its response
                    // text.
                    msg = asyncTask.execute().get();
                    Logger.info(BeaconArrivalService.class, "########## ArrivalPushTask DATA : " + msg);
                    if (msg != null) {
                        Gson gson = new Gson();
                        ArrivalObject object = gson.fromJson(msg, ArrivalObject.class);

                        // A null body or unparsable text throws into the generic catch below,
                        // which also ends in the welcome screen.
                        if (object.getBody().size() > 0) {
                            List<ArrivalParams> resultList = object.getBody();

                            Bundle bundle = new Bundle();
                            // The first entry's message is shown when its code is "0000";
                            // otherwise the second entry's message is shown if one exists.
                            // Example: a body of [{code "9999"}, {msg "X"}] alerts "X", and a
                            // single non-"0000" entry falls back to the welcome screen.
                            if ("0000".equals(resultList.get(0).getReturnCd())) {
                                bundle.putString("PARAM_ALERT_TEXT", resultList.get(0).getReturnMsg());
                                Intent intent = IntentHelper.createIntent(context, "MCARE_ACTION_ALERT", bundle);
                                context.startActivity(intent);
                            } else if (resultList.size() > 1) {
                                bundle.putString("PARAM_ALERT_TEXT", resultList.get(1).getReturnMsg());
                                Intent intent = IntentHelper.createIntent(context, "MCARE_ACTION_ALERT", bundle);
                                context.startActivity(intent);
                            } else {
                                showWelcomeMessage();
                            }
                        } else {
                            showWelcomeMessage();
                        }
                    } else {
                        showWelcomeMessage();
                    }
                } catch (InterruptedException e) {
                    Logger.error(BeaconArrivalService.class, "InterruptedException ERROR - " + e.getMessage(), e);
                    showWelcomeMessage();
                } catch (ExecutionException e) {
                    Logger.error(BeaconArrivalService.class, "ExecutionException ERROR - " + e.getMessage(), e);
                    showWelcomeMessage();
                } catch (Exception e) {
                    Logger.error(BeaconArrivalService.class, "Exception ERROR - " + e.getMessage(), e);
                    showWelcomeMessage();
                }
            }
        }
    }

    /**
     * 예약정보 존재 유무 체크 함수
     *
     * @param spotData : 비콘 정보
     */
    private void matchReservations(Spot_data spotData) {
        // Only reservations with visit status "R" are considered. Auto mode confirms at once and
        // semi-auto mode asks the user. Rules are tried in the order hospital (any beacon),
        // ward+dept, floor+dept, ward, floor, dept, so a profile that is both ward and floor uses
        // the ward rule. Example: in ward+dept mode, building codes "A,B", target "D1",
        // reservation center "B" and dept "D1" give two matches, so the reservation is accepted.
        try {
            String buildCode;
            String floorCode;
            String targetBuildCode;

            // acceptArrival records into acceptedList instead of removing entries here, so the
            // list is not changed while it is iterated.
            for (ArrivalParams params : reservationList) {
                if ("R".equals(params.getVisitStatusCd())) {
                    buildCode = spotData.buinding_code;
                    floorCode = spotData.floor_code;
                    targetBuildCode = spotData.target_code;

                    boolean chkCenterCd = containsCode(buildCode, params.getCenterCd());
                    boolean chkFloorCd = containsCode(floorCode, params.getFloorCd());
                    boolean chkDeptCd = containsCode(targetBuildCode, params.getDeptCd());

                    if (reservationType.isAuto()) {
                        if (reservationType.isHospital()) {
                            acceptArrival(params);
                        } else if (reservationType.isWard() && reservationType.isDept()) {
                            if (chkCenterCd) {
                                if (chkDeptCd) {
                                    acceptArrival(params);
                                }
                            }
                        } else if (reservationType.isFloor() && reservationType.isDept()) {
                            if (chkFloorCd) {
                                if (chkDeptCd) {
                                    acceptArrival(params);
                                }
                            }
                        } else if (reservationType.isWard()) {
                            if (chkCenterCd) {
                                acceptArrival(params);
                            }
                        } else if (reservationType.isFloor()) {
                            if (chkFloorCd) {
                                acceptArrival(params);
                            }
                        } else if (reservationType.isDept()) {
                            if (chkDeptCd) {
                                acceptArrival(params);
                            }
                        }
                    } else if (reservationType.isSemiAuto()) {
                        if (reservationType.isHospital()) {
                            showArrivalConfirm(params);
                        } else if (reservationType.isWard() && reservationType.isDept()) {
                            if (chkCenterCd) {
                                if (chkDeptCd) {
                                    showArrivalConfirm(params);
                                }
                            }
                        } else if (reservationType.isDept() && reservationType.isFloor()) {
                            if (chkFloorCd) {
                                if (chkDeptCd) {
                                    showArrivalConfirm(params);
                                }
                            }
                        } else if (reservationType.isWard()) {
                            if (chkCenterCd) {
                                showArrivalConfirm(params);
                            }
                        } else if (reservationType.isFloor()) {
                            if (chkFloorCd) {
                                showArrivalConfirm(params);
                            }
                        } else if (reservationType.isDept()) {
                            if (chkDeptCd) {
                                showArrivalConfirm(params);
                            }
                        }
                    }
                }
            }

            // Accepted reservations are dropped so later detections do not confirm them again;
            // semi-auto ones stay, and shownReceipts keeps them from re-prompting.
            reservationList.removeAll(acceptedList);

        } catch (JsonSyntaxException e) {
            Logger.error(BeaconArrivalService.class, "예약접수 처리 오류 JsonSyntaxException- " + e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(BeaconArrivalService.class, "예약접수 처리 오류 - " + e.getMessage(), e);
        }
    }

    /**
     * 장소 환영 메시지 표시
     */
    private void showWelcomeMessage() {
        // An empty bundle is passed, so the target screen decides the message content.
        Bundle bundle = new Bundle();
        Intent intent = IntentHelper.createIntent(context, "MCARE_ACTION_WELCOME_MESSAGE", bundle);
        context.startActivity(intent);
    }

    /**
     * 비콘에서 수집된 쉼표(,)로 분리된 정보에서 타겟 값을 비교하는 로직
     *
     * @param beaconCode : 비콘 정보
     * @param targetCode : 예약정보
     * @return boolean 확인
     */
    private boolean containsCode(String beaconCode, String targetCode) {
        // Exact match against each comma-separated part, without trimming. Example: "A, B" with
        // target "B" compares " B" and gives false; a null beacon code or a null target gives
        // false.
        String[] codeSplit = beaconCode != null ? beaconCode.split(",") : new String[]{};

        boolean flag = false;
        for (String it : codeSplit) {
            if (it.equals(targetCode)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 예약정보 호출
     *
     * @param spotData Spot_data
     */
    private void loadReservations(Spot_data spotData) {
        try {
            // The server is asked only while the cache is null; an empty body is cached too, so no
            // refetch happens until the user changes, while a null body leaves the cache null for
            // the next detection.
            if (reservationList == null) {
                AsyncTask<Void, Void, String> asyncTask =
                        new ArrivalListTask(context, ApiConstants.methodGet);
                String msg = asyncTask.execute().get();

                if (!StringUtil.isEmpty(msg)) {
                    Gson gson = new Gson();
                    ArrivalObject object = gson.fromJson(msg, ArrivalObject.class);
                    if (object.getBody() != null)
                        reservationList = object.getBody();
                }
            }

            if (reservationList != null && reservationList.size() > 0) {
                // run() is called directly, so matching happens synchronously on this thread.
                new ReservationTask(spotData).run();
            }
        } catch (JsonSyntaxException e) {
            Logger.error(BeaconArrivalService.class, "getReservationList JsonSyntaxException: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Logger.error(BeaconArrivalService.class, "getReservationList InterruptedException: " + e.getMessage(), e);
        } catch (ExecutionException e) {
            Logger.error(BeaconArrivalService.class, "getReservationList ExecutionException: " + e.getMessage(), e);
        }
    }

    /**
     * 12시간 응답 제한 로직 확인
     *
     * @return 환영메세지 12시간 초과 여부
     */
    private boolean isWelcomeDue() {
        // 마지막 환영 메세지 표시시간 가져오기
        DevicePreferences deviceInfo = DevicePreferences.getInstance(context);
        // The key joins the site code and user ID with "_", giving each user on each site a
        // separate timer, shared with markWelcomeShown.
        long lastWelcomeTime = deviceInfo.getLong(getSiteCode() + "_" + deviceInfo.getUserId());
        // Interval from the site configuration, or 43,200,000 ms (12 hours) when no site is known.
        long delayTime = System.currentTimeMillis() - lastWelcomeTime;
        // 표시 주기(기본 12시간)가 초과되었는지 확인
        return (delayTime >= ((beaconSite != null) ?
                beaconSite.getBeaconInformation().getWelcomeTerm() : 1000 * 60 * 60 * 12));
    }

    /**
     * The reservation path and the welcome path are checked independently, so one spot can run
     * both.
     */
    private void handleBeacon(Spot_data spotData) {
        // 기기 ID 확인
        String deviceId = DevicePreferences.getInstance(context).getDeviceId();
        // A device ID is created and stored only when none is saved.
        if (deviceId.isEmpty()) {
            deviceId = DeviceInfo.createDeviceId(context);
            DevicePreferences.getInstance(context).setDeviceId(deviceId);
        }

        // 쿠키에서 access token이 있는지 확인
        String accessCookie = CookieManager.getInstance().getCookie(ServerUrls.baseUrl);
        boolean hasAccessCookie = accessCookie != null && accessCookie.contains("accessToken");

        // 예약 접수 활성여부 확인
        boolean reservationEnabled = reservationType != null
                && (reservationType.isAuto() || reservationType.isSemiAuto());

        // 로그인 상태이고, 예약 접수가 활성화되어 있으면 --> 예약 상태 확인
        if (!"".equals(deviceId) && hasAccessCookie && reservationEnabled) {

            DevicePreferences deviceInfo = DevicePreferences.getInstance(context);
            // A new user ID clears the cached reservations and accepted list, so one user's
            // reservations are never matched for another; the first call always resets because
            // lastUserId starts null.
            if (!deviceInfo.getUserId().equals(lastUserId)) {
                lastUserId = deviceInfo.getUserId();
                reservationList = null;
                acceptedList = new ArrayList<>();
            }
            loadReservations(spotData);
        }

        // 환영메세지 표시 주기가 지난 경우 --> 표시시간 저장 후 메세지 표출
        if (beaconSite != null && isWelcomeDue()) {
            // The time is recorded before the alert, so a failed push still counts toward the
            // interval.
            markWelcomeShown();
            pushArrivalAlert();
        }
    }

    private void resolveReservationType(String str) {
        // Each profile name has every "R" removed and is compared with the site code; the first
        // match wins. Example: a name "R5" would compare as "5". With no match, the previous value
        // stays.
        for (ThemeCatalog.DeviceProfile type : ThemeCatalog.DeviceProfile.values()) {
            String typeCode = type.name().replace("R", "");
            if (str.equals(typeCode)) {
                reservationType = type;
                break;
            }
        }
    }

    /**
     * 표시시간 업데이트 로직
     */
    private void markWelcomeShown() {
        // 마지막 환영 메세지 표시시간 기록
        DevicePreferences deviceInfo = DevicePreferences.getInstance(context);
        // Writes under the same key that isWelcomeDue reads.
        deviceInfo.saveCurrentTime(getSiteCode() + "_" + deviceInfo.getUserId());
    }

    @Override
    public void openMap(Activity activity, String title, String fromName, String arrivalName) {
        Intent intent = new Intent(activity, AbsMapActivity.class);
        // The start name is always sent; the end name and the run flag only when arrivalName is
        // not blank, so otherwise the map opens without a route.
        intent.putExtra("startname", fromName);

        if (!(arrivalName == null || "".equals(arrivalName.trim()))) {
            intent.putExtra("endname", arrivalName);
            intent.putExtra("isrun", true);
        }

        activity.startActivity(intent);
    }

    @Override
    public void stopBeaconService() {
        // Only an initialized manager is stopped and cleared; one still waiting for initialization
        // is left in place.
        if (beaconManager != null && beaconManager.getInitState()) {
            boolean initState = beaconManager.getInitState();
            Logger.verbose(BeaconArrivalService.class, "### cuzState : " + initState);
            beaconManager.StopProcess();
            // Clearing makes hasBeacon return "false" and stops the version listener from calling
            // init.
            beaconManager = null;
        }
    }

    @Override
    public String hasBeacon() {
        // Returns the result as text, "true" or "false".
        return beaconManager == null ? "false" : String.valueOf(beaconManager.isThereBeacon());
    }

    @Override
    public void start() {
        // The context must be set first, since the site lookup, the listeners and every intent
        // depend on it.
        this.context = MCareApplication.getAppContext();
        String siteCode = getSiteCode();
        this.beaconSite = BeaconSite.getBeaconInformationFromCode(siteCode);
        resolveReservationType(siteCode);

        Logger.debug(BeaconArrivalService.class, "##### ABILITY BEACON INFO DATA #####");
        Logger.debug(BeaconArrivalService.class, (beaconSite != null) ? beaconSite.getBeaconInformation().toString() : "null");
        Logger.debug(BeaconArrivalService.class, "##### ABILITY RESERVATION AUTO DATA #####");

        Logger.debug(BeaconArrivalService.class, (reservationType != null) ? reservationType.toString() : "null");

        int available;
        if (beaconSite != null) {
            // The beacon URL setting is parsed as an integer for versionCheck; text that is not
            // numeric throws NumberFormatException out of start.
            available = Integer.parseInt(beaconSite.getBeaconInformation().getBeaconUrl());
        } else {
            available = 0;
        }
        beaconManager = BeaconManager.getInstance(MCareApplication.getAppContext());
        // Version results go to versionListener, which calls init; detections reach beaconListener
        // only after that.
        beaconManager.versionCheck(available, versionListener);
        // 비콘 이벤트 리스너 등록
        beaconManager.setOnBeaconEventListener(beaconListener);
    }

    @Override
    public void acceptArrival(ArrivalParams searchResult) {
        String content;
        try {
            AsyncTask<Void, Void, String> asyncTask =
                    new ReceiptConfirmTask(context, ApiConstants.methodPost, searchResult);
            String msg = asyncTask.execute().get();

            Gson gson = new Gson();
            ArrivalObject object = gson.fromJson(msg, ArrivalObject.class);
            // An empty reply, or one without an entry, confirms nothing.
            if (object == null || object.getBody() == null || object.getBody().isEmpty()) {
                // Reusing JsonSyntaxException sends an empty reply through the same catch, so the
                // user sees the error title string.
                throw new JsonSyntaxException(context.getString(R.string.title_error));
            }

            content = object.getBody().get(0).getReturnMsg();
            acceptedList.add(searchResult);
        } catch (JsonSyntaxException e) {
            Logger.error(BeaconArrivalService.class, "PROCESS ACCEPT EXCEPTION JsonSyntaxException- " + e.getMessage(), e);
            content = e.getMessage();
        } catch (InterruptedException e) {
            Logger.error(BeaconArrivalService.class, "PROCESS ACCEPT EXCEPTION InterruptedException - " + e.getMessage(), e);
            content = e.getMessage();
        } catch (ExecutionException e) {
            Logger.error(BeaconArrivalService.class, "PROCESS ACCEPT EXCEPTION ExecutionException- " + e.getMessage(), e);
            content = e.getMessage();
        }

        // Auto mode with the hospital rule shows only the department name; every other mode
        // appends the arrival-check suffix.
        boolean isAutoHospital = reservationType.isAuto() && reservationType.isHospital();
        String title = searchResult.getDeptNm() + (isAutoHospital ? "" : " 도착확인");
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", content);
        bundle.putString("menuUrl", "");
        Intent intent = IntentHelper.createIntent(context, "MCARE_ACTION_ARRIVAL_SUCCESS", bundle);
        context.startActivity(intent);
    }

    public void showArrivalConfirm(ArrivalParams searchResult) {
        String receiptNo = searchResult.getReceiptNo();

        // Any stored value, true or false, suppresses another prompt for this receipt; the receipt
        // is marked before the screen opens.
        if (!shownReceipts.containsKey(receiptNo) || shownReceipts.get(receiptNo) == null) {
            shownReceipts.put(receiptNo, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("arrivalParams", searchResult);
            Intent intent = IntentHelper.createIntent(context, "MCARE_ACTION_ACTION_ARRIVAL_CONFIRM", bundle);
            context.startActivity(intent);
        }
    }

    private String getSiteCode() {
        // 사이트 코드는 고정값 사용
        DevicePreferences.getInstance(context);
        // The same constant is returned whatever the preferences hold.
        return "31101411";
    }

    @Override
    public BeaconState getState() {
        // Null until the first version callback.
        return serviceState;
    }

    @Override
    public String getAreaJson() {
        // A constant payload reporting no success and an empty area code.
        return "{\"success\": \"false\", \"areaCode\": \"\"}";
    }

    @Override
    public void setAlertShown(String receiptNo, boolean isShown) {
        // Lets the confirm screen record its outcome; since any stored value blocks
        // showArrivalConfirm, this call cannot re-enable a prompt.
        shownReceipts.put(receiptNo, isShown);
    }

    /**
     * Wraps matchReservations in a Runnable; loadReservations calls run directly, so no separate
     * thread is used.
     */
    private class ReservationTask implements Runnable {
        private final Spot_data spotData;

        ReservationTask(Spot_data spotData) {
            this.spotData = spotData;
        }

        @Override
        public void run() {
            matchReservations(spotData);
        }
    }
}
