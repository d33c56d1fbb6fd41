package app.network2

import android.content.Context
import android.os.Build
import ai.a_2
import interceptor.ContextHeaderInterceptor
import kg.Credentials
import kg.Interceptor
import kg.OkHttpClient
import kg.ResponseBody
import java.lang.reflect.Type
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import xg.HttpLoggingInterceptor
import yh.Converter
import yh.Retrofit

/**
 * One stateless factory instance is shared by every builder this file creates.
 */
private val nullOnEmptyConverterFactory = EmptyAsNullConverterFactory()

fun create(
    context: Context,
    baseUrl: String,
    isDeBug: Boolean,
    hospitalCd: String?
): Retrofit.Builder {

    // create never passes credentials, so requests built here never carry an Authorization header.
    val httpClient = buildHttpClient(
        context = context,
        isDeBug = isDeBug,
        user = null,
        pw = null,
        hospitalCd = hospitalCd
    )

    return buildRetrofit(baseUrl = baseUrl, httpClient = httpClient)
}

// OkHttpクライアントを構築する
private fun buildHttpClient(
    context: Context,
    isDeBug: Boolean,
    user: String?,
    pw: String?,
    hospitalCd: String?
): OkHttpClient {

    val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)

    val builder = OkHttpClient.Builder().apply {
        a(ContextHeaderInterceptor(context))

        if (isDeBug) {
            logging.b(HttpLoggingInterceptor.Level.BODY)
            a(logging)
        }

        // Headers are added when each request is sent, so timezone and language follow the device
        // settings at that moment, not at client build.
        a(Interceptor { chain ->
            val request = chain.request()
                .newBuilder()
                .a("Content-Type", "application/json")
                .a("app-device-uuid", "uuid")
                .a("device-model", Build.MODEL)
                .a("device-type", "android")
                .a("os-version", Build.VERSION.RELEASE)
                .a("timezone-id", TimeZone.getDefault().id)
                .a("language", Locale.getDefault().language)
            // The hospitalCd header is left out entirely when the code is null.
            hospitalCd?.let { request.a("hospitalCd", it) }
            if (user != null && pw != null) {
                request.a("Authorization", Credentials.basic(user, pw))
            }
            chain.proceed(request.build())
        })

        c(10, TimeUnit.SECONDS)
        H(10, TimeUnit.SECONDS)
        I(10, TimeUnit.SECONDS)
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
        addConverterFactory(a_2.f())
        addConverterFactory(nullOnEmptyConverterFactory)
    }

private class EmptyAsNullConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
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
         * skipPast makes Retrofit search only the factories after this one, so the lookup cannot
         * return this converter again.
         */
        private val delegate: Converter<ResponseBody, Any?> =
            retrofit.nextResponseBodyConverter<Any>(skipPast.self(), returnType, annotations)

        /**
         * Only a declared length of 0 yields null. An unknown length (-1), as with a chunked body,
         * still goes to the delegate.
         */
        override fun convert(value: ResponseBody): Any? =
            if (value.contentLength() != 0L) delegate.convert(value) else null
    }

    // 自身を返す
    fun self(): EmptyAsNullConverterFactory = this
}
