/*
 * Fetches the terms list on the IO dispatcher and reports the outcome through a three-argument
 * callback of success flag, list and message. The telecom type is normalized for the request. The
 * response is mapped into LHAppTermsOfServiceResContent items, with MVNO terms dropped unless the
 * raw telecomType contains 알뜰폰, and required terms are placed before optional ones. Errors from
 * the API service through ErrorCallback, non-200 responses and null bodies all lead to a failure
 * callback.
 */
package telecom.terms

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvirio.common.ui.telecom.network.LHAppTermsOfServiceResContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import telecom.api.TelecomApiService
import telecom.error.ErrorCallback
import telecom.error.ErrorType
import java.net.HttpURLConnection

class TermsViewModel(private val lemonApi: TelecomApiService) : ViewModel() {

    fun fetchTermsList(
        context: Context,
        path: String,
        telecomType: String,
        extra: String?,
        listener: (Boolean, ArrayList<LHAppTermsOfServiceResContent>?, String?) -> Unit
    ) = viewModelScope.launch(Dispatchers.IO) {
        var formalizeTelecomType = telecomType
        // SKT is tested before KT because "SKT" also contains "KT". For example, "SKT" maps to
        // TELECOM_SKT and "KT" maps to TELECOM_KT, while a type that matches none of the three is
        // sent unchanged.
        when {
            telecomType.contains("SKT") -> {
                formalizeTelecomType = "TELECOM_SKT"
            }

            telecomType.contains("KT") -> {
                formalizeTelecomType = "TELECOM_KT"
            }

            telecomType.contains("LGU") -> {
                formalizeTelecomType = "TELECOM_LGU"
            }
        }

        val callback = object : ErrorCallback {
            override fun onError(
                errorType: ErrorType,
                responseCode: Int?,
                msg: String?
            ) {
                when (errorType) {
                    ErrorType.NETWORK_DISCONNECT -> {
                        listener(false, null, "네트워크를 확인해주세요.")
                    }
                    else -> {
                        listener(false, null, null)
                    }
                }
                // Cancels this coroutine after reporting; the listener is called on the IO thread.
                this@launch.cancel()
            }
        }

        val response = lemonApi.fetchTelecomAgree(
            path,
            formalizeTelecomType,
            callback,
            extra
        )

        // Success needs code() equal to 200 and a non-null body(). A null body() reports a retry message.
        if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
            val termsRes = response.body()
            if (termsRes != null) {
                val mandatoryList = arrayListOf<LHAppTermsOfServiceResContent>()
                val optionalList = arrayListOf<LHAppTermsOfServiceResContent>()
                termsRes.body.forEach {
                    // Every item starts unchecked, and a null termsCd becomes an empty string.
                    val serviceRes = LHAppTermsOfServiceResContent(
                        false,
                        1,
                        it.isRequired,
                        it.termsCd ?: "",
                        it.content,
                        it.title
                    )

                    //알뜰폰이 아닌 경우 알뜰폰 약관은 제외
                    if (it.type.contains("MVNO") && !telecomType.contains("알뜰폰")) return@forEach

                    // The MVNO check above uses the raw telecomType, not the normalized one. Items
                    // that pass it are split by isRequired, keeping server order within each
                    // group.
                    if (it.isRequired) {
                        mandatoryList.add(serviceRes)
                    } else {
                        optionalList.add(serviceRes)
                    }
                }

                // Example: a server order of optional A, required B, required C gives B, C, A.
                val resultList = arrayListOf<LHAppTermsOfServiceResContent>()
                resultList.addAll(mandatoryList)
                resultList.addAll(optionalList)
                // Success passes an empty message string.
                listener(true, resultList, "")
            } else {
                val msg = "잠시 후 다시 시도해주세요"
                listener(false, null, msg)
            }
        } else {
            val fallbackMsg = "잠시 후 다시 시도해주세요."
            // A non-null response with a non-200 code is formatted from its error body, while a
            // null response uses the fallback directly.
            val errorMessage = response?.let {
                with(ApiErrorFormatter) { it.formatError(fallbackMsg) }
            } ?: fallbackMsg

            listener(false, null, errorMessage)
        }
    }
}
