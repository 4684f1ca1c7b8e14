// Stand-in for the Play Games sign-in client: answers from the local player's state in PlayGames.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    /** The interactive sign-in: here the local player signs in at once. */
    public Task<AuthenticationResult> signIn() {
        PlayGames.signedIn = true;
        System.out.println("[play-games] interactive sign-in");
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
