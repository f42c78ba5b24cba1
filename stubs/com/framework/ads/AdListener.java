// Stand-in for the in-house cross-promotion ad service's listener: the ad types it serves and the
// calls the platform answers for it (banners, interstitials, rewarded video, ad callbacks).
package com.framework.ads;

public interface AdListener {

	enum AdType { GBBanner, GBIcon, GBMore, GBFull }

	void showInterstitial();

	void showInterstitial(int type);

	void hideAd();

	void setAdVisible(boolean visible, String place);

	void hideBanner();

	void manageVisibility(boolean visible, String place);

	void showRateDialog();

	void showRewardedAd();

	boolean openAd(AdType type, AdInfo ad);

	void onAdServed(AdType type, String message);

	void onAdClicked(AdType type, AdInfo ad);

	void onAdFailedToLoad(AdType type, String error);
}
