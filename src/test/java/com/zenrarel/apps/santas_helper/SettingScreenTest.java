/*
 * Checks the settings screen's four toggles. Each flips its Disabled_ flag in SantahelperPref, and
 * a fresh screen shows the matching drawables; the music toggle also stops the music at once. The
 * second test shows that sound off silences button sounds but leaves music on in every other
 * screen.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingScreenTest extends Driver
{
	@Test
	public void togglesAreSavedAndShownAgain()
	{
		HomeScreen home = home();
		tap(home.btn_settings);
		SettingScreen settings = opened(home, SettingScreen.class);
		assertTrue(musicPlaying());

		// While down, a press shows the _sel drawable, as on the home screen.
		touch(settings.btn_sound, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_sfxon_sel, resId(settings.btn_sound));
		touch(settings.btn_sound, MotionEvent.ACTION_UP);
		tap(settings.btn_music);
		tap(settings.btn_vibrate);
		tap(settings.btn_tips);
		// Music stops as soon as its toggle is tapped, without opening a new screen.
		assertFalse(musicPlaying());
		assertEquals(R.drawable.btn_sfxoff, resId(settings.btn_sound));
		assertTrue(prefs("SantahelperPref").getBoolean("isSoundDisabled_", false));
		assertTrue(prefs("SantahelperPref").getBoolean("isMusicDisabled_", false));
		assertTrue(prefs("SantahelperPref").getBoolean("isVibrateDisabled_", false));
		assertTrue(prefs("SantahelperPref").getBoolean("isTipsDisabled_", false));

		// A fresh screen shows the off drawables from the saved flags alone.
		SettingScreen again = Robolectric.buildActivity(SettingScreen.class).setup().get();
		assertEquals(R.drawable.btn_sfxoff, resId(again.btn_sound));
		assertEquals(R.drawable.btn_musiconoff, resId(again.btn_music));
		assertEquals(R.drawable.btn_vibrationof, resId(again.btn_vibrate));
		assertEquals(R.drawable.btn_gametipsoff, resId(again.btn_tips));

		// Tapping again clears the flag and puts the on drawable back.
		tap(again.btn_sound);
		assertFalse(prefs("SantahelperPref").getBoolean("isSoundDisabled_", true));
		assertEquals(R.drawable.btn_sfx, resId(again.btn_sound));
	}

	@Test
	public void soundOffMusicOnKeepsMusicOnEveryScreen()
	{
		prefs("SantahelperPref").edit().putBoolean("isSoundDisabled_", true).commit();
		HomeScreen home = home();
		int made = players.size();
		touch(home.btn_help, MotionEvent.ACTION_DOWN);
		// With sound off, a press makes no player.
		assertEquals(made, players.size());
		for(Class<? extends android.app.Activity> screen : java.util.Arrays.asList(HelpScreen.class,
				InfoScreen.class, SettingScreen.class))
		{
			// players is cleared before each screen so that only the players this screen makes are
			// judged.
			players.clear();
			Robolectric.buildActivity(screen).setup();
			assertTrue(screen.getSimpleName(), musicPlaying());
		}
		players.clear();
		// These two screens are built with the extras they get when opened from other screens.
		android.content.Intent scores = new android.content.Intent().putExtra("MODE", 1);
		Robolectric.buildActivity(HighScoresScreen.class, scores).setup();
		assertTrue(musicPlaying());
		players.clear();
		android.content.Intent stages = new android.content.Intent().putExtra("STAGEUNLOCKED", false);
		Robolectric.buildActivity(GameIntermediateScreen.class, stages).setup();
		assertTrue(musicPlaying());
	}
}
