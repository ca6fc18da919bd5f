/*
 * Helpers for queueing requests and parsing server dates. send turns a RequestBuilder into a
 * ParsedRequest, mapping its method code, headers and params onto HttpConnection's queueing calls.
 * get queues a bare GET ahead of the requests already waiting. Callback receives the parsed result
 * or the error through ParsedRequest's handler.
 */
package app.http;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import api.Resource;
import json.JsonReader;

public class HttpUtils {

	public static String[] dateSeparators = {"", "", ",", " "};

	/**
	 * Accepts text holding a parenthesised millisecond count, or an ISO-style date read through a
	 * SimpleDateFormat pattern. Unparseable text throws ParseException, and a bad number throws
	 * NumberFormatException.
	 */
	public static Date parseDate(final String dateTime
	) throws ParseException {
		// Serialized date
		int ldp = dateTime.indexOf("(");
		if (ldp == -1) {
			// ISO date
			StringBuilder pattern = new StringBuilder("yyyy-MM-dd");
			int p = -1;
			for (String separator: dateSeparators) {
				p = dateTime.indexOf(separator);
				if (p != -1) {
					pattern.append("'").append(separator).append("'");
					break;
				}
			}
			String dateStr = dateTime;
			// When a separator was found, a trailing + or - offset after it is rewritten by
			// splicing GMT in front of the sign, which drops the single character before that
			// sign.
			if (p != -1) {
				pattern.append("");
				if (dateTime.indexOf(".", p) != -1)
					pattern.append("");
				if (dateTime.endsWith("")) {
					pattern.append("");
					dateStr = dateTime + "GMT-00:00";
				} else {
					int off;
					if ((off = dateTime.indexOf("+", p)) != -1) {
						pattern.append("");
						dateStr = dateTime.substring(0, off - 1) + "GMT" +
								dateTime.substring(off);
					} else if ((off = dateTime.indexOf("-", p)) != -1) {
						pattern.append("");
						dateStr = dateTime.substring(0, off - 1) + "GMT" +
								dateTime.substring(off);
					}
				}
			}
			return new SimpleDateFormat(pattern.toString()).parse(dateStr);
		} else {
			// The minus search starts two characters past the parenthesis so a leading sign stays
			// in the number: "(-5)" gives -5, and "(123+0100)" cuts at the + and gives 123,
			// ignoring the offset.
			final int rdp = Math.max(dateTime.indexOf("+"), dateTime.indexOf("-", ldp + 2));
			final Long ts = Long.valueOf(
				dateTime.substring(ldp + 1, rdp == -1 ? dateTime.indexOf(")") : rdp)
			);
			return new Date(ts);
		}
	}

	public static ParsedRequest send(
			final RequestBuilder rb,
			final Callback callback
	) {
		// Requests made through send carry a null tag.
		ParsedRequest req = new ParsedRequest(callback, null);
		final Map<String, Object> params = rb.params;
		final HttpConnection.RequestBody body =
				params != null ? new FormBody(rb) : null;
		final Map<String, String> headers = rb.headers;
		if (headers != null)
			req.headers = headers;
		// builder method 1 is sent as PUT, 2 as POST
		switch (rb.method) {
			case 0:
				req.enqueueGet(rb.url.toUrl(), false);
				break;
			case 1:
				req.enqueue(2, rb.url.toUrl(), body, false);
				break;
			case 2:
				req.enqueue(1, rb.url.toUrl(), body, false);
				break;
		}
		return req;
	}

	public static ParsedRequest get(
			final URL url,
			final Callback callback,
			final Object tag
	) {
		ParsedRequest parsedRequest = new ParsedRequest(callback, tag);
		// Unlike send, this puts the request at the front of the queue.
		parsedRequest.enqueueGet(url, true);
		return parsedRequest;
	}

	/**
	 * parseResponse runs on the thread executing the request, and its int is later passed to
	 * onSuccess. The other three methods are delivered through the handler on its Looper's thread.
	 */
	public interface Callback {
		int parseResponse(final Object tag, final JsonReader reader
		) throws IOException, Resource.ResourceException;
		default void onStart(final Object tag) {}
		default void onSuccess(final Object tag, final int result) {}
		void onError(final Object tag, final Exception exception);
	}
}
