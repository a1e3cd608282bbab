package app.ads;

import com.mopub.mobileads.MoPubView;

/**
 * Holds the banner of the screen on show and whether the ad SDK is initialised.
 */
public class AdManager {

    /**
     * Created lazily by getInstance, which takes no lock.
     */
    public static AdManager instance;

    /**
     * Null when no screen holds a banner; loadBanner then does nothing.
     */
    public MoPubView banner;
    public boolean initialized;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Loads an ad from the unit into the banner. The banner is gone when its screen was destroyed
     * before the SDK finished initialising.
     */
    public void loadBanner(String adUnitId) {
        if (banner != null) {
            banner.setAdUnitId(adUnitId);
            banner.loadAd();
        }
    }
}
