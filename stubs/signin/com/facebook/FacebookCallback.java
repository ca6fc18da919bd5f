// Stand-in for the Facebook SDK interface of the same name (the SDK is not in the build).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
