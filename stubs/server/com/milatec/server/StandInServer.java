// Stand-in for the app's API server (203.0.113.10:81, 203.0.113.1:81) and the outside weather sites: one in-memory HTTP proxy on 127.0.0.1, seeded from seed.json, for the tests and the start.
package com.milatec.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 代理形式的请求（"GET http://203.0.113.10:81/qxj/index.php/Api/Member/login?..."）按 Host 头和路径分派：
 * 两个接口地址共用一份状态（{@link Api}）；图片路径答一张按路径生成的 PNG；上传的文件存在内存里，
 * 以 /uploads/N.png 答回；其余站点和路径一律 404，不转发。
 */
public class StandInServer implements HttpHandler {
	static final List<String> HOSTS = Arrays.asList("203.0.113.10:81", "203.0.113.1:81", "d1.weather.com.cn",
			"pi.weather.com.cn", "www.moc.cma.gov.cn");
	static final Object LOCK = new Object();
	/** 上传的文件，第 N 个答在 /uploads/N.png */
	static final List<byte[]> uploads = new ArrayList<byte[]>();
	private static HttpServer server;

	/** 在 127.0.0.1:http.proxyPort（默认 18181）上开始服务；已开始时什么也不做。线程都是守护线程。 */
	public static synchronized void start() {
		if (server != null)
			return;
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18181)), 0);
			// 端口为 0 时用系统分配的端口，应用的连接在运行时读取这个属性
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			server.createContext("/", new StandInServer());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}));
			// 分派线程继承创建它的线程的守护属性
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 丢掉所有改动，回到种子数据（验证码、上传的文件也清空） */
	public static void reset() {
		synchronized (LOCK) {
			uploads.clear();
			Api.load();
		}
	}

	/** sendVerify 最近一次发给该手机号的验证码（已被注册或验证用掉、或从未发过时为 null） */
	public static String lastVerify(String account) {
		synchronized (LOCK) {
			return Api.codes.get(account);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object reply;
		int status = 200;
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":80$", "");
			Map<String, String> params = new HashMap<String, String>();
			form(params, ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (LOCK) {
				if (type.startsWith("multipart/form-data"))
					multipart(params, body, type.substring(type.indexOf("boundary=") + 9), host);
				else
					form(params, new String(body, StandardCharsets.UTF_8));
				reply = route(host, ex.getRequestURI().getPath(), params);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = e.toString();
			status = 500;
		}
		byte[] out;
		String contentType = "text/html; charset=utf-8";
		if (reply == null) {
			status = 404;
			out = "404 Not Found".getBytes(StandardCharsets.UTF_8);
		} else if (reply instanceof byte[]) {
			out = (byte[]) reply;
			contentType = "image/png";
		} else {
			out = reply.toString().getBytes(StandardCharsets.UTF_8);
			if (!(reply instanceof String))
				contentType = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** 答复：JSONObject/JSONArray（JSON），String（页面），byte[]（PNG），null（404） */
	private static Object route(String host, String path, Map<String, String> q) {
		if (!HOSTS.contains(host))
			return null;
		// Any .png, .jpg, .jpeg or .gif path on a listed host gets a generated 64x48 checkerboard
		// whose colours come from the host and path, always sent as image/png, instead of the real
		// picture from that site; under /uploads/, only the stored bytes are returned.
		if (path.matches("(?i).*\\.(png|jpe?g|gif)")) {
			if (!path.startsWith("/uploads/"))
				return png(host + path);
			int n = Api.num(path.substring(9, path.lastIndexOf('.')), 0);
			return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
		}
		if (host.endsWith(":81")) {
			String[] api = path.startsWith("/qxj/index.php/Api/") ? path.substring(19).split("/") : new String[0];
			if (api.length == 2)
				return Api.call(api[0], api[1], q);
			if (path.equals("/lbs/index.php"))
				return Api.lbs(q);
			if (path.equals("/share/index.htm") || path.equals("/share/weather.htm"))
				return Api.sharePage(path.contains("weather"));
			return null;
		}
		if (host.equals("d1.weather.com.cn") && path.equals("/satellite2015/JC_YT_DL_WXZXCSYT.html"))
			return Api.satellitePage();
		if (host.equals("www.moc.cma.gov.cn") && path.equals("/1"))
			return Api.radarPage(q);
		return null;
	}

	/** name=value&...（查询串或表单体）；只有名字没有 = 的项当作空值 */
	private static void form(Map<String, String> params, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** multipart/form-data：文本项直接放入；文件项存入 uploads，放入的值是它的地址 */
	private static void multipart(Map<String, String> params, byte[] body, String boundary, String host) {
		Pattern namePattern = Pattern.compile("; name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = namePattern.matcher(split < 0 ? "" : part.substring(0, split));
			if (!name.find())
				continue;
			String data = part.substring(split + 4);
			byte[] bytes = data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, split).contains("filename=")) {
				uploads.add(bytes);
				// Each uploaded file is given a .png address and later served as image/png,
				// whatever its real type, unlike a real server, which keeps the file as it was
				// sent.
				params.put(name.group(1), "http://" + host + "/uploads/" + uploads.size() + ".png");
			} else {
				params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** 64x48 的双色方格 PNG，颜色由路径决定 */
	static byte[] png(String path) {
		int w = 64, h = 48, color = path.hashCode() | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);// 每行的过滤方式：无
			for (int x = 0; x < w; x++) {
				int c = (x / 8 + y / 8) % 2 == 0 ? color : color >> 1 & 0x7f7f7f;
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		try {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
			raw.writeTo(deflater);
			deflater.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
