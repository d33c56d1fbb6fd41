/*
 * Runs the first verification flow off its success path under Robolectric, against a stub server
 * started in-process. Screen 01 is filled and its terms sheet is agreed. The intent 01 starts for
 * screen 02 is captured and used to build 02. Each test then breaks one endpoint or moves the
 * server clock before tapping. The tests share static state: the server started once per class,
 * its endpoint routes, the server clock, the RSA key 01 keeps statically and 02's static countdown
 * timer, so the @After method resets all of them. Server answers come back on other threads and
 * are delivered through the main looper, which is why every check polls with waitUntil.
 */
package com.melvirio.mcare.view.SMSVerification;

import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.click;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.codeSentTo;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.failing;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.serverBackToNormal;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.started;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.melvirio.common.ui.telecom.view.LHToSContentsActivity;
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject;
import com.melvirio.mcare.uemc.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.SmsEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/**
 * Flow A (SMSVerification_01, the telecom terms sheet, SMSVerification_02) off its success path,
 * which app.fido.AuthPopupTest runs from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SMSVerificationFlowATest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server runs for the whole class, and a route replaced by failing stays replaced, so
        // every test depends on the reset in the @After method.
        StubServer.start();
    }

    @After
    public void resetServer() {
        // Undoes the four-minute offset set by expiredCodeIsRefused; left in place, codes sent in
        // later tests would already count as expired.
        SmsEndpoints.clock = Clock.systemDefaultZone();
        // Re-registers the normal endpoints, replacing any route a test switched to an error
        // status.
        serverBackToNormal();
        // 02's countdown ticks on its own thread until the screen is destroyed, which no test does:
        // left running, its ticks would reach the views of a later test's start.
        if (SMSVerification_02.validateTimer != null) SMSVerification_02.validateTimer.cancel();
    }

    /** Fills 01 for a person of the server's data, agrees to the terms and returns 02's intent. */
    private Intent secondScreenIntent() {
        // setup() runs the create, start and resume callbacks, which start fetching the RSA key.
        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class).setup().get();
        // The form must not be submitted before the static key is set, or 01 takes the missing-key
        // path that agreeingBeforeTheKeyCame... tests.
        waitUntil(() -> SMSVerification_01.rsaKeyResponse != null);
        fillAndAgree(first);

        Intent[] next = new Intent[1];
        // started removes each intent it reads from the queue, so the lambda keeps the match in
        // the array instead of looking it up a second time.
        waitUntil(() -> (next[0] = started(first, SMSVerification_02.class)) != null);
        return next[0];
    }

    private SMSVerification_02 openSecondScreen() {
        // Building 02 from 01's own intent gives it the SMS_VERIFICATION extra that 01 wrote.
        return Robolectric.buildActivity(SMSVerification_02.class, secondScreenIntent()).setup().get();
    }

    /** Fills 01 for a person of the server's data and agrees to the terms, which sends the ID check. */
    private static void fillAndAgree(SMSVerification_01 first) {
        first.etName.setText("홍길동");
        first.etJumin1.setText("850314");
        first.etJumin2.setText("1");
        // The carrier is picked by tapping its option view, not by setting a field.
        click(first.findViewById(R.id.id_verification_txt_telecom_skt));
        first.etPhone.setText("01012345678");
        click(first.nextButton);

        // A valid form makes the next button open the terms sheet as a dialog, and that dialog is
        // the latest one shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        // The terms load asynchronously; tapping agree-all before any rows exist would leave
        // nothing agreed.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        click(sheet.findViewById(R.id.ll_info_agree_popup_all_title));
        // Confirm only follows agree-all, because confirm is the tap that sends the ID check.
        click(sheet.findViewById(R.id.bt_info_agree_popup_confirm));
    }

    @Test
    public void idCheckErrorStatusGivesTheFormBack() {
        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class).setup().get();
        waitUntil(() -> SMSVerification_01.rsaKeyResponse != null);
        // The error route is set after the key arrives, so only the ID check fails.
        failing(SmsEndpoints.ID_CHECK);

        fillAndAgree(first);
        // 01 clears loadingLayout when it dismisses its loading overlay, which shows the failed
        // answer was handled.
        waitUntil(() -> first.loadingLayout == null);

        assertTrue(first.nextButton.isEnabled());
        assertTrue(first.etName.isEnabled());
    }

    @Test
    public void agreeingBeforeTheKeyCameGivesTheFormBackAndFetchesTheKeyAgain() {
        // The key fetch fails at launch, and 01 reports that with a toast.
        failing(StartEndpoints.RSA_KEY);
        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The server is restored so that the fetch triggered by agreeing can succeed.
        serverBackToNormal();

        fillAndAgree(first);
        waitUntil(() -> SMSVerification_01.rsaKeyResponse != null);

        assertTrue(first.nextButton.isEnabled());
        // Two toasts in total: one for the failed fetch at launch and one from agreeing while no
        // key was held.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void retryAfterExpiryAnsweredWithAnErrorStatusCanBeTappedAgain() {
        Intent intent = secondScreenIntent();
        SMSVerificationObject person = new Gson().fromJson(intent.getStringExtra("SMS_VERIFICATION"), SMSVerificationObject.class);
        // The time is moved back 240,000 ms (four minutes), so 02 starts with its code already
        // treated as expired and enables retry.
        person.setCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis() - 240_000)));
        intent.putExtra("SMS_VERIFICATION", new Gson().toJson(person));
        SMSVerification_02 second = Robolectric.buildActivity(SMSVerification_02.class, intent).setup().get();
        waitUntil(() -> second.retryButton.isEnabled());
        // Set after 02 has opened, so only the retry's ID check gets the error status.
        failing(SmsEndpoints.ID_CHECK);

        click(second.retryButton);
        // The test passes only if retry is enabled again after the error answer; otherwise
        // waitUntil times out.
        waitUntil(() -> second.retryButton.isEnabled());
    }

    @Test
    public void codeCheckErrorStatusLetsTheCodeBeSentAgain() {
        SMSVerification_02 second = openSecondScreen();
        failing(SmsEndpoints.SMS_CHECK);

        // The code is read from the server's last SMS, so it is correct and only the server error
        // can produce the message.
        second.etSMSNum.setText(codeSentTo("01012345678"));
        click(second.btnConfirm);
        waitUntil(() -> second.errorMessage.getVisibility() == View.VISIBLE);

        assertTrue(second.btnConfirm.isEnabled());
    }

    @Test
    public void wrongCodeShowsRetryMessage() {
        SMSVerification_02 second = openSecondScreen();
        String code = codeSentTo("01012345678");
        // Picks a six-digit code that surely differs: if the code sent happens to be 000000,
        // 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";

        second.etSMSNum.setText(wrong);
        click(second.btnConfirm);
        waitUntil(() -> second.errorMessage.getVisibility() == View.VISIBLE);

        assertEquals("다시 입력해 주세요.(에러코드: 0002)", second.txtErrorMessage.getText().toString());
    }

    @Test
    public void expiredCodeIsRefused() {
        SMSVerification_02 second = openSecondScreen();
        // The server's clock runs four minutes ahead, so a code sent just now is judged at check
        // time as expired, and the check answers with error 0003.
        SmsEndpoints.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(4));

        second.etSMSNum.setText(codeSentTo("01012345678"));
        click(second.btnConfirm);
        waitUntil(() -> second.errorMessage.getVisibility() == View.VISIBLE);

        assertEquals("다시 입력해 주세요.(에러코드: 0003)", second.txtErrorMessage.getText().toString());
    }

    @Test
    public void emptyNameIsMarkedAndNothingIsSent() {
        // No wait for the key here: name validation runs locally before anything is sent.
        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class).setup().get();
        first.etJumin1.setText("850314");
        first.etJumin2.setText("1");
        click(first.findViewById(R.id.id_verification_txt_telecom_skt));
        first.etPhone.setText("01012345678");

        click(first.nextButton);

        assertEquals(View.VISIBLE, first.txtNameErrorDescription.getVisibility());
        assertEquals(first.getString(R.string.verification_name_error), first.txtNameErrorDescription.getText().toString());
        assertEquals(first.getColor(R.color.wrong), first.txtName.getCurrentTextColor());
        // Only the name is marked; the phone error stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.txtPhoneErrorDescription.getVisibility());
        // No dialog means the terms sheet never opened, so no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsRetrieverMessageFillsAndSubmitsTheCode() {
        SMSVerification_02 second = openSecondScreen();
        String code = codeSentTo("01012345678");

        // Builds the broadcast the SMS Retriever API delivers, with a SUCCESS status and the exact
        // text the server sent.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, SmsEndpoints.lastSmsTo("01012345678").text);
        second.sendBroadcast(sms);
        // verified turns true only after 02 has taken the code out of the message and the server
        // has confirmed it.
        waitUntil(() -> second.verified);

        assertEquals(code, second.etSMSNum.getText().toString());
        assertEquals(View.VISIBLE, second.successMessage.getVisibility());
    }

    @Test
    public void confirmingATermsTextTicksThatTerm() {
        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class).setup().get();
        first.etName.setText("김영희");
        first.etJumin1.setText("920721");
        first.etJumin2.setText("2");
        click(first.findViewById(R.id.id_verification_txt_telecom_kt));
        first.etPhone.setText("01098765432");
        click(first.nextButton);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Views inside the dialog are not laid out here on their own; measuring and laying out the
        // list creates its view holders, so position 0 is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Tapping a term's text opens that term's contents screen instead of ticking its box.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_info_agree_view));
        Intent open = started(first, LHToSContentsActivity.class);
        assertEquals("개인정보 수집/이용 동의", open.getStringExtra("title"));
        LHToSContentsActivity contents = Robolectric.buildActivity(LHToSContentsActivity.class, open).setup().get();
        click(contents.findViewById(R.id.btnConfirm));
        assertTrue(contents.isFinishing());
        // The contents screen's result is handed to 01 by hand, because the two activities are
        // built separately and no result passes between them otherwise.
        shadowOf(first).receiveResult(open, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        // Laying the list out again rebinds the holder, so the checkbox shows the state the result
        // set.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        CheckBox box = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_info_agree_popup_title);
        assertTrue(box.isChecked());
        assertTrue(sheet.findViewById(R.id.bt_info_agree_popup_confirm).isEnabled());
    }
}
