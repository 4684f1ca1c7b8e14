// Stand-in for the Play Games sign-in service (not served here): one local player, not signed in
// until signIn() is called or a test or a run sets it through setPlayer.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static boolean signedIn;
    static String playerId = "";
    static String displayName = "";

    public static void setPlayer(String id, String name, boolean isSignedIn) {
        playerId = id;
        displayName = name;
        signedIn = isSignedIn;
    }

    /**
     * The activity is ignored here; the real PlayGames ties each client to the activity it is
     * given.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
