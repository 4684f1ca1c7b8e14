/*
 * Checks that a launch under Robolectric reaches the app, that achievements unlock whether or not
 * the player starts signed in, and that a failed player lookup leaves the app running.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchStartsTheAppAndRoutesScriptMessages() {
        Harness.launch(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Harness.script("claimAchievement", "ach_first");
        assertEquals("[ach_first]", AchievementsClient.unlocked.toString());
    }

    @Test
    public void signedOutLaunchSignsInThenUnlocksAchievements() {
        Harness.launch(false);
        Harness.script("claimAchievement", "ach_first");
        assertEquals("[ach_first]", AchievementsClient.unlocked.toString());
        assertEquals("player-1", GPGSManager.getInstance().getUserId());
    }

    @Test
    public void failedPlayerLookupKeepsTheAppRunning() {
        AppActivity activity = Harness.launch(true);
        // A null id and name make the player lookup fail; the user id is then expected to be the
        // empty string.
        PlayGames.setPlayer(null, null, true);
        GPGSManager.Initialize(activity);
        Harness.settle();
        assertEquals("", GPGSManager.getInstance().getUserId());
    }
}
