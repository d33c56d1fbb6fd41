/*
 * Runs the second step of SMS identity checking. It shows the person handed over by
 * SMSVerification_01, counts down how long the code stays valid, and checks a typed or auto-read
 * code with the server. onCreate restores the person from the SMS_VERIFICATION extra, starts the
 * countdown and registers an SMS receiver whose message fills the field and submits it.
 * submitSmsCode checks the format, then verifySms sends the RSA-encrypted code together with the
 * sequence numbers that requestVerification stores. Retry calls requestVerification again and
 * restarts the countdown. A successful check enables the next button, which returns the result to
 * the caller as a callback script.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes;
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq;
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationRes;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiveListener;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiver;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationResult;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationResult2;
import com.melvirio.mcare.uemc.R;

import security.RsaCrypto;
import security.InputValidator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.Logger;
import util.DevicePreferences;
import util.StringUtil;

import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import constants.AppCardConstants;
import api.ApiClientFactory;
import config.AppConfig;
import api.ApiInterface;
import debug.DebugInfo;
import com.google.android.gms.auth.api.phone.SmsRetriever;

@SuppressLint("NonConstantResourceId")
public class SMSVerification_02 extends AppCompatActivity implements SMSReceiveListener {

    /**
     * Shared by every instance. onCreate builds it only while it is null, and both requests go
     * through it.
     */
    static ApiInterface apiService; // api 서비스
    /**
     * Static, so requestVerification, verifySms, the countdown and onDestroy all cancel the same
     * timer. A newer instance replaces the timer and task of an older one.
     */
    static Timer validateTimer;
    static TimerTask validateTask;

    Context context;
    InputMethodManager inputMethodManager;
    /**
     * Holds the person, key, SMS sequence numbers, issue time and ci/di. It is restored from JSON
     * in onCreate and sent back as JSON on back press, and it stays null when the extra is
     * missing.
     */
    SMSVerificationObject verificationObject;

    /**
     * Rebuilt from verificationObject's key before each request. If parsing fails, it keeps its
     * previous value.
     */
    PublicKey publicKey;
    /**
     * Set only by verifySms's response. It decides whether the next button finishes the activity
     * or shows the error.
     */
    boolean verified = false;
    /**
     * Picks between the two error texts in updateErrorView. It becomes true once a well-formed
     * code is sent.
     */
    boolean retried = false;

    /**
     * Holds the code taken from the received SMS until fillAndSubmit runs on the main thread.
     */
    private String authCode = "";

    /**
     * Starts true, so back works before the first countdown tick. Each tick then sets it from
     * whether time remains.
     */
    private boolean timeExpired = true;

    // SMS RECEIVER & MANAGER
    private SMSReceiver smsReceiver;
    LocalBroadcastManager receiverManager;

    // NAME TITLE PROVIDER
    private DebugInfo titleProvider;
    /**
     * Counts taps on the title. Only the tenth tap has an effect.
     */
    int titleClickCount = 0;

    // Notice
    private NoticeHolder noticeHolder;

    // 인증번호 형식 검사
    InputValidator codeValidator;

    @BindView(R.id.id_verification_02_txt_name)
    TextView name;
    @BindView(R.id.id_verification_02_phone_txt)
    TextView phone;
    @BindView(R.id.id_verification_02_telecom_txt)
    TextView telecom;
    @BindView(R.id.id_verification_02_josa_txt)
    TextView josa;

    @BindView(R.id.id_verification_02_title)
    TextView title;

    @BindView(R.id.id_verification_sms_retry_button)
    LinearLayout retryButton;
    @BindView(R.id.id_verification_sms_confirm_button)
    LinearLayout btnConfirm;
    @BindView(R.id.id_verification_02_success_message)
    LinearLayout successMessage;
    @BindView(R.id.id_verification_02_error_message)
    LinearLayout errorMessage;


    @BindView(R.id.id_verification_02_et_sms)
    EditText etSMSNum;

    @BindView(R.id.id_verification_02_error_message_text)
    TextView txtErrorMessage;
    @BindView(R.id.id_verification_txt_validate_time)
    TextView validateTime;

    @BindView(R.id.id_verification_02_does_not_receive_sms_button)
    TextView smsNoticeButton;

    @BindView(R.id.id_verification_02_next_button)
    Button nextButton;

    @BindView(R.id.id_verification_02_contents)
    LinearLayout contents;

    /**
     * Wraps the inflated notice. ButterKnife binds its close button through the generated binding,
     * so a tap calls closeNotice.
     */
    class NoticeHolder {
        View rootView;

        NoticeHolder(View view) {
            this.rootView = view;
            ButterKnife.bind(this, view);
        }

        @OnClick
        void onSelectClose(View view) {
            closeNotice();
        }
    }

    /**
     * One click handler serves every bound view and dispatches on the view id.
     */
    @OnClick
    void onCallClick(View view) {
        switch (view.getId()) {
            case R.id.id_verification_sms_retry_button:
                // Retry is disabled before the request. It is enabled again only by a failed
                // request or by the countdown reaching zero.
                updateRetryButton(false);
                inputMethodManager.hideSoftInputFromWindow(etSMSNum.getWindowToken(), 0);
                requestVerification();
                break;
            case R.id.id_verification_sms_confirm_button:
                submitSmsCode();
                break;
            case R.id.id_verification_02_title:
                titleClickCount++;
                // The title changes only on exactly the tenth tap. Later taps keep counting but
                // never match again.
                if (titleClickCount == 10) {
                    showTitle();
                }
                break;
            case R.id.id_verification_02_does_not_receive_sms_button:
                inputMethodManager.hideSoftInputFromWindow(etSMSNum.getWindowToken(), 0);
                showNotice();
                break;
            case R.id.id_verification_02_contents:
                inputMethodManager.hideSoftInputFromWindow(contents.getWindowToken(), 0);
                break;
            case R.id.id_verification_02_next_button:
                inputMethodManager.hideSoftInputFromWindow(etSMSNum.getWindowToken(), 0);

                // Next succeeds only after verifySms has set verified. Otherwise it shows the
                // error text and enables input and confirm again.
                if (verified) {
                    finishWithResult();
                } else {
                    updateErrorView(false);
                }

                break;
        }
    }

    private void showTitle() {
        title.setText(titleProvider.getInfoList().get(0));
    }

    private void showNotice() {
        // Inputs stay disabled while the notice is shown, and closeNotice enables them again.
        setInputsEnabled(false);

        LayoutInflater layoutInflater = getLayoutInflater();

        ViewGroup contentView = findViewById(android.R.id.content);
        // The notice is appended as the last child of the first child of the window's content
        // view, which is the root inflated by setContentView.
        ViewGroup childContent = ((ViewGroup) contentView.getChildAt(0));

        // attachToRoot is false, so the root supplies layout params but does not add the view.
        // addView below adds it.
        View noticeView = layoutInflater.inflate(R.layout.layout_id_verification_notice, childContent, false);

        // A new holder is built on every show and replaces the previous one.
        noticeHolder = new NoticeHolder(noticeView);

        // 화면에 넣음
        childContent.addView(noticeView);

    }


    private void closeNotice() {
        setInputsEnabled(true);

        ViewGroup contentView = findViewById(android.R.id.content);
        ViewGroup childContent = ((ViewGroup) contentView.getChildAt(0));

        final int childCount = childContent.getChildCount();

        // A notice is removed only if its root view carries id_verification_notice_root.
        for (int z = 0; z < childCount; z++) {
            View childView = childContent.getChildAt(z);
            if (childView.getId() == R.id.id_verification_notice_root) {
                childContent.removeView(childView);
            }
        }
    }

    /**
     * Changes only the enabled flag. Unlike updateRetryButton and updateConfirmButton, it leaves
     * backgrounds and text colours as they are.
     */
    private void setInputsEnabled(boolean enabled) {
        etSMSNum.setEnabled(enabled);
        btnConfirm.setEnabled(enabled);
        retryButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    /**
     * Sets the retry button's enabled state together with its drawable and its text colour. The
     * text view is looked up by id on every call.
     */
    private void updateRetryButton(boolean enabled) {
        this.retryButton.setEnabled(enabled);

        if (enabled) {
            this.retryButton.setBackground(ContextCompat.getDrawable(this, R.drawable.id_verification_sms_request_again));
            TextView retryButtonText = this.findViewById(R.id.retry_button_txt);
            retryButtonText.setTextColor(Color.parseColor("#232323"));
        } else {
            this.retryButton.setBackground(ContextCompat.getDrawable(this, R.drawable.id_verification_sms_disabled));
            TextView retryButtonText = this.findViewById(R.id.retry_button_txt);
            retryButtonText.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * The flag is inverted: true disables confirm. The TextWatcher passes length != 6, so the
     * button is active only at six characters.
     */
    private void updateConfirmButton(boolean disabled) {
        this.btnConfirm.setEnabled(!disabled);

        if (disabled) {
            this.btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.id_verification_sms_disabled));
        } else {
            this.btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.id_verification_sms_confirm));
        }
    }

    /**
     * hide=true only hides the error. false shows the error, hides success, and enables the field
     * and confirm again for another try. The text depends on retried at the moment of the call.
     */
    private void updateErrorView(boolean hide) {
        if (hide) {
            this.errorMessage.setVisibility(View.INVISIBLE);
        } else {
            this.successMessage.setVisibility(View.INVISIBLE);

            if (retried) {
                this.txtErrorMessage.setText(getString(R.string.retry_input));
            } else {
                this.txtErrorMessage.setText(getString(R.string.first_verified));
            }

            this.errorMessage.setVisibility(View.VISIBLE);

            etSMSNum.setEnabled(true);
            updateConfirmButton(false);
        }
    }

    /**
     * @brief IME 열고 닫힘 상태 체크
     */
    private void setupKeyboardListener() {
        // Compares the visible display height from one layout to the next. A drop or rise of more
        // than 150 pixels is treated as the keyboard opening or closing, and both cases are only
        // logged.
        final View decorView = this.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 직전 앱 표시 영역 높이
            private int previousVisibleHeight;

            private final Rect visibleDisplayFrame = new Rect();

            /**
             * @brief 레이아웃 변화 콜백. 키보드 열고 닫힘 판단
             */
            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(this.visibleDisplayFrame);

                // 현재 앱 표시 영역 높이
                int visibleHeight = this.visibleDisplayFrame.height();

                // The first layout only records the height, because previousVisibleHeight starts
                // at 0.
                if (this.previousVisibleHeight != 0) {
                    // 표시 영역이 150 넘게 줄어들면 키보드 열림
                    if (this.previousVisibleHeight > (visibleHeight + 150)) {
                        // Keyboard height is the part of the decor view below the visible frame.
                        // For example, a decor height of 2000 and a visible bottom of 1200 give
                        // 800.
                        int keyboardHeight = decorView.getHeight() - this.visibleDisplayFrame.bottom;

                        Logger.info(SMSVerification_02.class, "currentKeyboardHeight: " + keyboardHeight);
                    }

                    // 표시 영역이 150 넘게 늘어나면 키보드 닫힘
                    else if ((this.previousVisibleHeight + 150) < visibleHeight) {
                        Logger.info(SMSVerification_01.class, "##### 에디트텍스트를 다시 수정할 수 있게 한다. #####");
                    }
                }

                this.previousVisibleHeight = visibleHeight;
            }
        });
    }

    /**
     * While time remains, back does nothing because super is not called. Once time is up, it
     * reopens SMSVerification_01 with the current object as JSON, forwards the pending result to
     * it and finishes. After a successful check the countdown stops with timeExpired still false,
     * so back stays blocked.
     */
    @Override
    public void onBackPressed() {
        // 시간제한이 지난 경우에만 이전 화면으로 돌아갈 수 있다
        if (timeExpired) {
            Intent intent = new Intent(context, SMSVerification_01.class);
            Gson gson = new Gson();
            intent.putExtra("SMS_VERIFICATION", gson.toJson(verificationObject));
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Success and failure of starting the SMS Retriever are only logged. Neither one changes the
     * screen.
     */
    private static void onApiStarted(Void unused) {
        Logger.info(SMSVerification_02.class, "##### API successfully started #####");
    }

    private static void onApiFailed(Exception e) {
        Logger.info(SMSVerification_02.class, "##### API Fail to start API #####");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_id_verification_02);
        ButterKnife.bind(this);

        this.receiverManager = LocalBroadcastManager.getInstance(this);
        this.context = this;
        // The receiver must exist before registerSmsReceiver runs, because that method sets this
        // activity as its listener.
        this.smsReceiver = new SMSReceiver();
        this.titleProvider = new DebugInfo(this);
        this.registerSmsReceiver();

        // Built once per process. DevicePreferences is initialised before the service is created.
        if (apiService == null) {
            DevicePreferences.getInstance(this);
            apiService = ApiClientFactory.instance.createApiService("31101411");
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Adjust-resize makes the window resize its layout, rather than pan it, when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 이전 페이지(01)에서 등록한사람 정보를 객체로 변환해서 불러옴
        if (getIntent().getStringExtra("SMS_VERIFICATION") != null) {
            // Only this branch sets verificationObject, fills the labels and starts the countdown.
            // Without the extra, the object stays null.
            String strJson = getIntent().getStringExtra("SMS_VERIFICATION");
            Gson gson = new Gson();
            verificationObject = gson.fromJson(strJson, SMSVerificationObject.class);

            bindUserInfo();
            startCountdown();
        }

        setupKeyboardListener();

        // A null transformation shows the typed characters as they are, instead of any masking set
        // by the layout.
        etSMSNum.setTransformationMethod(null);

        this.etSMSNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only at exactly six characters. For example, five or seven
                // characters keep it disabled.
                int smsFieldTextLength = etSMSNum.getText().length();
                updateConfirmButton(smsFieldTextLength != 6);
            }
        });

        // Both buttons start disabled: confirm until six characters are typed, and retry until the
        // countdown ends or a request fails.
        updateConfirmButton(true);
        updateRetryButton(false);

        // Posted on this thread's looper, so focus is requested only after onCreate has returned.
        new Handler().post(this::focusInput);
    }

    private void focusInput() {
        etSMSNum.requestFocus();
    }

    /**
     * Resends the ID verification using the RSA key stored with the person by the first screen. Crypto
     * errors are only logged. The affected fields stay null and the request is still sent.
     */
    private void requestVerification() {
        RsaCrypto rsaCrypto = new RsaCrypto();

        try {
            this.publicKey = rsaCrypto.createPublicKey(verificationObject.getPublicKey());

        } catch (NoSuchAlgorithmException e) {
            Logger.error(getClass(), "NO SUCH ALGORITHM EXCEPTION: " + e.getMessage(), e);
        } catch (InvalidKeySpecException e) {
            Logger.error(getClass(), "INVALID KEY SPECEXCEPTION: " + e.getMessage(), e);
        }

        String encryptedReqName = null;
        String encryptedReqBirthDate = null;
        String encryptedReqMobileNo = null;
        String encryptedCorpCode = null;

        try {
            String reqName = verificationObject.getUserName();
            // The birth value is jumin1 followed by only the first character of jumin2. jumin2
            // therefore needs at least one character, or substring(0, 1) throws.
            String reqBirthDate = verificationObject.getJumin1() + verificationObject.getJumin2().substring(0, 1);
            String corpCode = verificationObject.getTelecomInfomation().getCode();
            String mobileNo = verificationObject.getPhoneNumber();

            encryptedReqBirthDate = rsaCrypto.encrypt(publicKey, reqBirthDate);
            encryptedReqName = rsaCrypto.encrypt(publicKey, reqName);
            encryptedCorpCode = rsaCrypto.encrypt(publicKey, corpCode);
            encryptedReqMobileNo = rsaCrypto.encrypt(publicKey, mobileNo);


        } catch (NoSuchPaddingException e) {
            Logger.error(getClass(), "NO SUCH PADDING EXCEPTION: " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(getClass(), "NO SUCH ALGORITHM EXCEPTION: " + e.getMessage(), e);
        } catch (NoSuchProviderException e) {
            Logger.error(getClass(), "NO SUCH PROVIDER EXCEPTION: " + e.getMessage(), e);
        } catch (InvalidKeyException e) {
            Logger.error(getClass(), "INVALID KEY SPECEXCEPTION: " + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Logger.error(getClass(), "BAD PADDING EXCEPTION: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Logger.error(getClass(), "ILLEGAL BLOCK SIZE EXCEPTION: " + e.getMessage(), e);
        }

        // The trailing fixed code is the same one passed to createApiService and to the SMS
        // request.
        IDVerificationReq req = new IDVerificationReq(encryptedReqBirthDate, encryptedReqName, encryptedCorpCode, encryptedReqMobileNo, "31101411");

        apiService.doIDVerification(req).enqueue(new Callback<IDVerificationRes>() {

            @Override
            public void onResponse(Call<IDVerificationRes> call, Response<IDVerificationRes> response) {
                IDVerificationRes res = response.body();
                // A null body, such as from an error status, only brings retry back.
                if (res == null) {
                    updateRetryButton(true);
                    return;
                }

                // verifySms later encrypts this sequence pair and sends it with the code, so a new
                // request replaces the pair that the older code belonged to.
                verificationObject.setSmsRequestSeq(res.data.smsRequestSeq);
                verificationObject.setSmsResponseSeq(res.data.smsResponseSeq);

                // The issue time is the device clock when the response arrives. It uses the
                // pattern that updateCountdown parses, and the countdown measures from it.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
                verificationObject.setCurrentTime(timeStamp);

                // The old timer and task are cancelled first, so only the new countdown keeps
                // updating the label.
                if (validateTimer != null) {
                    validateTimer.cancel();
                }

                if (validateTask != null) {
                    validateTask.cancel();
                }

                startCountdown();

                // Input and confirm are enabled again. Retry stays disabled until the new
                // countdown expires.
                etSMSNum.setEnabled(true);
                updateConfirmButton(false);
            }

            @Override
            public void onFailure(Call<IDVerificationRes> call, Throwable t) {
                // A failed request only enables retry again. The running countdown is left as it
                // is.
                updateRetryButton(true);
            }
        });
    }

    /**
     * Encrypts with verificationObject.publicKey, as requestVerification does. Here
     * mobileNo holds the typed code.
     */
    private void verifySms() {

        RsaCrypto rsaCrypto = new RsaCrypto();

        try {
            this.publicKey = rsaCrypto.createPublicKey(this.verificationObject.publicKey);

        } catch (NoSuchAlgorithmException e) {
            Logger.error(getClass(), "NO SUCH ALGORITHM EXCEPTION: " + e.getMessage(), e);
        } catch (InvalidKeySpecException e) {
            Logger.error(getClass(), "INVALID KEY SPECEXCEPTION: " + e.getMessage(), e);
        }

        String encryptedReqMobileNo = null;
        String encryptedReqSmsRequestSeq = null;
        String encryptedReqSmsResponseSeq = null;


        try {
            // The code is trimmed before encryption, which matches the trimmed value that
            // submitSmsCode checked.
            String mobileNo = etSMSNum.getText().toString().trim();
            // This is the pair stored by the last requestVerification response. Before any retry,
            // it is the pair in the object passed in.
            String reqSmsRequestSeq = verificationObject.smsRequestSeq;
            String reqSmsResponseSeq = verificationObject.smsResponseSeq;

            encryptedReqMobileNo = rsaCrypto.encrypt(publicKey, mobileNo);
            encryptedReqSmsRequestSeq = rsaCrypto.encrypt(publicKey, reqSmsRequestSeq);
            encryptedReqSmsResponseSeq = rsaCrypto.encrypt(publicKey, reqSmsResponseSeq);


        } catch (NoSuchPaddingException e) {
            Logger.error(getClass(), "NO SUCH PADDING EXCEPTION: " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(getClass(), "NO SUCH ALGORITHM EXCEPTION: " + e.getMessage(), e);
        } catch (NoSuchProviderException e) {
            Logger.error(getClass(), "NO SUCH PROVIDER EXCEPTION: " + e.getMessage(), e);
        } catch (InvalidKeyException e) {
            Logger.error(getClass(), "INVALID KEY SPECEXCEPTION: " + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Logger.error(getClass(), "BAD PADDING EXCEPTION: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Logger.error(getClass(), "ILLEGAL BLOCK SIZE EXCEPTION: " + e.getMessage(), e);
        }

        SMSVerificationReq req = new SMSVerificationReq(encryptedReqSmsRequestSeq, encryptedReqSmsResponseSeq, encryptedReqMobileNo, "31101411");

        apiService.doSMSVerification(req).enqueue(new Callback<SMSVerificationRes>() {
            @Override
            public void onResponse(Call<SMSVerificationRes> call, Response<SMSVerificationRes> response) {
                SMSVerificationRes res = response.body();
                if (res == null) {
                    updateErrorView(false);
                    return;
                }

                String responseCode = res.responseCode;

                // Only "0000" counts as success. Every other code, including "0001", shows an
                // error message that contains the code.
                if (responseCode.equals("0000")) {
                    verified = true;
                    // ci and di are stored for finishWithResult, which returns them with the
                    // person's details.
                    String ciValue = res.data.ci;
                    String diValue = res.data.di;
                    verificationObject.setCiValue(ciValue);
                    verificationObject.setDiValue(diValue);

                    successMessage.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.INVISIBLE);
                    etSMSNum.setEnabled(false);

                    // Stopping the countdown here leaves timeExpired false from the last tick.
                    if (validateTimer != null) {
                        validateTimer.cancel();
                    }

                    if (validateTask != null) {
                        validateTask.cancel();
                    }

                    // Retry is hidden and confirm disabled, so the next button is the only way
                    // forward.
                    retryButton.setVisibility(View.INVISIBLE);

                    updateConfirmButton(true);
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(ContextCompat.getColor(SMSVerification_02.this, R.color.colorControlNormal));
                } else {
                    // The default template covers every unrecognised code, and "0001" switches to
                    // a second template. For example, code 0002 fills the %s of the default
                    // template.
                    String errorMsg = "다시 입력해 주세요.(에러코드: %s)";
                    String errorMessage = String.format(errorMsg, res.responseCode);

                    if (responseCode.equals("0001")) {
                        errorMsg = "입력된 정보를 다시 확인해 주세요.(에러코드: %s)";
                        errorMessage = String.format(errorMsg, res.responseCode);
                    }

                    txtErrorMessage.setText(errorMessage);

                    verified = false;
                    successMessage.setVisibility(View.INVISIBLE);
                    // Qualified with SMSVerification_02.this because the local errorMessage string
                    // shadows the field.
                    SMSVerification_02.this.errorMessage.setVisibility(View.VISIBLE);

                    etSMSNum.setEnabled(true);
                    updateConfirmButton(false);
                }
            }

            // A network failure, like a null body, shows the retry message and re-enables input
            // and confirm.
            @Override
            public void onFailure(Call<SMSVerificationRes> call, Throwable t) {
                updateErrorView(false);
            }
        });
    }

    /**
     * Gathers the person's details plus ci/di and turns one of two result shapes into JSON. It
     * wraps that JSON in a certificationCallback script, returns it under MCARE_PARAM_START_URL
     * and finishes.
     */
    private void finishWithResult() {
        String userName = verificationObject.getUserName();
        String date = buildBirthDate(verificationObject.getJumin1(), verificationObject.getJumin2());

        boolean isChild = isUnder14(verificationObject.getJumin1(), verificationObject.getJumin2());
        String mobileNo = verificationObject.getPhoneNumber();
        String ci = verificationObject.getCiValue();
        String di = verificationObject.getDiValue();

        Gson gson = new Gson();
        String jsonConvertedResponse;

        // An inputType of length 7 selects the result without gender. Any other length adds the
        // gender that RsaCrypto derives from jumin2.
        if (AppConfig.inputType.length == 7) {
            SMSVerificationResult2 smsVerificationResult = new SMSVerificationResult2(userName, date, isChild, mobileNo, ci, di);
            jsonConvertedResponse = gson.toJson(smsVerificationResult);
        } else {
            String gender = RsaCrypto.extractGender(verificationObject.getJumin2());
            SMSVerificationResult smsVerificationResult = new SMSVerificationResult(userName, date, isChild, mobileNo, ci, di, gender);
            jsonConvertedResponse = gson.toJson(smsVerificationResult);
        }

        String finalUrl = StringUtil.buildScript("certificationCallback", jsonConvertedResponse);

        Intent authResult = new Intent();
        authResult.putExtra("MCARE_PARAM_START_URL", finalUrl);
        // The activity result code is taken from AFTER_EXTRA_AUTHPOPUP, not from RESULT_OK.
        setResult(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), authResult);

        finish();
    }

    /**
     * Puts a century in front of jumin1, chosen by the first character of jumin2: 1, 2, 5 or 6
     * give "19", and every other character gives "20". With a six-digit jumin1 the result is eight
     * digits in yyyyMMdd order, which isUnder14 parses.
     */
    private String buildBirthDate(String jumin1, String jumin2) {
        String genderCode = jumin2.substring(0, 1);

        String cc = "";

        if (genderCode.equals("1") || genderCode.equals("2") || genderCode.equals("5") || genderCode.equals("6")) {
            cc = jumin1;
            cc = "19" + cc;
        } else {
            cc = jumin1;
            cc = "20" + cc;
        }

        return cc;
    }

    /**
     * Returns true when the birth date is later than today minus 14 years. Both sides are yyyyMMdd
     * integers, so numeric order matches date order. A birth on exactly the cutoff day counts as
     * not under 14.
     */
    private boolean isUnder14(String jumin1, String jumin2) {
        String cc = buildBirthDate(jumin1, jumin2);

        String dateFormat = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.KOREA);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -14);
        String dateBefore14Years = simpleDateFormat.format(cal.getTime());

        // parseInt throws NumberFormatException if the built value is not all digits.
        int birthDate = Integer.parseInt(cc);
        int cutoffDate = Integer.parseInt(dateBefore14Years);

        return birthDate > cutoffDate;
    }

    private void bindUserInfo() {
        name.setText(verificationObject.getUserName());

        String mobileNo = verificationObject.getPhoneNumber();

        // Ten digits split 3-3-4 and eleven digits split 3-4-4. For example, abcdefghijk becomes
        // abc-defg-hijk. Numbers of any other length are shown unformatted.
        if (verificationObject.getPhoneNumber().length() == 10) {
            String parts[] = {mobileNo.substring(0, 3), mobileNo.substring(3, 6), mobileNo.substring(6, 10)};
            phone.setText(String.format("%s-%s-%s", parts[0], parts[1], parts[2]));
        } else if (verificationObject.getPhoneNumber().length() == 11) {
            String parts[] = {mobileNo.substring(0, 3), mobileNo.substring(3, 7), mobileNo.substring(7, 11)};
            phone.setText(String.format("%s-%s-%s", parts[0], parts[1], parts[2]));
        } else {
            phone.setText(verificationObject.getPhoneNumber());
        }

        telecom.setText(verificationObject.getTelecomInfomation().getDisplayName());

        // The telecom code is parsed as an integer. Codes above 4 get the first suffix text and 4
        // or below get the second. A non-numeric code makes parseInt throw.
        if (Integer.parseInt(verificationObject.getTelecomInfomation().getCode()) > 4) {
            josa.setText("으로");
        } else {
            josa.setText("로");
        }
    }

    /**
     * Confirm is disabled first, so a second tap cannot send a duplicate request while one is
     * pending. The response or updateErrorView enables it again.
     */
    private void submitSmsCode() {
        btnConfirm.setEnabled(false);
        updateConfirmButton(true);
        inputMethodManager.hideSoftInputFromWindow(etSMSNum.getWindowToken(), 0);

        this.codeValidator = new InputValidator();

        // With a bad format, the error is shown before retried is cleared, so the text reflects
        // the earlier submission. It is first_verified if none was well-formed and retry_input
        // after one was.
        if (this.codeValidator.isValidAuthCode(etSMSNum.getText().toString().trim())) {
            retried = true;
            verifySms();
        } else {
            updateErrorView(false);
            retried = false;
        }
    }

    /**
     * Each call creates a new timer and task and stores them in the static fields. Any running
     * pair has to be cancelled beforehand, as the retry response does.
     */
    private void startCountdown() {
        validateTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so each tick moves to the UI thread before it
                // touches views.
                runOnUiThread(this::updateCountdown);
            }

            private void updateCountdown() {
                try {
                    String dateString = verificationObject.getCurrentTime();
                    String pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.KOREA);

                    Date serverTime = simpleDateFormat.parse(dateString);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(serverTime);
                    // Expiry is the stored issue time plus the telecom's validation minutes. For
                    // example, a code issued at 10:00:00 with 3 minutes and checked at 10:01:15
                    // gives a diffTime of 105000 ms, which is 105 s and shows as "01 : 45".
                    calendar.add(Calendar.MINUTE, verificationObject.telecomInfomation.getSmsValidationTime());

                    Date expireDate = calendar.getTime();

                    Date nowDate = new Date();
                    long diffTime = expireDate.getTime() - nowDate.getTime();

                    long seconds = diffTime / 1000;
                    long minute = seconds / 60;
                    seconds = seconds % 60;

                    String timeValue = String.format(Locale.KOREA, "%02d", minute) + " : " + String.format(Locale.KOREA, "%02d", seconds);

                    // At or past expiry, the timer is cancelled, back is allowed and retry is
                    // enabled. The label keeps the last value it showed.
                    if (diffTime > 0) {
                        validateTime.setText(timeValue);
                        timeExpired = false;
                    } else {
                        validateTimer.cancel();
                        timeExpired = true;
                        updateRetryButton(true);
                    }

                } catch (ParseException e) {
                    // A missing or malformed issue time is only logged. That tick changes nothing
                    // and the timer keeps running.
                    Logger.error(SMSVerification_02.class, "PARSE EXCEPTION: " + e.getMessage(), e);
                } catch (NullPointerException e) {
                    Logger.error(SMSVerification_02.class, "NULL POINT EREXCEPTION: " + e.getMessage(), e);
                }
            }
        };

        validateTimer = new Timer();
        // The first tick runs at once, then one follows every 1000 ms.
        validateTimer.schedule(validateTask, 0, 1000);
    }

    /**
     * Cancels the shared countdown so no tick runs against a destroyed activity, then unregisters
     * the receiver if it is still registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (validateTimer != null) {
            validateTimer.cancel();
        }

        if (validateTask != null) {
            validateTask.cancel();
        }

        // onSMSReceived nulls this after unregistering it, so the receiver is
        // never unregistered twice.
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
        }

    }

    /**
     * Handles the SMS broadcast once. The code is extracted, and unregistering the receiver means
     * later messages are not delivered here.
     */
    @Override
    public void onSMSReceived(String message) {
        extractAuthCode(message);

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void extractAuthCode(String message) {
        // Captures the shortest text inside the brackets that follow a fixed label. Only the first
        // match is used, and a message without one leaves the field unchanged.
        final Pattern pattern = Pattern.compile("인증번호\\[(.*?)\\]");
        final Matcher matcher = pattern.matcher(message);

        String authCode = "";
        if (matcher.find()) {
            authCode = matcher.group(1);
            this.authCode = authCode;

            // Posted to the main looper, so setText and the submission run on the UI thread
            // whichever thread delivered the message.
            new Handler(Looper.getMainLooper()).post(this::fillAndSubmit);
        }
    }

    /**
     * setText fires the TextWatcher, which enables confirm at six characters. submitSmsCode then
     * disables it again while the request runs.
     */
    private void fillAndSubmit() {
        this.etSMSNum.setText(this.authCode);
        this.submitSmsCode();
    }

    /**
     * Receiver errors and timeouts are only logged. The user can still type the code by hand.
     */
    @Override
    public void onSMSReceivedError(String errorMessage) {
        Logger.info(getClass(), "ON SMS RECEIVED ERROR: " + errorMessage);
    }

    @Override
    public void onSMSTimeOut() {
        Logger.info(getClass(), "##### ON SMS TIMEOUT #####");
    }

    private void registerSmsReceiver() {
        // The listener is set before registration, so even the first broadcast reaches
        // onSMSReceived.
        smsReceiver.setSMSListener(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only the SMS Retriever's SMS_RETRIEVED action is received.
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        this.registerReceiver(this.smsReceiver, intentFilter);

        // SMS 문자 자동 리딩
        {
            // Starting the retriever is what makes Play services deliver that broadcast when a
            // matching SMS arrives.
            final Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

            task.addOnSuccessListener(result -> onApiStarted(result));
            task.addOnFailureListener(e -> onApiFailed(e));
        }
    }
}
