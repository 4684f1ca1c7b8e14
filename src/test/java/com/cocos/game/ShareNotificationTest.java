/*
 * Checks sharing and notification scheduling end to end. A share opens the system chooser with the
 * image behind a content URI. Each notification type keeps one alarm and posts on its own channel.
 * Turned-off notifications lead to a permission request or to the app's notification settings,
 * depending on the API level and the rationale flag.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareNotificationTest {
    /**
     * Expects exactly one started activity, the chooser, whose EXTRA_INTENT holds the send intent;
     * decoding the image through the content resolver proves the URI can be opened.
     */
    private static Bitmap shared(AppActivity activity, List<Intent> started) throws Exception {
        assertEquals(1, started.size());
        Intent send = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
    }

    @Test
    public void shareOpensChooserWithTheImagesUri() throws Exception {
        AppActivity activity = Harness.launch(true);
        // Text alone still shares an image, 128 pixels wide.
        assertEquals(128, shared(activity, Harness.script("share", "hello")).getWidth());

        // Bottom row first: the pixels come flipped.
        Bitmap shot = shared(activity, Harness.script("shareScreenshot",
                "{\"text\":\"t\",\"image\":[-65536,-65536,-16776961,-16776961],\"w\":2,\"h\":2}"));
        // Values 1-2 are the bottom row and 3-4 the top, so top-left (0,0) gets the third value
        // and bottom-right (1,1) the second.
        assertEquals(-16776961, shot.getPixel(0, 0));
        assertEquals(-65536, shot.getPixel(1, 1));
        // Without an image, no chooser opens.
        assertTrue(Harness.script("shareScreenshot", "{\"text\":\"t\",\"w\":2,\"h\":2}").isEmpty());

        // Captured straight from the surface view, the shot is as wide as the view.
        Bitmap view = activity.shareManager.getScreenShot(activity.getSurfaceView(), "");
        assertEquals(activity.getSurfaceView().getWidth(), view.getWidth());
    }

    private static String notif(int type, String title) {
        return "{\"delay\":1000,\"title\":\"" + title + "\",\"message\":\"m\",\"askToEnable\":true,\"type\":" + type + "}";
    }

    @Test
    public void eachTypeKeepsItsAlarmAndPostsOnItsChannel() throws Exception {
        AppActivity activity = Harness.launch(true);
        // The second type-0 call replaces the first one's alarm, so two alarms remain, one per
        // type.
        Harness.script("scheduleNotification", notif(0, "old"));
        Harness.script("scheduleNotification", notif(0, "daily"));
        Harness.script("scheduleNotification", notif(2, "reward"));
        assertEquals("", Harness.lastSent("successNotif"));

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Title and channel pairs in the order the alarms come out: the reward (type 2) before the
        // replacing daily (type 0).
        String[] expected = {"reward", "tbs_event_reward", "daily", "tbs_channel_24h"};
        for (int i = 0; i < expected.length; i += 2) {
            alarms.getNextScheduledAlarm().operation.send();
            Harness.settle();
            // Both types post under id 0, so each post replaces the one before, and reading id 0
            // gives the latest.
            Notification posted = shadowOf(notifications).getNotification(0);
            assertEquals(expected[i], posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(expected[i + 1], posted.getChannelId());
        }
    }

    /**
     * With notifications off, the first call asks for POST_NOTIFICATIONS; once a rationale should
     * be shown, the second call opens the app's notification settings instead. Neither call
     * schedules an alarm.
     */
    @Test
    public void withoutPermissionItIsAskedFor() {
        AppActivity activity = Harness.launch(true);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Harness.script("scheduleNotification", notif(0, "t"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        List<Intent> started = Harness.script("scheduleNotification", notif(0, "t"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.get(0).getAction());
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void beforeApi33TurnedOffNotificationsOpenTheSettings() {
        AppActivity activity = Harness.launch(true);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked at 32, below API 33 and its runtime notification permission, and
        // restored in finally so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            List<Intent> started = Harness.script("scheduleNotification", notif(0, "t"));
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.get(0).getAction());
            assertNull(shadowOf(activity).getLastRequestedPermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
