/*
 * Builds a multipart/form-data body by hand in memory, then sends it through HttpUtil's address
 * rewriting and shared execute step. The JSON request goes first as a text part, followed by one
 * "pic" part per file in the map's value order; the ImageView keys play no part. Any failure while
 * building the body, such as a file that cannot be read, reports onFail and sends nothing.
 */
package com.caldadex.project.util;

import android.widget.ImageView;

import com.caldadex.projectinterface.HttpInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Multipart POST of a publish request and its pictures, on a worker thread.
 */
public class HttpUtilPublish {

	/**
	 * multipart/form-data: part "request" (requestJson, UTF-8) and one part "pic" per image
	 * (filename = the file's name, image/jpeg). onSuccess(body) on HTTP 200, else onFail(), both
	 * on the worker thread.
	 */
	public static void HttpClientRequest(final String url, final String requestJson,
			final Map<ImageView, File> images, final HttpInterface callback) {
		// The files are copied out of the map on the caller's thread, so later changes to the map
		// do not reach this upload. An empty map sends only the request part.
		final File[] files = images.values().toArray(new File[images.size()]);
		new Thread() {
			@Override
			public void run() {
				HttpPost post;
				try {
					// A random boundary makes it very unlikely that the same bytes appear inside
					// the JPEG data.
					String boundary = "----caldadex" + UUID.randomUUID().toString().replace("-", "");
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					write(body, "--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"request\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					write(body, requestJson);
					write(body, "\r\n");
					for (File file : files) {
						write(body, "--" + boundary + "\r\n"
								+ "Content-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName() + "\"\r\n"
								+ "Content-Type: image/jpeg\r\n\r\n");
						InputStream in = new FileInputStream(file);
						try {
							// Each file is copied into the in-memory body in 8 KB chunks, so the
							// whole request, all pictures included, is held in memory before it is
							// sent.
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								body.write(buffer, 0, n);
							}
						} finally {
							in.close();
						}
						write(body, "\r\n");
					}
					// The boundary followed by "--" closes the multipart body.
					write(body, "--" + boundary + "--\r\n");
					post = new HttpPost(HttpUtil.address(url));
					ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
					entity.setContentType("multipart/form-data; boundary=" + boundary);
					post.setEntity(entity);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFail();
					return;
				}
				// Sending happens outside the try block, so execute reports network errors itself
				// and onFail cannot be called twice.
				HttpUtil.execute(post, callback);
			}
		}.start();
	}

	private static void write(ByteArrayOutputStream out, String text) throws Exception {
		out.write(text.getBytes("utf-8"));
	}
}
