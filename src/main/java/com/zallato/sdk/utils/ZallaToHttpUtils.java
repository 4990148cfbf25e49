/*
 * Minimal HTTPS client. Both methods form-encode their params with buildQuery and open a
 * connection with 15-second connect and read timeouts. readResponse then reads the whole body as
 * UTF-8 and always disconnects.
 */
package com.zallato.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS 请求，返回响应正文；请求失败（连接出错或状态码不是 200）时抛出异常
 */
public class ZallaToHttpUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * Both keys and values are encoded, and null values become "null". For example, {"a":"x y"}
	 * gives "a=x+y", and a null or empty map gives "".
	 */
	private static String buildQuery(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	public static String httpGet(String url, Map<String, String> params) throws IOException {
		String query = buildQuery(params);
		// Example: a url ending "?x=1" with query "a=2" gives "...?x=1&a=2"; with no params the
		// url is used as it is.
		String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpsURLConnection conn = open(fullUrl);
		conn.setRequestMethod("GET");
		return readResponse(conn);
	}

	public static String httpPost(String url, Map<String, String> params) throws IOException {
		byte[] body = buildQuery(params).getBytes("UTF-8");
		HttpsURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			// Closed in finally, so a failed write still releases the stream before the exception
			// moves up.
			out.close();
		}
		return readResponse(conn);
	}

	private static HttpsURLConnection open(String url) throws IOException {
		// The cast needs an https URL; an http URL throws ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String readResponse(HttpsURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any code other than 200, redirects included, throws an IOException such as "HTTP
			// 404", so callers never see an error body.
			if (code != HttpsURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and on every exception path.
			conn.disconnect();
		}
	}
}
