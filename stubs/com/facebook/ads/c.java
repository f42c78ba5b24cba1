// Stand-in for the Facebook Audience Network's ad listener, under the obfuscated name the code
// uses (c): a(ad) when an ad has loaded, a(error) when a load failed, a() when the ad was clicked.
package com.facebook.ads;

public interface c {

    void a(a_2 ad);

    void a(b error);

    void a();
}
