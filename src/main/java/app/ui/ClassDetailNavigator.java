package app.ui;

import androidx.navigation.Navigation;

import com.welrovel.helper.ui.CalendarView;
import com.welrovel.pakitulu.ui.ClassFragment;

import app.loader.LoadController;
import app.model.Event;
import app.ui.list.ClassAdapter;

/**
 * Opens the class detail screen for a tapped class, and loads the class list again on retry.
 */
public final class ClassDetailNavigator implements ClassAdapter.ClassListener, CalendarView.DateTouchListener, LoadController.Listener  {

    public final ClassFragment fragment;

    /**
     * The int argument is not stored and has no effect.
     */
    public ClassDetailNavigator(ClassFragment fragment, int i) {
        this.fragment = fragment;
    }

    @Override
    public void onClassClick(final Event item) {
        String id = item.id;
        // The end date is formatted with the adapter's date format before it is passed on.
        String endDate = item.formatEndDate(fragment.adapter.dateFormat);
        ActionClassDetailArgs directions = new ActionClassDetailArgs(id, endDate);
        // ActionClassDetailArgs throws if the id or end date is null.
        Navigation.findNavController(fragment.requireView()).navigate(directions);
    }

    @Override
    public int onEvent(LoadController controller) {
        // Asks again for the filter options, unless they arrived, and for the list as filtered;
        // 2 is the loading state until the list arrives.
        fragment.viewModel.setCategoryLoading(false);
        fragment.requestClassList();
        return 2;
    }
}
