// Stand-in for Play Games' GamesClient (not served here): there are no Play Games pop-ups, so
// setting their view or gravity succeeds and changes nothing.
package com.google.android.gms.games;

import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public final class GamesClient {
    private final GoogleSignInAccount account;

    GamesClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> setViewForPopups(View view) {
        return done();
    }

    public Task<Void> setGravityForPopups(int gravity) {
        return done();
    }

    private Task<Void> done() {
        return account == null ? Task.forException(Games.signInRequired()) : Task.forResult(null);
    }
}
