package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.a_2;
import com.cocos.lib.JsbBridge;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the app as Android would and lets it run: shared by the tests and the start. */
final class Harness {
    /**
     * The threads alive before the activity starts. Settle waits only on threads started after
     * them.
     */
    private static Set<Thread> before;
    private static ActivityController<AppActivity> controller;

    static AppActivity launch(boolean signedIn) {
        // Static state outlives a test, so it is reset here: each launch starts unpaid, with
        // nothing owned, unlocked or sent.
        JsbBridge.sent.clear();
        AchievementsClient.unlocked.clear();
        a_2.owned.clear();
        a_2.payForTest(false);
        IAPManager.setupIsCalled = false;
        IAPManager.needToSendFinishRecekIAP = false;
        // Set before the activity is built, since onCreate calls GPGSManager.Initialize.
        PlayGames.setPlayer("player-1", "Budi", signedIn);
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper and the app's own threads until they are done (20 s at most). */
    static void settle() {
        for (int round = 0; round < 1000; round++) {
            boolean busy = false;
            // Threads are checked before the looper idles, so whatever a just-finished thread
            // posted still runs before settle returns.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= !before.contains(thread) && !thread.isDaemon() && thread.isAlive();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The script sends a message and the app answers. An activity that the app starts covers the
     * game until the user comes back: the game pauses and resumes. Gives the activities started.
     */
    static List<Intent> script(String name, String arg) {
        JsbBridge.sendToNative(name, arg);
        settle();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // All started activities are drained, so the next call reports only its own.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        if (!started.isEmpty()) {
            // Covering and uncovering the game runs the activity's onResume, which checks the
            // purchases again.
            controller.pause().resume();
            settle();
        }
        return started;
    }

    /** The last message the app sent to the script under that name, or null. */
    static String lastSent(String name) {
        String found = null;
        synchronized (JsbBridge.sent) {
            for (String line : JsbBridge.sent) {
                // The trailing space keeps one name from matching a longer one. Later lines
                // overwrite earlier ones, so the last "sreq {...}" gives "{...}".
                if (line.startsWith(name + " ")) {
                    found = line.substring(name.length() + 1);
                }
            }
        }
        return found;
    }

    /** An HTTP server on this machine that gives every request the same reply. */
    static HttpServer replyServer(String reply) throws IOException {
        // Port 0 takes a free port. Callers read it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
