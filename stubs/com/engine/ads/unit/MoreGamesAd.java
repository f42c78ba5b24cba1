// Stand-in for the in-house cross-promotion "more games" ad: whether it is offered. It draws
// nothing (there is no ad server).
package com.engine.ads.unit;

public final class MoreGamesAd extends AdUnit {

	public boolean enabled;
}
