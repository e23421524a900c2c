/*
 * Checks that help loads its page from the app's assets into a WebView. Also checks that info
 * shows the version and developer strings and that the more-apps button sends an ACTION_VIEW
 * intent for a market search.
 */
package com.zenrarel.apps.santas_helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class InfoAndHelpTest extends Driver
{
	@Test
	public void helpShowsThePageFromAssets()
	{
		HomeScreen home = home();
		tap(home.btn_help);
		HelpScreen help = opened(home, HelpScreen.class);
		WebView page = (WebView) help.findViewById(R.id.wvHelp);
		assertEquals("file:///android_asset/helptext_free.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void infoShowsTextsAndMoreAppsOpensTheMarket()
	{
		HomeScreen home = home();
		tap(home.btn_info);
		InfoScreen info = opened(home, InfoScreen.class);
		assertEquals(info.getString(R.string.version_number), info.company_version.getText().toString());
		assertEquals(info.getString(R.string.develop), info.company_developtxt.getText().toString());
		tap(info.btn_moreapps);
		Intent market = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=examplepublisher", market.getDataString());
	}
}
