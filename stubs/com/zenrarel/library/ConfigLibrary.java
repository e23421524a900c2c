// Small working replacement for the maker's config helper: it fetches the config text over HTTP.
package com.zenrarel.library;

import java.io.IOException;

import android.app.Activity;

public final class ConfigLibrary
{
	/** The text at url; throws where it can't be had. */
	public static String getConfigFile(String url, Activity activity, boolean fresh) throws IOException
	{
		return HttpRequest.get(url);
	}
}
