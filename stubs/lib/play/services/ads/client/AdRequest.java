/*
 * Stand-in for the ad SDK's request: it carries the test devices, and none are named.
 */
package lib.play.services.ads.client;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public final Params params = new Params();

    public static class Params {
        public final Set<String> testDevices = new HashSet<>();

        /** Whether this device is one of the request's test devices. */
        public boolean checkDevice(Context context) {
            return testDevices.contains(
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }

    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
