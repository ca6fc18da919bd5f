/*
 * Runs one HTTP request each time the shared TaskExecutor deque hands it to run(), and reports to
 * an Android Handler with message codes 0 (started), 1 (error, exception in obj) and 3 (not
 * modified); subclasses send 2 from handleStream. enqueue and enqueueGet set the method, URL and
 * body, push this object onto the front or back of the deque, then ask the executor to run the
 * next task. run opens the connection and applies If-Modified-Since, headers and timeouts. For
 * POST or PUT it sends any body through upload, then hands the response stream to handleStream. It
 * then disconnects and calls runNext so the queue keeps draining.
 */
package app.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingDeque;

public class HttpConnection implements Runnable {
	public URL url;
	public String stringBody, boundary;
	public HttpURLConnection connection;
	/**
	 * Request kind read by run: 0 leaves HttpURLConnection's default GET, 1 is POST, 2 is PUT, and
	 * 3 aborts before anything is sent.
	 */
	public int method;
	/**
	 * Zero means no conditional header. After each response it is overwritten with the server's
	 * Last-Modified value, which is 0 when the header is absent, so running the same object again
	 * sends If-Modified-Since.
	 */
	public long lastModified = 0L;
	/**
	 * When non-null, these replace the default Accept-Charset header rather than adding to it.
	 */
	public Map<String, String> headers = null;
	/**
	 * Must be a FormBody when set, because upload casts it; it takes precedence over stringBody.
	 */
	public RequestBody body;
	public Handler handler;
	
	/**
	 * Resets stringBody, so only the body passed here is uploaded; first=true puts this request
	 * ahead of everything already waiting.
	 */
	public void enqueue(int method, URL url, RequestBody body, boolean first) {
		this.method = method;
		this.url = url;
		this.stringBody = null;
		this.body = body;
		TaskExecutor executor = TaskExecutor.getInstance();
		LinkedBlockingDeque<Runnable> queue = executor.queue;
		if (first) {
			queue.addFirst(this);
		} else {
			queue.addLast(this);
		}
		executor.runNext();
	}

	/**
	 * Same queueing as enqueue, but with method 0 and no body, so run performs a plain GET.
	 */
	public void enqueueGet(URL url, boolean first) {
		this.method = 0;
		this.url = url;
		this.stringBody = null;
		this.body = null;
		TaskExecutor executor = TaskExecutor.getInstance();
		LinkedBlockingDeque<Runnable> queue = executor.queue;
		if (first) {
			queue.addFirst(this);
		} else {
			queue.addLast(this);
		}
		executor.runNext();
	}

	@SuppressLint("DefaultLocale")
	public void upload() throws IOException {
		Log.v("HTTPConnection", "Starting upload (" + url.toString() + ")");
		OutputStream os;
		if (body != null) {
			connection.setDoOutput(true);
			boundary = String.format("", Long.valueOf(System.currentTimeMillis()));
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=\"" + boundary + "\"");
			os = connection.getOutputStream();
			// The writer copies the boundary field in its constructor, so boundary must be
			// assigned first.
			MultipartWriter writer = new MultipartWriter(os);
			// Each param becomes one part, in the map's iteration order; only String and
			// UploadPart values produce a part, and other values are skipped.
			for (Map.Entry<String, Object> part : ((FormBody) body).form.params.entrySet()) {
				Object value = part.getValue();
				if (value instanceof String) {
					// plain text field
					writer.out.write(writer.boundaryBytes);
					writer.out.write(CRLF);
					writer.out.write("content-type: text/plain; charset=UTF-8\r\n".getBytes("UTF-8"));
					writer.out.write(("content-disposition: form-data; name=\"" + part.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
					writer.out.write(((String) value).getBytes("UTF-8"));
					writer.out.write(CRLF);
					writer.out.flush();
				} else if (value instanceof RequestBuilder.UploadPart) {
					RequestBuilder.UploadPart upload = (RequestBuilder.UploadPart) value;
					if (upload.value instanceof byte[]) {
						writer.writeFileHeader(part.getKey(), upload.name);
						writer.out.write((byte[]) upload.value);
						writer.out.write(CRLF);
						writer.out.flush();
					} else if (upload.value instanceof File) {
						// try-with-resources closes the stream opened here; a caller-supplied
						// InputStream in the next branch is left open for its owner.
						try (FileInputStream in = new FileInputStream((File) upload.value)) {
							writer.writeStream(part.getKey(), upload.name, in);
						}
					} else if (upload.value instanceof InputStream) {
						writer.writeStream(part.getKey(), upload.name, (InputStream) upload.value);
					}
				}
			}
			// The boundary is written once more after the last part to end the body.
			writer.out.write(writer.boundaryBytes);
			writer.out.write(EMPTY);
			writer.out.flush();
			os.close();
		} else if (stringBody != null){
			connection.setDoOutput(true);
			os = connection.getOutputStream();
			OutputStreamWriter out = new OutputStreamWriter(os, Charset.forName("UTF-8"));
			out.write(stringBody);
			out.close();
			os.close();
		} else {
			Log.d("HTTPConnection", "No entities to send!");
			return;
		}
		Log.v("HTTPConnection", "Finished uploading (" + url.toString() + ")");
	}
	
	@Override
	public void run() {
		InputStream is = null;
		try {
			Message msg;
			// Code 0 lets the handler fire onStart before any network work begins.
			if (handler != null) {
				msg = Message.obtain(handler, 0);
				handler.sendMessage(msg);
			}
			
			Log.v("HTTPConnection", "Setting up connection (" + url.toString() + ")");
			// Setup runs under this object's lock, so code that sets method to 3 under the same
			// lock either lands before the check and cancels, or waits until setup ends.
			synchronized (this) {
				// openConnection only creates the connection object; nothing is sent until the
				// output or input stream is requested.
				connection = (HttpURLConnection) url.openConnection();
				if (method == 3)
					throw new Exception("Cancelled.");
				// lastModified holds epoch milliseconds, formatted in GMT by HTTP_DATE_FORMAT.
				if (lastModified != 0L) {
					Date d = new Date(lastModified);
					String s = HTTP_DATE_FORMAT.format(d);
					Log.v("HTTPConnection", "If-Modified-Since: " + s);
					connection.addRequestProperty("If-Modified-Since", s);
				}
				if (headers != null) {
					Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> hdr = iterator.next();
						connection.addRequestProperty(hdr.getKey(), hdr.getValue());
						Log.v("HTTPConnection", "Added request " + hdr.getKey());
					}
				} else {
					connection.addRequestProperty("Accept-Charset", "UTF-8");
				}
				// Allows 15 s to connect and 25 s between reads; a timeout throws and is reported
				// by the catch below.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(25000);
				// Method 3 has already thrown, and any other value keeps the GET default.
				switch (method) {
				case 0:
					// Nothing to do!
					break;
				case 1:
					connection.setRequestMethod("POST");
					if (body != null || stringBody != null) {
						upload();
					}
					break;
				case 2:
					connection.setRequestMethod("PUT");
					if (body != null || stringBody != null) {
						upload();
					}
					break;
				}
			}

			Log.v("HTTPConnection", "Connecting to (" + url.toString() + ")");
			
			is = connection.getInputStream();
			// Stored for the next run of this object; see the lastModified field.
			lastModified = connection.getLastModified();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
				Log.v("HTTPConnection", "Processing (" + url.toString() + ")");
				// A subclass override parses the body and sends its own result message.
				handleStream(is);
			} else {
				Log.v("HTTPConnection", "resource is up-to-date.");
				if (handler != null) {
					// Code 3 tells the handler no new content arrived.
					msg = Message.obtain(handler, 3);
					handler.sendMessage(msg);
				}
			}
			is.close();
		} catch (Exception e) {
			Log.e("HTTPConnection", "HTTPClient error: " + e.toString());
			// A cancelled request was never sent, and a failed open left no connection to ask.
			if (connection != null && method != 3) try {
				Log.v("HTTPConnection", "Response: " + connection.getResponseCode() + " - " + connection.getResponseMessage());
				is = connection.getErrorStream();
				if (is != null) {
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					String line;
					int lineNumber = 0;
					while ((line = r.readLine()) != null) {
						lineNumber++;
						Log.v("HTTPConnection", "Line " + lineNumber + ": " + line);
					}
				}
			} catch (IOException ex1) {
				// ignore
			}
			if (handler != null) {
				Message msg = Message.obtain(handler, 1, e);
				handler.sendMessage(msg);
			}
		} finally {
			// Nulling the field lets the next run of this object start with a fresh connection.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			Log.v("HTTPConnection", "Finished processing (" + url.toString() + ")");
		}
		// Runs after cleanup, so the next queued request starts only once this connection has been
		// released.
		TaskExecutor.getInstance().runNext();
	}
	
	public HttpConnection(Handler handler) {
		super();
		this.handler = handler;
	}
	
	/**
	 * ParsingConnection overrides this; the base version throws, and run's catch reports that as
	 * message 1.
	 */
	public void handleStream(InputStream is) {
		throw new NullPointerException();
	}

	/**
	 * Marker type with no methods; upload accepts only FormBody instances of it.
	 */
	public static interface RequestBody {
	}
	
	/**
	 * Ends each multipart header line, the blank line after the headers, and each part's content.
	 */
	public static final byte[] CRLF = {0x0d, 0x0a};
	public static final byte[] EMPTY = {};
	/**
	 * Date format for If-Modified-Since; Locale.US keeps day and month names in English whatever
	 * the device locale.
	 */
	public static final SimpleDateFormat HTTP_DATE_FORMAT =
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

	static {
		// Without this, the literal 'GMT' would be printed next to local time.
		HTTP_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Inner class that reads the enclosing request's boundary and url.
	 */
	public class MultipartWriter {
		
		public final OutputStream out;
		public final byte[] boundaryBytes;
		
		public MultipartWriter(final OutputStream out) throws UnsupportedEncodingException {
			this.out = out;
			// Each part delimiter is two dashes followed by the boundary.
			this.boundaryBytes = ("--" + boundary).getBytes("UTF-8");
		}
		
		/**
		 * Picks the MIME type from the filename's extension; a name with no known extension, such
		 * as "data", gets application/octet-stream. The headers end with a blank line, and the
		 * caller writes the content and its trailing CRLF.
		 */
		public final void writeFileHeader(
				final String key, final String filename
		) throws IOException {
			String mime = URLConnection.guessContentTypeFromName(filename);
			if (mime == null)
				mime = "application/octet-stream";
			
			Log.v(
				"HTTPConnection",
				"Uploading [" + filename + "], type=" + mime + " (" + url.toString() + ")"
			);
			
			out.write(boundaryBytes);
			out.write(CRLF);
			out.write(("content-disposition: form-data; name=\"" + key + "\"; filename=\"" + filename + "\"\r\n").getBytes("UTF-8"));
			out.write(("content-type: " + mime + "\r\n").getBytes());
			out.write("content-transfer-encoding: binary\r\n".getBytes());
			out.write(CRLF);
		}
		
		/**
		 * Writes the header, copies the stream and ends the part with CRLF, but never closes the
		 * stream.
		 */
		public void writeStream(
				final String key,
				final String filename,
				final InputStream in
		) throws IOException {
			writeFileHeader(key, filename);
			
			// stream the file	
			long total = 0;
			byte[] tmp = new byte[4096];
			int l;
			// Copies in 4096-byte chunks, so a 10000-byte stream is written as 4096, 4096 and 1808
			// bytes, giving a total of 10000. A read that returns 0 also ends the loop.
			while ((l = in.read(tmp)) > 0) {
				out.write(tmp, 0, l);
				total += l;
				out.flush();
			}
			out.write(CRLF);
			out.flush();
			
			Log.v("HTTPConnection", "Uploaded " + total + " bytes (" + url.toString() + ")");
		}
		
	}
	
}
