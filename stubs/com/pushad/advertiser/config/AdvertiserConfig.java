// Stand-in for the PushAd advertiser library's settings: the campaign named in store links.
package com.pushad.advertiser.config;

public final class AdvertiserConfig {

    public static String campaign = "default";

    private AdvertiserConfig() {
    }
}
