// Stand-in for the older Google consent SDK's ConsentStatus (not served here): the ad consent a
// user gave, if any.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
