// Stand-in for Google Play services' GoogleSignInApi (not served here): reads the account out of
// the data a sign-in screen hands back and, when there is one, keeps it as the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null,
                    new Status(12501, "Sign-in was cancelled: no result data came back."));
        }
        GoogleSignInAccount account = GoogleSignIn.accountFrom(data);
        if (account == null) {
            return new GoogleSignInResult(null,
                    new Status(12500, "Sign-in failed: the result data carries no account."));
        }
        GoogleSignIn.keep(account);
        return new GoogleSignInResult(account, new Status(0, "Signed in"));
    }
}
