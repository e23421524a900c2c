/*
 * Runs GameScreen under Robolectric and checks what a player meets: points per gift, misses, the
 * clock, pause, the win and lose screens, and where each leads. game() picks the level, stage and
 * bonus mode by writing them into SantahelperPref before the activity is built, because the screen
 * reads them during setup. deliver() and wrongGift() press gift views in gamelayout_extras by
 * index. The tests take that index to be a child's colour. Each test then reads the screen's
 * fields and the prefs it writes.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVibrator;

public class GameScreenTest extends Driver
{
	/**
	 * The prefs are committed rather than applied, so they are saved before setup reads them. The
	 * tests show "missCondition" choosing the mode: 0 gives no time limit, 1 gives one timed
	 * child, and 2 gives two children.
	 */
	private GameScreen game(int level, int stage, boolean bonus)
	{
		prefs("SantahelperPref").edit().putInt("CURRENTLEVELSELECTED", level).putInt("missCondition", stage)
				.putBoolean("isBonusStage", bonus).putBoolean("firstTimeResume", true).commit();
		return Robolectric.buildActivity(GameScreen.class).setup().get();
	}

	/** Taps the gift that the first waiting child wants, then waits for the next child. */
	private static void deliver(GameScreen game)
	{
		// Only the first waiting child is served. If no child waits, nothing is tapped and no time
		// passes.
		for(GameScreen.Child child : game.children)
			if(child.waiting)
			{
				tap(game.gamelayout_extras.getChildAt(child.colour));
				idle(0.6);
				return;
			}
	}

	private static void wrongGift(GameScreen game)
	{
		// Aimed at the first child: colour + 1 modulo the five gifts is always a different gift,
		// so colour 4 gives gift 0. With two children it could match the second child.
		tap(game.gamelayout_extras.getChildAt((game.children[0].colour + 1) % 5));
	}

	@Test
	public void levelChosenFromHomeIsPlayedAndWonThenNextLevel()
	{
		HomeScreen home = home();
		tap(home.btn_play);
		GameIntermediateScreen stages = opened(home, GameIntermediateScreen.class);
		stages.g.performItemClick(null, 0, 0);
		tap(stages.lvlbutton[0]);
		tap(stages.btn_startgame);
		GameScreen game = opened(stages, GameScreen.class);
		assertTrue(musicPlaying());
		// Level 1 of the first stage has no clock, so its time limit is 0.
		assertEquals(1, game.level);
		assertEquals(0, game.timeLimit);
		// Five gifts win level 1. At 10 points each the session holds 50, and the highest level
		// reached moves on to 2.
		for(int i = 0; i < 5; i++)
			deliver(game);
		assertEquals(View.VISIBLE, game.endView.getVisibility());
		assertEquals(game.getString(R.string.winText), game.gameend_reason.getText().toString());
		assertEquals("Session score: 50", game.gameend_textvalue2.getText().toString());
		assertEquals(2, prefs("SantahelperPref").getInt("MAXLEVELREACHED", 0));
		assertEquals(50, prefs("SantahelperPref").getInt("SESSIONSCORE", 0));

		// Next level keeps the same activity: the end view hides and level 2 asks for 6 gifts.
		tap(game.next_level);
		assertEquals(View.GONE, game.endView.getVisibility());
		assertEquals(2, game.level);
		assertEquals(6, game.toDeliver);
	}

	@Test
	public void lostWithPointsOpensTheNameEntry()
	{
		// A session score of 70 is seeded. The test expects it to stay at 70 after this lost
		// level, even though one gift was delivered.
		prefs("SantahelperPref").edit().putInt("SESSIONSCORE", 70).commit();
		GameScreen game = game(4, 0, false);
		deliver(game);
		wrongGift(game);
		assertEquals(1, game.misses);
		assertEquals(1, game.delivered);
		// The third miss loses the level.
		wrongGift(game);
		wrongGift(game);
		assertEquals(game.getString(R.string.loseText), game.gameend_reason.getText().toString());
		assertEquals(70, prefs("SantahelperPref").getInt("SESSIONSCORE", 0));
		// After a loss with points, the same button leaves for the high scores, where 70 tops the
		// empty table.
		tap(game.next_level);
		assertTrue(game.isFinishing());
		HighScoresScreen scores = opened(game, HighScoresScreen.class);
		scores.playername_edit.setText("eve");
		tap(scores.btn_name_yes);
		assertEquals("eve", scores.names[0].getText().toString());
		assertEquals("70", scores.scores[0].getText().toString());
	}

	@Test
	public void wrongGiftIsAMissWithSadChildAndVibration()
	{
		GameScreen game = game(1, 0, false);
		wrongGift(game);
		GameScreen.Child child = game.children[0];
		int[] sad = { R.drawable.boyblue_sad, R.drawable.boygreen_sad, R.drawable.boypurple_sad, R.drawable.boyred_sad,
				R.drawable.boyyello_sad, R.drawable.girlblue_sad, R.drawable.girlgreen_sad, R.drawable.girlpurple_sad,
				R.drawable.girlred_sad, R.drawable.girlyellow_sad };
		// girl is 0 or 1 and colour is 0 to 4, so girl 1 with colour 2 picks entry 7,
		// girlpurple_sad.
		assertEquals(sad[child.girl * 5 + child.colour], shadowOf(child.image.getDrawable()).getCreatedFromResId());
		ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());

		prefs("SantahelperPref").edit().putBoolean("isVibrateDisabled_", true).commit();
		// The second game is checked through the first vibrator shadow, so the earlier vibration
		// is left to run out before checking that no new one starts.
		idle(1);
		GameScreen quiet = game(1, 0, false);
		wrongGift(quiet);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void timedStagesMissAChildLeftUnserved()
	{
		// Level 15 at stage 1 gives one child and 4400 ms. After 4.3 s there is no miss; 0.2 s
		// more makes 4.5 s, which passes the limit and gives one miss.
		GameScreen game = game(15, 1, false);
		assertEquals(1, game.children.length);
		assertEquals(4400, game.timeLimit);
		idle(4.3);
		assertEquals(0, game.misses);
		idle(0.2);
		assertEquals(1, game.misses);

		// A bonus game at stage 3 gets 6000 ms instead.
		GameScreen festive = game(1, 3, true);
		assertEquals(6000, festive.timeLimit);
	}

	@Test
	public void doubleTroubleHasTwoChildren()
	{
		GameScreen game = game(21, 2, false);
		assertEquals(2, game.children.length);
		assertEquals(2, game.gamelayout.getChildCount());
		// The colours are forced so that gift 1 serves only the second child. The first child
		// stays waiting until 6.1 s make it a miss.
		game.children[0].colour = 0;
		game.children[1].colour = 1;
		tap(game.gamelayout_extras.getChildAt(1));
		assertFalse(game.children[1].waiting);
		assertTrue(game.children[0].waiting);
		assertEquals(0, game.misses);
		idle(6.1);
		assertEquals(1, game.misses);
	}

	@Test
	public void pauseStopsTheClockUntilResume()
	{
		GameScreen game = game(11, 1, false);
		// While paused, 10 s pass with no miss. After resume, 6.1 s give one miss, so paused time
		// does not count.
		tap(game.btn_pause);
		assertEquals(View.VISIBLE, game.pauseView.getVisibility());
		idle(10);
		assertEquals(0, game.misses);
		tap(game.btn_resume);
		idle(6.1);
		assertEquals(1, game.misses);

		// Back opens the pause view too. Restart clears the misses and hides the view, and main
		// menu finishes the screen.
		back(game);
		assertEquals(View.VISIBLE, game.pauseView.getVisibility());
		tap(game.btn_restart);
		assertEquals(0, game.misses);
		assertEquals(View.GONE, game.pauseView.getVisibility());
		back(game);
		tap(game.btn_mainmenu);
		assertTrue(game.isFinishing());
	}

	@Test
	public void winningLevelNineUnlocksStageTwo()
	{
		// Winning level 9 with 13 gifts makes next level leave for the stage screen with
		// STAGEUNLOCKED set and the second stage selected.
		prefs("SantahelperPref").edit().putInt("MAXLEVELREACHED", 9).commit();
		GameScreen game = game(9, 0, false);
		for(int i = 0; i < 13; i++)
			deliver(game);
		tap(game.next_level);
		assertTrue(game.isFinishing());
		GameIntermediateScreen stages = opened(game, GameIntermediateScreen.class);
		assertTrue(stages.getIntent().getBooleanExtra("STAGEUNLOCKED", false));
		assertEquals(1, stages.g.getSelectedItemPosition());
		stages.g.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, stages.level_Select_Screen.getVisibility());
	}

	@Test
	public void bonusLevelsRaiseTheBonusMaximum()
	{
		// Bonus level 3 is won with 7 gifts. The bonus maximum becomes 4, the normal maximum keeps
		// its default, and the session gets 140, which is 20 a gift.
		GameScreen game = game(3, 3, true);
		for(int i = 0; i < 7; i++)
			deliver(game);
		assertEquals(4, prefs("SantahelperPref").getInt("BONUSMAXLEVELREACHED", 0));
		assertEquals(1, prefs("SantahelperPref").getInt("MAXLEVELREACHED", 1));
		assertEquals(140, prefs("SantahelperPref").getInt("SESSIONSCORE", 0));
	}

	@Test
	public void tweetOpensOAuthWithTheScore()
	{
		// Set before the game so that the tweet text can carry the link.
		Global.twitter_app_url_value = "http://app.example/santa";
		GameScreen game = game(1, 0, false);
		for(int i = 0; i < 5; i++)
			deliver(game);
		tap(game.btn_twitter);
		// The score button starts OAuth with the text in the twitterMessage extra.
		Intent tweet = shadowOf(game).getNextStartedActivity();
		assertEquals(OAuth.class.getName(), tweet.getComponent().getClassName());
		String message = tweet.getStringExtra("twitterMessage");
		assertTrue(message, message.contains("50") && message.contains("Santa's Helper") && message.contains("http://app.example/santa"));
	}
}
