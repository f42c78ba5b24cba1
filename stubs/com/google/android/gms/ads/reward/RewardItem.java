// Stand-in for Google Mobile Ads' reward, handed to RewardedVideoAdListener.onRewarded.
package com.google.android.gms.ads.reward;

public final class RewardItem {
}
