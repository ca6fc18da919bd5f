/*
 * Wraps a RequestBuilder so its params can be uploaded as a multipart body.
 */
package app.http;

public class FormBody implements HttpConnection.RequestBody {

    public final RequestBuilder form;

    public FormBody(RequestBuilder form) { this.form = form; }
}
