/*
 * Stand-in for the log server the app uploads its logs to (Log_Server_Address in iptvclientsys.ini for SDKLogMgr and
 * the feedback screen, AccountWebIP/AccountWebPort in xxhc.ini for CrashLogUploadService). It keeps every upload in a
 * folder and answers as the app reads the answers:
 *   POST /smarttv/rest/crashupload               form fields of one report (crash, debug, error, feedback, pivotal)
 *        -> <folder>/<filetype>_<filename>.properties                  {"returncode":"0"}
 *   POST /smarttv/crash/upload.action?filename=N  the raw bytes of a zipped debug or crash log -> <folder>/N
 *        -> {"returncode":"0"}
 *   POST /SmartTV/crash_upload.action            multipart: the crash zip (part "file") and its fields
 *        -> <folder>/<file name> and <folder>/<file name>.properties   {"ReturnCode":200}
 * A post with nothing to keep is answered with an error code. Plain JDK only.
 * Run: java -cp <classes dir> logserver.LogServer <folder> [port]   (listens on 127.0.0.1, port 8091 by default)
 */
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class LogServer {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java logserver.LogServer <folder> [port]");
			System.exit(2);
		}
		HttpServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8091, new File(args[0]));
		System.out.println("log server on http://127.0.0.1:" + server.getAddress().getPort() + "/, keeping uploads in "
				+ args[0]);
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port), keeping uploads in folder. */
	public static HttpServer start(int port, final File folder) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/smarttv/rest/crashupload", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Properties fields = new Properties();
				for (String pair : new String(read(ex), StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						fields.setProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
					}
				}
				boolean ok = !fields.isEmpty();
				if (ok) {
					String file = fields.getProperty("filetype", "LOG") + "_"
							+ fields.getProperty("filename", "" + System.currentTimeMillis());
					store(fields, new File(folder, name(file) + ".properties"));
				}
				answer(ex, ok ? "{\"returncode\":\"0\",\"errormsg\":\"\"}"
						: "{\"returncode\":\"1\",\"errormsg\":\"no fields\"}");
			}
		});
		server.createContext("/smarttv/crash/upload.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getRawQuery(), file = null;
				for (String pair : query == null ? new String[0] : query.split("&")) {
					if (pair.startsWith("filename=")) {
						file = name(decode(pair.substring(9)));
					}
				}
				byte[] body = read(ex);
				boolean ok = file != null && !file.isEmpty() && body.length > 0;
				if (ok) {
					Files.write(new File(folder, file).toPath(), body);
				}
				answer(ex, ok ? "{\"returncode\":\"0\"}" : "{\"returncode\":\"1\"}");
			}
		});
		server.createContext("/SmartTV/crash_upload.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String type = ex.getRequestHeaders().getFirst("Content-Type"), file = null;
				int b = type == null ? -1 : type.indexOf("boundary=");
				byte[] body = read(ex), content = null;
				Properties fields = new Properties();
				if (b >= 0) {
					String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
					byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
					for (int at = indexOf(body, delim, 0); at >= 0; ) {
						int start = at + delim.length + 2, next = indexOf(body, delim, start);
						if (next < 0 || start > body.length) {
							break;
						}
						int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
						if (head < 0 || head + 4 > next - 2) {
							break;
						}
						String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
						byte[] value = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
						String partName = param(headers, "name"), fileName = param(headers, "filename");
						if (fileName != null) {
							file = name(fileName);
							content = value;
						} else if (partName != null) {
							fields.setProperty(partName, new String(value, StandardCharsets.UTF_8));
						}
						at = next;
					}
				}
				boolean ok = file != null && !file.isEmpty() && content != null && content.length > 0;
				if (ok) {
					Files.write(new File(folder, file).toPath(), content);
					store(fields, new File(folder, file + ".properties"));
				}
				answer(ex, ok ? "{\"ReturnCode\":200}" : "{\"ReturnCode\":400}");
			}
		});
		server.start();
		return server;
	}

	private static byte[] read(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void store(Properties fields, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			fields.store(out, null);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The last path segment of a client-given name, with only safe characters. */
	private static String name(String s) {
		String last = s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\')) + 1);
		return last.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
	}

	/** A parameter (name="...") of a part's Content-Disposition header, null when absent. */
	private static String param(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
