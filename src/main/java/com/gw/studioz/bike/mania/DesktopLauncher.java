package com.gw.studioz.bike.mania;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the desktop game in an 800x480 window, with DefaultPlatform as the platform.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setTitle("Bike Mania");
		new Lwjgl3Application(new BikeGame(), config);
	}
}
