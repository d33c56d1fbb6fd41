/*
 * Turns bridge messages from the web layer into Android screens: a payment app card opened through
 * a custom-scheme URI, an SMS verification or authentication popup, a browser, or a web popup. It
 * also closes a popup and hands a callback script back to its caller. The card path runs
 * openAppCard or openKonAppCard, which check that the card app is installed and then call
 * buildAppCardUri. That method trims the message fields, encrypts the device and business IDs
 * through encodeParam, and appends a hash of partner code plus device ID. Any failure while
 * building the URI shows a toast or logs, returns null, and the launch is dropped. All toasts,
 * strings, launches and finish calls go through the one Activity given to the constructor.
 */
package app.fido;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.melvirio.mcare.processor.MessageProcessor;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.SMSVerification.SMSVerification_01;
import com.melvirio.mcare.view.SMSVerification.SMSVerification_03;

import constants.AppCardConstants;
import constants.AppCardConstants.ActivityRequestCode;
import constants.AppCardConstants.ExtraKey;
import constants.AppCardConstants.PaymentType;

import device.ThemeCatalog;

import exception.ParamException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import message.BridgeMessage;
import message.PaymentMessage;

import navigation.IntentHelper;

import util.AppInstallChecker;
import util.HashUtil;
import util.Logger;
import util.ParamCipher;
import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱카드관련 메시지 처리기
 */
public class AppCardMessageHandler {

    /**
     * Host screen used for toasts, string resources, launching other screens and finishing; every
     * method depends on it.
     */
    private Activity activity;

    public AppCardMessageHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 매개변수 인코딩
     */

    private String encodeParam(String apiKey, String param) {
        // A null parameter is treated as an empty string, so the check and encryption below always
        // get text.
        if (param == null) {
            param = "";
        }
        // 멀티바이트 문자가 섞여 있으면 거부
        if (param.getBytes().length != param.length()) {
            // The byte count comes from getBytes() in the platform default charset, so any
            // character that takes more than one byte fails. For example, "AB12" gives 4 bytes and
            // 4 chars and passes, while one Hangul syllable in UTF-8 gives 3 bytes and 1 char and
            // fails.
            Logger.debug(getClass(), "길이 불일치. 눈에 보이지 않는 특수문자를 의심하세요... " );
            // The sentinel is not null, so buildAppCardUri appends it like any encrypted value
            // instead of stopping.
            return "__INVALID_VALUE__";
        }
        // The key is the apiKey passed in. The formatted current time is appended before
        // encryption, so the same input gives different output on each call.
        try {
            // 현재 시각을 덧붙여 암호화한 뒤 URL 인코딩
            String encryptedParam = new ParamCipher(apiKey).encrypt(param +
                    StringUtil.formatTimestamp(new Date()));
            // The encrypted text is URL-encoded so it can sit as a query value in the card URI.
            return URLEncoder.encode(encryptedParam, "UTF-8");
        } catch (ParamException e) {
            // Both failure branches log, show a toast and return null; the caller treats null as
            // "stop building the URI".
            Logger.error(MessageProcessor.class, "KON파라미터 생성실패", e);
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        } catch (UnsupportedEncodingException e) {
            Logger.error(MessageProcessor.class, "KON파라미터 생성실패", e);
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 앱카드 URI생성
     */
    private String buildAppCardUri(String apiKey, PaymentMessage message) {

        // A null message ends the build with a toast, so openAppCard and openKonAppCard never
        // launch anything for it.
        if (message == null) {
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        }

        // Each field is trimmed only when it is non-empty, so null stays null and blank stays as
        // it was.
        String callback = message.getCallback();
        if (!StringUtil.isEmpty(callback)) {
            callback = callback.trim();
        }

        String payPrice = message.getExtras().get(ExtraKey.PAY_PRICE.toString());
        if (!StringUtil.isEmpty(payPrice)) {
            payPrice = payPrice.trim();
        }

        String partnerRgb = message.getExtras().get(ExtraKey.KON_COLOR.toString());
        if (!StringUtil.isEmpty(partnerRgb)) {
            partnerRgb = partnerRgb.trim();
        }
        String partnerCd = message.getExtras().get(ExtraKey.KON_PARTNER_CD.toString());
        if (!StringUtil.isEmpty(partnerCd)) {
            partnerCd = partnerCd.trim();
        }

        String landingPage = message.getLandingPage();
        if (!StringUtil.isEmpty(landingPage)) {
            landingPage = landingPage.trim();
        }

        String partnerId = message.getExtras().get(ExtraKey.DEVICE_ID.toString());
        if (!StringUtil.isEmpty(partnerId)) {
            partnerId = partnerId.trim();
        }

        String merchantCd = message.getExtras().get(ExtraKey.TAX_ID.toString());
        if (!StringUtil.isEmpty(merchantCd)) {
            merchantCd = merchantCd.trim();
        }

        StringBuilder result = new StringBuilder();
        result.append("niceappcard://");
        // Only the CERTIFICATION landing page opens the payment path; every other value, including
        // null, opens the main path.
        if (PaymentType.CERTIFICATION.getValue().equals(landingPage)) {
            result.append("payment?");
        } else {
            result.append("main?");
        }

        // KON프로토콜 시작
        result.append("partner_rgb=").append(partnerRgb);
        // The colour and partner code are appended raw, without encryption or URL encoding. A null
        // value comes out as the text null through string concatenation.
        result.append("&partner_cd=").append(partnerCd);

        // 디바이스 ID가 있으면 암호화해서 추가
        if (!StringUtil.isEmpty(partnerId)) {
            // The device ID is sent only when present and only in encrypted form; a null from
            // encodeParam aborts the whole URI.
            String encPartnerId = encodeParam(apiKey, partnerId);
            if (encPartnerId == null) {
                return null;// 에러
            }
            result.append("&partner_id=").append(encPartnerId);
        }

        // 사업자 ID가 있으면 암호화해서 추가
        if (!StringUtil.isEmpty(merchantCd)) {
            // The business ID follows the same rule as the device ID: appended only when present,
            // encrypted, and any encoding failure aborts the URI.
            String encMerchantCd = encodeParam(apiKey, merchantCd);
            if (encMerchantCd == null) {
                return null;// 에러
            }
            result.append("&merchant_cd=").append(encMerchantCd);
        }

        // 파트너 코드와 디바이스 ID 값으로 해쉬생성
        String hash = null;
        try {
            // The hash input is the raw partner code followed by the raw device ID, not the
            // encrypted forms. If either is null, the text null is concatenated in its place.
            hash = HashUtil.hash(null, partnerCd + partnerId);
        } catch (Exception e) {
            Logger.warn(MessageProcessor.class, "hash생성실패 partnerCode=" + partnerCd + ", deviceId=" + partnerId);
            return null;// 에러
        }
        // The hash always goes after the optional encrypted IDs and before the fixed fields; a
        // hashing exception above returns null before this point.
        result.append("&h=").append(hash);

        // 기타정보 투입
        result.append("&pay_order=A");
        // These are fixed values that follow pay_order on every URI.
        result.append("&apiver=2");
        result.append("&appver=0");

        // callback은 값이 없어도 항상 붙인다
        if (!StringUtil.isEmpty(callback)) {
            // The callback is appended raw, so any reserved characters in it are passed through
            // unencoded.
            result.append("&callback=").append(callback);
        } else {
            // An empty callback key is still written so the parameter is always present.
            result.append("&callback=");
        }

        // 결제요청금액
        if (payPrice != null) {
            // Only null skips the price; an empty string still yields "&payPrice=" with no value.
            result.append("&payPrice=").append(payPrice);
        }

        Log.e("### test param", result.toString());
        return result.toString();
    }




    /**
     * 인증 팝업
     */
    public void openAuthPopup(BridgeMessage message, boolean bCard) {
        // The popup target comes from the message extras. When absent, the method defaults to GET
        // and the parameters and navigation colour default to null.
        Map<String, String> extras = message.getExtras();

        String browsingUrl = extras.get(ExtraKey.BROWSING_URL.toString());
        String method = (extras.containsKey(ExtraKey.METHOD.toString()))
                ? extras.get(ExtraKey.METHOD.toString()) : "GET";
        String parameters = (extras.containsKey(ExtraKey.PARAMETERS.toString()))
                ? extras.get(ExtraKey.PARAMETERS.toString()) : null;
        String navigationColor = (extras.containsKey(ExtraKey.NAVIGATION_COLOR.toString()))
                ? extras.get(ExtraKey.NAVIGATION_COLOR.toString()) : null;



        // A URL containing "ipin" always takes the web authentication popup, even when bCard is
        // true.
        boolean isIpin = browsingUrl.contains("ipin");
        Intent intent = null;

        if (bCard && !isIpin) {

            // The theme setting decides which of the two SMS verification screens opens; neither
            // receives the message extras here.
            if (ThemeCatalog.instance.useFirstVerification())
                intent = new Intent(activity, SMSVerification_01.class);
            else
                intent = new Intent(activity, SMSVerification_03.class);


        } else {
            // The web authentication popup receives the URL, HTTP method, parameters and colour
            // read above.
            intent = IntentHelper.createAuthPopupIntent(activity, browsingUrl, method, parameters, navigationColor);
        }

        // Both branches use the same request code, so the caller's result handler cannot tell SMS
        // verification from the web popup by code.
        activity.startActivityForResult(intent, ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode());
    }

    /**
     * 브라우저 호출
     */
    public void openBrowser(BridgeMessage message) {
        // Opens the URL with no result expected, unlike the popup methods.
        String browsingUrl = message.getExtras().get(ExtraKey.BROWSING_URL.toString());
        Intent intent = IntentHelper.createBrowserIntent(activity, browsingUrl);
        activity.startActivity(intent);
    }

    /**
     * 팝업창 닫기
     */
    public void closePopup(BridgeMessage message, String callBackKey) {

        Logger.debug(getClass(), "processClosePopup : " + message.toString());

        Map<String, String> extras = message.getExtras();

        // extras에 값이 없으면 단순히 팝업창만 닫기
        // result가 없으므로 callbackFn을 호출 안함
        if (extras.isEmpty()) {
            // An empty extras map closes the screen without a result, so no callback runs in the
            // caller.
            activity.finish();
            return;
        }

        // Both values may be null; the function name is passed on to buildScript as it is.
        String callbackFn = extras.get(ExtraKey.CALLBACK_FN.toString());
        String callbackArgs = extras.get(ExtraKey.CALLBACK_ARGS.toString());

        String result = null;
        // obj starts empty, so with no CALLBACK_ARGS key the script gets an empty JSON object.
        JSONObject obj = new JSONObject();
        if (extras.containsKey(ExtraKey.CALLBACK_ARGS.toString())) {

            try {
                // On success obj is the parsed arguments and result is its text, which makes the
                // check below false.
                obj = new JSONObject(callbackArgs);
                result = obj.toString();

            } catch (JSONException e) {

                // On parse failure obj is still the empty object and result holds an error string,
                // so the check below adds an "error" entry to obj.
                result = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
            }

            // error 항목 추가 (callbackArgs를 읽지 못했을 때만)
            if (!obj.toString().equals(result)) {
                try {
                    obj.put("error", "callbackArgs " + activity.getString(R.string.error_creating));

                } catch (JSONException e) {
                    Logger.debug(getClass(), "JSONException: " + e.getMessage());
                }
            }

            Logger.debug(getClass(), "결과 : " + result);
        }

        // The script is built from obj, never from result; result is only logged.
        String processedCallback = StringUtil.buildScript(callbackFn, obj);

        // 호출한 Activity에 콜백 스크립트 전달
        Intent returnIntent = new Intent();
        returnIntent.putExtra(callBackKey, processedCallback);
        // The AFTER_EXTRA_AUTHPOPUP code is passed as the result code, with the script stored
        // under the caller-supplied key.
        activity.setResult(ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), returnIntent);
        activity.finish();
    }

    /**
     * 웹팝업 호출
     */
    public void openBrivaTia(BridgeMessage message) {
        // Reads the same URL, method and parameter extras as openAuthPopup, with GET as the
        // default method.
        Map<String, String> extras = message.getExtras();

        String browsingUrl = extras.get(ExtraKey.BROWSING_URL.toString());
        String method = (extras.containsKey(ExtraKey.METHOD.toString()))
                ? extras.get(ExtraKey.METHOD.toString()) : "GET";
        String parameters = (extras.containsKey(ExtraKey.PARAMETERS.toString()))
                ? extras.get(ExtraKey.PARAMETERS.toString()) : null;

        Intent intent = IntentHelper.createIntent(activity, browsingUrl, method, parameters);
        // Launched for a result under AFTER_EXTRA_POPUP, the code closePopup does not send back.
        activity.startActivityForResult(intent, ActivityRequestCode.AFTER_EXTRA_POPUP.getCode());
    }

    /**
     * 웹팝업 호출
     */
    public void openPostPopup(BridgeMessage message) {
        // Does exactly the same as openBrivaTia: generic web popup, default GET, result under
        // AFTER_EXTRA_POPUP.
        Map<String, String> extras = message.getExtras();

        String browsingUrl = extras.get(ExtraKey.BROWSING_URL.toString());
        String method = (extras.containsKey(ExtraKey.METHOD.toString()))
                ? extras.get(ExtraKey.METHOD.toString()) : "GET";
        String parameters = (extras.containsKey(ExtraKey.PARAMETERS.toString()))
                ? extras.get(ExtraKey.PARAMETERS.toString()) : null;

        Intent intent = IntentHelper.createIntent(activity, browsingUrl, method, parameters);
        activity.startActivityForResult(intent, ActivityRequestCode.AFTER_EXTRA_POPUP.getCode());
    }


    /**
     * 앱카드호출
     *
     * @param message
     * @param apiKey 파라미터 암호화 키
     * @param packageName 앱카드 패키지명
     */
    public void openAppCard(BridgeMessage message, String apiKey, String packageName) {
        // The message must be a PaymentMessage; any other BridgeMessage fails this cast.
        PaymentMessage msg = (PaymentMessage) message;
        // 앱카드 미설치 체크
        if (!AppInstallChecker.isInstalled(activity.getApplicationContext(), packageName)) {
            // When the card app package is missing, a toast is shown and no URI is built.
            Toast.makeText(activity, activity.getString(R.string.error_no_appcard), Toast.LENGTH_SHORT).show();
            return;
        }

        // 앱카드 Activity URI생성
        String uriString = buildAppCardUri(apiKey, msg);
        // A null URI means buildAppCardUri has already shown a toast or logged the cause, so
        // nothing more is done here.
        if (uriString == null) {
            return;
        }

        // 앱카드행위 시작
        Intent intent = IntentHelper.createAppCardIntent(uriString);
        // Started for a result, so the host gets control back under AFTER_NICEAPPCARD.
        activity.startActivityForResult(intent, AppCardConstants.ActivityRequestCode.AFTER_NICEAPPCARD.getCode());
    }

    /**
     * Same flow as openAppCard, but only for the KON payment method, and it launches without
     * waiting for a result.
     */
    public void openKonAppCard(BridgeMessage message, String apiKey, String packageName) {
        PaymentMessage msg = (PaymentMessage) message;
        // 결제수단이 KON이 아니면 무시함
        if (msg.getPaymentMethod() != AppCardConstants.PaymentMethod.KON) {
            // Any method other than KON is only logged; no toast is shown.
            String method = String.valueOf(msg.getPaymentMethod());
            Logger.warn(MessageProcessor.class, "알 수 없는 결제수단. 무시함. " + method);
            return;
        }

        // 앱카드 미설치 체크
        if (!AppInstallChecker.isInstalled(activity.getApplicationContext(), packageName)) {
            Toast.makeText(activity, activity.getString(R.string.error_no_appcard), Toast.LENGTH_SHORT).show();
            return;
        }

        // 앱카드 Activity URI생성
        String uriString = buildAppCardUri(apiKey, msg);
        // On a null URI it returns silently, as openAppCard does.
        if (uriString == null) {
            return;
        }

        // 실제 앱카드행위 시작
        Intent intent = IntentHelper.createAppCardIntent(uriString);
        // Unlike openAppCard, no request code is used, so no result comes back to the host.
        activity.startActivity(intent);
    }
}
