// Stand-in for Google's UMP FormError (not served here): the stand-in's consent steps never fail,
// so only the type is needed (dismissal reports null).
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
