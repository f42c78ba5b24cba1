package com.framework.audio;

import com.badlogic.gdx.audio.Sound;
import com.engine.core.Settings;

/**
 * A sound effect that follows the sound setting and the volume.
 */
public class GameSound {

	private final Sound sound;

	public GameSound(Sound sound) {
		this.sound = sound;
	}

	public void play() {
		if (Settings.soundActive) sound.play(Settings.volume);
	}
}
