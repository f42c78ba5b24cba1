// Stand-in for the PushAd advertiser library's install-referrer receiver: the referrer keys under
// which the install-referrer values are kept in the ReferralStore.
package com.pushad.advertiser;

public final class ReferralReceiver {

    public static final String[] keys = {"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};

    private ReferralReceiver() {
    }
}
