// Stand-in for the servers the app calls and that can't be had here: the maker's config and beacon
// server, and Twitter's OAuth and status API. One small HTTP server on this machine's loopback; the
// app reaches it through the JVM proxy settings http.proxyHost/http.proxyPort, so its fixed
// addresses stay. No OAuth signature is checked.
// Run: java stubs/standin/StandInServer.java [port]   (from the repository's top folder)
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer
{
	private static final String CONFIG_PATH = "/static/config/android/santashelper/";
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	private final Path configDir;
	private final AtomicInteger beacons = new AtomicInteger();
	private final AtomicInteger counter = new AtomicInteger();
	/** Request token to its callback, verifier to its request token, access tokens given. */
	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	private final List<String> accessTokens = new ArrayList<>();
	private final List<String> statuses = new ArrayList<>();

	public StandInServer(int port, Path configDir) throws IOException
	{
		this.configDir = configDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public int beacons()
	{
		return beacons.get();
	}

	public synchronized List<String> statuses()
	{
		return new ArrayList<>(statuses);
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> oauth = oauthParams(exchange);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		if(path.startsWith(CONFIG_PATH))
		{
			Path file = configDir.resolve(path.substring(CONFIG_PATH.length())).normalize();
			if(file.startsWith(configDir) && Files.isRegularFile(file))
				send(exchange, 200, Files.readAllBytes(file));
			else
				send(exchange, 404, "not found");
		}
		else if(path.equals("/beacon/santashelper"))
		{
			beacons.incrementAndGet();
			send(exchange, 200, "ok");
		}
		else if(path.equals("/oauth/request_token"))
		{
			String token = "rt" + counter.incrementAndGet();
			callbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		}
		else if(path.equals("/oauth/authorize"))
		{
			String token = query(exchange).get("oauth_token");
			if(!callbacks.containsKey(token))
			{
				send(exchange, 401, "unknown request token");
				return;
			}
			String verifier = "v" + counter.incrementAndGet();
			verifiers.put(verifier, token);
			exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		}
		else if(path.equals("/oauth/access_token"))
		{
			String token = oauth.get("oauth_token");
			if(token == null || !token.equals(verifiers.remove(oauth.get("oauth_verifier"))))
			{
				send(exchange, 401, "bad verifier");
				return;
			}
			// twitter4j reads an access token as <user id>-<rest>.
			String access = "4242-at" + counter.incrementAndGet();
			accessTokens.add(access);
			send(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=s" + access + "&user_id=4242&screen_name=santa");
		}
		else if(path.equals("/1/statuses/update.json"))
		{
			if(!accessTokens.contains(oauth.get("oauth_token")))
			{
				send(exchange, 401, "{\"error\":\"Could not authenticate you.\"}");
				return;
			}
			String status = form(body).get("status");
			statuses.add(status);
			String text = status.replace("\\", "\\\\").replace("\"", "\\\"");
			send(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + text + "\",\"source\":\"web\","
					+ "\"created_at\":\"Wed Dec 16 05:00:00 +0000 2026\",\"truncated\":false,\"favorited\":false,"
					+ "\"user\":{\"id\":4242,\"name\":\"Santa\",\"screen_name\":\"santa\"}}");
		}
		else
			send(exchange, 404, "not found");
	}

	private static Map<String, String> oauthParams(HttpExchange exchange)
	{
		Map<String, String> params = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if(header != null)
			for(Matcher m = OAUTH_PARAM.matcher(header); m.find();)
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return params;
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		String query = exchange.getRequestURI().getRawQuery();
		return form(query == null ? "" : query);
	}

	private static Map<String, String> form(String text)
	{
		Map<String, String> params = new HashMap<>();
		for(String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if(eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException
	{
		send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StandInServer server = new StandInServer(port, Paths.get("stubs/standin/config").toAbsolutePath());
		System.out.println("Stand-in server on 127.0.0.1:" + server.port());
	}
}
