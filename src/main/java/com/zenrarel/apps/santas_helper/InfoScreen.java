/*
 * Shows the info page with a more-apps button that opens a store search; the button is hidden when
 * Global.BUILD_FOR_X equals 2. On each resume it rereads the sound and music flags from the same
 * preferences file HomeScreen uses and starts or stops background music, and it stops the music on
 * pause. onStart and onStop open and close an analytics session, choosing the key by
 * Global.APP_TYPE as HomeScreen does.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class InfoScreen extends Activity 
{

	/**
	 * Same file name as HomeScreen's PREFS_NAME, so audio flags saved there take effect here.
	 */
	public static String PREFS_NAME="SantahelperPref";
	public AudioPlayer audioPlayer;
	private int mainHeight,mainWidth;
	Button btn_moreapps;
	TextView company_url,company_developtxt,company_version;
	Typeface century_gothic;
	
	private boolean isSoundDisabled_;
	private boolean isVibrateDisabled_;
	private boolean isMusicDisabled_;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       
       // Must come before setContentView, or the platform throws.
       requestWindowFeature(Window.FEATURE_NO_TITLE);   
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
       WindowManager.LayoutParams.FLAG_FULLSCREEN); 	   
       
       Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
   	   mainHeight = disp.getHeight();
   	   mainWidth = disp.getWidth();	
   	   audioPlayer = new AudioPlayer();   	   
 
   	   setContentView(R.layout.infoscreen);
      
       
       btn_moreapps = (Button)findViewById(R.id.btn_moreapps);
       company_url = (TextView)findViewById(R.id.company_url);
       company_developtxt = (TextView)findViewById(R.id.company_developtxt);
       company_version = (TextView)findViewById(R.id.company_version);
       
       company_url.setTypeface(century_gothic);
       company_developtxt.setTypeface(century_gothic);
       company_version.setTypeface(century_gothic);
       
       // Only swaps the drawable between pressed and released, with no click sound. Returning
       // false lets the click listener still fire.
       btn_moreapps.setOnTouchListener(new View.OnTouchListener()
       {
    	   @Override
   			public boolean onTouch(View v, MotionEvent event) 
   			{
   				if(event.getAction() == MotionEvent.ACTION_DOWN)
   				{
   				   btn_moreapps.setBackgroundResource(R.drawable.btn_moreapps_sel);
   				}
   				else
   				if(event.getAction() == MotionEvent.ACTION_UP)
   				{
   					btn_moreapps.setBackgroundResource(R.drawable.btn_moreapps);
   				}
   						
   				return false;
   			}
       });//btn_moreapps touch listener
       
       btn_moreapps.setOnClickListener(new View.OnClickListener() 
       {
			@Override
			public void onClick(View v) 
			{
				FlurryAgent.onEvent("More apps pressed", null);
				// A "market:" URI needs an app that can handle it; without one startActivity
				// throws ActivityNotFoundException, which is swallowed here, so the tap does
				// nothing.
				try
				{
					Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://search?q=examplepublisher"));  
					startActivity(moreAppsIntent);                            
				} catch (Exception e)
				{
				}
			}
		});//btn_moreapps onclick listener
       
       // INVISIBLE hides the button but keeps its space in the layout.
       if(Global.BUILD_FOR_X==2)
       {
    	   Log.e("BUILD_FOR_X",Global.BUILD_FOR_X+"");
    	   btn_moreapps.setVisibility(View.INVISIBLE);
       }
	
    }//onCreate
    
    private void playAudio(int audio)
    {
    	if(!isSoundDisabled_)
    		audioPlayer.playAudio(getBaseContext(), audio);
    }
    
    private void playAudioLooping(int audio, boolean curValue)
    {
    	// Looping music is gated by isMusicDisabled_, as on HomeScreen and SettingScreen.
    	if(!isMusicDisabled_)
    		audioPlayer.playAudioLooping(getBaseContext(), audio, curValue);
    }
    
    /**
     * Stops the loop without checking the music flag, so it also runs when music is disabled.
     */
    private void stopAudioLooping(int audio)
    {
    	audioPlayer.playAudioLooping(getBaseContext(), audio, false);
    }
    
    @Override
	protected void onStop() 
	{
    	// Pairs with onStartSession in onStart and releases this screen's players.
    	FlurryAgent.onEndSession(this);
    	audioPlayer.releaseMediaPlayers();
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(Global.APP_TYPE == 0)
			FlurryAgent.onStartSession(this, Global.FLURRY_ID);
		else
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_PAID_KEY");
	}
	
	
	@Override
	protected void onResume() 
	{
		setDefaultSetting();
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{		
		// Music stops whenever the screen leaves the foreground; onResume restarts it if music is
		// enabled.
		stopAudioLooping(R.raw.bgsound);
		super.onPause();
		
	}

	/**
	 * Rereads the preferences on every resume, so changes saved elsewhere apply here; all flags
	 * default to false, meaning enabled.
	 */
	private void setDefaultSetting()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);
		
		if(!isMusicDisabled_)
			playAudioLooping(R.raw.bgsound, true);
		else
			stopAudioLooping(R.raw.bgsound);
	}

}
