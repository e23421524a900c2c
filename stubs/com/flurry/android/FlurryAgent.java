// Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the calls the app makes
// and sends nothing anywhere.
package com.flurry.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.d("FlurryAgent", "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context)
	{
		Log.d("FlurryAgent", "end session " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId, Map<String, String> parameters)
	{
		Log.d("FlurryAgent", "event " + eventId);
	}
}
