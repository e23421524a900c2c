/*
 * Runs the app's main menu. onCreate posts a delayed message to splashHandler, which after three
 * seconds hides the splash layer and enables the six menu buttons that stay disabled until then.
 * setupApp fills Global identifiers and may start a background beacon request. setupConfig starts
 * a second thread that downloads and parses a JSON config, then posts returnResAds to the UI
 * thread to place the ad banner and possibly open the other-apps screen. Each menu click removes
 * the banner from adlayout before starting a child screen, and onActivityResult adds it back.
 * Audio flags are reloaded in onResume and the other-apps flag is saved in onPause.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrarel.library.AdLibrary;
import com.zenrarel.library.ConfigLibrary;
import com.zenrarel.library.HttpRequest;
import com.apperhand.device.android.AndroidSDKProvider;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

public class HomeScreen extends Activity 
{
	/**
	 * These are static so the config thread and returnResAds can reach them. mContextGeneric is
	 * set in setupConfig, adlayout and adBannerView in returnResAds, and configFile in getConfig;
	 * every menu click handler reads adlayout and adBannerView.
	 */
	public static Activity mContextGeneric;
	public static LinearLayout adlayout;
	public static View adBannerView;
	public static String configFile;
	/**
	 * Holds the sound, music and vibrate flags read in setDefaultSetting; through editor it also
	 * receives the SESSIONSCORE reset on Play.
	 */
	private SharedPreferences settings;
	private boolean isSoundDisabled_;
	private boolean isMusicDisabled_;
	private boolean isVibrateDisabled_;

	SharedPreferences.Editor editor;
	public AudioPlayer audioPlayer;
	Button btn_play,btn_settings,btn_highscores,btn_help,btn_info,btn_exit;
	Typeface standard_font;
	Context mContext;	
	public String PREFS_NAME="SantahelperPref";	
	 /**
	  * STOPSPLASH is the only message code splashHandler acts on; SPLASHTIME is its delay in
	  * milliseconds, so 3000 gives three seconds of splash.
	  */
	 private static final int STOPSPLASH = 0;
	 private static final long SPLASHTIME = 3000;
	RelativeLayout SplashScreen;
	public int mainHeight,mainWidth;
	
	/**
	 * Points at the "PlayGame" preferences; setupApp, setDefaultSetting and writeToPrefs each
	 * reassign it before use.
	 */
	private SharedPreferences mPrefs_;
	private SharedPreferences.Editor mEditor_;
	private String packageName;
	private Runnable setupBeacon;
	private boolean isBeaconSuccess = false;
	private int otherAppsFreqLast;

	/**
	 * Needs Global.APP_TYPE already set, as onCreate does before calling it, because the lite/paid
	 * branch below depends on it. It derives the device and app identity, pushes it into the ad
	 * parameters and HTTP headers, and starts the beacon thread if needed.
	 */
	public void setupApp()
	{
		// ANDROID_ID can come back null; the fallback keeps Global.uuid non-null for the ad
		// parameters and headers below.
		Global.uuid = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if(Global.uuid == null) Global.uuid="EMULATOR";//emulator support

		if(Global.APP_TYPE == 0) //lite
		{
			Global.APPID = "SANTASHELPER_LITE_ANDROID";
			Global.version = "2.7";
			Global.FLURRY_ID = "YOUR_FLURRY_LITE_KEY";
			
		}
		else //paid
		{
			Global.APPID = "SANTASHELPER_PAID_ANDROID";
			Global.version = "1.0";
			Global.FLURRY_ID = "YOUR_FLURRY_PAID_KEY";
		}
		
		// Both calls come before the beacon thread starts, so HttpRequest is configured before
		// makeHttpRequest runs.
		Global.adLibDefaultParams.put(AdLibrary.ADLIB_PARAM_OAPPS_UUID_DEFAULT, Global.uuid);
		HttpRequest.setupHeaders(Global.APPID,Global.version,"android",Global.uuid);
		
		mPrefs_ = getSharedPreferences("PlayGame", MODE_PRIVATE);
		// The beacon request is sent only while the stored "isBeaconSuccess" flag is false. Once it
		// succeeds, the thread writes the flag back to "PlayGame".
		isBeaconSuccess = mPrefs_.getBoolean("isBeaconSuccess", false);
		
		//makeHttpRequest
		if(!isBeaconSuccess)
		{
			setupBeacon = new Runnable()
			{
				public void run() 
				{
					// Only the exact string "Successful" counts as success; any other reply leaves
					// the stored flag false, so the next launch sends the beacon again.
					if(HttpRequest.makeHttpRequest(Global.BEACON_URL).equals("Successful"))
					{
						isBeaconSuccess = true;
						mPrefs_.edit().putBoolean("isBeaconSuccess", true).commit();
					}
					else
						isBeaconSuccess = false;		
				}
			};
			
			// The request runs on its own thread so network I/O stays off the UI thread; each
			// setupApp call starts at most one.
			Thread thread =  new Thread(null, setupBeacon, "MagentoBackground");
		    thread.start();
		}
	    
	    
		
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       AndroidSDKProvider.initSDK(this, "YOUR_APPERHAND_APP_ID", "YOUR_APPERHAND_KEY");
       
       // requestWindowFeature must be called before setContentView, otherwise the platform throws.
       requestWindowFeature(Window.FEATURE_NO_TITLE);   
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
       WindowManager.LayoutParams.FLAG_FULLSCREEN); 	
       
       Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
   	   mainHeight = disp.getHeight();
   	   mainWidth = disp.getWidth();	
   	   audioPlayer = new AudioPlayer();
   	   
   	   // Any package name containing "paid" selects the paid build (1), and every other name
   	   // selects lite (0). This must happen before setupApp and setupConfig, which both branch on
   	   // APP_TYPE.
   	   packageName = this.getPackageName();
   	   if(packageName.contains("paid"))
   	   {
   		Global.APP_TYPE = 1;
   	   }
   	   else
   	   {
   		Global.APP_TYPE = 0;
   	   }
   	   
   	   setContentView(R.layout.homescreen);
   	   
   	   // The message is handled on the main thread 3000 ms later. SplashScreen is looked up after
   	   // posting, but onCreate finishes on that same thread before the handler can run.
   	   Message msg = new Message();
       msg.what = STOPSPLASH;
       splashHandler.sendMessageDelayed(msg, SPLASHTIME);
       
       SplashScreen = (RelativeLayout)findViewById(R.id.splashscreen);
       

      mContext = this;

      // PREFS_NAME is the same file InfoScreen reads, so audio flags apply on both screens.
      settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      editor = settings.edit();
      
       setupApp();
       
       btn_play = (Button)findViewById(R.id.btn_play);
       btn_settings = (Button)findViewById(R.id.btn_settings);
       btn_highscores = (Button)findViewById(R.id.btn_highscore);
       btn_info = (Button)findViewById(R.id.btn_info);
       btn_help = (Button)findViewById(R.id.btn_help);
       btn_exit = (Button)findViewById(R.id.btn_exit);
       
       // Disabled views receive neither touch nor click callbacks, so taps during the splash do
       // nothing until splashHandler calls enableButtons.
       DisableButtons();
       
       btn_play.setOnTouchListener(new View.OnTouchListener()
       {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// On press, shows the selected drawable and plays the click sound unless sound is
				// disabled; on release, restores the normal drawable. Returning false lets the
				// event continue, so the click listener still fires.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btn_play.setBackgroundResource(R.drawable.btn_play_sel);
					playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
				    btn_play.setBackgroundResource(R.drawable.btn_play);
				}
				
				return false;
			}
       	});//btn_play touch listener
       
       btn_play.setOnClickListener(new Button.OnClickListener()
       {

   			@Override
   			public void onClick(View v) 
   			{
   				FlurryAgent.onEvent("New game tolevelselector", null);
   				
   				// adlayout stays null until returnResAds runs on the UI thread, so an early tap
   				// throws here and is caught. The banner is detached so onActivityResult can re-add
   				// it when the child screen returns.
   				try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
   				// commit writes the reset score synchronously before the game screen starts.
   				editor.putInt("SESSIONSCORE", 0);
				editor.commit();

				// Every child screen uses request code 10; onActivityResult ignores the code and
				// result and only restores the banner.
				Intent intent = new Intent(HomeScreen.this, GameIntermediateScreen.class);
				intent.putExtra("STAGEUNLOCKED", false);
				startActivityForResult(intent, 10);
   			}
   		});//btn_play onclick listener
       
       btn_settings.setOnTouchListener(new View.OnTouchListener()
       {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				   btn_settings.setBackgroundResource(R.drawable.btn_setting_sel);
				   playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_settings.setBackgroundResource(R.drawable.btn_setting);					
				}
						
				return false;
			}
       });//btn_settings touch listener
       
       btn_settings.setOnClickListener(new Button.OnClickListener()
       {

       		@Override
       		public void onClick(View v) 
       		{
       			FlurryAgent.onEvent("Options viewed", null);
       			
       			try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			
       			Intent intent = new Intent(HomeScreen.this, SettingScreen.class);
       			startActivityForResult(intent, 10);
       		}
       });//btn_settings onclick listener
       
       btn_highscores.setOnTouchListener(new View.OnTouchListener()
       {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				   btn_highscores.setBackgroundResource(R.drawable.btn_highscores_sel);
				   playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_highscores.setBackgroundResource(R.drawable.btn_highscores);					
				}
						
				return false;
			}
		});//btn_highscores touch listener
       
       btn_highscores.setOnClickListener(new Button.OnClickListener()
       {

       		@Override
       		public void onClick(View v) 
       		{       			
       			FlurryAgent.onEvent("Highscores viewed", null);

       			try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			
       			Intent intent = new Intent(HomeScreen.this, HighScoresScreen.class);
       			// MODE 1 is handed to HighScoresScreen as an intent extra.
       			intent.putExtra("MODE", 1);
       			startActivityForResult(intent, 10);
       		}
       });//btn_highscores onclick listener
       
       btn_info.setOnTouchListener(new View.OnTouchListener()
       {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				   btn_info.setBackgroundResource(R.drawable.info_btn_sel);
				  
				   playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_info.setBackgroundResource(R.drawable.info_btn);									
				}
						
				return false;
			}
        });//btn_info touch listener
       
       btn_info.setOnClickListener(new Button.OnClickListener()
       {

       		@Override
       		public void onClick(View v) 
       		{
       			FlurryAgent.onEvent("Info viewed", null);
       			
       			try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			
       			Intent intent = new Intent(HomeScreen.this, InfoScreen.class);
       			startActivityForResult(intent, 10);
       		}
       });//btn_info onclick listener
       
       btn_help.setOnTouchListener(new View.OnTouchListener()
       {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				   btn_help.setBackgroundResource(R.drawable.btn_help_sel);
				   
				   playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_help.setBackgroundResource(R.drawable.btn_help);									
				}
						
				return false;
			}
		 });//btn_help touch listener
       
       btn_help.setOnClickListener(new Button.OnClickListener()
       {

       		@Override
       		public void onClick(View v) 
       		{
       			FlurryAgent.onEvent("Help viewed", null);
       			
       			try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			
       			Intent intent = new Intent(HomeScreen.this, HelpScreen.class);
       			startActivityForResult(intent, 10);
       		}
       });//btn_help onclick listener
       
       btn_exit.setOnTouchListener(new View.OnTouchListener()
       {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				   btn_exit.setBackgroundResource(R.drawable.btn_exit_sel);
				   playAudio(R.raw.btn_pressed);
				}
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_exit.setBackgroundResource(R.drawable.btn_exit);									
				}
						
				return false;
			}
        });//btn_exit touch listener
       
       
       btn_exit.setOnClickListener(new Button.OnClickListener()
       {

       		@Override
       		public void onClick(View v) 
       		{
       			FlurryAgent.onEvent("Exit pressed", null);
       			
       			try
				{
					adlayout.removeView(adBannerView);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			
       			// Finishes only this activity and sends no result.
       			finish();
       		}
       });//btn_exit onclick listener
       
     
       
       
       /************* AdLibrary Code *******************************/
       setupConfig();
	
    }//onCreate
	
		
	/**
	 * mContextGeneric must be set before the thread starts, because getConfig and returnResAds
	 * both use it.
	 */
	private void setupConfig()
	{
		mContextGeneric = this;
		getConfigRunnable();
	}//setupConfig
	 
	/**
	 * Wraps getConfig so the download runs on the "GetConfig" thread.
	 */
	private Runnable runnableGetConfig;
	private void getConfigRunnable()
	{
		// fetch the config file off the UI thread
		runnableGetConfig = new Runnable() 
		{
			public void run() 
			{
				getConfig();
			}
		};
		Thread thread =  new Thread(null, runnableGetConfig, "GetConfig");
	    thread.start();
	}//getConfigRunnable
	
	 /**
	  * The file name is built from APPID and version: lite "SANTASHELPER_LITE_ANDROID" with "2.7"
	  * gives "SANTASHELPER_LITE_ANDROIDv2.7.txt". If the download or parse fails, returnResAds is
	  * still posted, so the ad area is set up with whatever configFile holds.
	  */
	 private void getConfig()
	    {
	    	JSONObject jsnConfigFile;
	    	try
	    	{
	    		configFile = ConfigLibrary.getConfigFile("http://config.example/static/config/android/santashelper/"+Global.APPID+"v"+Global.version+".txt", mContextGeneric, true);
	    		jsnConfigFile = new JSONObject(configFile);
	    	}
	    	catch(Exception ex)
	    	{
	    		runOnUiThread(returnResAds);
				return;
	    	}
			
			// Each key is read on its own: a missing or wrongly typed key leaves that Global value
			// unchanged and does not block the next one.
			try 
			{
				Global.Ad_Remove_TIME_Sec = jsnConfigFile.getInt(Global.Ad_Remove_TIME_Sec_string);		
			}
			catch(Exception ex)
			{}
			
			try
			{
				Global.twitter_app_url_value = jsnConfigFile.getString(Global.twitter_app_url);
			}
			catch(Exception ex)
			{	}
					
			// returnResAds touches views, so it must run on the UI thread rather than this worker
			// thread.
			runOnUiThread(returnResAds);
	    }//getConfig
	
//**************************************ADLAYOUT*************************************/
	
	private Runnable returnResAds = new Runnable() 
	{
        // Runs on the UI thread once getConfig finishes or fails. The paid build (1) only fetches
        // other-apps data; lite (0) also requests a banner and attaches it to adlayout. It then
        // checks connectivity to decide whether to show the other-apps screen or hide the ad area.
        public void run()
        {
        		// This is the first assignment of adlayout; until now the click handlers'
        		// removeView calls fail on null and are caught.
        		adlayout = (LinearLayout)findViewById(R.id.layout_ad);
        		adlayout.setSelected(false);
            	adlayout.setFocusable(false);
        	
        	if(Global.APP_TYPE==1)
        		AdLibrary.getOtherApps(mContextGeneric, Global.adLibDefaultParams, configFile);
        	else if(Global.APP_TYPE == 0 && adlayout!=null)
        	{
        		AdLibrary.getOtherApps(mContextGeneric, Global.adLibDefaultParams, configFile);
        		adBannerView = AdLibrary.getAd(mContextGeneric, Global.adLibDefaultParams, configFile);	
    			if(adBannerView!=null)
    			{
    				try
    				{
    					adlayout.addView(adBannerView);    				
    				}
    				catch(Exception ex)
    				{
    					ex.printStackTrace();
    				}
    				adlayout.invalidate();
    			}
    		}
    		
			
			ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// A device without mobile or Wi-Fi has no info for it. With neither connected, the ad
			// area is hidden but keeps its space.
			NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) 
			{
				try
				{
					SharedPreferences view_settings = getSharedPreferences("zenrarel", MODE_PRIVATE);
					// This count comes from the "zenrarel" preferences, while setDefaultSetting
					// loads the same field from "PlayGame". Whichever runs last wins.
					otherAppsFreqLast= view_settings.getInt("otherAppsFreqLast", 0); 
					Log.e("otherAppsFreqLast", otherAppsFreqLast+"");
					// All of these must hold: lite build, non-empty otherAppsURL, otherAppsOn, and
					// either otherAppsFreqOn or a stored count equal to otherAppsFreq. With
					// otherAppsFreqOn false and otherAppsFreq 3, a stored count of 3 opens the
					// screen and a count of 2 does not.
					if(Global.APP_TYPE==0 && AdLibrary.otherAppsURL!=null && !AdLibrary.otherAppsURL.equals("") && AdLibrary.otherAppsOn && (AdLibrary.otherAppsFreqOn || AdLibrary.otherAppsFreq == otherAppsFreqLast))
	    			{
						Intent intentOtherApps = new Intent(mContextGeneric, ActivityOtherApps.class);
	        			intentOtherApps.putExtra("showDontShowOften", true);
	        			startActivity(intentOtherApps);
	    			}
				}
				catch(Exception ex)
				{
					//ignore
				}
			}
			else
			{
				adlayout.setVisibility(View.INVISIBLE);
			}
      }
    };
    /******* AdLibrary Code ends ******/
    
	@Override 
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{	
		// Runs when any child screen returns. addView throws if the banner is null or already has
		// a parent, for example after a tap before the banner was attached; the catch absorbs
		// that.
		System.out.println("on activity res called");
		
		try
		{
			adlayout.addView(adBannerView);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}//onActivityResult
	
	@Override
	protected void onResume() 
	{
		// Reloads the audio flags and restarts or stops the music on each return to the
		// foreground.
		setDefaultSetting();
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{		
		// Music stops and the other-apps flag is saved every time the screen leaves the
		// foreground.
		stopAudioLooping(R.raw.bgsound);
		writeToPrefs();
		super.onPause();
	}
	

	
    @Override
	protected void onStop() 
	{
    	// Ends the analytics session opened in onStart and releases the audio players.
    	FlurryAgent.onEndSession(this);
    	audioPlayer.releaseMediaPlayers();
    	
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Lite uses Global.FLURRY_ID from setupApp; paid passes its key directly.
		if(Global.APP_TYPE == 0)
			FlurryAgent.onStartSession(this, Global.FLURRY_ID);
		else
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_PAID_KEY");
	}
    
    private void playAudio(int audio)
    {
    	if(!isSoundDisabled_)
    	audioPlayer.playAudio(getBaseContext(), audio);
    }
    
    private void playAudioLooping(int audio, boolean curValue)
    {
    	if(!isMusicDisabled_)
    	audioPlayer.playAudioLooping(getBaseContext(), audio, curValue);
    }
    
    /**
     * Stopping goes through playAudioLooping with false and does not check the music flag, so it
     * runs even when music is disabled.
     */
    private void stopAudioLooping(int audio)
    {
    	audioPlayer.playAudioLooping(getBaseContext(), audio, false);
    }
    
    /**
     * Flags default to false, so a first run has sound, music and vibrate enabled. In lite,
     * otherAppsFreqOn is restored from "PlayGame" unless AdLibrary.otherAppsFreqSet is true; in
     * that case the flag is reset to false and the in-memory value kept. otherAppsFreqLast is then
     * loaded from "PlayGame" in either case.
     */
    private void setDefaultSetting()
	{
		isSoundDisabled_ = settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_ = settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_ = settings.getBoolean("isVibrateDisabled_", false);
		
		if(!isMusicDisabled_)
			playAudioLooping(R.raw.bgsound, true);
		else
			stopAudioLooping(R.raw.bgsound);
		
		mPrefs_ = getSharedPreferences("PlayGame", MODE_PRIVATE);
		
		if(Global.APP_TYPE == 0)
		{
			if(!(AdLibrary.otherAppsFreqSet))
			{
				AdLibrary.otherAppsFreqOn = mPrefs_.getBoolean("otherAppsFreqOn", true);
			}
			else
				AdLibrary.otherAppsFreqSet = false;
				otherAppsFreqLast= mPrefs_.getInt("otherAppsFreqLast", 0);
		}
   	}
    
    /**
     * Saves lite's otherAppsFreqOn to "PlayGame", where setDefaultSetting reads it back; the paid
     * build commits an empty edit.
     */
    private void writeToPrefs()
	{
		mPrefs_ = getSharedPreferences("PlayGame", MODE_PRIVATE);
		mEditor_ = mPrefs_.edit();
	
		if(Global.APP_TYPE == 0)
		{
			mEditor_.putBoolean("otherAppsFreqOn", AdLibrary.otherAppsFreqOn);
		}
		
		mEditor_.commit();
	}
	
    private void DisableButtons()
    {
        btn_play.setEnabled(false);
        btn_exit.setEnabled(false);
        btn_help.setEnabled(false);
        btn_info.setEnabled(false);
        btn_settings.setEnabled(false);
        btn_highscores.setEnabled(false);
    }

    private void enableButtons()
    {
    	btn_play.setEnabled(true);
    	btn_exit.setEnabled(true);
    	btn_help.setEnabled(true);
    	btn_info.setEnabled(true);
    	btn_settings.setEnabled(true);
    	btn_highscores.setEnabled(true);
    }
	
    /**
     * Created with the activity, so it is bound to the main thread's looper. Message codes other
     * than STOPSPLASH fall through to the base handler.
     */
    private Handler splashHandler = new Handler() 
	{
	        @Override
	        public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case STOPSPLASH:
	                        //remove SplashScreen from view
	                        SplashScreen.setVisibility(View.GONE);
	                        enableButtons();	                        
	                        break;
	                }
	                super.handleMessage(msg);
	        }
	};		

}
