/*
 * Routes results from activities started by the web screen back into the page held by a
 * WebViewManager. handleActivityResult first runs a few side effects keyed on raw request codes.
 * It then maps the request code to an ActivityRequestCode and, for a recognized code that comes
 * with result data, injects JavaScript or loads a URL through the manager. The three private
 * helpers turn intent extras into a JSON payload and call the page's named callback function with
 * it. The method returns true only when a recognized code with data was dispatched; Google login
 * results and unmatched results return false.
 */
package app.webresult;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.Toast;

import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import google.GoogleLogin;

import java.util.HashMap;
import java.util.Map;

import util.DevicePreferences;
import util.Logger;
import util.StringUtil;

import org.json.JSONObject;

import app.webview.WebViewManager;

import app.permission.model.ApiConstants;

import constants.AppCardConstants;

/**
 * Has no fields: every method reads only its arguments, so one instance can serve any number of
 * results.
 */
public class WebActivityResultHandler {

    // 결과 코드와 메시지를 JSON으로 만들어 콜백 함수에 전달한다.
    private void replyWithResult(WebViewManager viewRenderer, int resultCode, Intent data) {
        String callbackFn = data.getStringExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        String resultMsg = data.getStringExtra("resultMsg");
        String resultType = data.getStringExtra("resultType");
        String otc = data.getStringExtra("OTC");

        // Starts from a fixed failure payload, so if building the JSON object throws, the callback
        // still receives success "false".
        String result = "{\"success\" : \"false\"}";
        try {
            JSONObject json = new JSONObject();
            // success is sent as the string "true" or "false", not a JSON boolean, while
            // resultCode keeps the raw integer. For example, RESULT_OK gives
            // {"success":"true","resultCode":-1,...}. Extras missing from the intent are null and
            // are left out, because JSONObject.put with a null value removes the key.
            if (resultCode == Activity.RESULT_OK) {
                json.put("success", "true");
            } else {
                json.put("success", "false");
            }

            json.put("resultCode", resultCode);
            json.put("resultMsg", resultMsg);
            json.put("resultType", resultType);
            json.put("OTC", otc);
            result = json.toString();
        } catch (Exception ignore) {
        }

        Logger.debug(getClass(), "결과 : " + result + ", 콜백 : " + callbackFn);

        // 호출할 함수가 있는 경우
        if (callbackFn != null) {
            viewRenderer.loadUrl(StringUtil.buildScript(callbackFn, result));
        } else {
            Logger.debug(getClass(), "강제 함수 : " + callbackFn);
            // Without a named callback, the payload goes to the page's fixed function
            // window.activeObj.niceAppCallback, so a reply is always injected.
            viewRenderer.loadUrl(StringUtil.buildScript("window.activeObj.niceAppCallback", result));
        }
    }

    // 로그인 결과를 JSON으로 만들어 콜백 함수에 전달한다.
    private void replyWithLoginResult(Activity activity, WebViewManager viewRenderer, Intent data) {
        boolean isSuccess = data.getBooleanExtra("success", false);
        String callbackFn = data.getStringExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        String externalUserId = data.getStringExtra(ApiConstants.externalUserIdKey);
        String pwd = data.getStringExtra(ApiConstants.dataKey);
        String authenticatorName = data.getStringExtra(AppCardConstants.ExtraKey.AUTHENTICATOR.toString());

        // On failure, only non-empty data and result values are forwarded, under the ApiConstants
        // key names. On success, the user fields go in under literal names, passed on as they are
        // even when null.
        Map<String, String> result = new HashMap<>();
        result.put("success", String.valueOf(isSuccess));
        if (!isSuccess) {
            if (!StringUtil.isEmpty(pwd)) {
                result.put(ApiConstants.dataKey, pwd);
            }

            String alternativeValue = data.getStringExtra(ApiConstants.resultKey);
            if (!StringUtil.isEmpty(alternativeValue)) {
                result.put(ApiConstants.resultKey, alternativeValue);
            }
        } else {
            result.put("externalUserId", externalUserId);
            result.put("pwd", pwd);
            result.put("authenticatorName", authenticatorName);
            // The device token is read from DevicePreferences when the reply is built, not taken
            // from the intent.
            result.put("deviceToken", DevicePreferences.getInstance(activity.getApplicationContext()).getDeviceToken());
        }

        // certType is added whatever the outcome: APPSTORE by default, or INHOUSE when
        // AppCardConstants.isInhouse() is true.
        String certType = AppCardConstants.CertType.APPSTORE.getValue();
        if (AppCardConstants.isInhouse()) {
            certType = AppCardConstants.CertType.INHOUSE.getValue();
        }
        result.put("certType", certType);

        String callBackScript = StringUtil.buildScript(callbackFn, StringUtil.mapToJson(result));
        // The callback name is logged only when isInhouse() is true; the script is loaded either
        // way.
        if (AppCardConstants.isInhouse()) {
            Logger.debug(getClass(), "호출 : " + callbackFn);
        }
        viewRenderer.loadUrl(callBackScript);
    }

    // 재인증 결과를 JSON으로 만들어 콜백 함수에 전달한다.
    private void replyWithCertResult(WebViewManager viewRenderer, Intent data) {
        String callbackFn = data.getStringExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        String result = data.getStringExtra(ApiConstants.dataKey);
        boolean isSuccess = data.getBooleanExtra("success", false);
        String alternativeValue = data.getStringExtra(ApiConstants.resultKey);

        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("success", String.valueOf(isSuccess));

        // The data value is forwarded only on success, while a non-empty result value is forwarded
        // in either case.
        if (isSuccess) {
            resultMap.put(ApiConstants.dataKey, result);
        }
        if (!StringUtil.isEmpty(alternativeValue)) {
            resultMap.put(ApiConstants.resultKey, alternativeValue);
        }

        String callBackScript = StringUtil.buildScript(callbackFn, StringUtil.mapToJson(resultMap));
        if (AppCardConstants.isInhouse()) {
            Logger.debug(getClass(), "호출 : " + callbackFn);
        }
        viewRenderer.loadUrl(callBackScript);
    }

    public boolean handleActivityResult(MCareWebActivity mCareWebActivity, WebViewManager viewRenderer, int requestCode, int resultCode, Intent data) {
        // May be replaced below when the result code signals AFTER_EXTRA_CLOSE_CALLBACK. A null
        // value sends the result to the final else branch.
        AppCardConstants.ActivityRequestCode activityRequestCode = AppCardConstants.ActivityRequestCode.fromCode(requestCode);

        // These raw-code checks run before the dispatch and apart from it, so one result can
        // trigger both a side effect here and a switch case below.
        if (requestCode == 1818 && resultCode == Activity.RESULT_OK) {
            DevicePreferences.getInstance(mCareWebActivity);
            mCareWebActivity.arrivalViewModel.checkArrival(mCareWebActivity, "31101411");
        }

        if (requestCode == 1919) {
            mCareWebActivity.onPageProgress(resultCode);
        }

        // Here the result code, not the request code, selects the close-callback path. Any
        // finished activity that returns this code is handled as AFTER_EXTRA_CLOSE_CALLBACK,
        // however it was started.
        if (resultCode == AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK.getCode()) {
            activityRequestCode = AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK;
        }

        if (requestCode == 132 && resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(mCareWebActivity, mCareWebActivity.getString(R.string.error_bluetooth_arrival), Toast.LENGTH_SHORT)
                    .show();
        }

        // 가로 화면이면 세로로 되돌린다.
        if (requestCode == AppCardConstants.ActivityRequestCode.AFTER_EXTRA_POPUP.getCode()) {
            Configuration mConfiguration = mCareWebActivity.getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                mCareWebActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Google login results go to the shared GoogleLogin instance when one exists and never
        // reach the switch. The method returns false even after forwarding them.
        if (requestCode == 900912) {
            Logger.debug(this.getClass(), "##### GOOGLE LOGIN #####");
            GoogleLogin googleLogin = GoogleLogin.instance;
            if (googleLogin != null) {
                googleLogin.onActivityResult(requestCode, resultCode, data);
            }
            return false;
        } else if (activityRequestCode != null &&
                data != null) {
            switch (activityRequestCode) {
                case VESTIGO:
                    if (resultCode == Activity.RESULT_OK) {
                        String type = data.getStringExtra("type");
                        String message = data.getStringExtra("message");
                        if (type.equals("SUCCESS")) {

                        } else {
                        }
                    }
                    break;
                case GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG:
                    Logger.debug(getClass(), "GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG");
                    break;
                // Calls the named function with no argument; when no callback name is present,
                // nothing is injected.
                case AFTER_EXTRA_POPUP: {
                    Logger.debug(getClass(), "AFTER_EXRA_POPUP");
                    String callBackFn = data.getStringExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
                    if (callBackFn != null) {
                        viewRenderer.loadUrl(StringUtil.buildScript(callBackFn));
                    }
                }
                break;
                // Loads a whole URL supplied by the finished activity instead of running a script;
                // an empty or missing value leaves the page unchanged.
                case AFTER_EXTRA_AUTHPOPUP: {
                    Logger.debug(getClass(), "AFTER_EXRA_POPUP");
                    String url = data.getStringExtra("MCARE_PARAM_START_URL");
                    if (!StringUtil.isEmpty(url)) {
                        viewRenderer.loadUrl(url);
                    }
                }
                break;
                case AFTER_EXTRA_CLOSE_CALLBACK: {
                    Logger.debug(getClass(), "AFTER_EXTRA_CLOSE_CALLBACK");
                    String url = data.getStringExtra("closeCallback");
                    if (!StringUtil.isEmpty(url)) {
                        viewRenderer.loadUrl(url);
                    }
                }
                break;
                // These three cases build a JSON reply through the private helpers; only
                // AFTER_NICEAPPCARD passes the raw resultCode on.
                case AFTER_NICEAPPCARD:
                    replyWithResult(viewRenderer, resultCode, data);
                    break;
                case AFTER_REAUTH:
                    replyWithCertResult(viewRenderer, data);
                    break;
                case AFTER_LOGIN:
                    replyWithLoginResult(mCareWebActivity, viewRenderer, data);
                    break;
            }
        } else {
            Logger.debug(getClass(), "준비되지 않은 결과, 무시 ");
            return false;
        }

        // Any recognized code that arrives with data counts as handled, even a case that injected
        // nothing.
        return true;
    }

}
