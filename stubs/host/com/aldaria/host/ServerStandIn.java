/* Stand-in for the app's servers (update server, licence server, network check); see the class comment. */
package com.aldaria.host;

import com.aldaria.util.AuthData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's servers, which are not reachable here: the update server
 * (emu-updates.example: /servlet/AppVersionServlet, /download/NAME), the licence server
 * (license-server.example/servlet/AuthServlet) and any page the network check opens.
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port).
 * AppVersionServlet?appname=N: AuthData "success" with the version given for N, else a refusal.
 * /download/NAME: the file NAME from the given folder, honouring "Range: bytes=from-[to]".
 * AuthServlet: always refuses. Anything else: 404.
 * Standalone: java ... com.aldaria.host.ServerStandIn PORT FOLDER [NAME=VERSION ...]
 */
public class ServerStandIn {
	/** Paths and queries of the requests received, oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final File folder;
	private final Map<String, String> versions;
	private final ExecutorService threads = Executors.newCachedThreadPool();

	private ServerStandIn(int port, File folder, Map<String, String> versions) throws IOException {
		this.folder = folder;
		this.versions = versions;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(threads);
		server.start();
	}

	/** Starts on port (0: any free one); versions maps an app name to the version offered. */
	public static ServerStandIn start(int port, File folder, Map<String, String> versions) throws IOException {
		return new ServerStandIn(port, folder, versions);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		threads.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		requests.add(query == null ? path : path + "?" + query);
		try {
			if (path.equals("/servlet/AppVersionServlet")) {
				String version = versions.get(query == null ? "" : query.replaceFirst("^appname=", ""));
				reply(ex, 200, authData(version == null ? "fail" : "success", version == null ? null : version.getBytes("UTF-8")));
			} else if (path.equals("/servlet/AuthServlet")) {
				reply(ex, 200, authData("fail", null));
			} else if (path.startsWith("/download/") && new File(folder, path.substring(10)).isFile()) {
				sendFile(ex, new File(folder, path.substring(10)));
			} else {
				reply(ex, 404, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] authData(String command, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new AuthData(command, data));
		out.close();
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static void sendFile(HttpExchange ex, File file) throws IOException {
		long length = file.length(), from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Long.parseLong(r[0].trim());
			if (r.length > 1 && r[1].trim().length() > 0)
				to = Math.min(to, Long.parseLong(r[1].trim()));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				reply(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		long count = to - from + 1;
		ex.sendResponseHeaders(range != null && range.startsWith("bytes=") ? 206 : 200, count == 0 ? -1 : count);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			int n;
			while (count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0) {
				out.write(buf, 0, n);
				count -= n;
			}
		} finally {
			in.close();
		}
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			String[] nv = args[i].split("=", 2);
			versions.put(nv[0], nv[1]);
		}
		ServerStandIn s = start(Integer.parseInt(args[0]), new File(args[1]), versions);
		System.out.println("ServerStandIn on 127.0.0.1:" + s.getPort() + ", serving " + args[1] + ", versions " + versions);
	}
}
