/*
 * This base service keeps a subclass in the foreground with an ongoing, low-importance
 * notification on API 26 and up. onCreate and every onStartCommand call showNotification.
 * showNotification builds the default notification once, caches it in a static field and passes it
 * to startForeground under a fixed id. buildForegroundNotification creates the package-named
 * channel on each call and uses the platform builder on Oreo and up, the compat builder otherwise.
 * updateNotification and resetNotification post under the same id, which replaces the notification
 * being shown.
 */
package com.torlezo.android.kpc.csfw;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ForegroundServiceMode extends Service {

    private static final String TAG = ForegroundServiceMode.class.getSimpleName();
    /**
     * Shared by startForeground and the notify calls, so an update replaces the foreground
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 9;
    /**
     * Built once and reused by later showNotification calls, including those of later instances in
     * the same process; resetNotification and updateNotification leave it unchanged.
     */
    private static volatile Notification notification = null;
    /**
     * Assigned in onCreate, only on API 26 and up, to the package name; it is used as the channel
     * id.
     */
    private static String channelId;

    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getApplicationContext().getPackageName();
            showNotification();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
                              final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both callers in this file check for Oreo first, so the ECLAIR check passes for them.
     */
    private synchronized void showNotification() {
        if (notification == null) {
            notification = getModeNotification();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void resetNotification() {
        final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, getModeNotification());
    }

    /**
     * Default content: the app name as title and ticker, the running message as text, no tap
     * target and a fully transparent accent color.
     */
    public Notification getModeNotification() {
        final String message = getString(R.string.app_is_running);
        return buildForegroundNotification(null, getString(R.string.app_name),
                getString(R.string.app_name), message, Color.argb(0, 0, 0, 0));
    }

    /**
     * When contentClazz is non-null, it becomes the activity opened when the notification is
     * tapped.
     */
    public void updateNotification(Class contentClazz, String title, String ticker, String text, int color) {

        final Notification notification = buildForegroundNotification(contentClazz, title, ticker, text, color);

        final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Creating a channel with an existing id updates that channel rather than adding a duplicate;
     * SECRET visibility keeps it off the lock screen. The app icon is decoded and scaled to 128 by
     * 128 on every call to serve as the large icon.
     */
    public Notification buildForegroundNotification(Class contentClazz, String title, String ticker, String text,
                                                    int color) {
        //Create notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        final Resources resources = getResources();
        final Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.kuukla_app_icon);
        final int btnIconId = R.drawable.kuukla_app_icon;

        final int bmpWidth = 128;
        final int bmpHeight = 128;

        final Bitmap bitmap = Bitmap.createScaledBitmap(icon, bmpWidth,
                bmpHeight, false);

        //This is for Android Oreo and above. They changed the API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setContentTitle(title)
                    .setTicker(ticker)
                    .setContentText(text)
                    .setSmallIcon(btnIconId)
                    .setLargeIcon(bitmap)
                    .setOngoing(true)
                    .setColor(color)

                    .setPriority(Notification.PRIORITY_LOW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Marks the notification as belonging to a running service and hides it on the
                // lock screen.
                builder.setCategory(Notification.CATEGORY_SERVICE);
                builder.setVisibility(Notification.VISIBILITY_SECRET);
            }

            if (contentClazz != null) {
                Intent notificationIntent = new Intent(this, contentClazz);
                // FLAG_CANCEL_CURRENT cancels an existing matching pending intent and creates a
                // new one rather than reusing the old one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
            return  builder.build();

        } else {
            // Below API 26 only the Oreo branch of onCreate assigns channelId, so it is still null
            // here when passed to the compat builder.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this, channelId)
                    .setContentTitle(title)
                    .setTicker(ticker)
                    .setContentText(text)
                    .setSmallIcon(btnIconId)
                    .setLargeIcon(bitmap)
                    .setOngoing(true)
                    .setColor(color)

                    .setPriority(Notification.PRIORITY_LOW);

            if (contentClazz != null) {
                Intent notificationIntent = new Intent(this, contentClazz);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
            }

            return builder.build();
        }

    }

    /**
     * On API 23 and up, cancels all of this app's notifications and leaves foreground mode; on
     * older versions it does nothing.
     */
    public void onDestroy() {
        // release notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancelAll();
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Subclasses override this, as the communicator service does to return its binder.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // no need for this.
        return null;
    }


}
