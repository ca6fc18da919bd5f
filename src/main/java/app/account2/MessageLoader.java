/*
 * Maps an input to a new LiveData for the message screens, using the type fixed at construction.
 * Type 0 loads the message list with the user's token, and any other type loads one message detail
 * by id. Each LiveData starts as Loading and is then filled by MessageListParser or
 * MessageDetailParser.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.ApiConfig;
import api.Resource;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import app.model.Message2;
import app.model.NamedValue;
import androidx.arch.core.util.Function;

import java.util.List;
import java.util.Objects;

public final class MessageLoader implements Function {
    public final int type;
    public final MainViewModel viewModel;

    public MessageLoader(MainViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.type) {
            case 0: {
                MainViewModel viewModel = this.viewModel;
                Integer intValue = (Integer) input;
                Objects.requireNonNull(viewModel);
                MutableLiveData<Resource<List<Message2>>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                String token = viewModel.repository.getToken();
                // Without a token the list is not requested at all, and the LiveData goes straight
                // from Loading to a not-logged-in Failure.
                if (token == null) {
                    mutableLiveData.setValue(new Resource.Failure(R.string.error_not_logged_in));
                } else {
                    UrlBuilder urlBuilder;
                    RequestBuilder request = new RequestBuilder(urlBuilder = ApiConfig.getInstance(viewModel.context).buildRequest());
                    request.method = 0;
                    urlBuilder.uriBuilder.appendEncodedPath("msg/list");
                    HttpUtils.send(request.authorize(1, token), new MessageListParser(viewModel, mutableLiveData));
                }
                return mutableLiveData;
            }
            default: {
                MainViewModel viewModel = this.viewModel;
                String messageId = (String)input;
                Objects.requireNonNull(viewModel);
                MutableLiveData<Resource<NamedValue>> mutableLiveData = new MutableLiveData();
                mutableLiveData.setValue(new Resource.Loading());
                // Unlike the list request, the detail request sends no token. The id becomes the
                // middle path segment, so id 42 gives msg/42/detail.
                UrlBuilder url = ApiConfig.getInstance(viewModel.context).buildRequest();
                url.uriBuilder.appendEncodedPath("msg");
                url.uriBuilder.appendEncodedPath(messageId);
                url.uriBuilder.appendEncodedPath("detail");
                HttpUtils.get(url.toUrl(), new MessageDetailParser(viewModel, mutableLiveData), null);
                return mutableLiveData;
            }
        }
    }
}
