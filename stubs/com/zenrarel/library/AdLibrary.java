// Plain stand-in for the maker's ad library: the other-apps settings come from the config, and
// the banner is a plain view that says it is an ad.
package com.zenrarel.library;

import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdLibrary
{
	public static final String ADLIB_PARAM_OAPPS_UUID_DEFAULT = "uuid";
	public static String otherAppsURL;
	public static boolean otherAppsOn;
	public static int otherAppsFreq;
	public static boolean otherAppsFreqOn = true;
	public static boolean otherAppsFreqSet;

	/** Reads the other-apps settings (no config: off) and counts this start in prefs "zenrarel". */
	public static void getOtherApps(Activity activity, Map<String, String> params, String configFile)
	{
		otherAppsURL = null;
		otherAppsOn = false;
		otherAppsFreq = 0;
		try
		{
			JSONObject config = new JSONObject(configFile);
			otherAppsURL = config.optString("otherAppsURL", null);
			otherAppsOn = config.optBoolean("otherAppsOn", false);
			otherAppsFreq = config.optInt("otherAppsFreq", 0);
		}
		catch(Exception ex)
		{
			return;
		}
		if(otherAppsFreq > 0)
		{
			SharedPreferences prefs = activity.getSharedPreferences("zenrarel", Context.MODE_PRIVATE);
			int last = prefs.getInt("otherAppsFreqLast", 0) % otherAppsFreq + 1;
			prefs.edit().putInt("otherAppsFreqLast", last).commit();
		}
	}

	public static View getAd(Context context, Map<String, String> params, String configFile)
	{
		TextView banner = new TextView(context);
		banner.setText("Advertisement");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(255, 220, 120));
		banner.setPadding(8, 8, 8, 8);
		return banner;
	}
}
