/*
 * Builds a ParsingConnection whose handler carries the caller's Callback and tag, which is the
 * handler type ParsingConnection casts to.
 */
package app.http;

public class ParsedRequest extends ParsingConnection {

    public static class ParsedResultHandler extends ParsingConnection.ResultHandler {

        /**
         * Written by handleStream before the success message, and read when onSuccess is
         * delivered.
         */
        public int result;
        public HttpUtils.Callback callback;
        public Object tag;

        public ParsedResultHandler(HttpUtils.Callback callback, Object tag) {
            this.callback = callback;
            this.tag = tag;
        }
    }

    public ParsedRequest(HttpUtils.Callback callback, Object tag) {
        super(new ParsedResultHandler(callback, tag));
    }
}
