/*
 * Builds the message for errors raised when a fragment is added to a container or reused with an
 * earlier ID, passing it and the fragment to FragmentException.
 */
package ui.fragment.exceptions;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentAddException extends FragmentException {
    public FragmentAddException(Fragment fragment, ViewGroup container, int action) {
        super(fragment, buildMessage(fragment, container, action));
    }

    public FragmentAddException(Fragment fragment, String previousId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousId);
    }

    /**
     * Static because it runs inside the super(...) call; action 1 picks the FragmentContainerView
     * message, any other value the <fragment> tag one.
     */
    private static String buildMessage(Fragment fragment, ViewGroup container, int action) {
        if (action == 1) {
            return "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView";
        }
        return "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container;
    }
}
