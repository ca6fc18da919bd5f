// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build). The app only
// uses it as a field type of LoginResult.
package com.facebook;

/**
 * Has no members, unlike the SDK class.
 */
public final class AuthenticationToken {
}
