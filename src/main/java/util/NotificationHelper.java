/*
 * Builds the push notification and, on Android 8 and later, first makes sure its channel exists,
 * because a notification posted to a missing channel is not shown.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The app's push notification (on the app's one notification channel).
 */
public final class NotificationHelper {

    static final String CHANNEL_ID = "mcare_push";

    private NotificationHelper() {
    }

    public static Notification createNotification(Context context, int largeIcon, int smallIcon, String message,
                                                  String title, PendingIntent contentIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created once, with the app's label as its name; later calls keep the
            // first settings, since the system fixes the importance a channel was created with.
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo()
                        .loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        // The big-text style shows the whole message when expanded, and auto-cancel removes the
        // notification once tapped; decodeResource gives null for a non-bitmap resource, which
        // leaves no large icon.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
    }
}
