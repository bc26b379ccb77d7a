/*
 * Stand-in server for local runs and tests: a small working replacement for every server the app
 * calls (news JSON API with icons, images and pages; comment server; football server; ads feed;
 * reverse geocoding). All host names of stubs/hosts point here; requests are dispatched on the
 * PATH only, matched case-insensitively. Data comes from files in the data directory (system
 * property newsserver.data, default stubs/server/data); comments, likes, user names, member
 * settings, usage logs and ad counters are kept in memory.
 *
 * Run: java -cp <classes> server.NewsServer   (port 80, or -Dnewsserver.port=8080)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NewsServer {
	/** One area of the API; returns false when the path is not its own. */
	interface Area {
		boolean handle(Http r) throws IOException;
	}

	private static boolean started = false;
	private static HttpServer server;

	/** Server start time: the base of all relative dates in the data files. */
	static long startMillis;
	static Path dataDir;

	private static Area[] areas;

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			startMillis = System.currentTimeMillis();
			dataDir = Paths.get(System.getProperty("newsserver.data", "stubs/server/data"));
			if (!Files.isDirectory(dataDir)) {
				throw new IllegalStateException("newsserver: no data directory " + dataDir.toAbsolutePath());
			}
			areas = new Area[] { new NewsApi(), new CommentApi(), new FootballApi(), new AdsApi(), new GeoApi() };

			int port = Integer.parseInt(System.getProperty("newsserver.port", "80"));
			server = HttpServer.create(new InetSocketAddress(port), 50);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					dispatch(ex);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "newsserver");
					t.setDaemon(true);
					return t;
				}
			}));
			// The dispatcher thread takes the daemon flag of the thread that starts it, so that
			// a test JVM can exit while the server runs.
			Thread starter = new Thread(new Runnable() {
				public void run() {
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			started = true;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("newsserver: cannot start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("newsserver on port " + server.getAddress().getPort() + ", data " + dataDir.toAbsolutePath());
		Object lock = new Object();
		synchronized (lock) {
			while (true) {
				lock.wait();
			}
		}
	}

	static void dispatch(HttpExchange ex) throws IOException {
		Http r = null;
		try {
			r = new Http(ex);
			for (Area a : areas) {
				if (a.handle(r)) {
					return;
				}
			}
			r.text(404, "Not found: " + r.rawPath);
		} catch (Exception e) {
			e.printStackTrace();
			byte[] b = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
			try {
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException ignored) {
				// headers were already sent
			}
		} finally {
			ex.close();
		}
	}

	/** Reads and parses a JSON data file. */
	static Object readJson(String name) {
		try {
			return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("newsserver: cannot read " + name, e);
		}
	}

	static String readText(String name) {
		try {
			return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("newsserver: cannot read " + name, e);
		}
	}

	/** A time that the data gives in minutes before the server start. */
	static long minutesAgo(long minutes) {
		return startMillis - minutes * 60000L;
	}
}
