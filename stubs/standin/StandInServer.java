/*
 * Serves requests for fixed host names from one HTTP server on port 80 and one HTTPS server on
 * port 443. Both servers route through handle, which removes any port from the Host header,
 * lowercases it and looks up the handler that start registered. An unknown host gets 404 and a
 * RuntimeException from a handler gets 500. The exchange is closed after every request. The
 * synchronized start fills the hosts map before listen opens the ports, so later requests only
 * read that map. The HTTPS key comes from the key store named by javax.net.ssl.trustStore. The
 * static helpers reply, body and fields are shared with the host handlers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers that the app talks to: one small server on this machine, on
 * ports 80 (http) and 443 (https), that hands each request to the handler of the host it names
 * (the Host header). The app's URLs stay as written: the JVM's hosts file
 * (-Djdk.net.hosts.file, made by the build) sends every host name the code uses to this machine,
 * and https uses the certificate that the build makes with keytool, whose file is also the JVM's
 * trust store (javax.net.ssl.trustStore and trustStorePassword). The handlers keep what they are
 * sent in the working folder (system property standin.dir, default target/standin).
 *
 * Started once per JVM by the tests that need it and by the start command (StartApp).
 */
public final class StandInServer implements HttpHandler {

	private static StandInServer running;

	/** The folder where the handlers make and keep their files. */
	public final File root;

	private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();

	private StandInServer(File root) {
		this.root = root;
	}

	/** Starts the server if it is not running yet; returns it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer server = new StandInServer(new File(System.getProperty("standin.dir", "target/standin")));
			server.root.mkdirs();
			server.host("dev.virtualearth.net", new ImageryServer());
			TileRepository tiles = new TileRepository(server.root);
			server.host("downloads.example", tiles);
			server.host("maps.example", tiles);
			AccountServer accounts = new AccountServer(server.root);
			server.host("www.account.example", accounts);
			server.host("www.vendor.example", accounts);
			server.host("www.app-server.example", accounts);
			PoiService points = new PoiService();
			server.host("www.activecaptain.com", points);
			server.host("www.activemap.com", points);
			server.listen();
			running = server;
		}
		return running;
	}

	/** Hands the requests for the named host to the handler. */
	void host(String name, HttpHandler handler) {
		hosts.put(name, handler);
	}

	private void listen() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0)
				host = host.substring(0, host.indexOf(':'));
			HttpHandler handler = host == null ? null : hosts.get(host.toLowerCase(Locale.ROOT));
			if (handler == null)
				reply(exchange, 404, "text/plain", "no such host here: " + host);
			else
				handler.handle(exchange);
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", e.toString());
		} finally {
			exchange.close();
		}
	}

	/** Sends the status and the body. */
	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Deletes the file, or the folder with all it holds. */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** The whole request body. */
	static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	/** The fields of the query string and, for a form post, of the body. */
	static Map<String, String> fields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), fields);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded")))
			decode(new String(body(exchange), StandardCharsets.UTF_8), fields);
		return fields;
	}

	private static void decode(String text, Map<String, String> fields) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals < 0)
				fields.put(URLDecoder.decode(pair, "UTF-8"), "");
			else
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
	}
}
