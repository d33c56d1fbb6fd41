// Stand-in for the AppIron app-integrity SDK (not served by a registry): asks the integrity server.
package com.barun.appiron.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import android.util.Base64;

/**
 * Sends the app's package name, version and signing-certificate hash to the integrity server and
 * returns only when the server answers that the app passes.
 */
public final class AppIron {

    private final Context context;

    private AppIron(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppIron getInstance(Context context) {
        return new AppIron(context);
    }

    /** Blocks until the server has judged the app; throws unless it passes. */
    public void authenticateApp(String url, int timeoutMillis) throws AppIronException {
        JSONObject request = new JSONObject();
        JSONObject answer;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            request.put("packageName", context.getPackageName());
            request.put("versionCode", info.versionCode);
            request.put("signatureHash", signatureHash(info.signatures));
        } catch (Exception e) {
            throw new AppIronException(2001, "app information unavailable: " + e);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new AppIronException(1100 + Math.min(status / 100, 99), "integrity server status " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(read(in));
            }
        } catch (AppIronException e) {
            throw e;
        } catch (Exception e) {
            throw new AppIronException(1101, "integrity server unreachable: " + e);
        }
        if (!answer.optBoolean("pass", false)) {
            throw new AppIronException(answer.optInt("code", 2000), answer.optString("message", "integrity check failed"));
        }
    }

    private static String signatureHash(Signature[] signatures) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        if (signatures != null) {
            for (Signature s : signatures) {
                md.update(s.toByteArray());
            }
        }
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
