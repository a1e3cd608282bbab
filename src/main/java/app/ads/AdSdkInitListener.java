package app.ads;

import com.mopub.common.SdkInitializationListener;

/**
 * Once the ad SDK is initialised, marks it so and loads the waiting banner.
 */
public class AdSdkInitListener implements SdkInitializationListener {

    public final AdManager adManager;
    public final AdConfig config;

    public AdSdkInitListener(AdManager adManager, AdConfig config) {
        this.adManager = adManager;
        this.config = config;
    }

    @Override
    public void onInitializationFinished() {
        // Set before loading, so the flag is already true while the banner loads.
        adManager.initialized = true;
        // The unit ID is read when initialisation finishes, so a value set after construction
        // still reaches the banner.
        adManager.loadBanner(config.adUnitId);
    }
}
