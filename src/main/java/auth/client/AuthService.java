package auth.client;

import android.os.IInterface;

/**
 * The binder interface of the auth service that AuthClient connects to.
 */
public interface AuthService extends IInterface {
}
