/*
 * Sends GET, form POST and multipart upload requests through one pooled Apache HttpClient and
 * returns each raw response wrapped in a Response. Every address passes through toUri, which puts
 * relative addresses under the server base. When blty.server is set, toUri moves absolute
 * addresses there as well. execute then checks for a connected network, adds a Cookie header built
 * from the cookies given to addCookie, and runs the request. The cookie map is the state shared
 * across threads and is only touched while holding this object's lock.
 */
package com.fentetix.blty.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentetix.blty.app.Constants;
import com.fentetix.blty.exception.HttpRequestException;
import com.fentetix.blty.exception.IllegalUrlException;
import com.fentetix.blty.exception.ImageDownloadException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.tools.StringTool;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * 访问服务器的HTTP客户端<br>
 * 相对地址("account/login.do")拼在服务器地址之后;服务器地址默认为网站地址,
 * 可由系统属性blty.server(如 http://127.0.0.1:8080/)指定,此时绝对地址(图片、安装文件)也发往该服务器。
 * 登录后的会话Cookie随每个请求发送。
 */
public class HttpClient {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final int TIMEOUT = 30 * 1000; // 超时(毫秒)

	private final Context context;

	private final CloseableHttpClient client;

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * Connect and socket timeouts are both 30 seconds. Automatic cookie handling is turned off, so
	 * cookies set by the server are not kept and only those passed to addCookie are sent.
	 */
	public HttpClient(Context context) {
		this.context = context;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		// Plain HTTP only: the connection manager is given so the builder does not load its SSL classes, which
		// the platform's legacy org.apache.http.conn.ssl package would shadow.
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Allows up to 20 connections in total and 20 to a single host, so at most 20 requests run
		// at once.
		connManager.setMaxTotal(20);
		connManager.setDefaultMaxPerRoute(20);
		client = HttpClients.custom().setDefaultRequestConfig(config).setConnectionManager(connManager).disableCookieManagement()
				.build();
	}

	/**
	 * 服务器地址
	 */
	public static String getBaseUrl() {
		String server = System.getProperty("blty.server");
		if (!StringTool.isEmpty(server)) {
			return server.endsWith("/") ? server : server + "/";
		}
		// Without the property, the configured site address is cut back to its root, keeping
		// scheme, host and port with the path "/" and dropping any query.
		return URI.create(Constants.SYSTEM_EMAIL_BASE_URL).resolve("/").toString();
	}

	/**
	 * 完整的请求地址:相对地址拼在服务器地址之后;指定了服务器时,绝对地址也改发该服务器
	 */
	public static String toRequestUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return getBaseUrl() + url;
		}
		// With no server override, absolute addresses such as image or installer links are used
		// unchanged.
		if (StringTool.isEmpty(System.getProperty("blty.server"))) {
			return url;
		}
		URI uri = URI.create(url);
		// An absolute address with no path maps to the server root.
		String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
		// The leading slash is dropped because the base already ends with one. A path /a/b.jpg
		// with query w=1 becomes base + "a/b.jpg?w=1", and the original host, port and fragment
		// are discarded. Raw path and query keep their percent-escapes.
		return getBaseUrl() + path.substring(1) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	public Response get(String url) throws IllegalUrlException, NetworkNotFoundException, HttpRequestException {
		return get(url, null);
	}

	public Response get(String url, ArrayList<BasicNameValuePair> params) throws IllegalUrlException, NetworkNotFoundException,
			HttpRequestException {
		// Parameters are only appended to a non-empty address; an empty one goes on to toUri,
		// which rejects it.
		if (params != null && !params.isEmpty() && !StringTool.isEmpty(url)) {
			// Uses "&" when the address already has a query, so "list.do?p=1" with size=20 gives
			// "list.do?p=1&size=20". Names and values are form-encoded as UTF-8.
			url += (url.indexOf('?') == -1 ? "?" : "&") + URLEncodedUtils.format(params, UTF_8);
		}
		return execute(new HttpGet(toUri(url)));
	}

	public Response post(String url) throws IllegalUrlException, NetworkNotFoundException, HttpRequestException {
		return post(url, null);
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params) throws IllegalUrlException, NetworkNotFoundException,
			HttpRequestException {
		HttpPost post = new HttpPost(toUri(url));
		// Without params the POST is sent with no body.
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(params, UTF_8));
		}
		return execute(post);
	}

	/**
	 * 上传文件(multipart),文件字段名为Constants.UPLOAD_IMAGE_FIELD_NAME;file可为null
	 */
	public Response upload(String url, File file, ArrayList<BasicNameValuePair> params) throws IllegalUrlException,
			NetworkNotFoundException, HttpRequestException {
		// RFC6532 mode lets field and file names carry UTF-8 characters in the part headers.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532);
		if (params != null) {
			for (BasicNameValuePair param : params) {
				builder.addTextBody(param.getName(), StringTool.transformNullValue(param.getValue()),
						ContentType.create("text/plain", UTF_8));
			}
		}
		if (file != null) {
			// The file part is always labelled image/jpeg and sent under the file's own name,
			// whatever its real content. When file is null, only the text fields are sent.
			builder.addBinaryBody(Constants.UPLOAD_IMAGE_FIELD_NAME, file, ContentType.create("image/jpeg"), file.getName());
		}
		HttpPost post = new HttpPost(toUri(url));
		post.setEntity(builder.build());
		return execute(post);
	}

	/**
	 * 下载图片
	 */
	public Response loadImage(String url) throws IllegalUrlException, NetworkNotFoundException, ImageDownloadException {
		// Only request failures are converted here. An invalid address or a missing network still
		// surfaces as its own exception, and the status is checked only when the Response is read.
		try {
			return execute(new HttpGet(toUri(url)));
		} catch (HttpRequestException e) {
			throw new ImageDownloadException("图片[" + url + "]下载失败", e);
		}
	}

	/**
	 * Adding a name that already exists replaces its value but keeps its original place in the
	 * header order.
	 */
	public synchronized void addCookie(String name, String value) {
		cookies.put(name, value);
	}

	public synchronized void clearCookie() {
		cookies.clear();
	}

	public void shutdown() {
		try {
			client.close();
		} catch (IOException e) {
		}
	}

	private URI toUri(String url) throws IllegalUrlException {
		// This check runs before the network test, so an empty address is reported as
		// IllegalUrlException even when offline.
		if (StringTool.isEmpty(url)) {
			throw new IllegalUrlException("URL为空");
		}
		// Any failure in building or parsing the address, such as a space in the path, becomes
		// IllegalUrlException; the cause is not kept.
		try {
			return new URI(toRequestUrl(url));
		} catch (Exception e) {
			throw new IllegalUrlException("URL[" + url + "]不合法");
		}
	}

	private Response execute(HttpRequestBase request) throws NetworkNotFoundException, HttpRequestException {
		// The network test runs before each request, so an offline device fails at once with
		// NetworkNotFoundException instead of waiting for the connect timeout.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new NetworkNotFoundException("网络不可用");
		}
		// The header is built under the same lock as addCookie and clearCookie. This keeps a
		// concurrent change from altering the map while it is iterated.
		synchronized (this) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				// Pairs are joined as "a=1; b=2" in insertion order; with no cookies the header is
				// left off entirely.
				cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append('=').append(entry.getValue());
			}
			if (cookie.length() > 0) {
				request.setHeader("Cookie", cookie.toString());
			}
		}
		try {
			// The response is returned with its entity still open. Its pooled connection is
			// released only once the body is read to the end or consumed, so callers must finish
			// with it through Response.
			HttpResponse response = client.execute(request);
			return new Response(response);
		} catch (IOException e) {
			throw new HttpRequestException("请求[" + request.getURI() + "]失败", e);
		}
	}
}
