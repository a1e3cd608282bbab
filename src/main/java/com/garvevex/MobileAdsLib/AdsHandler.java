/*
 * Keeps at most one of two registered banners, a MoPubView and a Smaato BannerView, visible. After
 * setMoPubAds and setSomaAds register the views, loadAds hides both and starts a load, and the
 * listeners then show the banner that arrived. A failed MoPub load falls back to the Soma banner,
 * and a Soma result with ERROR status leaves both hidden.
 */
package com.garvevex.MobileAdsLib;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

public class AdsHandler {

	private BannerView mSomaBanner = null;
	private MoPubView mMoPubBanner = null;
	
	/**
	 * These are selector values for loadAds and showAds. NO_ADS matches neither banner, so
	 * showAds(NO_ADS) hides both and loadAds(NO_ADS) hits no case and does nothing.
	 */
	public static final int NO_ADS = 0;
	public static final int SOMA = 1;
	public static final int MOPUB = 2;

	private static final String LOG_TAG = "AdsHandler";
	
	private Context mContext;

	public AdsHandler(Context context) {
		mContext = context;
	}
	
	private void loadMoPubAds() {
    	// Hiding both banners first keeps a stale banner off screen while the new request runs;
    	// the listener set in setMoPubAds shows the banner again on success.
    	if (mMoPubBanner != null) {
    		showAds(NO_ADS);
    		mMoPubBanner.loadAd();
    	}
    }
	
	private void loadSomaAds() {
    	if (mSomaBanner != null) {
    		showAds(NO_ADS);
    		mSomaBanner.asyncLoadNewBanner();
    	}
    }
	
	/**
	 * Shows only the banner whose constant equals adsType and sets every other registered one to
	 * GONE; a banner that was never registered is still null and is skipped.
	 */
	private void showAds(int adsType) {
		if (mSomaBanner != null) {
			if (adsType != SOMA) {
				mSomaBanner.setVisibility(View.GONE);
			} else {
				mSomaBanner.setVisibility(View.VISIBLE);
			}
		}
		if (mMoPubBanner != null) {
			if (adsType != MOPUB) {
				mMoPubBanner.setVisibility(View.GONE);
			} else {
				mMoPubBanner.setVisibility(View.VISIBLE);
			}
		}
    }
    
	public void destroyAds() {
		if (mSomaBanner != null) {
			mSomaBanner.destroy();
		}
		if (mMoPubBanner != null) {
			mMoPubBanner.destroy();
		}
	}
	
	public void loadAds(int adsType) {
		switch (adsType) {
			case SOMA:
				loadSomaAds();
			break;
		
			case MOPUB:
				loadMoPubAds();
			break;
		}
	}
	
	public void setMoPubAds(MoPubView mopubView, String adUnitId) {
    	mMoPubBanner = mopubView;
		mMoPubBanner.setAdUnitId(adUnitId);
       	mMoPubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
       		public void onBannerClicked(MoPubView banner) { }
			public void onBannerCollapsed(MoPubView banner) { }
			public void onBannerExpanded(MoPubView banner) { }
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				// fall back to Smaato when MoPub has no banner
				loadSomaAds();
			}
			public void onBannerLoaded(MoPubView banner) {
				showAds(MOPUB);
			}
       	});
    }
    
    public void setSomaAds(BannerView somaView) {
    	mSomaBanner = somaView;
    	
    	mSomaBanner.setScalingEnabled(false);
    	mSomaBanner.addAdListener(new AdListenerInterface() {
			@Override
			public void onReceiveAd(final AdDownloaderInterface downloader, ReceivedBannerInterface banner) {
				if (banner.getStatus() != BannerStatus.ERROR) {
					showAds(SOMA);
				} else {
					showAds(NO_ADS);
				}
			}
		});
    }
}
