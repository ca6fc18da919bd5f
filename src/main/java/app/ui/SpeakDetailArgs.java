/*
 * Carries the speak detail screen's argument, a String stored under "id" in a map; fromBundle
 * fills it, getId reads it, and equals, hashCode and toString all derive from that value.
 */
package app.ui;

import android.os.Bundle;

import java.util.HashMap;

public class SpeakDetailArgs
{
    public final HashMap values = new HashMap();

    public SpeakDetailArgs()
    {
    }

    public static SpeakDetailArgs fromBundle(Bundle bundle)
    {
        SpeakDetailArgs result = new SpeakDetailArgs();
        bundle.setClassLoader(SpeakDetailArgs.class.getClassLoader());
        // A missing key and a null value are both rejected with IllegalArgumentException; only a
        // non-null id is stored.
        if(bundle.containsKey("id")) {
            String id = bundle.getString("id");
            if(id == null)
            {
                throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
            } else
            {
                result.values.put("id", id);
                return result;
            }
        } else
        {
            throw new IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue");
        }
    }

    public String getId()
    {
        return (String)values.get("id");
    }

    @Override
    public boolean equals(Object other)
    {
        if(this == other)
        {
            return true;
        }
        if(other == null || SpeakDetailArgs.class != other.getClass())
        {
            return false;
        }
        SpeakDetailArgs otherObj = (SpeakDetailArgs)other;
        // An instance made by the public constructor has no id key, so it equals only another one
        // without the key.
        if(values.containsKey("id") != otherObj.values.containsKey("id"))
        {
            return false;
        }
        return getId() == null ? otherObj.getId() == null : getId().equals(otherObj.getId());
    }

    @Override
    public int hashCode()
    {
        // Example: id "7" gives 31 + 55 = 86; with no id the hash is 31.
        return 31 + (getId() == null ? 0 : getId().hashCode());
    }

    @Override
    public String toString()
    {
        return "SpeakDetailFragmentArgs{id=" + getId() + "}";
    }
}
