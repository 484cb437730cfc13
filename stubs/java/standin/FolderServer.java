/*
 * Stand-in for the game's servers on this machine (the resource-update server and the ad
 * server, not rebuilt here): a plain HTTP server that answers a GET of a path with the file at
 * that path under its folder (query left aside; 404 when there is none) and records each request
 * it gets, printing it as one "[server]" line.
 *
 *   java -cp target/classes standin.FolderServer stubs/www 18080
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderServer implements HttpHandler {
	private final File root;
	private final HttpServer server;
	/** Each request, as its path and query. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public FolderServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().toString();
		requests.add(request);
		System.out.println("[server] " + exchange.getRequestMethod() + " " + request);
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new FolderServer(new File(args[0]), Integer.parseInt(args[1]));
	}
}
