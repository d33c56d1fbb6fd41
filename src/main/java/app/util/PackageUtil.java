/*
 * Fingerprints the app's own signing certificate as text, so it can be compared or sent elsewhere.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the installed app package.
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    /** Base64 (no wrap) SHA-256 of the app's signing certificate; "" when the package has none. */
    @SuppressWarnings("deprecation")
    public static String signatureHash(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From Android 9 the signers come from signingInfo; older systems use the deprecated
            // signatures field, hence the suppressed warning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signer is hashed. A SHA-256 digest is 32 bytes, so the result is
            // always 44 Base64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A missing package or digest algorithm gives the same empty string as an unsigned
            // package, so callers cannot tell these cases apart.
            return "";
        }
    }
}
