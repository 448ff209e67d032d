// Stand-in for Google Play services' GoogleSignInOptions (not served here): the games sign-in
// options and the scopes they ask for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new Scope[] {new Scope("games_lite")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final Scope[] scopes;

        public Builder(GoogleSignInOptions options) {
            this.scopes = options.scopes.clone();
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.clone());
        }
    }
}
