// Small working replacement for the maker's HTTP helper: it sends the app's identity headers
// with each GET request.
package com.zenrarel.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpRequest
{
	private static final Map<String, String> headers = new LinkedHashMap<String, String>();

	public static void setupHeaders(String appId, String version, String platform, String uuid)
	{
		headers.put("X-App-Id", appId);
		headers.put("X-App-Version", version);
		headers.put("X-Platform", platform);
		headers.put("X-UUID", uuid);
	}

	/** Answers "Successful" on a 200, else what failed. */
	public static String makeHttpRequest(String url)
	{
		try
		{
			HttpURLConnection connection = open(url);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == HttpURLConnection.HTTP_OK ? "Successful" : "HTTP " + code;
		}
		catch(IOException ex)
		{
			return ex.toString();
		}
	}

	/** The body of a GET at url; throws where it is not a 200. */
	static String get(String url) throws IOException
	{
		HttpURLConnection connection = open(url);
		try
		{
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		for(Map.Entry<String, String> header : headers.entrySet())
			if(header.getValue() != null)
				connection.setRequestProperty(header.getKey(), header.getValue());
		return connection;
	}
}
