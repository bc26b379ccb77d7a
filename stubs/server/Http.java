/*
 * Part of the stand-in server for local runs and tests (see NewsServer): one request with its
 * lower-cased path, tolerant query/form parsing and the response helpers the handlers share.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Http {
	public final HttpExchange ex;
	public final String method;
	/** Path as sent, and lower-cased for matching. */
	public final String rawPath;
	public final String path;
	private final Map<String, String> query;
	private Map<String, String> form;

	public Http(HttpExchange ex) {
		this.ex = ex;
		this.method = ex.getRequestMethod().toUpperCase();
		String p = ex.getRequestURI().getRawPath();
		this.rawPath = p == null ? "/" : decode(p, false);
		this.path = rawPath.toLowerCase();
		this.query = parse(ex.getRequestURI().getRawQuery());
	}

	/** Query parameter by case-insensitive name; "" when absent. */
	public String param(String name) {
		String v = query.get(name.toLowerCase());
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return query.containsKey(name.toLowerCase());
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Form field of a url-encoded POST body, falling back to the query. */
	public String field(String name) throws IOException {
		if (form == null) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				b.write(buf, 0, n);
			}
			form = parse(new String(b.toByteArray(), StandardCharsets.ISO_8859_1));
		}
		String v = form.get(name.toLowerCase());
		return v != null ? v : param(name);
	}

	/**
	 * Splits a raw query on '&amp;', skipping empty pieces (so "&amp;&amp;" is harmless). Keys are
	 * lower-cased. Values are percent-decoded as UTF-8 ('+' is a space); characters that came
	 * unencoded are kept.
	 */
	static Map<String, String> parse(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String part : raw.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			k = decode(k, true).trim().toLowerCase();
			if (k.length() > 0 && !m.containsKey(k)) {
				m.put(k, decode(v, true));
			}
		}
		return m;
	}

	/**
	 * Percent-decodes to UTF-8 bytes. Characters 0x80-0xFF that arrive unencoded are the request
	 * line's raw UTF-8 bytes (the JDK reads it as ISO-8859-1) and are decoded the same way; a '%'
	 * not followed by two hex digits stays literal.
	 */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				b.write(' ');
			} else if (c < 0x100) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	public void json(int status, Object body) throws IOException {
		send(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
	}

	public void text(int status, String body) throws IOException {
		send(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public void html(int status, String body) throws IOException {
		send(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public void redirect(String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		send(302, "text/plain; charset=utf-8", ("Found: " + location).getBytes(StandardCharsets.UTF_8));
	}

	/** Serves a file by its extension, or 404 when it does not exist. */
	public void file(Path f) throws IOException {
		if (f == null || !Files.isRegularFile(f)) {
			text(404, "Not found");
			return;
		}
		String n = f.getFileName().toString().toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(200, type, Files.readAllBytes(f));
	}

	public void send(int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(method);
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	/** Only plain names ([a-z0-9_.-], no "..") may reach the file system. */
	public static boolean safeName(String name) {
		return name.matches("[A-Za-z0-9_.-]+") && !name.contains("..");
	}
}
