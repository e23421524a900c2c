/*
 * Lets the user post a message to Twitter, running the OAuth sign-in in the external browser only
 * when needed. onCreate loads any saved token pair from the "PlayGame" preferences and fills the
 * text box from the "twitterMessage" extra. The tweet button calls askOAuth, which either posts at
 * once with the saved pair or fetches a request token and opens the authorize page. The browser
 * returns through an intent whose data starts with CALLBACK_URL; onNewIntent trades its verifier
 * for an access token, saves the pair and posts. The callback relies on the consumer and provider
 * that askOAuth stored in this same instance.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;

public class OAuth extends Activity {
	
	private static final String APP = "OAUTH";
	Button btnTweet;
	Button btnCancel;
	private Twitter twitter;
	private CommonsHttpOAuthConsumer consumer;
	private OAuthProvider provider;
	private EditText et_message;
	private String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/**
	 * Static and public, so the pair is shared across instances; null in either means there is no
	 * usable sign-in.
	 */
	public static String token_ = null;
	public static String tokenSecret_ = null;
	/**
	 * Sent with the request token and matched as a prefix in onNewIntent to recognise the
	 * browser's return.
	 */
	private String CALLBACK_URL = "santashelper://twitt";
	private TextView tv_tweet_header;
	private CheckBox cb_tweet;
	private SharedPreferences mPrefs_;
	private SharedPreferences.Editor mEditor_;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_new);
		mPrefs_ = getSharedPreferences("PlayGame", MODE_PRIVATE);
		token_ = mPrefs_.getString("token_", null);
		tokenSecret_ = mPrefs_.getString("tokenSecret_", null);
		et_message = (EditText) this.findViewById(R.id.et_message);
		cb_tweet = (CheckBox) this.findViewById(R.id.cb_tweet);
		tv_tweet_header = (TextView)findViewById(R.id.tv_tweet_header);
		String message = getIntent().getStringExtra("twitterMessage");
		et_message.setText(message);
		btnTweet = (Button) findViewById(R.id.tweet);
		btnTweet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askOAuth();
			}

		});
		btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				OAuth.this.finish();
			}
		});
	}
	
	private void askOAuth() {
		try {
			consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY,
					CONSUMER_SECRET);
			provider = new DefaultOAuthProvider(
					"https://twitter.com/oauth/request_token",
					"https://twitter.com/oauth/access_token",
					"https://twitter.com/oauth/authorize");
			// A checked box forces a fresh sign-in even when a saved pair exists.
			if (token_ != null && tokenSecret_ != null
					&& !cb_tweet.isChecked()) {
				tweetNow();
			} else {
				// This is a network call returning the authorize URL; if it fails, the outer catch
				// shows the "Could not reach" toast.
				String authUrl = provider.retrieveRequestToken(consumer, CALLBACK_URL);
				Toast.makeText(this, "Please authorize this app!",
						Toast.LENGTH_LONG).show();
				try {
					this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(authUrl)));// Load the twitter authentication
												// page on external browser
				} catch (Exception e) {
				}
			}
		} catch (Exception e1) {
			Toast.makeText(this, "Could not reach Twitter, please try again!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Other intents, or ones with no data, are ignored.
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			String verifier = uri.getQueryParameter("oauth_verifier");
			try {
				provider.retrieveAccessToken(consumer, verifier);
				token_ = consumer.getToken();
				tokenSecret_ = consumer.getTokenSecret();
				mPrefs_ = getSharedPreferences("PlayGame", MODE_PRIVATE);
				mEditor_ = mPrefs_.edit();
				mEditor_.putString("token_", token_);
				mEditor_.putString("tokenSecret_", tokenSecret_);
				// commit writes synchronously, so the pair is stored before posting starts.
				mEditor_.commit();
				// The new token was just obtained, so the option to force another sign-in is
				// hidden.
				cb_tweet.setChecked(false);
				cb_tweet.setVisibility(View.INVISIBLE);
				tweetNow();
			} catch (Exception e) {
				Toast.makeText(this, "Twitter sign-in failed, please try again!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void tweetNow() {
		try {
			AccessToken accessToken = new AccessToken(token_, tokenSecret_);
			// A new client is built on every post from the consumer pair and the static token
			// pair, with SSL turned on.
			twitter = new TwitterFactory(new ConfigurationBuilder().setUseSSL(true).build()).getInstance();
			twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			twitter.setOAuthAccessToken(accessToken);
			String message = et_message.getText().toString();
			twitter.updateStatus(message);
			Toast.makeText(this, "Message tweeted succesfully",
					Toast.LENGTH_LONG).show();
			btnTweet.setVisibility(View.GONE);
			FlurryAgent.onEvent("Twitter - Post", null);
			// The screen closes only on success; on failure it stays open so the user can press
			// tweet again.
			this.finish();
		} catch (Exception e) {
			Toast.makeText(this, "Message could not be tweeted, please try again!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, Global.FLURRY_ID);
	}
	
	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
