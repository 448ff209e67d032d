// Stand-in for Google Mobile Ads' InterstitialAd (not served here): nothing in the app loads one,
// so no instance ever exists; only the type and show(Activity) are needed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
