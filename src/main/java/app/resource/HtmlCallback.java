package app.resource;

import android.webkit.ValueCallback;

import java.util.Map;

/**
 * Stores the received HTML string in the owner's map under the holder's key.
 */
public final class HtmlCallback<T> implements ValueCallback {
  public final HtmlOwner owner;
  public final HtmlOwner.KeyHolder keyHolder;

  public HtmlCallback(HtmlOwner owner, HtmlOwner.KeyHolder keyHolder) {
    this.owner = owner;
    this.keyHolder = keyHolder;
  }

  @Override
  public void onReceiveValue(Object value) {
    // The value must be a String or the cast throws; a later call for the same key overwrites the
    // stored HTML.
    String html = (String) value;
    Map<String, String> values = owner.values;
    values.put(keyHolder.key, html);
  }
}
