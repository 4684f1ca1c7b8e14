/*
 * Wraps Google Play Games sign-in and achievements for one Android activity. Constructing the
 * manager initializes the SDK and checks for an existing sign-in. If there is none, it starts an
 * interactive sign-in. Once authenticated, it fetches the current player's id and display name
 * asynchronously. Callers must call Initialize before getInstance, which otherwise returns null.
 * Achievement unlocks are ignored until authentication has been reported.
 */
package com.cocos.game;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GPGSManager {

    /**
     * Replaced on every Initialize call, so a second call builds a new manager and runs the
     * sign-in check again.
     */
    private static GPGSManager Instance;

    private Activity activity;
    private GamesSignInClient gamesSignInClient;
    /**
     * Only ever set to true, from the authentication callback, at launch or after the interactive
     * sign-in started in the else branch succeeds.
     */
    private boolean m_isAuthenticated = false;
    /**
     * Stays empty until the player lookup succeeds, so an empty value cannot tell "still loading"
     * apart from "lookup failed".
     */
    private String userId = "";
    private String userName = "";

    private GPGSManager(Activity context) {
        activity = context;
        PlayGamesSdk.initialize(context);
        gamesSignInClient = PlayGames.getGamesSignInClient(context);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> authResult) {
                // getResult is read only after isSuccessful, because reading the result of a
                // failed task throws.
                boolean isAuthenticated =
                        (authResult.isSuccessful() &&
                                authResult.getResult().isAuthenticated());

                if (isAuthenticated) {
                    m_isAuthenticated = true;
                    PlayGames.getPlayersClient(context).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            // Runs only after isAuthenticated reported success; if the player
                            // lookup failed, userId/userName keep their previous values.
                            if (task.isSuccessful()) {
                                userId = task.getResult().getPlayerId();
                                userName = task.getResult().getDisplayName();
                            }
                        }
                    });
                } else {
                    // Not authenticated yet: start the interactive sign-in; once it succeeds,
                    // this callback runs again with its result.
                    gamesSignInClient.signIn().addOnCompleteListener(signInResult -> {
                        // A failed or cancelled sign-in is not retried, so the manager stays
                        // unauthenticated for the rest of its life.
                        if (signInResult.isSuccessful() && signInResult.getResult().isAuthenticated()) {
                            onComplete(signInResult);
                        }
                    });
                }
            }
        });
    }

    public static void Initialize(Activity context) {
        Instance = new GPGSManager(context);
    }

    public static GPGSManager getInstance() {
        return Instance;
    }

    public void claimAchievement(String achievementId)
    {
        if(!m_isAuthenticated)
        return;
        // The task returned by unlock is not observed, so a failed unlock goes unnoticed here.
        PlayGames.getAchievementsClient(activity).unlock(achievementId);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

}
