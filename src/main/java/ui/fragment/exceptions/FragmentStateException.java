/*
 * Abstract layer between FragmentException and state errors; it only forwards fragment and
 * message.
 */
package ui.fragment.exceptions;

import androidx.fragment.app.Fragment;

public abstract class FragmentStateException extends FragmentException {
    public FragmentStateException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
