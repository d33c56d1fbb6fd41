/*
 * Fetches an arrival list on an AsyncTask background thread. requestArrivalList builds the URL
 * from the configured base, a fixed hospital code and the device id. It sends the WebView cookie
 * and device headers, and readResponse joins the body lines. Any failure is logged and turned into
 * an empty string, so the task's result is never null.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import api.ApiClientFactory;
import util.DevicePreferences;
import util.Logger;
import config.ServerUrls;

public class ArrivalListTask extends AsyncTask<Void, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    /**
     * The HTTP verb is passed unchanged to setRequestMethod.
     */
    private final String method;

    public ArrivalListTask(Context context, String method) {
        this.context = context;
        this.method = method;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String responseData = null;
        String uuid = DevicePreferences.getInstance(context).getDeviceId();
        try {
            responseData = requestArrivalList(method, uuid, "31101411");
        } catch (IOException e) {
            Logger.error(getClass(), "예약목록 가져오기 실패: " + e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(getClass(), "예약목록 가져오기 실패  UNKNOWN ERROR: " + e.getMessage(), e);
        }
        // A failure and a successful response with an empty body both arrive as an empty string,
        // so callers cannot tell them apart.
        return responseData != null ? responseData : "";
    }

    private String requestArrivalList(String method, String uuid, String hosptCode)
            throws IOException, Exception {
        BufferedReader br = null;
        HttpURLConnection hConnection = null;
        URL url = null;

        // Example: hosptCode H and uuid U give arrivalListUrl/H/U, with both parts appended as-is.
        String fullUrl = ApiClientFactory.arrivalListUrl + "/" + hosptCode + "/" + uuid;
        Logger.debug(getClass(), "ARRIVAL LIST URL - " + fullUrl);
        Logger.debug(getClass(), "METHOD TYPE - " + method);

        try {
            url = new URL(fullUrl);
            // The https check only chooses the cast; both branches open the connection the same
            // way through the Firebase Performance wrapper.
            if (fullUrl.startsWith("https")) {
                hConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                hConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            // Sends the cookies the WebView holds for the base URL.
            hConnection.setRequestProperty("Cookie",          CookieManager.getInstance().getCookie(ServerUrls.baseUrl));
            hConnection.setRequestProperty("Content-Type",    "application/json;charset=UTF-8");
            hConnection.setRequestProperty("User-Agent", "uuid=" + uuid);
            hConnection.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());

            hConnection.setRequestMethod(method);
            // The connect waits up to 5 seconds and each read up to 3 seconds; exceeding either
            // raises an IOException.
            hConnection.setConnectTimeout(5000);
            hConnection.setReadTimeout(3000);
            hConnection.connect();

            if (hConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(hConnection.getInputStream()));
                return readResponse(br);
            } else {
                // A non-200 status becomes a plain Exception, which the generic catch below
                // rewraps.
                throw new Exception("네트워크 오류발생 - " + hConnection.getResponseCode());
            }
        } catch (IOException e) {
            Logger.error(getClass(), "IO EXCEPTION - " + e.getMessage(), e);
            // Only the message survives the rewrap, so the original cause and stack trace never
            // reach doInBackground.
            throw new IOException("IOException - " + e.getMessage());
        } catch (Exception e) {
            Logger.error(getClass(), "ARRIVAL LIST ERROR - " + e.getMessage(), e);
            throw new Exception("Exception - " + e.getMessage());
        } finally {
            // Closing and disconnecting run on success and failure alike; a close failure
            // propagates as IOException.
            if (br != null) br.close();
            if (hConnection != null) hConnection.disconnect();
        }
    }

    /**
     * Lines are joined without separators; a read error is logged and the text read so far is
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
