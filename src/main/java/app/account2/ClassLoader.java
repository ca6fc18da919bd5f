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
    public final NewsViewModel viewModel;

    public ClassLoader(NewsViewModel newsViewModel, int p2) {
        this.type = p2;
        this.viewModel = newsViewModel;
    }

    @Override
    public Object apply(Object param1) {
        switch (this.type) {
            case 0: {
                NewsViewModel viewModel = this.viewModel;
                NewsViewModel.SearchQuery query = (NewsViewModel.SearchQuery)param1;
                Objects.requireNonNull(viewModel);
                MutableLiveData<Resource<List<Event>>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                UrlBuilder urlBuilder;
                RequestBuilder authorize = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                authorize.method = 0;
                urlBuilder.uriBuilder.appendEncodedPath("class/list");
                // Unlike the message list, the token is optional here. Without one, the request is
                // sent without authorization.
                String token = viewModel.repository.getToken();
                if (token != null) {
                    authorize.authorize(1, token);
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
                HttpUtils.send(authorize, new ClassListParser(viewModel, mutableLiveData));
                return mutableLiveData;
            }

            default: {
                NewsViewModel viewModel = this.viewModel;
                String str1 = (String)param1;
                Objects.requireNonNull(viewModel);
                MutableLiveData<Resource<RangedValue>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                // Reset to 0 before the request so the previous class's value is not kept.
                // StatusParser posts the new value only on success.
                viewModel.signupState.postValue(0);
                UrlBuilder urlBuilder;
                RequestBuilder authorize = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                authorize.method = 0;
                urlBuilder.uriBuilder.appendEncodedPath("class");
                // Appended unencoded, giving class/<id>/detail, so the id must already be
                // path-safe.
                urlBuilder.uriBuilder.appendEncodedPath(str1);
                urlBuilder.uriBuilder.appendEncodedPath("detail");
                String token = viewModel.repository.getToken();
                if (token != null) {
                    authorize.authorize(1, token);
                }
                HttpUtils.send(authorize, new StatusParser(viewModel, mutableLiveData));
                return mutableLiveData;
            }
        }
    }

    @Override
    public int onEvent(LoadController param1) {
        int value2 = 4;
        int value1 = 2;
        switch (this.type) {
            default: {
                NewsViewModel viewModel = this.viewModel;
                String str1 = viewModel.repository.getToken();
                if (str1 == null) {
                    viewModel.searchResults.postValue(new Resource.Failure(R.string.error_not_logged_in));
                    value1 = value2;
                } else {
                    // setValue must run on the main thread, so this branch requires onEvent to be
                    // called there. The no-token branch uses postValue.
                    viewModel.searchResults.setValue(new Resource.Loading());
                    UrlBuilder urlBuilder;
                    RequestBuilder authorize = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest());
                    authorize.method = 0;
                    urlBuilder.uriBuilder.appendEncodedPath("class/listhistory");
                    HttpUtils.send(authorize.authorize(1, str1), new SearchResultCallback(viewModel, param1));
                }
                return value1;
            }

            case 1: {
                NewsViewModel viewModel = this.viewModel;
                UrlBuilder builderContainer = ApiConfig.getInstance(viewModel.appContext).buildRequest();
                builderContainer.uriBuilder.appendEncodedPath("class/listcat");
                // The category list is requested without a token.
                HttpUtils.get(builderContainer.toUrl(), new FilterOptionsCallback(viewModel, param1), null);
                return value1;
            }
        }
    }
    public final int type;
}
