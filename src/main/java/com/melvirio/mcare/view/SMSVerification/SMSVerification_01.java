/*
 * Collects a name, the two parts of a resident number, a carrier and a phone number, checks them,
 * and sends them RSA-encrypted for an identity check before handing off to SMSVerification_02.
 * onCreate binds the views, starts the RSA key fetch and wires the focus-advance and keyboard
 * helpers. The next button validates every field and opens TermsDialogController, whose callback
 * startVerification shows the loading overlay and calls requestIdVerification. The static
 * rsaKeyResponse must be filled before anything is sent, and a non-null loadingLayout doubles as
 * the in-flight flag that blocks a second submit. The carrier is picked from an overlay sheet
 * bound through TelecomHolder, which writes the chosen name into etTelecom's text and its code
 * into its tag.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes;
import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationInputType;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject;
import com.melvirio.mcare.new_framework.util.SMSVerification.TelecomInfomation;
import com.melvirio.mcare.uemc.R;

import api.ApiInterface;

import config.AppConfig;
import api.ApiClientFactory;

import debug.DebugInfo;

import app.permission.PermissionListener;

import config.ServerUrls;

import app.permission.PermissionBuilder;

import security.InputValidator;
import security.RsaCrypto;

import telecom.terms.TermsDialogController;

import util.DevicePreferences;
import util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public class SMSVerification_01 extends AppCompatActivity {
    /**
     * Set in onCreate and used by the permission callback to reach TelephonyManager.
     */
    Context context;
    @BindView(R.id.id_verification_contents2)
    LinearLayout contents;
    @BindView(R.id.id_verification_root)
    RelativeLayout rootView;
    @BindView(R.id.id_verification_scrollview2)
    ScrollView scrollView;
    @BindView(R.id.id_verification_txt_name)
    TextView txtName;
    @BindView(R.id.id_verification_et_name)
    EditText etName;

    @BindView(R.id.id_verification_et_name_validate_text)
    TextView txtNameErrorDescription;

    @BindView(R.id.id_verification_txt_jumin)
    TextView txtJumin;
    @BindView(R.id.id_verification_et_jumin1)
    EditText etJumin1;
    @BindView(R.id.id_verification_et_jumin2)
    EditText etJumin2;
    @BindView(R.id.id_verification_et_jumin_validate_text)
    TextView txtJuminErrorDescription;

    @BindView(R.id.id_verification_txt_telecom)
    TextView txtTelecom;
    @BindView(R.id.id_verification_et_telecom)
    EditText etTelecom;
    @BindView(R.id.id_verification_et_telecom_validate_text)
    TextView txtTelecomErrorDescription;

    @BindView(R.id.id_verification_txt_phone)
    TextView txtPhone;
    @BindView(R.id.id_verification_et_phone)
    EditText etPhone;
    @BindView(R.id.id_verification_et_phone_validate_text)
    TextView txtPhoneErrorDescription;

    @BindView(R.id.id_verification_et_total_validate_text)
    TextView txtVerificationErrorDescription;

    @BindView(R.id.id_verification_next_button)
    Button nextButton;

    /**
     * Replaced on every showTelecomSelection call, so it always binds the sheet that was added
     * last.
     */
    TelecomHolder telecomHolder;
    /**
     * Set in onSelectTelecom from the tag of the chosen option. The same tag, as a string, is what
     * etTelecom carries as the carrier value.
     */
    public int telecomIndex;

    /**
     * Non-null only while the overlay from showLoading(true) is attached. The next button checks
     * it so taps are ignored while a request runs.
     */
    RelativeLayout loadingLayout;

    InputValidator inputValidator;
    InputMethodManager inputMethodManager;

    SMSVerificationObject verificationObject;

    /**
     * Static, so a key fetched by one instance stays in place for later instances in the same
     * process. fetchRsaKey overwrites it, and sets it to null when the response has no body.
     */
    static RSAKeyRes rsaKeyResponse;
    /**
     * Created in onCreate only while still null, then shared by every later instance.
     */
    static ApiInterface apiService;
    PublicKey publicKey = null;

    /**
     * Replaced on each valid press of next. onActivityResult forwards ticked terms to it.
     */
    private TermsDialogController termsDialog = null;
    /**
     * Never reset, so once it reaches ten every further title tap runs the debug branch.
     */
    int titleClickCount = 0;

    /**
     * Sends the identity check. Needs the RSA key from fetchRsaKey; if it has not arrived yet,
     * nothing is sent: the form comes back with a message and the key is asked for again.
     */
    private void requestIdVerification() {
        // startVerification has already put up the overlay and disabled the form, so both are
        // undone here before returning.
        if (rsaKeyResponse == null)  {
            showLoading(false);
            setInputsEnabled(true);
            Toast.makeText(SMSVerification_01.this, "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            fetchRsaKey();
            return;
        }

        RsaCrypto rsaCrypto  =new RsaCrypto();

        try {
            // The key built from the server's string is stored in the field and passed to each
            // encrypt call below.
            publicKey = rsaCrypto.createPublicKey(rsaKeyResponse.getPublicKey());

        } catch (NoSuchAlgorithmException ex) {
            Logger.error(this.getClass(), "NO SUCH ALGORITHM EXCEPTION: "+ex.getMessage(), ex);
        } catch (InvalidKeySpecException ex) {
            Logger.error(this.getClass(), "INVALID KEY SPEC EXCEPTION: " + ex.getMessage(), ex);
        }

        String encryptedJumin = null;
        String encryptedName = null;
        String encryptedTelecom = null;
        String encryptedPhone = null;

        try {
            String name = etName.getText().toString().trim();
            // Only the first character of the second part is sent. With "123456" and "7890123" the
            // encrypted value is "1234567".
            String jumin = etJumin1.getText().toString().trim() + etJumin2.getText().toString().trim().substring(0,1);
            // The tag, not the visible text, is the carrier value. onSelectTelecom or
            // fillFromSaved puts it there.
            String telecom = etTelecom.getTag().toString();
            String phone = etPhone.getText().toString().trim();

            encryptedJumin = rsaCrypto.encrypt(publicKey, jumin);
            encryptedName = rsaCrypto.encrypt(publicKey, name);
            encryptedTelecom = rsaCrypto.encrypt(publicKey, telecom);
            encryptedPhone = rsaCrypto.encrypt(publicKey, phone);

        } catch (NoSuchPaddingException ex) {
            Logger.error(this.getClass(), "NoSuchPaddingException: "+ex.getMessage(), ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.error(this.getClass(), "NoSuchAlgorithmException: " + ex.getMessage(), ex);
        } catch (NoSuchProviderException ex) {
            Logger.error(this.getClass(), "NoSuchProviderException: " + ex.getMessage(), ex);
        } catch (InvalidKeyException ex) {
            Logger.error(this.getClass(), "InvalidKeyException: " + ex.getMessage(), ex);
        } catch (BadPaddingException ex) {
            Logger.error(this.getClass(), "BadPaddingException: " + ex.getMessage(), ex);
        } catch (IllegalBlockSizeException ex) {
            Logger.error(this.getClass(), "IllegalBlockSizeException: " + ex.getMessage(), ex);
        }

        // The last argument is the same literal that onCreate passes to createApiService and that
        // the next button passes to termsDialog.show.
        IDVerificationReq idVerificationRequest = new IDVerificationReq(encryptedJumin, encryptedName, encryptedTelecom, encryptedPhone, "31101411");

        Call<IDVerificationRes> call = apiService.doIDVerification(idVerificationRequest);
        // Retrofit on Android delivers these callbacks on the main thread, which lets them change
        // views directly.
        call.enqueue(new Callback<IDVerificationRes>() {
            @Override
            public void onResponse(@NonNull Call<IDVerificationRes> call, @NonNull Response<IDVerificationRes> response) {

                // Checked again because rsaKeyResponse is static, and a fetchRsaKey response
                // without a body that arrives meanwhile sets it to null.
                // handleVerificationResponse reads the key on success.
                if (rsaKeyResponse == null)  {
                    showLoading(false);
                    setInputsEnabled(true);
                    return;
                }

                // Retrofit leaves the body null for non-2xx responses. In that case the overlay
                // is removed and the form can be sent again.
                IDVerificationRes idVerificationResponse = response.body();

                if (idVerificationResponse != null) {
                    // A body without data is treated as a server error, and its responseCode is
                    // shown.
                    if (idVerificationResponse.data == null) {
                        // 서버 에러
                        showServerError(idVerificationResponse.responseCode);
                    } else {
                        handleVerificationResponse(idVerificationResponse);
                    }
                } else {
                    showLoading(false);
                    setInputsEnabled(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<IDVerificationRes> call, @NonNull Throwable t) {
                // A network failure only restores the form, without any message.
                showLoading(false);
                setInputsEnabled(true);
            }
        });
    }

    private void fetchRsaKey() {
        Call<RSAKeyRes> call = apiService.doGetRSAKey();
        call.enqueue(new Callback<RSAKeyRes>() {
            @Override
            public void onResponse(@NonNull Call<RSAKeyRes> call, @NonNull Response<RSAKeyRes> response) {
                // This overwrites any key already held, so a response without a body also discards
                // an earlier good key.
                rsaKeyResponse = response.body();
                if (rsaKeyResponse == null) {
                    Toast.makeText(SMSVerification_01.this, "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RSAKeyRes> call, @NonNull Throwable t) {
                // On failure rsaKeyResponse keeps its previous value. If it is still null, the
                // next submit shows the toast and calls this method again.
                call.cancel();
            }
        });
    }

    private void handleVerificationResponse(IDVerificationRes response) {
        // "0000" moves on to the SMS step, and "0001" shows the re-enter message and gives the
        // form back. Any other code goes to showServerError. On success the overlay is removed in
        // openSmsVerification instead.
        switch (response.responseCode) {
            case "0000":
                // 완료
                txtVerificationErrorDescription.setVisibility(View.INVISIBLE);

                // The object carries the entered values as typed, including the full second part
                // of the number. It also holds both sequence values from the response, the key
                // string and the time of success, all for the next screen.
                SMSVerificationObject smsVerificationObject = new SMSVerificationObject();
                smsVerificationObject.setUserName(etName.getText().toString());
                smsVerificationObject.setJumin1(etJumin1.getText().toString());
                smsVerificationObject.setJumin2(etJumin2.getText().toString());
                smsVerificationObject.setTelecomInfomation(TelecomInfomation.getTelecomInfomation(etTelecom.getTag().toString()));
                smsVerificationObject.setPhoneNumber(etPhone.getText().toString());
                smsVerificationObject.setSmsRequestSeq(response.data.smsRequestSeq);
                smsVerificationObject.setSmsResponseSeq(response.data.smsResponseSeq);
                smsVerificationObject.setPublicKey(rsaKeyResponse.publicKey);
                smsVerificationObject.setCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));

                openSmsVerification(smsVerificationObject);
                break;
            case "0001":
                String str = String.format("본인 정보를\u00a0확인 후\u00a0다시\u00a0입력해주세요.(에러코드: %s)", response.responseCode);
                txtVerificationErrorDescription.setText(str);
                txtVerificationErrorDescription.setVisibility(View.VISIBLE);
                showLoading(false);
                setInputsEnabled(true);
                break;
            default:
                // 서버 에러
                showServerError(response.responseCode);
                break;
        }
    }

    /**
     * true builds a new full-screen overlay with a centred spinner and adds it to rootView. false
     * detaches the overlay that loadingLayout refers to and clears the field. Calls must
     * alternate, because a second true would replace the only reference to the first overlay.
     */
    private void showLoading(Boolean isVisible) {

        if (isVisible) {
            loadingLayout = new RelativeLayout(this);
            loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // The spinner size is 100 by 100 raw pixels, not dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLayout.addView(progressBar,params);
            loadingLayout.setBackgroundColor(blendColorAlpha(Color.BLACK, 0.5f));
            rootView.addView(loadingLayout);
        } else {
            rootView.removeView(loadingLayout);
            rootView.forceLayout();
            loadingLayout = null;
        }
    }

    @OnClick({R.id.id_verification_contents2, R.id.id_verification_et_telecom,
            R.id.id_verification_next_button, R.id.id_verification_txt_title})
    void onCallClick(View view) {
        switch (view.getId()) {
            case R.id.id_verification_next_button:
                inputMethodManager.hideSoftInputFromWindow(nextButton.getWindowToken(), 0);

                inputValidator = new InputValidator();
                boolean isNameValid = inputValidator.validateName(etName.getText().toString().trim());

                boolean isJuminValid;
                // With a 7-character input type, both parts are checked as one joined string;
                // otherwise each part is checked separately. The same length test picks the layout
                // in onCreate.
                if (AppConfig.inputType.length == 7) {
                    isJuminValid = inputValidator.validateJuminFull(etJumin1.getText().toString().trim() + etJumin2.getText().toString().trim());
                } else {
                    isJuminValid = inputValidator.validateJumin(etJumin1.getText().toString().trim(), etJumin2.getText().toString().trim());
                }

                boolean isTelecomValid = inputValidator.validateTelecom(etTelecom.getTag().toString());
                boolean isPhoneValid = inputValidator.validatePhone(etPhone.getText().toString().trim());

                // All four checks run and all four fields are marked before the decision, so every
                // invalid field shows its error at the same time.
                Map<String, Boolean> errorStatusMap = new HashMap<>();
                errorStatusMap.put("NAME", isNameValid);
                errorStatusMap.put("JUMIN", isJuminValid);
                errorStatusMap.put("TELECOM", isTelecomValid);
                errorStatusMap.put("PHONE", isPhoneValid);

                setFieldError(isNameValid, etName);
                setFieldError(isJuminValid, etJumin1);
                setFieldError(isTelecomValid, etTelecom);
                setFieldError(isPhoneValid, etPhone);

                if (!errorStatusMap.values().contains(false)) {
                    // While the overlay is up a request is in flight, so a repeated tap does
                    // nothing.
                    if (loadingLayout != null) return;

                    if (termsDialog != null) {
                        termsDialog = null;
                    }

                    // startVerification is the callback the dialog is given. Nothing is sent until
                    // the dialog calls it.
                    termsDialog = new TermsDialogController(SMSVerification_01.this, ServerUrls.baseUrl, "/admin-api/api/terms/v4/MCAREH01", etTelecom.getText().toString(), this::startVerification);
                    DevicePreferences.getInstance(this);
                    termsDialog.show("31101411");
                }
                break;

            case R.id.id_verification_txt_title:
                // From the tenth tap on, each tap builds DebugInfo and prints its first entry to
                // standard output.
                titleClickCount++;
                if (titleClickCount >= 10) {
                    DebugInfo debugInfo = new DebugInfo(this);
                    List<String> debugInfoList = debugInfo.getInfoList();

                    System.out.println("##########: "+debugInfoList.get(0));
                }
                break;

            case R.id.id_verification_et_telecom:
                // The keyboard is hidden before the sheet is laid over the form.
                inputMethodManager.hideSoftInputFromWindow(etTelecom.getWindowToken(), 0);
                showTelecomSelection();
                break;
            case R.id.id_verification_contents2:
                // Tapping the form container only dismisses the keyboard.
                inputMethodManager.hideSoftInputFromWindow(contents.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Binds the carrier sheet inflated by showTelecomSelection through the generated
     * SMSVerification_01$TelecomHolder_ViewBinding. As an inner class it writes straight into the
     * activity's fields.
     */
    class TelecomHolder {
        View view;

        TelecomHolder(View view) {
            this.view = view;
            ButterKnife.bind(this, this.view);
        }

        @OnClick({R.id.id_verification_txt_telecom_skt, R.id.id_verification_txt_telecom_kt,
                R.id.id_verification_txt_telecom_lgu, R.id.id_verification_txt_telecom_skt_mvno,
                R.id.id_verification_txt_telecom_kt_mvno, R.id.id_verification_txt_telecom_lgu_mvno})
        void onSelectTelecom(View view) {
            // Each option is a container whose TextView child holds the carrier name as its text
            // and the code as its tag. The cast requires the clicked view to be a ViewGroup.
            ViewGroup parent = (ViewGroup) view; //배경
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = parent.getChildAt(i); //텍스트

                if (v instanceof TextView) {
                    // A tag of "2" gives a telecomIndex of 2 and sets etTelecom's tag to "2". If a
                    // container had several TextView children, the last one would win.
                    telecomIndex = Integer.parseInt(v.getTag().toString());
                    etTelecom.setText(((TextView)v).getText());
                    etTelecom.setTag(v.getTag());
                }
            }

            // Removing the sheet also re-enables the form that showTelecomSelection disabled.
            removeTelecomSelection();

            // Focus moves to the phone field only while that field is still empty.
            if (etPhone.getText().length() == 0) {
                etPhone.requestFocus();
                inputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * The sheet is added as the last child of the first child of the content root, so it is drawn
     * above the form. The inputs stay disabled while it is shown. Every call inflates and adds a
     * new sheet.
     */
    private void showTelecomSelection() {
        setInputsEnabled(false);
        LayoutInflater inflater = this.getLayoutInflater();
        ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View telecomSelectionView = inflater.inflate(R.layout.layout_id_verification_telecom_selection, contentView, false);
        telecomHolder = new TelecomHolder(telecomSelectionView);
        contentView.addView(telecomSelectionView);
    }

    private void removeTelecomSelection() {
        setInputsEnabled(true);
        ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        int childCount = contentView.getChildCount();
        // Walking backwards keeps each removal from shifting children not yet visited. Every sheet
        // with the root id is removed, even if several were added.
        for (int i = childCount - 1; i >= 0; i--) {
            View v = contentView.getChildAt(i);
            if (v.getId() == R.id.id_verification_telecom_selection_root) {
                contentView.removeView(v);
            }
        }
    }

    /**
     * Tracks the visible window height across layouts. A drop of more than 150 px counts as the
     * keyboard appearing, and a rise of more than 150 px as the keyboard going away. Both branches
     * only log.
     */
    private void addKeyboardVisibilityListener() {
        final View decorView = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int MIN_KEYBOARD_HEIGHT_PX = 150;
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                // The first layout only records a height, since there is nothing to compare yet.
                // For example, going from 1800 to 1000 gives 1800 > 1000 + 150, so the shown
                // branch runs.
                if (lastVisibleDecorViewHeight != 0) {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                        // The keyboard height is the part of the decor view that lies below the
                        // visible frame.
                        final int currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                        Logger.debug(SMSVerification_01.class, "currentKeyboardHeight : "+currentKeyboardHeight);
                        // Keyboard is shown

                    } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                        Logger.debug(SMSVerification_01.class, "##### lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight #####");
                        // Keyboard is hidden
                    }
                }

                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    private void showServerError(String errorReponseCode) {
        // The format string receives two values: the fixed text given here and the response code.
        String str = String.format(getString(R.string.error_msg_01), "0000-0000", errorReponseCode);
        txtVerificationErrorDescription.setText(str);
        txtVerificationErrorDescription.setVisibility(View.VISIBLE);
        showLoading(false);
        setInputsEnabled(true);
    }

    /**
     * Toggles all five inputs and the next button together, locking the form while the sheet or a
     * request is active.
     */
    private void setInputsEnabled(boolean isEnabled) {
        etName.setEnabled(isEnabled);
        etJumin1.setEnabled(isEnabled);
        etJumin2.setEnabled(isEnabled);
        etTelecom.setEnabled(isEnabled);
        etPhone.setEnabled(isEnabled);
        nextButton.setEnabled(isEnabled);
    }

    /**
     * Only the alpha is scaled. Color.BLACK has an alpha of 255, so a ratio of 0.5f gives
     * round(127.5) = 128, and RGB stays unchanged.
     */
    private int blendColorAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(alpha, r, g, b);
    }

    /**
     * An invalid field gets the wrong color on its label and description, and its description is
     * shown. A valid one gets azure and its description is hidden; INVISIBLE keeps the
     * description's space in the layout.
     */
    private void setFieldError(boolean isValid, View v) {
        int color;
        int description;

        if (!isValid) {
            color = R.color.wrong;
            description = View.VISIBLE;
        } else {
            color = R.color.azure;
            description = View.INVISIBLE;
        }

        // The resident number pair is keyed on etJumin1 only, and an unlisted view changes
        // nothing.
        switch (v.getId()) {
            case R.id.id_verification_et_name:
                txtName.setTextColor(getResources().getColor(color));
                txtNameErrorDescription.setTextColor(getResources().getColor(color));
                txtNameErrorDescription.setVisibility(description);
                break;
            case R.id.id_verification_et_jumin1:
                txtJumin.setTextColor(getResources().getColor(color));
                txtJuminErrorDescription.setTextColor(getResources().getColor(color));
                txtJuminErrorDescription.setVisibility(description);
                break;
            case R.id.id_verification_et_telecom:
                txtTelecom.setTextColor(getResources().getColor(color));
                txtTelecomErrorDescription.setTextColor(getResources().getColor(color));
                txtTelecomErrorDescription.setVisibility(description);
                break;
            case R.id.id_verification_et_phone:
                txtPhone.setTextColor(getResources().getColor(color));
                txtPhoneErrorDescription.setTextColor(getResources().getColor(color));
                txtPhoneErrorDescription.setVisibility(description);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the permission that exposes the line number: READ_PHONE_NUMBERS from Android R on,
     * READ_PHONE_STATE before that. When it is granted, the number prefills etPhone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void requestPhonePermission(){
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String phone = telManager.getLine1Number();

                // A number in +82 form becomes the domestic form, so +821012345678 turns into
                // 01012345678. A number already starting with 01 is used as is; anything else, or
                // null, leaves the field untouched.
                if(phone != null && phone.startsWith("+82")) {
                    String autoNumber = phone.replace("+82", "0");
                    etPhone.setText(autoNumber);
                }else if(phone != null && phone.startsWith("01")){
                    etPhone.setText(phone);
                }
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Logger.debug(this.getClass(),"퍼미션이 없음.");
            }
        };

        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = Manifest.permission.READ_PHONE_NUMBERS;
        } else {
            permission = Manifest.permission.READ_PHONE_STATE;
        }

        PermissionBuilder.create()
                .setPermissionListener(permissionlistener)
                .setRationaleTitle(R.string.permission_require)
                .setRationaleMessage(R.string.auto_tell_number)
                .setDenyTitle(R.string.permission_denied)
                .setDenyMessage(R.string.permission_denied_message)
                .setSettingButtonText(R.string.permission_go_to_setting)
                .setPermissions(permission)
                .check();
    }

    /**
     * Needs verificationObject set with a telecom entry. The code goes into the tag so that
     * validation and encryption see the same value as after a manual pick.
     */
    private void fillFromSaved() {
        etName.setText(verificationObject.getUserName());
        etJumin1.setText(verificationObject.getJumin1());
        etJumin2.setText(verificationObject.getJumin2());
        etTelecom.setText(verificationObject.getTelecomInfomation().getDisplayName());
        etTelecom.setTag(verificationObject.getTelecomInfomation().getCode());
        etPhone.setText(verificationObject.getPhoneNumber());

        // This call also re-enables every input.
        removeTelecomSelection();
    }

    /**
     * Inputs stay disabled until the request's outcome re-enables them or the screen finishes.
     */
    private void startVerification() {
        showLoading(true);
        setInputsEnabled(false);
        requestIdVerification();
    }

    /**
     * The object travels as JSON under the same extra name that onCreate reads back.
     * FLAG_ACTIVITY_FORWARD_RESULT hands the job of returning a result to SMSVerification_02, so a
     * result set there reaches whoever started this screen. This screen then finishes.
     */
    private void openSmsVerification(SMSVerificationObject verificationObject) {
        Intent intent = new Intent(SMSVerification_01.this, SMSVerification_02.class);
        intent.putExtra("SMS_VERIFICATION", new Gson().toJson(verificationObject));
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        showLoading(false);
        finish();
    }

    /**
     * The terms contents screen (request 1818) answers with result 1818 and the row index as a
     * String when its confirm is tapped; that term is ticked in the open sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1818 && resultCode == 1818 && data != null && termsDialog != null) {
            // The index extra must be a numeric string, because it is parsed to an int here.
            termsDialog.checkTerm(Integer.parseInt(data.getStringExtra("index")));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The dialog's finish button calls finish, and cancel only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_finish_msg));
        builder.setNegativeButton(getString(R.string.button_cancel), SMSVerification_01::onDialogCancel);
        builder.setPositiveButton(getString(R.string.finish_string), this::onDialogFinish);
        builder.setTitle(getString(R.string.sms_verification_finish));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        // nothing to do
    }

    private void onDialogFinish(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * When etFrom holds exactly digit characters, focus moves on. For etJumin2 the target is not
     * etTo: the keyboard is hidden and the carrier sheet opens if no carrier is set; otherwise an
     * empty phone field gets focus. For example, with digit 6, typing the sixth character into
     * etJumin1 moves focus to etJumin2. Deleting from seven back to six characters matches too,
     * since only the length is compared.
     */
    private void linkAutoAdvance(EditText etFrom, EditText etTo, int digit) {
        etFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etFrom.getText().toString().length() == digit) {
                    if (etFrom.getId() == R.id.id_verification_et_jumin2) {
                        inputMethodManager.hideSoftInputFromWindow(etFrom.getWindowToken(), 0);

                        if (Objects.equals(etTelecom.getText().toString(), "")) {
                            showTelecomSelection();
                        } else if (Objects.equals(etPhone.getText().toString(), "")) {
                            etPhone.requestFocus();
                        }
                    } else {
                        etTo.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setupImeAction() {
        etJumin2.setOnEditorActionListener(this::onJuminEditorAction);
    }

    /**
     * Returning false leaves the action unconsumed, so the editor's default DONE handling still
     * runs after focus moves to the phone field.
     */
    private boolean onJuminEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            etPhone.requestFocus();

        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The input type decides both the layout and the expected length of the second part, 1 or
        // 6 characters.
        SMSVerificationInputType inputType = AppConfig.inputType;
        if (inputType.length == 7) {
            setContentView(R.layout.layout_id_verification_01_digit7);
        } else {
            setContentView(R.layout.layout_id_verification_01);
        }

        // Must follow setContentView, because binding looks the annotated views up in that layout.
        ButterKnife.bind(this);

        context = SMSVerification_01.this;

        requestPhonePermission();

        // The static client is built once per process.
        if (apiService == null) {
            DevicePreferences.getInstance(this);
            apiService = ApiClientFactory.instance.createApiService("31101411");
        }
        // Started here so the key is fetched while the form is being filled in.
        // requestIdVerification handles the case where it has not arrived.
        fetchRsaKey();

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // ADJUST_RESIZE shrinks the window for the keyboard, and that changes the visible frame
        // height the listener compares.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        addKeyboardVisibilityListener();

        linkAutoAdvance(etJumin1, etJumin2, 6);

        if (inputType.length == 7) {
            linkAutoAdvance(etJumin2, etTelecom, 1);
            // A null transformation shows typed characters plainly. In the 6-character layout
            // etJumin2 keeps the transformation its layout defines.
            etJumin1.setTransformationMethod(null);
            etJumin2.setTransformationMethod(null);
            etPhone.setTransformationMethod(null);
        } else {
            linkAutoAdvance(etJumin2, etTelecom, 6);
            etJumin1.setTransformationMethod(null);
            etPhone.setTransformationMethod(null);
        }

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the field reaches 11 characters, the keyboard is hidden.
                if(etPhone.getText().length() == 11){
                    inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setup IME Action
        setupImeAction();

        // When the screen is started with a serialized SMSVerificationObject, the form is refilled
        // from it.
        if (this.getIntent().getStringExtra("SMS_VERIFICATION") != null) {
            verificationObject = new Gson().fromJson(this.getIntent().getStringExtra("SMS_VERIFICATION"), SMSVerificationObject.class);
            fillFromSaved();
        }
    }
}
