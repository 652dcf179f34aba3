// Stand-in for the dictionary server behind ServerUtilites.API (http://dictionary.example/technical/),
// on this machine's port 80; stubs/hosts maps the name here. Its data is a plain file, one entry a
// line as "abbreviation,meaning"; the time stamp of the data is the file's modification time.
// "?check" answers the time stamp; a plain request the time stamp and the entries, joined by ":::".
// Answers are URL-encoded, as the app decodes them.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DictionaryServer implements HttpHandler {

	private final File data;
	private final HttpServer server;

	public DictionaryServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/technical/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		List<String> answer = new ArrayList<String>();
		answer.add(String.valueOf(data.lastModified()));
		if (!"check".equals(exchange.getRequestURI().getQuery())) {
			for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					answer.add(line.trim());
				}
			}
		}
		byte[] body = URLEncoder.encode(String.join(":::", answer), StandardCharsets.ISO_8859_1)
				.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
