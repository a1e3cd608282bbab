/*
 * Holds a SomaMopubAdapter and the MoPub CustomEventBannerListener it was built with, as an
 * AdListenerInterface tied to that adapter.
 */
package com.smaato.soma.mopubcustomevent;

import com.mopub.mobileads.CustomEventBanner;
import com.smaato.soma.AdListenerInterface;

final class SomaMopubAdapter$1
    implements AdListenerInterface
{

    /**
     * Both fields are final and assigned once in the constructor.
     */
    final SomaMopubAdapter adapter;
    final CustomEventBanner.CustomEventBannerListener listener;

    SomaMopubAdapter$1(SomaMopubAdapter somamopubadapter, CustomEventBanner.CustomEventBannerListener customeventbannerlistener)
    {
        super();
        adapter = somamopubadapter;
        listener = customeventbannerlistener;
    }
}
