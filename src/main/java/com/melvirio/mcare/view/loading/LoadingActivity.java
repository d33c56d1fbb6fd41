/*
 * Start-up screen that decides how the app launch continues. onCreate either hands the launch
 * intent to LaunchController and, for a main launch, waits for the permission answer, or else goes
 * straight to a notice check. The notice check asks the hospital API about a fixed hospital code;
 * if a notice applies it opens a web page for result and finishes when that returns, otherwise it
 * asks the controller to check the server status. Later steps return through the
 * onPermissionsGranted and onVersionCheckFailed callbacks, and onDestroy has the controller clear
 * the session.
 */
package com.melvirio.mcare.view.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvirio.mcare.uemc.R;

import session.AppSession;

import app.launch.LaunchController;

import app.permission3.BaseActivity;

import config.ServerUrls;

import api.ApiClientFactory;

import navigation.IntentHelper;

import okhttp3.ResponseBody;

import util.DevicePreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

    private LaunchController launchController;
    /**
     * Request code for the notice page; onActivityResult finishes this activity when a result with
     * this code comes back. It is distinct from 7001, which triggers a retry.
     */
    public final int requestCode;

    public LoadingActivity() {
        requestCode = 1005;
        launchController = new LaunchController();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_loading);
        // With no intent there is nothing for the controller to read, so only the stored session
        // data is reset.
        if (getIntent() == null) {
            DevicePreferences.getInstance(getApplicationContext())
                    .setSessionData("");
        } else {
            launchController.handleIntent(this);
        }
        // Registration happens in both branches, before the launch path is chosen.
        AppSession.sessionManager.register(this);
        // A launch whose intent has no action, or an action other than ACTION_MAIN, skips the
        // permission step and goes to the notice check at once.
        if (getIntent() == null || getIntent().getAction() == null || !getIntent().getAction()
                .equals(Intent.ACTION_MAIN)) {
            fetchNoticeAndProceed();
        } else {
            // The launch goes on once the permissions are answered (LaunchController).
            launchController.checkPermissionsThenStart(this);
        }
    }

    public void fetchNoticeAndProceed() {
        DevicePreferences.getInstance(this);
        // Runs the request asynchronously; the callbacks below decide between showing the notice
        // and calling checkServerStatus.
        ApiClientFactory.instance.hospital("31101411").build()
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Stays true unless a notice page is opened, in which case the launch
                        // waits for the page's result instead.
                        boolean checkServerStatus = true;
                        try {
                            // For an unsuccessful HTTP response Retrofit's body() is null, so
                            // string() throws and the Exception branch below moves on to the
                            // server status check.
                            JSONObject respObj = new JSONObject(response.body().string());
                            boolean hospitalAll = respObj.getBoolean("hospitalAll");
                            JSONArray hospitals = respObj.getJSONArray("hospitals");
                            // If hospitalAll is true the notice shows without looking at the list;
                            // otherwise the list is scanned, e.g. ["A", "31101411"] gives no match
                            // at i=0, a match at i=1, then break.
                            if (hospitalAll) {
                                openNoticeWebPage(LoadingActivity.this, ServerUrls.baseUrl + "31101411.html");
                                checkServerStatus = false;
                            } else {
                                int i = 0;
                                while (i < hospitals.length()) {
                                    if ("31101411".equals(hospitals.getString(i))) {
                                        openNoticeWebPage(LoadingActivity.this, ServerUrls.baseUrl + "31101411.html");
                                        checkServerStatus = false;
                                        break;
                                    }
                                    i++;
                                }
                            }
                        } catch (Exception e) {
                            // A missing key, malformed JSON or read error also ends in the server
                            // status check, and return stops the code below from calling it a
                            // second time.
                            launchController.checkServerStatus(LoadingActivity.this);
                            return;
                        } catch (Throwable error) {
                            // Non-Exception throwables also run the status check, then propagate.
                            launchController.checkServerStatus(LoadingActivity.this);
                            throw error;
                        }
                        // 공지 팝업을 띄운 경우에는 다음 단계로 진행하지 않음
                        if (!checkServerStatus) {
                            return;
                        }
                        launchController.checkServerStatus(LoadingActivity.this);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // A network failure does not block the launch; it goes straight on to the
                        // server status check.
                        launchController.checkServerStatus(LoadingActivity.this);
                    }
                });
    }

    private void openNoticeWebPage(Activity sourceActivity, String url) {
        Intent intent = IntentHelper.createIntent(sourceActivity, url, "GET", null);
        // The NOTICE_POPUP flag is set on the intent built by IntentHelper before it starts.
        intent.putExtra("NOTICE_POPUP", true);
        sourceActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under 7001 with RESULT_OK and a type of "SUCCESS" repeats the notice fetch;
        // other result codes or types under 7001 do nothing here.
        if (requestCode == 7001) {
            // Only a "SUCCESS" type retries the notice fetch.
            if (resultCode == Activity.RESULT_OK) {
                String resultType = data.getStringExtra("type");
                data.getStringExtra("message");
                if (resultType.equals("SUCCESS")) {
                    fetchNoticeAndProceed();
                }
            }
        } else if (requestCode == this.requestCode) {

            // Any result from the notice page, whatever its resultCode, ends this screen.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so from then on getIntent() on this activity returns the new
        // intent, including while handleIntent runs.
        setIntent(intent);
        launchController.handleIntent(this);
    }

    @Override
    public void onPermissionsGranted() {
        // Reached after the permission check started in onCreate for a main launch.
        launchController.checkStartupRequirements(this);
    }

    /** The version check found no newer version: on to the next screen. */
    @Override
    public void onVersionCheckFailed() {
        launchController.moveToNextScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller clears the session after the base teardown has run.
        launchController.clearSession(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
