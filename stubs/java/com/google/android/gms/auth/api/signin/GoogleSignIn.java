// Stand-in for play-services-auth's GoogleSignIn (not on the class path) and its account chooser; the signed-in account is kept in play-services-base's real Storage.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.UUID;

public final class GoogleSignIn {

    static final String EXTRA_CONFIG = "config";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED. */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    /**
     * The account of a finished sign-in, or an ApiException with the status the chooser gave
     * (SIGN_IN_CANCELLED when the user closed it).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        return Tasks.forResult(account);
    }

    /**
     * The account chooser's answer when the user picks the Google account of this id, e-mail and
     * name: it signs the account in and returns the result data of the sign-in intent.
     */
    public static Intent chooseAccount(Context context, Intent signInIntent, String id, String email, String displayName) {
        // Not part of play-services-auth, where the user picks the account in Google's own
        // chooser; the id token here is a random UUID, not a Google-signed JWT.
        GoogleSignInOptions options = signInIntent.getParcelableExtra(EXTRA_CONFIG);
        String idToken = options != null && options.isIdTokenRequested() ? UUID.randomUUID().toString() : null;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, idToken,
                email, displayName, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<Scope>());
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, options);
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }
}
