/*
 * Stand-in for the ad SDK's entry point: no network, nothing drawn. It keeps the app id and hands
 * out a new ad manager for each screen.
 */
package compat.support.app;

import android.content.Context;

import lib.play.services.ads.client.reward.AdsManager;
import lib.play.services.ads.engine.internal.AdsManagerImpl;

public final class AdsHelper {
    public static String appId;

    public static void initialize(Context context, String appId) {
        AdsHelper.appId = appId;
    }

    public static AdsManager getAdsManager(Context context) {
        return new AdsManagerImpl();
    }
}
