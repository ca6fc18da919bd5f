/*
 * Navigation directions for the event-detail action, carrying one string id. The constructor
 * stores the id in the arguments map, and getArguments hands it to the NavController as a Bundle.
 * Equality, hashing and the text form read the same map.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welrovel.pakitulu.R;

import java.util.HashMap;

public class ActionEventDetailArgs implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionEventDetailArgs(String id) {
        // The constructor parameter has no @NonNull mark, but a null id still fails here with
        // IllegalArgumentException.
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("id", id);
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Copied under the key name "id" only when that key is present in the map.
        if (this.arguments.containsKey("id")) {
            String id = (String) this.arguments.get("id");
            __result.putString("id", id);
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_event_detail;
    }

    @NonNull
    public String getId() {
        return (String) this.arguments.get("id");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionEventDetailArgs that = (ActionEventDetailArgs) object;
        if (this.arguments.containsKey("id") != that.arguments.containsKey("id")) {
            return false;
        }
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public int hashCode() {
        int result = 1;
        // Same scheme as the class-detail directions: 31 + h(id), then that value times 31 plus
        // the action id.
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    public String toString() {
        return "ActionEventDetail(actionId=" + getActionId() + "){"
                + "id=" + getId()
                + "}";
    }
}
