/*
 * Base screen for the app's web screens. A bridge message from the page reaches
 * handleBridgeMessage, which passes it to configure for the subclass to act on. The launch steps
 * report through the empty onPermissionsGranted and onVersionCheckFailed hooks. Downloads take two
 * paths: saveDataUrl writes a data: URL straight into the app's own download folder, and any other
 * request goes to the system DownloadManager. checkStoragePermission is the gate a caller asks
 * first; on older systems it asks for write access and returns false until the user has granted
 * it.
 */
package activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import message.BridgeMessage;

/**
 * The app's screens: takes the bridge messages the page hands to the screen, the launch steps'
 * callbacks, and the WebView's downloads.
 */
public class HostActivity extends AppCompatActivity {

    /** Request code of the storage permission asked for a download. */
    public static final int STORAGE_PERMISSION_REQUEST = 4001;

    /** Handles a bridge message handed to the screen; screens that take one override it. */
    public void configure(BridgeMessage message) {
    }

    /** A bridge handler hands a message to the screen. */
    public void handleBridgeMessage(BridgeMessage message) {
        // Every bridge message goes through configure, so a subclass overrides that one method
        // rather than this entry point.
        configure(message);
    }

    /** The launch's permissions were granted. */
    public void onPermissionsGranted() {
    }

    /** The version check found no update to install. */
    public void onVersionCheckFailed() {
    }

    /** Saves a {@code data:} URL's content as a file in the app's download folder. */
    public void saveDataUrl(String url, String filename) {
        // The payload is everything after the first comma, and the header before it decides the
        // decoding. For data:text/plain,a%20b the header is data:text/plain, which lacks ;base64,
        // so a%20b is URL-decoded to "a b" and written as bytes in the platform charset.
        String data = url.substring(url.indexOf(',') + 1);
        byte[] bytes = url.substring(0, url.indexOf(',')).endsWith(";base64")
                ? Base64.decode(data, Base64.DEFAULT)
                : android.net.Uri.decode(data).getBytes();
        // The folder is the app's own external files folder, which needs no storage permission. An
        // existing file of the same name is overwritten, because FileOutputStream truncates it.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try (FileOutputStream out = new FileOutputStream(new File(dir, filename))) {
            out.write(bytes);
            // The user sees the file name on success and the exception's message on failure.
            // Try-with-resources closes the stream either way.
            showToast(filename);
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Hands the request to the system download service, which fetches in the background. The id
     * that enqueue returns is not kept, so the download cannot be tracked or cancelled from here.
     */
    public void enqueueDownload(DownloadManager.Request request) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * True when files may be written to shared storage. Otherwise explains why with the given
     * title and message, asks for the permission and returns false.
     */
    public boolean checkStoragePermission(String title, String message) {
        // From Android 10 on the answer is always true without asking. Before that it is true only
        // when write access is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only the dialog's OK button starts the system request; dismissing the dialog asks
        // nothing. The user's answer arrives later in onRequestPermissionsResult under
        // STORAGE_PERMISSION_REQUEST.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST))
                .show();
        // Returns false while the dialog is up, so the caller must repeat the save after the grant
        // rather than wait on this call.
        return false;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
