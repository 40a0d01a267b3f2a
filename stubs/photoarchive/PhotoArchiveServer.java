/*
 * Stand-in for the photo archive server (not the real one): a small HTTP server on this machine
 * that serves the files under /imagestock/ from the imagestock folder beside this file and
 * answers 404 for any other path. The app's URLs reach it through the JVM's HTTP proxy setting
 * (http.proxyHost / http.proxyPort).
 *
 * Run: java -cp target/classes photoarchive.PhotoArchiveServer [folder] [port]
 */
package photoarchive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PhotoArchiveServer {
	private final HttpServer server;

	public PhotoArchiveServer(final File folder, int port) throws IOException {
		final Path root = folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
			boolean found = file.startsWith(root.resolve("imagestock")) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", found ? "image/jpeg" : "text/plain");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/photoarchive");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		System.out.println("photo archive stand-in on port " + new PhotoArchiveServer(folder, port).start());
	}
}
