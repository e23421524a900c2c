/*
 * Checks the ten-row high score table. Opened from home it only shows the rows, filling empty ones
 * with "--" and 0. Opened with MODE 2 and a session score, it first asks for a name, then sorts
 * the score into the rows kept in SantahelperPref as playername<n> and playerscore<n>, counted
 * from 1.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HighScoresScreenTest extends Driver
{
	@Test
	public void emptyTableHasTenRows()
	{
		HomeScreen home = home();
		tap(home.btn_highscores);
		HighScoresScreen scores = opened(home, HighScoresScreen.class);
		assertEquals(View.GONE, scores.dialogLayout.getVisibility());
		for(int i = 0; i < 10; i++)
		{
			assertEquals("--", scores.names[i].getText().toString());
			assertEquals("0", scores.scores[i].getText().toString());
		}
	}

	@Test
	public void blankNameIsRefusedThenTheScoreIsSortedIn()
	{
		// With 90, 70 and 50 kept, 60 goes third and cy moves to fourth, so prefs slot 3 then
		// holds 60.
		prefs("SantahelperPref").edit().putString("playername1", "ann").putInt("playerscore1", 90)
				.putString("playername2", "bob").putInt("playerscore2", 70)
				.putString("playername3", "cy").putInt("playerscore3", 50).commit();
		Intent intent = new Intent().putExtra("MODE", 2).putExtra("total_SESSION_Score", 60);
		HighScoresScreen scores = Robolectric.buildActivity(HighScoresScreen.class, intent).setup().get();
		assertEquals(View.VISIBLE, scores.dialogLayout.getVisibility());

		// A name of spaces only is refused: the dialog stays open and the hint turns red.
		scores.playername_edit.setText("   ");
		tap(scores.btn_name_yes);
		assertEquals(View.VISIBLE, scores.dialogLayout.getVisibility());
		assertEquals(Color.RED, scores.playername_edit.getCurrentHintTextColor());

		// Spaces around a name are trimmed before it is stored and shown.
		scores.playername_edit.setText(" dee ");
		tap(scores.btn_name_yes);
		assertEquals(View.GONE, scores.dialogLayout.getVisibility());
		String[] names = { "ann", "bob", "dee", "cy", "--" };
		String[] points = { "90", "70", "60", "50", "0" };
		for(int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], scores.names[i].getText().toString());
			assertEquals(points[i], scores.scores[i].getText().toString());
		}
		assertEquals(60, prefs("SantahelperPref").getInt("playerscore3", 0));
	}
}
