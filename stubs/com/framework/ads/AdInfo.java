// Stand-in for the in-house cross-promotion ad service's description of a served ad: the package
// of the promoted game.
package com.framework.ads;

public final class AdInfo {

	public String packageName;
}
