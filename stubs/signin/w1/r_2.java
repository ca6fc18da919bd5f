// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
package w1;

import android.os.Bundle;

public class r_2 {
    public void a(String eventName, Bundle parameters) {
    }
}
