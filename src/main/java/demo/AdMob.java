/*
 * Loads one rewarded ad and one interstitial ad as soon as it is constructed, and shows them when
 * asked. Each outcome is reported to JavaScript through ConchJNI.RunJS. Both ads are reloaded
 * after they close, or when a show request finds nothing loaded, so the next request can use a new
 * ad. showInterstitialAd polls from a background thread, while the loaded-check and show run on
 * the UI thread. The two volatile fields carry state between those threads. The static instance
 * points at the most recently constructed AdMob and is used by the rewarded close callback.
 */
package demo;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.guduo.game.R;

import layaair.game.browser.ConchJNI;

public class AdMob {

    /**
     * Each RewardedAd object loads only once, so this field is replaced with a fresh one after
     * every close and after every show request that finds it unloaded.
     */
    private RewardedAd rewardedAd ;
    private Activity mActivity = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Written by both the polling thread and the runnables it posts to the UI thread, so volatile
     * makes each side see the other's latest value.
     */
    private volatile boolean interstitialPlayed;
    private volatile int interstitialCount;
    /**
     * Set by every constructor call; onRewardedAdClosed reassigns rewardedAd through this
     * reference.
     */
    private static AdMob instance;


    public AdMob(Activity activity){
        mActivity = activity;
        instance = this;
        rewardedAd = createAndLoadRewardedAd();
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(mActivity.getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("mInterstitialAd:::::::onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("mInterstitialAd:::::::onAdFailedToLoad:"+errorCode);
            }

            @Override
            public void onAdOpened() {
                System.out.println("mInterstitialAd:::::::onAdOpened:");

            }

            @Override
            public void onAdClicked() {
                System.out.println("mInterstitialAd:::::::onAdClicked:");
            }

            @Override
            public void onAdLeftApplication() {
                System.out.println("mInterstitialAd:::::::onAdLeftApplication:");
            }

            @Override
            public void onAdClosed() {
                // The game hears that the interstitial is over before the next one is requested.
                ConchJNI.RunJS("interstitialAdPlayOver()");
                System.out.println("mInterstitialAd:::::::onAdClosed:");
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    public RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(mActivity,
                mActivity.getString(R.string.admob_reward_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        // Load results are ignored here; showRewardAd instead checks isLoaded at the moment it is
        // asked to show.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public void showRewardAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, since show needs the activity and callbacks then reach
                // JavaScript from that thread.
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            ConchJNI.RunJS("onPlayStart()");
                            System.out.println("rewardedAd:::::::onRewardedAdOpened:");
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Replacing the ad at close means a later showRewardAd sees a new,
                            // loading ad rather than the spent one.
                            instance.rewardedAd = createAndLoadRewardedAd();
                            ConchJNI.RunJS("onPlayEnd(true)");
                            System.out.println("rewardedAd:::::::onRewardedAdClosed:");
                            // Ad closed.
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // The reward is reported separately from the close, so onPlayEnd(true)
                            // is still sent when no reward was earned.
                            ConchJNI.RunJS("onPlayClick(true)");
                            System.out.println("rewardedAd:::::::onUserEarnedReward:"+reward.getType());
                            // Reward the user.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // The error code is passed as the second argument so the game can tell
                            // show failures apart from the unloaded case, which sends false.
                            ConchJNI.RunJS("onLoadError(false,"+errorCode+")");
                            System.out.println("rewardedAd:::::::onRewardedAdFailedToShow:"+errorCode);
                            // Ad failed to display
                        }
                    };
                    rewardedAd.show(mActivity, adCallback);
                } else {
                    ConchJNI.RunJS("onLoadError(false,false)");
                    // A failed load is not retried by itself, so the next call gets a fresh ad.
                    rewardedAd = createAndLoadRewardedAd();
                }
            }
        });
    }

    public void showInterstitialAd() {
        new Thread(new Runnable(){
            @Override
            public void run(){
                // Eight checks 500 ms apart give the interstitial about four seconds to finish
                // loading before giving up.
                interstitialCount = 8;
                // Reset on every call so an earlier successful show does not block this one.
                interstitialPlayed = false;
                while (interstitialCount > 0){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Several posted runnables can be queued at once; the played flag lets
                            // only the first that finds a loaded ad show it.
                            if (!interstitialPlayed && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                // Setting the count to -1 ends the loop: after the sleep it drops
                                // to -2 and the while test fails.
                                interstitialCount=-1;
                                interstitialPlayed = true;
                            }
                        }
                    });
                    try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
                    interstitialCount--;
                }
                // Only reached without a show after all eight checks; the game gets false so it
                // can continue without the ad.
                if(!interstitialPlayed){
                    System.out.println("mInterstitialAd:::::::no load");
                    ConchJNI.RunJS("interstitialAdPlayOver(false)");
                    // A failed load is not retried by itself, so the next call gets a fresh ad.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
            }
        }).start();
    }
}
