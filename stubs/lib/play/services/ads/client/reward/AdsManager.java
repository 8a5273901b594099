/*
 * Stand-in for the ad SDK's manager type; AdsManagerImpl is the one the screens use.
 */
package lib.play.services.ads.client.reward;

public interface AdsManager {
}
