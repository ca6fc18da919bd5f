/*
 * Reads the news detail screen's arguments from a Bundle. fromBundle is how the map gets filled
 * here, and it requires a non-null "id" string. getId, equals, hashCode and toString all read that
 * one key.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class NewsDetailArgs {
    public final HashMap arguments = new HashMap();

    public static NewsDetailArgs fromBundle(@NonNull Bundle bundle) {
        NewsDetailArgs __result = new NewsDetailArgs();
        // The class loader is set on the Bundle before any value is read from it.
        bundle.setClassLoader(NewsDetailArgs.class.getClassLoader());
        // A missing key and a null value both throw IllegalArgumentException, but with different
        // messages.
        if (bundle.containsKey("id")) {
            String id;
            id = bundle.getString("id");
            if (id == null) {
                throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("id", id);
        } else {
            throw new IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getId() {
        return (String) this.arguments.get("id");
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NewsDetailArgs that = (NewsDetailArgs) object;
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
        // Hash of the id alone: 31 + h(id), or 31 when id is null. Unlike the directions classes,
        // no action id is mixed in.
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        return result;
    }

    @SuppressWarnings("unchecked")
    public String toString() {
        return "NewsDetailFragmentArgs{"
                + "id=" + getId()
                + "}";
    }
}
