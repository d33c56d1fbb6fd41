package quavaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import api.ApiClientFactory;

import auth.BaseFidoAuthenticator;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvirio.mcare.new_framework.model.social.fido.FidoExceptionMessage;
import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResponseListener;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResultItem;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResultType;
import com.melvirio.mcare.new_framework.model.social.fido.FingerConfig;
import com.zennelor.nexsign.client.uma.devkit.UmaDevKit;
import com.zennelor.nexsign.client.uma.devkit.UmaParameters;
import com.zennelor.nexsign.client.uma.devkit.util.NetworkMessage;
import com.zennelor.nexsign.client.uma.sdk.UmaAuthenticator;
import com.zennelor.nexsign.client.uma.sdk.UmaAuthenticators;
import com.zennelor.nexsign.client.uma.sdk.common.UmaStatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import util.DevicePreferences;
import util.IdCodec;
import util.Logger;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Runs registration, authentication, listing and deregistration for the authenticator named by
 * USE_AUTHENTICATOR. Every outcome goes to listener.onResult together with the caller's resultMap,
 * which this class writes into.
 */
public class FingerFidoAuthenticator extends BaseFidoAuthenticator {

    private Activity activity;
    private Map<FidoResultItem,Object> resultMap;
    private FingerConfig fingerConfig;
    private UmaParameters umaParams;
    private String authorizationCode;
    private String deviceId;
    private String userId;
    private String idToken;
    private String useAuthenticator;

    public FingerFidoAuthenticator(Activity activity,
                                   FidoResponseListener fidoResponseListener,
                                   Map<FidoResultItem,Object> paramMap) {
        super(activity, fidoResponseListener);
        this.activity = activity;
        this.resultMap = paramMap;
        this.fingerConfig = (FingerConfig) getConfig(FidoLoginType.FINGER);
        // String.valueOf turns a missing entry into the text "null", so deviceId and userId are
        // never null references.
        this.deviceId = String.valueOf(resultMap.get(FidoResultItem.DEVICE_ID));
        this.userId = IdCodec.encode(String.valueOf(resultMap.get(FidoResultItem.FIDO_ID)));
        // Stays null when the key is absent; only authenticate checks for the key.
        this.useAuthenticator = resultMap.containsKey(FidoResultItem.USE_AUTHENTICATOR) ? String.valueOf(resultMap.get(FidoResultItem.USE_AUTHENTICATOR)) : null;
    }

    /**
     * 지문인증 FIDO 등록
     */
    @SuppressLint("HandlerLeak")
    public void startRegistration() {
        // The auth-code request starts on a new thread, and registration begins only after that
        // request succeeds.
        new Thread(this::issueAuthCode).start();
    }

    @SuppressLint("HandlerLeak")
    private void startTokenValidation(String idToken) {
        new Thread(() -> validateToken(idToken)).start();
    }

    private void validateToken(String idToken) {
        DevicePreferences.getInstance(activity);
        ApiClientFactory.instance.createApiService("31101411")
                .validate(this.fingerConfig.getRpUrl() + this.fingerConfig.getTenantId() +"/"+this.fingerConfig.getAppId()+ "/"+ "users/oauth/validate?authToken="+ idToken)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> apiResponse) {
                        String verifyResult = "";
                        Gson gson = new Gson();
                        try {
                            Map<String,Object> map = gson.fromJson(apiResponse.body().string(), Map.class);
                            String statusCode = (String) map.get("umaStatusCode");
                            // Success needs umaStatusCode as a JSON string equal to the SUCCESS
                            // code. Gson reads a JSON number as a Double, so the cast fails and
                            // ends in the generic catch; a non-numeric string fails in parseInt
                            // and ends there too.
                            if (statusCode != null && UmaStatusCode.SUCCESS.getCode() == Integer.parseInt(statusCode)) {
                                verifyResult = map.toString();
                                Logger.debug(
                                        FingerFidoAuthenticator.class, "Token Verification Succeeded :: verify = " + verifyResult);
                                String userID = IdCodec.decode(String.valueOf(map.get("userId")));
                                // FIDO_ID in the shared map is replaced by the id the server
                                // returned.
                                resultMap.put(FidoResultItem.FIDO_ID,userID);
                                listener.onResult(FidoLoginType.FINGER, FidoResultType.SUCCESS, resultMap);
                            } else {
                                verifyResult = map.toString();
                                Logger.debug(
                                        FingerFidoAuthenticator.class, "Token Verification Failed \n" + verifyResult);
                                notifyFailure(888889);
                            }
                        } catch (JsonSyntaxException e) {
                            Logger.error(FingerFidoAuthenticator.class,"TOKEN VERIFICATION FAILED: " + e.getMessage(), e);
                            notifyFailure(888810);
                        } catch (Exception e) {
                            Logger.error(FingerFidoAuthenticator.class,"UNKNOWN EXCEPTION: " +e.getMessage(), e);
                            notifyFailure(888889);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        notifyFailure(151100);
                    }
                });
    }

    private void issueAuthCode() {
        DevicePreferences.getInstance(activity);
        ApiClientFactory.instance.createApiService("31101411")
                .issue(fingerConfig.getRpUrl() + fingerConfig.getTenantId() +"/"+fingerConfig.getAppId()+ "/"+ "users/oauth/issue?"+
                "userId=" + userId +
                "&systemId="+fingerConfig.getAppId()+
                "&deviceId="+deviceId+
                "&clientId="+ fingerConfig.getClientId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Gson gson = new Gson();
                        // An empty body is reported as a failure without parsing.
                        if(response.body() != null ) {
                            try {
                                Map responseMap = gson.fromJson(response.body().string(), Map.class);
                                String statusCode = (String) responseMap.get("umaStatusCode");
                                if (statusCode != null && UmaStatusCode.SUCCESS.getCode() == Integer.parseInt(statusCode)) {
                                    authorizationCode = (String) responseMap.get("authorizationCode");
                                    //FIDO 서버 인증 - 등록
                                    buildParameters("10");
                                    // buildParameters replaces umaParams with a new object, so the
                                    // authorization code must be set after that call or it is
                                    // lost.
                                    umaParams.setAuthorizationCode(authorizationCode);
                                    UmaDevKit.register(fingerConfig.getUmaUrl(),
                                            activity,
                                            umaParams,
                                            new UmaDevKit.UmaOperationListener() {
                                                @Override
                                                public void onSuccess(int umaStatusCode, Intent data) {
                                                    setFidoYn(FidoResultType.SUCCESS.getVlaue());
                                                    listener.onResult(FidoLoginType.FINGER, FidoResultType.SUCCESS, resultMap);
                                                }

                                                @Override
                                                public void onFailure(int umaStatusCode, String errorMessage) {
                                                    notifyFailure(umaStatusCode);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    Logger.debug(FingerFidoAuthenticator.class, "REGISTER CANCEL");
                                                    listener.onResult(FidoLoginType.FINGER, FidoResultType.FAILURE, resultMap);
                                                }
                                            }, null);
                                } else {
                                    Logger.warn(FingerFidoAuthenticator.class, "AuthorizationCode Failed RP SERVER ERROR - " + statusCode);
                                    notifyFailure(888811);
                                }
                            } catch (JsonSyntaxException e) {
                                Logger.error(FingerFidoAuthenticator.class, "JSON SYNTAX EXCEPTION: "+ e.getMessage(), e);
                                notifyFailure(888810);
                            } catch (Exception e) {
                                Logger.error(FingerFidoAuthenticator.class,"UNKNOWN EXCEPTION: "+ e.getMessage(), e);
                                notifyFailure(888889);
                            }
                        } else {
                            Logger.warn(FingerFidoAuthenticator.class, "AuthorizationCode Failed RP SERVER NO DATA !!!!!");
                            notifyFailure(888889);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        notifyFailure(151100);
                    }
                });
    }

    /**
     * Builds a fresh parameter object on every call, so values set on the previous instance are
     * not carried over. The type code is passed through unchanged.
     */
    private void buildParameters(String type) {
        String tenant = fingerConfig.getTenantId();
        String app = fingerConfig.getAppId();
        String user = userId;
        String device = deviceId;
        String authType = fingerConfig.getServiceId();
        ArrayList<String> authenticators = buildAuthenticatorList();

        umaParams = new UmaParameters(type, tenant, app, user, device, authType, authenticators, fingerConfig.getClientId(), "", "", "");
    }

    /**
     * Always holds exactly one entry, useAuthenticator, which can be null.
     */
    private ArrayList<String> buildAuthenticatorList() {
        ArrayList<String> authenticatorList = new ArrayList<>();
        authenticatorList.add(useAuthenticator);
        return authenticatorList;
    }

    /**
     * 지문인증
     * REGISTER_AUTHENTICATOR, USE_AUTHENTICATOR 항목이 있어야 인증을 진행한다.
     */
    public void authenticate() {
        // Only the presence of these keys is checked, not their values.
        if(!resultMap.containsKey(FidoResultItem.REGISTER_AUTHENTICATOR)) {
            notifyFailure(151009);
            return;
        }
        if(!resultMap.containsKey(FidoResultItem.USE_AUTHENTICATOR)) {
            notifyFailure(888888);
            return;
        }
        //FIDO 서버 인증 - 인증
        buildParameters("20");
        UmaDevKit.authenticate(fingerConfig.getUmaUrl(), activity,
                umaParams,
                new UmaDevKit.UmaOperationListener() {
                    @Override
                    public void onSuccess(int umaStatusCode, Intent data) {
                        // The ID token is kept in the field and then checked against the server on
                        // a new thread. The listener hears success only after that check.
                        idToken = data.getStringExtra("ID_TOKEN");
                        startTokenValidation(idToken);
                    }

                    @Override
                    public void onFailure(int umaStatusCode, String errorMessage) {
                        notifyFailure(umaStatusCode);
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(FingerFidoAuthenticator.class, "AUTHENTICATION CANCEL");
                        listener.onResult(FidoLoginType.FINGER, FidoResultType.FAILURE, resultMap);
                    }
                },null);
    }

    /**
     * 지문인증 등록된 인증기 목록 조회
     */
    public void listAuthenticators() {
        //FIDO 서버 인증 - get 리스트
        buildParameters("90");
        // Each path segment is URI-encoded on its own, so the slashes between segments stay
        // separators.
        String url = Uri.encode(umaParams.getTenant()) + "/" + Uri.encode(umaParams.getApp())
                + "/uma/v2/users/" + Uri.encode(umaParams.getUserId())
                + "/authenticators?deviceId="
                + Uri.encode(umaParams.getDeviceId());
        NetworkMessage networkMessage = new NetworkMessage(fingerConfig.getUmaUrl(), url, null);
        UmaDevKit.getAuthenticators(networkMessage, activity, umaParams,
                new UmaDevKit.UmaOperationListener() {
                    @Override
                    public void onSuccess(int umaStatusCode, Intent data) {
                        UmaAuthenticators authenticators = (UmaAuthenticators) data.getSerializableExtra("authenticators");
                        List<UmaAuthenticator> umaAuthenticators = authenticators.getUmaAuthenticators();
                        List<String> names = new ArrayList<>();
                        for (UmaAuthenticator authenticator : umaAuthenticators) {
                            names.add(authenticator.getName());
                        }
                        String authenticatorList = Arrays.toString(names.toArray());
                        Logger.debug(FingerFidoAuthenticator.class, "AUTHENTICATOR NAME - " + authenticatorList);
                        resultMap.put(FidoResultItem.RESULT,authenticatorList);
                        //등록된 인증기 정보 -> FidoResultItem.NEXSIGN_AUTHENTICATORS 조회하면 된다.
                        resultMap.put(FidoResultItem.NEXSIGN_AUTHENTICATORS,authenticatorList.replaceAll("[\\[\\]]",""));
                        listener.onResult(FidoLoginType.FINGER, FidoResultType.SUCCESS, resultMap);
                    }

                    @Override
                    public void onFailure(int umaStatusCode, String errorMessage) {
                        Logger.warn(FingerFidoAuthenticator.class, "AUTHENTICATOR FAILURE - " + umaStatusCode + ", " + errorMessage);
                        // A failed lookup still reports SUCCESS, with RESULT set to "[]" and the
                        // bracket-free entry left as it was.
                        resultMap.put(FidoResultItem.RESULT,"[]");
                        listener.onResult(FidoLoginType.FINGER, FidoResultType.SUCCESS, resultMap);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling here sends nothing to the listener.
                        Logger.debug(FingerFidoAuthenticator.class, "AUTHENTICATORS CANCEL");
                    }
                },null);
    }

    /**
     * 등록된 지문인증 FIDO 삭제
     */
    public void deregister() {
        buildParameters("40");
        UmaDevKit.deregister(fingerConfig.getUmaUrl(), activity,
                umaParams,
                new UmaDevKit.UmaOperationListener() {
                    @Override
                    public void onSuccess(int umaStatusCode, Intent data) {
                        setFidoYn(FidoResultType.FAILURE.getVlaue());//FIDO 해제->실패처리
                        listener.onResult(FidoLoginType.FINGER, FidoResultType.SUCCESS, resultMap);
                    }

                    @Override
                    public void onFailure(int umaStatusCode, String errorMessage) {
                        notifyFailure(umaStatusCode);
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(FingerFidoAuthenticator.class, "DEREGISTER CANCEL");
                        listener.onResult(FidoLoginType.FINGER, FidoResultType.FAILURE, resultMap);
                    }
                },null);
    }

    private void setFidoYn(String yn){
        // useAuthenticator is null when the map had no USE_AUTHENTICATOR; that, like values other
        // than "finger" and "face", leaves the map unchanged.
        if (useAuthenticator == null) {
            return;
        }
        switch(useAuthenticator){
            case "finger":
                resultMap.put(FidoResultItem.FINGER_FIDO_YN,yn);
                resultMap.put(FidoResultItem.FINGER_SWITCH_YN,yn);
                break;
            case "face":
                resultMap.put(FidoResultItem.FACE_FIDO_YN,yn);
                resultMap.put(FidoResultItem.FACE_SWITCH_YN,yn);
                break;
        }
    }

    private void notifyFailure(int code) {
        // The first enum entry with a matching code supplies the message, formatted with the code,
        // and an unknown code leaves MESSAGE empty. FAILURE is reported either way.
        String exceptionMessage = "";
        for(FidoExceptionMessage fidoExceptionMessage : FidoExceptionMessage.values()){
            if(fidoExceptionMessage.getCode() == code){
                Logger.warn(FingerFidoAuthenticator.class, "AUTHENTICATION FIDO EXCEPTION MESSAGE - " + context.getString(fidoExceptionMessage.getMessageCode()));
                exceptionMessage = String.format(context.getString(fidoExceptionMessage.getMessageCode()), code);
                break;
            }
        }
        resultMap.put(FidoResultItem.MESSAGE,exceptionMessage);
        listener.onResult(FidoLoginType.FINGER, FidoResultType.FAILURE, resultMap);
    }
}
