/*
 * Stand-in for the online resource server that BTDownloadMgr talks to (setting RecommendUrl in
 * src/main/assets/iptvclientsys.ini, http://127.0.0.1:8093). It serves the resources of a JSON data file
 * (resources.json beside this file): GET /getHotResource, POST /getResourceDetail {resource_id},
 * POST /getResourceLinkByBatch {resource_id, index, count} (index counts from 0 in the link list) and
 * POST /getResourceLinkByMulti {resource_id, indexes} (episode numbers, from 1). Posters are solid-colour PNGs
 * drawn here (GET /poster/<res_id>.png). JDK only, so it also runs on its own:
 *   java stubs/resourceserver/ResourceServer.java [port [data file]]
 */
package resourceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

public final class ResourceServer {

	private ResourceServer() {
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 1 ? args[1] : "stubs/resourceserver/resources.json");
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093, data);
		System.out.println("resource server on http://127.0.0.1:" + server.getAddress().getPort() + " serving "
				+ data);
	}

	/** Serves the resources of the data file on 127.0.0.1:port (0 = a free port). */
	@SuppressWarnings("unchecked")
	public static HttpServer start(int port, File data) throws IOException {
		String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
		final List<Map<String, Object>> resources =
				(List<Map<String, Object>>) ((Map<String, Object>) parse(text)).get("resources");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					answer(ex, resources);
				} catch (RuntimeException e) {
					send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		return server;
	}

	@SuppressWarnings("unchecked")
	private static void answer(HttpExchange ex, List<Map<String, Object>> resources) throws IOException {
		String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/poster/") && path.endsWith(".png")) {
			Map<String, Object> r = find(resources, path.substring(8, path.length() - 4));
			if (r == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.decode((String) r.get("color")));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
			return;
		}
		Map<String, Object> req = "POST".equals(ex.getRequestMethod())
				? (Map<String, Object>) parse(read(ex.getRequestBody())) : Collections.<String, Object>emptyMap();
		Map<String, Object> r = find(resources, req.get("resource_id")), out = new LinkedHashMap<>();
		out.put("returncode", "0");
		out.put("errormsg", "");
		if ("/getHotResource".equals(path)) {
			List<Object> hot = new ArrayList<>();
			for (Map<String, Object> each : resources) {
				hot.add(map("res_id", each.get("res_id"), "name", each.get("name"),
						"poster_img", base + "/poster/" + each.get("res_id") + ".png", "score", each.get("score"),
						"videoassort", each.get("videoassort")));
			}
			out.put("resources", hot);
		} else if (!Arrays.asList("/getResourceDetail", "/getResourceLinkByBatch", "/getResourceLinkByMulti")
				.contains(path)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		} else if (r == null) {
			out.put("returncode", "1");
			out.put("errormsg", "no resource " + req.get("resource_id"));
		} else if ("/getResourceDetail".equals(path)) {
			String[] keys = {"year", "country", "type", "time", "size", "director", "actor", "site_name", "intro"};
			for (String k : keys) {
				out.put(k, r.get(k));
			}
			out.put("series", ((List<?>) r.get("links")).size());
			List<Object> related = new ArrayList<>();
			for (Object id : (List<?>) r.get("related")) {
				Map<String, Object> o = find(resources, id);
				if (o != null) {
					related.add(map("resource_id", id, "name", o.get("name"),
							"poster_img", base + "/poster/" + id + ".png", "score", o.get("score")));
				}
			}
			out.put("related_resources", related);
		} else {
			// each link's index is its episode number: its place in the list, from 1
			List<Map<String, Object>> links = (List<Map<String, Object>>) r.get("links"), answer = new ArrayList<>();
			List<?> wanted = (List<?>) req.get("indexes");
			int from = req.get("index") == null ? 0 : ((Number) req.get("index")).intValue();
			int to = req.get("count") == null ? links.size() : from + ((Number) req.get("count")).intValue();
			for (int i = 0; i < links.size(); i++) {
				boolean take = "/getResourceLinkByMulti".equals(path)
						? wanted != null && wanted.contains((double) (i + 1)) : i >= from && i < to;
				if (take) {
					Map<String, Object> link = new LinkedHashMap<>(links.get(i));
					link.put("index", i + 1);
					answer.add(link);
				}
			}
			out.put("count", answer.size());
			out.put("links", answer);
		}
		send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> find(List<Map<String, Object>> resources, Object id) {
		for (Map<String, Object> r : resources) {
			if (r.get("res_id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- JSON
	// (objects as maps, arrays as lists, numbers as doubles)

	static Object parse(String text) {
		return value(text, new int[] {0});
	}

	private static Object value(String s, int[] at) {
		skip(s, at);
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			at[0]++;
			skip(s, at);
			if (s.charAt(at[0]) == (c == '{' ? '}' : ']')) {
				at[0]++;
			} else {
				do {
					if (c == '{') {
						String key = (String) value(s, at);
						skip(s, at);
						at[0]++; // ':'
						map.put(key, value(s, at));
					} else {
						list.add(value(s, at));
					}
					skip(s, at);
				} while (s.charAt(at[0]++) == ',');
			}
			return c == '{' ? map : list;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
				char ch = s.charAt(at[0]);
				if (ch == '\\') {
					ch = s.charAt(++at[0]);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else if ("bfnrt".indexOf(ch) >= 0) {
						ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
					}
				}
				b.append(ch);
			}
			at[0]++;
			return b.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
			at[0]++;
		}
		String word = s.substring(start, at[0]);
		if ("null".equals(word)) {
			return null;
		}
		return "true".equals(word) || "false".equals(word) ? (Object) Boolean.valueOf(word) : Double.valueOf(word);
	}

	private static void skip(String s, int[] at) {
		while (Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
	}

	static String json(Object v) {
		if (v instanceof Map) {
			StringJoiner members = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				members.add(json(e.getKey()) + ":" + json(e.getValue()));
			}
			return members.toString();
		}
		if (v instanceof List) {
			StringJoiner items = new StringJoiner(",", "[", "]");
			for (Object item : (List<?>) v) {
				items.add(json(item));
			}
			return items.toString();
		}
		if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
		}
		if (v == null || v instanceof Boolean) {
			return String.valueOf(v);
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : v.toString().toCharArray()) {
			b.append(ch == '"' || ch == '\\' ? "\\" + ch
					: ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		}
		return b.append('"').toString();
	}
}
