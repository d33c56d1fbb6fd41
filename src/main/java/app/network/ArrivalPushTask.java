/*
 * Sends the device ID and a fixed hospital code as a JSON body to the arrival-push endpoint on a
 * background thread, and returns the server's reply as one string. doInBackground reads the device
 * ID from DevicePreferences and then calls sendArrivalPush with the HTTP method given to the
 * constructor. sendArrivalPush opens an HTTPS or a plain HTTP connection depending on the URL's
 * scheme, writes the body and collects the reply through readResponse. An IOException or
 * JSONException is logged and turns the task's result into null.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import util.Logger;
import util.DevicePreferences;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClientFactory;

public class ArrivalPushTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    /**
     * Passed unchanged to setRequestMethod; a name that call rejects throws ProtocolException, an
     * IOException, which is logged and ends as a null result.
     */
    private final String httpMethod;

    public ArrivalPushTask(Context context, String method) {
        this.context = context;

        this.httpMethod = method;
    }

    private String sendArrivalPush(String method, String deviceId, String hospitalCode) throws IOException, JSONException {
        String responseData = "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hospitalCd", hospitalCode);
        jsonObject.put("deviceId", deviceId);

        String encodedParams = jsonObject.toString();
        Logger.debug(getClass(), "URL : " + ApiClientFactory.arrivalPushUrl);
        Logger.debug(getClass(), "PARAMETER : " + jsonObject.toString());
        HttpsURLConnection connection = null;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        OutputStream os = null;
        try {
            URL url = new URL(ApiClientFactory.arrivalPushUrl);
            // The scheme check is case-sensitive, so a URL starting with "HTTPS" takes the plain
            // branch; the cast there still works because HttpsURLConnection extends
            // HttpURLConnection.
            boolean isHttps = ApiClientFactory.arrivalPushUrl.startsWith("https");
            if (isHttps) {
                // The cast to HttpsURLConnection depends on the scheme check above, and
                // FirebasePerfUrlConnection.instrument wraps the connection for Firebase
                // performance tracing.
                connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            // The two branches differ only in which variable they use: each sets a 5-second
            // connect and read timeout, sends the default locale's language code (for example
            // "en") as Accept-Language, and writes the JSON as UTF-8 before reading.
            if (isHttps) {
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                String lang = Locale.getDefault().getLanguage();
                connection.setRequestProperty("Accept-Language", lang);
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                os = connection.getOutputStream();
                os.write(encodedParams.getBytes("UTF-8"));
                os.close();
                // For an HTTP status of 400 or above, getInputStream throws instead of returning
                // the error body, so an error reply never comes back as text.
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                responseData = readResponse(bufferedReader);
            } else {
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                String lang = Locale.getDefault().getLanguage();
                urlConnection.setRequestProperty("Accept-Language", lang);
                urlConnection.setRequestMethod(method);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                os = urlConnection.getOutputStream();
                os.write(encodedParams.getBytes("UTF-8"));
                os.close();
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                responseData = readResponse(bufferedReader);
            }
        } catch (final IOException e) {
            Logger.error(ArrivalPushTask.class, "ARRIVAL PUSH IOEXCEPTION - " + e.getMessage(), e);
            throw e;
        } catch (final Exception e) {
            Logger.error(ArrivalPushTask.class, "ARRIVAL PUSH EXCEPTION - " + e.getMessage(), e);
            throw e;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (os != null) {
                os.close();
            }
        }
        return responseData;
    }

    @Override
    protected String doInBackground(Void... params) {

        DevicePreferences deviceInfo = DevicePreferences.getInstance(context);
        String deviceId = deviceInfo.getDeviceId();

        try {
            // 하드코딩된 병원 코드
            return sendArrivalPush(this.httpMethod, deviceId, "31101411");
        } catch (IOException e) {
            Logger.error(getClass(), "IOException ACCEPT TASK ERROR - " + e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(getClass(), "JSONException ACCEPT TASK ERROR - " + e.getMessage(), e);
        }
        // Reached only after a logged IOException or JSONException, so null marks a failed push.
        return null;
    }

    /**
     * Joins lines read with readLine, which strips line terminators, so a body "a\nb" comes back
     * as "ab" and an empty body as "". On a read error it returns the text gathered so far and
     * does not throw.
     */
    private String readResponse(BufferedReader bf) {
        StringBuilder builder = new StringBuilder();
        try {
            while (true) {
                String line = bf.readLine();
                if (line != null) {
                    builder.append(line);
                } else {
                    return builder.toString();
                }
            }
        } catch (IOException e) {
            Logger.error(getClass(), "스트림 읽기 실패 + " + e.getMessage(), e);
            return builder.toString();
        }
    }
}
