// Stand-in for Google Play services' GoogleSignInClient (not served here): hands out the intent
// that carries the local player's account, signs in silently with the kept account and forgets it
// on sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, GoogleSignIn.LOCAL_PLAYER_ID);
        intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, GoogleSignIn.LOCAL_PLAYER_NAME);
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Task.forException(new Exception("4: Sign-in required: no account is kept."));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(context);
        return Task.forResult(null);
    }
}
