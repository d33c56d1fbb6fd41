/*
 * Sends an arrival receipt confirmation as JSON on an AsyncTask background thread. doInBackground
 * reads the device id and calls sendReceiptConfirm. That method builds the body from
 * ArrivalParams, sends it with the WebView cookie and device headers, and reads the reply through
 * readResponse. Every failure is turned into a JSON string with a body array holding returnCd 0002
 * and a returnMsg, so the result is never null and errors share one shape.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.melvirio.mcare.new_framework.model.ArrivalParams;
import com.melvirio.mcare.uemc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import api.ApiClientFactory;
import util.DevicePreferences;
import util.Logger;
import config.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptConfirmTask extends AsyncTask<Void, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private String method;
    private ArrivalParams params;

    public ReceiptConfirmTask(Context context, String method, ArrivalParams params) {
        this.context = context;
        this.method = method;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String responseData = null;
        String uuid = DevicePreferences.getInstance(context).getDeviceId();
        try {
            // The hospital code is a fixed value, not one taken from params.
            responseData = sendReceiptConfirm(method, uuid, "31101411", params);
            Logger.info(getClass(), "예약 접수 성공 - " + responseData);
        } catch (JSONException e) {
            // JSONObject.quote escapes the message and wraps it in quotes. A null message, turned
            // into the text null by String.valueOf, still yields valid JSON.
            responseData = "{\"body\":[{\"returnCd\": \"0002\",\"returnMsg\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}]}";
        } catch (Exception e) {
            Logger.error(getClass(), "UNKNOWN EXCEPRION: " + e.getMessage(), e);
            // Failures from the request arrive here already rewrapped with resource strings, and
            // go back in the same error shape.
            responseData = "{\"body\":[{\"returnCd\": \"0002\",\"returnMsg\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}]}";
        }
        return responseData;
    }

    private String sendReceiptConfirm(String method, String uuid, String hosptCode, ArrivalParams params)
            throws JSONException, Exception {
        OutputStream os = null;
        BufferedReader br = null;
        HttpURLConnection hConnection = null;
        URL url = null;
        StringBuilder sb = new StringBuilder();

        Logger.debug(getClass(), "RECEIPT CONFIRM URL - " + ApiClientFactory.receiptConfirmUrl);
        Logger.debug(getClass(), "METHOD TYPE - " + method);

        // With null params no key is added, so the body sent is {}.
        JSONObject jObject = new JSONObject();
        if (params != null) {
            jObject.put("hospitalCd",       hosptCode);
            jObject.put("deviceId",         uuid);
            // JSONObject.NULL keeps the key present with a JSON null; putting a Java null would
            // remove the key instead.
            jObject.put("deptCd",           params.getDeptCd()       != null ? params.getDeptCd()        : JSONObject.NULL);
            jObject.put("visitDt",          params.getVisitDt()      != null ? params.getVisitDt()       : JSONObject.NULL);
            // Whenever params are given, the status is sent as A whatever they contain.
            jObject.put("arrivalStatusCd",  "A");
            jObject.put("reservationTm",    params.getReservationTm()!= null ? params.getReservationTm() : JSONObject.NULL);
            jObject.put("doctorId",         params.getDoctorId()     != null ? params.getDoctorId()      : JSONObject.NULL);
            jObject.put("receiptNo",        params.getReceiptNo()    != null ? params.getReceiptNo()     : JSONObject.NULL);
        }
        // The put calls above run outside the try below, so a JSONException from them goes
        // straight to doInBackground's dedicated catch.
        String requestBody = jObject.toString();
        Logger.debug(getClass(), "HEADER VALUE - " + requestBody);

        try {
            url = new URL(ApiClientFactory.receiptConfirmUrl);

            // The https check only chooses the cast; both branches open the connection through the
            // same performance wrapper.
            if (ApiClientFactory.receiptConfirmUrl.startsWith("https")) {
                hConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                hConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            hConnection.setRequestProperty("Cookie",        CookieManager.getInstance().getCookie(ServerUrls.baseUrl));
            hConnection.setRequestProperty("Content-Type",  "application/json;charset=UTF-8");
            hConnection.setRequestProperty("User-Agent",    "uuid=" + uuid);
            hConnection.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());

            hConnection.setRequestMethod(method);
            hConnection.setDoInput(true);
            // setDoOutput must be true before getOutputStream can be used to send the body.
            hConnection.setDoOutput(true);
            hConnection.setConnectTimeout(5000);
            hConnection.setReadTimeout(3000);
            hConnection.connect();

            os = hConnection.getOutputStream();
            if (os != null) {
                // The body is encoded as UTF-8 to match the declared Content-Type.
                os.write(requestBody.getBytes(StandardCharsets.UTF_8));
                os.close();
            }

            // Reading the status line completes the request.
            int responseCode = hConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(hConnection.getInputStream()));
                sb.append(readResponse(br));
            } else {
                // This exception is caught by the generic catch below, so it reaches the caller
                // prefixed with the title_error string.
                throw new Exception("네트워크 오류 발생: " + hConnection.getResponseCode());
            }
        } catch (IOException e) {
            Logger.error(getClass(), "IO EXCEPTION - " + e.getMessage(), e);
            // Any IOException, including a timeout after 5 or 3 seconds, is replaced by two
            // resource strings joined by a newline; the original message only reaches the log.
            throw new Exception(context.getString(R.string.error_network_check) + "\n" + context.getString(R.string.error_call_admin));
        } catch (Exception e) {
            Logger.error(getClass(), "RECEIPT CONFIRM ERROR - " + e.getMessage(), e);
            throw new Exception(context.getString(R.string.title_error) + ": " + e.getMessage());
        } finally {
            // Cleanup errors are logged rather than thrown, so they cannot replace the result or
            // an exception already on its way out.
            try {
                if (br != null) br.close();
                if (os != null) os.close();
                if (hConnection != null) hConnection.disconnect();
            } catch (IOException e) {
                Logger.error(getClass(), e.getMessage(), e);
            }
        }
        return sb.toString();
    }

    /**
     * Lines are joined without separators; a read error is logged and the partial text is
     * returned.
     */
    private String readResponse(BufferedReader br) {
        StringBuilder sb = new StringBuilder();
        String buffer;
        try {
            while ((buffer = br.readLine()) != null) {
                sb.append(buffer);
            }
        } catch (IOException e) {
            Logger.error(getClass(), "스트림 읽기 실패 - " + e.getMessage(), e);
        }
        return sb.toString();
    }
}
