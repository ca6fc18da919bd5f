/*
 * While enabled, remembers each target in a weak set that isRetained checks. When the SDK settings
 * also allow reporting, the throwable goes to ExceptionRecorder and is saved as a CrashShield
 * CrashRecord.
 */
package app.crash;

import com.facebook.c_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import report.CrashRecord;
import report.ExceptionRecorder;

import sdk.SdkSettings;
import sdk.SdkState;

public final class CrashReporter {

    /**
     * Weak keys let remembered targets still be garbage collected.
     */
    public static final Set<Object> retained = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static boolean enabled;

    public static void report(Throwable th, Object target) {
        if (!enabled) {
            return;
        }

        retained.add(target);
        HashSet<c_2> behaviors = SdkState.behaviors;

        if (SdkSettings.isReportingEnabled()) {
            ExceptionRecorder.record(th);
            CrashRecord crash = new CrashRecord(th, CrashRecord.Type.CrashShield, null);
            crash.save();
        }
    }

    public static boolean isRetained(Object target) {
        return retained.contains(target);
    }
}
