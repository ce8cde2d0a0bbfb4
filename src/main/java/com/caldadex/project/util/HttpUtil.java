package com.caldadex.project.util;

import com.caldadex.projectinterface.HttpInterface;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Form POST to the server on a worker thread.
 */
public class HttpUtil {

	/**
	 * The server address the app's URLs are written against.
	 */
	private static final String BASE = "https://203.0.113.10:18080";

	/**
	 * The URL pointed at the server named by the system property caldadex.server, when set.
	 */
	public static String address(String url) {
		// Read on every call, so setting the property later takes effect.
		String server = System.getProperty("caldadex.server");
		if (url != null && server != null && server.length() > 0 && url.startsWith(BASE)) {
			return server + url.substring(BASE.length());
		}
		return url;
	}

	/**
	 * POSTs params form-urlencoded (UTF-8); onSuccess(body) on HTTP 200, else onFail(), both on
	 * the worker thread.
	 */
	public static void HttpClientRequest(final String url, final List<NameValuePair> params,
			final HttpInterface callback) {
		// Each request gets its own thread. Callbacks run on it, so callers must switch to the
		// main thread before touching views.
		new Thread() {
			@Override
			public void run() {
				HttpPost post;
				try {
					// A malformed URL or failed encoding reports onFail without sending anything.
					post = new HttpPost(address(url));
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFail();
					return;
				}
				execute(post, callback);
			}
		}.start();
	}

	/**
	 * Runs the request on the calling thread and reports the UTF-8 body of a 200 answer, or the
	 * failure.
	 */
	static void execute(HttpPost post, HttpInterface callback) {
		// A new client per request. The finally block shuts it down so its connections are
		// released on every path.
		DefaultHttpClient client = new DefaultHttpClient();
		String body = null;
		try {
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			// The body is read for every status. A missing entity counts as "", so a 200 without
			// one calls onSuccess("").
			String text = entity == null ? "" : EntityUtils.toString(entity, "utf-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				body = text;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// The callbacks run outside the try, so an exception thrown by onSuccess is not turned
		// into onFail.
		if (body == null) {
			callback.onFail();
		} else {
			callback.onSuccess(body);
		}
	}
}
