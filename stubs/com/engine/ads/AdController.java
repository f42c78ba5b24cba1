// Stand-in for the in-house cross-promotion ad service's controller: whether the in-house ads are
// switched on.
package com.engine.ads;

public final class AdController {

	public boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
