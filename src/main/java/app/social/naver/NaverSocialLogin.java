/*
 * Handles Naver login, logout and unlink, and reports each outcome to the listener through one
 * shared socialResults map. requestLogin starts NaverLoginActivity and hands it naverLoginHandler;
 * when login completes, requestProfile fetches the user's ID and name. loginActivityIntent works
 * as an in-flight flag: it is set when the login activity starts and cleared by every handler
 * callback, and a second login request made while it is set fails at once. The map is reused
 * across calls, so a key set by an earlier call stays until it is overwritten.
 */
package app.social.naver;

import android.app.Activity;
import android.content.Intent;

import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;
import com.melvirio.mcare.new_framework.model.social.SocialResultItem;
import com.melvirio.mcare.new_framework.model.social.SocialResultType;
import com.melvirio.mcare.new_framework.model.social.naver.NaverConfig;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.NaverLoginActivity;
import com.navercorp.nid.NaverIdLoginSDK;

import app.naver.oauth.LoginCallback;
import app.naver.oauth.LoginState;
import app.naver.oauth.OAuthLogin;
import app.naver.profile.ProfileCallback;
import app.naver.profile.data.ProfileResponse;
import app.naver.sdk.NaverAuthManager;
import app.social.SocialLoginBase;
import util.AppInstallChecker;
import util.Logger;
import app.webview.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @file NaverSocialLogin <br>
 * @brief 네이버 로그인, 로그아웃, 연동 해제를 처리하는 클래스.<br>
 *
 */
public final class NaverSocialLogin extends SocialLoginBase {

    private Activity activity;
    /**
     * Collects the function name, result message, ID and name; nothing in this class clears it.
     */
    private Map<SocialResultItem, String> socialResults = new HashMap<>();
    /**
     * Non-null from the start of the login activity until a handler callback runs.
     */
    private Intent loginActivityIntent = null;

    public NaverSocialLogin(Activity activity, OnSocialLoginResponseListener listener) {
        super(activity, listener);
        this.activity = activity;

        // The cast assumes getConfig returns a NaverConfig for NAVER; any other type throws
        // ClassCastException. Every new instance re-initializes the shared NaverAuthManager
        // singleton.
        NaverConfig config = (NaverConfig) SocialLoginBase.getConfig(SocialLoginType.NAVER);
        NaverAuthManager.getInstance().initialize(activity, config.getAuthClientId(), config.getAuthClientSecret(), config.getClientName());
    }

    public void requestLogin(String functionName) {
        // An existing session is logged out first, so each login starts fresh.
        if (LoginState.OK.equals(NaverIdLoginSDK.INSTANCE.getState())) {
            NaverIdLoginSDK.INSTANCE.logout();
        }

        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);

        // com.nhn.android.search 가 설치되어 있지 않은 경우
        if (!AppInstallChecker.isInstalled(activity.getApplicationContext(), "com.nhn.android.search")) {
            NaverAuthManager.getInstance().handleAppNotInstalled();
        }

        // 중복으로 요청되는 것을 방지.
        if (loginActivityIntent == null) {
            loginActivityIntent = new Intent(activity, NaverLoginActivity.class);
            // The callback field is static, so whichever instance last started a login receives
            // the result.
            NaverLoginActivity.naverLoginCallback = naverLoginHandler;

            activity.startActivity(loginActivityIntent);
        } else {
            socialResults.put(SocialResultItem.RESULT, "");
            listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
        }
    }

    public void logout(String functionName) {
        // Reports SUCCESS at once, along with any RESULT left in the map by an earlier call.
        NaverIdLoginSDK.INSTANCE.logout();

        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);
        listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, this.socialResults);
    }

    public void unlink(String functionName) {
        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);
        // Passes true so the outcome is reported; requestProfile passes false for a silent unlink.
        requestUnlink(true);
    }

    /**
     * 연동 해제 요청
     *
     */
    private void requestUnlink(Boolean showResult) {
        new OAuthLogin().deleteToken(context, new LoginCallback() {
            @Override
            public void onError(int errorCode, String errorDescription) {
                // When showResult is false, the token is deleted without telling the listener.
                if(showResult) {
                    socialResults.put(SocialResultItem.RESULT, "탈퇴에 실패 하였습니다." + "(" + errorDescription + ")");
                    listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
                }
            }

            @Override
            public void onSuccess() {
                if(showResult) {
                    listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, socialResults);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDescription) {
                if(showResult) {
                    socialResults.put(SocialResultItem.RESULT, activity.getString(R.string.error_msg_unable_process));
                    listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
                }
            }
        });
    }

    /**
     * 사용자 정보 요청 Method
     *
     */
    private void requestProfile() {
        new OAuthLogin().fetchProfile(new ProfileCallback<ProfileResponse>() {
            @Override
            public void onError(int errorCode, String errorDescription) {
                socialResults.put(SocialResultItem.RESULT, errorDescription);
                listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
            }

            @Override
            public void onSuccess(ProfileResponse response) {
                // A null profile returns without calling the listener, so the caller gets no
                // result.
                if (response.getProfile() == null) return;

                String name = response.getProfile().getName();

                // An empty name is reported as FAILURE, and then the token is deleted silently. A
                // null name skips this branch and goes to SUCCESS with a null NAME.
                if("".equals(name)) {
                    socialResults.put(SocialResultItem.RESULT, activity.getString(R.string.name_required_consent));
                    listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
                    requestUnlink(false);
                } else {
                    socialResults.put(SocialResultItem.ID, response.getProfile().getId());
                    socialResults.put(SocialResultItem.NAME, name);

                    listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, socialResults);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDescription) {
                socialResults.put(SocialResultItem.RESULT, errorDescription);
                listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
            }
        });
    }


    /**
     * Only onComplete leads on to the profile fetch; onSuccess and onFailure both report FAILURE
     * with an empty RESULT.
     */
    ResultCallback naverLoginHandler = new ResultCallback() {
        @Override
        public void onSuccess(int errorCode, String errorDesc) {
            Logger.debug(NaverSocialLogin.class, "nOAuthLoginHandler2 errorCode: " + errorCode);
            Logger.debug(NaverSocialLogin.class, "nOAuthLoginHandler2 errorDesc: " + errorDesc);

            socialResults.put(SocialResultItem.RESULT, "");
            listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
            loginActivityIntent = null;
        }

        @Override
        public void onComplete() {
            requestProfile();
            // The flag is cleared once the fetch has started, so a new login may begin while the
            // profile is still pending.
            loginActivityIntent = null;
        }

        @Override
        public void onFailure(int errorCode, String errorDesc) {
            Logger.debug(NaverSocialLogin.class, "nOAuthLoginHandler errorCode: " + errorCode);
            Logger.debug(NaverSocialLogin.class, "nOAuthLoginHandler errorDesc: " + errorDesc);

            socialResults.put(SocialResultItem.RESULT, "");
            listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, socialResults);
            loginActivityIntent = null;
        }
    };
}
