// Shell stand-in for a Google Play services internal (real name unknown). Only
// auth.client.AuthClient names it, and nothing reaches that class.
package signin;

import com.google.android.gms.common.api.Api;

public final class SignInApis {
    public static final Api<SignInConfig> API = new Api<>();
}
