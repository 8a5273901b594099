/*
 * Stand-in for the ad SDK's load error; the stand-in manager never fails a load.
 */
package lib.play.services.ads.engine.internal;

public class AdLoadError {
}
