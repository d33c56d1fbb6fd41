/*
 * Turns bridge messages into results for the calling screen or into a launch of another app, using
 * the Activity and WebView passed to the constructor. finishWithBrowsingUrl and
 * processCloseAndCallback each set a result intent with a fixed request code and then finish the
 * activity. sendPrescriptionData decodes base64 QR images from the message extras into text via
 * decodeQrCode and rotateBitmap, wraps them in a JSON request and starts the target app for a
 * result, or opens its store page when it is not installed.
 */
package com.melvirio.mcare.processor.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import constants.AppCardConstants;

import java.util.ArrayList;
import java.util.Map;

import message.BridgeMessage;

import util.AppInstallChecker;
import util.IntentFactory;
import util.Logger;
import util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackModel {
	private Activity activity;
	private WebView webView;
	
	public CallbackModel(Activity context, WebView webView) {
		this.activity = context;
		this.webView = webView;
	}
	// 비트맵에서 QR 코드를 읽고, 실패하면 90도 회전한 이미지로 다시 시도
	private String decodeQrCode(Bitmap bitmap) {
		String contents = null;
		// Makes up to four attempts, rotating 90 degrees after each failure, so 0, 90, 180 and 270
		// degrees are tried until one decodes. The result is null if no orientation decodes, or if
		// the image itself could not be decoded (a null bitmap).
		for(int i = 0; bitmap != null && i < 4; i++) {
			try {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				Result result = new MultiFormatReader().decode(binaryBitmap);
				// ZXing returns the text as ISO-8859-1 characters; re-encoding to those bytes and
				// reading them as EUC-KR restores Korean text stored in the code.
				contents = new String(result.getText().getBytes("ISO-8859-1"), "EUC-KR");
				break;
			} catch (Exception e) {
				System.out.println("exception");
				// Any decode failure, including the NotFoundException when no code is found, leads
				// to a rotated copy for the next try.
				bitmap = rotateBitmap(bitmap, 90);
			}
		}
		return contents;
	}
	private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The filter flag smooths the pixels of the rotated copy; width and height swap for 90
		// degrees.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	public void finishWithBrowsingUrl(final BridgeMessage message) {
		final Map<String, String> dataMap = message.getExtras();
		final String startUrl = dataMap.get(AppCardConstants.ExtraKey.BROWSING_URL.toString());
		Logger.debug(getClass(), "본인인증결과 : " + startUrl);

		final Intent authReturn = new Intent();
		authReturn.putExtra("MCARE_PARAM_START_URL", startUrl);

		// The result code comes from AFTER_EXTRA_AUTHPOPUP, which lets the caller tell this result
		// apart from the close-callback one.
		activity.setResult(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), authReturn);
		activity.finish();
	}

	public void sendPrescriptionData(BridgeMessage message) {
		Map<String, String> dataMap = message.getExtras();
		String presData = dataMap.get(AppCardConstants.ExtraKey.PRES_DATA.toString());
		String header = dataMap.get(AppCardConstants.ExtraKey.PRES_HEADER.toString());
		String version = dataMap.get(AppCardConstants.ExtraKey.PRES_VERSION.toString());
		String partner_div = dataMap.get(AppCardConstants.ExtraKey.PARTNER_DIV.toString());
		String partner_code = dataMap.get(AppCardConstants.ExtraKey.PARTNER_CODE.toString());
		String is_self = dataMap.get(AppCardConstants.ExtraKey.PRES_IS_SELF.toString());
		String count = dataMap.get(AppCardConstants.ExtraKey.PRES_COUNT.toString());
		// presData must be a JSON array whose elements are objects, or the cast fails.
		com.google.gson.JsonArray array = (com.google.gson.JsonArray)new JsonParser().parse(presData);
		ArrayList<String> list = new ArrayList<>();
		// Built from an empty list, so the array starts empty and gets one object per decoded
		// entry.
		JSONArray arr = new JSONArray(list);
		// count must be a decimal integer no larger than the array size, since each index up to
		// count minus one is read.
		int length = Integer.parseInt(count);
		for(int i = 0; i < length; i++) {
			JSONObject prsObj = new JSONObject();
			com.google.gson.JsonObject elem = (com.google.gson.JsonObject)array.get(i);
			String qr = String.valueOf(elem.get("qr"));
			com.google.gson.JsonElement department = elem.get("department");
			// Drops everything up to the first comma, so for "data:image/png;base64,AAAA" only
			// "AAAA" is decoded; with no comma indexOf gives -1 and the whole string is kept.
			byte[] imageBytes = Base64.decode(qr.substring(qr.indexOf(",") + 1), Base64.DEFAULT);
			Bitmap qrImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			// A null bitmap from bytes that are no image gives null here, and org.json then leaves
			// the data key out.
			String qrData = decodeQrCode(qrImage);
			try {
				prsObj.put("data", qrData);
				// A missing department becomes an empty string, so every entry has that key.
				prsObj.put("department", department != null ? department.getAsString() : "");
				arr.put(prsObj);
			} catch (JSONException e) {
				System.out.println("exception");
			}
		}
		final String packageName = "kr.spacesoft.rxpass";
		// The request is only built when the target app is installed; otherwise its store listing
		// is opened and no QR results are sent.
		if(AppInstallChecker.isInstalled(activity, packageName)) {
			JSONObject reqObj = new JSONObject();
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			try {
				// Each field falls back to a fixed default only when the extra is empty or absent.
				reqObj.put("header",StringUtil.defaultIfEmpty(header, "SSERX"));
				reqObj.put("version",StringUtil.defaultIfEmpty(version, "001"));
				reqObj.put("partner_div",StringUtil.defaultIfEmpty(partner_div, "1"));
				reqObj.put("partner_code",StringUtil.defaultIfEmpty(partner_code, "91"));
				reqObj.put("is_self",StringUtil.defaultIfEmpty(is_self, "1"));
				reqObj.put("prs_count",StringUtil.defaultIfEmpty(count, "1"));
				reqObj.put("prs_data",arr);
			} catch (JSONException e) {
				System.out.println("exception");
			}
			Logger.debug(getClass(), "ELECTRONIC PRESCRIPTION REQUEST DATA : " + reqObj.toString());
			launchIntent.putExtra("SS_ERX", reqObj.toString());
			// The result returns to this activity under request code 555.
			activity.startActivityForResult(launchIntent, 555);
		} else {
			final String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
			activity.startActivity(IntentFactory.createViewIntent(playStoreUrl));
		}
	}

	public void processCloseAndCallback(final BridgeMessage message) {
		Logger.debug(getClass(), "processClosePopup : " + message.toString());
		final Map<String, String> dataMap = message.getExtras();
		// With no extras the activity finishes without setting a result.
		if (dataMap.isEmpty()) {
			activity.finish();
		} else {
			String requestMessage = null;
			String funcName = dataMap.get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
			String argName = AppCardConstants.ExtraKey.CALLBACK_ARGS.toString();
			String funcParams = dataMap.get(argName);
			JSONObject argsObj = new JSONObject();
			// The args are parsed only if the key is present: empty args leave an empty object, so
			// "{}" is passed; text such as "abc" that is not JSON gives an object with an error
			// field.
			if (dataMap.containsKey(argName)) {
				try {
					if (!funcParams.isEmpty()) {
						argsObj = new JSONObject(funcParams);
						requestMessage = argsObj.toString();
					}
				} catch (final JSONException e) {
					requestMessage = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
					try {
						argsObj.put("error", "callbackArgs " + activity.getString(R.string.error_creating));
					} catch (JSONException e2) {
						Logger.debug(getClass(),"JSONException: " + e2.getMessage());
					}
				}
				// requestMessage is only logged; the script is built from argsObj.
				Logger.debug(getClass(), "결과 : " + requestMessage);
			}
			// Combines the callback function name and the args object into a script string for the
			// page.
			String callBackJs = StringUtil.buildScript(funcName, argsObj);
			final Intent popupIntent = new Intent(activity, MCareWebActivity.class);
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			popupIntent.putExtra("closeCallback",callBackJs);
			// The intent is not started here; it is the result data, and the closeCallback extra
			// carries the script back to the caller.
			activity.setResult(AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK.getCode(), popupIntent);
			activity.finish();
		}
	}
}
