/*
 * Settings screen with four toggle buttons for sound effects, music, vibration and tips, each
 * stored as an "is...Disabled_" boolean in the "SantahelperPref" preferences. On touch down a
 * button plays a click if sound is on and shows the pressed image for its current state. On touch
 * up it flips the flag, commits it, shows the normal image and logs an analytics event.
 * setDefaultSetting reloads all four flags, redraws the buttons and starts or stops background
 * music. It runs on every resume and after each music toggle. When APP_TYPE is 0, HomeScreen's
 * shared ad banner is attached on resume and detached on pause; audio stops on pause and is
 * released on stop.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

public class SettingScreen extends Activity {
	public static final String PREFS_NAME = "SantahelperPref";
	public LinearLayout layout_ad;
	View adBannerView;
	Button btn_sound, btn_music, btn_vibrate, btn_tips;
	/**
	 * True means disabled; the flags are loaded by setDefaultSetting in onResume, which runs
	 * before any touch can arrive.
	 */
	boolean isSoundDisabled_, isMusicDisabled_, isVibrateDisabled_,
			isTipsDisabled_;
	private Context mContext;
	private SharedPreferences settings;
	SharedPreferences.Editor editor;
	public AudioPlayer  audioPlayer;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settingscreen);

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		
		// One player serves both the click sounds and the looping music; its players are released
		// in onStop.
		audioPlayer = new AudioPlayer();
		
		btn_sound = (Button) findViewById(R.id.btn_sfx);
		btn_music = (Button) findViewById(R.id.btn_music);
		btn_vibrate = (Button) findViewById(R.id.btn_vibrate);
		btn_tips = (Button) findViewById(R.id.btn_tips);
		mContext = this;
		
		// Each listener returns false, so the event is not consumed and the button's own touch
		// handling still runs.
		btn_sound.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The click is checked against the flag before the toggle: turning sound off
					// still clicks, but turning it on from off is silent.
					playAudio(R.raw.btn_pressed);
					// The pressed image shows the state before the toggle, which only changes on
					// ACTION_UP.
					if (isSoundDisabled_) {
						btn_sound.setBackgroundResource(R.drawable.btn_sfxoff_sel);
					} else {
						btn_sound.setBackgroundResource(R.drawable.btn_sfxon_sel);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isSoundDisabled_) {
						isSoundDisabled_ = false;
						// commit writes synchronously, so a later setDefaultSetting reads the new
						// value.
						editor.putBoolean("isSoundDisabled_",isSoundDisabled_);
						editor.commit();	
						btn_sound.setBackgroundResource(R.drawable.btn_sfx);
						FlurryAgent.onEvent("Sound On", null);
					} else {
						isSoundDisabled_ = true;
						editor.putBoolean("isSoundDisabled_",isSoundDisabled_);
						editor.commit();
						btn_sound.setBackgroundResource(R.drawable.btn_sfxoff);
						FlurryAgent.onEvent("Sound Off", null);
					}
				}
					
				return false;
			}
		});
		
		btn_music.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					playAudio(R.raw.btn_pressed);
					if (isMusicDisabled_) {
						btn_music.setBackgroundResource(R.drawable.btn_musiconoff_sel);
					} else {
						btn_music.setBackgroundResource(R.drawable.btn_musicon_sel);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isMusicDisabled_) {
						isMusicDisabled_ = false;
						editor.putBoolean("isMusicDisabled_", isMusicDisabled_);
						editor.commit();
						btn_music.setBackgroundResource(R.drawable.btn_musicon);
						FlurryAgent.onEvent("Music On", null);
					} else {
						isMusicDisabled_ = true;
						editor.putBoolean("isMusicDisabled_", isMusicDisabled_);
						editor.commit();
						btn_music.setBackgroundResource(R.drawable.btn_musiconoff);
						FlurryAgent.onEvent("Music Off", null);
					}
					// Rereads the flags just committed and applies them to the music. Example:
					// music was on, so isMusicDisabled_ becomes true and the reload calls
					// stopAudioLooping on bgsound.
					setDefaultSetting();
				}
				return false;
			}
		});

		btn_vibrate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					playAudio(R.raw.btn_pressed);
					if (isVibrateDisabled_) {
						btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationof_sel);
					} else {
						btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationon_sel);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isVibrateDisabled_) {
						isVibrateDisabled_ = false;
						editor.putBoolean("isVibrateDisabled_", isVibrateDisabled_);
						editor.commit();
						btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationon);
						FlurryAgent.onEvent("Vibrate On", null);
					} else {
						isVibrateDisabled_ = true;
						editor.putBoolean("isVibrateDisabled_",isVibrateDisabled_);
						editor.commit();
						btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationof);
						FlurryAgent.onEvent("Vibrate Off", null);
						
					}
				}
				return false;
			}
		});
		
		btn_tips.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					playAudio(R.raw.btn_pressed);
					if (isTipsDisabled_) {
						btn_tips.setBackgroundResource(R.drawable.btn_gametipsoff_sel);
					} else {
						btn_tips.setBackgroundResource(R.drawable.btn_gametipson_sel);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isTipsDisabled_) {
						isTipsDisabled_ = false;
						editor.putBoolean("isTipsDisabled_", isTipsDisabled_);
						editor.commit();
						btn_tips.setBackgroundResource(R.drawable.btn_gametipson);
						FlurryAgent.onEvent("Tips On", null);
					} else {
						isTipsDisabled_ = true;
						editor.putBoolean("isTipsDisabled_", isTipsDisabled_);
						editor.commit();
						btn_tips.setBackgroundResource(R.drawable.btn_gametipsoff);
						FlurryAgent.onEvent("Tips Off", null);
						
					}
				}
				return false;
			}
		});

	}
	
	/**
	 * Every key defaults to false, so on first run all four options show as enabled.
	 */
	private void setDefaultSetting() {
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);
		isTipsDisabled_ = settings.getBoolean("isTipsDisabled_", false);
		
		// isStart true starts the loop; playAudioLooping checks isMusicDisabled_ again before
		// calling the player.
		if (!isMusicDisabled_)
			playAudioLooping(R.raw.bgsound, true);
		else
			stopAudioLooping(R.raw.bgsound);
			
		if(isSoundDisabled_)
			btn_sound.setBackgroundResource(R.drawable.btn_sfxoff);
		else
			btn_sound.setBackgroundResource(R.drawable.btn_sfx);
		
		if(isMusicDisabled_)
			btn_music.setBackgroundResource(R.drawable.btn_musiconoff);
		else
			btn_music.setBackgroundResource(R.drawable.btn_musicon);
		
		if(isVibrateDisabled_)
			btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationof);
		else
			btn_vibrate.setBackgroundResource(R.drawable.btn_vibrationon);
		
		if(isTipsDisabled_)
			btn_tips.setBackgroundResource(R.drawable.btn_gametipsoff);
		else
			btn_tips.setBackgroundResource(R.drawable.btn_gametipson);
		
	}
	@Override
	protected void onResume() {
		// Flags and button images are restored before the ad is attached.
		setDefaultSetting();
		setupAd();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Music stops whenever the screen leaves the foreground; onResume starts it again if it is
		// enabled.
		stopAudioLooping(R.raw.bgsound);
		if (Global.APP_TYPE == 0) {
			if(layout_ad!=null)
			{
				try
				{	
					// The banner is a single static view and a view can have only one parent, so
					// it is detached here so that another screen can attach it.
					layout_ad.removeView(HomeScreen.adBannerView);
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		super.onPause();
	}
	
	public void setupAd() {
		if (Global.APP_TYPE == 0) {
			layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
			if(layout_ad!=null)
			{
				try
				{
					// addView throws if the banner is still attached elsewhere; the exception is
					// printed and the screen shows no banner.
					layout_ad.addView(HomeScreen.adBannerView);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Click sounds are gated by the sound flag only.
	 */
	private void playAudio(int audioId) {
		if(!isSoundDisabled_)
			audioPlayer.playAudio(getBaseContext(),audioId);
	}
	
	private void playAudioLooping(int audioId,boolean isStart) {
		if(!isMusicDisabled_)
			audioPlayer.playAudioLooping(getBaseContext(),audioId, isStart);
	}
	/**
	 * Unlike playAudioLooping, this does not check the music flag, so it always passes isStart
	 * false to the player.
	 */
	private void stopAudioLooping(int audioId) {
		audioPlayer.playAudioLooping(getBaseContext(),audioId, false);
	}
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
        // Releases the players after the analytics session ends; onResume builds the music again
        // through setDefaultSetting.
        audioPlayer.releaseMediaPlayers();
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics key passed to the session depends on APP_TYPE.
		if (Global.APP_TYPE == 0) {
			FlurryAgent.onStartSession(this, Global.FLURRY_ID);
		} else {
			FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
		}
	}
}
