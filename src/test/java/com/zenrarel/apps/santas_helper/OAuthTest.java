/*
 * Runs the Twitter sign-in and post from the OAuth screen against the server started before each
 * test, whose statuses() lists what was posted. Tapping tweet with no kept token starts a browser
 * on the authorize URL. browse() plays the browser, and the callback comes back through newIntent.
 * The screen then posts, shows a toast, finishes and keeps the access token in PlayGame prefs.
 * Later tweets post at once with that token unless cb_tweet asks to sign in again. A callback with
 * a verifier the server never issued posts nothing and keeps no token.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OAuthTest extends Driver
{
	@Before
	public void useTheStandIn() throws Exception
	{
		startServer();
	}

	private static ActivityController<OAuth> tweetScreen(String message)
	{
		return Robolectric.buildActivity(OAuth.class, new Intent().putExtra("twitterMessage", message)).setup();
	}

	/** What the browser does with the authorize page: follows it to the app's callback. */
	private static Intent browse(Intent view) throws Exception
	{
		HttpURLConnection page = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		// Redirects are not followed, so the 302's Location, the app's own callback URI, can be
		// read and handed back as an intent.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
	}

	@Test
	public void signInThenPostThenPostAtOnceWithTheKeptToken() throws Exception
	{
		ActivityController<OAuth> tweet = tweetScreen("I scored 50");
		assertEquals("I scored 50", ((EditText) tweet.get().findViewById(R.id.et_message)).getText().toString());
		tap(tweet.get().findViewById(R.id.tweet));
		Intent authorize = shadowOf(tweet.get()).getNextStartedActivity();
		assertTrue(authorize.getDataString(), authorize.getDataString().startsWith("https://twitter.com/oauth/authorize?oauth_token="));

		Intent callback = browse(authorize);
		// Checks that the manifest routes the callback URI to OAuth, which a browser redirect
		// needs.
		assertEquals(OAuth.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(callback, 0).activityInfo.name);
		tweet.newIntent(callback);
		assertEquals(Arrays.asList("I scored 50"), server.statuses());
		assertTrue(ShadowToast.showedToast("Message tweeted succesfully"));
		assertTrue(tweet.get().isFinishing());
		assertNotNull(prefs("PlayGame").getString("token_", null));
		assertNotNull(prefs("PlayGame").getString("tokenSecret_", null));

		ActivityController<OAuth> again = tweetScreen("I scored 90");
		tap(again.get().findViewById(R.id.tweet));
		// No started activity shows the kept token was used without signing in.
		assertNull(shadowOf(again.get()).getNextStartedActivity());
		assertEquals(Arrays.asList("I scored 50", "I scored 90"), server.statuses());

		// Checking cb_tweet makes it sign in again even with a kept token: a browser intent starts
		// and nothing new is posted yet.
		ActivityController<OAuth> signInAgain = tweetScreen("I scored 95");
		((CheckBox) signInAgain.get().findViewById(R.id.cb_tweet)).setChecked(true);
		tap(signInAgain.get().findViewById(R.id.tweet));
		assertNotNull(shadowOf(signInAgain.get()).getNextStartedActivity());
		assertEquals(2, server.statuses().size());
	}

	@Test
	public void cancelClosesWithoutPosting()
	{
		ActivityController<OAuth> tweet = tweetScreen("I scored 10");
		tap(tweet.get().findViewById(R.id.cancel));
		assertTrue(tweet.get().isFinishing());
		assertEquals(Collections.emptyList(), server.statuses());
	}

	@Test
	public void aCallbackWithAVerifierNeverGivenPostsNothing() throws Exception
	{
		ActivityController<OAuth> tweet = tweetScreen("I scored 20");
		tap(tweet.get().findViewById(R.id.tweet));
		Intent callback = browse(shadowOf(tweet.get()).getNextStartedActivity());
		// Swaps the verifier for one the server never gave, so the access token call is refused.
		tweet.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback.getDataString().replaceAll("oauth_verifier=\\w+", "oauth_verifier=forged"))));
		assertEquals(Collections.emptyList(), server.statuses());
		assertFalse(tweet.get().isFinishing());
		assertNull(prefs("PlayGame").getString("token_", null));
	}
}
