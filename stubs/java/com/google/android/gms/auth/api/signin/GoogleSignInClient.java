// Stand-in for play-services-auth's GoogleSignInClient (not on the class path): the sign-in intent, sign-out and revoke of the kept account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Opens the account chooser; its answer comes back as the activity's result. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(activity.getPackageName())
                .putExtra(GoogleSignIn.EXTRA_CONFIG, options);
    }

    /** Signs the kept account out on this device. */
    public Task<Void> signOut() {
        Storage.getInstance(activity).clear();
        return Tasks.forResult(null);
    }

    /** Revokes the app's access for the kept account and signs it out; fails when none is signed in. */
    public Task<Void> revokeAccess() {
        Storage storage = Storage.getInstance(activity);
        if (storage.getSavedDefaultGoogleSignInAccount() == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        // Only the saved account is cleared; the real client also asks Google's servers to revoke
        // the app's granted access.
        storage.clear();
        return Tasks.forResult(null);
    }
}
