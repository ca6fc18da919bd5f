/*
 * Routes LiveData updates to one of ten screens: each constructor stores its fragment and a type
 * number, and onChanged switches on that number, casts the target back and writes the update into
 * that fragment's fields and views. List and detail screens map Failure, Loading and data onto a
 * state view and then fill an adapter or a WebView; the send and login screens act on Success and
 * Failure only, and the member screen checks the login state rather than the value. The observer
 * keeps no state of its own beyond the stored target and type.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.BBSNewMessageFragment;
import com.welrovel.pakitulu.ui.ClassHistoryFragment;
import com.welrovel.pakitulu.ui.ClassPickFragment;
import com.welrovel.pakitulu.ui.EventsListFragment;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import com.welrovel.pakitulu.ui.NewsDetailFragment;
import com.welrovel.pakitulu.ui.SpeakDetailFragment;
import com.welrovel.pakitulu.ui.SpeakListFragment;
import com.welrovel.pakitulu.ui.login.LoginMenuFragment;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import api.ApiConfig;
import api.Resource;
import app.model.Event;
import app.model.NamedValue;
import app.ui.list.BbsAdapter;
import app.ui.list.ClassAdapter;
import app.ui.list.ClassHistoryAdapter;
import login.AccountTypeArgs;

/**
 * Observes a fragment's resource updates; the constructor used decides which fragment handles them.
 */
public final class FragmentObserver implements androidx.lifecycle.Observer {
    /**
     * Set once by the constructor, 0 through 9; type 9, from the LoginMenuFragment constructor, is
     * served by the default branch.
     */
    public final int type;
    /**
     * The fragment whose fields onChanged reads and writes; its runtime class must match type for
     * the casts in onChanged to succeed.
     */
    public final Object target;

    public FragmentObserver(BBSFragment target) {
        type = 0;
        this.target = target;
    }

    public FragmentObserver(BBSNewMessageFragment target) {
        type = 1;
        this.target = target;
    }

    public FragmentObserver(ClassHistoryFragment target) {
        type = 2;
        this.target = target;
    }

    public FragmentObserver(ClassPickFragment target) {
        type = 3;
        this.target = target;
    }

    public FragmentObserver(EventsListFragment target) {
        type = 4;
        this.target = target;
    }

    public FragmentObserver(MemberInfoFragment target) {
        type = 5;
        this.target = target;
    }

    public FragmentObserver(NewsDetailFragment target) {
        type = 6;
        this.target = target;
    }

    public FragmentObserver(SpeakDetailFragment target) {
        type = 7;
        this.target = target;
    }

    public FragmentObserver(SpeakListFragment target) {
        type = 8;
        this.target = target;
    }

    public FragmentObserver(LoginMenuFragment target) {
        type = 9;
        this.target = target;
    }

    /**
     * Takes the value as a raw Object, so each branch casts it to Resource and its data to List or
     * NamedValue; a value of another type would fail the cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object arg) {
        // Shared by all branches; each one casts arg to Resource before use.
        Resource response;

        switch (type) {
            // A null resource is ignored. Anything that is neither Failure nor Loading is treated as
            // data.
            case 0: {
                // Board list: the state layout reflects each update, and only a data update
                // touches the adapter.
                BBSFragment bbsFragment = (BBSFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Failure) {
                        bbsFragment.stateLayout.setState(4);
                    } else if (response instanceof Resource.Loading) {
                        bbsFragment.stateLayout.setState(2);
                    } else {
                        bbsFragment.stateLayout.setState(5);
                        // The adapter's list is replaced wholesale with the new data, and
                        // notifyDataSetChanged redraws every row rather than animating changes.
                        BbsAdapter adapter = bbsFragment.adapter;
                        adapter.bbsItems = (List) response.getData();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // Only Success and Failure act here; Loading changes nothing on this screen.
            case 1: {
                BBSNewMessageFragment bbsNewFragment = (BBSNewMessageFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Success) {
                        File attachment = bbsNewFragment.pictureFile;
                        // The attachment file is removed only when pictureIsTemp is set, and
                        // the field is cleared so the file isn't deleted twice.
                        if (attachment != null && bbsNewFragment.pictureIsTemp) {
                            attachment.delete();
                            bbsNewFragment.pictureFile = null;
                        }
                        // The screen is left only after a successful send.
                        Toast.makeText(bbsNewFragment.getContext(), R.string.msg_send_success, Toast.LENGTH_LONG).show();
                        bbsNewFragment.requireActivity().onBackPressed();
                    } else if (response instanceof Resource.Failure) {
                        // The failure message is resolved with the fragment's context and handed
                        // to updateState together with the current view and state 7, so the screen
                        // stays open for another try.
                        String localizedMessage = response.getMessage(bbsNewFragment.requireContext());
                        bbsNewFragment.updateState(bbsNewFragment.getView(), 7, localizedMessage);
                    }
                }
                break;
            }
            case 2: {
                ClassHistoryFragment historyFragment = (ClassHistoryFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Failure) {
                        // Failure shows without a cause, unlike the speak list, which passes the
                        // error through.
                        historyFragment.listHelper.onStateChanged(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        // Loading only switches the helper's state; the adapter keeps its current
                        // rows until data arrives.
                        historyFragment.listHelper.setState(2);
                    } else {
                        // finish() is called on the helper before the adapter is refilled; the
                        // history list is swapped in the same way as the board list.
                        historyFragment.listHelper.finish();
                        ClassHistoryAdapter adapter = historyFragment.historyAdapter;
                        adapter.historyItems = (List) response.getData();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 3: {
                // Class picker: like the history list, but results pass through ClassListFilter
                // first.
                ClassPickFragment pickFragment = (ClassPickFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Failure) {
                        pickFragment.listHelper.onStateChanged(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        pickFragment.listHelper.setState(2);
                    } else {
                        // An empty result still goes through below: the toast is shown and the
                        // adapter then gets an empty list, clearing earlier rows.
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(pickFragment.requireActivity(), pickFragment.getString(R.string.msg_no_result), Toast.LENGTH_SHORT).show();
                        }
                        pickFragment.listHelper.finish();
                        // ClassListFilter is given this list and invoked for each returned item,
                        // so the adapter receives whatever it collects rather than the raw data; a
                        // fresh list per update keeps earlier results out.
                        LinkedList<Event> list = new LinkedList<>();
                        ((List) response.getData()).forEach(new ClassListFilter(list));
                        ClassAdapter adapter = pickFragment.pickAdapter;
                        adapter.classItems = list;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 4: {
                // Events list: no filtering, items go straight to the adapter.
                EventsListFragment eventsFragment = (EventsListFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Failure) {
                        eventsFragment.listHelper.onStateChanged(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        eventsFragment.listHelper.setState(2);
                    } else {
                        // Same empty check as the class picker; unlike it, the data goes to the
                        // events adapter through setItems without filtering.
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(eventsFragment.requireActivity(), eventsFragment.getString(R.string.msg_no_result), Toast.LENGTH_SHORT).show();
                        }
                        eventsFragment.listHelper.finish();
                        eventsFragment.eventsAdapter.setItems((List) response.getData());
                    }
                }
                break;
            }
            case 5: {
                MemberInfoFragment memberInfoFragment = (MemberInfoFragment) target;
                response = (Resource) arg;
                // The resource value is not used; any update while the user is logged out closes
                // the member screen, even a null one.
                if (!memberInfoFragment.userViewModel.isLoggedIn())
                    memberInfoFragment.requireActivity().onBackPressed();
                break;
            }
            case 6: {
                // News detail: data updates fill the WebView and the share menu.
                NewsDetailFragment newsFragment = (NewsDetailFragment) target;
                response = (Resource) arg;
                if (response instanceof Resource.Failure) {
                    newsFragment.newsViewHolder.onStateChanged(4, 0, null);
                } else if (response instanceof Resource.Loading) {
                    newsFragment.newsViewHolder.setState(2);
                } else {
                    // The resolved URL is written back into newsItem.value before loading, so the
                    // WebView, the share text and later reads of newsItem all use the same
                    // address.
                    newsFragment.newsViewHolder.finish();
                    // getData() is cast to NamedValue, whose name is the share subject and whose
                    // value holds the page URL to resolve.
                    newsFragment.newsItem = (NamedValue) response.getData();
                    newsFragment.newsItem.value = ApiConfig.getInstance(newsFragment.requireContext()).resolveUrl(newsFragment.newsItem.value);
                    newsFragment.webView.loadUrl(newsFragment.newsItem.value);
                    // A plain-text ACTION_SEND intent carries the item name as subject and the
                    // resolved URL as body; it is handed over only when shareProvider is non-null,
                    // otherwise it is dropped.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", newsFragment.newsItem.name);
                    intent.putExtra("android.intent.extra.TEXT", newsFragment.newsItem.value);
                    ShareActionProvider shareProvider = newsFragment.shareProvider;
                    if (shareProvider != null) {
                        shareProvider.setShareIntent(intent);
                    }
                }
                break;
            }
            case 7: {
                SpeakDetailFragment speakDetailFragment = (SpeakDetailFragment) target;
                response = (Resource) arg;
                if (response instanceof Resource.Failure) {
                    // Failure, like the news detail, passes no cause to the content layout.
                    speakDetailFragment.contentLayout.onStateChanged(4, 0, null);
                } else if (response instanceof Resource.Loading) {
                    speakDetailFragment.contentLayout.setState(2);
                } else {
                    speakDetailFragment.contentLayout.finish();
                    speakDetailFragment.shareData = (NamedValue) response.getData();
                    // Same as the news branch: the resolved URL replaces shareData.value before
                    // loading and sharing.
                    speakDetailFragment.shareData.value = ApiConfig.getInstance(speakDetailFragment.requireContext()).resolveUrl(speakDetailFragment.shareData.value);
                    speakDetailFragment.webView.loadUrl(speakDetailFragment.shareData.value);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", speakDetailFragment.shareData.name);
                    intent.putExtra("android.intent.extra.TEXT", speakDetailFragment.shareData.value);
                    // Share intent built exactly as in the news branch, from shareData's name and
                    // resolved URL.
                    ShareActionProvider shareProvider = speakDetailFragment.shareProvider;
                    if (shareProvider != null) {
                        shareProvider.setShareIntent(intent);
                    }
                }
                break;
            }
            case 8: {
                // Speak list: same flow as the events list with its own content layout and
                // adapter.
                SpeakListFragment speakListFragment = (SpeakListFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Failure) {
                        speakListFragment.contentLayout.onStateChanged(4, 0, response.getException());
                    } else if (response instanceof Resource.Loading) {
                        speakListFragment.contentLayout.setState(2);
                    } else {
                        // An empty list shows the no-result toast but is still set on the adapter,
                        // clearing old rows.
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(speakListFragment.requireActivity(), speakListFragment.getString(R.string.msg_no_result), Toast.LENGTH_SHORT).show();
                        }
                        // finish() runs before the adapter update, as in the other list branches.
                        speakListFragment.contentLayout.finish();
                        speakListFragment.adapter.setItems((List) response.getData());
                    }
                }
                break;
            }
            default: {
                // Type 9, the login menu: Success closes the screen, Failure either navigates or
                // shows an error, and Loading is ignored.
                LoginMenuFragment loginMenuFragment = (LoginMenuFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Success) {
                        // The login screen is left only on success.
                        Toast.makeText(loginMenuFragment.getContext(), R.string.msg_login_success, Toast.LENGTH_LONG).show();
                        loginMenuFragment.requireActivity().onBackPressed();
                    } else if (response instanceof Resource.Failure) {
                        // Only a ResourceException carries a code; other exceptions skip straight
                        // to showError.
                        if (response.getException() instanceof Resource.ResourceException) {
                            int code = ((Resource.ResourceException) response.getException()).code;
                            // Codes 1 and 2 continue to the account type screen instead of showing an error.
                            if (code == 2 || code == 1) {
                                // The account type screen is reached through navigation arguments:
                                // the fragment's loginType and loginToken are put under
                                // "AccountType" and "AccountToken", and navigate runs on the nav
                                // controller found from the fragment's view.
                                AccountTypeArgs args = new AccountTypeArgs(null);
                                int accountType = loginMenuFragment.loginType;
                                args.arguments.put("AccountType", accountType);
                                String accountToken = loginMenuFragment.loginToken;
                                args.arguments.put("AccountToken", accountToken);
                                Navigation.findNavController(loginMenuFragment.requireView()).navigate(args);
                                // Returning here skips showError, so codes 1 and 2 never display a
                                // message.
                                return;
                            }
                        }
                        // Any error other than ResourceException codes 1 and 2 ends here.
                        loginMenuFragment.showError(response.getMessage(loginMenuFragment.requireContext()));
                    }
                }
                break;
            }
        }
    }
}
