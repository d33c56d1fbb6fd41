/*
 * Tests SMSVerification_03, a single screen whose form, once submitted, inserts a code-entry view
 * into itself, against the same stub server. The helpers fill the form for a person who chooses
 * the budget-carrier option, submit it, and then reach the code-entry views with findViewById,
 * because those views are added at runtime and are not part of the binding. Failures are injected
 * with failing and undone after each test. The success test parses the JavaScript callback URL
 * that 03 returns as its result.
 */
package com.melvirio.mcare.view.SMSVerification;

import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.click;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.codeSentTo;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.failing;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.serverBackToNormal;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.melvirio.mcare.uemc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SmsEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/** Flow B: SMSVerification_03 with its code-entry controller and the budget-carrier list. */
@RunWith(RobolectricTestRunner.class)
public class SMSVerificationFlowBTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; the routes each test changes are reset after it.
        StubServer.start();
    }

    @After
    public void resetServer() {
        // Every test that calls failing depends on this to leave the server normal for the next
        // test.
        serverBackToNormal();
    }

    /** Fills the form for the budget-carrier person of the server's data and sends the ID check. */
    private SMSVerification_03 openCodeEntry() {
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        // The form must not be submitted before the key is held, or 03 takes the missing-key path.
        waitUntil(() -> screen.getRsaKeyRes() != null);
        fill(screen);
        click(screen.binding.submitButton);

        // The code-entry view is inserted only once the ID check answers, so the lookup stays null
        // until then.
        waitUntil(() -> screen.findViewById(R.id.verification_edittext_number) != null);
        return screen;
    }

    private static void fill(SMSVerification_03 screen) {
        screen.binding.verificationEdittextName.setText("이민준");
        screen.binding.verificationEdittextBirth.setText("20030905");
        click(screen.binding.verificationRadioButtonMale);
        // Opens the carrier picker; the budget option inside it is tapped next.
        click(screen.binding.verificationRadioButtonSelect);
        View option = screen.findViewById(R.id.id_verification_txt_telecom_lgu_mvno);
        click(option);
        // The radio button's label takes the chosen option's text, which shows the choice was
        // applied.
        assertEquals("LGU+ 알뜰폰", screen.binding.verificationRadioButtonSelect.getText().toString());
        screen.binding.verificationEdittextPhone.setText("01055554444");
    }

    @Test
    public void idCheckErrorStatusGivesTheFormBack() {
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        waitUntil(() -> screen.getRsaKeyRes() != null);
        fill(screen);
        // Set after the key arrives, so only the ID check gets the error status.
        failing(SmsEndpoints.ID_CHECK);

        click(screen.binding.submitButton);
        // The test needs submit enabled again once 03 has handled the error; a timeout fails it.
        waitUntil(() -> screen.binding.submitButton.isEnabled());

        assertTrue(screen.binding.submitButton.isClickable());
        assertTrue(screen.binding.verificationEdittextName.isEnabled());
    }

    @Test
    public void submittingBeforeTheKeyCameGivesTheFormBackAndFetchesTheKeyAgain() {
        failing(StartEndpoints.RSA_KEY);
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        serverBackToNormal();
        fill(screen);

        click(screen.binding.submitButton);
        waitUntil(() -> screen.getRsaKeyRes() != null);

        assertTrue(screen.binding.submitButton.isEnabled());
        assertTrue(screen.binding.submitButton.isClickable());
        // One toast for the failed key fetch at launch, and one for submitting while no key was
        // held.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void codeCheckErrorStatusLetsTheCodeBeSentAgain() {
        SMSVerification_03 screen = openCodeEntry();
        // Set once the code entry is showing, so only the code check fails.
        failing(SmsEndpoints.SMS_CHECK);
        TextView code = screen.findViewById(R.id.verification_edittext_number);
        code.setText(codeSentTo("01055554444"));
        click(screen.findViewById(R.id.verification_button_confirm));

        TextView error = screen.findViewById(R.id.id_verification_error_message_text);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // Confirm is still enabled, so the code can be sent again.
        assertTrue(screen.findViewById(R.id.verification_button_confirm).isEnabled());
    }

    @Test
    public void newCodeRequestAnsweredWithAnErrorStatusCanBeMadeAgain() {
        SMSVerification_03 screen = openCodeEntry();
        // Asking for a new code goes through the ID check endpoint, which now answers with an
        // error.
        failing(SmsEndpoints.ID_CHECK);
        View request = screen.findViewById(R.id.verification_button_request);

        click(request);
        // Passes only if the request button is visible after the error answer.
        waitUntil(() -> request.getVisibility() == View.VISIBLE);
    }

    @Test
    public void budgetCarrierPersonCompletesFlowAndPageGetsCertificationCallback() throws Exception {
        SMSVerification_03 screen = openCodeEntry();
        TextView code = screen.findViewById(R.id.verification_edittext_number);
        code.setText(codeSentTo("01055554444"));
        click(screen.findViewById(R.id.verification_button_confirm));
        // 03 finishes only when the flow is complete, so finishing is what the test waits for.
        waitUntil(screen::isFinishing);

        // The result code and the start-URL extra are what the calling page receives.
        assertEquals(511, shadowOf(screen).getResultCode());
        String url = shadowOf(screen).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(url, url.startsWith("javascript:certificationCallback("));
        // Takes the text between the first '(' and the last ')'; for example,
        // "javascript:certificationCallback({...})" yields "{...}", the JSON argument.
        JSONObject data = new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
        assertEquals("이민준", data.getString("name"));
        assertEquals("20030905", data.getString("birthDate"));
        assertTrue(data.getBoolean("under14Yn") == false);
        assertEquals("01055554444", data.getString("mobileNo"));
        assertTrue(data.getString("ci").startsWith("tY4nM8bV"));
    }

    @Test
    public void wrongCodeShowsTheControllersMessage() {
        SMSVerification_03 screen = openCodeEntry();
        // If the code sent happens to be 000000, 111111 is used, so the code is wrong for certain.
        String wrong = codeSentTo("01055554444").equals("000000") ? "111111" : "000000";
        TextView code = screen.findViewById(R.id.verification_edittext_number);
        code.setText(wrong);
        click(screen.findViewById(R.id.verification_button_confirm));

        TextView error = screen.findViewById(R.id.id_verification_error_message_text);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("다시 입력해 주세요.(에러코드: 0002)", error.getText().toString());
        // The code field stays enabled for another try.
        assertTrue(code.isEnabled());
    }

    @Test
    public void emptyNameIsMarkedAndNothingIsSent() {
        // No wait for the key: an empty name is caught locally before any request.
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        screen.binding.verificationEdittextBirth.setText("20030905");
        click(screen.binding.verificationRadioButtonMale);
        click(screen.binding.verificationRadioButtonSKT);
        screen.binding.verificationEdittextPhone.setText("01055554444");

        click(screen.binding.submitButton);

        assertEquals(View.VISIBLE, screen.binding.codeErrorText.getVisibility());
        assertEquals(screen.getString(R.string.verification_name_error), screen.binding.codeErrorText.getText().toString());
        assertTrue(screen.binding.submitButton.isEnabled());
        // An empty insertView means the code-entry view was never added.
        assertEquals(0, screen.binding.insertView.getChildCount());
    }

    @Test
    public void detailsOfNoOneOnRecordAreRefusedAndCanBeSentAgain() {
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        waitUntil(() -> screen.getRsaKeyRes() != null);
        screen.binding.verificationEdittextName.setText("이민준");
        screen.binding.verificationEdittextBirth.setText("20030905");
        click(screen.binding.verificationRadioButtonMale);
        // SKT in place of the budget option, so the details match no one the server holds.
        click(screen.binding.verificationRadioButtonSKT);
        screen.binding.verificationEdittextPhone.setText("01055554444");

        click(screen.binding.submitButton);
        waitUntil(() -> screen.binding.noticeText.getVisibility() == View.VISIBLE);

        assertEquals("본인 정보를\u00a0확인 후\u00a0다시\u00a0입력해주세요.(에러코드: 0001)",
                screen.binding.noticeText.getText().toString());
        assertTrue(screen.binding.submitButton.isEnabled());
        assertTrue(screen.binding.verificationEdittextName.isEnabled());
    }

    @Test
    public void smsRetrieverMessageFillsTheCodeAndFinishes() {
        SMSVerification_03 screen = openCodeEntry();
        String code = codeSentTo("01055554444");

        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, SmsEndpoints.lastSmsTo("01055554444").text);
        // The app sends this broadcast itself, so it is given the permission the SMS Retriever API
        // sends broadcasts with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        screen.sendBroadcast(sms);
        waitUntil(screen::isFinishing);

        assertEquals(code, ((TextView) screen.findViewById(R.id.verification_edittext_number)).getText().toString());
        // Finishing via the retrieved SMS gives the same result code as typing the code.
        assertEquals(511, shadowOf(screen).getResultCode());
    }
}
