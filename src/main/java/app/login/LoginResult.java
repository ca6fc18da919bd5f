/*
 * Holds the outcome of a login: the access and authentication tokens, plus the permissions granted
 * and denied in that attempt. Its fields are final and set once in the constructor. Equality, hash
 * and text form all cover the same four fields, so two results built from equal parts compare
 * equal and hash alike.
 */
package app.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

import java.util.Objects;
import java.util.Set;

public final class LoginResult {

    public final AccessToken accessToken;
    public final AuthenticationToken authenticationToken;
    public final Set<String> recentlyGrantedPermissions;
    public final Set<String> recentlyDeniedPermissions;

    public LoginResult(
            AccessToken accessToken,
            AuthenticationToken authenticationToken,
            Set<String> recentlyGrantedPermissions,
            Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
        this.recentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Compares all four fields with Objects.equals, so two null fields count as equal; since the
     * class is final, only another LoginResult can match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LoginResult) {
            LoginResult other = (LoginResult) obj;
            return Objects.equals(this.accessToken, other.accessToken)
                    && Objects.equals(this.authenticationToken, other.authenticationToken)
                    && Objects.equals(this.recentlyGrantedPermissions, other.recentlyGrantedPermissions)
                    && Objects.equals(this.recentlyDeniedPermissions, other.recentlyDeniedPermissions);
        }
        return false;
    }

    /**
     * Folds the four field hashes in declaration order with multiplier 31, using 0 for a null
     * field; an access token hashing to 1 with the rest null gives ((1*31+0)*31+0)*31+0 = 29791,
     * and all nulls give 0.
     */
    public int hashCode() {
        int deniedHash;
        AccessToken accessToken = this.accessToken;
        AuthenticationToken authenticationToken = this.authenticationToken;
        int result = ((accessToken != null ? accessToken.hashCode() : 0) * 31) + (authenticationToken != null ? authenticationToken.hashCode() : 0);
        Set<String> granted = this.recentlyGrantedPermissions;
        int result2 = ((result * 31) + (granted != null ? granted.hashCode() : 0)) * 31;
        Set<String> denied = this.recentlyDeniedPermissions;
        if (denied != null) {
            deniedHash = denied.hashCode();
        } else {
            deniedHash = 0;
        }
        return result2 + deniedHash;
    }

    /**
     * Prints each field through its own toString, so the tokens appear as their classes render
     * them.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LoginResult(accessToken=");
        sb.append(this.accessToken);
        sb.append(", authenticationToken=");
        sb.append(this.authenticationToken);
        sb.append(", recentlyGrantedPermissions=");
        sb.append(this.recentlyGrantedPermissions);
        sb.append(", recentlyDeniedPermissions=");
        sb.append(this.recentlyDeniedPermissions);
        sb.append(")");
        return sb.toString();
    }
}
