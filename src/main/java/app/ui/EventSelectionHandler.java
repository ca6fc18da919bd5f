/*
 * Handles the events list. A tapped album opens event detail, and onEvent searches again with
 * "event" as the second argument and returns 2.
 */
package app.ui;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.ui.EventsListFragment;

import app.loader.LoadController;
import app.model.Album;
import app.ui.list.NewsAdapter;

public final class EventSelectionHandler implements NewsAdapter.NewsListener, LoadController.Listener {

    public final EventsListFragment fragment;

    public EventSelectionHandler(EventsListFragment eventsListFragment, int i) {
        this.fragment = eventsListFragment;
    }

    @Override
    public void onNewsClick(final Album item) {
        // The event-detail directions carry a string, so the numeric id travels as its decimal
        // text: id 42 becomes "42".
        String id = Long.toString(item.id);
        ActionEventDetailArgs directions = new ActionEventDetailArgs(id);
        Navigation.findNavController(fragment.requireView()).navigate(directions);
    }

    @Override
    public int onEvent(LoadController controller) {
        fragment.viewModel.search(null, "event", null);
        return 2;
    }

}
