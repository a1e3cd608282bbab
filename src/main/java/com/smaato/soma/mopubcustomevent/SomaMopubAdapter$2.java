/*
 * Pairs a SomaMopubAdapter with the MoPub CustomEventBannerListener given at construction, keeping
 * both in final fields.
 */
package com.smaato.soma.mopubcustomevent;

import com.mopub.mobileads.CustomEventBanner;

final class SomaMopubAdapter$2
{

    final SomaMopubAdapter adapter;
    final CustomEventBanner.CustomEventBannerListener listener;

    SomaMopubAdapter$2(SomaMopubAdapter somamopubadapter, CustomEventBanner.CustomEventBannerListener customeventbannerlistener)
    {
        super();
        adapter = somamopubadapter;
        listener = customeventbannerlistener;
    }
}
