/*
 * Unchecked base exception that keeps the fragment involved alongside the message for its
 * subclasses.
 */
package ui.fragment.exceptions;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
