package app.ui;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;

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
import app.model.Article;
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
     * Set only by the constructor, 0 to 9, and it selects the switch branch; target's class always
     * matches that branch's cast.
     */
    public final int type;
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

    @Override
    @SuppressWarnings("unchecked")
    public final void onChanged(Object arg) {
        Resource response;

        switch (type) {
            // A null resource is ignored. Anything that is neither Error nor Loading is treated as
            // data.
            case 0: {
                BBSFragment bbsFragment = (BBSFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Error) {
                        bbsFragment.loadController.setState(4);
                    } else if (response instanceof Resource.Loading) {
                        bbsFragment.loadController.setState(2);
                    } else {
                        bbsFragment.loadController.setState(5);
                        BbsAdapter adapter = bbsFragment.adapter;
                        // The whole list is replaced, so the full-change notice that follows is
                        // needed to redraw.
                        adapter.items = (List) response.getData();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // Only Success and Error act here; Loading changes nothing on this screen.
            case 1: {
                BBSNewMessageFragment bbsNewFragment = (BBSNewMessageFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Success) {
                        File attachment = bbsNewFragment.attachment;
                        // The attachment file is removed only when deleteAttachment is set, and
                        // the field is cleared so the file isn't deleted twice.
                        if (attachment != null && bbsNewFragment.deleteAttachment) {
                            attachment.delete();
                            bbsNewFragment.attachment = null;
                        }
                        // Length 1 is Toast.LENGTH_LONG. The screen is left only after a
                        // successful send.
                        Toast.makeText(bbsNewFragment.m(), R.string.msg_send_success, 1).show();
                        bbsNewFragment.Z().onBackPressed();
                    } else if (response instanceof Resource.Error) {
                        String localizedMessage = response.getError().getLocalizedMessage();
                        bbsNewFragment.showMessage(bbsNewFragment.M, 7, localizedMessage);
                    }
                }
                break;
            }
            case 2: {
                ClassHistoryFragment historyFragment = (ClassHistoryFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Error) {
                        // Error shows without a cause, unlike the speak list, which passes the
                        // error through.
                        historyFragment.loadController.showError(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        historyFragment.loadController.setState(2);
                    } else {
                        historyFragment.loadController.showContent();
                        ClassHistoryAdapter adapter = historyFragment.adapter;
                        adapter.items = (List) response.getData();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 3: {
                ClassPickFragment pickFragment = (ClassPickFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Error) {
                        pickFragment.loadController.showError(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        pickFragment.loadController.setState(2);
                    } else {
                        // Success data must be a non-null list here. An empty list shows a short
                        // notice, but content is still shown.
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(pickFragment.Z(), pickFragment.w(R.string.msg_no_result), 0).show();
                        }
                        pickFragment.loadController.showContent();
                        LinkedList<NamedValue> list = new LinkedList<>();
                        ((List) response.getData()).forEach(new ItemCollector(list));
                        ClassAdapter adapter = pickFragment.adapter;
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 4: {
                EventsListFragment eventsFragment = (EventsListFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Error) {
                        eventsFragment.loadController.showError(4, 0, null);
                    } else if (response instanceof Resource.Loading) {
                        eventsFragment.loadController.setState(2);
                    } else {
                        // Same flow as the class picker, except items go in through setItems.
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(eventsFragment.Z(), eventsFragment.w(R.string.msg_no_result), 0).show();
                        }
                        eventsFragment.loadController.showContent();
                        eventsFragment.adapter.setItems((List) response.getData());
                    }
                }
                break;
            }
            case 5: {
                MemberInfoFragment memberInfoFragment = (MemberInfoFragment) target;
                response = (Resource) arg;
                // The resource value is not read here; any update only checks login and leaves the
                // screen when logged out.
                if (!memberInfoFragment.userViewModel.isLoggedIn())
                    memberInfoFragment.Z().onBackPressed();
                break;
            }
            case 6: {
                NewsDetailFragment newsFragment = (NewsDetailFragment) target;
                response = (Resource) arg;
                // There is no null check here, unlike most other branches.
                if (response instanceof Resource.Error) {
                    newsFragment.loadController.showError(4, 0, null);
                } else if (response instanceof Resource.Loading) {
                    newsFragment.loadController.setState(2);
                } else {
                    newsFragment.loadController.showContent();
                    newsFragment.article = (Article) response.getData();
                    // The URL is resolved once and written back, so the WebView and the share
                    // intent use the same value.
                    newsFragment.article.url = ApiConfig.getInstance(newsFragment.b0()).resolveUrl(newsFragment.article.url);
                    newsFragment.webView.loadUrl(newsFragment.article.url);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", newsFragment.article.title);
                    intent.putExtra("android.intent.extra.TEXT", newsFragment.article.url);
                    ShareActionProvider shareProvider = newsFragment.shareActionProvider;
                    // When there is no share provider, the intent is built but not attached.
                    if (shareProvider != null) {
                        shareProvider.setShareIntent(intent);
                    }
                }
                break;
            }
            case 7: {
                SpeakDetailFragment speakDetailFragment = (SpeakDetailFragment) target;
                response = (Resource) arg;
                if (response instanceof Resource.Error) {
                    speakDetailFragment.loadController.showError(4, 0, null);
                } else if (response instanceof Resource.Loading) {
                    speakDetailFragment.loadController.setState(2);
                } else {
                    speakDetailFragment.loadController.showContent();
                    speakDetailFragment.article = (Article) response.getData();
                    // Same as the news branch: the resolved URL replaces article.url before
                    // loading and sharing.
                    speakDetailFragment.article.url = ApiConfig.getInstance(speakDetailFragment.b0()).resolveUrl(speakDetailFragment.article.url);
                    speakDetailFragment.webView.loadUrl(speakDetailFragment.article.url);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", speakDetailFragment.article.title);
                    intent.putExtra("android.intent.extra.TEXT", speakDetailFragment.article.url);
                    ShareActionProvider shareProvider = speakDetailFragment.shareActionProvider;
                    if (shareProvider != null) {
                        shareProvider.setShareIntent(intent);
                    }
                }
                break;
            }
            case 8: {
                SpeakListFragment speakListFragment = (SpeakListFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Error) {
                        // Unlike the other list screens, the error object is handed to the
                        // controller.
                        speakListFragment.loadController.showError(4, 0, response.getError());
                    } else if (response instanceof Resource.Loading) {
                        speakListFragment.loadController.setState(2);
                    } else {
                        if (((List) response.getData()).size() == 0) {
                            Toast.makeText(speakListFragment.Z(), speakListFragment.w(R.string.msg_no_result), 0).show();
                        }
                        speakListFragment.loadController.showContent();
                        speakListFragment.adapter.setItems((List) response.getData());
                    }
                }
                break;
            }
            default: {
                // Handles type 9; it is the only branch a LoginMenuFragment target reaches.
                LoginMenuFragment loginMenuFragment = (LoginMenuFragment) target;
                response = (Resource) arg;
                if (response != null) {
                    if (response instanceof Resource.Success) {
                        // Length 1 is Toast.LENGTH_LONG; the login screen is left only on success.
                        Toast.makeText(loginMenuFragment.m(), R.string.msg_login_success, 1).show();
                        loginMenuFragment.Z().onBackPressed();
                    } else if (response instanceof Resource.Error) {
                        if (response.getError() instanceof Resource.ApiException) {
                            int code = ((Resource.ApiException) response.getError()).code;
                            // Codes 1 and 2 continue to the account type screen instead of showing an error.
                            if (code == 2 || code == 1) {
                                // Account type and token go under the keys "AccountType" and
                                // "AccountToken".
                                AccountTypeArgs args = new AccountTypeArgs(null);
                                int accountType = loginMenuFragment.accountType;
                                args.arguments.put("AccountType", accountType);
                                String accountToken = loginMenuFragment.accountToken;
                                args.arguments.put("AccountToken", accountToken);
                                androidx.navigation.v_2.b(loginMenuFragment.c0()).j(args);
                                // Returning here skips the error message shown below.
                                return;
                            }
                        }
                        // Any error other than ApiException codes 1 and 2 ends here.
                        loginMenuFragment.showError(response.getMessage(loginMenuFragment.b0()));
                    }
                }
                break;
            }
        }
    }
}
