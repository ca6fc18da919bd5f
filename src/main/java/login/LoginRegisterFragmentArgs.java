/*
 * Reads the AccountType and AccountToken entries of a Bundle into a map, storing 0 and null when a
 * key is absent, and exposes them through typed getters that equals, hashCode and toString all
 * build on. fromBundle is the only shown way to fill the map; an instance made with the plain
 * constructor has an empty map, and getAccountType on it throws because unboxing a null fails.
 */
package login;

import android.os.Bundle;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LoginRegisterFragmentArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static LoginRegisterFragmentArgs fromBundle(Bundle bundle) {
        LoginRegisterFragmentArgs __result = new LoginRegisterFragmentArgs();
        // Sets the class loader the bundle uses to unparcel its contents, before any key is read.
        bundle.setClassLoader(LoginRegisterFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("AccountType")) {
            int AccountType;
            AccountType = bundle.getInt("AccountType");
            __result.arguments.put("AccountType", AccountType);
        } else {
            // A missing type defaults to 0, so after fromBundle getAccountType always finds a
            // value to unbox.
            __result.arguments.put("AccountType", 0);
        }
        if (bundle.containsKey("AccountToken")) {
            String AccountToken;
            AccountToken = bundle.getString("AccountToken");
            __result.arguments.put("AccountToken", AccountToken);
        } else {
            // A missing token is stored as null rather than left out, so both keys are present in
            // every instance built by fromBundle.
            __result.arguments.put("AccountToken", null);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getAccountToken() {
        return (String) arguments.get("AccountToken");
    }

    @SuppressWarnings("unchecked")
    public int getAccountType() {
        return (int) arguments.get("AccountType");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || LoginRegisterFragmentArgs.class != object.getClass()) {
            return false;
        }
        LoginRegisterFragmentArgs that = (LoginRegisterFragmentArgs) object;
        // For two instances from fromBundle these containsKey checks always agree, so the value
        // comparisons decide equality.
        if (arguments.containsKey("AccountType") != that.arguments.containsKey("AccountType")) {
            return false;
        }
        if (getAccountType() != that.getAccountType()) {
            return false;
        }
        if (arguments.containsKey("AccountToken") != that.arguments.containsKey("AccountToken")) {
            return false;
        }
        // Null-safe comparison: two null tokens are equal, and a null and a non-null token are
        // not.
        if (getAccountToken() != null ? !getAccountToken().equals(that.getAccountToken()) : that.getAccountToken() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // Example: type 2 and a null token give 31 * 1 + 2 = 33, then 31 * 33 + 0 = 1023.
        __result = 31 * __result + getAccountType();
        __result = 31 * __result + (getAccountToken() != null ? getAccountToken().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "LoginRegisterFragmentArgs{"
                + "AccountType=" + getAccountType()
                + ", AccountToken=" + getAccountToken()
                + "}";
    }
}
