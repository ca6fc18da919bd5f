/*
 * Maps keys to HTML text. A KeyHolder carries the key under which a page is stored in values.
 */
package app.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds HTML strings by key; HtmlCallback stores each received page under its holder's key.
 */
public class HtmlOwner {
    public final Map<String, String> values = new HashMap<>();

    public static class KeyHolder {
        public String key;
    }
}
