/*
 * Navigation directions for the class-detail action, carrying a class id and an end date as
 * strings. The constructor stores both in the arguments map, and getArguments copies them into a
 * Bundle under the same keys for the NavController. The getters, equals, hashCode and toString all
 * read back from that same map, so it is the single store for both values.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welrovel.pakitulu.R;

import java.util.HashMap;

public class ActionClassDetailArgs implements NavDirections {
    /**
     * Keyed by "id" and "endDate". The constructor sets both keys, so an instance built through it
     * starts with both present for getArguments, equals and the getters.
     */
    public final HashMap arguments = new HashMap();

    public ActionClassDetailArgs(@NonNull String id,@NonNull String endDate) {
        // @NonNull is only a compile-time hint, so a null is rejected here at run time with
        // IllegalArgumentException before it can reach the Bundle.
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("id", id);
        if (endDate == null) {
            throw new IllegalArgumentException("Argument \"endDate\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("endDate", endDate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Only keys present in the map are copied, each under its own name, so the receiving side
        // reads "id" and "endDate" back as strings.
        if (this.arguments.containsKey("id")) {
            String id = (String) this.arguments.get("id");
            __result.putString("id", id);
        }
        if (this.arguments.containsKey("endDate")) {
            String endDate = (String) this.arguments.get("endDate");
            __result.putString("endDate", endDate);
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_class_detail;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getId() {
        return (String) this.arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getEndDate() {
        return (String) this.arguments.get("endDate");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionClassDetailArgs that = (ActionClassDetailArgs) object;
        // Two instances are equal when each key is present in both or absent in both, and the
        // values match, with null matching null.
        if (this.arguments.containsKey("id") != that.arguments.containsKey("id")) {
            return false;
        }
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) {
            return false;
        }
        if (this.arguments.containsKey("endDate") != that.arguments.containsKey("endDate")) {
            return false;
        }
        if (getEndDate() != null ? !getEndDate().equals(that.getEndDate()) : that.getEndDate() != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 1;
        // A 31-multiplier hash: starting from 1, id gives 31 + h(id), endDate then gives 31 * (31
        // + h(id)) + h(endDate), and the action id is folded in last the same way.
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + (getEndDate() != null ? getEndDate().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    public String toString() {
        return "ActionClassDetail(actionId=" + getActionId() + "){"
                + "id=" + getId()
                + ", endDate=" + getEndDate()
                + "}";
    }
}
