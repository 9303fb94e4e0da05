// Stand-in for xUtils 2's RequestParams: query, body (text or file) and header params, written onto an HttpURLConnection for HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();// 值为String或File
	private final List<String[]> headers = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** 每项为 name=value（值为null时只有name） */
	public List<String> getQueryStringParams() {
		// The items are plain name=value strings whose values are not URL-encoded, whereas xUtils
		// returns NameValuePair objects here.
		List<String> list = new ArrayList<String>();
		for (String[] p : queryParams)
			list.add(p[1] == null ? p[0] : p[0] + "=" + p[1]);
		return list;
	}

	/** 供HttpUtils使用：查询参数拼到url后，设置header，POST时写出表单体（有文件时为multipart） */
	public HttpURLConnection openConnection(HttpMethod method, String url) throws IOException {
		String query = encode(queryParams);
		if (!query.isEmpty())
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		for (String[] h : headers)
			conn.setRequestProperty(h[0], h[1]);
		if (method != HttpMethod.POST)
			return conn;
		boolean multipart = false;
		for (Object[] p : bodyParams)
			multipart |= p[1] instanceof File;
		String boundary = "----RequestParams" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		if (!multipart) {
			List<String[]> form = new ArrayList<String[]>();
			for (Object[] p : bodyParams)
				form.add(new String[] { (String) p[0], (String) p[1] });
			out.write(encode(form).getBytes(StandardCharsets.UTF_8));
		} else {
			for (Object[] p : bodyParams) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
				if (p[1] instanceof File)
					head += "; filename=\"" + ((File) p[1]).getName() + "\"\r\nContent-Type: application/octet-stream";
				out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				if (p[1] instanceof File)
					Files.copy(((File) p[1]).toPath(), out);
				else if (p[1] != null)
					out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return conn;
	}

	private static String encode(List<String[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p[0], "UTF-8"));
			if (p[1] != null)
				sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
