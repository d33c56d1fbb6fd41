/*
 * Runs one blocking GET for a carrier's terms and turns the raw body into an AppTeleComeAgreeRes
 * with Moshi. The Retrofit interface is built lazily from baseUrl and token on first use, once per
 * service instance. Failures that happen before any response go to an ErrorCallback, and the
 * method then returns null.
 */
package telecom.api

import android.content.Context
import android.net.ConnectivityManager
import app.network2.create
import app.network3.NoConnectivityException
import com.melvirio.common.ui.telecom.network.AppTeleComeAgreeRes
import com.squareup.moshi.Moshi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import telecom.error.ErrorCallback
import telecom.error.ErrorType

/**
 * Fetches the carrier's telecom terms from the terms server. token is the site code sent as the
 * hospitalCd header. The body is read with the moshi adapters of AppTeleComeAgreeRes.
 */
class TelecomApiService(
    private val context: Context,
    private val baseUrl: String,
    private val token: String?
) {
    private interface TermsApi {
        @GET
        fun getTelecomAgree(
            @Url path: String,
            @Query("telecomType") telecomType: String,
            @Query("siteCode") siteCode: String?
        ): Call<ResponseBody>
    }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * client.
     */
    private val api: TermsApi by lazy {
        create(context, baseUrl, false, token).build().create(TermsApi::class.java)
    }

    private val adapter = Moshi.Builder().build().adapter(AppTeleComeAgreeRes::class.java)

    /**
     * Blocks until the answer arrives, so it is called on the IO dispatcher. A failure before any
     * response (no network or any other) goes to callback, which may cancel the calling coroutine.
     */
    suspend fun fetchTelecomAgree(
        path: String,
        telecomType: String,
        callback: ErrorCallback,
        extra: String?
    ): Response<AppTeleComeAgreeRes>? {
        try {
            // When offline, the method reports NETWORK_DISCONNECT without sending the request. Any
            // other exception, including a JSON parse failure of the body, becomes UNKNOWN.
            if (!isConnected()) throw NoConnectivityException()
            val response = api.getTelecomAgree(path, telecomType, extra).execute()
            return if (response.isSuccessful) {
                // Success re-wraps the parsed object with the original raw response, keeping its
                // code and headers. An empty body or JSON null gives a successful Response with a
                // null body.
                Response.success(response.body()?.string()?.let { adapter.fromJson(it) }, response.raw())
            } else {
                // Non-2xx responses are returned rather than passed to callback. A missing error
                // body is replaced by an empty one because Response.error needs a non-null body.
                Response.error(response.errorBody() ?: "".toResponseBody(), response.raw())
            }
        } catch (e: NoConnectivityException) {
            callback.onError(ErrorType.NETWORK_DISCONNECT, null, e.message)
        } catch (e: Exception) {
            callback.onError(ErrorType.UNKNOWN, null, e.message)
        }
        // Reached only after the callback has run. If the callback cancelled this coroutine,
        // ensureActive throws CancellationException here instead of returning null.
        currentCoroutineContext().ensureActive()
        return null
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
