/*
 * Drives one fingerprint prompt on API 23 and later. start stores the activity, manager and crypto
 * object, reads settings from the properties.json asset and a persisted failure count, then either
 * listens or shows a 30-second lockout countdown. FingerprintManager reports back through the
 * overridden callbacks, which update a FingerprintDialog, restart the timeout and prompt-restore
 * timers, and end the flow through finishWithResult or a direct result on success.
 * RequestTimeoutTimer and RetryCountdownTimer read and reset the package-visible fields activity,
 * fingerprintDialog, lockoutStartTime and cancellationSignal, so start must run before anything
 * else.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.common_secure_lib.storage.SecureStorage;
import com.zennelor.nexsign.client.common_secure_lib.util.CommonUtil;
import com.melvirio.mcare.uemc.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Mac;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(23)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {
    private static final String TAG = FingerprintAuthHandler.class.getSimpleName();
    private static final int MAX_FAIL_COUNT = 5;
    private static final String STORAGE_KEY_CURRENT_FAIL_COUNT = "biometricsCurrentFailCountFingerprint";

    /**
     * Used as the dialog's retry action, yet it ends the flow: it sets result code 2 and finishes
     * the activity.
     */
    final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishWithResult(true, 2);
        }
    };
    Activity activity = null;
    FingerprintDialog fingerprintDialog = null;
    /**
     * Wall-clock time at which a lockout began, or 0 when none is active; remainingLockoutMillis
     * and both timer classes clear it back to 0.
     */
    long lockoutStartTime = 0;
    private CountDownTimer timeoutTimer = null;
    private CountDownTimer retryTimer = null;
    private CountDownTimer restartTimer = null;
    private FingerprintManager fingerprintManager = null;
    CancellationSignal cancellationSignal;
    private FingerprintManager.CryptoObject cryptoObject = null;
    protected byte[] challenge;
    private String method;
    private SecureStorage secureStorage;
    private boolean directCallbackEnabled = false;
    /**
     * Replaced in start by the value read from properties.json, and consulted only when direct
     * callback is enabled.
     */
    private int maxFailCount = MAX_FAIL_COUNT;
    /**
     * Consecutive failed matches, persisted as a single byte under STORAGE_KEY_CURRENT_FAIL_COUNT
     * so the count carries over to later handler instances.
     */
    private int failCount = 0;

    private FingerprintAuthHandler() {
    }

    public FingerprintAuthHandler(byte[] challenge, String method) {
        this.challenge = challenge;
        this.method = method;
    }

    final void startListening() {

        // Without the permission the method returns quietly, with no dialog, no listening and no
        // timeout timer; nothing here finishes the activity.
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A dialog that exists but is no longer showing is replaced rather than shown again.
        if (fingerprintDialog == null || !fingerprintDialog.isDialogShowing()) {
            fingerprintDialog = FingerprintDialog.create(activity);
        }
        showFingerprintPrompt();
        // Flags are 0 and the callback handler is null, so callbacks are delivered on the main
        // looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        // Each listening round gets a fresh 20-second RequestTimeoutTimer.
        startTimeoutTimer();
    }

    /**
     * Cancels the restart and timeout timers first, so neither can overwrite the lockout text or
     * cancel the signal during the countdown.
     */
    private void startLockout(long millisUntilFinished) {
        if (restartTimer != null) {
            restartTimer.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (fingerprintDialog == null) {
            fingerprintDialog = FingerprintDialog.create(activity);
        }
        fingerprintDialog.setNoticeText(activity.getString(R.string.abd_auth_notice_5times_error));
        Dialog dialog = fingerprintDialog.dialog;
        if (dialog != null && dialog.isShowing()) {
            fingerprintDialog.retryProgressView.setVisibility(View.GONE);
        }
        // Remaining time is shown in whole seconds, truncated, so 29999 ms displays as 29.
        fingerprintDialog.setMessage(String.format(activity.getString(R.string.abd_auth_try_again_time), millisUntilFinished / 1000));
        fingerprintDialog.setRetryListener(retryClickListener);
        fingerprintDialog.setCancelText(activity.getString(R.string.abd_auth_cancel_button));
        if (!fingerprintDialog.isDialogShowing()) {
            try {
                fingerprintDialog.show(activity.getFragmentManager(), null);
            } catch (IllegalStateException exception) {
                // suppress error here
            }
        }

        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // RetryCountdownTimer refreshes the seconds on each tick and calls startListening when it
        // ends, provided the dialog is still showing.
        retryTimer = new RetryCountdownTimer(this, millisUntilFinished);
        retryTimer.start();
    }

    /**
     * A missing key, a non-boolean value or a null prop (no properties loaded) all yield false.
     */
    private static boolean isDirectCallbackEnabled(JSONObject prop) {
        try {
            return prop.getBoolean("biometricsDirectCallbackEnable");
        } catch (JSONException | NullPointerException ex) {
            ex.toString();
            return false;
        }
    }

    /**
     * Returns -1 when the key is absent or prop is null. Otherwise it caps the value at
     * MAX_FAIL_COUNT and maps negatives to 1, so 9 becomes 5, -3 becomes 1, and 0 stays 0.
     */
    private static int readMaxFailCount(JSONObject prop) {
        int readLimit;
        try {
            readLimit = prop.getInt("biometricsMaxFailCountFingerprint");
        } catch (JSONException | NullPointerException ex) {
            ex.toString();
            return -1;
        }
        if (readLimit > MAX_FAIL_COUNT) {
            readLimit = MAX_FAIL_COUNT;
        } else if (readLimit < 0) {
            readLimit = 1;
        }
        return readLimit;
    }

    /**
     * Restores the default prompt: a visible progress indicator, the instruction text, and the
     * retry and cancel actions. It does nothing when no dialog has been created.
     */
    private void showFingerprintPrompt() {
        if (fingerprintDialog != null) {
            fingerprintDialog.setRetryProgressVisible(true);
            fingerprintDialog.setMessage(activity.getString(R.string.abd_auth_input_your_fingerprint));
            fingerprintDialog.setRetryListener(retryClickListener);
            fingerprintDialog.setCancelText(activity.getString(R.string.abd_auth_cancel_button));
            if (!fingerprintDialog.isDialogShowing()) {
                try {
                    fingerprintDialog.show(activity.getFragmentManager(), null);
                } catch (IllegalStateException exception) {
                    // suppress error here
                }
            }
        }
    }

    /**
     * Stores failCount truncated to one byte; secureStorage must already have been set by start.
     */
    private void saveFailCount() {
        byte[] saveData = new byte[1];
        saveData[0] = (byte) failCount;
        secureStorage.store(STORAGE_KEY_CURRENT_FAIL_COUNT.getBytes(), saveData);
    }

    /**
     * Returns null on any read or parse failure, which the two property readers then turn into
     * their defaults.
     */
    private JSONObject loadProperties() {
        String dataJson;
        try {
            final InputStream inputStream = activity.getAssets().open("properties.json");
            final byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            dataJson = new String(buffer);
        } catch (final IOException ex) {
            ex.toString();
            return null;
        }

        try {
            return new JSONObject(dataJson);
        } catch (final JSONException ex) {
            ex.toString();
            return null;
        }
    }

    private void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        timeoutTimer = new RequestTimeoutTimer(this);
        timeoutTimer.start();
    }

    private void startRestartTimer() {
        if (restartTimer != null) {
            restartTimer.cancel();
        }

        // Five seconds after a failure or help message, the dialog text returns to the normal
        // prompt; the ticks do nothing.
        restartTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showFingerprintPrompt();
            }
        };
        restartTimer.start();
    }

    /**
     * Lockout lasts 30 seconds from lockoutStartTime. A lockout that began 12000 ms ago returns
     * 18000; once more than 30000 ms have passed, the start time is cleared and 0 is returned.
     */
    private int remainingLockoutMillis() {
        if (lockoutStartTime == 0) {
            return 0;
        }
        long currentTime = System.currentTimeMillis();
        long timeElapsed = currentTime - lockoutStartTime;
        if (timeElapsed > 30000L) {  // Got over 30seconds
            lockoutStartTime = 0;
            return 0;
        }
        return (int) (30000L - timeElapsed);
    }

    private void cancelTimers() {
        if (restartTimer != null) {
            restartTimer.cancel();
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    public final void start(final Activity activity, final FingerprintManager fingerprintManager, final FingerprintManager.CryptoObject cryptoObject) {
        this.activity = activity;
        this.fingerprintManager = fingerprintManager;
        this.cryptoObject = cryptoObject;
        // A new signal per start, so a signal cancelled by an earlier run does not affect this
        // one.
        this.cancellationSignal = new CancellationSignal();

        JSONObject prop = loadProperties();
        directCallbackEnabled = isDirectCallbackEnabled(prop);
        maxFailCount = readMaxFailCount(prop);
        secureStorage = SecureStorageManager.newSecureStorage(this.activity);
        // Stays 0 when storage is unavailable, the key is absent or the data is null; only the
        // first stored byte is read.
        byte loadedFailCount = 0;
        if (secureStorage != null && secureStorage.isExist(STORAGE_KEY_CURRENT_FAIL_COUNT.getBytes())) {
            byte[] data = secureStorage.getData(STORAGE_KEY_CURRENT_FAIL_COUNT.getBytes());
            if (data != null) {
                loadedFailCount = data[0];
            }
        }
        failCount = loadedFailCount;

        int lockoutRemain = remainingLockoutMillis();
        if (lockoutRemain == 0) {
            startListening();
        } else {
            startLockout(lockoutRemain);
        }
    }

    /**
     * Cancels the signal once, dismisses the dialog and stops all timers. The activity result is
     * set and the activity finished only when success is true and an activity exists, so a false
     * call just tears down the prompt.
     */
    public final void finishWithResult(boolean success, int statusCode) {
        if (this.cancellationSignal != null) {
            if (!this.cancellationSignal.isCanceled()) {
                this.cancellationSignal.cancel();
            }
        }
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }
        cancelTimers();

        if (success && activity != null) {
            activity.setResult(statusCode, null);
            activity.finish();
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        switch (errorCode) {
            // Temporary lockout: with direct callback, the count is reset and the flow ends with
            // code 5; otherwise the handler runs its own 30-second countdown starting now.
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                if (directCallbackEnabled) {
                    failCount = 0;
                    saveFailCount();
                    finishWithResult(true, 5);
                } else {
                    lockoutStartTime = System.currentTimeMillis();
                    startLockout(remainingLockoutMillis());
                }
                break;
            // Permanent lockout always ends with code 6; the count is reset only under direct
            // callback.
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                if (directCallbackEnabled) {
                    failCount = 0;
                    saveFailCount();
                }
                finishWithResult(true, 6);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
            // Cancellation and every other error end with code 2, saving the current count under
            // direct callback.
            default:
                errString.toString();
                if (directCallbackEnabled) {
                    saveFailCount();
                }
                finishWithResult(true, 2);
                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (directCallbackEnabled) {
            // With maxFailCount 5, failures one to four raise failCount to 4; the fifth meets 4 >=
            // 4, so the count resets and the flow ends with code 0.
            if(failCount >= maxFailCount-1) {
                failCount = 0;
                finishWithResult(true, 0);
                return;
            }
            failCount++;
        }

        // Each failure restarts the 20-second timeout and schedules the prompt text to return
        // after 5 seconds.
        startTimeoutTimer();
        startRestartTimer();
        if (fingerprintDialog != null) {
            fingerprintDialog.setRetryProgressVisible(false);
            fingerprintDialog.setMessage(activity.getString(R.string.abd_auth_not_match_fingerprint));
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        startTimeoutTimer();
        startRestartTimer();
        if (fingerprintDialog != null) {
            fingerprintDialog.setRetryProgressVisible(false);
            fingerprintDialog.setMessage(helpString.toString());
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        ArrayList<String> idList = new ArrayList<>();
        failCount = 0;
        saveFailCount();

        FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
        if (cryptoObject != null) {
            // The key id is the MAC over the challenge, Base64-encoded URL-safe without line
            // wraps.
            Mac mac = cryptoObject.getMac();
            if (mac != null) {
                try {
                    mac.update(this.challenge);
                    byte[] keyIDBin = mac.doFinal();
                    idList.add(Base64.encodeToString(keyIDBin, Base64.URL_SAFE
                            | Base64.NO_WRAP));
                } catch (RuntimeException e) {
                    // A MAC failure ends enroll_for_register with result 0 at once; other methods
                    // fall through to the hashed-challenge id.
                    if ("enroll_for_register".equals(method)) {
                        activity.setResult(0, null);
                        activity.finish();
                        return;
                    }
                }
            }
        }

        // Fall back to the hashed challenge when no MAC-based id was produced
        if (idList.isEmpty()) {
            // Uses the same encoding as the MAC id, so the caller receives one format either way.
            idList.add(Base64.encodeToString(CommonUtil.getSha256HashedValue(this.challenge), Base64.URL_SAFE
                    | Base64.NO_WRAP));
        }

        lockoutStartTime = 0;

        cancelTimers();
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }

        Intent resultData = new Intent();
        resultData.putStringArrayListExtra("idList", idList);
        // Result code 1, with the single-element idList extra, reports success to the caller.
        activity.setResult(1, resultData);
        activity.finish();
    }
}
