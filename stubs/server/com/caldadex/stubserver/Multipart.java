// Stand-in for the app's PHP web service (test support, not app code): reads the
// multipart/form-data bodies the app's publish screens send.
package com.caldadex.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One part of a multipart/form-data body. */
public final class Multipart {

	public final String name;
	/** null for a text part. */
	public final String filename;
	public final byte[] data;

	private Multipart(String name, String filename, byte[] data) {
		this.name = name;
		this.filename = filename;
		this.data = data;
	}

	public String text() {
		return new String(data, StandardCharsets.UTF_8);
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** The boundary named by a multipart/form-data content type, or null for any other type. */
	public static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return null;
		}
		Matcher m = BOUNDARY.matcher(contentType);
		return m.find() ? m.group(1) : null;
	}

	/** Splits body into its parts; throws IllegalArgumentException when it is not well formed. */
	public static List<Multipart> parse(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Multipart> parts = new ArrayList<Multipart>();
		int p = indexOf(body, delimiter, 0);
		if (p < 0) {
			throw new IllegalArgumentException("multipart: no boundary");
		}
		p += delimiter.length;
		while (true) {
			if (p + 2 > body.length) {
				throw new IllegalArgumentException("multipart: no closing boundary");
			}
			if (body[p] == '-' && body[p + 1] == '-') {
				return parts;
			}
			p += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p);
			if (headerEnd < 0) {
				throw new IllegalArgumentException("multipart: part without headers");
			}
			String headers = new String(body, p, headerEnd - p, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = indexOf(body, next, dataStart);
			if (dataEnd < 0) {
				throw new IllegalArgumentException("multipart: unterminated part");
			}
			Matcher name = NAME.matcher(headers);
			Matcher filename = FILENAME.matcher(headers);
			parts.add(new Multipart(name.find() ? name.group(1) : "",
					filename.find() ? filename.group(1) : null,
					Arrays.copyOfRange(body, dataStart, dataEnd)));
			p = dataEnd + next.length;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
