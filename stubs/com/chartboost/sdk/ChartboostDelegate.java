// Stand-in for the Chartboost SDK's delegate: the callbacks Chartboost runs around its ads. The
// defaults allow every request and display and do nothing on the events.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
