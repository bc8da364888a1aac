/*
 * Builds and updates one ongoing, high-priority notification through a lazily created singleton;
 * tapping the notification opens the launcher activity. start must run first: it creates the
 * builder, the Notification and the NotificationManager reference, and on Android O and later
 * registers the channel. updateNotification does nothing until the builder exists.
 * clearNotification does nothing until the manager reference exists.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class KuuklaNotificationManager {

    private static final String CHANNEL_ID = "kuukla-notification";
    private static final int NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static KuuklaNotificationManager INSTANCE = null;
    private NotificationChannel mNotificationChannel;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    /**
     * The id is fixed, so each updateNotification replaces the same notification instead of
     * posting a new one.
     */
    private int notificationId = 911;
    private Context appContext;

    private KuuklaNotificationManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        appContext = context.getApplicationContext();
    }

    public static KuuklaNotificationManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new KuuklaNotificationManager(context);
        }
        return INSTANCE;
    }

    public Notification start() {

        Intent notificationIntent = new Intent(appContext, KuuklaLauncher.class);
        notificationIntent.setAction("KuuKla Action");
        // NEW_TASK combined with CLEAR_TASK makes a tap start the launcher in a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                notificationIntent, 0);

        Bitmap largeIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.kuukla_app_icon);

        mBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.kuukla_app_icon)
                .setLargeIcon(largeIcon)
                .setContentText("KuuKla is running...")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        mNotification = mBuilder.build();
        mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from O; this registers the channel id that the builder
        // above refers to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        return mNotification;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = appContext.getString(R.string.notification_channel_name);
            String description = appContext.getString(R.string.notification_channel_desc);

            mNotificationChannel = new NotificationChannel(CHANNEL_ID, name, NOTIFICATION_IMPORTANCE);
            mNotificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            mNotificationManager = appContext.getSystemService(NotificationManager.class);
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Rebuilds from the builder kept by start, so the icons, content intent and other settings
     * carry over; only the title and text change.
     */
    public void updateNotification(String remainingTime) {
        if (mBuilder != null) {
            mBuilder.setContentTitle(appContext.getString(R.string.remaining_time));
            mBuilder.setContentText(remainingTime);
            mBuilder.setOngoing(true);
            mNotification = mBuilder.build();
            mNotificationManager.notify(notificationId, mNotification);
        }
    }

    /**
     * Cancels every notification this app has posted, not only the one with notificationId.
     */
    public void clearNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
