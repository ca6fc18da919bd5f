/*
 * Builds and sends the class-related HTTP requests for NewsViewModel, choosing each request by the
 * type fixed at construction. apply maps a search query or a class id to a new LiveData, which
 * starts as Loading and is then filled by ClassListParser or StatusParser. onEvent, driven by a
 * LoadController, starts the history or category request, passes the controller on to
 * SearchResultCallback or FilterOptionsCallback, and returns a state code.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.ApiConfig;
import api.Resource;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import app.model.Event;
import app.model.RangedValue;
import androidx.arch.core.util.Function;
import app.loader.LoadController;

import java.util.List;
import java.util.Objects;

/**
 * For apply, type 0 searches the class list and any other type loads one class detail. For onEvent,
 * type 1 loads the category list and any other type loads the history.
 */
public final class ClassLoader
    implements Function, LoadController.Listener {
    /**
     * Supplies the app context for ApiConfig, the repository token, and the LiveData that the
     * requests update.
     */
    public final NewsViewModel viewModel;

    public ClassLoader(NewsViewModel newsViewModel, int type) {
        this.type = type;
        this.viewModel = newsViewModel;
    }

    @Override
    public Object apply(Object value) {
        switch (this.type) {
            case 0: {
                NewsViewModel viewModel = this.viewModel;
                NewsViewModel.SearchQuery query = (NewsViewModel.SearchQuery)value;
                Objects.requireNonNull(viewModel);
                // Each call gets its own new LiveData, so each query has a separate result stream.
                // It is set to Loading before the request is sent, so observers attached to it see
                // Loading first.
                MutableLiveData<Resource<List<Event>>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                UrlBuilder urlBuilder;
                RequestBuilder request = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                request.method = 0;
                urlBuilder.uriBuilder.appendEncodedPath("class/list");
                // The list is requested whether or not a token exists; the authorize step is added
                // only when the repository returns one.
                String token = viewModel.repository.getToken();
                if (token != null) {
                    request.authorize(1, token);
                }
                // Null query fields are left out. semester, year and signup are sent as sid, yid
                // and signup.
                if (query.semester != null) {
                    urlBuilder.uriBuilder.appendQueryParameter("sid", query.semester);
                }
                if (query.year != null) {
                    urlBuilder.uriBuilder.appendQueryParameter("yid", query.year);
                }
                if (query.signup != null) {
                    urlBuilder.uriBuilder.appendQueryParameter("signup", query.signup);
                }
                // ClassListParser posts either the parsed list or the failure into the same
                // LiveData that is returned here.
                HttpUtils.send(request, new ClassListParser(viewModel, mutableLiveData));
                return mutableLiveData;
            }

            default: {
                NewsViewModel viewModel = this.viewModel;
                String classId = (String)value;
                Objects.requireNonNull(viewModel);
                MutableLiveData<Resource<RangedValue>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                // Resets signupState before the detail request. StatusParser posts a derived value
                // only on a successful response, so after a failure the state stays 0.
                viewModel.signupState.postValue(0);
                UrlBuilder urlBuilder;
                RequestBuilder request = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                request.method = 0;
                urlBuilder.uriBuilder.appendEncodedPath("class");
                // The class id is appended as an already-encoded path segment, giving
                // class/<id>/detail, and is not escaped here.
                urlBuilder.uriBuilder.appendEncodedPath(classId);
                urlBuilder.uriBuilder.appendEncodedPath("detail");
                String token = viewModel.repository.getToken();
                if (token != null) {
                    request.authorize(1, token);
                }
                HttpUtils.send(request, new StatusParser(viewModel, mutableLiveData));
                return mutableLiveData;
            }
        }
    }

    @Override
    public int onEvent(LoadController controller) {
        // Returns 2 once a request has been sent, and 4 when the history cannot be requested
        // because there is no token. The category branch always returns 2.
        int failedState = 4;
        int state = 2;
        switch (this.type) {
            default: {
                NewsViewModel viewModel = this.viewModel;
                String token = viewModel.repository.getToken();
                if (token == null) {
                    viewModel.searchResults.postValue(new Resource.Failure(R.string.error_not_logged_in));
                    state = failedState;
                } else {
                    // setValue must run on the main thread, so this branch requires onEvent to be
                    // called there. The no-token branch uses postValue.
                    viewModel.searchResults.setValue(new Resource.Loading());
                    UrlBuilder urlBuilder;
                    RequestBuilder request = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                    request.method = 0;
                    urlBuilder.uriBuilder.appendEncodedPath("class/listhistory");
                    // Unlike the list and detail requests, history is sent only with a token,
                    // because the branch above returns early without one.
                    HttpUtils.send(request.authorize(1, token), new SearchResultCallback(viewModel, controller));
                }
                return state;
            }

            case 1: {
                NewsViewModel viewModel = this.viewModel;
                UrlBuilder url = ApiConfig.getInstance(viewModel.appContext).buildRequest();
                url.uriBuilder.appendEncodedPath("class/listcat");
                // Categories are fetched with HttpUtils.get and no authorization, so this branch
                // needs no token.
                HttpUtils.get(url.toUrl(), new FilterOptionsCallback(viewModel, controller), null);
                return state;
            }
        }
    }
    /**
     * Fixed at construction, so each instance runs one branch of apply and one branch of onEvent.
     * For example, type 1 means class detail in apply and the category list in onEvent.
     */
    public final int type;
}
