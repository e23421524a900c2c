/*
 * Shows a title-less screen with a web page loaded from AdLibrary.otherAppsURL and two buttons
 * that both finish the screen. The "dontshowoften" button also clears AdLibrary.otherAppsFreqOn
 * and sets otherAppsFreqSet, which are static flags that outlive this screen.
 */
package com.zenrarel.apps.santas_helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenrarel.library.AdLibrary;

public class ActivityOtherApps extends Activity
{
	WebView wvad;
	ProgressBar progress;
	Button btn_dontshowoften, btn_done;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_other_apps);

		progress = (ProgressBar)findViewById(R.id.progress_small0);
		wvad = (WebView)findViewById(R.id.wvad);
		// The progress shows until the page has loaded.
		wvad.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progress.setVisibility(View.GONE);
			}
		});
		// The client is set before loading so that onPageFinished is seen for this load.
		wvad.loadUrl(AdLibrary.otherAppsURL);

		btn_dontshowoften = (Button)findViewById(R.id.dontshowoften);
		btn_done = (Button)findViewById(R.id.done);
		// A launch without the extra defaults to false, so only a caller that asks for the second
		// button gets it.
		if(!getIntent().getBooleanExtra("showDontShowOften", false))
			btn_dontshowoften.setVisibility(View.GONE);

		btn_dontshowoften.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// HomeScreen's onResume and onPause keep this in prefs "PlayGame".
				AdLibrary.otherAppsFreqOn = false;
				AdLibrary.otherAppsFreqSet = true;
				finish();
			}
		});
		btn_done.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
