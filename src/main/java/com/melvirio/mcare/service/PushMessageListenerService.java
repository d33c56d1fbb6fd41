/*
 * Receives Firebase Cloud Messaging events: a refreshed token is stored in device preferences, and
 * each incoming message both posts a notification and starts the web activity directly.
 * onMessageReceived builds a start URL only for notiType 1, from the hospital base URL, hospital
 * code and uri, and passes it to notifyMessage and to the started activity's bundle. Notifications
 * use fixed id 1, so each new push replaces the one shown before.
 */
package com.melvirio.mcare.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import api.ApiClientFactory;
import navigation.IntentHelper;

import util.DevicePreferences;
import util.IntentFactory;
import util.Logger;
import util.NotificationHelper;

public class PushMessageListenerService extends FirebaseMessagingService {

	@Override
	public void onDeletedMessages() {
		// Only logs; no data is fetched again here.
		Logger.debug(getClass(), "GCM 서버에서 메시지 삭제됨... app Server에서 데이터 수신 필요");
	}

	/**
	 * 디바이스가 새 토큰을 생성할 때마다 호출됩니다.
	 *
	 * @param token - 새 토큰입니다.
	 */
	@Override
	public void onNewToken(final String token) {
		super.onNewToken(token);
		Logger.info(getClass(), "ON NEW TOKEN");
		// Stores the token so other code can read it from device preferences.
		DevicePreferences.getInstance(getApplicationContext()).setPushToken(token);
	}

	private void notifyMessage(final String mesage, final String title, final String targetUrl) {
		Logger.debug(getClass(), "noti 메세지 올리기 준비 시작");
		// A null or empty targetUrl falls back to the home URL, so a push without a hospital link
		// still opens a page.
		final Context context = getApplicationContext();
		// 항상 웹페이지로 안내하며 post message 처리 방식에 따라 사용자에게 결과페이지를 보여줄 수 있음
		final Intent contentIntent = IntentFactory.createActionIntent(context, "MCARE_ACTION_URL_PUSH",
				(targetUrl == null || "".equals(targetUrl)) ?
						ApiClientFactory.instance.getHomeUrl() : targetUrl);
		final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The parent stack makes Back from the opened screen return through MCareWebActivity.
		stackBuilder.addParentStack(MCareWebActivity.class);
		stackBuilder.addNextIntent(contentIntent);
		// FLAG_IMMUTABLE exists only from API 23 on; with request code 0 and FLAG_UPDATE_CURRENT,
		// a new push updates the extras of the existing PendingIntent.
		final Notification notification = NotificationHelper.createNotification(context, R.mipmap.ic_launcher, R.drawable.push_small_icon, mesage, title,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
						: stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
		// The fixed id 1 in notify means a later push replaces the earlier notification.
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Noti 발생
		nm.notify(1, notification);
	}

	@Override
	public void onMessageReceived(final RemoteMessage message) {
		final Bundle bundle = new Bundle();
		final RemoteMessage.Notification notification = message.getNotification();
		// The title comes only from the notification payload; data-only messages leave it null.
		if (notification != null && notification.getTitle() != null) {
			bundle.putString("title", message.getNotification().getTitle());
		}
		final String title = bundle.getString("title");
		final String notiMsg = notification != null ? notification.getBody() : null;
		int notiType = 0;
		// notiType defaults to 0 when absent and must be a decimal integer when present.
		if (message.getData().get("notiType") != null) {
			notiType = Integer.parseInt(message.getData().get("notiType"));
		}
		String targetUrl = null;
		// Only type 1 builds a hospital URL: hospitalCd "A1" and uri "notice" give the hospital
		// base URL followed by "A1?nameKey=notice".
		if (message.getData() != null && notiType == 1) {
			String hospCode = message.getData().get("hospitalCd");
			String uri = message.getData().get("uri");
			targetUrl = ApiClientFactory.instance.getHospitalBaseUrl() + hospCode + "?nameKey=" + uri;
			Logger.debug(getClass(), "PUSH TARGET URL - " + targetUrl);
			// The same URL goes into the bundle so the directly started activity opens that page.
			bundle.putString("MCARE_PARAM_START_URL", targetUrl);
		}
		// The notification is posted first and then the activity is started, for every message.
		this.notifyMessage(notiMsg, title, targetUrl);
		//foregound 요청시 처리
		final Intent intent = IntentHelper.createIntent(getApplicationContext(), "MCARE_ACTION_URL_PUSH", bundle);
		getApplicationContext().startActivity(intent);
	}
}
