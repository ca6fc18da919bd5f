/*
 * Reports a retain-instance call on a fragment; action 1 produces the "set" message and any other
 * value the "get" message.
 */
package ui.fragment.exceptions;

import androidx.fragment.app.Fragment;

public final class FragmentRetainException extends FragmentStateException {
    public FragmentRetainException(Fragment fragment, int action) {
        super(fragment, (action == 1 ? "Attempting to set retain instance for fragment " : "Attempting to get retain instance for fragment ") + fragment);
    }
}
