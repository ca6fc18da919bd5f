/*
 * Adds JSON response handling to HttpConnection. handleStream parses the body through the callback
 * on the executing thread, stores the result, then posts message 2. ResultHandler turns each
 * message code into the matching Callback method on its Looper's thread.
 */
package app.http;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.InputStreamReader;

import json.JsonReader;

public abstract class ParsingConnection extends HttpConnection {

    /**
     * Uses Handler's no-argument constructor, so it delivers on the Looper of the thread that
     * creates it, and that thread must have one. It casts itself, so it works only as a
     * ParsedResultHandler.
     */
    public abstract static class ResultHandler extends Handler {

        @Override
        public synchronized void handleMessage(final Message msg) {
            if (msg.what == 1) {
                Exception exception = (Exception) msg.obj;
                ParsedRequest.ParsedResultHandler resultHandler = (ParsedRequest.ParsedResultHandler) this;
                resultHandler.callback.onError(resultHandler.tag, exception);
            } else if (msg.what == 0) {
                ParsedRequest.ParsedResultHandler resultHandler = (ParsedRequest.ParsedResultHandler) this;
                resultHandler.callback.onStart(resultHandler.tag);
            } else {
                ParsedRequest.ParsedResultHandler resultHandler = (ParsedRequest.ParsedResultHandler) this;
                resultHandler.callback.onSuccess(resultHandler.tag, resultHandler.result);
            }
        }

    }

    @Override
    public void handleStream(final InputStream is) {
        try {
            // Without a charset argument, InputStreamReader decodes with the platform default.
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            ParsedRequest.ParsedResultHandler resultHandler = (ParsedRequest.ParsedResultHandler) handler;
            resultHandler.result = resultHandler.callback.parseResponse(resultHandler.tag, reader);

            // The result is stored before this message is sent, so the handler reads the new
            // value.
            Message msg = Message.obtain(handler, 2);
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain(handler, 1, e);
            handler.sendMessage(msg);
        }

    }

    public ParsingConnection(ResultHandler resultHandler) {
        super(resultHandler);
    }
}
