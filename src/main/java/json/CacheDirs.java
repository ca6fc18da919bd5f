/*
 * Picks the directory for cached files through a swappable strategy held in the static strategy
 * field. ExternalCacheDir asks the Context for its external cache directory. ExternalDataCacheDir
 * builds Android/data/<package>/cache under external storage and creates it when missing.
 */
package json;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import config.CSHelperConfig;

import java.io.File;

public class CacheDirs {

    public static CacheDirStrategy strategy;

    public static abstract class CacheDirStrategy {

        public abstract File getCacheDir(Context ctx);

    }

    @TargetApi(8)
    public static class ExternalCacheDir extends CacheDirStrategy {

        @Override
        public File getCacheDir(Context ctx) {
            return ctx.getExternalCacheDir();
        }

    }

    public static class ExternalDataCacheDir extends CacheDirStrategy {

        @Override
        public File getCacheDir(Context ctx) {
            File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+ CSHelperConfig.packageName+"/cache/");
            // mkdirs returns false when the directory already exists, so isDirectory covers that
            // case; null means neither check succeeded.
            if (dir.mkdirs() || dir.isDirectory()) {
                return dir;
            }

            return null;
        }
    }


}
