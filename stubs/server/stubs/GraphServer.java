// Stand-in for the Graph server's feed endpoint (https://graph.facebook.com/me/feed), on this
// machine's port 443 with the self-signed certificate in stubs/graph.p12 (the app's JVM trusts
// stubs/trust.p12); stubs/hosts maps the name here. A post needs an access_token; each post is
// kept and printed, and answered with a new post id, as {"id":"..."}.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GraphServer implements HttpHandler {

	/** The messages posted, in order. */
	public final List<String> posts = new ArrayList<String>();
	private final HttpsServer server;

	public GraphServer() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/graph.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/me/feed", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer;
		int status;
		// The token comes only from the form body and any non-empty one passes; the Graph API also
		// reads it from the query string and rejects unknown tokens.
		String token = fields.get("access_token");
		// Other methods get this 400, whereas GET on the Graph API's /me/feed reads the feed.
		if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty()) {
			status = 400;
			answer = "{\"error\":{\"message\":\"An active access token must be used.\",\"type\":\"OAuthException\",\"code\":2500}}";
		} else {
			synchronized (posts) {
				posts.add(fields.get("message"));
				status = 200;
				answer = "{\"id\":\"me_" + posts.size() + "\"}";
			}
			System.out.println("Graph stand-in: post " + answer + ": " + fields.get("message"));
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
