package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

public class HelpScreen extends Activity
{
private boolean isSoundDisabled_, isMusicDisabled_, isVibrateDisabled_;
public AudioPlayer audioPlayer;
View adBannerView;
public static final String PREFS_NAME = "SantahelperPref";  // name of preferences file
public LinearLayout layout_ad;	
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, or the framework throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	setContentView(R.layout.helpscreen);
	
	WebView wvHelp = (WebView) findViewById(R.id.wvHelp);
  	wvHelp.loadUrl("file:///android_asset/helptext_free.html");
  	// A transparent background lets the layout background show behind the help text.
  	wvHelp.setBackgroundColor(Color.TRANSPARENT);
	
	audioPlayer  = new AudioPlayer();
	
}


@Override
protected void onResume() {
	
	// Flags are reread on every resume, so changes made on another screen take effect on return.
	setDefaultSetting();
	setupAd();
	super.onResume();
}
@Override
protected void onPause()
{
	stopAudioLooping(R.raw.bgsound);
	
	// The banner view is static and shared with other screens. A view can have only one parent, so
	// it is detached here and the next screen can attach it.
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
	// This throws if the shared banner is still attached elsewhere. The failure is only logged,
	// and the screen shows no ad.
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

		// Looping music is gated by the music flag, as on HomeScreen and SettingScreen.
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
  
		// This is not gated by the sound flag, so a stop always reaches the player.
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

	@Override
	public void onStart() {
		super.onStart();
		if(Global.APP_TYPE == 0){
		FlurryAgent.onStartSession(this,Global.FLURRY_ID);
		}else{
			FlurryAgent.onStartSession(HelpScreen.this,"YOUR_FLURRY_API_KEY");
		}
	}
	private void setDefaultSetting(){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);
		if(!isMusicDisabled_){	
			playAudioLooping(R.raw.bgsound, true);
		}else{
			stopAudioLooping(R.raw.bgsound);
		}	
			
	}

}
