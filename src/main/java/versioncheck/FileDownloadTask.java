/*
 * Runs one download off the UI thread. doInBackground reads the address and file name from the
 * first request's extras, fetches the address over HttpURLConnection and writes the body into the
 * files directory, returning the byte count. Every failure is logged and returns 0, and a partly
 * written file is removed.
 */
package versioncheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import constants.AppCardConstants.ExtraKey;
import message.AuthBridgeRequest;

/**
 * Downloads the file a bridge message names (FILE_PATH, the address; FILE_NAME, the file) into the
 * app's files directory, where the app's FileProvider shares it. Returns the number of bytes
 * saved, or 0 when the download failed.
 */
public class FileDownloadTask extends AsyncTask<AuthBridgeRequest, Void, Long> {

    private static final String TAG = "FileDownloadTask";

    @SuppressLint("StaticFieldLeak")
    private final Activity activity;

    public FileDownloadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(AuthBridgeRequest... requests) {
        Map<String, String> extras = requests[0].getExtras();
        String filePath = extras.get(ExtraKey.FILE_PATH.toString());
        String fileName = extras.get(ExtraKey.FILE_NAME.toString());
        // Both extras are needed; if either is missing, nothing is fetched.
        if (filePath == null || fileName == null) {
            Log.w(TAG, "no file to download: " + extras);
            return 0L;
        }
        // Only the last path segment of the name is kept, so "a/b/report.pdf" is saved as
        // report.pdf directly in the files directory; an existing file of that name is
        // overwritten.
        File target = new File(activity.getFilesDir(), new File(fileName).getName());
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(filePath).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            // Any status other than 200 counts as failure, including a redirect the connection did
            // not follow itself.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download answered " + con.getResponseCode() + ": " + filePath);
                return 0L;
            }
            long size = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    size += read;
                }
            }
            // An empty body also returns 0, the same value as a failure.
            return size;
        } catch (IOException | RuntimeException e) {
            // A failure ends as 0 here: the caller goes on in onPostExecute, and an exception
            // thrown on this thread would end the app.
            Log.e(TAG, "download failed: " + filePath, e);
            target.delete();
            return 0L;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
