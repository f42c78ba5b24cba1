// Stand-in for the in-house cross-promotion icon ad (laid out by AdIconLayout). It draws nothing
// (there is no ad server).
package com.engine.ads.unit;

public final class IconAd extends AdUnit {
}
