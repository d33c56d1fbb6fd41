/*
 * Posts each social job through WebScreen with an SNS type and a callback name, then plays the
 * provider's side of the login. For Kakao that means acting on UserApiClient after the main looper
 * idles; for Naver it means launching the NaverLoginActivity the bridge started and acting on
 * NaverIdLoginSDK; for Google it means handing a result to the sign-in intent started for a
 * result. Answers are read with no round, because the user's step has already been taken by then.
 * Kakao and Naver keep their accounts across tests, so setUp signs both out before each test.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.kakao.sdk.user.UserApiClient;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.NaverLoginActivity;
import com.navercorp.nid.NaverIdLoginSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import app.naver.oauth.LoginState;
import constants.AppCardConstants.ExtraKey;

/**
 * The social jobs (login, logout, profile, disconnect) for Kakao, Naver and Google, called on the
 * main screen's {@code Android} interface and answered through SocialLoginBridge and the providers'
 * stand-ins; the test plays the user at each provider's sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginBridgeTest {

    private WebScreen screen;
    /**
     * Gives each post a distinct callback name, so an earlier answer never satisfies a later wait.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        screen = WebScreen.open();
        // The providers keep their signed-in account for the whole run: start each test signed out.
        UserApiClient.Companion.getInstance().unlink(error -> kotlin.Unit.INSTANCE);
        NaverIdLoginSDK.INSTANCE.logout();
        // Runs whatever these calls queued on the main looper before the test posts its first job.
        WebScreen.idle();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    // ---- Kakao -------------------------------------------------------------------------------

    @Test
    public void kakaoLoginGivesTheAccountsId() throws Exception {
        String callback = post("socialLogin", "KAKAO");
        // Lets the bridge start the Kakao login, which signIn then answers with account id 4242.
        WebScreen.idle();
        UserApiClient.Companion.getInstance().signIn(4242L);

        JSONObject answer = screen.answer(callback, null);
        assertEquals("KAKAO", answer.getString("signupType"));
        assertEquals("true", answer.getString("success"));
        assertEquals("4242", answer.getString("id"));
        // This login answers with an empty name.
        assertEquals("", answer.getString("name"));
    }

    @Test
    public void kakaoLoginWithTheKeptAccountOpensNoLoginPage() throws Exception {
        kakaoLogin(77L);

        // The kept account from kakaoLogin answers the second login with no sign-in step, so
        // reading the answer with no round is enough.
        assertEquals("77", call("socialLogin", "KAKAO").getString("id"));
    }

    @Test
    public void kakaoCancelledLoginFails() throws Exception {
        String callback = post("socialLogin", "KAKAO");
        WebScreen.idle();
        // Cancelling answers the pending login, with an empty result.
        UserApiClient.Companion.getInstance().cancelLogin();

        JSONObject answer = screen.answer(callback, null);
        assertEquals("false", answer.getString("success"));
        assertEquals("", answer.getString("result"));
    }

    @Test
    public void kakaoLoginWhoseAccountCannotBeReadFails() throws Exception {
        String callback = post("socialLogin", "KAKAO");
        WebScreen.idle();
        UserApiClient.Companion.getInstance().signIn(4343L);
        // The account is gone before the login reads its user info.
        UserApiClient.Companion.getInstance().unlink(error -> kotlin.Unit.INSTANCE);

        // The login fails because it cannot read the removed account.
        assertEquals("false", screen.answer(callback, null).getString("success"));
    }

    @Test
    public void kakaoTalkLoginRefusedByTheUserFails() throws Exception {
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Installing a package named com.kakao.talk makes the login go through KakaoTalk, where
        // denyConsent then refuses it.
        shadowOf(screen.activity.getPackageManager()).installPackage(talk);

        String callback = post("socialLogin", "KAKAO");
        WebScreen.idle();
        UserApiClient.Companion.getInstance().denyConsent();

        assertEquals("false", screen.answer(callback, null).getString("success"));
    }

    @Test
    public void kakaoLogoutEndsTheKeptAccount() throws Exception {
        kakaoLogin(88L);

        assertEquals("true", call("socialLogout", "KAKAO").getString("success"));

        // The next login opens the login page instead of going through with the kept account.
        String callback = post("socialLogin", "KAKAO");
        // assertNoAnswer idles once and checks only the last loaded URL; the new callback name
        // cannot match the logout's answer.
        screen.assertNoAnswer(callback);
    }

    @Test
    public void kakaoProfileSignsTheLoggedInAccountUpAndGivesItsId() throws Exception {
        kakaoLogin(5151L);

        JSONObject answer = call("socialProfile", "KAKAO");

        // logged looks for this exact message under the testLog tag, so any change to the log text
        // breaks the test.
        assertTrue(logged("signup 성공"));
        assertEquals("true", answer.getString("success"));
        assertEquals("5151", answer.getString("id"));
    }

    @Test
    public void kakaoDisconnectThenProfileFindsNoAccount() throws Exception {
        kakaoLogin(6161L);

        assertEquals("true", call("socialDisconnect", "KAKAO").getString("success"));

        // No answer is read: after the disconnect, the test checks only the failure line the
        // profile job writes to the log.
        post("socialProfile", "KAKAO");
        WebScreen.idle();
        assertTrue(logged("signup 실패"));
    }

    // ---- Naver -------------------------------------------------------------------------------

    @Test
    public void naverLoginGivesTheAccountsIdAndName() throws Exception {
        String callback = post("socialLogin", "NAVER");
        // The bridge starts the login screen as an intent; the helper finds it and builds the
        // activity so that the SDK's answer has a screen to close.
        ActivityController<NaverLoginActivity> page = openNaverLoginPage();

        // Answering with an id and a name; both come back in the callback.
        NaverIdLoginSDK.INSTANCE.signIn("naver-77", "홍길동");

        JSONObject answer = screen.answer(callback, null);
        assertEquals("NAVER", answer.getString("signupType"));
        assertEquals("true", answer.getString("success"));
        assertEquals("naver-77", answer.getString("id"));
        assertEquals("홍길동", answer.getString("name"));
        // The login screen finishes itself once the answer has been sent.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void naverCancelledLoginFails() throws Exception {
        String callback = post("socialLogin", "NAVER");
        openNaverLoginPage();

        NaverIdLoginSDK.INSTANCE.cancelLogin();

        assertEquals("false", screen.answer(callback, null).getString("success"));
    }

    @Test
    public void naverLoginWithoutAGivenNameFailsAndUnlinks() throws Exception {
        String callback = post("socialLogin", "NAVER");
        openNaverLoginPage();

        // An empty name is treated as missing consent to share it.
        NaverIdLoginSDK.INSTANCE.signIn("naver-88", "");

        JSONObject answer = screen.answer(callback, null);
        assertEquals("false", answer.getString("success"));
        assertEquals(screen.activity.getString(R.string.name_required_consent), answer.getString("result"));
        // Idles again so the unlink that follows the failed login runs before the state is
        // checked.
        WebScreen.idle();
        assertEquals(LoginState.NEED_LOGIN, NaverIdLoginSDK.INSTANCE.getState());
    }

    @Test
    public void naverDisconnectUnlinksTheLoggedInAccount() throws Exception {
        naverLogin("naver-99", "김철수");

        assertEquals("true", call("socialDisconnect", "NAVER").getString("success"));
        // After the disconnect the SDK needs a new login.
        assertEquals(LoginState.NEED_LOGIN, NaverIdLoginSDK.INSTANCE.getState());
    }

    @Test
    public void naverLogoutThenDisconnectFindsNoAccount() throws Exception {
        naverLogin("naver-66", "이영희");

        assertEquals("true", call("socialLogout", "NAVER").getString("success"));

        // With no account after the logout, the disconnect fails with the unable-process message.
        JSONObject answer = call("socialDisconnect", "NAVER");
        assertEquals("false", answer.getString("success"));
        assertEquals(screen.activity.getString(R.string.error_msg_unable_process), answer.getString("result"));
    }

    // ---- Google ------------------------------------------------------------------------------

    @Test
    public void googleLoginGivesTheAccountsIdEmailAndName() throws Exception {
        String callback = post("socialLogin", "GOOGLE");
        Intent signIn = openGoogleSignIn();

        // receiveResult hands the result to the activity under the request code the intent was
        // started with; chooseAccount builds the result data from id, email and name.
        shadowOf(screen.activity).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignIn.chooseAccount(screen.activity, signIn, "g-1001", "hong@example.com", "Hong Gildong"));

        JSONObject answer = screen.answer(callback, null);
        assertEquals("GOOGLE", answer.getString("signupType"));
        assertEquals("true", answer.getString("success"));
        assertEquals("g-1001", answer.getString("id"));
        assertEquals("hong@example.com", answer.getString("email"));
        assertEquals("Hong Gildong", answer.getString("name"));
    }

    @Test
    public void googleCancelledLoginFails() throws Exception {
        String callback = post("socialLogin", "GOOGLE");
        Intent signIn = openGoogleSignIn();

        // A cancelled result carries no data.
        shadowOf(screen.activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        assertEquals("false", screen.answer(callback, null).getString("success"));
    }

    @Test
    public void googleLogoutThenDisconnectFindsNoAccount() throws Exception {
        String callback = post("socialLogin", "GOOGLE");
        Intent signIn = openGoogleSignIn();
        shadowOf(screen.activity).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignIn.chooseAccount(screen.activity, signIn, "g-2002", "kim@example.com", "Kim"));
        // The answer is read only so that the login completes before the logout.
        screen.answer(callback, null);

        assertEquals("true", call("socialLogout", "GOOGLE").getString("success"));
        // The logout clears the last signed-in account, so the disconnect below has nothing to act
        // on.
        assertNull(GoogleSignIn.getLastSignedInAccount(screen.activity));

        assertEquals("false", call("socialDisconnect", "GOOGLE").getString("success"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private void kakaoLogin(long id) throws Exception {
        // Same flow as kakaoLoginGivesTheAccountsId, without checks; the account stays kept for
        // the rest of the test.
        String callback = post("socialLogin", "KAKAO");
        WebScreen.idle();
        UserApiClient.Companion.getInstance().signIn(id);
        screen.answer(callback, null);
    }

    /**
     * Same flow as naverLoginGivesTheAccountsIdAndName, without checks, leaving the account signed
     * in.
     */
    private void naverLogin(String id, String name) throws Exception {
        String callback = post("socialLogin", "NAVER");
        openNaverLoginPage();
        NaverIdLoginSDK.INSTANCE.signIn(id, name);
        screen.answer(callback, null);
    }

    /** Opens the Naver login screen the bridge started, as Android would. */
    private ActivityController<NaverLoginActivity> openNaverLoginPage() {
        Intent started;
        do {
            // Each call removes the oldest started intent; intents without a component or for
            // other screens are skipped, and running out fails the test.
            started = shadowOf(screen.activity).getNextStartedActivity();
            assertNotNull("the Naver login screen was not started", started);
        } while (started.getComponent() == null
                || !NaverLoginActivity.class.getName().equals(started.getComponent().getClassName()));
        // setup runs create, start and resume on the started intent, as Android would.
        return Robolectric.buildActivity(NaverLoginActivity.class, started).setup();
    }

    /** The sign-in screen the Google login started for its result. */
    private Intent openGoogleSignIn() {
        ShadowActivity.IntentForResult started;
        do {
            // Results started with any request code other than 900912 are skipped; running out
            // fails the test.
            started = shadowOf(screen.activity).getNextStartedActivityForResult();
            assertNotNull("the Google sign-in was not started", started);
        } while (started.requestCode != 900912);
        return started.intent;
    }

    /** The page calls the job for the provider with a callback of its own; returns the callback. */
    private String post(String name, String snsType) throws Exception {
        // The callback is named snsCallback plus the count, as in snsCallback1.
        String callback = "snsCallback" + (++calls);
        screen.post(name, new JSONObject()
                .put(ExtraKey.SNS_TYPE.toString(), snsType)
                .put(ExtraKey.CALLBACK_FN.toString(), callback));
        return callback;
    }

    private JSONObject call(String name, String snsType) throws Exception {
        // Posts the job and waits for its answer with no round, for jobs that need no user step.
        return screen.answer(post(name, snsType), null);
    }

    private static boolean logged(String text) {
        // Scans every message logged under the testLog tag during the run for an exact match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testLog")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
