/*
 * Parses the two required string arguments, id and endDate, out of a Bundle into a map and gives
 * typed access to them. fromBundle is the only path that fills the map, so an instance built by it
 * holds both keys with non-null values. equals, hashCode and toString all read through the
 * getters, so two instances holding the same strings are equal and hash alike.
 */
package app.ui;

import android.os.Bundle;

import java.util.HashMap;

public class ClassDetailArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static ClassDetailArgs fromBundle(Bundle bundle) {
    ClassDetailArgs __result = new ClassDetailArgs();
    // The class loader is set before any read so the Bundle can unmarshal its contents with this
    // app's classes.
    bundle.setClassLoader(ClassDetailArgs.class.getClassLoader());
    // A missing key and a present key with a null value are both rejected, each with its own
    // message.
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
    if (bundle.containsKey("endDate")) {
      String endDate;
      endDate = bundle.getString("endDate");
      if (endDate == null) {
        throw new IllegalArgumentException("Argument \"endDate\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("endDate", endDate);
    } else {
      throw new IllegalArgumentException("Required argument \"endDate\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getEndDate() {
    return (String) arguments.get("endDate");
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
    if (object == null || ClassDetailArgs.class != object.getClass()) {
        return false;
    }

    ClassDetailArgs that = (ClassDetailArgs) object;
    if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
        return false;
    }
    if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) {
        return false;
    }
    if (arguments.containsKey("endDate") != that.arguments.containsKey("endDate")) {
        return false;
    }
    if (getEndDate() != null ? !getEndDate().equals(that.getEndDate()) : that.getEndDate() != null) {
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Both values are folded in with the multiplier 31, starting from 1; with both null the result
    // is 31 * (31 * 1 + 0) + 0 = 961.
    result = 31 * result + ((getId() != null ? getId().hashCode() : 0));
    result = 31 * result + (getEndDate() != null ? getEndDate().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ClassDetailFragmentArgs{"
        + "id=" + getId()
        + ", endDate=" + getEndDate()
        + "}";
  }
}
