package lib.play.services.ads.client.reward;

/**
 * Stand-in for the ad SDK's manager type; AdsManagerImpl is the one the screens use.
 */
public interface AdsManager {
}
