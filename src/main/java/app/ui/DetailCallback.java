/*
 * Wraps a detail fragment and the ID it shows as one listener object: each constructor stores the
 * fragment, its argument and a kind number, and onEvent switches on that number to ask the
 * matching view model to load again. The first constructor takes a BbsListener and a Message2
 * instead of a fragment and an ID.
 */
package app.ui;

import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.ClassDetailFragment;
import com.welrovel.pakitulu.ui.NewsDetailFragment;
import com.welrovel.pakitulu.ui.SpeakDetailFragment;

import app.model.Message2;
import app.loader.LoadController;

/**
 * One callback per kind; argument holds whatever the chosen constructor was given, and onEvent
 * casts it back.
 */
public final class DetailCallback implements com.welrovel.pakitulu.ui.WebViewDialogFragment.ReplyTarget, LoadController.Listener {
    /**
     * Fixed by the constructor, from 0 to 3, and read only by onEvent's switch.
     */
    public final int kind;
    public final Object target;
    public final Object  argument;

    public DetailCallback(BBSFragment.BbsListener fragment, Message2 message) {
        kind = 0;
        target = fragment;
        argument = message;
    }

    public DetailCallback(ClassDetailFragment fragment, String eventId) {
        kind = 1;
        target = fragment;
        argument = eventId;
    }

    public DetailCallback(NewsDetailFragment fragment, String newsId) {
        kind = 2;
        target = fragment;
        argument = newsId;
    }

    public DetailCallback(SpeakDetailFragment fragment, String speakId) {
        kind = 3;
        target = fragment;
        argument = speakId;
    }

    @Override
    public int onEvent(LoadController controller) {
        switch (kind) {
            case 1:
                ClassDetailFragment fragment = (ClassDetailFragment) target;
                String eventId = (String) argument;
                fragment.viewModel.loadDetail(eventId, true);
                break;
            case 2:
                NewsDetailFragment newsFragment = (NewsDetailFragment) target;
                String newsId = (String) argument;
                newsFragment.newsViewModel.getPage(newsId, true);
                break;
            // Kind 3 reaches this branch, which casts the target to SpeakDetailFragment and the
            // argument to a String ID.
            default:
                SpeakDetailFragment speakFragment = (SpeakDetailFragment) target;
                String speakId = (String) argument;
                speakFragment.viewModel.getPage(speakId, true);
                break;
        }

        // Returns 1 whatever kind was handled.
        return 1;
    }
}
