/*
 * Stand-in for the MoPub ads SDK's banner view com.mopub.mobileads.MoPubView. There is no ad
 * server here: loading an ad from the unit finds none, so the banner stays empty.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Requests an ad for the unit. No ad server answers, so no ad is shown.
     */
    public void loadAd() {
        // This stub requests nothing, unlike MoPub, which asks the server for an ad.
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
        adUnitId = null;
    }
}
