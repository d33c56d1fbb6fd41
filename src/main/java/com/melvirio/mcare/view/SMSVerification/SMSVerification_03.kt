/*
 * Collects a name, a local/foreign choice, an eight-character birth value, gender, telecom and
 * phone number, and steers focus and error text as each one is filled. It then sends them,
 * RSA-encrypted with a server-supplied public key, as a verification request. onCreate wires every
 * listener and starts the key fetch. Submit runs validateAll, then verifyIdentity, which calls
 * buildVerificationRequest, and a "0000" reply inserts a second layout run by
 * SmsVerificationController. rsaKeyRes must arrive before a request can be built. The telecom code
 * rides on the telecom group's tag and the gender digit in jumin2, and three text views carry
 * several fields' errors.
 */
package com.melvirio.mcare.view.SMSVerification

import android.Manifest.permission.READ_PHONE_NUMBERS
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes
import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes
import com.melvirio.mcare.new_framework.util.SMSVerification.CustomText
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import com.melvirio.mcare.new_framework.util.SMSVerification.TelecomInfomation
import com.melvirio.mcare.uemc.R

import api.ApiInterface
import util.DevicePreferences
import util.Logger
import app.garvoto.SmsVerificationBinding
import api.ApiClientFactory
import security.InputValidator
import security.RsaCrypto
import sms.verification.AppInitializer
import sms.verification.AuthFragment
import sms.verification.SmsVerificationController
import app.permission.PermissionListener
import app.permission.PermissionBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Each callback it implements dispatches on the id of the view it receives. Four of them (click,
 * check, editor action and focus change) begin by hiding noticeText, so any such event clears a
 * server message shown by verifyIdentity. AuthFragment reports the chosen telecom back through
 * onTelecomSelected.
 */
class SMSVerification_03 : AppCompatActivity(), View.OnClickListener, View.OnFocusChangeListener,
    RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener,
    AuthFragment.AuthFragmentListener {

    /**
     * Created once in onCreate. fetchRsaKey dereferences it with !!, so it must be set before that
     * call.
     */
    var apiInterface: ApiInterface? = null
        private set

    /**
     * Inflated first thing in onCreate. Every listener and helper here reaches views through it.
     */
    lateinit var binding: SmsVerificationBinding
    /**
     * Stays null until a "0000" verification response reaches setupInsertView. onDestroy unbinds
     * it only if it was created.
     */
    private var insertViewHelper: SmsVerificationController? = null
    var inputValidator = InputValidator()
        private set
    /**
     * Read only as zero or non-zero. At zero the birth watcher shows its own gender prompt with
     * divider1 disabled; after that it goes through showFieldError. Each gender check and each
     * birth prompt adds one, so that first prompt appears at most once.
     */
    var genderStep = 0
    /**
     * Same scheme for the telecom prompt shown by the birth watcher and by a gender check. A check
     * of one of the three telecom buttons, or a prompt, adds one.
     */
    var telecomStep = 0
    /**
     * Holds the overlay added by the latest showLoading(true). showLoading(false) removes exactly
     * this reference from rootLayout.
     */
    private var loadingLayout: RelativeLayout? = null

    /**
     * One instance for the screen's life, added by showAuthFragment and removed by
     * onTelecomSelected or removeTelecomSelection. While it is shown, setInputsEnabled(false) has
     * disabled verificationRadioButtonSelect, whose click is the only way into showAuthFragment,
     * so the fragment is not added a second time.
     */
    private val authFragment = AuthFragment()
    var inputMethodManager: InputMethodManager? = null
        private set

    /**
     * Parsed from the SMS_VERIFICATION intent extra at start, or replaced by the object built from
     * a "0000" response.
     */
    var smsVerificationObject: SMSVerificationObject? = null
    /**
     * Set to "1" or "2" by a gender check in onCamheckedChanged. buildVerificationRequest appends
     * it to the birth digits, and verifyIdentity stores it. It stays null until a gender is
     * checked.
     */
    var jumin2: String? = null
        private set

    /**
     * Server reply holding the public key text. It is null until fetchRsaKey gets a body, and both
     * buildVerificationRequest and the verification callback check it.
     */
    var rsaKeyRes: RSAKeyRes? = null
    /**
     * Rebuilt from rsaKeyRes on every buildVerificationRequest. If createPublicKey throws one of
     * the two caught exceptions, it keeps whatever value it held before.
     */
    var publicKey: PublicKey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SmsVerificationBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // This option is checked before verificationRadioGroupLocal gets its listener at the
        // setOnCheckedChangeListener call below, so no onCheckedChanged fires for the default
        // selection.
        binding!!.verificationRadioButtonLocal.isChecked = true

        // When granted, the permission callback writes into the phone field with setText, which
        // runs the phone watcher if that watcher is attached by then.
        requestPhonePermission()

        // The buttons, the bottom area and the two groups all send clicks to onClick, which tells
        // them apart only by id.
        binding!!.imageView.setOnClickListener(this)
        binding!!.submitButton.setOnClickListener(this)
        binding!!.verificationRadioButtonSelect.setOnClickListener(this)
        binding!!.bottomLayout.setOnClickListener(this)
        binding!!.verificationRadioGroupGender.setOnClickListener(this)
        binding!!.verificationRadioGroupTelecom.setOnClickListener(this)
        // Focus on the three text fields drives their clear icons through onFocusChange.
        binding!!.verificationEdittextName.onFocusChangeListener = this
        binding!!.verificationEdittextBirth.onFocusChangeListener = this
        binding!!.verificationEdittextPhone.onFocusChangeListener = this
        // Check changes drive focus order, jumin2 and the telecom tag in onCheckedChanged.
        binding!!.verificationRadioGroupLocal.setOnCheckedChangeListener(this)
        binding!!.verificationRadioGroupGender.setOnCheckedChangeListener(this)
        binding!!.verificationRadioGroupTelecom.setOnCheckedChangeListener(this)
        // Editor actions on all three fields go to onEditorAction. Name and birth react only to
        // the next action; phone reacts to any action.
        binding!!.verificationEdittextName.setOnEditorActionListener(this)
        binding!!.verificationEdittextBirth.setOnEditorActionListener(this)
        binding!!.verificationEdittextPhone.setOnEditorActionListener(this)

        // Focus starts at the name field, whose focus listener is already set, so its clear icon
        // shows at once.
        binding!!.verificationEdittextName.requestFocus()

        DevicePreferences.getInstance(this)

        // Built before fetchRsaKey, which needs it. The same literal is the last argument of each
        // non-empty IDVerificationReq that buildVerificationRequest returns.
        apiInterface = ApiClientFactory.instance.createApiService("31101411")

        // rsaKeyRes stays null until this response arrives. Until then buildVerificationRequest
        // returns an all-null request, and verifyIdentity stops before calling the server and
        // asks for the key again.
        fetchRsaKey()
        // Set before any text watcher is attached, because the watchers call it with !! and the
        // setText calls in fillSavedData fire them during onCreate.
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The window resizes when the soft keyboard opens rather than keeping its full height.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        AppInitializer.initialize(this)


        binding!!.verificationEdittextName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding!!.noticeText.visibility = View.INVISIBLE

                // codeErrorText hides once the name has two or more characters. A one-character
                // name keeps an earlier error text visible, though the outline is cleared on every
                // edit.
                if (binding!!.verificationEdittextName.text.length > 1) {
                    binding!!.codeErrorText.visibility = View.INVISIBLE
                }
                binding!!.verificationEdittextName.setErrorChecked(false)

            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Counts onTextChanged calls on the phone field for the screen's life and is read only as
        // zero or non-zero. The first change, at zero, never runs validateInput, so the first text
        // put in, typed or set by setText, marks no other field. Every later change of ten or more
        // characters validates the whole form.
        var counter = 0
        binding!!.verificationEdittextPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                binding!!.noticeText.visibility = View.INVISIBLE

                // First change: at ten characters only the clear icon is hidden; at eleven the
                // keyboard also closes and the cursor hides. Shorter first text only advances the
                // counter.
                if (binding!!.verificationEdittextPhone.text.length >= 10 && counter == 0) {
                    if (binding!!.verificationEdittextPhone.text.length == 11) {
                        inputMethodManager!!.hideSoftInputFromWindow(
                            binding!!.verificationEdittextPhone.windowToken,
                            0
                        )
                        binding!!.verificationEdittextPhone.isCursorVisible = false
                    }
                    binding!!.verificationEdittextPhone.setClearIconVisible(false)

                } else if (counter != 0 && binding!!.verificationEdittextPhone.text.length >= 10) {
                    // Later changes at ten or more characters run validateInput. Ten keeps the
                    // clear icon; eleven hides it, closes the keyboard and hides the cursor. For
                    // example, typing the tenth digit validates with the icon showing, and the
                    // eleventh validates again with the keyboard gone.
                    binding!!.verificationEdittextPhone.setClearIconVisible(true)

                    if (binding!!.verificationEdittextPhone.text.length == 11) {
                        binding!!.verificationEdittextPhone.setClearIconVisible(false)
                        inputMethodManager!!.hideSoftInputFromWindow(
                            binding!!.verificationEdittextPhone.windowToken,
                            0
                        )
                        binding!!.verificationEdittextPhone.isCursorVisible = false
                    }

                    validateInput()
                } else if (counter != 0 && binding!!.verificationEdittextPhone.text.length < 11) {
                    // Reached only below ten characters, since ten or more took the branch above,
                    // so shortening the number brings the clear icon back.
                    binding!!.verificationEdittextPhone.setClearIconVisible(true)
                }
                counter++
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding!!.verificationEdittextBirth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding!!.noticeText.visibility = View.INVISIBLE

                // Acts only at exactly eight characters; other lengths change nothing but
                // noticeText. It then steers to the first unanswered choice: gender, then telecom,
                // then the phone field.
                if (binding!!.verificationEdittextBirth.text.length == 8) {
                    binding!!.verificationEdittextBirth.setClearIconVisible(false)

                    // The birth result is written into phoneErrorText, the same view the gender
                    // prompt below uses.
                    showFieldError(
                        inputValidator.validateBirth(binding!!.verificationEdittextBirth.text.toString().trim()),
                        binding!!.verificationEdittextBirth
                    )

                    if (binding!!.verificationRadioGroupGender.checkedRadioButtonId == -1) {
                        inputMethodManager!!.hideSoftInputFromWindow(
                            binding!!.verificationEdittextBirth.windowToken,
                            0
                        )

                        binding!!.divider1.visibility = View.VISIBLE

                        // The first prompt writes the gender text straight into phoneErrorText in
                        // the radio-button error color. This replaces a birth error just shown
                        // above. divider1 stays disabled until the gender branch of showFieldError
                        // enables it again.
                        if (genderStep == 0) {

                            binding!!.divider1.visibility = View.VISIBLE
                            binding!!.divider1.isEnabled = false

                            binding!!.phoneErrorText.text = "성별을 선택 해주세요."
                            binding!!.phoneErrorText.setTextColor(
                                resources.getColor(R.color.authentication_radioButton_errortext_color)
                            )
                            binding!!.phoneErrorText.visibility = View.VISIBLE


                            genderStep++
                        } else {

                            // Later passes go through showFieldError. It leaves phoneErrorText
                            // alone while that view already shows the wrong color, so an invalid
                            // birth value stays on screen ahead of the gender text.
                            showFieldError(false, binding!!.verificationRadioGroupGender)
                            genderStep++
                        }

                        binding!!.verificationEdittextBirth.isCursorVisible = false
                    } else if (
                        binding!!.verificationRadioGroupGender.checkedRadioButtonId != -1 && binding!!.verificationRadioGroupTelecom.checkedRadioButtonId == -1
                    ) {
                        inputMethodManager!!.hideSoftInputFromWindow(
                            binding!!.verificationEdittextBirth.windowToken,
                            0
                        )
                        binding!!.divider2.visibility = View.VISIBLE

                        // Same first-prompt scheme for telecom, using divider2, nameErrorText and
                        // telecomStep. nameErrorText is also the phone field's error view.
                        if (telecomStep == 0) {
                            binding!!.divider2.visibility = View.VISIBLE
                            binding!!.divider2.isEnabled = false
                            binding!!.nameErrorText.text = "통신사를 선택해주세요."
                            binding!!.nameErrorText.setTextColor(
                                resources.getColor(R.color.authentication_radioButton_errortext_color)
                            )
                            binding!!.nameErrorText.visibility = View.VISIBLE

                            telecomStep++
                        } else {

                            // showFieldError's telecom branch writes nameErrorText without a color
                            // check, so this replaces a phone error shown there.
                            showFieldError(false, binding!!.verificationRadioGroupTelecom)
                            telecomStep++
                        }
                        binding!!.verificationEdittextBirth.isCursorVisible = false
                    } else {
                        // Gender and telecom are both chosen, so focus moves on to the phone
                        // field.
                        binding!!.verificationEdittextPhone.requestFocus()
                        binding!!.verificationEdittextPhone.isCursorVisible = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        if (intent.getStringExtra("SMS_VERIFICATION") != null) {
            val gson = Gson()
            // Gson builds the object from the JSON in the extra, and fillSavedData then reads it
            // with !!. This runs after every watcher is attached, so restored text goes through
            // the same watchers as typed text.
            smsVerificationObject = gson.fromJson(intent.getStringExtra("SMS_VERIFICATION"), SMSVerificationObject::class.java)
            fillSavedData()
        }
    }

    /**
     * Runs only after a "0000" response. It inflates the second layout without attaching it, hands
     * it to a new SmsVerificationController, adds it to insertView and removes the overlay. The
     * form stays disabled, and removeTelecomSelection keeps it so because insertView now has a
     * child.
     */
    private fun setupInsertView() {
        val insertView = layoutInflater.inflate(
            R.layout.layout_id_verification_03_insert,
            binding!!.insertView,
            false
        )

        insertViewHelper = SmsVerificationController(this)
        insertViewHelper!!.bindView(insertView)

        binding!!.insertView.addView(insertView)

        showLoading(false)
    }

    /**
     * 최초 진입 시 RSA 암호화 요청 후 결과 값을 전달 받는 메소드
     */
    private fun fetchRsaKey() {
        // Asynchronous: the callbacks arrive later, so rsaKeyRes can still be null when the user
        // first submits. Called from onCreate, and again by verifyIdentity whenever it finds no
        // usable request data.
        val call = apiInterface!!.doGetRSAKey()
        call.enqueue(object : Callback<RSAKeyRes?> {
            override fun onResponse(call: Call<RSAKeyRes?>, response: Response<RSAKeyRes?>) {
                // A non-null body is only stored; nothing else reacts until the next submit reads
                // it. Retrofit gives a null body for an unsuccessful status, so such replies take
                // the toast path too.
                rsaKeyRes = response.body()
                // On a null body the user sees a toast and rsaKeyRes remains null. onFailure shows
                // the same toast.
                if (rsaKeyRes == null) {
                    Toast.makeText(this@SMSVerification_03, "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
            }

            override fun onFailure(call: Call<RSAKeyRes?>, e: Throwable) {
                // Cancelling marks the failed call as finished. rsaKeyRes keeps the value it had.
                call.cancel()
                Toast.makeText(this@SMSVerification_03, "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Every click first hides noticeText and then branches on the view id. Ids with no branch,
     * such as the gender and telecom groups registered in onCreate, stop there.
     */
    override fun onClick(v: View?) {
        binding!!.noticeText.visibility = View.INVISIBLE

        when (v?.id) {
            R.id.verification_button_close -> {
                // Goes through the overridden onBackPressed, so a close click either removes the
                // telecom selection view or asks before finishing.
                onBackPressed()
            }

            R.id.verification_contents -> {
                // Only hides the keyboard. Any view's window token serves, since all of them share
                // this window.
                inputMethodManager!!.hideSoftInputFromWindow(binding!!.bottomLayout.windowToken, 0)
            }

            R.id.verification_radioButton_select -> {
                inputMethodManager!!.hideSoftInputFromWindow(
                    binding!!.verificationRadioButtonSelect.windowToken,
                    0
                )

                // Opens AuthFragment over the form. The form stays disabled until
                // onTelecomSelected reports a choice.
                showAuthFragment()
            }

            R.id.verification_button_number -> {
                inputMethodManager!!.hideSoftInputFromWindow(binding!!.submitButton.windowToken, 0)

                // Submits only when none of the six validateAll results is false. The overlay goes
                // up and the inputs and submit button are disabled before the request, so a second
                // tap cannot send it again while it is running.
                if (!validateAll().values.contains(false)) {
                    showLoading(true)
                    setInputsEnabled(false)
                    binding!!.submitButton.isEnabled = false
                    binding!!.submitButton.setTextColor(
                        resources.getColor(R.color.authentication_button_color)
                    )
                    // Stays unclickable after success. A missing key, a failure and the "0001"
                    // and other response codes in verifyIdentity make it clickable again.
                    binding!!.submitButton.isClickable = false
                    verifyIdentity()
                } else {
                    // Otherwise validateInput marks the failing fields. It covers five of the six
                    // keys; LOCAL is checked here but not displayed there.
                    validateInput()
                }
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        binding!!.noticeText.visibility = View.INVISIBLE

        when (group?.id) {
            R.id.verification_radioGroup_local -> {
                // Any local/foreign change clears the error marks that onEditorAction puts on both
                // buttons, then moves on to birth.
                binding!!.verificationRadioButtonLocal.setErrorChecked(false)
                binding!!.verificationRadioButtonForeign.setErrorChecked(false)

                binding!!.verificationEdittextBirth.requestFocus()
                binding!!.verificationEdittextBirth.isCursorVisible = true

            }

            R.id.verification_radioGroup_gender -> {
                // Hides the keyboard, divider1 and phoneErrorText. Birth errors share
                // phoneErrorText, so picking a gender also hides a birth error that is showing.
                inputMethodManager!!.hideSoftInputFromWindow(group!!.windowToken, 0)
                binding!!.divider1.visibility = View.INVISIBLE
                binding!!.phoneErrorText.visibility = View.INVISIBLE
                when (checkedId) {
                    R.id.verification_radioButton_male -> {
                        jumin2 = "1"
                        genderStep++
                    }

                    R.id.verification_radioButton_female -> {
                        jumin2 = "2"
                        genderStep++
                    }
                }

                // With no telecom chosen yet, the same two-stage prompt as in the birth watcher
                // follows; otherwise focus goes to the phone field.
                if (binding!!.verificationRadioGroupTelecom.checkedRadioButtonId == -1) {
                    binding!!.divider2.visibility = View.VISIBLE
                    val telecomError =
                        inputValidator.hasSelection(binding!!.verificationRadioGroupTelecom)
                    if (telecomStep == 0) {
                        binding!!.divider2.visibility = View.VISIBLE
                        binding!!.divider2.isEnabled = false
                        binding!!.nameErrorText.text = "통신사를 선택해주세요."
                        binding!!.nameErrorText.setTextColor(
                            resources.getColor(R.color.authentication_radioButton_errortext_color)
                        )
                        binding!!.nameErrorText.visibility = View.VISIBLE

                        telecomStep++
                    } else {
                        // After the first prompt, the telecom group's hasSelection result decides
                        // what showFieldError displays.
                        showFieldError(telecomError, binding!!.verificationRadioGroupTelecom)

                        telecomStep++
                    }
                } else {
                    binding!!.verificationEdittextPhone.requestFocus()
                    binding!!.verificationEdittextPhone.isCursorVisible = true
                }
            }

            R.id.verification_radioGroup_telecom -> {
                // A telecom check hides divider2 and redraws nameErrorText from hasSelection,
                // overwriting any phone error there.
                binding!!.divider2.visibility = View.INVISIBLE
                val telecomError =
                    inputValidator.hasSelection(binding!!.verificationRadioGroupTelecom)
                showFieldError(telecomError, binding!!.verificationRadioGroupTelecom)

                // Tags 1, 2 and 3 go with the three buttons below. A checkedId matching none of
                // them leaves the tag and label as they were, so the tag then comes only from
                // onTelecomSelected.
                when (checkedId) {
                    R.id.verification_radioButton_SKT -> {

                        binding!!.verificationRadioButtonSelect.text = "알뜰폰"
                        // The group's tag carries the telecom code 1, 2 or 3.
                        // buildVerificationRequest encrypts it and verifyIdentity passes it to
                        // TelecomInfomation, both through tag.toString(). This also puts
                        // verificationRadioButtonSelect's label back to its default text.
                        binding!!.verificationRadioGroupTelecom.tag = 1

                        // Focus and the keyboard move to the phone field only while it holds fewer
                        // than ten characters. A number already at ten or eleven, such as one
                        // filled by requestPhonePermission, is left alone.
                        if (binding!!.verificationEdittextPhone.text.length < 10) {
                            binding!!.verificationEdittextPhone.requestFocus()
                            binding!!.verificationEdittextPhone.isCursorVisible = true
                            inputMethodManager?.showSoftInput(binding!!.verificationEdittextPhone, InputMethodManager.SHOW_IMPLICIT)
                        }

                        telecomStep++
                    }

                    R.id.verification_radioButton_KT -> {
                        binding!!.verificationRadioButtonSelect.text = "알뜰폰"
                        binding!!.verificationRadioGroupTelecom.tag = 2

                        if (binding!!.verificationEdittextPhone.text.length < 10) {
                            binding!!.verificationEdittextPhone.requestFocus()
                            binding!!.verificationEdittextPhone.isCursorVisible = true

                            inputMethodManager?.showSoftInput(binding!!.verificationEdittextPhone, InputMethodManager.SHOW_IMPLICIT)
                        }

                        telecomStep++
                    }

                    R.id.verification_radioButton_LGT -> {
                        binding!!.verificationRadioButtonSelect.text = "알뜰폰"
                        binding!!.verificationRadioGroupTelecom.tag = 3

                        if (binding!!.verificationEdittextPhone.text.length < 10) {
                            binding!!.verificationEdittextPhone.requestFocus()
                            binding!!.verificationEdittextPhone.isCursorVisible = true
                            inputMethodManager?.showSoftInput(binding!!.verificationEdittextPhone, InputMethodManager.SHOW_IMPLICIT)
                        }

                        telecomStep++
                    }
                }
            }
        }
    }

    /**
     * Returns false in every case, so the framework's own handling of the action still runs after
     * these steps.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        binding!!.noticeText.visibility = View.INVISIBLE

        when (v?.id) {
            R.id.verification_edittext_name -> {
                // Only the next action validates the name; other actions on this field do nothing
                // here.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    val nameError =
                        inputValidator.validateName(binding!!.verificationEdittextName.text.toString().trim())

                    showFieldError(nameError, binding!!.verificationEdittextName)

                    // An unchecked local/foreign group marks both of its buttons and keeps focus
                    // on the name rather than moving to birth.
                    if (binding!!.verificationRadioGroupLocal.checkedRadioButtonId == -1) {
                        binding!!.verificationRadioButtonLocal.setErrorChecked(true)
                        binding!!.verificationRadioButtonForeign.setErrorChecked(true)
                        binding!!.verificationEdittextName.isCursorVisible = false
                    } else {
                        // Posted so the focus change runs after the framework's default next
                        // handling. That handling still follows because this method returns false,
                        // and it would otherwise choose the next focusable view itself.
                        binding!!.verificationEdittextBirth.post {
                            binding!!.verificationEdittextBirth.requestFocus()
                            binding!!.verificationEdittextBirth.isCursorVisible = true
                        }
                    }
                }
            }

            R.id.verification_edittext_birth -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    val birthError =
                        inputValidator.validateBirth(binding!!.verificationEdittextBirth.text.toString().trim())

                    showFieldError(birthError, binding!!.verificationEdittextBirth)

                    // Prompts for gender or telecom through showFieldError directly. It does not
                    // consult genderStep or telecomStep the way the birth watcher does.
                    if (binding!!.verificationRadioGroupGender.checkedRadioButtonId == -1) {
                        inputMethodManager!!.hideSoftInputFromWindow(
                            binding!!.verificationEdittextBirth.windowToken,
                            0
                        )
                        binding!!.divider1.visibility = View.VISIBLE
                        showFieldError(false, binding!!.verificationRadioGroupGender)

                        binding!!.verificationEdittextBirth.isCursorVisible = false
                    } else {
                        if (binding!!.verificationRadioGroupTelecom != null && binding!!.verificationRadioGroupTelecom.checkedRadioButtonId == -1) {
                            inputMethodManager!!.hideSoftInputFromWindow(
                                binding!!.verificationEdittextBirth.windowToken,
                                0
                            )
                            binding!!.divider2.visibility = View.VISIBLE
                            showFieldError(false, binding!!.verificationRadioGroupTelecom)

                            binding!!.verificationEdittextBirth.isCursorVisible = false
                        } else {
                            binding!!.verificationEdittextPhone.requestFocus()
                            binding!!.verificationEdittextPhone.isCursorVisible = true
                        }
                    }
                }
            }

            R.id.verification_edittext_phone -> {
                // Any editor action on the phone field, not only next, hides the cursor and icon
                // and validates the whole form.
                binding!!.verificationEdittextPhone.isCursorVisible = false
                binding!!.verificationEdittextPhone.setClearIconVisible(false)
                validateInput()
            }
        }

        return false
    }

    /**
     * Gaining focus shows a field's clear icon and makes its text selectable. Losing focus only
     * hides the icon.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        binding!!.noticeText.visibility = View.INVISIBLE

        when (v?.id) {
            R.id.verification_edittext_name -> {
                if (hasFocus) {
                    setFieldActive(binding!!.verificationEdittextName, true)
                } else {
                    binding!!.verificationEdittextName.setClearIconVisible(false)
                }
            }

            R.id.verification_edittext_birth -> {
                if (hasFocus) {
                    setFieldActive(binding!!.verificationEdittextBirth, true)
                } else {
                    binding!!.verificationEdittextBirth.setClearIconVisible(false)
                }
            }

            R.id.verification_edittext_phone -> {
                if (hasFocus) {
                    setFieldActive(binding!!.verificationEdittextPhone, true)
                } else {
                    binding!!.verificationEdittextPhone.setClearIconVisible(false)
                }
            }
        }
    }

    /**
     * 사용자 지정 (overrided)백버튼 클릭 메소드
     */
    override fun onBackPressed() {

        // removeTelecomSelection returns true when it took a telecom selection view away, and then
        // back does nothing more. Otherwise a dialog asks first: the negative button only
        // dismisses it and the positive one finishes. The superclass method is never called, so
        // back never closes the screen directly.
        if (!removeTelecomSelection()) {
            val builder = AlertDialog.Builder(this@SMSVerification_03)
            builder.setMessage(getString(R.string.app_finish_msg))
            builder.setNegativeButton(getString(R.string.button_cancel)) { dialog, which -> }
            builder.setPositiveButton(getString(R.string.finish_string)) { dialog, which ->
                finish()
            }
            builder.setTitle(getString(R.string.sms_verification_finish))
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * 입력 데이터 실시간 검증
     */
    private fun validateInput() {
        // Shows results for name, birth, gender, telecom and phone, in that order. The order
        // matters: for each shared text view the earlier field writes first, and the color check
        // in showFieldError then decides whether the later field may overwrite it.
        val validationResults = validateAll()
        showFieldError(validationResults["NAME"]!!, binding!!.verificationEdittextName)
        showFieldError(validationResults["BIRTH"]!!, binding!!.verificationEdittextBirth)
        showFieldError(validationResults["GENDER"]!!, binding!!.verificationRadioGroupGender)
        showFieldError(validationResults["TELECOM"]!!, binding!!.verificationRadioGroupTelecom)
        showFieldError(validationResults["PHONE"]!!, binding!!.verificationEdittextPhone)
    }

    /**
     * radioGroup 별 필드 오류 색상 처리
     */
    private fun showFieldError(isValid: Boolean, view: View) {
        // Here isValid == true means the value passed: azure and hidden. false means an error:
        // the wrong color and visible. This matches the validators, whose true results let onClick
        // submit. Several fields share a text view: codeErrorText belongs to the name,
        // phoneErrorText to birth and gender, and nameErrorText to phone and telecom.
        val colorRes = if (!isValid) R.color.wrong else R.color.azure
        val visibility = if (!isValid) View.VISIBLE else View.INVISIBLE

        when (view.id) {
            R.id.verification_edittext_name -> {
                binding!!.verificationEdittextName.setErrorChecked(!isValid)
                binding!!.codeErrorText.setTextColor(resources.getColor(colorRes))
                binding!!.codeErrorText.visibility = visibility
            }

            R.id.verification_edittext_birth -> {
                binding!!.verificationEdittextBirth.setErrorChecked(!isValid)
                binding!!.phoneErrorText.text = "본인의 정확한 생년월일을 입력해주세요."
                binding!!.phoneErrorText.setTextColor(resources.getColor(colorRes))
                binding!!.phoneErrorText.visibility = visibility
            }

            R.id.verification_edittext_phone -> {
                binding!!.verificationEdittextPhone?.setErrorChecked(!isValid)

                // Leaves the shared nameErrorText alone while it already shows the wrong color. In
                // validateInput, telecom writes it first. A valid telecom resets it to azure so a
                // phone error can appear; an invalid telecom keeps the wrong color, and its text
                // stays instead of the phone text.
                if (binding!!.nameErrorText.textColors.defaultColor != resources.getColor(R.color.wrong)) {
                    binding!!.nameErrorText.text = "휴대전화번호를 정확히 입력해주세요."
                    binding!!.nameErrorText.setTextColor(resources.getColor(colorRes))
                    binding!!.nameErrorText.visibility = visibility
                }
            }

            R.id.verification_radioGroup_gender -> {
                // Enables divider1 again after the first gender prompt disabled it.
                binding!!.divider1.isEnabled = true

                if (isValid) {
                    binding!!.divider1.visibility = View.INVISIBLE
                } else {
                    binding!!.divider1.visibility = View.VISIBLE
                }

                // Same color check on phoneErrorText. In validateInput birth writes first, so an
                // invalid birth value keeps its text, and the gender text appears only once birth
                // passes.
                if (binding!!.phoneErrorText.textColors.defaultColor != resources.getColor(R.color.wrong)) {
                    binding!!.phoneErrorText.text = "성별을 선택 해주세요."
                    binding!!.phoneErrorText.setTextColor(resources.getColor(colorRes))
                    binding!!.phoneErrorText.visibility = visibility
                }
            }

            R.id.verification_radioGroup_telecom -> {
                if (isValid) {
                    binding!!.divider2.visibility = View.INVISIBLE
                } else {
                    binding!!.divider2.visibility = View.VISIBLE
                }

                // Unlike the phone and gender branches, telecom writes its text view without a
                // color check, so it always replaces what was there.
                binding!!.nameErrorText.text = "통신사를 선택해주세요."
                binding!!.nameErrorText.setTextColor(resources.getColor(colorRes))
                binding!!.nameErrorText.visibility = visibility
            }
        }
    }

    /**
     * 전체 입력값 검증
     */
    private fun validateAll(): Map<String, Boolean> {
        // Each result comes straight from inputValidator. onClick treats true as passed and
        // submits only when all six are true.
        val nameError =
            inputValidator.validateName(binding!!.verificationEdittextName.text.toString().trim())
        val localError = inputValidator.hasSelection(binding!!.verificationRadioGroupLocal)
        val birthError =
            inputValidator.validateBirth(binding!!.verificationEdittextBirth.text.toString().trim())
        val genderError = inputValidator.hasSelection(binding!!.verificationRadioGroupGender)
        val telecomError = inputValidator.hasSelection(binding!!.verificationRadioGroupTelecom)
        val phoneError =
            inputValidator.validatePhone(binding!!.verificationEdittextPhone.text.toString().trim())

        // All six keys are always present, which is why validateInput can read them with !!.
        return mapOf(
            "NAME" to nameError,
            "LOCAL" to localError,
            "BIRTH" to birthError,
            "GENDER" to genderError,
            "TELECOM" to telecomError,
            "PHONE" to phoneError
        )
    }

    /**
     * 인증 fragment 호출
     */
    private fun showAuthFragment() {
        // Disables the form, the close image and submit while the fragment covers the form.
        // onTelecomSelected enables each of them again.
        setInputsEnabled(false)
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment goes into the verification_root container, where onTelecomSelected finds it
        // again by that id.
        transaction.add(R.id.verification_root, authFragment).commit()
        binding!!.imageView.isEnabled = false
        binding!!.submitButton.isEnabled = false
    }

    /**
     * 인증 진행 요청 메소드
     */
    private fun verifyIdentity() {
        val request = buildVerificationRequest()
        // A null data field means the RSA key was missing. No server call is made in that case:
        // the form comes back with a message and the key is asked for again.
        if (request.data == null) {
            Toast.makeText(this, "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
            showLoading(false)
            setInputsEnabled(true)
            binding!!.submitButton.isEnabled = true
            binding!!.submitButton.isClickable = true
            fetchRsaKey()
            return
        }

        // The request goes out asynchronously. Until a callback runs, the overlay and the disabled
        // form set up by onClick remain.
        val call = apiInterface?.doIDVerification(request)
        call?.enqueue(object : Callback<IDVerificationRes?> {
            override fun onResponse(
                call: Call<IDVerificationRes?>,
                response: Response<IDVerificationRes?>
            ) {
                // If rsaKeyRes is null when the reply arrives, the callback returns without
                // touching the form or the overlay.
                if(rsaKeyRes == null) {
                    return
                }

                val body = response.body()
                if (body != null) {
                    // Built from the current form for any non-null body but kept only for "0000".
                    // The sequence numbers come from body.data, and the key text comes from
                    // rsaKeyRes.
                    val object_ = SMSVerificationObject()
                    object_.setUserName(binding!!.verificationEdittextName.text.toString())
                    object_.setJumin1(binding!!.verificationEdittextBirth.text.toString())
                    object_.setJumin2(jumin2)
                    object_.setTelecomInfomation(
                        TelecomInfomation.getTelecomInfomation(
                            binding!!.verificationRadioGroupTelecom.tag.toString()
                        )
                    )
                    object_.setPhoneNumber(binding!!.verificationEdittextPhone.text.toString())
                    object_.setSmsRequestSeq(body.data.smsRequestSeq)
                    object_.setSmsResponseSeq(body.data.smsResponseSeq)
                    object_.setPublicKey(rsaKeyRes?.publicKey)
                    // Records when the reply arrived, on the device clock, in 24-hour form.
                    object_.setCurrentTime(
                        SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.KOREA
                        ).format(Date())
                    )

                    // Only "0000" keeps the object and moves on to setupInsertView, which removes
                    // the overlay. The form and submit button stay disabled.
                    if (body.responseCode == "0000") {
                        binding!!.noticeText.visibility = View.INVISIBLE
                        smsVerificationObject = object_
                        setupInsertView()
                    } else if (body.responseCode == "0001") {
                        // For "0001", noticeText shows a message with the code, using non-breaking
                        // spaces to keep words together. The form is then restored for another
                        // try.
                        binding!!.noticeText.text = String.format(
                            "본인 정보를\u00a0확인 후\u00a0다시\u00a0입력해주세요.(에러코드: %s)", body.responseCode
                        )

                        binding!!.noticeText.visibility = View.VISIBLE
                        showLoading(false)
                        setInputsEnabled(true)
                        binding!!.submitButton.isEnabled = true
                        binding!!.submitButton.isClickable = true
                    } else {
                        // Any other code fills the error_msg_01 format with a fixed number and the
                        // code, then restores the form the same way.
                        binding!!.noticeText.text = String.format(
                            getString(R.string.error_msg_01),
                            "1500-0001",
                            body.responseCode
                        )

                        binding!!.noticeText.visibility = View.VISIBLE
                        showLoading(false)
                        setInputsEnabled(true)
                        binding!!.submitButton.isEnabled = true
                        binding!!.submitButton.isClickable = true
                    }
                } else {
                    // An empty body, such as from an error status, restores the form as a
                    // failure does.
                    showLoading(false)
                    setInputsEnabled(true)
                    binding!!.submitButton.isEnabled = true
                    binding!!.submitButton.isClickable = true
                }
            }

            override fun onFailure(call: Call<IDVerificationRes?>, e: Throwable) {
                // As on an error code: the overlay goes and the form can be sent again.
                showLoading(false)
                setInputsEnabled(true)
                binding!!.submitButton.isEnabled = true
                binding!!.submitButton.isClickable = true
            }
        })
    }

    /**
     * 사용자 입력값을 RSA 공개키로 암호화하여 본인인증 요청 파라미터를 만드는 메소드
     */
    fun buildVerificationRequest(): IDVerificationReq {

        // Without a key every field is null, which verifyIdentity checks before sending.
        if (rsaKeyRes == null)
            return IDVerificationReq(null, null, null, null, null)

        var encryptedName: String? = null
        var encryptedJumin: String? = null
        var encryptedTelecom: String? = null
        var encryptedPhone: String? = null

        // A new RsaCrypto is made on each call, and the public key is decoded again from the text
        // in rsaKeyRes.
        val crypto = RsaCrypto()
        try {
            publicKey = crypto.createPublicKey(rsaKeyRes?.publicKey)
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(this.javaClass, "NO SUCH ALGORITHM EXCEPTION: " + e.message, e)
        } catch (e: InvalidKeySpecException) {
            Logger.error(this.javaClass, "INVALID KEY SPEC EXCEPTION: " + e.message, e)
        }

        /**
         * 사용자 입력값 RSA 암호화
         */
        try {
            val userName = binding!!.verificationEdittextName.text.toString().trim()

            // Drops the first two characters of birth and appends jumin2. An eight-character birth
            // value leaves six, and the gender digit makes seven. Needs at least two characters in
            // the birth field.
            val jumin =
                binding!!.verificationEdittextBirth.text.toString()
                    .substring(2, binding!!.verificationEdittextBirth.text.length).trim() + jumin2
            // The tag holds an Int after a radio check or a String after onTelecomSelected;
            // toString yields the same digits either way.
            val telecom = binding!!.verificationRadioGroupTelecom.tag.toString()
            val phone = binding!!.verificationEdittextPhone.text.toString().trim()

            // Encrypted in the order jumin, name, telecom, phone. If one of the caught exceptions
            // is thrown, the values after it stay null, and the request is still built with them.
            encryptedJumin = crypto.encrypt(publicKey!!, jumin)
            encryptedName = crypto.encrypt(publicKey!!, userName)
            encryptedTelecom = crypto.encrypt(publicKey!!, telecom)
            encryptedPhone = crypto.encrypt(publicKey!!, phone)

        } catch (e: NoSuchPaddingException) {
            Logger.error(this.javaClass, "NoSuchPaddingException: " + e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(this.javaClass, "NoSuchAlgorithmException: " + e.message, e)
        } catch (e: NoSuchProviderException) {
            Logger.error(this.javaClass, "NoSuchProviderException: " + e.message, e)
        } catch (e: InvalidKeyException) {
            Logger.error(this.javaClass, "InvalidKeyException: " + e.message, e)
        } catch (e: BadPaddingException) {
            Logger.error(this.javaClass, "BadPaddingException: " + e.message, e)
        } catch (e: IllegalBlockSizeException) {
            Logger.error(this.javaClass, "IllegalBlockSizeException: " + e.message, e)
        }

        // Argument order is jumin, name, telecom, phone, then the literal that onCreate also
        // passes to createApiService.
        return IDVerificationReq(
            encryptedJumin,
            encryptedName,
            encryptedTelecom,
            encryptedPhone,
            "31101411"
        )
    }

    /**
     * UI 스위칭 헬퍼
     */
    private fun setFieldActive(view: CustomText, active: Boolean) {
        // The clear icon and selectability switch together. onFocusChange calls this only on
        // gaining focus, with true.
        view.setClearIconVisible(active)
        view.setTextIsSelectable(active)
    }

    /**
     * 휴대전화번호 자동 입력을 위한 권한 요청
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun requestPhonePermission() {
        // When granted, the number reported by TelephonyManager is copied into the phone field if
        // it has one of the two prefixes below. A null number or any other start leaves the field
        // unchanged.
        val listener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                val tm =
                    getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                val phoneNumber = tm.line1Number

                // Swaps the "+82" prefix for 0, so "+8210" followed by the rest becomes "010"
                // followed by the same rest.
                if (phoneNumber != null && phoneNumber.startsWith("+82")) {
                    val modifiedNumber: String =
                        phoneNumber.replace("+82", "0")
                    binding!!.verificationEdittextPhone.setText(modifiedNumber)
                } else if (phoneNumber != null && phoneNumber.startsWith("01")) {
                    // A number already starting with 01 is used as it is. Either setText runs the
                    // phone watcher if it is attached.
                    binding!!.verificationEdittextPhone.setText(phoneNumber)
                }
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Logger.info(javaClass, "퍼미션이 없음.")
            }
        }

        // READ_PHONE_STATE below API level 30 (R), READ_PHONE_NUMBERS from that level on.
        var phoneStatePermission = READ_PHONE_STATE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phoneStatePermission = READ_PHONE_NUMBERS
        }
        // check() starts the request, and the outcome arrives through the listener above.
        PermissionBuilder.create()
            .setPermissionListener(listener)
            .setRationaleTitle(R.string.permission_require)
            .setRationaleMessage(R.string.auto_tell_number)
            .setDenyTitle(R.string.permission_denied)
            .setDenyMessage(R.string.permission_denied_message)
            .setSettingButtonText(R.string.permission_go_to_setting)
            .setPermissions(phoneStatePermission)
            .check()
    }

    /**
     * 정보입력 폼 활성화/비활성화 메소드
     */
    private fun setInputsEnabled(enabled: Boolean) {
        // This covers the three text fields and verificationRadioButtonFemale through verificationRadioButtonSelect. Callers toggle
        // the submit button and close image separately.
        binding!!.verificationEdittextName.setEnabled(enabled)
        binding!!.verificationEdittextBirth.setEnabled(enabled)
        binding!!.verificationEdittextPhone.setEnabled(enabled)

        binding!!.verificationRadioButtonLocal.setEnabled(enabled)
        binding!!.verificationRadioButtonForeign.setEnabled(enabled)
        binding!!.verificationRadioButtonMale.setEnabled(enabled)
        binding!!.verificationRadioButtonFemale.setEnabled(enabled)
        binding!!.verificationRadioButtonSKT.setEnabled(enabled)
        binding!!.verificationRadioButtonKT.setEnabled(enabled)
        binding!!.verificationRadioButtonLGT.setEnabled(enabled)
        binding!!.verificationRadioButtonSelect.setEnabled(enabled)
    }

    /**
     * 로딩 뷰 생성 메소드
     */
    private fun showLoading(isShow: Boolean) {
        // Each true call builds a new overlay on rootLayout: a full-size RelativeLayout, dimmed,
        // with a large indeterminate ProgressBar in its centre.
        if (isShow) {
            loadingLayout = RelativeLayout(this)
            loadingLayout!!.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )

            val progressBar =
                ProgressBar(this, null, android.R.attr.progressBarStyleLarge)
            progressBar.isIndeterminate = true
            progressBar.visibility = View.VISIBLE

            // 100 by 100 raw pixels, since LayoutParams sizes are in pixels.
            val params = LayoutParams(
                100, 100
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT) // ProgressBar 중앙정렬

            loadingLayout?.addView(progressBar, params)

            // Black at half opacity: applyAlpha turns alpha 255 into 128.
            loadingLayout?.setBackgroundColor(applyAlpha(Color.BLACK, 0.5f))

            binding!!.rootLayout.addView(loadingLayout)
        } else {
            // Removes only the overlay held in loadingLayout, then asks for a fresh layout pass.
            binding!!.rootLayout.removeView(loadingLayout)
            binding!!.rootLayout.forceLayout()
        }
    }


    /**
     * 색상의 투명도에 비율을 적용하는 메소드
     */
    private fun applyAlpha(color: Int, ratio: Float): Int {
        // Scales only the alpha channel and rounds it, so 255 × 0.5 = 127.5 becomes 128. Red,
        // green and blue pass through unchanged.
        val a = Math.round(Color.alpha(color) * ratio)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The controller's countdown and SMS receiver live only as long as this screen.
        insertViewHelper?.unbind()
    }

    /**
     * Called by AuthFragment with the chosen code and name. It labels
     * verificationRadioButtonSelect, closes the fragment and enables what showAuthFragment
     * disabled. telecomStep is not changed here.
     */
    override fun onTelecomSelected(telecomCode: String, telecomName: String) {
        binding!!.verificationRadioButtonSelect.text = telecomName
        // The chosen code goes on the telecom group's tag, where the request and the object read it.
        binding!!.verificationRadioGroupTelecom.tag = telecomCode

        // The fragment is found by its container id and removed; the !! requires it to be present
        // there.
        val fragment = supportFragmentManager.findFragmentById(R.id.verification_root)
        supportFragmentManager.beginTransaction().remove(fragment!!).commit()
        binding!!.imageView.isEnabled = true
        binding!!.submitButton.isEnabled = true

        /** 입력 정보 활성화 */
        setInputsEnabled(true)

        // As after a radio check, focus and the keyboard move to the phone field only while it
        // holds fewer than ten characters.
        if (binding!!.verificationEdittextPhone.text.length < 10) {
            binding!!.verificationEdittextPhone.requestFocus()
            binding!!.verificationEdittextPhone.isCursorVisible = true
            inputMethodManager?.showSoftInput(binding!!.verificationEdittextPhone, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * 회원정보 초기화 로직
     */
    private fun fillSavedData() {
        // Only name, birth and phone are written here, and each setText runs its watcher. A
        // restored eight-character birth value therefore already triggers the gender or telecom
        // prompt. jumin2 and the telecom tag are not set by this method.
        binding!!.verificationEdittextName.setText(smsVerificationObject!!.getUserName())
        binding!!.verificationEdittextBirth.setText(smsVerificationObject!!.getJumin1())
        binding!!.verificationEdittextPhone.setText(smsVerificationObject!!.getPhoneNumber())

        // 통신사 정보 처리
        removeTelecomSelection()
    }

    /**
     * Removes each direct child of the activity's root view whose id is the telecom selection
     * root, along with authFragment, and returns whether any was found. It first enables the whole
     * form, then disables it again if insertView holds the inserted layout, so the form stays
     * locked after a "0000" reply.
     */
    fun removeTelecomSelection(): Boolean {
        setInputsEnabled(true)
        var removed = false

        // The first child of android.R.id.content is the root view set by setContentView in
        // onCreate.
        val container =
            (findViewById<View?>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup

        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (child.id == R.id.id_verification_telecom_selection_root) {
                container.removeView(child)
                supportFragmentManager.beginTransaction().remove(authFragment).commit()
                removed = true
            }
        }

        // 입력 결과 뷰가 붙어 있으면 입력 폼 비활성화
        if ((binding!!.insertView.getChildAt(0) ?: "") != "") {
            // getChildAt(0) is null while insertView is empty, and the elvis fallback then matches
            // the literal it is compared with. A View never equals a String, so only a layout
            // added by setupInsertView disables the form here.
            setInputsEnabled(false)
        }

        return removed
    }
}
