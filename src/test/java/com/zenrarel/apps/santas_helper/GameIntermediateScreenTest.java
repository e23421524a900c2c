/*
 * Tests the stage and level picker. MAXLEVELREACHED and BONUSMAXLEVELREACHED in SantahelperPref
 * decide which gallery stages and level buttons are open, and white text marks an open level
 * button. Picking an open level shows the tips unless tips are off. Starting a level writes
 * CURRENTLEVELSELECTED, missCondition and firstTimeResume for GameScreen and finishes the picker,
 * while Back steps from tips to levels to the gallery and then finishes.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameIntermediateScreenTest extends Driver
{
	private GameIntermediateScreen stages(int maxLevel)
	{
		// Committed before the screen is built, so its setup reads the new maximum.
		prefs("SantahelperPref").edit().putInt("MAXLEVELREACHED", maxLevel).commit();
		Intent intent = new Intent().putExtra("STAGEUNLOCKED", false);
		return Robolectric.buildActivity(GameIntermediateScreen.class, intent).setup().get();
	}

	/**
	 * Clicks a gallery item with no item view; the position and the id are both the stage index.
	 */
	private static void pickStage(GameIntermediateScreen screen, int position)
	{
		((MyGallery) screen.findViewById(R.id.gallery)).performItemClick(null, position, position);
		idle(0);
	}

	@Test
	public void stageThenLevelThenTipsThenStart()
	{
		HomeScreen home = home();
		tap(home.btn_play);
		GameIntermediateScreen screen = opened(home, GameIntermediateScreen.class);
		// There are three normal stages, against two in bonus mode.
		assertEquals(3, screen.g.getAdapter().getCount());
		pickStage(screen, 0);
		assertEquals(View.VISIBLE, screen.level_Select_Screen.getVisibility());
		assertEquals(View.GONE, screen.g.getVisibility());
		assertEquals("1", screen.lvlbutton[0].getText().toString());

		tap(screen.lvlbutton[0]);
		assertEquals(View.VISIBLE, screen.Tipslayout.getVisibility());
		assertEquals(screen.getString(R.string.tiptext1), screen.tipstext.getText().toString());
		tap(screen.btn_startgame);
		assertTrue(screen.isFinishing());
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
		// These are the values that GameScreen.playLevel and GameScreen's onResume read.
		assertEquals(1, prefs("SantahelperPref").getInt("CURRENTLEVELSELECTED", 0));
		assertEquals(0, prefs("SantahelperPref").getInt("missCondition", -1));
		assertTrue(prefs("SantahelperPref").getBoolean("firstTimeResume", false));
	}

	@Test
	public void stagesStillOpenAfterTheScreenCameBack()
	{
		ActivityController<GameIntermediateScreen> stages = Robolectric.buildActivity(GameIntermediateScreen.class,
				new Intent().putExtra("STAGEUNLOCKED", false)).setup();
		// The gallery must still respond after a full stop and restart.
		stages.pause().stop().restart().start().resume();
		pickStage(stages.get(), 0);
		assertEquals(View.VISIBLE, stages.get().level_Select_Screen.getVisibility());
		back(stages.get());
		assertEquals(View.VISIBLE, stages.get().findViewById(R.id.gallery).getVisibility());
	}

	@Test
	public void lockedStagePlaysTheLockSound()
	{
		GameIntermediateScreen screen = stages(9);
		players.clear();
		pickStage(screen, 1);
		// Only one player was created, for the lock sound, and the level list stays hidden.
		assertEquals(1, players.size());
		assertEquals(View.GONE, screen.level_Select_Screen.getVisibility());
		pickStage(screen, 2);
		assertEquals(View.GONE, screen.level_Select_Screen.getVisibility());
	}

	@Test
	public void levelLocksAcrossWindows()
	{
		// Each row holds the stored maximum, the stage index, and the number of open buttons in
		// that stage; a maximum of 23 opens levels 21 to 23 of stage 2.
		int[][] cases = { { 1, 0, 1 }, { 5, 0, 5 }, { 10, 1, 1 }, { 20, 2, 1 }, { 23, 2, 3 } };
		for(int[] c : cases)
		{
			GameIntermediateScreen screen = stages(c[0]);
			pickStage(screen, c[1]);
			for(int i = 0; i < 10; i++)
			{
				boolean open = screen.lvlbutton[i].getCurrentTextColor() == Color.WHITE;
				assertEquals("max " + c[0] + " level " + (i + 1 + c[1] * 10), i < c[2], open);
			}
			// The first locked button shows no tips, while the last open one does.
			tap(screen.lvlbutton[c[2]]);
			assertEquals(View.GONE, screen.Tipslayout.getVisibility());
			tap(screen.lvlbutton[c[2] - 1]);
			assertEquals(View.VISIBLE, screen.Tipslayout.getVisibility());
			if(c[1] > 0)
			{
				// Two Backs leave the tips and then the level list; the previous stage then shows
				// all ten levels open.
				back(screen);
				back(screen);
				pickStage(screen, c[1] - 1);
				assertEquals(Color.WHITE, screen.lvlbutton[9].getCurrentTextColor());
			}
		}
	}

	@Test
	public void bonusStages()
	{
		// A bonus maximum of 10 opens the second bonus stage.
		prefs("SantahelperPref").edit().putInt("BONUSMAXLEVELREACHED", 10).commit();
		GameIntermediateScreen screen = stages(1);
		tap(screen.btn_bonus);
		assertEquals(R.drawable.back_bonus, resId(screen.btn_bonus));
		assertEquals(2, screen.g.getAdapter().getCount());
		pickStage(screen, 1);
		// Bonus rules are numbered from 3, so bonus stage 1 is rule 4 and its first level is 11.
		assertEquals(3 + 1, prefs("SantahelperPref").getInt("missCondition", -1));
		assertTrue(prefs("SantahelperPref").getBoolean("isBonusStage", false));
		assertEquals("11", screen.lvlbutton[0].getText().toString());
		back(screen);
		idle(0.5);
		tap(screen.btn_bonus);
		assertEquals(3, screen.g.getAdapter().getCount());
		assertEquals(R.drawable.bonus, resId(screen.btn_bonus));
	}

	@Test
	public void tipsStopAtTheirEndsAndBackStepsOut()
	{
		GameIntermediateScreen screen = stages(1);
		pickStage(screen, 0);
		tap(screen.lvlbutton[0]);
		assertEquals(View.INVISIBLE, screen.btn_prev.getVisibility());
		// Five Nexts walk from the first tip to the sixth, where Next hides.
		for(int i = 0; i < 5; i++)
			tap(screen.btn_next);
		assertEquals(View.INVISIBLE, screen.btn_next.getVisibility());
		assertEquals(screen.getString(R.string.tiptext6), screen.tipstext.getText().toString());
		tap(screen.btn_prev);
		assertEquals(View.VISIBLE, screen.btn_next.getVisibility());

		back(screen);
		assertEquals(View.GONE, screen.Tipslayout.getVisibility());
		assertEquals(View.VISIBLE, screen.level_Select_Screen.getVisibility());
		back(screen);
		assertEquals(View.VISIBLE, screen.g.getVisibility());
		assertEquals(View.GONE, screen.level_Select_Screen.getVisibility());
		back(screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tipsOffStartsTheLevelAtOnce()
	{
		// With tips off, tapping level 4 starts GameScreen at once, and only once.
		prefs("SantahelperPref").edit().putBoolean("isTipsDisabled_", true).commit();
		GameIntermediateScreen screen = stages(5);
		pickStage(screen, 0);
		tap(screen.lvlbutton[3]);
		assertEquals(GameScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, prefs("SantahelperPref").getInt("CURRENTLEVELSELECTED", 0));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
