// Stand-in for the older Google consent SDK's ConsentInformation (not served here): an update
// always reports UNKNOWN, posted on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }
}
