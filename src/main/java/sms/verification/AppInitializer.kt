/*
 * Computes the SMS Retriever app hash for each signing certificate of the installed package and
 * writes it to the debug log; nothing is returned or stored.
 */
package sms.verification

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import util.Logger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * Prepares the SMS Retriever for the verification screen: works out the 11-character app hash
 * that the verification SMS must carry for the retriever to hand it to this app, and logs it.
 */
object AppInitializer {

    fun initialize(context: Context) {
        @Suppress("DEPRECATION")
        val signatures = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package leaves signatures null, so the loop below runs zero times.
            null
        }
        signatures?.forEach {
            val digest = MessageDigest.getInstance("SHA-256")
            // The hashed input is the package name, one space, then the certificate as a hex
            // string. The Base64 of the SHA-256 digest is then cut to its first 11 characters.
            digest.update("${context.packageName} ${it.toCharsString()}".toByteArray(StandardCharsets.UTF_8))
            val hash = Base64.encodeToString(digest.digest(), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
            Logger.debug(AppInitializer::class.java, "SMS Retriever app hash: $hash")
        }
    }
}
