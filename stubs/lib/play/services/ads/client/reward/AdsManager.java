/*
 * Stand-in for the ad SDK's manager type, with the calls the screens make; AdsManagerImpl does them.
 */
package lib.play.services.ads.client.reward;

import android.content.Context;

import lib.play.services.ads.client.AdRequest;

public interface AdsManager {
    void setListener(AdEventListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
