/*
 * Describes the navigation to the news detail screen, carrying one required string argument, id.
 * The constructor stores it in a map, getArguments copies it into a Bundle under the same key for
 * the navigation library, and getActionId names the destination action.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.welrovel.pakitulu.R;

import java.util.HashMap;

public class NewsDetailAction implements NavDirections {
  public final HashMap arguments = new HashMap();
  public NewsDetailAction(String id, NoArgs directions) {
    // A null id is rejected here, so a built action carries a non-null id unless the public map is
    // changed later.
    if (id == null) {
      throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("id", id);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("id")) {
      String id = (String) arguments.get("id");
      __result.putString("id", id);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_news_detail;
  }

  @SuppressWarnings("unchecked")
  public String getId() {
    return (String) arguments.get("id");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || NewsDetailAction.class != object.getClass()) {
        return false;
    }

    NewsDetailAction that = (NewsDetailAction) object;
    if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
    }
    if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) {
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + ((getId() != null ? getId().hashCode() : 0));
    // The action id is mixed in after the id, so the result is 31 * (31 + id.hashCode()) + the
    // action id.
    result = 31 * result + (getActionId());
    return result;
  }

  @Override
  public String toString() {
    return "ActionNewsDetail(actionId=" + getActionId() + "){"
        + "id=" + getId()
        + "}";
  }
}
