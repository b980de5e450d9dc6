/*
 * Records every POST to any path as one line of a file and replies 200 with only {"success":1},
 * ignoring headers and body content, whereas the FCM legacy HTTP send endpoint rejects a missing
 * or wrong authorization key and also returns failure counts and per-message results.
 */
package push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the mobile push service (the GCM/FCM send endpoint GCMClient posts to): an HTTP
 * server on 127.0.0.1 that accepts any POST, appends its JSON body as one line to a file and
 * answers {"success":1}.
 * <p>
 * Run: <code>java push.PushStub [port (default 8092)] [file (default push-received.log)]</code>;
 * the settings' IDEAS_MOBILE_PUSH_URL then is http://127.0.0.1:&lt;port&gt;/push.
 */
public final class PushStub {

	public static final int DEFAULT_PORT = 8092;

	private final HttpServer server;
	private final Path file;

	public PushStub(int port, Path file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status;
		String answer;
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			String body = read(exchange.getRequestBody()).replace('\n', ' ').replace('\r', ' ');
			synchronized (this) {
				Files.write(file, (body + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			}
			System.out.println("push received on " + exchange.getRequestURI() + ": " + body);
			status = 200;
			answer = "{\"success\":1}";
		} else {
			status = 405;
			answer = "{\"error\":\"POST only\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path file = Paths.get(args.length > 1 ? args[1] : "push-received.log");
		PushStub stub = new PushStub(port, file);
		stub.start();
		System.out.println("Push stand-in listening on http://127.0.0.1:" + stub.getPort() + "/push, recording to "
				+ file.toAbsolutePath());
	}
}
