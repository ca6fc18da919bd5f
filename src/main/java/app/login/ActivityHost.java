/*
 * Abstracts what can supply an Activity and start another for a result.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {
    Activity getActivity();
    void startActivityForResult(Intent intent, int requestCode);
}
