/*
 * Shows a ten-row high-score table kept in the shared preferences file under keys
 * playername1..playername10 and playerscore1..playerscore10, and in mode 2 offers a dialog to
 * enter a name for the score passed in. Confirming the dialog writes the entry into the last slot,
 * exchange-sorts the slots into descending score order and redraws all ten rows. Each resume reads
 * the sound, music and vibrate flags, restarts the looping background track and attaches the
 * banner view owned by HomeScreen. Each pause stops the track and detaches the banner, and stop
 * ends the Flurry session and releases the players.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class HighScoresScreen extends Activity {
	public AudioPlayer audioPlayer;

	private boolean isSoundDisabled_, isMusicDisabled_, isVibrateDisabled_;
	/**
	 * Same file name as the other screens use, so the sound flags and the score table are shared
	 * with them.
	 */
	public static String PREFS_NAME = "SantahelperPref"; // name of preferences
															// file
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	private int mode;
	/**
	 * One-based slot that a newly confirmed score is written into; set by CheckLowestScore.
	 */
	private int Lowest_Position;

	/**
	 * Index i shows stored slot i+1; both arrays are filled in onCreate before settingListContents
	 * reads them.
	 */
	TextView[] names = new TextView[10];
	TextView[] scores = new TextView[10];
	RelativeLayout dialogLayout;
	EditText playername_edit;
	Button btn_name_yes, btn_name_no;

	/**
	 * Score from the intent extra total_SESSION_Score, read only in mode 2 and saved when Yes is
	 * confirmed.
	 */
	private int Current_Session_Score_passed;
	private int mainWidth;
	private int mainHeight;
	View adBannerView;
public LinearLayout layout_ad;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mainHeight = display.getHeight();
		mainWidth = display.getWidth();
		audioPlayer = new AudioPlayer();
		// The editor is created once and reused; every write path calls commit, so later reads
		// through settings see the new values.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();

		setContentView(R.layout.highscorescreen);
		
		names[0] = (TextView) this.findViewById(R.id.scores_name1);
		names[1] = (TextView) this.findViewById(R.id.scores_name2);
		names[2] = (TextView) this.findViewById(R.id.scores_name3);
		names[3] = (TextView) this.findViewById(R.id.scores_name4);
		names[4] = (TextView) this.findViewById(R.id.scores_name5);
		names[5] = (TextView) this.findViewById(R.id.scores_name6);
		names[6] = (TextView) this.findViewById(R.id.scores_name7);
		names[7] = (TextView) this.findViewById(R.id.scores_name8);
		names[8] = (TextView) this.findViewById(R.id.scores_name9);
		names[9] = (TextView) this.findViewById(R.id.scores_name10);

		scores[0] = (TextView) this.findViewById(R.id.scores_sessionscore1);
		scores[1] = (TextView) this.findViewById(R.id.scores_sessionscore2);
		scores[2] = (TextView) this.findViewById(R.id.scores_sessionscore3);
		scores[3] = (TextView) this.findViewById(R.id.scores_sessionscore4);
		scores[4] = (TextView) this.findViewById(R.id.scores_sessionscore5);
		scores[5] = (TextView) this.findViewById(R.id.scores_sessionscore6);
		scores[6] = (TextView) this.findViewById(R.id.scores_sessionscore7);
		scores[7] = (TextView) this.findViewById(R.id.scores_sessionscore8);
		scores[8] = (TextView) this.findViewById(R.id.scores_sessionscore9);
		scores[9] = (TextView) this.findViewById(R.id.scores_sessionscore10);


		dialogLayout = (RelativeLayout) this.findViewById(R.id.playername_dialog);
		playername_edit = (EditText) this.findViewById(R.id.playername_edit);
		btn_name_yes = (Button) this.findViewById(R.id.btn_yes);
		btn_name_no = (Button) this.findViewById(R.id.btn_no);

		btn_name_yes.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_name_yes.setBackgroundResource(R.drawable.btn_yes_sel);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_name_yes.setBackgroundResource(R.drawable.btn_yes);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires after the background swap.
				return false;
			}
		});
		btn_name_no.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_name_no.setBackgroundResource(R.drawable.btn_no_sel);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_name_no.setBackgroundResource(R.drawable.btn_no);
				}
				return false;

			}
		});

		btn_name_yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A blank or all-space name is refused: the dialog stays open and a red hint is
				// shown instead of saving.
				if (playername_edit.getText().toString().trim().length() != 0){
					dialogLayout.setVisibility(View.GONE);
					updateList(playername_edit.getText().toString().trim(),Current_Session_Score_passed);
				}else{
					playername_edit.setHintTextColor(Color.RED);
					playername_edit.setHint(R.string.hinttextforusername);
				}
			}
		});
		btn_name_no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);

			}
		});

		
		
		// Records the current tenth-slot score as LOWESTSCORE before the mode is read.
		CheckLowestScore();

		// Mode 1 only shows the table; mode 2 opens the name dialog for the passed score.
		mode = this.getIntent().getExtras().getInt("MODE");
		if (mode == 1) {
			dialogLayout.setVisibility(View.GONE);

		} else if (mode == 2) {
			dialogLayout.setVisibility(View.VISIBLE);
			Current_Session_Score_passed = this.getIntent().getExtras().getInt("total_SESSION_Score");
			// Calling onEvent of FlURRY
			FlurryAgent.onEvent("Game Over", null);
		}
		settingListContents();

	}
	@Override
	protected void onResume() {

		setDefaultSetting();
		// The banner view is static on HomeScreen and moves between screens; it is added here on
		// each resume and removed in onPause.
		setupAd();

		super.onResume();
	}

	@Override
	protected void onPause() {

		stopAudioLooping(R.raw.bgsound);
		
		// Detaching is needed because a view can have only one parent, so the next screen's
		// addView would fail while this layout still holds it.
		if(Global.APP_TYPE == 0 && layout_ad != null){
			try{
			layout_ad.removeView(HomeScreen.adBannerView);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onPause();
	}

	public void setupAd()
	{
		if(Global.APP_TYPE == 0){
// Looking for bottom layout
			layout_ad=(LinearLayout) findViewById(R.id.layout_ad);
		
			if(layout_ad != null){
		try{
		layout_ad.addView(HomeScreen.adBannerView);
		
			}catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}

	/**
	 * To playAudio On Respective Click/Events
	 * 
	 */
	/**
	 * @param rawId
	 *            is raw id of audio id which we get from R.raw.**, ** is audio
	 *            name
	 */
	private void playAudio(int rawId) {

		if(!isSoundDisabled_){
			audioPlayer.playAudio(getBaseContext(), rawId);
		}
	}

	/**
	 * @param rawId
	 *            is raw id of audio id which we get from R.raw.**, ** is audio
	 *            name
	 */
	private void playAudioLooping(int rawId, boolean value) {

		if(!isMusicDisabled_){
			audioPlayer.playAudioLooping(getBaseContext(), rawId, value);
		}
	}
	/**
	 * @param rawId
	 *            is raw id of to stop pervious audio which has value true in
	 *            playAudioLooping method
	 */
	private void stopAudioLooping(int rawId) {
  
		// Stopping goes through playAudioLooping with false and bypasses the music flag check, so
		// the track stops even when music is disabled.
		audioPlayer.playAudioLooping(getBaseContext(),rawId, false);

	}

	/***
	 * End the Flurry session && release media player
	 */
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		audioPlayer.releaseMediaPlayers();
		super.onStop();
	}

	/***
	 * Setting default settings for sound, music and vibrate
	 */
	private void setDefaultSetting() {
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);

		// Flags are reread on every resume, so changes made on another screen take effect on
		// return.
		if (!isMusicDisabled_) {
			playAudioLooping(R.raw.bgsound, true);
		} else {
			stopAudioLooping(R.raw.bgsound);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Type 0 starts the session with Global.FLURRY_ID; any other type uses the literal key
		// below.
		if (Global.APP_TYPE == 0) {
			// Subscribing App to start further events
			FlurryAgent.onStartSession(this, Global.FLURRY_ID);
		} else {
			FlurryAgent.onStartSession(HighScoresScreen.this, "YOUR_FLURRY_API_KEY");
		}
	}

	/****
	 * Stores the score of the last list position and remembers that position
	 */
	private void CheckLowestScore() {
		// With i at 0 the condition holds, so this reads playerscore10, stores it under
		// LOWESTSCORE and sets Lowest_Position to 10 in both branches.
		int i = 0;
		if (i <= names.length - 1) 
		{
			int LowestScore = settings.getInt("playerscore" + (names.length - i), 0);

			if (LowestScore > 0) {
				editor.putInt("LOWESTSCORE", LowestScore);
				editor.commit();
				Lowest_Position = (names.length - i);
			} else {
				editor.putInt("LOWESTSCORE", LowestScore);
				editor.commit();
				Lowest_Position = (names.length - i);
			}
		}
	}

	
	/***
	 * Update player list after sorting them in order 
	 */
	private void updateList(String playername, int playerScore) {
		int temp_int_score;
		// The new entry then overwrites whatever slot 10 held before the sort runs.
		CheckLowestScore();

		editor.putString("playername" + Lowest_Position, playername);
		editor.putInt("playerscore" + Lowest_Position, playerScore);
		editor.commit();

		// Sort all score here in order and replace correspondig player name
		// with it
		for (int j = 0; j <= Lowest_Position - 1; j++) {

			for (int k = j + 1; k <= Lowest_Position - 1; k++) {

				if (settings.getInt("playerscore" + (j + 1),0) < settings.getInt("playerscore" + (k + 1),0)) {
					// Missing names default to "--", the same placeholder shown in empty rows.
					String temp_string = settings.getString("playername" + (j + 1), "--");

					editor.putString("playername" + (j + 1), settings.getString("playername" + (k + 1), "--"));
					editor.putString("playername" + (k + 1), temp_string);

					temp_int_score = settings.getInt("playerscore" + (j + 1), 0);
					editor.putInt("playerscore" + (j + 1),settings.getInt("playerscore" + (k + 1), 0));

					editor.putInt("playerscore" + (k + 1), temp_int_score);
					editor.commit();

					
				}
			}
		}
		settingListContents();

	}

	/**
	 * Apply list content of names n score to respective names n score textview
	 * to show
	 */
	private void settingListContents() {

		// The fixed bound 9 matches the ten TextViews per array; unset slots show "--" and 0.
		for (int i = 0; i <= 9; i++) {
			names[i].setText(settings.getString("playername" + (i + 1), "--"));
			scores[i].setText("" + settings.getInt("playerscore" + (i + 1), 0));
			
		}

	}

}
