package app.account2;

import androidx.lifecycle.s_2;

import api.Resource;
import app.account.DispatchListener;
import app.account.ListConsumer;
import app.account.MemberInfoObserver;
import app.account.ResultConsumer;
import function.DataProvider;

import java.util.List;

/**
 * A single class serves the list, provider and result callbacks. kind picks which repository
 * LiveData receives the value.
 */
public final class ProxyDispatcher implements ListConsumer, DataProvider, ResultConsumer  {
    public final int kind;
    public final SpeakRepository viewModel;

    public ProxyDispatcher(SpeakRepository viewModel, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.viewModel = viewModel;
        }
    }

    @Override
    public void accept(List list) {
        // kind 0 goes to relations and kind 1 to types. Every other kind goes to groups.
        switch(kind) {
            case 0:
                viewModel.relations.l(list);
                break;
            case 1:
                viewModel.types.l(list);
                break;
            default:
                viewModel.groups.l(list);
                break;
        }
    }

    @Override
    public Object switchSearch(Object v) {
        String query = (String) v;
        s_2 liveData = new s_2();
        MemberInfoObserver observer = new MemberInfoObserver(
            viewModel.lookupRepository, new DispatchListener(liveData), query);
        viewModel.lookupRepository.refresh(false, observer);
        return liveData;
    }

    @Override
    public void deliver(Resource result) {
        // Kinds 4 and 7 go to profileResult. Every other kind, including 5 and 6, goes to
        // userResult.
        switch(kind) {
            case 4:
                viewModel.profileResult.l(result);
                break;
            case 5:
                viewModel.userResult.l(result);
                break;
            case 6:
                viewModel.userResult.l(result);
                break;
            case 7:
                viewModel.profileResult.l(result);
                break;
            default:
                viewModel.userResult.l(result);
        }
    }

}
