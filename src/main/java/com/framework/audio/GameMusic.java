package com.framework.audio;

import com.badlogic.gdx.audio.Music;
import com.engine.core.Settings;

/**
 * Music that follows the sound setting and the volume.
 */
public class GameMusic {

	public boolean looping;

	private final Music music;

	public GameMusic(Music music) {
		this.music = music;
	}

	/** Starts the music if it is not playing, at the current volume; with sound off it pauses it. */
	public void play() {
		if (!Settings.soundActive) {
			pause();
			return;
		}
		music.setLooping(looping);
		music.setVolume(Settings.volume);
		if (!music.isPlaying()) music.play();
	}

	public void pause() {
		if (music.isPlaying()) music.pause();
	}

	/** Continues the music when sound is on. */
	public void resume() {
		if (Settings.soundActive) play();
	}
}
