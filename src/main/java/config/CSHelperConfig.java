/*
 * Static helper state that lives for the whole process, so every reader sees the same packageName
 * and initialized values. It also offers an SDK-level check.
 */
package config;

import android.os.Build;
import android.os.Bundle;

/**
 * Settings of the helper library. packageName is set only by CSHelperLibInitProvider at process
 * start; the first package check (FileCache, FlickableLayout) consumes it and keeps the outcome in
 * initialized.
 */
public final class CSHelperConfig {
    public static String packageName;
    public static boolean initialized;

    public static boolean isApiAtLeast(int api) {
        // E.g. isApiAtLeast(21) is true on API 21 and on every higher level.
        return Build.VERSION.SDK_INT >= api;
    }

    /** Reads the int meta-data com.welrovel.cshelper.flag of the application, as on older APIs. */
    public static void applyMetaData(Bundle metaData) {
        metaData.getInt("com.welrovel.cshelper.flag", 0);
    }
}
