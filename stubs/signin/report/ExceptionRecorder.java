// Shell stand-in for a Facebook SDK internal whose real name is not known here (the SDK is not in
// the build). Only app/login and app/crash name it, and nothing in the app reaches those classes.
package report;

public final class ExceptionRecorder {
    public static void record(Throwable throwable) {
    }
}
