// Stand-in for the Facebook SDK class of the same name (the SDK is not in the build).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
