/*
 * Makes HTTP GET requests. open connects with a 5 s connect timeout and a 10 s read timeout and
 * accepts only status 200; copy streams a body into a sink. get feeds copy into memory and
 * download feeds it into a file.
 */
package cn.ixritia.mmi.framework.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET：取文本，或下载到文件
 */
public class HttpUtil {

	private static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		// Any answer other than 200 becomes an IOException that carries the url and the code, so
		// callers handle a single failure type.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException(url + ": " + conn.getResponseCode());
		}
		return conn.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * GET url，返回 UTF-8 文本
	 */
	public static String get(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(open(url), out);
		// The bytes are decoded only after the whole body has been read, so a UTF-8 character
		// split across two 4096-byte reads stays intact.
		return out.toString("UTF-8");
	}

	/**
	 * 下载 url 到 file；失败时不留下残缺文件
	 */
	public static void download(String url, File file) throws IOException {
		InputStream in = open(url);
		try {
			copy(in, new FileOutputStream(file));
		} catch (IOException e) {
			// A file cut off mid-copy is deleted before the error is rethrown; a failure inside
			// open happens before the file is created.
			file.delete();
			throw e;
		}
	}
}
