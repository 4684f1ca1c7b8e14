// Stand-in for the Play Games players client: the current player is the local player; the lookup
// fails when the local player has no id.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    /**
     * Unlike the real client, this does not fail when no one is signed in, and the default empty
     * id still yields a player.
     */
    public Task<Player> getCurrentPlayer() {
        if (PlayGames.playerId == null) {
            return Tasks.forException(new IllegalStateException("player lookup failed"));
        }
        return Tasks.forResult(new Player(PlayGames.playerId, PlayGames.displayName));
    }
}
