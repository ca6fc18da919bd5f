// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
package sdk;

import com.facebook.c_2;

import java.util.HashSet;

public final class SdkState {
    public static final HashSet<c_2> behaviors = new HashSet<>();
}
