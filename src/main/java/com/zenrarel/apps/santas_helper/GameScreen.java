/*
 * Runs one level of the gift-matching game. playLevel reads "missCondition" and "isBonusStage"
 * from SantahelperPref to set the time limit, the number of gifts to deliver and whether one or
 * two children wait; a Handler then runs tick every 100 ms while running is true. Taps on the five
 * gift buttons go to giveGift. endLevel, reached on the last delivery or the third miss, stops the
 * clock, saves the scores and the highest level, and shows the end view. onResume plays a level
 * only when "firstTimeResume" is set and otherwise shows the pause view; it also attaches
 * HomeScreen's banner, which onPause detaches.
 */
package com.zenrarel.apps.santas_helper;

import java.util.Random;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class GameScreen extends Activity
{
	public static final String PREFS_NAME = "SantahelperPref";
	/**
	 * Clock period in milliseconds. Every countdown drops by this much each tick, so a 6000 ms
	 * wait lasts 60 ticks.
	 */
	private static final int TICK = 100;
	/** Gifts and children come in these colours, in this order. */
	private static final int[] GIFTS = { R.drawable.gift_box_blue, R.drawable.gift_box_green,
			R.drawable.gift_box_purple, R.drawable.gift_box_red, R.drawable.gift_box_yellow };
	/** Per colour: boy default, happy, sad, then girl default, happy, sad. */
	private static final int[][] CHILDREN = {
		{ R.drawable.boyblue_default, R.drawable.boyblue_happy, R.drawable.boyblue_sad,
			R.drawable.girlblue_default, R.drawable.girlblue_happy, R.drawable.girlblue_sad },
		{ R.drawable.boygreen_default, R.drawable.boygreen_happy, R.drawable.boygreen_sad,
			R.drawable.girlgreen_default, R.drawable.girlgreen_happy, R.drawable.girlgreen_sad },
		{ R.drawable.boypurple_default, R.drawable.boypurple_happy, R.drawable.boypurple_sad,
			R.drawable.girlpurple_default, R.drawable.girlpurple_happy, R.drawable.girlpurple_sad },
		{ R.drawable.boyred_default, R.drawable.boyred_happy, R.drawable.boyred_sad,
			R.drawable.girlred_default, R.drawable.girlred_happy, R.drawable.girlred_sad },
		{ R.drawable.boyyello_default, R.drawable.boyyello_happy, R.drawable.boyyello_sad,
			R.drawable.girlyellow_default, R.drawable.girlyellow_happy, R.drawable.girlyellow_sad } };

	/** A child in the play field: its colour, whether it still waits, its time left, and the wait for the next one. */
	class Child
	{
		ImageView image;
		int colour, girl;
		boolean waiting;
		/**
		 * timeLeft falls only while the child waits and a time limit exists. nextIn falls only
		 * after the child is served or gives up, and when it reaches 0 tick replaces the child.
		 */
		int timeLeft, nextIn;

		void show(int mood)
		{
			// mood is 0 for default, 1 for happy and 2 for sad. girl 1 moves to the second half of
			// the row, so a happy girl is index 3 + 1 = 4.
			image.setImageResource(CHILDREN[colour][girl * 3 + mood]);
		}
	}

	private SharedPreferences settings;
	SharedPreferences.Editor editor;
	public AudioPlayer audioPlayer;
	private boolean isSoundDisabled_, isMusicDisabled_, isVibrateDisabled_;
	public LinearLayout layout_ad;
	private Handler handler = new Handler();
	private Random random = new Random();

	LinearLayout gamelayout, gamelayout_extras;
	Button btn_pause, btn_resume, btn_restart, btn_mainmenu, next_level, btn_twitter;
	View pauseView, endView;
	TextView gameend_reason, level_number, gameend_textvalue1, gameend_textvalue2;

	Child[] children;
	/**
	 * Per-level state that playLevel resets. The level ends when misses reaches 3 or when
	 * delivered reaches toDeliver.
	 */
	int level, missCondition, timeLimit, toDeliver, delivered, misses, levelScore;
	boolean isBonusStage, running, won, ended, stageUnlocked;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gamescreen);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		audioPlayer = new AudioPlayer();

		gamelayout = (LinearLayout)findViewById(R.id.gamelayout);
		gamelayout_extras = (LinearLayout)findViewById(R.id.gamelayout_extras);
		// Index i becomes the button's colour, matching the row of CHILDREN. Width 0 with weight 1
		// splits the row evenly.
		for(int i = 0; i < GIFTS.length; i++)
		{
			final int colour = i;
			Button gift = new Button(this);
			gift.setBackgroundResource(GIFTS[i]);
			gift.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					giveGift(colour);
				}
			});
			gamelayout_extras.addView(gift, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1));
		}

		pauseView = getLayoutInflater().inflate(R.layout.gamepauseview, null);
		addContentView(pauseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pauseView.setVisibility(View.GONE);
		endView = getLayoutInflater().inflate(R.layout.gameendview, null);
		addContentView(endView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		endView.setVisibility(View.GONE);

		btn_pause = (Button)findViewById(R.id.btn_pause);
		btn_resume = (Button)findViewById(R.id.btn_resume);
		btn_restart = (Button)findViewById(R.id.btn_restart);
		btn_mainmenu = (Button)findViewById(R.id.btn_mainmenu);
		next_level = (Button)findViewById(R.id.next_level);
		btn_twitter = (Button)findViewById(R.id.btn_twitter);
		gameend_reason = (TextView)findViewById(R.id.gameend_reason);
		level_number = (TextView)findViewById(R.id.level_number);
		gameend_textvalue1 = (TextView)findViewById(R.id.gameend_textvalue1);
		gameend_textvalue2 = (TextView)findViewById(R.id.gameend_textvalue2);

		btn_pause.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				pauseGame();
			}
		});
		btn_resume.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playAudio(R.raw.btn_pressed);
				pauseView.setVisibility(View.GONE);
				startClock();
			}
		});
		btn_restart.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playAudio(R.raw.btn_pressed);
				FlurryAgent.onEvent("Level restarted", null);
				playLevel(level);
			}
		});
		btn_mainmenu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playAudio(R.raw.btn_pressed);
				finish();
			}
		});
		next_level.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playAudio(R.raw.btn_pressed);
				if(won)
					nextLevel();
				else
					gameOver();
			}
		});
		btn_twitter.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(GameScreen.this, OAuth.class);
				intent.putExtra("twitterMessage", "I scored " + settings.getInt("SESSIONSCORE", 0) + " in "
						+ getString(R.string.app_name) + "! " + Global.twitter_app_url_value);
				startActivity(intent);
			}
		});
	}

	/** Sets the level out by its stage's rule and starts the clock. */
	void playLevel(int newLevel)
	{
		// Clears running and any posted tick first, so startClock below posts exactly one fresh
		// chain.
		stopClock();
		level = newLevel;
		missCondition = settings.getInt("missCondition", 0);
		isBonusStage = settings.getBoolean("isBonusStage", false);
		// Stage 0 has no time limit; in the others a child waits 6 s less 0.4 s a level past the stage's first.
		int firstLevel = (missCondition >= 3 ? missCondition - 3 : missCondition) * 10 + 1;
		// Level 23 in stage 2 waits 6000 - 400 * 2 = 5200 ms, and a stage's tenth level waits 2400
		// ms.
		timeLimit = missCondition == 0 ? 0 : 6000 - 400 * (level - firstLevel);
		// The gifts needed grow from 5 at a stage's first level to 14 at its tenth; level 23 needs
		// 5 + 22 % 10 = 7.
		toDeliver = 5 + (level - 1) % 10;
		delivered = misses = levelScore = 0;
		won = ended = false;
		pauseView.setVisibility(View.GONE);
		endView.setVisibility(View.GONE);

		gamelayout.removeAllViews();
		// Rules 2 and 4 put two children side by side; every other rule has one.
		children = new Child[missCondition == 2 || missCondition == 4 ? 2 : 1];
		for(int i = 0; i < children.length; i++)
		{
			children[i] = new Child();
			children[i].image = new ImageView(this);
			LinearLayout.LayoutParams place = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			place.setMargins(24, 0, 24, 0);
			gamelayout.addView(children[i].image, place);
			newChild(children[i]);
		}
		FlurryAgent.onEvent("Level " + level + " played", null);
		startClock();
	}

	private void newChild(Child child)
	{
		child.colour = random.nextInt(GIFTS.length);
		child.girl = random.nextInt(2);
		child.waiting = true;
		child.timeLeft = timeLimit;
		child.nextIn = 0;
		child.show(0);
	}

	/** A tapped gift goes to a waiting child of its colour; else it is a miss. */
	void giveGift(int colour)
	{
		// Taps made while paused or after the level has ended count for nothing.
		if(!running)
			return;
		Child sad = null;
		// The first waiting child of the tapped colour is served. If there is none, the first
		// waiting child looks sad.
		for(Child child : children)
		{
			if(child.waiting && child.colour == colour)
			{
				child.waiting = false;
				// The happy face shows for 500 ms, which is five ticks, before a new child
				// appears.
				child.nextIn = 500;
				child.show(1);
				delivered++;
				// Each gift scores 10 points, or 20 on a bonus stage, so level 1 with 5 gifts
				// gives 50.
				levelScore += isBonusStage ? 20 : 10;
				playAudio(R.raw.gift_delivered);
				if(delivered >= toDeliver)
					endLevel(true);
				return;
			}
			if(child.waiting && sad == null)
				sad = child;
		}
		// A tap made when no child is waiting still counts as a miss.
		if(sad != null)
			sad.show(2);
		miss();
	}

	private void miss()
	{
		misses++;
		playAudio(R.raw.gift_miss);
		if(!isVibrateDisabled_)
			((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		if(misses >= 3)
			endLevel(false);
	}

	private Runnable tick = new Runnable()
	{
		public void run()
		{
			for(Child child : children)
			{
				// A miss inside this loop can end the level. Returning here leaves the other
				// children untouched and posts no further tick.
				if(!running)
					return;
				if(!child.waiting)
				{
					child.nextIn -= TICK;
					if(child.nextIn <= 0)
						newChild(child);
				}
				else if(timeLimit > 0)
				{
					child.timeLeft -= TICK;
					if(child.timeLeft <= 0)
					{
						// A child left unserved is a miss.
						child.waiting = false;
						child.nextIn = 500;
						child.show(2);
						miss();
					}
				}
			}
			// Each tick posts the next one, so stopClock's removeCallbacks breaks the chain.
			if(running)
				handler.postDelayed(this, TICK);
		}
	};

	private void startClock()
	{
		// Guards against a second chain while one is running, and against restarting an ended
		// level.
		if(!running && !ended)
		{
			running = true;
			handler.postDelayed(tick, TICK);
		}
	}

	private void stopClock()
	{
		running = false;
		handler.removeCallbacks(tick);
	}

	private void pauseGame()
	{
		// After the level ends the end view stays up, and both pause and Back do nothing.
		if(ended)
			return;
		playAudio(R.raw.btn_pressed);
		stopClock();
		pauseView.setVisibility(View.VISIBLE);
	}

	private void endLevel(boolean hasWon)
	{
		stopClock();
		ended = true;
		won = hasWon;
		// The session score accumulates across levels in prefs, and only wins add to it.
		int sessionScore = settings.getInt("SESSIONSCORE", 0);
		if(won)
		{
			sessionScore += levelScore;
			String maxKey = isBonusStage ? "BONUSMAXLEVELREACHED" : "MAXLEVELREACHED";
			int oldMax = settings.getInt(maxKey, 1);
			// Math.max keeps a replayed older level from lowering the maximum. Winning level 19
			// with a maximum of 19 gives 20, and 20 / 10 = 2 > 1 opens stage 2. Winning level 29
			// gives 30, but 3 is not below 3, so no stage opens.
			int newMax = Math.max(oldMax, level + 1);
			// The new maximum opens another stage when maximum / 10 grows to a stage that exists.
			stageUnlocked = newMax / 10 > oldMax / 10 && newMax / 10 < (isBonusStage ? 2 : 3);
			editor.putInt("SESSIONSCORE", sessionScore);
			editor.putInt(maxKey, newMax);
			editor.commit();
			playAudio(R.raw.medal_gain);
			next_level.setBackgroundResource(R.drawable.btn_next);
			FlurryAgent.onEvent("Level " + level + " won", null);
		}
		else
		{
			next_level.setBackgroundResource(R.drawable.btn_ok);
			FlurryAgent.onEvent("Level " + level + " lost", null);
		}
		gameend_reason.setText(won ? R.string.winText : R.string.loseText);
		level_number.setText("Level " + level);
		gameend_textvalue1.setText("Level score: " + levelScore);
		gameend_textvalue2.setText("Session score: " + sessionScore);
		endView.setVisibility(View.VISIBLE);
	}

	private void nextLevel()
	{
		if(stageUnlocked || level == (isBonusStage ? 20 : 30))
		{
			// A new stage opens in the gallery; after the last level the gallery comes back.
			Intent intent = new Intent(this, GameIntermediateScreen.class);
			intent.putExtra("STAGEUNLOCKED", stageUnlocked);
			intent.putExtra("STAGEUNLOCKED_ISBONUS", isBonusStage);
			startActivity(intent);
			finish();
			return;
		}
		// The next level and its rule are passed through prefs, the same way the gallery passes
		// them. Winning level 10 selects level 11 with rule 1, or rule 4 on a bonus stage.
		editor.putInt("CURRENTLEVELSELECTED", level + 1);
		editor.putInt("missCondition", (isBonusStage ? 3 : 0) + level / 10);
		// This flag makes resumeGame below start the level, and resumeGame clears it again.
		editor.putBoolean("firstTimeResume", true);
		editor.commit();
		resumeGame();
	}

	private void gameOver()
	{
		// Only a session score above the stored lowest score opens the high-score screen; this
		// screen finishes either way.
		if(settings.getInt("SESSIONSCORE", 0) > settings.getInt("LOWESTSCORE", 0))
		{
			Intent intent = new Intent(this, HighScoresScreen.class);
			intent.putExtra("MODE", 2);
			intent.putExtra("total_SESSION_Score", settings.getInt("SESSIONSCORE", 0));
			startActivity(intent);
		}
		finish();
	}

	/** Plays the chosen level when it is new, else shows the pause view. */
	private void resumeGame()
	{
		if(settings.getBoolean("firstTimeResume", false))
		{
			// The flag is cleared before playing, so the next onResume shows the pause view
			// instead of restarting the level.
			editor.putBoolean("firstTimeResume", false);
			editor.commit();
			playLevel(settings.getInt("CURRENTLEVELSELECTED", 1));
		}
		else if(!ended)
			pauseView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back pauses the game instead of leaving it; returning true keeps the activity from
		// closing.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			pauseGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		setDefaultSetting();
		setupAd();
		resumeGame();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		stopClock();
		handler.removeCallbacks(removeAd);
		stopAudioLooping(R.raw.bggame_sound);
		if(Global.APP_TYPE == 0 && layout_ad != null)
		{
			try
			{
				// The banner is one view shared by several screens, and a view can have only one
				// parent, so it is detached here for the next screen to attach.
				layout_ad.removeView(HomeScreen.adBannerView);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	private Runnable removeAd = new Runnable()
	{
		public void run()
		{
			layout_ad.removeView(HomeScreen.adBannerView);
		}
	};

	public void setupAd()
	{
		if(Global.APP_TYPE == 0)
		{
			layout_ad = (LinearLayout)findViewById(R.id.layout_ad);
			try
			{
				// addView throws if the banner still has a parent. The exception is printed and
				// the banner stays where it is.
				layout_ad.addView(HomeScreen.adBannerView);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Seconds become milliseconds in a long, so a config value of 30 removes the banner 30
			// s after onResume.
			if(Global.Ad_Remove_TIME_Sec > 0)
				handler.postDelayed(removeAd, Global.Ad_Remove_TIME_Sec * 1000L);
		}
	}

	private void setDefaultSetting()
	{
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);
		if(!isMusicDisabled_)
			audioPlayer.playAudioLooping(getBaseContext(), R.raw.bggame_sound, true);
		else
			stopAudioLooping(R.raw.bggame_sound);
	}

	private void playAudio(int audio)
	{
		if(!isSoundDisabled_)
			audioPlayer.playAudio(getBaseContext(), audio);
	}

	private void stopAudioLooping(int audio)
	{
		audioPlayer.playAudioLooping(getBaseContext(), audio, false);
	}

	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		// Releases every player; the next onResume starts the music again through
		// setDefaultSetting.
		audioPlayer.releaseMediaPlayers();
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, Global.FLURRY_ID);
	}
}
