/*
 * Handles the class-pick screen. A tapped class opens class detail with its id and an end date
 * formatted with the pick adapter's date format. onEvent asks the view model to search again, with
 * only the third argument set to "1", and returns 2, the same value ClassFragmentObserver passes
 * to setState while a load is in progress.
 */
package app.ui;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.ui.ClassPickFragment;

import app.loader.LoadController;
import app.model.Event;
import app.ui.list.ClassAdapter;

public final class ClassPickSelectionHandler implements ClassAdapter.ClassListener, LoadController.Listener {

    public final ClassPickFragment fragment;

    public ClassPickSelectionHandler(ClassPickFragment fragment, int i) {
        this.fragment = fragment;
    }

    @Override
    public void onClassClick(final Event item) {
        String id = item.id;
        String endDate = item.formatEndDate(fragment.pickAdapter.dateFormat);
        ActionClassDetailArgs directions = new ActionClassDetailArgs(id, endDate);
        Navigation.findNavController(fragment.requireView()).navigate(directions);
    }

    @Override
    public int onEvent(LoadController controller) {
        fragment.viewModel.search(null, null, "1");

        return 2;
    }

}
