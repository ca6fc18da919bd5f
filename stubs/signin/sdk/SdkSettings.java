// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
// Reporting is off in the stand-in.
package sdk;

public final class SdkSettings {
    public static boolean isReportingEnabled() {
        return false;
    }
}
