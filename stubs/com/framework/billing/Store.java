// Stand-in for the in-house billing service: the purchases made in the app store. Nothing is ever
// bought here, so purchases.adFree stays false unless a test sets it.
package com.framework.billing;

public final class Store {

	public static final class Purchases {
		/** The ad-removal purchase. */
		public boolean adFree;
	}

	private static Store instance;

	public final Purchases purchases = new Purchases();

	private Store() {
	}

	public static Store instance() {
		if (instance == null) instance = new Store();
		return instance;
	}
}
