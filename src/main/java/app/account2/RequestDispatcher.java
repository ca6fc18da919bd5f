/*
 * Turns view-model state into HTTP requests for news, acting both as a switchMap function and as a
 * LoadController listener. apply builds a new MutableLiveData already set to Loading, starts the
 * GET, and returns that LiveData at once; the matching callback posts the result into it later.
 * onEvent starts a request whose parser receives the controller, so the parser, not this class,
 * reports completion to it.
 */
package app.account2;

import androidx.lifecycle.MutableLiveData;

import api.ApiConfig;
import api.Resource;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import app.model.Album;
import app.model.NamedValue;
import androidx.arch.core.util.Function;
import app.loader.LoadController;

import java.util.List;

/**
 * The mode picks the request. apply loads the detail for mode 0 and the news list otherwise.
 * onEvent loads categories for mode 1 and the init defaults otherwise.
 */
public final class RequestDispatcher implements Function, LoadController.Listener
{
    /**
     * Fixed at construction, so one instance serves a single request kind for its whole life.
     */
    public final int mode;
    public final SpeakViewModel repository;

    public RequestDispatcher(SpeakViewModel repository, int mode)
    {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public Object apply(Object query)
    {
        switch(mode)
        {
            case 0:
            {
                SpeakViewModel viewModel = repository;
                String newsId = (String)query;
                MutableLiveData<Resource<NamedValue>> liveData = new MutableLiveData<Resource<NamedValue>>();
                // Loading is the first value observers see, before any response can arrive.
                liveData.setValue(new Resource.Loading<NamedValue>());
                UrlBuilder requestUrl = ApiConfig.getInstance(viewModel.context).buildRequest();
                { requestUrl.uriBuilder.appendEncodedPath("news");
				// The id segment is read from viewModel.newsId at this moment; the query argument
				// is only cast to String. For a newsId of 42, the path ends in news/42/detail.
				String value = viewModel.newsId.getValue();
				requestUrl.uriBuilder.appendEncodedPath(value);
				requestUrl.uriBuilder.appendEncodedPath("detail"); }
                HttpUtils.get(requestUrl.toUrl(), new NewsDetailCallback(viewModel, liveData), null);
                return liveData;
            }
            default:
            {
                SpeakViewModel viewModel = repository;
                SpeakViewModel.Draft newsQuery = (SpeakViewModel.Draft)query;
                MutableLiveData<Resource<List<Album>>> liveData = new MutableLiveData<Resource<List<Album>>>();
                liveData.setValue(new Resource.Loading<List<Album>>());
                UrlBuilder requestUrl = ApiConfig.getInstance(viewModel.context).buildRequest();
                { requestUrl.uriBuilder.appendEncodedPath("news/list");
				String value = newsQuery.category;
				// Each filter is added only when non-null. For example, category "5", subcategory
				// null and keyword "rain" give news/list with only c=5 and k=rain.
				if(null != value) { requestUrl.uriBuilder.appendQueryParameter("c", value); }
				value = newsQuery.subcategory;
				if(null != value) { requestUrl.uriBuilder.appendQueryParameter("s", value); }
				value = newsQuery.keyword;
				if(null != value) { requestUrl.uriBuilder.appendQueryParameter("k", value); } }
                HttpUtils.get(requestUrl.toUrl(), new NewsListCallback(viewModel, liveData), null);
                return liveData;
            }
        }
    }

    @Override
    public int onEvent(LoadController loadController)
    {
        SpeakViewModel viewModel = repository;
        switch(mode)
        {
            case 1:
            {
                UrlBuilder requestUrl = ApiConfig.getInstance(viewModel.context).buildRequest();
                { requestUrl.uriBuilder.appendEncodedPath("news/listcat"); }
                HttpUtils.get(requestUrl.toUrl(), new CategoryResponseParser(viewModel, loadController), null);
                return 2;
            }
            default:
            {
                UrlBuilder requestUrl = ApiConfig.getInstance(viewModel.context).buildRequest();
                RequestBuilder request = new RequestBuilder(requestUrl);
                { request.method = 0;
				requestUrl.uriBuilder.appendEncodedPath("init/getdefault");
				String value = viewModel.repository.getToken();
				// Without a token the request is still sent, only without the authorize step.
				if(null != value) { request.authorize(1, value); } }
                HttpUtils.send(request, new CommentResponseParser(viewModel, loadController));
                return 2;
            }
        }
    }
}
