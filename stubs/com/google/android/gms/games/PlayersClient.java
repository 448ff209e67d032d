// Stand-in for Play Games' PlayersClient (not served here): the current player is the signed-in
// local player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        return Task.forResult(Games.playerOf(account));
    }
}
