// Stand-in for the in-house cross-promotion ad service's icon-ad layout settings: icon size and
// margins, in UI units.
package com.engine.ads;

public final class AdIconLayout {

	public static float size, marginX, marginY;

	private AdIconLayout() {
	}
}
