// Stand-in for Google Mobile Ads' rewarded ad (see com.google.android.gms.ads.MobileAds): show()
// opens, earns the reward and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !MobileAds.standInNoFill;
                if (loaded) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays even when nothing is loaded and never calls onRewardedAdFailedToShow; the real ad
     * reports a not-ready error instead.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        System.out.println("RewardedAd stand-in: shown " + adUnitId);
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }
        });
        callback.onRewardedAdClosed();
    }
}
