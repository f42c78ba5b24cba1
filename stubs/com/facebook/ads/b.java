// Stand-in for the Facebook Audience Network's ad error, under the obfuscated name the code uses
// (b): what a failed load reports; i is its error code.
package com.facebook.ads;

public final class b {
    public int i;
}
