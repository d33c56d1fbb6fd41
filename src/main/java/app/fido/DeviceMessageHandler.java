/*
 * Carries out device-level bridge requests from a WebView page: sending a downloaded file to a
 * mobile fax app, speech playback, clearing cookies, downloading and opening or sharing a PDF,
 * loading an optional chatbot through reflection, and returning the last known location. Downloads
 * run in FileDownloadTask, and their follow-up work runs in onPostExecute on the UI thread. Files
 * are exposed to other apps through FileProvider URIs built by getFileUri. Requests that need
 * runtime permissions go through PermissionBuilder, and the granted or denied branch decides what
 * runs next. Location results go back to the page as a script loaded into the shared WebView,
 * while the certificate path tracks one system download through the downloadId field and
 * downloadReceiver.
 */
package app.fido;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.network.SpeechSynthesisTask;
import app.permission.PermissionListener;

import com.melvirio.mcare.processor.MessageProcessor;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import constants.AppCardConstants;
import constants.AppCardConstants.ExtraKey;

import dialog.DialogHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import app.gps.GpsSettingsChecker;

import message.AuthBridgeRequest;
import message.BridgeMessage;

import app.permission.PermissionBuilder;

import util.AppInstallChecker;
import util.IntentFactory;
import util.Logger;
import util.StringUtil;

import versioncheck.FileDownloadTask;
import versioncheck.SoundPlayer;

import org.json.JSONObject;

/**
 * 장치관련 메시지 처리기
 */
public class DeviceMessageHandler {

    /**
     * ID of the last system download queued by downloadCertificate; downloadReceiver compares
     * broadcasts against it. It is only set on the "view" path.
     */
    private Long downloadId;

    private Activity activity;
    /**
     * WebView that receives location callback scripts and that the chatbot is built with.
     */
    private WebView webView;

    public DeviceMessageHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 다운로드 완료확인 리시버
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // The completion broadcast is sent for every download in the system, so IDs other than
            // ours are ignored. The default of 0 never matches a queued ID.
            if (id != downloadId)
                return; // 자신의 다운로드가 아니면 무시

            DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = dm.query(query);

            // 검색결과가 없다면 리턴
            if (!cursor.moveToFirst())
                return;

            // Only a completed download is handled; pending, running or failed states return here.
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // 다운로드가 '완료'가 아닐 경우도 무시(미처리)
            if (DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(columnIndex))
                return;

            // 다운로드된 파일의 로컬 URI를 얻는다.
            columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            // The local URI is only normalized and logged; the receiver takes no further action.
            String downloadedPackageUriString = StringUtil.normalizeUri(cursor.getString(columnIndex));
            Logger.debug(MessageProcessor.class, "downloadedPackageUriString: " + downloadedPackageUriString);
        }
    };

    /**
     * 파일을 내려받아 모바일 팩스 앱으로 전달
     *
     * @param message
     */
    private void sendFaxFile(BridgeMessage message) {

        AuthBridgeRequest authMessage = (AuthBridgeRequest) message;
        Map<String, String> extras = authMessage.getExtras();
        String fileFullPath = extras.get(AppCardConstants.ExtraKey.FILE_NAME.toString());

        try {
            // 서버에서 파일 다운로드
            File file = new File(fileFullPath);
            // 받는 동안 UI 스레드를 막지 않도록, 받은 뒤의 처리는 onPostExecute(UI 스레드)에서 한다.
            new FileDownloadTask(activity) {
                // onPostExecute runs on the UI thread, so showing dialogs and starting the fax app
                // here is allowed.
                @Override
                protected void onPostExecute(Long result) {
                    // Only a positive result counts as a successful download; zero or a negative
                    // value does nothing, with no message.
                    if (result > 0) {
                        // The fax app must be installed to receive the file; otherwise a dialog
                        // offers its store page.
                        if (AppInstallChecker.isInstalled(activity.getApplicationContext(), "com.dho.mobilefax")) {
                            // Only the file name from FILE_NAME is used; getFileUri resolves it
                            // inside the app's private files directory.
                            Uri[] uris = {getFileUri(file)};
                            String customerCode = extras.get(AppCardConstants.ExtraKey.CUSTOMER_CODE.toString());
                            String customerName = activity.getString(R.string.mobile_fax_string);
                            String toNumber = extras.get(AppCardConstants.ExtraKey.TO_NUMBER.toString());
                            String notShowAd = extras.get(AppCardConstants.ExtraKey.NOT_SHOW_AD.toString());
                            String notStoreAfterSent = extras.get(AppCardConstants.ExtraKey.NOT_STORE_AFTER_SENT.toString());
                            // 임의로 앱 아이콘을 썸네일로 활용
                            Bitmap customerIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                            // The launcher icon is decoded twice and used as both the customer
                            // icon and the send icon.
                            Bitmap customerSendIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                            sendFaxIntent(uris, toNumber, customerCode, customerName, notShowAd, notStoreAfterSent, customerIcon, customerSendIcon);
                        } else {
                            DialogHelper.createDialog(activity,
                                    activity.getString(R.string.mobile_fax_install),
                                    activity.getString(R.string.mobile_fax_play_store),
                                    activity.getString(R.string.button_no), DeviceMessageHandler::dismissDialog,
                                    activity.getString(R.string.button_ok), DeviceMessageHandler.this::openFaxPlayStore).show();
                        }
                    }
                }
            }.execute(authMessage);
        } catch (Exception e) {
            Logger.error(getClass(), "getFileDown error: " + e.getMessage(), e);
        }
    }


    /**
     * 모바일 팩스 앱에 파일 Uri와 부가정보를 담아 전송
     */
    private void sendFaxIntent(Uri[] uris, String toNumber, String customerCode, String customerName, String notShowAd,
                               String notStoreAfterSent, Bitmap customerIcon, Bitmap customerSendIcon) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.dho.mobilefax");

        // All URIs go into one ClipData: the first creates it, the rest are added as items. The
        // grant flags give the fax app read and write access to these URIs.
        if (uris != null && uris.length > 0) {
            ClipData clipData = ClipData.newRawUri("FaxData", uris[0] );
            for (int i=1; i<uris.length; i++) {
                ClipData.Item item = new ClipData.Item(uris[i]);
                clipData.addItem(item);
            }
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The wildcard type lets the single-package ACTION_SEND accept any file kind.
        intent.setType("*/*");

        if (!TextUtils.isEmpty(toNumber)) {
            intent.putExtra("toNumber", toNumber);
        }
        if (!TextUtils.isEmpty(customerCode)) {
            intent.putExtra("customerCode", customerCode);
        }
        if (!TextUtils.isEmpty(customerName)) {
            intent.putExtra("customerName", customerName);
        }
        if (!TextUtils.isEmpty(notShowAd)) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty
            // text sends false.
            intent.putExtra("notShowAd", Boolean.valueOf(notShowAd));
        }
        if (!TextUtils.isEmpty(notStoreAfterSent)) {
            intent.putExtra("notStoreSent", Boolean.valueOf(notStoreAfterSent));
        }
        if (customerIcon != null) {
            intent.putExtra("customerIcon", customerIcon);
        }
        if (customerSendIcon != null) {
            intent.putExtra("customerSendIcon", customerSendIcon);
        }

        // 정상 처리
        activity.startActivity(intent);
    }

    /**
     * 음성 합성
     *
     * @param message
     */
    public void playSpeechSynthesis(BridgeMessage message) {
        // A media volume of 0 means speech would be silent, so the request ends with a toast
        // before any work starts.
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int mediaVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mediaVolume == 0) {
            Toast.makeText(activity, activity.getString(R.string.info_silent_mode), Toast.LENGTH_SHORT).show();
            return;// 소리가 없다면 처리하지 않음
        }

        AuthBridgeRequest authMessage = (AuthBridgeRequest) message;
        AsyncTask<Void, Void, Object> speechTask = new SpeechSynthesisTask(activity, authMessage);
        // Any playback already running on the shared player is stopped and reset first, so two
        // speech outputs never overlap.
        if (SoundPlayer.mediaPlayer.isPlaying()){
            SoundPlayer.mediaPlayer.stop();
            SoundPlayer.mediaPlayer.reset();
        }
        speechTask.execute();
    }

    /**
     * 케시, 쿠키 삭제
     *
     * @param message
     */
    public void clearCookies(BridgeMessage message) {
        // API 레벨에 따라 Cookie관리 클래스가 달라짐 (removeAllCookie가 deprecated)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and up, removeAllCookies runs without a callback and flush writes the
            // change to disk.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            // On older APIs, cookies are removed between startSync and stopSync, and sync then
            // persists the change.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * 인증서 다운로드
     *
     * @param message
     */
    public void downloadCertificate(BridgeMessage message) {
        AuthBridgeRequest authMessage = (AuthBridgeRequest) message;
        String fileFullPath = message.getExtras().get(ExtraKey.FILE_NAME.toString());
        String filePou = message.getExtras().get(ExtraKey.FILE_POU.toString());
        String filePath = message.getExtras().get(ExtraKey.FILE_PATH.toString());

        // 서버에서 파일 다운로드
        File file = new File(fileFullPath);
        // 받는 동안 UI 스레드를 막지 않도록, 받은 뒤의 처리는 onPostExecute(UI 스레드)에서 한다.
        new FileDownloadTask(activity) {
            // Runs on the UI thread once the file download finishes. The toast shows the result
            // value after the size label.
            @Override
            protected void onPostExecute(Long result) {
                if (result > 0) {

                    Toast.makeText(activity, activity.getString(R.string.download_complete_file_size) +
                            result, Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    Uri fileUri = getFileUri(file);
                    // "share" sends the PDF through a chooser-free ACTION_SEND; any other purpose,
                    // including null, opens it with ACTION_VIEW.
                    if ("share".equals(filePou)) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    } else {
                        // The view path also queues a second system download of FILE_PATH into the
                        // public Downloads folder, named by FILE_NAME, with a notification shown
                        // on completion.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(fileUri, "application/pdf");
                        DownloadManager mgr = null;
                        Uri downloadUri = Uri.parse(filePath);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileFullPath);
                        request.setTitle(fileFullPath);
                        request.setDescription(activity.getString(R.string.download_string)+"...");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        mgr = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The stored ID is what downloadReceiver matches, and a later call
                        // overwrites it.
                        downloadId = mgr.enqueue(request);
                        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        // The receiver is registered on each view request so the completion
                        // broadcast for this download reaches it.
                        activity.registerReceiver(downloadReceiver, filter);
                    }
                    // Both branches launch the PDF intent, which points at the already downloaded
                    // private copy, not the queued public one.
                    activity.startActivity(intent);
                }
            }
        }.execute(authMessage);
    }

    // 아이비봇
    public void showIBot(BridgeMessage message) {
        try {
            // The chatbot class is loaded by name, so the feature runs only when that class is
            // present in the build. It needs a (Context, WebView, BridgeMessage) constructor and a
            // no-argument showIBot method.
            Class<?> clazz = Class.forName("com.melvirio.mcare.ibot.IBotSDKConnect");
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class, WebView.class, BridgeMessage.class});
            Object instance = constructor.newInstance(webView.getContext(), webView, message);
            Method method = clazz.getMethod("showIBot");
            method.invoke(instance);
        } catch (ClassNotFoundException e) {
            // Each reflection failure logs a distinct number from -1 to -5 so the step that failed
            // can be told apart; other exceptions are not caught here.
            Log.e("MessageETCProcessor", "정의되지 않음 -1");
        } catch (NoSuchMethodException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -2");
        } catch (IllegalAccessException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -3");
        } catch (InvocationTargetException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -4");
        } catch (InstantiationException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -5");
        }
    }


    /**
     * 위치 권한 확인 후 마지막으로 알려진 위치를 콜백함수로 전달
     * @param message AuthBridgeRequest 메시지
     */
    public void requestGpsLocation(BridgeMessage message){
        Log.d("GPSLocation", "## start");

        String callbackFunction = message.getExtras().get(ExtraKey.CALLBACK_FN.toString());
        // 1) 권한 획득
        PermissionListener permissionlistener = new PermissionListener() {
            // The lint suppression relies on this callback running only after the location
            // permissions are granted.
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionGranted() {
                Log.d("GPSLocation", "## onPermissionGranted");

                LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // 1-1) GPS체크. 꺼져 있을 경우 Dialog 발생
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // When GPS is off on API 28 and up, the settings check prompts the user. Its
                    // result is ignored, and the lookup below runs straight away.
                    new GpsSettingsChecker(activity).checkSettings(isEnable -> {
                    });
                }

                // 2) 위치정보 get
                Location network_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // Only the network and passive providers are read. Network is preferred, passive
                // is used when network has no fix, and otherwise the location is null.
                Location passive_loc = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                Log.d("GPSLocation", "## networkLocation" + network_loc);
                Log.d("GPSLocation", "## passiveLocation" + passive_loc);

                Location nowLocation = network_loc != null ? network_loc
                        : passive_loc != null ? passive_loc
                        : null;
                // 전송할 Data
                String data = "{\"success\" : \"false\"}";
                // A JSON error leaves the earlier value in data, so the page always gets a success
                // field.
                try {
                    if (nowLocation != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("success", "true");
                        obj.put("latitude", String.valueOf(nowLocation.getLatitude()));
                        obj.put("longitude", String.valueOf(nowLocation.getLongitude()));
                        data = obj.toString();
                    } else {
                        JSONObject obj = new JSONObject();
                        obj.put("success", "false");
                        obj.put("message", activity.getString(R.string.location_use_fail));
                        data = obj.toString();

                    }
                } catch (Exception ex) {
                }

                // The result reaches the page by loading a script that calls the function named in
                // CALLBACK_FN with the JSON.
                String jsParam = StringUtil.buildScript(callbackFunction, data);
                webView.loadUrl(jsParam);
            }

            // 1-2) 권한 거절
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // A denial also calls the page callback, with success false and a message, so the
                // page is never left waiting.
                Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show();
                // 전송할 Data
                String data = "{\"success\" : \"false\"}";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("success","false");
                    obj.put("message",activity.getString(R.string.location_use_fail));
                    data = obj.toString();
                }catch (Exception ex) {
                }

                String jsParam = StringUtil.buildScript(callbackFunction, data);
                webView.loadUrl(jsParam);
            }
        };

        // Both coarse and fine location are requested together.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        PermissionBuilder.create().setPermissionListener(permissionlistener)
                .setRationaleTitle(R.string.permission_require)
                .setRationaleMessage(R.string.permission_require_message)
                .setDenyTitle(R.string.permission_denied)
                .setDenyMessage(R.string.permission_denied_message)
                .setSettingButtonText(R.string.permission_go_to_setting)
                .setPermissions(permissions)
                .check();
        // The refresh flag is set right after the permission check is started, whether or not it
        // is granted.
        MCareWebActivity.refreshEnabledData.setValue(Boolean.TRUE);

    }

    /**
     * 모바일 팩스 : READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE 권한 체크
     *
     * @param message
     */
    public void checkStoragePermission(BridgeMessage message) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The fax file is downloaded and sent only after storage permission is granted; on
                // denial only a toast is shown.
                sendFaxFile(message);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show();
            }

        };

        PermissionBuilder.create().setPermissionListener(permissionlistener)
                .setRationaleTitle(R.string.permission_require)
                .setRationaleMessage(R.string.permission_require_message)
                .setDenyTitle(R.string.permission_denied)
                .setDenyMessage(R.string.permission_denied_message)
                .setSettingButtonText(R.string.permission_go_to_setting)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * 파일전송을 위한 FileProvider Uri 계산
     */
    private Uri getFileUri(File file) {
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app. Only the file name is kept, so "/docs/a.pdf" maps to
        // filesDir/a.pdf.
        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName()
                        + ".provider", new File(activity.getFilesDir(), file.getName()));
    }

    /**
     * 팩스 Dialog 공통 dismiss콜백
     * @param dialog
     * @param which
     */
    private static void dismissDialog(final DialogInterface dialog, final int which) {
        // Static so it can be passed as a method reference for the "no" button.
        dialog.dismiss();
    }

    /**
     * 팩스 Dialog OK버튼 콜백
     * @param dialog
     * @param which
     */
    private void openFaxPlayStore(final DialogInterface dialog, final int which) {
        // Opens the fax app's store listing by package name.
        activity.startActivity(IntentFactory.createViewIntent("market://details?id=com.dho.mobilefax"));
    }
}
