/*
 * Tests HomeScreen's start-up against the local server started before each test. The checks cover
 * that config values land in Global and that the single banner view moves into each screen's
 * layout_ad and back. They also cover that the game takes the banner away after the configured
 * time, that the beacon stops once a success is stored, and that the promo screen opens until its
 * "dontshowoften" button is used. Each test drives activities through Driver's helpers and checks
 * view parents, visibility and started intents.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.zenrarel.library.AdLibrary;

public class ConfigBannerBeaconTest extends Driver
{
	@Before
	public void useTheStandIn() throws Exception
	{
		startServer();
	}

	private static View layoutAd(Activity screen)
	{
		return screen.findViewById(R.id.layout_ad);
	}

	@Test
	public void configIsReadAndTheBannerFollowsFromScreenToScreen()
	{
		HomeScreen home = home();
		assertEquals(30, Global.Ad_Remove_TIME_Sec);
		assertEquals("http://apps.example/santashelper", Global.twitter_app_url_value);
		assertSame(layoutAd(home), HomeScreen.adBannerView.getParent());
		// Drains the intent HomeScreen started on its own, so the loop below reads only the
		// intents its taps start.
		shadowOf(home).getNextStartedActivity();

		View[] buttons = { home.btn_settings, home.btn_help, home.btn_highscores, home.btn_play };
		for(View button : buttons)
		{
			tap(button);
			Intent intent = shadowOf(home).getNextStartedActivity();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
			// The class name is the failure message, naming the screen that lost the banner.
			assertSame(intent.getComponent().getClassName(), layoutAd(screen.get()), HomeScreen.adBannerView.getParent());
			screen.pause().stop().destroy();
			// Destroying the screen and delivering its result brings HomeScreen back, and the
			// banner must return to it.
			shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
			assertSame(layoutAd(home), HomeScreen.adBannerView.getParent());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent)
	{
		try
		{
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		}
		catch(ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	@Test
	public void theGameShowsTheBannerThenTakesItAway()
	{
		tap(home().btn_play);
		// This flag makes GameScreen's onResume play a level instead of only showing the pause
		// view.
		prefs("SantahelperPref").edit().putBoolean("firstTimeResume", true).commit();
		GameScreen game = Robolectric.buildActivity(GameScreen.class).setup().get();
		assertSame(layoutAd(game), HomeScreen.adBannerView.getParent());
		// The banner survives 29 s; 1.1 s more passes the 30 s that the config sets.
		idle(29);
		assertSame(layoutAd(game), HomeScreen.adBannerView.getParent());
		idle(1.1);
		assertNull(HomeScreen.adBannerView.getParent());
	}

	@Test
	public void theBeaconIsSentUntilItOnceSucceeds()
	{
		home();
		// The beacon goes out on another thread, so the test waits in real time.
		waitFor(() -> server.beacons() == 1);
		assertEquals(1, server.beacons());
		waitFor(() -> prefs("PlayGame").getBoolean("isBeaconSuccess", false));
		// With the success stored, a second launch sends nothing.
		home();
		assertEquals(1, server.beacons());
	}

	@Test
	public void promoOpensUntilDontShowOften()
	{
		ActivityController<HomeScreen> home = homeController();
		Intent promo = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ActivityOtherApps.class.getName(), promo.getComponent().getClassName());
		// HomeScreen pauses as it would under the promo screen; the later resume and pause store
		// the choice.
		home.pause();
		ActivityOtherApps other = Robolectric.buildActivity(ActivityOtherApps.class, promo).setup().get();
		WebView page = (WebView) other.findViewById(R.id.wvad);
		assertEquals(AdLibrary.otherAppsURL, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, other.findViewById(R.id.progress_small0).getVisibility());
		shadowOf(page).getWebViewClient().onPageFinished(page, AdLibrary.otherAppsURL);
		assertEquals(View.GONE, other.findViewById(R.id.progress_small0).getVisibility());
		tap(other.findViewById(R.id.dontshowoften));
		assertTrue(other.isFinishing());
		home.resume().pause().stop().destroy();
		assertFalse(prefs("PlayGame").getBoolean("otherAppsFreqOn", true));

		ActivityController<HomeScreen> second = homeController();
		// After the choice the next launch starts no promo, but the one after it does.
		assertNull(shadowOf(second.get()).getNextStartedActivity());
		second.pause().stop().destroy();
		HomeScreen third = home();
		assertEquals(ActivityOtherApps.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());

		// Built without extras, the screen hides the "dontshowoften" button.
		ActivityOtherApps plain = Robolectric.buildActivity(ActivityOtherApps.class).setup().get();
		assertEquals(View.GONE, plain.findViewById(R.id.dontshowoften).getVisibility());
		tap(plain.findViewById(R.id.done));
		assertTrue(plain.isFinishing());
	}

	@Test
	public void aWifiOnlyDeviceStillGetsThePromo()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no mobile network, only a connected Wi-Fi one.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HomeScreen home = home();
		assertEquals(ActivityOtherApps.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, layoutAd(home).getVisibility());
	}

	@Test
	public void withoutTheServerTheAppStartsWithoutConfig()
	{
		// With the server down the defaults stay, play remains enabled, no promo starts and the
		// banner is still shown.
		server.stop();
		HomeScreen home = home();
		assertEquals(0, Global.Ad_Remove_TIME_Sec);
		assertTrue(home.btn_play.isEnabled());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertSame(layoutAd(home), HomeScreen.adBannerView.getParent());
	}
}
