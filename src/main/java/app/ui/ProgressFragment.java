package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The base Fragment for layouts that perform some long-running operations.
 * It controls the ui elements progressBar, statusText and actionButton and the enabled
 * state of the other views.
 * Subclasses should call updateState() to update the toggle state of the controls and
 * the content of the statusText.
 */

public class ProgressFragment extends Fragment {

  /**
   * The Progress bar that shows the load progress
   */
  public ProgressBar progressBar;

  /**
   * The View shows the info text or error message.
   */
  public TextView statusText;

  /**
   * The main button control.
   */
  public View actionButton;

  /**
   * Runs when the action button is pressed; subclasses send their request after calling this.
   * Disables the views and the action button, clears the status text and shows the
   * progress bar.
   */
  public void submit() {
    // Only STATE_PROGRESS is set: views and action button disabled, status text emptied, progress
    // bar shown.
    updateState(getView(), STATE_PROGRESS, "");
  }

  /**
   * Sets the state with the status text taken from a string resource.
   *
   * @param state The new state flags
   * @param resid The resource id.
   */
  public void setStateWithResource(int state, int resid) {
    // resid must name a string resource. The text shows only if state includes STATE_STATUS.
    final String info = getResources().getString(resid);
    updateState(getView(), state, info);
  }

  /**
   * True only when every bit of mask is set, e.g. hasFlag(6, 4) is true and hasFlag(6, 5) is
   * false.
   */
  public static boolean hasFlag(int composite, int mask) {
    return ((composite & mask) == mask);
  }

  /**
   * Sets the enabled state of the views under the given view; a Spinner is treated
   * as a single view.
   *
   * @param view this or the parent view to update.
   * @param enabled to which state to set the view.
   */
  public void setViewTreeEnabled(View view, boolean enabled) {
    // A Spinner is a ViewGroup. Recursing into it would toggle its item views instead of the
    // Spinner itself.
    if (!(view instanceof Spinner) && view instanceof ViewGroup) {
      final ViewGroup viewGroup = (ViewGroup) view;
      for (int child = viewGroup.getChildCount()-1; child >= 0; child--){
        setViewTreeEnabled(viewGroup.getChildAt(child), enabled);
      }
      return;
    }
    // The three controls are skipped here because updateState sets each from its own flag.
    if (view != actionButton && view != statusText && view != progressBar) {
      view.setEnabled(enabled);
    }
  }

  /**
   * The action button id must exist in view, else setOnClickListener throws. The other two may be
   * missing, since updateState skips nulls.
   */
  public void bindViews(View view, int loadProgressId, int statusTextId, int actionButtonId) {
    progressBar = view.findViewById(loadProgressId);
    statusText = view.findViewById(statusTextId);
    actionButton = view.findViewById(actionButtonId);
    actionButton.setOnClickListener(new ClickDispatcher(this));
    // Initial state: form and button enabled, status text empty, progress bar hidden.
    updateState(view, STATE_ENABLED | STATE_ACTION_ENABLED, "");
  }

  /**
   * Change the state of controlling views.
   *
   * @param view the container whose views are enabled or disabled, may be null
   * @param state a combination of the STATE_ flags
   * @param info the text to be presented in the statusText View
   */
  public void updateState(View view, int state, String info) {
    final boolean enabled = hasFlag(state, STATE_ENABLED);
    if (view != null) {
      setViewTreeEnabled(view, enabled);
    }
    if (actionButton != null) {
      actionButton.setEnabled(hasFlag(state, STATE_ACTION_ENABLED));
    }
    if (statusText != null) {
      // Without STATE_STATUS, info is dropped and the text cleared: state 6 clears it, state 7
      // shows info.
      final String text = !hasFlag(state, STATE_STATUS) ? "" : info;
      statusText.setText(text);
    }
    if (progressBar != null) {
      // INVISIBLE keeps the bar's space in the layout, so showing it does not shift other views.
      final int visibility = hasFlag(state, STATE_PROGRESS) ? View.VISIBLE : View.INVISIBLE;
      progressBar.setVisibility(visibility);
    }
  }

  /**
   * A flag to render the views within the container enabled state, except the progressBar,
   * actionButton and the statusText.
   */
  protected static final int STATE_ENABLED = 2;
  /**
   * A flag to show the progressBar.
   */
  protected static final int STATE_PROGRESS = 8;
  /**
   * A flag to enable the actionButton.
   */
  protected static final int STATE_ACTION_ENABLED = 4;
  /**
   * A flag to include the text status in the rendering.
   */
  protected static final int STATE_STATUS = 1;
}
