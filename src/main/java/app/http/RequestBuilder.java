/*
 * Collects a URL, request headers, body params and a method code, which HttpUtils.send turns into
 * a queued request; mutators return this for chaining.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

import app.util.TextFormatter;

public class RequestBuilder {
    
    public final UrlBuilder url;
    /**
     * Stays null until authorize adds a header, and send leaves the request's defaults in place
     * while it is null.
     */
    public Map<String, String> headers = null;
    public Map<String, Object> params = null;
    /**
     * 0 is GET; send maps 1 and 2 onto HttpConnection's PUT and POST codes.
     */
    public int method = 0;

    public RequestBuilder(final UrlBuilder url) {
        this.url = url;
    }
    
    /**
     * Creates the map on first use; a repeated key overwrites the earlier value.
     */
    public RequestBuilder addParam(final String key, final String value) {
        if (params == null)
            params = new HashMap<String, Object>();
        params.put(key, value);
        return this;
    }
    
    /**
     * Schemes other than 0, 1 and 2 leave the builder unchanged, and each accepted call replaces
     * any earlier Authorization header.
     */
    public RequestBuilder authorize(final int scheme, final String accessToken) {
        final String authType;
        switch (scheme) {
        case 0: authType = ""; break;
        case 1: authType = ""; break;
        case 2: authType = ""; break;
        default: return this;
        }
        final String auth = TextFormatter.concat(authType, "", accessToken);

        if (headers == null)
            headers = new HashMap<String, String>();
        headers.put("Authorization", auth);
        return this;
    }
    
    /**
     * File part for params. name becomes the filename and sets the MIME type, and value may be a
     * byte[], a File or an InputStream; upload skips any other type.
     */
    public static class UploadPart {
        public String name;
        public Object value;
        
        public UploadPart(final String name, final Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
