// Stand-in for Google Mobile Ads' banner listener: a base class whose callbacks do nothing unless
// overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
