/*
 * Schedules local notifications through AlarmManager and shows them when the alarm fires.
 * scheduleNotification checks, by platform level, whether notifications are enabled, and then asks
 * for the permission, opens the app's notification settings or calls scheduleNotif. scheduleNotif
 * packs title, message, channel and type into the extras of a broadcast to NotificationPublisher
 * and sets an inexact wake-up alarm for it. When the alarm fires, onReceive reads those extras
 * back, creates the channel and posts the notification with a picture chosen by type. The extra
 * keys and the type numbers 1 to 3 must agree on both sides.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.cocos.lib.JsbBridge;

public class NotificationUtils {
    /**
     * Type 0 and any type outside 1 to 3 use this channel; the channels below belong to types 1, 2
     * and 3 in scheduleNotif.
     */
    private static final String CHANNEL_ID = "tbs_channel_24h";
    private static final CharSequence CHANNEL_NAME = "Tahu Bulat Stories!";

    /**
     * The ids differ, so each type gets its own channel and its own settings entry in the system,
     * even though all four names are the same text.
     */
    private static final String CHANNEL_ID_1 = "tbs_event_start";
    private static final CharSequence CHANNEL_NAME_1 = "Tahu Bulat Stories!";
    private static final String CHANNEL_ID_2 = "tbs_event_reward";
    private static final CharSequence CHANNEL_NAME_2 = "Tahu Bulat Stories!";

    private static final String CHANNEL_ID_3 = "tbs_event_reminder";
    private static final CharSequence CHANNEL_NAME_3 = "Tahu Bulat Stories!";

    /**
     * Receives the alarm broadcast built by scheduleNotif and turns its extras into a visible
     * notification.
     */
    public static class NotificationPublisher extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("NOTIFTB", "ALARM RECEIVED");
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String channelId = intent.getStringExtra("channel_id");
            CharSequence channelName = intent.getCharSequenceExtra("channel_name");

            // A missing type extra reads as 0, which keeps the default picture below and matches
            // the default channel that scheduleNotif picks for type 0.
            int myType = intent.getIntExtra("mytype", 0);

            Log.d("NOTIFTB", "ALARM RECEIVED " + title + " " + message + " "+ channelId + " " + channelName + " " + myType);
            // Membuat notifikasi
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification brings an already running game activity to the front of its
            // task instead of starting another copy.
            Intent notificationIntent = new Intent(context.getApplicationContext(), AppActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The request code is the current time cut down to an int, so each posted notification
            // gets its own PendingIntent instead of matching an earlier one. FLAG_IMMUTABLE states
            // the mutability that apps targeting Android 12 and up must declare.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context.getApplicationContext(),
                    (int) System.currentTimeMillis(),
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );

            // Memastikan saluran notifikasi dibuat untuk Android Oreo keatas
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 and up need the channel to exist before posting. Creating it again
                // with an existing id adds no second channel, so repeating this on every alarm
                // still leaves one channel per id.
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.setDescription("Tahu Bulat Stories Channel");
                notificationManager.createNotificationChannel(channel);
            }

            // Membuat notifikasi
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tahu);
            // The default picture is decoded first and replaced only for types 1, 2 and 3; any
            // other value, 0 included, keeps it. Example: mytype 2 ends with gambarnotif3.
            Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.gambarnotif);

            if(myType == 1){
                bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.gambarnotif2);
            }
            else if(myType == 2){
                bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.gambarnotif3);
            }
            else if(myType == 3){
                bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.gambarnotif4);
            }

            // The builder's channel id must match the channel created above, or Android 8 and up
            // won't show the notification. Auto-cancel dismisses it once it is tapped.
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.notificon) // Ikon kecil notifikasi
                    .setLargeIcon(largeIcon)  // Ikon besar notifikasi
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bigPicture)  // Gambar besar di notifikasi
                    .bigLargeIcon(largeIcon))  // Ikon besar saat di-expand
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build();
            // Menampilkan notifikasi menggunakan NotificationManager
            if (notificationManager != null) {
                // Every notification uses id 0, so a new one replaces whichever notification from
                // this app with id 0 is still showing.
                notificationManager.notify(0, notification);
            }

        }
    }

    /**
     * Builds the broadcast for one notification and sets its alarm. mytype picks both the channel,
     * through the chain below, and whether delayMillis is relative or absolute.
     */
    private static void scheduleNotif(Context context, String title, String message, long delayMillis, int mytype){
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("message", message);
        // Any mytype outside 1 to 3 falls through to the default channel.
        String newchannel_id = CHANNEL_ID;
        CharSequence newchannel_name = CHANNEL_NAME;
        if(mytype == 1){
            newchannel_id = CHANNEL_ID_1;
            newchannel_name = CHANNEL_NAME_1;
        }
        else if(mytype == 2){
            newchannel_id = CHANNEL_ID_2;
            newchannel_name = CHANNEL_NAME_2;
        }
        else if(mytype == 3){
            newchannel_id = CHANNEL_ID_3;
            newchannel_name = CHANNEL_NAME_3;
        }
        // onReceive reads these same keys; renaming one on only one side loses that value when the
        // alarm is delivered.
        notificationIntent.putExtra("channel_id", newchannel_id);
        notificationIntent.putExtra("channel_name", newchannel_name);
        notificationIntent.putExtra("mytype", mytype);


        // One alarm a type; a rescheduled one carries its new title and message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mytype,notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Tipe selain 0 memakai delayMillis sebagai waktu absolut
        long triggerTime = delayMillis;
        // Only type 0 is relative. Example: at now = T with delayMillis 3,600,000, type 0 fires
        // from T + 3,600,000. Type 1 with the same value would target 3,600,000 ms after the
        // epoch, which is long past, so the system delivers it at once.
        if(mytype == 0){
            triggerTime = System.currentTimeMillis() + delayMillis; // Waktu saat ini ditambah durasi delay
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Log.d("NOTIFTB", mytype + " " +triggerTime + " " + System.currentTimeMillis());
            // All three branches make the same call. RTC_WAKEUP counts in wall-clock time and
            // wakes the device, and the 601,000 ms window lets the system deliver at any point
            // from triggerTime to 10 minutes 1 second later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                // Android 12L+
                Log.d("NOTIFTB", "NotificationController - setWindow");
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 601000, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6 hingga sebelum 12L
                Log.d("NOTIFTB", "NotificationController - setWindow");
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 601000, pendingIntent);
            } else {
                // Android 5 ke bawah
                Log.d("NOTIFTB", "NotificationController - setWindow");
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 601000, pendingIntent);
            }
        }
    }

    /**
     * Entry point for scheduling. On Android 7 and up it first checks the notification state and
     * may prompt the user instead, so a call can return with no alarm set. On those levels context
     * is cast to Activity and must be one.
     */
    public static void scheduleNotification(Context context, long delayMillis, String title, String message, boolean askToEnable, int mytype) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // On Android 13 and up, POST_NOTIFICATIONS is a runtime permission. When no rationale
            // is due and notifications are off, the system dialog is requested with code 9001 and
            // nothing is scheduled, so scheduling needs another call after the user agrees.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context), Manifest.permission.POST_NOTIFICATIONS)) {
                    boolean enabled = notificationManager.areNotificationsEnabled();
                    if(!enabled) {
                        ActivityCompat.requestPermissions(((Activity) context), new String[]{
                                Manifest.permission.POST_NOTIFICATIONS
                        }, 9001);
                    }
                    else{
                        // successNotif goes to the script only when askToEnable is set, so a
                        // background reschedule sends no event.
                        scheduleNotif(context,title,message,delayMillis,mytype);
                        if(askToEnable){
                            JsbBridge.sendToScript("successNotif", "");
                        }
                    }
                }
                else{
                    // Navigasikan pengguna ke pengaturan aplikasi untuk mengaktifkan izin
                    if(askToEnable){
                        // The rationale check returns true after the user has declined once. In
                        // that case the app's notification settings page opens instead of a new
                        // request, but only when askToEnable is set, and nothing is scheduled on
                        // this path.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);

                        // EXTRA_APP_PACKAGE names the app whose settings should open; the two
                        // plain-key extras above carry the package and the uid as well.
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7 to 12 follow the same shape as the branch above, except that a
                // disabled state opens settings instead of requesting the permission.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context), Manifest.permission.POST_NOTIFICATIONS)) {
                    boolean enabled = notificationManager.areNotificationsEnabled();
                    if(!enabled) {
                        // Sebelum API 33 tidak ada dialog izin: navigasikan pengguna ke pengaturan aplikasi
                        if(askToEnable){
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);

                            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                            context.startActivity(intent);
                        }
                    }
                    else{
                        scheduleNotif(context,title,message,delayMillis,mytype);
                        if(askToEnable){
                            JsbBridge.sendToScript("successNotif", "");
                        }
                    }
                }
                else{
                    // Navigasikan pengguna ke pengaturan aplikasi untuk mengaktifkan izin
                    if(askToEnable){
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);

                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                }
            }
            else{
                // Below Android 7 there is no enabled check: the alarm is always set, and no
                // successNotif is sent, even with askToEnable.
                scheduleNotif(context,title,message,delayMillis,mytype);
            }
        }
    }
}
