/*
 * Wraps a Google Sign-In client built from the registered Google config and reports sign-in,
 * sign-out and revoke outcomes to the listener, tagged GOOGLE. Each entry point records the
 * caller's function name in one shared map and then starts an asynchronous task. The task's
 * completion callback adds the account fields or an empty RESULT before handing that same map to
 * the listener.
 */
package google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;
import com.melvirio.mcare.new_framework.model.social.SocialResultItem;
import com.melvirio.mcare.new_framework.model.social.SocialResultType;
import com.melvirio.mcare.new_framework.model.social.google.GoogleConfig;

import app.social.SocialLoginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 구글 로그인, 로그아웃, 연동 해제.
 * The sign-in screen answers through the host activity's onActivityResult (request code 900912),
 * which WebActivityResultHandler passes to the login that started it, kept in {@link #instance}.
 */
public class GoogleLogin extends SocialLoginBase {

    public static final int REQUEST_CODE = 900912;

    /**
     * The login waiting for the sign-in screen's answer; null when none is waiting.
     */
    public static GoogleLogin instance;

    /**
     * The map handed to the listener is never cleared, so each call overwrites only the keys it
     * sets.
     */
    private final Map<SocialResultItem, String> socialResults = new HashMap<>();

    private final GoogleSignInClient signInClient;

    public GoogleLogin(Activity activity, OnSocialLoginResponseListener listener) {
        super(activity, listener);

        // The config registered for GOOGLE must be a GoogleConfig, or this cast throws.
        GoogleConfig config = (GoogleConfig) SocialLoginBase.getConfig(SocialLoginType.GOOGLE);
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(config.getoAuthClientId());
        if (config.isRequireEmail()) {
            options.requestEmail();
        }
        signInClient = GoogleSignIn.getClient(activity, options.build());
    }

    /**
     * Setting instance before launching is what lets the host's result callback reach this object.
     * The function name is stored first so it travels with whatever result arrives.
     */
    public void requestLogin(String functionName) {
        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);
        instance = this;
        activity.startActivityForResult(signInClient.getSignInIntent(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and leave instance set, so a later matching
        // result still reaches this login.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        instance = null;
        // The account is read asynchronously, so the listener is called from the task's completion
        // callback rather than before this method returns.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                socialResults.put(SocialResultItem.ID, account.getId());
                // Email and display name may be null (email is only requested when the config asks
                // for it), so they are stored as empty text instead.
                socialResults.put(SocialResultItem.EMAIL, account.getEmail() == null ? "" : account.getEmail());
                socialResults.put(SocialResultItem.NAME, account.getDisplayName() == null ? "" : account.getDisplayName());
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.SUCCESS, socialResults);
            } else {
                // On failure RESULT is set to empty text, while any ID, EMAIL or NAME from an
                // earlier success stays in the map.
                socialResults.put(SocialResultItem.RESULT, "");
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, socialResults);
            }
        });
    }

    @Override
    public void logout(String functionName) {
        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);
        // Sign-out success or failure is passed straight through; unlike unlink, no RESULT key is
        // added on failure.
        signInClient.signOut().addOnCompleteListener(task ->
                listener.onResult(SocialLoginType.GOOGLE,
                        task.isSuccessful() ? SocialResultType.SUCCESS : SocialResultType.FAILURE, socialResults));
    }

    public void unlink(String functionName) {
        socialResults.put(SocialResultItem.FUNCTION_NAME, functionName);
        signInClient.revokeAccess().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.SUCCESS, socialResults);
            } else {
                socialResults.put(SocialResultItem.RESULT, "");
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, socialResults);
            }
        });
    }
}
