/*
 * Android activity of the game: onCreate sets up sign-in, the store and sharing, then hands each
 * message the game script sends through JsbBridge to the manager that answers it. Each resume lets
 * the store look at the purchases again. Replies to the script come from those managers, not from
 * here.
 */
package com.cocos.game;

import android.os.Bundle;
import android.provider.Settings;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridge;

import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    public static u.a_2 fbLogger;
    /**
     * Static, so it outlives the activity; ServerTest expects it set once a request finds the
     * server gone.
     */
    public static boolean prerollIsCalled;

    /**
     * Package-private, so the tests can call its getScreenShot directly.
     */
    ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fbLogger = new u.a_2();
        // Before the store: its product list reads the player's name.
        GPGSManager.Initialize(this);
        IAPManager.Initialize(this, "", new String[0],
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        shareManager = new ShareManager(this, getSurfaceView());

        // A message name not listed falls through and is ignored. Any exception, such as a
        // JSONException from a malformed arg, is printed below and the message is dropped.
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String name, String arg) {
                try {
                    switch (name) {
                        case "setupIAP":
                            IAPManager.setupIsCalled = true;
                            // If the store finished before the script was ready, its pending
                            // notice goes out now. The flag is cleared first, so the notice goes
                            // out only once; StoreTest checks that the product list reaches the
                            // script only after this message.
                            if (IAPManager.needToSendFinishRecekIAP) {
                                IAPManager.needToSendFinishRecekIAP = false;
                                IAPManager.getInstance().finishRecekIAP();
                            }
                            break;
                        case "purchaseItem":
                            IAPManager.getInstance().purchaseItem(arg);
                            break;
                        case "restoreIAP":
                            // Runs the same check as onResume, with true instead of false;
                            // StoreTest shows that the script then gets NotifBeliIAP.
                            IAPManager.getInstance().onResume(true);
                            break;
                        case "request":
                            ServerManager.getInstance().doRequest(arg);
                            break;
                        case "share":
                            shareManager.share(arg);
                            break;
                        case "shareScreenshot":
                            shareManager.shareScreenshot(arg);
                            break;
                        case "scheduleNotification":
                            // All five keys are required: a missing one throws, the catch below
                            // drops the message and nothing is scheduled.
                            JSONObject notif = new JSONObject(arg);
                            NotificationUtils.scheduleNotification(AppActivity.this, notif.getLong("delay"),
                                    notif.getString("title"), notif.getString("message"),
                                    notif.getBoolean("askToEnable"), notif.getInt("type"));
                            break;
                        case "claimAchievement":
                            GPGSManager.getInstance().claimAchievement(arg);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the game, for example after the store's purchase screen, lets the store
        // check purchases again, with false where restoreIAP passes true.
        IAPManager.getInstance().onResume(false);
    }
}
