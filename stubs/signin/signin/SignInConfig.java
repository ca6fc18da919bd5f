// Shell stand-in for a Google Play services internal (real name unknown). Only
// auth.client.AuthClient names it, and nothing reaches that class.
package signin;

public final class SignInConfig {
}
