/*
 * Stand-in for the app's HTTP servers: the bus router (its captive portal, index.php and the
 * /Palmplay shop API with the item files), the image host, and the HTTP paths of the online
 * media store (detail, try_click, files). One JDK HTTP server on 127.0.0.1.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. start() runs one per class loader; each instance keeps its own state
 * (portal access key and tokens, online clients, the shop's accounts and cards), so a fresh start
 * is clean.
 */
public final class StandInServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private static StandInServer sInstance;

	/**
	 * Port of the last server of this class loader: a restart keeps it, since the app reads its
	 * host settings only once.
	 */
	private static int sLastPort;

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final String mBaseUrl;
	private final RouterShop mShop;
	private final SecureRandom mRandom = new SecureRandom();

	/** The portal's access key (32 characters), tokens handed out, and clients that authed. */
	private final String mAccessKey;
	private final Set<String> mTokens = new HashSet<String>();
	private final Set<String> mOnlineClients = new HashSet<String>();

	private StandInServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
		mShop = new RouterShop(mBaseUrl);
		mAccessKey = randomHex(32);
		mExecutor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "standin-http");
			thread.setDaemon(true);
			return thread;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/**
	 * Starts the server once per class loader, on the port of system property standin.port, else
	 * the port of the previous server, else a free one, and returns it.
	 */
	public static synchronized StandInServer start() {
		if (sInstance == null) {
			try {
				sInstance = new StandInServer(Integer.getInteger("standin.port", sLastPort));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot start", e);
			}
			sLastPort = sInstance.port();
		}
		return sInstance;
	}

	/** Stops the server; the next start() gives a fresh one. */
	public void stop() {
		synchronized (StandInServer.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public String baseUrl() {
		return mBaseUrl;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String client = exchange.getRemoteAddress().getAddress().getHostAddress();

			if (path.equals("/Palmplay/index.php")) {
				send(exchange, 200, "text/html; charset=utf-8", StandInFiles.text("<html><body><a href=\"" + mBaseUrl
						+ "/portalos/login?accesskey=" + mAccessKey + "&gw=bus\">Connect to the bus Wi-Fi</a></body></html>"));
			} else if (path.startsWith("/portalos/")) {
				portal(exchange, path, query, client);
			} else if (path.startsWith("/Palmplay/")) {
				JsonObject answer = mShop.answer(path.substring("/Palmplay".length()), query);
				if (answer == null) {
					send(exchange, 404, "text/plain", StandInFiles.text("not found"));
				} else {
					sendJson(exchange, 200, answer);
				}
			} else if (path.startsWith("/files/")) {
				sendFile(exchange, mShop.file(path.substring("/files/".length())), "application/octet-stream");
			} else if (path.startsWith("/img/") || path.startsWith("/online/img/")) {
				send(exchange, 200, "image/png", StandInFiles.png(path, 120, 120));
			} else if (path.startsWith("/online/")) {
				online(exchange, path, query);
			} else {
				send(exchange, 404, "text/plain", StandInFiles.text("not found"));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", StandInFiles.text(String.valueOf(e)));
		}
	}

	/**
	 * The captive portal: info tells whether this client is online, api (gettoken) hands out a
	 * token for the right access key, and auth with that token brings the client online.
	 */
	private void portal(HttpExchange exchange, String path, Map<String, String> query, String client)
			throws IOException {
		JsonObject answer = new JsonObject();
		int status = 200;
		synchronized (this) {
			if (path.equals("/portalos/info")) {
				JsonObject info = new JsonObject();
				info.addProperty("ip", client);
				info.addProperty("online", mOnlineClients.contains(client) ? "yes" : "no");
				answer.addProperty("res", "SUCCESS");
				answer.add("client", info);
			} else if (path.equals("/portalos/api")) {
				if (mAccessKey.equals(query.get("accesskey")) && "gettoken".equals(query.get("action"))) {
					String token = randomHex(16);
					mTokens.add(token);
					answer.addProperty("res", "SUCCESS");
					answer.addProperty("content", "TOKEN: " + token);
				} else {
					answer.addProperty("res", "ERROR");
					answer.addProperty("content", "invalid accesskey");
				}
			} else if (path.equals("/portalos/auth") && mTokens.remove(query.get("token"))) {
				mOnlineClients.add(client);
				answer.addProperty("res", "SUCCESS");
			} else {
				status = path.equals("/portalos/auth") ? 403 : 404;
				answer.addProperty("res", "ERROR");
			}
		}
		sendJson(exchange, status, answer);
	}

	/** The online store's HTTP paths, answered from OnlineStore. */
	private void online(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		OnlineStore store = OnlineStore.get();
		if (path.equals("/online/detail")) {
			String detail = store.detailJson(query.get("itemID"));
			if (detail == null) {
				send(exchange, 404, "text/plain", StandInFiles.text("no such item"));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", StandInFiles.text(detail));
			}
		} else if (path.equals("/online/try_click")) {
			String url = store.tryUrl(query.get("itemID"), query.get("pixel"));
			if (url == null) {
				send(exchange, 404, "text/plain", StandInFiles.text("no such item"));
			} else {
				JsonObject answer = new JsonObject();
				answer.addProperty("shortUrl", url.startsWith("/") ? mBaseUrl + url : url);
				sendJson(exchange, 200, answer);
			}
		} else if (path.startsWith("/online/files/")) {
			sendFile(exchange, store.fileBytes(path.substring("/online/files/".length())), "application/octet-stream");
		} else {
			send(exchange, 404, "text/plain", StandInFiles.text("not found"));
		}
	}

	/**
	 * Sends a file, or the part a "Range: bytes=<from>-[<to>]" header asks for (206 with
	 * Content-Range; 416 when from is past the end).
	 */
	private static void sendFile(HttpExchange exchange, byte[] data, String contentType) throws IOException {
		if (data == null) {
			send(exchange, 404, "text/plain", StandInFiles.text("no such file"));
			return;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher == null || !matcher.matches()) {
			send(exchange, 200, contentType, data);
			return;
		}
		long from = Long.parseLong(matcher.group(1));
		long to = matcher.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(matcher.group(2)), data.length - 1);
		if (from >= data.length || from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(exchange, 416, contentType, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(data, (int) from, part, 0, part.length);
		send(exchange, 206, contentType, part);
	}

	private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", StandInFiles.text(answer.toString()));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private String randomHex(int length) {
		StringBuilder hex = new StringBuilder();
		while (hex.length() < length) {
			hex.append(Integer.toHexString(mRandom.nextInt(16)));
		}
		return hex.toString();
	}
}
