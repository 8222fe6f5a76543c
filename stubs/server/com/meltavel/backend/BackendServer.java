package com.meltavel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's backend: the channel list server, the EPG server, the update server and
 * the config server. A small in-process HTTP server on a free loopback port; start() points the
 * JVM proxy setting at it, so the app's .example addresses reach it unchanged (requests arrive in
 * absolute form and their host tells them apart). Every answer is computed from the request and
 * the files in stubs/server/data.
 */
public class BackendServer {

	static final File DATA = new File("stubs/server/data");
	static final String EMPTY_LIST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Categorys>\n</Categorys>\n";
	private static HttpServer server;
	static Properties settings = new Properties();
	/** The version and the package address that the update XML offers; tests may change them. */
	public static String updateVersion;
	public static String updateLink;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(new File(DATA, "backend.properties")), StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		updateVersion = settings.getProperty("update.version");
		updateLink = settings.getProperty("update.link");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", BackendServer::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		byte[] body;
		try {
			body = answer(uri.getHost() + uri.getPath(), query(uri.getRawQuery()));
		} catch (IOException e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	static byte[] answer(String address, Map<String, String> query) throws IOException {
		String account = query.get("MAC");
		String password = account == null ? null : settings.getProperty("account." + account + ".password");
		String days = account == null ? null : settings.getProperty("account." + account + ".days");
		switch (address) {
		case "www.tvlist.example/epg/tvlist2.php":
			return read("main.xml");
		case "www.tvlist.example/epg/twlist.php":
			return utf8(password == null ? EMPTY_LIST
					: new String(read("channels.xml"), StandardCharsets.UTF_8)
							.replace("<Categorys>", "<Categorys outday=\"" + days + "\">"));
		case "www.tvlist.example/epg/smlist.php":
			return password != null && password.equals(query.get("AVPW")) ? read("locked.xml") : utf8(EMPTY_LIST);
		case "www.tvlist.example/epg/enddata.php":
			return password == null ? null : utf8(LocalDate.now().plusDays(Long.parseLong(days)).toString());
		case "updates.example/apk/mobile/p2p.xml":
			return utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><url link=\"" + updateLink + "\" version=\""
					+ updateVersion + "\" description=\"" + settings.getProperty("update.description") + "\"/></update>\n");
		case "updates.example/apk/mobile/p2p.apk":
			return Files.readAllBytes(new File("target/resources.ap_").toPath());
		case "config.example/md5.php":
			return utf8("{\"key\":\"" + settings.getProperty("config.key") + "\"}\n");
		}
		if (address.startsWith("epg.example/egp/") && address.endsWith(".xml")) {
			// one "HH:MM title" line per programme
			String domain = address.substring("epg.example/egp/".length(), address.length() - 4);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<epg>\n");
			for (String line : new String(read("epg/" + domain + ".txt"), StandardCharsets.UTF_8).split("\n")) {
				String[] parts = line.trim().split(" ", 2);
				xml.append("<program time=\"").append(parts[0]).append("\" title=\"").append(parts[1]).append("\"/>\n");
			}
			return utf8(xml.append("</epg>\n").toString());
		}
		return null;
	}

	private static byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(DATA, name).toPath());
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
