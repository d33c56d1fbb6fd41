/*
 * Runs the whole phone check from the page's openPopup call. The first SMS screen is filled in and
 * its terms sheet agreed to. The second screen takes the code the stub server texted. Its result
 * is then handed back to the main screen as the answer to the first request. Waits poll with
 * WebScreen.idle so work posted by the screens runs between checks.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.SMSVerification.SMSVerification_01;
import com.melvirio.mcare.view.SMSVerification.SMSVerification_02;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.ServerUrls;
import stubserver.SmsEndpoints;

/**
 * The page's open-popup call: the phone identity check (flow A, as the theme says) runs through
 * the terms sheet and the SMS code, and the page gets certificationCallback with the person's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthPopupTest {

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, about 15 seconds, idling WebScreen each round. The final
        // check fails the test if the condition never held.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            WebScreen.idle();
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private static void click(View view) {
        // Idling after the click lets the work the click posted run before the next step.
        view.performClick();
        WebScreen.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void openPopupRunsThePhoneCheckAndThePageGetsCertificationCallback() throws Exception {
        WebScreen screen = WebScreen.open();
        screen.post("openPopup", new JSONObject().put("BROWSING_URL", ServerUrls.baseUrl + "auth/phone"));
        WebScreen.idle();
        ShadowActivity.IntentForResult toFirst;
        // Other requests may be queued first, so starts are taken until the one for
        // SMSVerification_01.
        do {
            toFirst = shadowOf(screen.activity).getNextStartedActivityForResult();
        } while (!toFirst.intent.getComponent().getClassName().equals(SMSVerification_01.class.getName()));

        SMSVerification_01 first = Robolectric.buildActivity(SMSVerification_01.class, toFirst.intent).setup().get();
        type(first, R.id.id_verification_et_name, "김영희");
        type(first, R.id.id_verification_et_jumin1, "920721");
        type(first, R.id.id_verification_et_jumin2, "2");
        click(first.findViewById(R.id.id_verification_txt_telecom_kt));
        // With these inputs, the person's birthDate is expected as 19920721 and under14Yn as
        // false.
        type(first, R.id.id_verification_et_phone, "01098765432");
        click(first.findViewById(R.id.id_verification_next_button));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        // The sheet's terms list is filled after it opens, so the test waits for items before
        // agreeing to all and confirming.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        click(sheet.findViewById(R.id.ll_info_agree_popup_all_title));
        click(sheet.findViewById(R.id.bt_info_agree_popup_confirm));

        Intent[] toSecond = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(first).getNextStartedActivity();
            // Other starts from the first screen are skipped; only the one for SMSVerification_02
            // is kept.
            if (next != null && next.getComponent().getClassName().equals(SMSVerification_02.class.getName())) {
                toSecond[0] = next;
            }
            return toSecond[0] != null;
        });
        // FORWARD_RESULT makes the first screen pass its pending result to the second instead of
        // returning one itself.
        assertTrue((toSecond[0].getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        SMSVerification_02 second = Robolectric.buildActivity(SMSVerification_02.class, toSecond[0]).setup().get();
        // The code is the six digits in brackets after the label, in the last SMS the stub sent to
        // this number.
        Matcher code = Pattern.compile("인증번호\\[(\\d{6})\\]").matcher(SmsEndpoints.lastSmsTo("01098765432").text);
        assertTrue(code.find());
        type(second, R.id.id_verification_02_et_sms, code.group(1));
        click(second.findViewById(R.id.id_verification_sms_confirm_button));
        // The next button is pressed only once the success message shows, meaning the code was
        // accepted.
        waitUntil(() -> second.findViewById(R.id.id_verification_02_success_message).getVisibility() == View.VISIBLE);
        click(second.findViewById(R.id.id_verification_02_next_button));

        // 01 handed its result over to 02 (FLAG_ACTIVITY_FORWARD_RESULT), so 02's result answers the page's request.
        shadowOf(screen.activity).receiveResult(toFirst.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        // answer returns the JSON the screen passes to the page's certificationCallback.
        JSONObject person = screen.answer("certificationCallback", null);
        assertEquals("김영희", person.getString("name"));
        assertEquals("19920721", person.getString("birthDate"));
        assertEquals(false, person.getBoolean("under14Yn"));
        assertEquals("01098765432", person.getString("mobileNo"));
        // Only the leading characters of ci and di are compared.
        assertTrue(person.getString("ci").startsWith("pZ8cR2vN"));
        assertTrue(person.getString("di").startsWith("MC0GCCqGSIb3DQIJAyEAb2C3"));
        screen.close();
    }
}
