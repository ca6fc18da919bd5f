/*
 * Serves the speak list as both item-click and reload listener: a click navigates to the detail
 * screen with the album's id as a string, and onEvent asks the fragment's view model to load the
 * list again.
 */
package app.ui;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.ui.SpeakListFragment;

import app.model.Album;
import app.ui.list.NewsAdapter;
import app.loader.LoadController;

public final class SpeakListCallbacks implements NewsAdapter.NewsListener, LoadController.Listener {
    public final SpeakListFragment fragment;

    @Override
    public void onNewsClick(Album album) {
        String id = Long.toString(album.id);
        SpeakDetailAction action = new SpeakDetailAction(id, null);
        Navigation.findNavController(fragment.recyclerView).navigate(action);
    }

    @Override
    public int onEvent(LoadController controller) {
        this.fragment.viewModel.loadList();
        return 1;
    }

    public SpeakListCallbacks(SpeakListFragment fragment, int index) {
        this.fragment = fragment;
    }
}
