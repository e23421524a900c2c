/*
 * This activity lets the player pick a stage and then a level. It reads saved progress from the
 * "SantahelperPref" preferences and shows the unlocked stages as gallery images. Picking a stage
 * opens a grid of ten level buttons, then optionally a paged tips view, and finally it saves the
 * chosen level and launches GameScreen. The bonus button switches between normal and bonus
 * progress keys; checkforMAXLEVEL_MAXBONUS must run before initialise_Gallery, because the
 * gallery's image set depends on No_ofWindows. The back key steps from tips to the level grid to
 * the gallery, and then closes the screen. Lifecycle hooks start and stop looping music, an
 * analytics session and a banner view held as a static field on HomeScreen.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class GameIntermediateScreen extends Activity implements
		OnClickListener, OnTouchListener {

	public static final String PREFS_NAME = "SantahelperPref";
	private SharedPreferences settings;
	SharedPreferences.Editor editor;

	MyGallery g;

	LinearLayout bonusvbtn_layout;
	Button btn_bonus;

	boolean istipsActive;

	/**
	 * Index of the highest group of ten levels reached, MAXLEVELREACHED / 10, which also serves as
	 * the highest open gallery stage; for example 23 gives 2 and 20 gives 2.
	 */
	int No_ofWindows;
	/**
	 * How many buttons in the last reached group show as unlocked, MAXLEVELREACHED % 10 raised to
	 * at least 1; for example 23 gives 3, while 20 gives 0 and is raised to 1 so that level 21
	 * appears open.
	 */
	int No_oflevelinLastWindow;

	/**
	 * Level number parsed from the text of the last clicked level button; the start button saves
	 * it as CURRENTLEVELSELECTED.
	 */
	private int levelButtonClicked;
	/**
	 * Highest level unlocked in the current mode, read from preferences with a default of 1.
	 */
	private int MAXLEVELREACHED;

	RelativeLayout Tipslayout, level_Select_Screen;
	ImageView tipsimage;
	TextView tipstext;
	Button btn_next, btn_prev, btn_startgame;
	/**
	 * Index into both tips arrays. It is only incremented or decremented and never reset, so
	 * reopening the tips shows the page last viewed.
	 */
	int tipswindowcounter;
	Typeface standard_font;
	
	View adBannerView;
	public LinearLayout layout_ad;	

	/**
	 * Normal-mode gallery image sets, chosen by No_ofWindows: 0 uses set 1, 1 uses set 2, and
	 * anything higher uses set 3. Each later set swaps one lock image for its unlocked image.
	 */
	private int[] mStrAImages_levelUNlock1 = { R.drawable.crazy_color,
			R.drawable.nick_of_time_lock,
			R.drawable.double_trouble_lock, };
	private int[] mStrAImages_levelUNlock2 = { R.drawable.crazy_color,
			R.drawable.nick_of_time,
			R.drawable.double_trouble_lock, };
	private int[] mStrAImages_levelUNlock3 = { R.drawable.crazy_color,
			R.drawable.nick_of_time,
			R.drawable.double_trouble, };

	/**
	 * Bonus-mode gallery image sets: set 1 when No_ofWindows is 0, otherwise set 2, which unlocks
	 * the second bonus stage.
	 */
	private int[] mStrAImages_BonusUnLOCK1 = { R.drawable.festive_mode,
			R.drawable.frenzy_mode_lock };
	private int[] mStrAImages_BonusUnLOCK2 = { R.drawable.festive_mode,
			R.drawable.frenzy_mode };

	/**
	 * initialise_Gallery reassigns this to one of the arrays above before any adapter uses it.
	 */
	private int[] mStrAImages = new int[4];

	/**
	 * True while the level grid is shown; onKeyDown uses it to decide what the back key returns
	 * to.
	 */
	private boolean LevelWindowActive;

	/**
	 * The array length of 10 is the number of levels per stage in all of the window arithmetic.
	 */
	Button[] lvlbutton = new Button[10];

	/** To check which Stage is selected Either Bonus or Normal */
	boolean isBonusPressed;

	/**
	 * Tip images and tip texts are indexed together by tipswindowcounter, so both arrays must keep
	 * the same length.
	 */
	private int[] tips_ImageIntegers = { R.drawable.game_tips_01_image,
			R.drawable.game_tips_02_image, R.drawable.game_tips_03_image,
			R.drawable.game_tips_04_image, R.drawable.game_tips_05_image,
			R.drawable.game_tips_06_image };

	private int[] tips_ImageString = { R.string.tiptext1, R.string.tiptext2, R.string.tiptest3,
			R.string.tiptext4, R.string.tiptext5, R.string.tiptext6 };
	public int mainWidth, mainHeight;

	Animation anim;

	ImageView stages_title;

	/** Sound */
	public AudioPlayer audioPlayer;
	/**
	 * Message code handled by bonusButtonHandler to re-enable the bonus button.
	 */
	private static final int DELAYED_ENABLE_BONUS_BTN=0;
	private boolean isVibrateDisabled_;
	private boolean isSoundDisabled_;
	private boolean isMusicDisabled_;
	private boolean isTipsDisabled_;

	/**
	 * Gallery position drawn at full size; getView reads it, so it must be set before the adapter
	 * builds views.
	 */
	int mNSelectedImage;
	int mGalleryItemBackground;
	int height, width;
	/**
	 * The item enlarged most recently, so that it can be shrunk back when another item becomes
	 * selected.
	 */
	View lastSelectedView;
	int nLastUsedCategory;
	private Button tempbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title feature has to happen before setContentView, or the platform
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		mainHeight = display.getHeight();
		mainWidth = display.getWidth();

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		
		// The launching intent must carry an extras bundle; its flag decides whether bonus or
		// normal progress is shown first.
		if (getIntent().getExtras().getBoolean("STAGEUNLOCKED_ISBONUS")) {
			isBonusPressed = true;
		} else {
			isBonusPressed = false;
		}
		// Must run before initialise_Gallery below, because the gallery picks its images from
		// No_ofWindows computed here.
		checkforMAXLEVEL_MAXBONUS(isBonusPressed);

		audioPlayer=new AudioPlayer();
		setContentView(R.layout.imageselector);
		level_Select_Screen = (RelativeLayout) findViewById(R.id.level_selectorLayout);

		// The order of these ids fixes the numbering: index i shows level i + 1 + stage * 10.
		lvlbutton[0] = (Button) findViewById(R.id.btn_forlvl1);
		lvlbutton[1] = (Button) findViewById(R.id.btn_forlvl2);
		lvlbutton[2] = (Button) findViewById(R.id.btn_forlvl3);
		lvlbutton[3] = (Button) findViewById(R.id.btn_forlvl4);
		lvlbutton[4] = (Button) findViewById(R.id.btn_forlvl5);
		lvlbutton[5] = (Button) findViewById(R.id.btn_forlvl6);
		lvlbutton[6] = (Button) findViewById(R.id.btn_forlvl7);
		lvlbutton[7] = (Button) findViewById(R.id.btn_forlvl8);
		lvlbutton[8] = (Button) findViewById(R.id.btn_forlvl9);
		lvlbutton[9] = (Button) findViewById(R.id.btn_forlvl10);

		// Each level button gets the touch listener for pressed art and sound, and the click
		// listener for the action. onTouch returns false, so the click still fires.
		for (int i = 0; i <= lvlbutton.length - 1; i++) {
			lvlbutton[i].setOnTouchListener(this);
			lvlbutton[i].setOnClickListener(this);
		}

		// Also looks up stages_title, which onSelectingMode and onKeyDown use later.
		initialise_Gallery(isBonusPressed);

		// The font is chosen by an exact 640x360 display size; every other size uses the second
		// font.
		if (mainWidth==640&&mainHeight==360){
			standard_font = Typeface.createFromAsset(getAssets(),
					"fonts/maiandb.TTF");	
		}else{
			standard_font = Typeface.createFromAsset(getAssets(),
				"fonts/RAVIE.TTF");
		}
		/** Initialising TIPS WINDOW VIEWS */
		Tipslayout = (RelativeLayout) findViewById(R.id.tipslayout);
		btn_prev = (Button) findViewById(R.id.btn_prev);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_startgame = (Button) findViewById(R.id.btn_startgame);

		tipsimage = (ImageView) findViewById(R.id.tips_image);
		tipstext = (TextView) findViewById(R.id.tips_text);

		/** Normal and Bonus Button */
		btn_bonus = (Button) findViewById(R.id.btn_bonus_window);
		bonusvbtn_layout = (LinearLayout)findViewById(R.id.layout_bonus_window);
                  
		anim = AnimationUtils.loadAnimation(GameIntermediateScreen.this,
				R.anim.scale_play);

		// Repeating forever in reverse makes the bonus button pulse between the animation's start
		// scale and end scale.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		btn_bonus.setAnimation(anim); 

		// The background shows the mode that a tap would switch to.
		if (isBonusPressed == false) {			
			btn_bonus.setBackgroundResource(R.drawable.bonus);
		} else {			
			btn_bonus.setBackgroundResource(R.drawable.back_bonus);
		}

		btn_prev.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_prev.setBackgroundResource(R.drawable.btn_previous_sel);
					playAudio(R.raw.btn_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_prev.setBackgroundResource(R.drawable.btn_previous);

				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// runs.
				return false;
			}
		});

		btn_prev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent("TIPSPREV PRESSED", null);
				// No bounds check is needed here, because InitialisingTipsWindow disables prev on
				// page 0 and next on the last page.
				tipswindowcounter--;
				InitialisingTipsWindow(tipswindowcounter);
			}
		});

		btn_next.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_next.setBackgroundResource(R.drawable.btn_next_sel);
					playAudio(R.raw.btn_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_next.setBackgroundResource(R.drawable.btn_next);

				}
				return false;
			}
		});

		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent("TIPSNEXT PRESSED", null);
				tipswindowcounter++;
				InitialisingTipsWindow(tipswindowcounter);
			}
		});
		btn_startgame.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_startgame.setBackgroundResource(R.drawable.btn_start_sel);
					playAudio(R.raw.btn_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_startgame.setBackgroundResource(R.drawable.btn_start);
				}
				return false;
			}
		});

		btn_startgame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the chosen level and the firstTimeResume flag before Start_Game closes
				// this screen.
				editor.putInt("CURRENTLEVELSELECTED", levelButtonClicked);
				editor.commit();
				FlurryAgent.onEvent("Level Selected game starts", null);
				Tipslayout.setVisibility(View.GONE);
				level_Select_Screen.setVisibility(View.GONE);
				editor.putBoolean("firstTimeResume", true);
				editor.commit();
				Start_Game();

			}
		});

		btn_bonus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button stays disabled for 500 ms, and bonusButtonHandler turns it back on. This
				// keeps quick repeated taps from flipping the mode twice while the gallery is
				// rebuilt.
				btn_bonus.setEnabled(false);
				Message msg= new Message();
				msg.what=DELAYED_ENABLE_BONUS_BTN;
				bonusButtonHandler.sendMessageDelayed(msg, 500);
				// Flips the mode, swaps the button art, reloads progress for the new mode and
				// rebuilds the gallery, in that order, since the gallery depends on the reloaded
				// No_ofWindows.
				if (isBonusPressed == false) {					
					isBonusPressed = true;
					btn_bonus.setBackgroundResource(R.drawable.back_bonus);
					checkforMAXLEVEL_MAXBONUS(isBonusPressed);
					initialise_Gallery(isBonusPressed);
					FlurryAgent.onEvent("BONUS PRESSED", null);
				} else {
					
					isBonusPressed = false;
					btn_bonus.setBackgroundResource(R.drawable.bonus);
					checkforMAXLEVEL_MAXBONUS(isBonusPressed);
					initialise_Gallery(isBonusPressed);
					FlurryAgent.onEvent("BONUS BACK PRESSED", null);
				}
			}
		});

	}
	

	/**
	 * Created on the UI thread during construction, so the delayed message re-enables the button
	 * on that thread.
	 */
	private Handler bonusButtonHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAYED_ENABLE_BONUS_BTN:
				btn_bonus.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loads the maximum level for the chosen mode and derives the stage index and the number of
	 * unlocked buttons in its last group. For example, BONUSMAXLEVELREACHED 7 gives stage 0 with 7
	 * open buttons.
	 */
	private void checkforMAXLEVEL_MAXBONUS(boolean bonusstage) {
		if (bonusstage == false) {
			MAXLEVELREACHED = settings.getInt("MAXLEVELREACHED", 1);
			No_ofWindows = MAXLEVELREACHED / lvlbutton.length;
			No_oflevelinLastWindow = MAXLEVELREACHED % lvlbutton.length;
			if (No_oflevelinLastWindow == 0) {
				No_oflevelinLastWindow = 1;
			}
		} else {
			MAXLEVELREACHED = settings.getInt("BONUSMAXLEVELREACHED", 1);
			No_ofWindows = MAXLEVELREACHED / lvlbutton.length;
			No_oflevelinLastWindow = MAXLEVELREACHED % lvlbutton.length;
			if (No_oflevelinLastWindow == 0) {
				No_oflevelinLastWindow = 1;
			}
		}

	}


	@Override
	protected void onResume() {
		// Re-reads the sound, music and tips settings on every resume, so changes made on other
		// screens take effect when the player returns.
		setDefaultSetting();
		 setupAd();
		 
		 
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		stopAudioLooping(R.raw.bgsound);
		System.gc();

		// Detaching the shared banner here lets another screen attach it, since a view can have
		// only one parent at a time.
		if (Global.APP_TYPE == 0 && layout_ad != null) {
			try {	
			layout_ad.removeView(HomeScreen.adBannerView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		super.onPause();
	}
	
	/**
	 * Attaches the banner only when APP_TYPE is 0 and the layout exists; any exception from
	 * addView is caught and printed.
	 */
	public void setupAd(){
		if (Global.APP_TYPE == 0){
			layout_ad = (LinearLayout)findViewById(R.id.layout_ad);
			if (layout_ad != null) {
				try {	
				layout_ad.addView(HomeScreen.adBannerView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}  	
	
	/**
	 * The sound flag is loaded in setDefaultSetting, which runs on each resume.
	 */
	private void playAudio(int audioId){
		// if the sound setting is disabled, do not play audio.
		if(isSoundDisabled_==false){
			audioPlayer.playAudio(getBaseContext(), audioId);
		}

	}
		
	private void playAudioLooping(int audioId,boolean isStart){
		// if the music setting is disabled, do not play music.
		if(isMusicDisabled_==false){
			audioPlayer.playAudioLooping(getBaseContext(), audioId,isStart);
		}
	}
	
	/**
	 * Unlike playAudioLooping, this ignores the music flag, so a stop request always goes through.
	 */
	private void stopAudioLooping(int audioId){
		audioPlayer.playAudioLooping(getBaseContext(), audioId,false);
	}

	@Override
	protected void onStop() {
		// Ends the analytics session begun in onStart, frees the media players and drops the
		// gallery reference; onStart looks the gallery up again.
		FlurryAgent.onEndSession(this);
		audioPlayer.releaseMediaPlayers();
		g=null;
		System.gc();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop drops the gallery field, so a screen that comes back finds it again.
		g = (MyGallery) findViewById(R.id.gallery);
		if (Global.APP_TYPE == 0) {
			FlurryAgent.onStartSession(this, Global.FLURRY_ID);
		} else {
			FlurryAgent.onStartSession(this,
					"YOUR_FLURRY_API_KEY");
		}
	}
	/**
	 * Loads the four toggles, then starts or stops the background loop to match the music setting.
	 */
	private void setDefaultSetting(){

		isSoundDisabled_=settings.getBoolean("isSoundDisabled_", false);
		isMusicDisabled_=settings.getBoolean("isMusicDisabled_", false);
		isVibrateDisabled_=settings.getBoolean("isVibrateDisabled_", false);
		isTipsDisabled_=settings.getBoolean("isTipsDisabled_", false);	
	
		if(isMusicDisabled_==false) {
			playAudioLooping(R.raw.bgsound, true);
		}else{
			stopAudioLooping(R.raw.bgsound);
		}
		
	}

	public void Start_Game() {
		
		// Finishing before starting GameScreen keeps this screen off the back stack.
		finish();
		Intent intent = new Intent(GameIntermediateScreen.this, GameScreen.class);
		startActivity(intent);
	}

	/**
	 * Opens the level grid for a gallery position, or plays the lock sound when the position is
	 * past No_ofWindows. For example, MAXLEVELREACHED 15 gives No_ofWindows 1, so positions 0 and
	 * 1 open and position 2 is locked.
	 */
	public void onSelectingMode(int position) {

		if (isBonusPressed == false) {
			if (position > No_ofWindows) {
				playAudio(R.raw.level_lock);
			} else {
				LevelWindowActive = true;
				g.setVisibility(View.GONE);
				stages_title.setVisibility(View.GONE);
				btn_bonus.setVisibility(View.GONE);
				bonusvbtn_layout.setVisibility(View.GONE); 
				level_Select_Screen.setVisibility(View.VISIBLE);
				CheckButtonState(position);
				editor.putInt("missCondition", position);
				editor.putBoolean("isBonusStage", false);
				editor.commit();
		playAudio(R.raw.btn_pressed);
				FlurryAgent.onEvent("Stage" + (position + 1), null);
			}
		} else {
			if (position > No_ofWindows) {
			playAudio(R.raw.level_lock);
				
			} else {
				LevelWindowActive = true;
				g.setVisibility(View.GONE);
				stages_title.setVisibility(View.GONE);
				btn_bonus.setVisibility(View.GONE);
				bonusvbtn_layout.setVisibility(View.GONE);
				level_Select_Screen.setVisibility(View.VISIBLE);
				CheckButtonState(position);
				// Bonus stages are stored after the three normal stages, so bonus position 0 saves
				// missCondition 3 and position 1 saves 4.
				editor.putInt("missCondition",
						mStrAImages_levelUNlock1.length + position);
				editor.putBoolean("isBonusStage", true);
				editor.commit();
			playAudio(R.raw.btn_pressed);
				FlurryAgent.onEvent("BONUS Stage" + (position + 1), null);
			}

		}

	}

	/**
	 * Labels the ten buttons for a stage. Only in the last reached stage do buttons from index
	 * No_oflevelinLastWindow onward get the lock art and black text. For example, MAXLEVELREACHED
	 * 23 at position 2 leaves 21 to 23 open and locks 24 to 30.
	 */
	public void CheckButtonState(int position) {
		if (position == No_ofWindows) {
			for (int i = 0; i <= lvlbutton.length - 1; i++) {
				lvlbutton[i].setTypeface(standard_font);
				lvlbutton[i].setTextColor(Color.WHITE);
				lvlbutton[i].setText("" + (i + 1 + (position * 10)));
				lvlbutton[i].setVisibility(View.VISIBLE);
				lvlbutton[i].setBackgroundResource(R.drawable.btn_levels);
				if (i >= No_oflevelinLastWindow) {
					lvlbutton[i].setBackgroundResource(R.drawable.small_lock);
					lvlbutton[i].setTextColor(Color.BLACK);
				}
			}			
		} else {
			for (int i = 0; i <= lvlbutton.length - 1; i++) {
				lvlbutton[i].setTypeface(standard_font);
				lvlbutton[i].setText("" + (i + 1 + (position * 10)));
				lvlbutton[i].setVisibility(View.VISIBLE);
				lvlbutton[i].setBackgroundResource(R.drawable.btn_levels);
				lvlbutton[i].setTextColor(Color.WHITE);
			}			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = true;
		// Back closes the tips first, then the level grid (restoring the gallery and bonus
		// controls), and only then finishes the activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	
			if (istipsActive) {
				istipsActive = false;
				LevelWindowActive = true;
				Tipslayout.setVisibility(View.GONE);
				level_Select_Screen.setVisibility(View.VISIBLE);
			} else if (LevelWindowActive) {
				LevelWindowActive = false;
				g.setEnabled(true);
				g.setVisibility(View.VISIBLE);
				stages_title.setVisibility(View.VISIBLE);
				btn_bonus.setVisibility(View.VISIBLE);
				bonusvbtn_layout.setVisibility(View.VISIBLE); 
				level_Select_Screen.setVisibility(View.GONE);
			} else {

				finish();

			}
		}

		else {
			val = super.onKeyDown(keyCode, event);
		}

		return val;
	}



	@Override
	public void onClick(View v) {
		
		
		// The level number comes from the button's label set by CheckButtonState, so the label
		// must stay a plain integer.
		tempbutton = (Button) v;
		levelButtonClicked = Integer
				.parseInt(tempbutton.getText().toString().trim());
		// A level above the maximum is playable only when the maximum ends a group of ten and this
		// is the very next level. For example, with a maximum of 20, level 21 starts but level 22
		// does nothing.
		if (levelButtonClicked > MAXLEVELREACHED) {
			if (MAXLEVELREACHED % lvlbutton.length == 0
					&& levelButtonClicked == MAXLEVELREACHED + 1) {

				// With tips turned off, the game starts directly; otherwise the tips view opens
				// and its start button launches the game.
				if (isTipsDisabled_==true) {
					editor.putInt("CURRENTLEVELSELECTED", levelButtonClicked);
					editor.commit();
					// Level 28 is logged under its own analytics event name.
					if (levelButtonClicked == 28) {
						FlurryAgent.onEvent("Level last reached", null);
					} else {

						FlurryAgent.onEvent("Level Selected game starts", null);
					}
					level_Select_Screen.setVisibility(View.GONE);
					editor.putBoolean("firstTimeResume", true);
					editor.commit();
					Start_Game();
				} else {

					Tipslayout.setVisibility(View.VISIBLE);
					InitialisingTipsWindow(tipswindowcounter);
				}
			}
		} else {
			if (isTipsDisabled_==true) {
				editor.putInt("CURRENTLEVELSELECTED", levelButtonClicked);
				editor.commit();
				if (levelButtonClicked == 28) {
					FlurryAgent.onEvent("Level last reached", null);
				} else {

					FlurryAgent.onEvent("Level Selected game starts", null);
				}
				level_Select_Screen.setVisibility(View.GONE);
				editor.putBoolean("firstTimeResume", true);
				editor.commit();
				Start_Game();
			} else {
				Tipslayout.setVisibility(View.VISIBLE);
				InitialisingTipsWindow(tipswindowcounter);

			}
		}
    	
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// These locals shadow the fields of the same names, so touching a button never changes the
		// level saved by onClick.
		Button tempbutton = (Button) v;
		int levelButtonClicked = Integer.parseInt(tempbutton.getText()
				.toString().trim());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The unlock test mirrors onClick: open buttons get the pressed art and click sound,
			// and locked ones play the lock sound and keep their art.
			if (levelButtonClicked > MAXLEVELREACHED) {
				if (MAXLEVELREACHED % lvlbutton.length == 0
						&& levelButtonClicked == MAXLEVELREACHED + 1) {
					v.setBackgroundResource(R.drawable.btn_levels_sel);
					playAudio(R.raw.btn_pressed);
				} else {
					playAudio(R.raw.level_lock);
				}

			} else {
				v.setBackgroundResource(R.drawable.btn_levels_sel);
				playAudio(R.raw.btn_pressed);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			if (levelButtonClicked > MAXLEVELREACHED) {
				if (MAXLEVELREACHED % lvlbutton.length == 0
						&& levelButtonClicked == MAXLEVELREACHED + 1) {
					v.setBackgroundResource(R.drawable.btn_levels);
				}
			} else {
				v.setBackgroundResource(R.drawable.btn_levels);
			}
		}
		return false;
	}

	/**
	 * Picks the image set for the mode, then attaches a new adapter and listeners to the gallery.
	 * Calling it again replaces both, which is how the bonus toggle rebuilds the view.
	 */
	public void initialise_Gallery(boolean bonusstage) {

		if (bonusstage == false) {
			try {				
				if (No_ofWindows == 0) {
					mStrAImages = mStrAImages_levelUNlock1;
				} else if (No_ofWindows == 1) {
					mStrAImages = mStrAImages_levelUNlock2;
				} else {
					mStrAImages = mStrAImages_levelUNlock3;
				}
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				height = display.getHeight();
				width = display.getWidth();
				// Resetting to 0 makes getView draw the first item at full size.
				mNSelectedImage = 0;
				
				g = null;
				System.gc();
				g = (MyGallery) findViewById(R.id.gallery);
				g.setAdapter(new ImageAdapter(this, mStrAImages, height, width));
				g.setSelection(mNSelectedImage);
				g.setSpacing(3);
				stages_title = (ImageView) findViewById(R.id.stages_title);
				

				g.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View v,
							int position, long id) {

						onSelectingMode(position);

					}
				});

				g.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// The selected item is sized to half the display width by 180/320 of its
						// height; for example, an 800x480 display gives 400x270. The previous item
						// shrinks by 1.7 to 235x158.
						view.setLayoutParams(new Gallery.LayoutParams(
								width * 240 / 480, height * 180 / 320));
				
						if (lastSelectedView != null && lastSelectedView != view) {
							lastSelectedView.setBackgroundResource(mGalleryItemBackground);
							lastSelectedView.setLayoutParams(new Gallery.LayoutParams(
									(int) ((width * 240 / 480) / 1.7), (int) ((height * 180 / 320) / 1.7)));
						}						
						lastSelectedView = view;
						mNSelectedImage = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				// When the intent's STAGEUNLOCKED extra is true, the gallery scrolls to the newest
				// stage, index No_ofWindows; every branch passes that same index.
				if (getIntent().getExtras().getBoolean("STAGEUNLOCKED")) {

					if (No_ofWindows == 0) {
						g.setSelection(No_ofWindows, true);
					} else if (No_ofWindows == 1) {
						g.setSelection(No_ofWindows, true);
					} else {
						g.setSelection(No_ofWindows, true);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			// Bonus mode has two stages, and the second unlocks once No_ofWindows is at least 1,
			// that is, at a bonus maximum of 10 or more.
			try {			
				if (No_ofWindows == 0) {
					mStrAImages = mStrAImages_BonusUnLOCK1;
				} else {
					mStrAImages = mStrAImages_BonusUnLOCK2;
				}
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				height = display.getHeight();
				width = display.getWidth();
				mNSelectedImage = 0;
				
				g = null;
				System.gc();
				g = (MyGallery) findViewById(R.id.gallery);
				g.setAdapter(new ImageAdapter(this, mStrAImages, height, width));
				g.setSelection(mNSelectedImage);
				g.setSpacing(3);
				stages_title = (ImageView) findViewById(R.id.stages_title);
				
				g.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View v,
							int position, long id) {
						onSelectingMode(position);
					}
				});

				g.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {						
						view.setLayoutParams(new Gallery.LayoutParams(
								width * 240 / 480, height * 180 / 320));
						
						if (lastSelectedView != null && lastSelectedView != view) {
							lastSelectedView.setBackgroundResource(mGalleryItemBackground);
							lastSelectedView.setLayoutParams(new Gallery.LayoutParams(
									(int) ((width * 240 / 480) / 1.7), (int) ((height * 180 / 320) / 1.7)));
						}						
						lastSelectedView = view;
						mNSelectedImage = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				if (getIntent().getExtras().getBoolean("STAGEUNLOCKED")) {

					if (No_ofWindows == 0) {
						g.setSelection(No_ofWindows, true);
					} else {
						g.setSelection(No_ofWindows, true);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the tips page at windowNumber, which must lie between 0 and 5. It hides the level grid
	 * and sets istipsActive so that back returns to the grid.
	 */
	public void InitialisingTipsWindow(int windowNumber) {

		Tipslayout.setVisibility(View.VISIBLE);
		level_Select_Screen.setVisibility(View.GONE);
		istipsActive = true;
		// Page 0 hides prev, the last page hides next and middle pages show both, which keeps the
		// counter inside the arrays.
		if (windowNumber == 0) {
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setEnabled(true);
			btn_prev.setVisibility(View.INVISIBLE);
			btn_prev.setEnabled(false);
		}

		else if (windowNumber == tips_ImageString.length - 1) {
			btn_prev.setVisibility(View.VISIBLE);
			btn_prev.setEnabled(true);
			btn_next.setVisibility(View.INVISIBLE);
			btn_next.setEnabled(false);
		}

		else {

			btn_prev.setVisibility(View.VISIBLE);
			btn_prev.setEnabled(true);
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setEnabled(true);

		}

		tipsimage.setBackgroundResource(tips_ImageIntegers[windowNumber]);

		tipstext.setTypeface(standard_font);
		tipstext.setText(tips_ImageString[windowNumber]);

	}

	/**
	 * Gallery items are plain positions into an array of drawable ids. getView builds a new
	 * ImageView and decodes its bitmap on every call, without using convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		int mGalleryItemBackground;
		private int[] mImageIds;
		int height, width;

		public ImageAdapter(Context c, int[] mStrAImages_, int height_,
				int width_) {
			mContext = c;			
			mImageIds = mStrAImages_;
			height = height_;
			width = width_;			
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			
			try {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
				mImageIds[position]);
				i.setImageBitmap(b);		
				
				// Compares against the activity's mNSelectedImage, so the item at the current
				// selection is the one drawn at full size.
				if (position == mNSelectedImage) {
					i.setLayoutParams(new Gallery.LayoutParams(
							width * 240 / 480, height * 180 / 320));
				} else {
					i.setLayoutParams(new Gallery.LayoutParams(
							(int) ((width * 240 / 480) / 1.7), (int) ((height * 180 / 320) / 1.7)));
				}			
				
				i.setScaleType(ImageView.ScaleType.FIT_XY);								
				i.setBackgroundResource(mGalleryItemBackground);

			} catch (Exception e) {
				// A failed decode is only printed, and the ImageView is still returned without an
				// image.
				e.printStackTrace();
			}
			return i;
		}
	}

}
