// Stand-in for the older Google consent SDK's ConsentInfoUpdateListener (not served here): told
// the outcome of a consent-information update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
