/*
 * Base for the Robolectric tests. Before each test it makes every MediaPlayer report a long sound,
 * records each player created, and resets the app's static fields that a previous test may have
 * changed. Helpers start the local server and aim the JVM's http and https proxy properties and
 * default TLS socket factory at it. Other helpers build HomeScreen past its splash, advance the
 * main looper's clock, and send taps and Back. Tests read prefs directly and find the next screen
 * from the intent that the last action started.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** Drives the app as a user would: taps, Back, the clock; records the media players made. */
@RunWith(RobolectricTestRunner.class)
public abstract class Driver
{
	/** Players made since the test began, in order; all sounds play under test. */
	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void recordSounds()
	{
		// Each source reports 3600000 ms with no preparation delay, which is longer than any idle
		// these tests run, so sounds are still playing when checked.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The app's statics outlive a test in Robolectric's sandbox.
		HomeScreen.adlayout = null;
		HomeScreen.adBannerView = null;
		HomeScreen.configFile = null;
		Global.Ad_Remove_TIME_Sec = 0;
		Global.twitter_app_url_value = "";
		com.zenrarel.library.AdLibrary.otherAppsFreqOn = true;
		com.zenrarel.library.AdLibrary.otherAppsFreqSet = false;
	}

	/** The stand-in server, reached through the JVM proxy settings as the app's fixed addresses are. */
	protected StandInServer server;

	protected void startServer() throws java.io.IOException
	{
		server = new StandInServer(0, java.nio.file.Paths.get("stubs/standin/config").toAbsolutePath());
		for(String scheme : new String[] { "http", "https" })
		{
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			// proxyPort takes whatever port the server reports, so the tests need no fixed port.
			System.setProperty(scheme + ".proxyPort", "" + server.port());
		}
		// Connections made through HttpsURLConnection trust the server's own TLS context.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.tlsContext().getSocketFactory());
	}

	@After
	public void stopServer()
	{
		if(server != null)
			server.stop();
		// Clearing the properties keeps later tests from routing through a stopped server.
		for(String scheme : new String[] { "http", "https" })
		{
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	protected static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** HomeScreen from the launcher, past its splash and its config fetch. */
	protected HomeScreen home()
	{
		return homeController().get();
	}

	protected ActivityController<HomeScreen> homeController()
	{
		ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
		// HomeScreen sets adlayout only after its config fetch, which needs real time; the 3 s of
		// looper time that follow pass the splash.
		waitFor(() -> HomeScreen.adlayout != null);
		idle(3);
		return home;
	}

	/** Waits up to 10 s of real time for work on other threads, running the main looper meanwhile. */
	protected static void waitFor(java.util.function.BooleanSupplier done)
	{
		// 1000 rounds of 10 ms give the 10 s limit. On timeout the loop returns quietly, and the
		// caller's own assertion fails.
		for(int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
			// Runs main-thread tasks that are already due, so results posted back from other
			// threads land.
			idle(0);
		}
	}

	protected static void idle(double seconds)
	{
		// Advances the looper's virtual clock by the given time, running every task that falls
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A finger down and up on the view, and the click that follows. */
	protected static void tap(View view)
	{
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		// The click is posted on ACTION_UP, so the looper must run once more.
		idle(0);
	}

	protected static void touch(View view, int action)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** The activity that the last tap started, set up as Android would; players records from it on. */
	protected <T extends Activity> T opened(Activity from, Class<T> expected)
	{
		// Cleared first so that players holds only what the new screen creates.
		players.clear();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void back(Activity activity)
	{
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	protected boolean musicPlaying()
	{
		// A looping player in the started state counts as music.
		for(MediaPlayer player : players)
			if(shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED && player.isLooping())
				return true;
		return false;
	}

	protected static int resId(View view)
	{
		// Identifies the background by the resource it was made from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
