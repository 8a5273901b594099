/*
 * Stand-in for the ad SDK's callbacks. The stand-in manager calls onAdsLoaded only.
 */
package lib.play.services.ads.client.reward;

import lib.play.services.ads.engine.internal.AdLoadError;

public interface AdEventListener {
    void onAdsLoaded();

    void onAdReward(int amount);

    void onAdLoadFailed(AdLoadError error);

    void onAdClosed();

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();
}
