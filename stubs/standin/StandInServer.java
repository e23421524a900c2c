// Stand-in for the servers the app calls and that can't be had here: the maker's config and beacon
// server, and Twitter's OAuth and status API. One small HTTP server on this machine's loopback; the
// app reaches it through the JVM proxy settings, so its fixed addresses stay: http.proxyHost and
// http.proxyPort for http://, and the same port as https.proxyHost/https.proxyPort for https://,
// which it tunnels (CONNECT) to a TLS server with a certificate of its own for twitter.com and
// api.twitter.com, made once by keytool in target/standin.p12 (password "standin"); a client trusts
// it through that file. Like Twitter, it answers the OAuth and status calls only over TLS. No OAuth
// signature is checked.
// Run: java stubs/standin/StandInServer.java [port]   (from the repository's top folder)
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class StandInServer
{
	private static final String CONFIG_PATH = "/static/config/android/santashelper/";
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final Path KEY_STORE = Paths.get("target/standin.p12");
	private static final char[] PASSWORD = "standin".toCharArray();

	/** The port that clients use; plain requests go on to server, tunnels to secure. */
	private final ServerSocket proxy;
	private final HttpServer server;
	private final HttpsServer secure;
	private final SSLContext tls;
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
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		tls = tls();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		secure.start();
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept);
		accept.setDaemon(true);
		accept.start();
	}

	public int port()
	{
		return proxy.getLocalPort();
	}

	/** Holds the stand-in's key, and trusts its certificate alone. */
	public SSLContext tlsContext()
	{
		return tls;
	}

	private static SSLContext tls() throws IOException
	{
		try
		{
			if(!Files.exists(KEY_STORE))
			{
				Files.createDirectories(KEY_STORE.getParent());
				Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
						"-genkeypair", "-keystore", KEY_STORE.toString(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
						"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=twitter.com",
						"-ext", "SAN=dns:twitter.com,dns:api.twitter.com").inheritIO().start();
				if(keytool.waitFor() != 0)
					throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try(InputStream in = Files.newInputStream(KEY_STORE))
			{
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, PASSWORD);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			return context;
		}
		catch(GeneralSecurityException | InterruptedException e)
		{
			throw new IOException(e);
		}
	}

	private void accept()
	{
		while(true)
		{
			try
			{
				Socket client = proxy.accept();
				new Thread(() -> forward(client)).start();
			}
			catch(IOException e)
			{
				return;
			}
		}
	}

	/** Reads the request head; a CONNECT opens a tunnel to the TLS server, any other request goes on to the plain one. */
	private void forward(Socket client)
	{
		try(client; Socket inner = new Socket())
		{
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while(!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
			{
				int b = in.read();
				if(b < 0)
					return;
				head.write(b);
			}
			boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			// Every request lands on this server whatever host it names, unlike a real proxy,
			// which connects to the host given in the CONNECT line or request URL.
			inner.connect((tunnel ? secure : server).getAddress());
			if(tunnel)
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			else
				inner.getOutputStream().write(head.toByteArray());
			Thread up = new Thread(() -> copy(in, inner));
			up.setDaemon(true);
			up.start();
			inner.getInputStream().transferTo(client.getOutputStream());
		}
		catch(IOException e)
		{
			// the client or the server went away
		}
	}

	private static void copy(InputStream in, Socket to)
	{
		try
		{
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		}
		catch(IOException e)
		{
			// the other side closed first
		}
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
		try
		{
			proxy.close();
		}
		catch(IOException e)
		{
			// already closed
		}
		server.stop(0);
		secure.stop(0);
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
		else if(!(exchange instanceof HttpsExchange))
			send(exchange, 403, "SSL is required");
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
			// Redirects at once, unlike Twitter, which first shows a page where the user signs in
			// and allows the app. For an "oob" callback Twitter shows a PIN instead of
			// redirecting.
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
			// Any text is kept, unlike Twitter, which refuses a duplicate or over-long status.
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
		System.out.println("Stand-in server on 127.0.0.1:" + server.port() + ", trust store " + KEY_STORE.toAbsolutePath());
	}
}
