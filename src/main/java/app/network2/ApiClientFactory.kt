/*
 * Builds the HTTP stack for talking to a server. create assembles an OkHttp client and wraps it in
 * a Retrofit builder that is left unbuilt, so callers can add settings before build. The client
 * runs a context header interceptor, a body logger in debug builds and a header interceptor that
 * tags each request with device, locale and optional hospital data, with 10 second connect, read
 * and write timeouts. Gson converts responses, and after it comes a factory that maps zero-length
 * bodies to null.
 */
package app.network2

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import retrofit2.converter.gson.GsonConverterFactory
import interceptor.ContextHeaderInterceptor
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * A single instance with no state serves every builder that create returns.
 */
private val nullOnEmptyConverterFactory = EmptyAsNullConverterFactory()

fun create(
    context: Context,
    baseUrl: String,
    isDebug: Boolean,
    hospitalCd: String?
): Retrofit.Builder {

    // create passes no user or password, so requests built through it carry no Authorization
    // header.
    val httpClient = buildHttpClient(
        context = context,
        isDebug = isDebug,
        user = null,
        pw = null,
        hospitalCd = hospitalCd
    )

    return buildRetrofit(baseUrl = baseUrl, httpClient = httpClient)
}

// OkHttpクライアントを構築する
private fun buildHttpClient(
    context: Context,
    isDebug: Boolean,
    user: String?,
    pw: String?,
    hospitalCd: String?
): OkHttpClient {

    val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)

    val builder = OkHttpClient.Builder().apply {
        addInterceptor(ContextHeaderInterceptor(context))

        // In debug builds bodies are logged in full. The logger is added before the header
        // interceptor below, so its log shows requests without those added headers.
        if (isDebug) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            addInterceptor(logging)
        }

        addInterceptor(Interceptor { chain ->
            val request = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("app-device-uuid", "uuid")
                .addHeader("device-model", Build.MODEL)
                .addHeader("device-type", "android")
                .addHeader("os-version", Build.VERSION.RELEASE)
                .addHeader("timezone-id", TimeZone.getDefault().id)
                .addHeader("language", Locale.getDefault().language)
            // The hospitalCd header is sent only when a code was given.
            hospitalCd?.let { request.addHeader("hospitalCd", it) }
            // Basic auth needs both parts, so a user without a password, or the reverse, adds
            // nothing.
            if (user != null && pw != null) {
                request.addHeader("Authorization", Credentials.basic(user, pw))
            }
            chain.proceed(request.build())
        })

        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)
    }

    return builder.build()
}

// Retrofit.Builderを構築する
private fun buildRetrofit(
    baseUrl: String,
    httpClient: OkHttpClient
): Retrofit.Builder =
    Retrofit.Builder().apply {
        baseUrl(baseUrl)
        client(httpClient)
        // Callbacks on the main thread, as Retrofit does by itself on a device (it only knows the
        // device by its Dalvik VM name, which a JVM host of the app lacks).
        callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        addConverterFactory(GsonConverterFactory.create())
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that returns a converter.
        addConverterFactory(nullOnEmptyConverterFactory)
    }

private class EmptyAsNullConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A converter is returned for every type, so this factory never declines.
        return EmptyAsNullConverter(
            retrofit = retrofit,
            skipPast = this,
            returnType = type,
            annotations = annotations
        )
    }

    // レスポンスボディが空の場合はnullを返し、それ以外は次のConverterに委譲する
    class EmptyAsNullConverter(
        retrofit: Retrofit,
        skipPast: EmptyAsNullConverterFactory,
        returnType: Type,
        annotations: Array<Annotation>
    ) : Converter<ResponseBody, Any?> {
        /**
         * This is looked up once, when Retrofit creates the converter. It finds the first factory
         * added after this one that handles returnType, and Retrofit throws if none does.
         */
        private val delegate: Converter<ResponseBody, Any?> =
            retrofit.nextResponseBodyConverter<Any>(skipPast.self(), returnType, annotations)

        /**
         * Only a known length of exactly zero gives null. An unknown length (-1), as with chunked
         * bodies, still goes to the delegate.
         */
        override fun convert(value: ResponseBody): Any? =
            if (value.contentLength() != 0L) delegate.convert(value) else null
    }

    // 自身を返す
    fun self(): EmptyAsNullConverterFactory = this
}
