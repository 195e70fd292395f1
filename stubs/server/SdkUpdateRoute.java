package server;

import com.lorvoro.sdk.entry.YChatDownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the voice SDK maker's update server, which cannot be had. It serves the SDK package
 * held in the data folder at sdk/sdk.apk:
 * POST /CheckUpdate (form AppKey, Version = the caller's versionCode) answers a Java-serialized
 * YChatDownloadInfo: the held package's versionCode and versionName (read from the package with
 * `aapt dump badging`), whether it is newer than the Version sent, and its url; 404 when no package
 * is held. /sdk/NAME serves the file sdk/NAME (any method), from byte N with 206 when asked with a
 * RANGE "bytes=N-" header.
 */
public class SdkUpdateRoute implements HttpHandler {

	private static final Pattern BADGING = Pattern.compile("versionCode='(\\d+)' versionName='([^']*)'");

	private final File sdkDir;

	public SdkUpdateRoute(File dataDir) {
		this.sdkDir = new File(dataDir, "sdk");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/CheckUpdate")) {
				checkUpdate(ex);
			} else {
				sendFile(ex, new File(sdkDir, path.substring("/sdk/".length())));
			}
		} finally {
			ex.close();
		}
	}

	private void checkUpdate(HttpExchange ex) throws IOException {
		File apk = new File(sdkDir, "sdk.apk");
		String version = form(readAll(ex.getRequestBody()), "Version");
		if (!apk.isFile() || version == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
		Matcher m = BADGING.matcher(new String(readAll(aapt.getInputStream()), "UTF-8"));
		if (!m.find()) {
			ex.sendResponseHeaders(500, -1);
			return;
		}
		int code = Integer.parseInt(m.group(1));
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sdk/sdk.apk";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new YChatDownloadInfo(code > Integer.parseInt(version), code, m.group(2), url));
		out.close();
		send(ex, 200, bytes.toByteArray());
	}

	private void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(sdkDir.getCanonicalPath() + File.separator)) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long offset = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-"))
			offset = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
		long length = file.length();
		if (offset >= length && offset > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		byte[] body = new byte[(int) (length - offset)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		in.seek(offset);
		in.readFully(body);
		in.close();
		if (offset > 0)
			ex.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
		send(ex, offset > 0 ? 206 : 200, body);
	}

	/** The value of a field in an application/x-www-form-urlencoded body, or null. */
	private static String form(byte[] body, String name) throws IOException {
		for (String pair : new String(body, "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
