/*
 * Stand-in for the ad SDK's manager: no network, nothing drawn. A load marks the ad loaded and
 * tells the listener; show, pause, resume and destroy are recorded.
 */
package lib.play.services.ads.engine.internal;

import android.content.Context;

import lib.play.services.ads.client.AdRequest;
import lib.play.services.ads.client.reward.AdEventListener;
import lib.play.services.ads.client.reward.AdsManager;

public class AdsManagerImpl implements AdsManager {
    public AdEventListener listener;
    public boolean loaded;
    public int shown;
    public boolean paused;
    public boolean destroyed;

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown++;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
    }

    public void destroy(Context context) {
        destroyed = true;
        listener = null;
    }
}
