package com.melvirio.mcare.view.SMSVerification;

import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.click;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.codeSentTo;
import static com.melvirio.mcare.view.SMSVerification.SmsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melvirio.mcare.uemc.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Flow B: SMSVerification_03 with its code-entry controller and the budget-carrier list. */
@RunWith(RobolectricTestRunner.class)
public class SMSVerificationFlowBTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void budgetCarrierPersonCompletesFlowAndPageGetsCertificationCallback() throws Exception {
        SMSVerification_03 screen = Robolectric.buildActivity(SMSVerification_03.class).setup().get();
        waitUntil(() -> screen.getRsaKeyRes() != null);

        screen.binding.verificationEdittextName.setText("이민준");
        screen.binding.verificationEdittextBirth.setText("20030905");
        click(screen.binding.radioOption6);
        click(screen.binding.radioOption8);
        View option = screen.findViewById(R.id.id_verification_txt_telecom_lgu_mvno);
        click(option);
        assertEquals("LGU+ 알뜰폰", screen.binding.radioOption8.getText().toString());
        screen.binding.verificationEdittextPhone.setText("01055554444");
        click(screen.binding.submitButton);

        waitUntil(() -> screen.findViewById(R.id.verification_edittext_number) != null);
        TextView code = screen.findViewById(R.id.verification_edittext_number);
        code.setText(codeSentTo("01055554444"));
        click(screen.findViewById(R.id.verification_button_confirm));
        waitUntil(screen::isFinishing);

        assertEquals(511, shadowOf(screen).getResultCode());
        String url = shadowOf(screen).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(url, url.startsWith("javascript:certificationCallback("));
        JSONObject data = new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
        assertEquals("이민준", data.getString("name"));
        assertEquals("20030905", data.getString("birthDate"));
        assertTrue(data.getBoolean("under14Yn") == false);
        assertEquals("01055554444", data.getString("mobileNo"));
        assertTrue(data.getString("ci").startsWith("tY4nM8bV"));
    }
}
