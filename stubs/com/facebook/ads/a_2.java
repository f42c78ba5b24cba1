// Stand-in for the Facebook Audience Network's ad type, under the obfuscated name the code uses
// (a_2): what a load callback (c.a(a_2)) reports as loaded. Its native ad is g.
package com.facebook.ads;

public interface a_2 {
}
