// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
package j2;

public class v_2 {
    public static class b_2 {
    }
}
