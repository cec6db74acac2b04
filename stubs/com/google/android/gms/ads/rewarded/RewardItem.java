// Stand-in for Google Mobile Ads' reward (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount(), which the real interface also declares.
 */
public interface RewardItem {
    String getType();
}
