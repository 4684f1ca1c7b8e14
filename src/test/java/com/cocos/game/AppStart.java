/*
 * Drives the whole app from a script file and prints a trace, each line marked [start]. Every
 * script line goes through Harness.script and is followed by the activities it started and any new
 * permission request. Then each pending alarm is fired in turn, with the main looper's clock moved
 * up to it first, and the posted notifications are printed after each one.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start (see README), left out of the plain test run: launches the app, sends the script
 * messages of the file named by -Dscript (one a line: the name, a space, the arg), then delivers
 * the alarms as they fall due. The player is signed in unless -Dplayer.signedIn=false.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The request printed last, compared by identity so that one request is not printed again
     * after every later script line.
     */
    private static ShadowActivity.PermissionsRequest lastRequest;

    @Test
    public void start() throws Exception {
        // Only the exact text false signs the player out; a missing property means signed in.
        AppActivity activity = Harness.launch(!"false".equals(System.getProperty("player.signedIn")));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isBlank()) {
                continue;
            }
            // Limit 2 splits at the first space only: "share hello world" gives name share and arg
            // "hello world", and a line with no space gets an empty arg.
            String[] message = line.split(" ", 2);
            System.out.println("[start] script sends " + line);
            for (Intent started : Harness.script(message[0], message.length > 1 ? message[1] : "")) {
                System.out.println("[start] activity started: " + describe(started));
            }
            printPermission(activity);
        }
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm;
        // getNextScheduledAlarm removes the alarm it returns, so the loop ends once none are left,
        // including alarms scheduled while earlier ones fired.
        while ((alarm = alarms.getNextScheduledAlarm()) != null) {
            long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
            // An alarm already due fires at once; otherwise the looper is idled for the difference
            // so its clock reaches the trigger time.
            if (wait > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            }
            System.out.println("[start] alarm falls due, at " + alarm.getTriggerAtMs());
            alarm.operation.send();
            // Lets the receiver and the app's threads finish before the notifications are read.
            Harness.settle();
            // Lists every notification still posted, not only the new one, so a notification
            // posted earlier is printed again.
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                Bitmap picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE);
                System.out.println("[start] notification posted: channel=" + posted.getChannelId()
                        + " title=" + posted.extras.getString(Notification.EXTRA_TITLE)
                        + " text=" + posted.extras.getString(Notification.EXTRA_TEXT)
                        + " picture=" + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
            }
        }
    }

    private static void printPermission(AppActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            System.out.println("[start] permission requested: " + String.join(",", request.requestedPermissions));
            lastRequest = request;
        }
    }

    /**
     * Nested Intent extras, such as the send intent inside a chooser, are described recursively in
     * brackets.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " extras={");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.append(" }").toString();
    }
}
