package telecom.terms

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import telecom.api.TermsApiResponse
import retrofit2.Response

object ApiErrorFormatter {

    /**
     * Any failure, including unparseable JSON or an empty errors list, gives defaultMsg followed
     * by code() in parentheses. A not-found status keeps defaultMsg and appends HTTP_NOT_FOUND.
     */
    fun <T> Response<T>.formatError(defaultMsg: String): String =
        try {
            errorBody()?.string()
                ?.let { errorJson ->
                    Gson().fromJson<TermsApiResponse>(
                        errorJson,
                        object : TypeToken<TermsApiResponse?>() {}.type
                    )
                        ?.let { error ->
                            if (error.status == HttpURLConnection.HTTP_NOT_FOUND) {
                                "$defaultMsg(HTTP_NOT_FOUND)"
                            } else {
                                "${error.message}\n${error.errors[0]}"
                            }
                        }
                }
                ?: "$defaultMsg(${code()})"
        } catch (e: Exception) {
            "$defaultMsg(${code()})"
        }
}
