// Stand-in for Google Play services' Scope (not served here): the name of a permission that
// sign-in options ask for. The stand-in grants every scope to a signed-in account.
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
