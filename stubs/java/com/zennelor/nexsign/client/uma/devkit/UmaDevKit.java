// Stand-in for the vendor FIDO (UMA) devkit: register, authenticate, deregister and list against the FIDO server, the fingerprint checked through FingerprintManagerCompat.
package com.zennelor.nexsign.client.uma.devkit;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.zennelor.nexsign.client.uma.devkit.util.NetworkMessage;
import com.zennelor.nexsign.client.uma.sdk.UmaAuthenticator;
import com.zennelor.nexsign.client.uma.sdk.UmaAuthenticators;
import com.zennelor.nexsign.client.uma.sdk.common.UmaStatusCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UmaDevKit {

    /** Every outcome of an operation, heard on the main thread. */
    public interface UmaOperationListener {
        void onSuccess(int umaStatusCode, Intent data);

        void onFailure(int umaStatusCode, String errorMessage);

        void onCancel();
    }

    static final int INVALID_PARAM = 101002;
    static final int NETWORK_ERROR = 151100;
    static final int NOT_VERIFIED = 255002;
    static final int DEVICE_NOT_READY = 255308;
    static final int TIMEOUT = 255772;
    static final int LOCKOUT = 255785;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    private UmaDevKit() {
    }

    public static void register(String umaUrl, Activity activity, UmaParameters parameters,
                                UmaOperationListener listener, Bundle options) {
        operate(umaUrl, "registration", true, activity, parameters, listener);
    }

    public static void authenticate(String umaUrl, Activity activity, UmaParameters parameters,
                                    UmaOperationListener listener, Bundle options) {
        operate(umaUrl, "authentication", true, activity, parameters, listener);
    }

    public static void deregister(String umaUrl, Activity activity, UmaParameters parameters,
                                  UmaOperationListener listener, Bundle options) {
        operate(umaUrl, "deregistration", false, activity, parameters, listener);
    }

    /**
     * Reads the authenticators the FIDO server holds at the message's address (a GET, or a POST of the
     * message's body when it has one); the list goes back as the Serializable extra "authenticators".
     */
    public static void getAuthenticators(NetworkMessage message, Activity activity, UmaParameters parameters,
                                         UmaOperationListener listener, Bundle options) {
        NETWORK.execute(() -> {
            JSONObject reply;
            try {
                Request.Builder request = new Request.Builder().url(message.getUrl());
                reply = send(message.getBody() == null ? request.get().build()
                        : request.post(RequestBody.create(message.getBody(), JSON)).build());
            } catch (Exception e) {
                fail(listener, NETWORK_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            if (!succeeded(reply)) {
                fail(listener, reply.optInt("statusCode"), reply.optString("message"));
                return;
            }
            List<UmaAuthenticator> list = new ArrayList<>();
            JSONArray array = reply.optJSONArray("authenticators");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new UmaAuthenticator(array.optJSONObject(i).optString("name")));
            }
            Intent data = new Intent();
            data.putExtra("authenticators", new UmaAuthenticators(list));
            onMain(() -> listener.onSuccess(UmaStatusCode.SUCCESS.getCode(), data));
        });
    }

    /**
     * One operation: the server's request (a challenge for the user, device and authenticator), the
     * user's fingerprint where the operation needs it, then the server's response.
     */
    private static void operate(String umaUrl, String operation, boolean verifyUser, Activity activity,
                                UmaParameters parameters, UmaOperationListener listener) {
        String authenticator = parameters.getTargetAuthenticators() == null || parameters.getTargetAuthenticators().isEmpty()
                ? null : parameters.getTargetAuthenticators().get(0);
        if (authenticator == null || "null".equals(authenticator)) {
            fail(listener, INVALID_PARAM, "no authenticator");
            return;
        }
        String url = umaUrl + parameters.getTenant() + "/" + parameters.getApp() + "/uma/v2/" + operation;
        NETWORK.execute(() -> {
            JSONObject challenge;
            try {
                JSONObject body = new JSONObject()
                        .put("operation", parameters.getOperation())
                        .put("userId", parameters.getUserId())
                        .put("deviceId", parameters.getDeviceId())
                        .put("authenticator", authenticator)
                        .put("clientId", parameters.getClientId())
                        .put("serviceId", parameters.getServiceId())
                        .put("authorizationCode", parameters.getAuthorizationCode());
                challenge = post(url + "/request", body);
            } catch (Exception e) {
                fail(listener, NETWORK_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            if (!succeeded(challenge)) {
                fail(listener, challenge.optInt("statusCode"), challenge.optString("message"));
                return;
            }
            Runnable respond = () -> NETWORK.execute(() -> respond(url, challenge, listener));
            if (verifyUser) {
                onMain(() -> verifyUser(activity, authenticator, respond, listener));
            } else {
                respond.run();
            }
        });
    }

    private static void respond(String url, JSONObject challenge, UmaOperationListener listener) {
        JSONObject reply;
        try {
            reply = post(url + "/response", new JSONObject().put("challenge", challenge.optString("challenge")));
        } catch (Exception e) {
            fail(listener, NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        if (!succeeded(reply)) {
            fail(listener, reply.optInt("statusCode"), reply.optString("message"));
            return;
        }
        Intent data = new Intent();
        if (reply.has("idToken")) {
            data.putExtra("ID_TOKEN", reply.optString("idToken"));
        }
        onMain(() -> listener.onSuccess(UmaStatusCode.SUCCESS.getCode(), data));
    }

    /**
     * Asks for the fingerprint; only the "finger" authenticator is on this device. A print that does
     * not match ends the operation, as does an error; a cancel by the user or the system is a cancel.
     * The sensor stops listening once the prompt has its answer.
     */
    private static void verifyUser(Activity activity, String authenticator, Runnable onVerified,
                                   UmaOperationListener listener) {
        FingerprintManagerCompat fingerprints = FingerprintManagerCompat.from(activity);
        if (!"finger".equals(authenticator) || !fingerprints.isHardwareDetected()
                || !fingerprints.hasEnrolledFingerprints()) {
            listener.onFailure(DEVICE_NOT_READY, authenticator + " is not available on this device");
            return;
        }
        CancellationSignal cancel = new CancellationSignal();
        boolean[] done = {false};
        fingerprints.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (done[0]) return;
                done[0] = true;
                cancel.cancel();
                onVerified.run();
            }

            @Override
            public void onAuthenticationFailed() {
                if (done[0]) return;
                done[0] = true;
                cancel.cancel();
                listener.onFailure(NOT_VERIFIED, "fingerprint not recognized");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (done[0]) return;
                done[0] = true;
                switch (errMsgId) {
                    case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                        listener.onCancel();
                        break;
                    case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                        listener.onFailure(TIMEOUT, String.valueOf(errString));
                        break;
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                        listener.onFailure(LOCKOUT, String.valueOf(errString));
                        break;
                    default:
                        listener.onFailure(NOT_VERIFIED, String.valueOf(errString));
                }
            }
        }, null);
    }

    private static boolean succeeded(JSONObject reply) {
        return reply.optInt("statusCode") == UmaStatusCode.SUCCESS.getCode();
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        return send(new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build());
    }

    private static JSONObject send(Request request) throws Exception {
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code() + " " + text);
            }
            return new JSONObject(text);
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void fail(UmaOperationListener listener, int code, String message) {
        onMain(() -> listener.onFailure(code, message));
    }
}
