package app.resource;

import android.content.res.Resources;

/**
 * Contains utility methods for working with <code>Resources</code> object.
 */
public final class ResourceReferences {

    /**
     * Returns the resource reference (in the form <code>@[package:]type/name</code>) which
     * corresponds to the specified <code>resourceId</code>. Returns <code>#</code> followed by
     * the hex digits of <code>resourceId</code> if <code>null</code> is passed for <code>r</code>.
     */
    public static final String toReference(Resources r, int resourceId) {
        if (r == null) {
            return "#" + Integer.toHexString(resourceId);
        }
        // Package id 0x7F is the app's own, so 0x7F010002 gives "@type/name" with no package
        // prefix, while framework ids give "@android:type/name".
        String pkg = ((resourceId >>> 24) & 0xFF) == 0x7F
                ? ""
                : r.getResourcePackageName(resourceId);
        String typeSep = ((resourceId >>> 24) & 0xFF) == 0x7F ? "" : ":";
        String type = r.getResourceTypeName(resourceId);
        String entry = r.getResourceEntryName(resourceId);

        // 1 is the length of the at symbol.
        StringBuilder sb = new StringBuilder(
                1 + pkg.length() + typeSep.length() + type.length() + 1 + entry.length());
        sb.append('@');
        sb.append(pkg);
        sb.append(typeSep);
        sb.append(type);
        sb.append('/');
        sb.append(entry);
        return sb.toString();
    }
}
