/*
 * Checks the launcher screen. The splash keeps the buttons off for about three seconds. A press
 * swaps a button to its _sel drawable and makes one sound player. Each button opens its screen,
 * exit finishes, and music set to off at start stays silent.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends Driver
{
	@Test
	public void splashThenButtonsPressAndOpenTheirScreens()
	{
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// At 2.9 s the splash still shows; 0.2 s later, past 3 s, it is gone.
		idle(2.9);
		assertEquals(View.VISIBLE, home.findViewById(R.id.splashscreen).getVisibility());
		assertFalse(home.btn_play.isEnabled());
		idle(0.2);
		assertEquals(View.GONE, home.findViewById(R.id.splashscreen).getVisibility());
		assertTrue(musicPlaying());

		int made = players.size();
		touch(home.btn_play, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_play_sel, resId(home.btn_play));
		assertEquals(made + 1, players.size());
		touch(home.btn_play, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.btn_play, resId(home.btn_play));

		// Lets the posted click run before looking for the started screen.
		idle(0);
		opened(home, GameIntermediateScreen.class);
		tap(home.btn_settings);
		opened(home, SettingScreen.class);
		tap(home.btn_highscores);
		// High scores open in MODE 1, the mode without the name dialog.
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("MODE", 0));
		tap(home.btn_help);
		opened(home, HelpScreen.class);
		tap(home.btn_info);
		opened(home, InfoScreen.class);
	}

	@Test
	public void exitCloses()
	{
		HomeScreen home = home();
		tap(home.btn_exit);
		assertTrue(home.isFinishing());
	}

	@Test
	public void musicOffAtStart()
	{
		prefs("SantahelperPref").edit().putBoolean("isMusicDisabled_", true).commit();
		home();
		assertFalse(musicPlaying());
	}
}
