/*
 * Describes the navigation to the news detail screen, carrying one required string argument, id.
 * The id lives in a map, and getArguments copies it into a fresh Bundle on each call. Equals,
 * hashCode and toString all read it back through getId.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.welrovel.pakitulu.R;

import java.util.HashMap;

public class NewsDetailDirections implements NavDirections {
    public final HashMap arguments = new HashMap();

    public NewsDetailDirections(String id, NoArgs directions) {
        // A null id is refused here with IllegalArgumentException before it can reach the map.
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
        }
        arguments.put("id", id);
    }

    @Override
    public int getActionId() {
        return R.id.action_news_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("id")) {
            bundle.putString("id", (String) arguments.get("id"));
        }
        return bundle;
    }

    public String getId() {
        return (String) arguments.get("id");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        NewsDetailDirections that = (NewsDetailDirections) object;
        if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
            return false;
        }
        // Two directions are equal when both hold the same id or both hold null; the action id is
        // fixed, so it is not compared.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null);
    }

    @Override
    public int hashCode() {
        // Starting from 1, an id hashing to 5 gives 31*(31+5)+actionId.
        int result = 1;
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionNewsDetail(actionId=" + getActionId() + ')' + "{" +
                "id=" + getId() +
                "}";
    }
}
