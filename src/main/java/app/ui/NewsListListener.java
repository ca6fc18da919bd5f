/*
 * Passes news list events to the fragment: a tapped album opens its detail screen, and a load
 * event reruns the fragment's search.
 */
package app.ui;

import androidx.navigation.Navigation;

import app.loader.LoadController;
import app.model.Album;
import app.ui.list.NewsAdapter;
import com.welrovel.pakitulu.ui.NewsListFragment;

public final class NewsListListener implements NewsAdapter.NewsListener, LoadController.Listener {
    public final NewsListFragment fragment;

    public NewsListListener(NewsListFragment fragment, int variant) {
        this.fragment = fragment;
    }

    @Override
    public void onNewsClick(Album album) {
        // The album's numeric id becomes decimal text, 42 becoming "42", because the detail route
        // takes a string.
        String id = Long.toString(album.id);
        NewsDetailDirections directions = new NewsDetailDirections(id, null);
        Navigation.findNavController(fragment.requireView()).navigate(directions);
    }

    @Override
    public int onEvent(LoadController loadController) {
        fragment.viewModel.search(fragment.searchKeyWord, fragment.category, fragment.subcategory);
        // result code handed back to the load controller
        return 2;
    }
}
