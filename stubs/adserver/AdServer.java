/*
 * Stand-in for the outside ad server, which is not rebuilt here. It answers the app's three requests
 * on this machine: the ad apps of stubs/adapps.json, the show-ad switch it was started with, and an
 * install count per clientVersion and areaId.
 * Start from the project's folder: java stubs/adserver/AdServer.java [port, 8080] [show-ad switch, 0]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
	private final HttpServer server;
	private final Map<String, Integer> installs = new HashMap<>();

	public AdServer(int port, String showad) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/readAdApp!ReadAdAppList.do",
				exchange -> answer(exchange, Files.readString(Paths.get("stubs/adapps.json"))));
		server.createContext("/adConfAjax!FindShowad.do",
				exchange -> answer(exchange, "{\"open\": \"" + showad + "\"}"));
		server.createContext("/adConfAjax!SaveAppInstallNum.do", exchange -> {
			Map<String, String> query = query(exchange);
			String key = query.get("clientVersion") + "/" + query.get("areaId");
			int count;
			synchronized (installs) {
				count = installs.merge(key, 1, Integer::sum);
			}
			answer(exchange, "{\"flag\": \"" + count + "\"}");
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public int installs(String clientVersion, String areaId) {
		synchronized (installs) {
			return installs.getOrDefault(clientVersion + "/" + areaId, 0);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1
						? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String showad = args.length > 1 ? args[1] : "0";
		new AdServer(port, showad);
		System.out.println("stand-in ad server on localhost:" + port + ", show ads: " + showad);
	}
}
