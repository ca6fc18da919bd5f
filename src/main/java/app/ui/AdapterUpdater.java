/*
 * Runnable that, when run, builds a CarouselAdapter from the fragment's context and the stored
 * list and sets it on the fragment's carousel, replacing the previous adapter.
 */
package app.ui;

import com.welrovel.pakitulu.ui.MainFragment;

import java.util.List;

import app.ui.list.CarouselAdapter;

public class AdapterUpdater implements Runnable {
    public final MainFragment fragment;
    public final List list;

    public AdapterUpdater(MainFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        CarouselAdapter carouselAdapter = new CarouselAdapter(this.fragment.requireContext(), this.list);
        this.fragment.carousel.setAdapter(carouselAdapter);
    }
}
