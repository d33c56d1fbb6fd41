/*
 * Runs an SMS verification-code screen for the activity passed in. bindView wires the views and
 * click listeners, registers a receiver and starts the SMS Retriever so an incoming message can
 * fill in the code, and starts a countdown that ticks once per second. The request button posts an
 * ID verification request. Its response stores two sequence IDs and a start time, and the
 * countdown reads that start time. Confirming validates the code, RSA-encrypts it with both
 * sequence IDs and posts it; a "0000" reply saves CI/DI values and finishWithResult hands a script
 * string back and finishes the activity. bindView must run first, because most methods dereference
 * the views it sets with !!.
 */
package sms.verification

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.Gson
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationRes
import com.melvirio.mcare.new_framework.util.SMSVerification.CustomText
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiveListener
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiver
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationResult2
import com.melvirio.mcare.uemc.R
import com.melvirio.mcare.view.SMSVerification.SMSVerification_03
import util.Logger
import util.StringUtil
import constants.AppCardConstants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import security.RsaCrypto
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.InvalidKeySpecException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Holds the view references set in bindView and the screen's flags. The network API, the
 * verification object, the input method manager and the validator all come from the activity.
 */
class SmsVerificationController(
    val activity: SMSVerification_03
) : SMSReceiveListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Written only through setAuthenticated. Read by the next-button branch of onClick and by the
     * success branch of the SMS verification response.
     */
    private var authenticated = false
    private var rootView: View? = null
    /**
     * startTimer replaces both timer and timerTask. A cancelled java.util.Timer cannot schedule
     * again, so every restart needs a fresh pair.
     */
    var timer: Timer? = null
        private set
    var timerTask: TimerTask? = null
        private set
    var timerView: TextView? = null
        private set
    /**
     * Written by updateCountdown on each tick: true once the deadline has passed, false while time
     * remains.
     */
    private var timedOut = true

    /**
     * Set to true when a valid code is sent and to false when validation fails.
     */
    private var retried = false

    private var errorMessageView: TextView? = null

    private var smsReceiver: SMSReceiver? = null
    private var receiverManager: LocalBroadcastManager? = null

    /**
     * Keeps the last code extracted from an SMS.
     */
    private var authCode: String = ""

    private var confirmButton: Button? = null
    var phoneEditText: CustomText? = null
        private set

    var requestButton: TextView? = null
        private set

    fun bindView(view: View) {
        rootView = view

        confirmButton = view.findViewById(R.id.verification_button_confirm)

        requestButton = view.findViewById(R.id.verification_button_request)

        phoneEditText = view.findViewById(R.id.verification_edittext_number)

        timerView = view.findViewById(R.id.verification_timer)

        errorMessageView = view.findViewById(R.id.id_verification_error_message_text)

        confirmButton?.setOnClickListener(this)

        requestButton?.setOnClickListener(this)

        phoneEditText?.onFocusChangeListener = this

        requestButton?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)

        receiverManager = LocalBroadcastManager.getInstance(view.context)
        smsReceiver = SMSReceiver()
        // Must come after smsReceiver is created, because registerSmsReceiver dereferences it with
        // !!.
        registerSmsReceiver()

        phoneEditText?.requestFocus()
        phoneEditText?.setClearIconVisible(false)

        // The countdown starts at once. If no start time has been stored yet, each tick's parse
        // fails and is logged in updateCountdown, and the timer text stays unchanged.
        startTimer()

        // With a null transformation method, the typed characters are shown as entered, with no
        // masking.
        phoneEditText?.setTransformationMethod(null)

        // Every edit hides the notice text and the clear icon, and re-evaluates the confirm button
        // from the current length.
        phoneEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                activity.binding.noticeText.setVisibility(View.INVISIBLE)
                phoneEditText?.setClearIconVisible(false)
                // updateConfirmButton takes a disabled flag, so passing "length != 6" enables
                // the button only at exactly six characters. For example, 5 characters passes true
                // and disables it, while 6 passes false and enables it.
                updateConfirmButton(phoneEditText!!.getText().length != 6)
            }
        })

        // The confirm button starts disabled until six characters are typed. The request button is
        // shown so the user can ask for a code.
        updateConfirmButton(true)
        setRequestButtonVisible(true)
        // Deferred by 20 ms through the field's message queue, so the keyboard request runs after
        // bindView has returned.
        phoneEditText?.postDelayed({ showKeyboard(this) }, 20)
    }

    /**
     * The receiver is registered with SmsRetriever.SEND_PERMISSION, so a broadcast reaches it only
     * if its sender holds that permission. Retriever start-up success or failure is only logged;
     * on failure the user can still type the code by hand.
     */
    private fun registerSmsReceiver() {
        smsReceiver!!.setSMSListener(this)
        val filter = IntentFilter()
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        activity.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)
        val task =
            SmsRetriever
                .getClient(activity)
                .startSmsRetriever()
        task.addOnSuccessListener { logApiStarted(it) }
        task.addOnFailureListener { logApiStartFailure(it) }
    }

    @SuppressLint("ResourceAsColor")
    private fun setRequestButtonVisible(visible: Boolean) {
        if (visible) {
            requestButton!!.setVisibility(View.VISIBLE)
        } else {
            requestButton!!.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Posts the activity-built request asynchronously. Both callbacks only touch this controller's
     * views and the shared verification object.
     */
    private fun requestIdVerification() {
        val req = activity.buildVerificationRequest()
        val apiInterface = activity.apiInterface!!
        val apiCall = apiInterface.doIDVerification(req)

        apiCall.enqueue(object : Callback<IDVerificationRes> {
            override fun onFailure(
                call: Call<IDVerificationRes>,
                t: Throwable
            ) {
                // Bringing the request button back is the only recovery from a failed request.
                setRequestButtonVisible(true)
            }

            override fun onResponse(
                call: Call<IDVerificationRes>,
                response: Response<IDVerificationRes>
            ) {
                // A null body, such as from a non-2xx response, restores only the request button,
                // as a network failure does.
                val res = response.body() ?: return setRequestButtonVisible(true)

                // Set SMS request and response sequence IDs
                activity.smsVerificationObject!!.setSmsRequestSeq(res.data.smsRequestSeq)
                // These sequence IDs are what sendSmsVerification later encrypts and sends
                // alongside the code.
                activity.smsVerificationObject!!.setSmsResponseSeq(res.data.smsResponseSeq)

                // Get current time and store it
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
                // The pattern must match the one updateCountdown parses. If the two patterns
                // differ, every tick fails with a ParseException.
                val currentTime = sdf.format(Date())
                activity.smsVerificationObject!!.setCurrentTime(currentTime)

                // Restart the timer
                if (timer != null) {
                    timer?.cancel()
                }
                if (timerTask != null) {
                    timerTask?.cancel()
                }
                // The new countdown measures from the start time stored just above.
                startTimer()

                // Enable the input field and the confirm button
                phoneEditText!!.setEnabled(true)
                // The confirm button is enabled even before six characters are typed; the next
                // text change re-evaluates it by length.
                updateConfirmButton(false)
            }

        })
    }

    /**
     * Rebuilds the public key from the verification object, then encrypts the trimmed code and
     * both sequence IDs with it. Each crypto exception is logged and not rethrown, so execution
     * continues to build and post the request.
     */
    private fun sendSmsVerification() {
        val rsa = RsaCrypto()
        try {
            activity.publicKey = rsa.createPublicKey(activity.smsVerificationObject!!.publicKey)
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(
                SmsVerificationController::class.java,
                "NO SUCH ALGORITHM EXCEPTION: " + e.message, e
            )
        } catch (e: InvalidKeySpecException) {
            Logger.error(SmsVerificationController::class.java, "INVALID KEY SPECEXCEPTION: " + e.message, e)
        }
        var encrypted_AuthCode: String? = null
        var encrypted_SmsRequestSeq: String? = null
        var encrypted_SmsResponseSeq: String? = null
        // trim with "it <= ' '" strips leading and trailing spaces and control characters, like
        // Java's String.trim.
        val codeStr: String = phoneEditText!!.getText().toString().trim { it <= ' ' }
        try {
            encrypted_AuthCode = rsa.encrypt(activity.publicKey!!, codeStr)
            encrypted_SmsRequestSeq = rsa.encrypt(activity.publicKey!!, activity.smsVerificationObject!!.smsRequestSeq)
            encrypted_SmsResponseSeq =
                rsa.encrypt(activity.publicKey!!, activity.smsVerificationObject!!.smsResponseSeq)
        } catch (e: NoSuchPaddingException) {
            Logger.error(SmsVerificationController::class.java, "NO SUCH PADDING EXCEPTION: " + e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(SmsVerificationController::class.java, "NO SUCH ALGORITHM EXCEPTION: " + e.message, e)
        } catch (e: NoSuchProviderException) {
            Logger.error(SmsVerificationController::class.java, "NO SUCH PROVIDER EXCEPTION: " + e.message, e)
        } catch (e: InvalidKeyException) {
            Logger.error(SmsVerificationController::class.java, "INVALID KEY SPECEXCEPTION: " + e.message, e)
        } catch (e: BadPaddingException) {
            Logger.error(SmsVerificationController::class.java, "BAD PADDING EXCEPTION: " + e.message, e)
        } catch (e: IllegalBlockSizeException) {
            Logger.error(SmsVerificationController::class.java, "ILLEGAL BLOCK SIZE EXCEPTION: " + e.message, e)
        }
        // Argument order is request sequence, response sequence, code, then a fixed string.
        val req = SMSVerificationReq(
            encrypted_SmsRequestSeq,
            encrypted_SmsResponseSeq,
            encrypted_AuthCode,
            "31101411"
        )
        val apiInterface = activity.apiInterface!!
        val apiCall = apiInterface.doSMSVerification(req)

        apiCall.enqueue(object : Callback<SMSVerificationRes> {
            override fun onFailure(
                call: Call<SMSVerificationRes>,
                t: Throwable
            ) {
                // The retry message is shown and the field and confirm button come back.
                updateErrorView(false)
            }


            @SuppressLint("ResourceAsColor")
            override fun onResponse(
                call: Call<SMSVerificationRes>,
                response: Response<SMSVerificationRes>
            ) {
                // A null body, such as from a non-2xx response, is handled as a network failure.
                val res = response.body() ?: return updateErrorView(false)

                // Only "0000" counts as success; any other code, including null, takes the error
                // branch.
                val responseCode = res.responseCode
                if (responseCode == "0000") {
                    setAuthenticated(true)

                    val data = res.data
                    // ci and di are stored on the verification object, where finishWithResult
                    // reads them back.
                    val ci = data.ci
                    val di = data.di

                    // CI, DI 값을 인증 객체에 저장
                    activity.smsVerificationObject!!.setCiValue(ci)
                    activity.smsVerificationObject!!.setDiValue(di)

                    // 번호 필드 비활성화
                    phoneEditText!!.setEnabled(false)

                    // 타이머 중지
                    if (timer != null) {
                        timer?.cancel()
                    }
                    if (timerTask != null) {
                        timerTask?.cancel()
                    }

                    // 다시받기 버튼 숨김
                    requestButton!!.setVisibility(View.INVISIBLE)

                    // 확인 버튼 비활성화
                    updateConfirmButton(true)

                    // 키보드 숨김
                    val imm = activity.inputMethodManager!!
                    // Flag 0 hides the keyboard however it was opened.
                    imm.hideSoftInputFromWindow(phoneEditText!!.getWindowToken(), 0)

                    // 인증이 완료되었으면
                    if (isAuthenticated()) { // 회원정보 전달 및 다음창으로 이동
                        // finishWithResult closes the activity, so nothing after this branch runs
                        // on the screen.
                        finishWithResult()
                    } else {
                        updateErrorView(false)
                    }

                }
                // SMS 인증 처리 (응답 코드가 "0000"이 아닌 경우)
                else {
                    // 에러 메시지와 코드 매핑
                    var errText = String.format(
                        "다시 입력해 주세요.(에러코드: %s)",
                        res.responseCode
                    )

                    // 응답 코드가 "0001"인 경우
                    if (responseCode == "0001") {
                        errText = String.format(
                            "입력된 정보를 다시 확인해 주세요.(에러코드: %s)",
                            res.responseCode
                        )
                    }

                    // 에러 메시지 표시 및 입력 가능 상태로 변경
                    errorMessageView?.setText(errText)
                    errorMessageView?.setVisibility(View.VISIBLE)
                    // Clearing the flag and re-enabling the field and the confirm button lets the
                    // user correct the code and send again.
                    setAuthenticated(false)
                    phoneEditText!!.setEnabled(true)
                    updateConfirmButton(false)
                }
            }
        })
    }


    /**
     * Builds the result from the verification object plus the isUnderAge flag, serializes it with
     * Gson, and wraps the JSON with StringUtil.buildScript under the name "certificationCallback".
     * The result goes back in the MCARE_PARAM_START_URL extra with the AFTER_EXTRA_AUTHPOPUP
     * result code, and then the activity finishes.
     */
    private fun finishWithResult() {
        val result = SMSVerificationResult2(
            activity.smsVerificationObject!!.userName,
            activity.smsVerificationObject!!.jumin1,
            isUnderAge(activity.smsVerificationObject!!.jumin1),
            activity.smsVerificationObject!!.phoneNumber,
            activity.smsVerificationObject!!.ciValue,
            activity.smsVerificationObject!!.diValue
        )

        val gson = Gson()
        val jsonString = gson.toJson(result)
        val encodedString = StringUtil.buildScript("certificationCallback", jsonString)

        val intent = Intent()
        intent.putExtra("MCARE_PARAM_START_URL", encodedString)
        activity.setResult(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.code, intent)
        activity.finish()
    }

    // A birth date (yyyyMMdd) after the date 14 years ago means younger than 14
    private fun isUnderAge(jumin: String): Boolean {
        // Both dates are eight-digit yyyyMMdd numbers, so integer order matches date order. A
        // birth date one day after the cutoff gives true; a birth date equal to the cutoff gives
        // false, so someone turning 14 today is not under age.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -14)
        val dateBefore14Years = sdf.format(calendar.time)

        // jumin must be all digits. A NumberFormatException is not caught here and propagates into
        // finishWithResult.
        val birthDate = Integer.parseInt(jumin)
        val cutoffDate = Integer.parseInt(dateBefore14Years)

        return birthDate > cutoffDate
    }

    // true disables the confirm button and shows it greyed out
    @SuppressLint("ResourceAsColor")
    private fun updateConfirmButton(disabled: Boolean) {
        // Both the enabled state and the text colour change, so the button never looks active
        // while it is disabled.
        confirmButton!!.setEnabled(!disabled)
        if (disabled) {
            confirmButton?.setTextColor(activity.getResources().getColor(R.color.authentication_button_color))
        } else {
            confirmButton?.setTextColor(activity.getResources().getColor(R.color.authentication_button_color_enabled))
        }
    }

    /**
     * Called by the confirm button and by SMS auto-fill. It disables the confirm button and hides
     * the keyboard before validating, so a second tap cannot send twice. A valid code goes to
     * sendSmsVerification; an invalid one shows the retry error, which re-enables input.
     */
    private fun verifyInput() {
        confirmButton!!.setEnabled(false)
        confirmButton?.setTextColor(activity.getResources().getColor(R.color.authentication_button_color))
        updateConfirmButton(true)

        val imm = activity.inputMethodManager!!
        imm.hideSoftInputFromWindow(phoneEditText!!.getWindowToken(), 0)

        val isValid = activity.inputValidator.isValidAuthCode(
            phoneEditText!!.getText().toString().trim { it <= ' ' }
        )
        if (isValid) {
            this.retried = true
            sendSmsVerification()
            return
        }
        updateErrorView(false)
        this.retried = false
    }

    private fun startTimer() {
        // run executes on the Timer's background thread, and runOnUiThread moves updateCountdown
        // to the UI thread because it changes views.
        timerTask = object : TimerTask() {
            override fun run() {
                activity.runOnUiThread { updateCountdown(this@SmsVerificationController) }
            }
        }

        timer = Timer()

        // A delay of 0 makes the first tick immediate, then one tick every 1000 ms.
        timer?.schedule(timerTask!!, 0, 1000)
    }

    /**
     * The non-greedy group captures the text between the first bracketed marker and the next "]".
     * For example, a message containing 인증번호[123456] yields 123456. A message without the marker
     * is ignored.
     */
    private fun extractAuthCode(str: String) {
        val matcher = Pattern.compile("인증번호\\[(.*?)\\]").matcher(str)
        if (matcher.find()) {
            authCode = matcher.group(1)
            // Posting to the main looper runs the view updates on the UI thread, and the code is
            // submitted without pressing confirm.
            Handler(Looper.getMainLooper()).post {
                phoneEditText!!.setText(authCode)
                verifyInput()
            }
        }
    }


    /**
     * false shows the retry message, re-enables the field and enables the
     * confirm button. true only hides the message.
     */
    private fun updateErrorView(hide: Boolean) {
        if (!hide) {
            errorMessageView?.setVisibility(View.VISIBLE)

            // Passes true here, since this branch runs only when hide is false.
            phoneEditText?.setErrorChecked(!hide)

            errorMessageView?.setText(activity.getString(R.string.retry_input))

            phoneEditText!!.setEnabled(true)

            updateConfirmButton(hide)
        } else {
            errorMessageView?.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Dispatches on the view id. Confirm runs verifyInput, request hides its button and posts ID
     * verification, and the next button finishes if authenticated or shows the error otherwise. A
     * null id or any other id returns after hiding the notice text.
     */
    override fun onClick(view: View?) {
        activity.binding.noticeText.setVisibility(View.INVISIBLE)
        val id = view?.id
        if (id == null || id != R.id.verification_button_confirm) {
            if (id == null || id != R.id.verification_button_request) {
                if (id == null || id != R.id.id_verification_next_button) return

                val imm = activity.inputMethodManager!!
                imm.hideSoftInputFromWindow(phoneEditText!!.windowToken, 0)

                // 인증이 완료되었으면
                if (authenticated) { // 회원정보 전달 및 다음창으로 이동
                    finishWithResult()
                } else {
                    updateErrorView(false)
                }

            } else {
                // The request button stays hidden while the request is in flight. It returns on
                // network failure, on a null body, or when the countdown expires.
                setRequestButtonVisible(false)

                val imm = activity.inputMethodManager!!
                imm.hideSoftInputFromWindow(phoneEditText!!.windowToken, 0)

                requestIdVerification()
            }
        } else {
            verifyInput()
        }
    }

    /**
     * The notice text is hidden on any focus change. Text becomes selectable only when the code
     * field gains focus.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        activity.binding.noticeText.setVisibility(View.INVISIBLE)
        val id = view?.id ?: return

        if (id == R.id.verification_edittext_number && hasFocus) {
            phoneEditText?.setTextIsSelectable(true)
        }
    }



    /**
     * The receiver is removed after the first SMS, so later messages are not handled. Setting it
     * to null stops unbind from unregistering it again, which Android rejects with
     * IllegalArgumentException.
     */
    override fun onSMSReceived(otp: String) {
        extractAuthCode(otp)


        if (this.smsReceiver != null) {
            activity.unregisterReceiver(this.smsReceiver!!)
            this.smsReceiver = null
        }
    }

    /**
     * A retriever timeout is only logged; the countdown and manual entry carry on.
     */
    override fun onSMSTimeOut() {
        Logger.debug(SmsVerificationController::class.java, "##### ON SMS TIMEOUT #####")
    }

    override fun onSMSReceivedError(error: String) {
        Logger.debug(
            SmsVerificationController::class.java,
            "ON SMS RECEIVED ERROR: $error"
        )
    }

    /**
     * These helpers take the controller as an explicit parameter instead of using this.
     */
    companion object {
        private fun logApiStarted(unused: Void?) {
            Logger.debug(SMSVerification_03::class.java, "##### API successfully started #####")
        }

        private fun logApiStartFailure(it: Exception) {
            Logger.debug(SMSVerification_03::class.java, "##### API Fail to start API #####")
        }

        private fun showKeyboard(controller: SmsVerificationController) {
            val imm = controller.activity.inputMethodManager
            // SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one.
            imm?.showSoftInput(controller.phoneEditText, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Deadline is the stored start time plus smsValidationTime minutes. For example, with 3
         * minutes and a start 70 s ago, diff is 110000 ms, giving 1 minute and 50 seconds, shown
         * as "01 : 50".
         */
        private fun updateCountdown(controller: SmsVerificationController) {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
                val currentTime = sdf.parse(controller.activity.smsVerificationObject!!.currentTime)

                val calendar = Calendar.getInstance().apply {
                    time = currentTime
                    add(Calendar.MINUTE, controller.activity.smsVerificationObject!!.telecomInfomation.smsValidationTime)
                }

                val timeoutDate: Date = calendar.time
                val currentDate = Date()

                val diff = timeoutDate.time - currentDate.time
                // Integer division truncates, so 999 ms left still shows "00 : 00" until the next
                // tick sees diff <= 0.
                val seconds = (diff / 1000) % 60
                val minutes = (diff / 1000) / 60

                val secondsStr = String.format(Locale.KOREA, "%02d", seconds)
                val minutesStr = String.format(Locale.KOREA, "%02d", minutes)
                val timeText = "$minutesStr : $secondsStr"

                // At or past the deadline the timer stops, the request button returns, and the
                // last text shown stays in timerView.
                if (diff <= 0) {
                    controller.timer?.cancel()
                    controller.setTimedOut(true)
                    controller.setRequestButtonVisible(true)
                } else {
                    controller.timerView?.text = timeText
                    controller.setTimedOut(false)
                }
            } catch (e: ParseException) {
                Logger.error(SMSVerification_03::class.java, "PARSE EXCEPTION: " + e.message, e)
            } catch (e: NullPointerException) {
                Logger.error(SMSVerification_03::class.java, "NULL POINT EREXCEPTION: " + e.message, e)
            }
        }


    }

    /**
     * Stops the countdown and the SMS receiver; the screen calls it when it is destroyed.
     */
    fun unbind() {
        timer?.cancel()
        timerTask?.cancel()
        // Unregisters only when onSMSReceived has not already done so.
        smsReceiver?.let { activity.unregisterReceiver(it) }
        smsReceiver = null
    }

    /**
     * Read by the success branch of the SMS verification response before it finishes the screen.
     */
    fun isAuthenticated(): Boolean {
        return this.authenticated
    }

    fun setAuthenticated(authenticated: Boolean) {
        this.authenticated = authenticated
    }

    /**
     * Written by updateCountdown on each tick.
     */
    fun setTimedOut(timedOut: Boolean) {
        this.timedOut = timedOut
    }


}
