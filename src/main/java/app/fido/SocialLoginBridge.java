/*
 * Turns social account requests from the web page into calls on Kakao, Naver or Google login
 * helpers and sends each outcome back to the page as JavaScript. Every handler reads the SNS_TYPE
 * and CALLBACK_FN extras, builds a fresh helper bound to the shared activity with a new
 * SocialLoginListener, and calls one login, logout or unlink method. The helper reports later
 * through the listener, which turns the result map into JSON and loads the script into the shared
 * WebView.
 */
package app.fido;

import android.app.Activity;
import android.webkit.WebView;

import com.melvirio.mcare.auth.social.kakao.KakaoLogin;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;
import com.melvirio.mcare.new_framework.model.social.SocialResultItem;
import com.melvirio.mcare.new_framework.model.social.SocialResultType;

import constants.AppCardConstants.ExtraKey;

import app.social.naver.NaverSocialLogin;

import google.GoogleLogin;

import java.util.Map;

import message.BridgeMessage;

import util.Logger;
import util.StringUtil;

import org.json.JSONObject;

/**
 * 소셜 로그인 처리 (카카오, 네이버, 구글)
 */
public class SocialLoginBridge {
    private WebView webView;
    private Activity activity;

    public SocialLoginBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 소셜 로그인 결과 응답 리스너
     */
    private class SocialLoginListener implements OnSocialLoginResponseListener {
        @Override
        public void onResult(SocialLoginType snsType, SocialResultType result, Map<SocialResultItem, String> resultItems) {
            // The payload always holds signupType (the type's toString) and success
            // (result.getVlaue()); every other result item is added under its name lowercased, so
            // an item named ABC_DEF becomes key abc_def.
            JSONObject successJsonObject = new JSONObject();
            // The page function name comes only from the FUNCTION_NAME result item; without one it
            // stays the empty string that is passed to buildScript.
            String functionName = "";
            try {
                successJsonObject.put("signupType", snsType.toString());
                successJsonObject.put("success", result.getVlaue());

                for (Object key : resultItems.keySet()) {
                    String resultKey = String.valueOf(key);
                    if ("FUNCTION_NAME".equals(resultKey)) {
                        // The key is turned back into an enum through SocialResultItem.valueOf, so
                        // a name that is not a SocialResultItem constant throws and lands in the
                        // catch below.
                        functionName = resultItems.get(SocialResultItem.valueOf(resultKey));
                        continue;
                    }
                    successJsonObject.put(resultKey.toLowerCase(), resultItems.get(SocialResultItem.valueOf(resultKey)));
                }
            } catch (Exception ex) {
                // A failure part way keeps the fields added so far, and the script is still built
                // and loaded below.
                Logger.error(getClass(), " ERROR : " + ex.getMessage(), ex);
            }

            String script = StringUtil.buildScript(functionName, successJsonObject);
            Logger.debug(getClass(), script);
            webView.loadUrl(script);
        }
    }

    /**
     * 카카오 가입 요청 후 로그인, 계정 정보 응답 (onSocialProfile)
     */
    public void handleSocialProfile(BridgeMessage message) {
        String callBackName = message.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        // reportSignup runs on the same helper before loginWithFunction, so the signup report
        // always comes before the login that answers the page.
        KakaoLogin kakaoLogin = new KakaoLogin(activity, new SocialLoginListener());
        kakaoLogin.reportSignup("");
        kakaoLogin.loginWithFunction(callBackName);
    }

    /**
     * SNS 계정 연동 해제 (onSocialDisconnect)
     */
    public void handleSocialDisconnect(BridgeMessage message) {
        String snsType = message.getExtras().get(ExtraKey.SNS_TYPE.toString());
        String callBackName = message.getExtras().get(ExtraKey.CALLBACK_FN.toString());

        // A missing SNS_TYPE leaves snsType null, and a switch on a null String throws
        // NullPointerException; any value other than the three names matches no case, so nothing
        // runs and no callback is sent.
        switch (snsType) {
            case "NAVER":
                new NaverSocialLogin(activity, new SocialLoginListener()).unlink(callBackName);
                break;

            case "GOOGLE":
                new GoogleLogin(activity, new SocialLoginListener()).unlink(callBackName);
                break;

            // For KAKAO, disconnecting calls the same logout used by handleSocialLogout rather
            // than an unlink.
            case "KAKAO":
                new KakaoLogin(activity, new SocialLoginListener()).logout(callBackName);
                break;
        }
    }

    /**
     * 소셜 로그인 (onSocialLogin)
     */
    public void handleSocialLogin(BridgeMessage message) {
        String snsType = message.getExtras().get(ExtraKey.SNS_TYPE.toString());
        String callBackName = message.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        switch (snsType) {
            case "NAVER":
                new NaverSocialLogin(activity, new SocialLoginListener()).requestLogin(callBackName);
                break;

            case "GOOGLE":
                new GoogleLogin(activity, new SocialLoginListener()).requestLogin(callBackName);
                break;

            case "KAKAO":
                // Unlike handleSocialProfile, no signup report is made before this Kakao login.
                new KakaoLogin(activity, new SocialLoginListener()).loginWithFunction(callBackName);
                break;
        }
    }

    /**
     * SNS 로그아웃 (onSocialLogout)
     */
    public void handleSocialLogout(BridgeMessage message) {
        String snsType = message.getExtras().get(ExtraKey.SNS_TYPE.toString());
        String callBackName = message.getExtras().get(ExtraKey.CALLBACK_FN.toString());

        switch (snsType) {
            case "NAVER":
                new NaverSocialLogin(activity, new SocialLoginListener()).logout(callBackName);
                break;

            case "GOOGLE":
                new GoogleLogin(activity, new SocialLoginListener()).logout(callBackName);
                break;

            case "KAKAO":
                new KakaoLogin(activity, new SocialLoginListener()).logout(callBackName);
                break;
        }
    }
}
