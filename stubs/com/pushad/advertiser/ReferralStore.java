// Stand-in for the PushAd advertiser library's referral store: the install-referrer values, kept
// in the context's own SharedPreferences (file "referral"), open through prefs and editor.
package com.pushad.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReferralStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public ReferralStore(Context context) {
        prefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
