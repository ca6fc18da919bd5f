/*
 * Reads the signing certificates of the app's own package through PackageManager and hashes each
 * with one shared SHA-1 MessageDigest, all inside one static method that returns the joined text.
 */
package app.signing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {
    /**
     * Returns the Base64 SHA-1 digests of the app's signing certificates, joined by ':',
     * or an empty string if they cannot be read.
     */
    public static final String computeSignatureHash(Context context) {
        String string;
        Signature[] signatureArr;
        try {
            // 64 = PackageManager.GET_SIGNATURES
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            signatureArr = packageInfo.signatures;
            StringBuilder sb = new StringBuilder();
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            // digest() resets the MessageDigest, so each certificate is hashed on its own rather
            // than chained onto the ones before it.
            for (Signature signature : signatureArr) {
                instance.update(signature.toByteArray());
                sb.append(Base64.encodeToString(instance.digest(), 0));
                sb.append(":");
            }
            // Drops the separator after the last digest; with zero signatures nothing was appended
            // and the result is an empty string.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            string = sb.toString();
            return string;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException unused) {
            return "";
        }
    }
}
