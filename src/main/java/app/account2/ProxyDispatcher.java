/*
 * Routes results into an AccountViewModel according to a fixed kind. Lists go through accept and
 * single resources through deliver. apply takes a city key, starts a member info refresh and
 * returns a fresh LiveData for it.
 */
package app.account2;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import api.Resource;
import app.account.DispatchListener;
import app.account.ListConsumer;
import app.account.MemberInfoObserver;
import app.account.ResultConsumer;

import java.util.List;

public final class ProxyDispatcher implements ListConsumer, Function, ResultConsumer  {
    public final int kind;
    public final AccountViewModel viewModel;

    public ProxyDispatcher(AccountViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(List list) {
        // kind 0 goes to clans and kind 1 to jobs. Every other kind goes to cities.
        switch(kind) {
            case 0:
                viewModel.clans.postValue(list);
                break;
            case 1:
                viewModel.jobs.postValue(list);
                break;
            default:
                viewModel.cities.postValue(list);
                break;
        }
    }

    @Override
    public Object apply(Object value) {
        // The input must be a String or the cast throws. Each call makes its own LiveData, so
        // LiveData returned by earlier calls is left unchanged.
        String city = (String) value;
        MutableLiveData liveData = new MutableLiveData();
        MemberInfoObserver observer = new MemberInfoObserver(
            viewModel.repository, new DispatchListener(liveData), city);
        viewModel.repository.refresh(false, observer);
        return liveData;
    }

    @Override
    public void deliver(Resource result) {
        // accept and deliver choose their targets independently. For example, kind 0 feeds clans
        // in accept but userResult here, and kind 7 feeds cities in accept but profileResult here.
        switch(kind) {
            case 4:
            case 7:
                viewModel.profileResult.postValue(result);
                break;
            default:
                viewModel.userResult.postValue(result);
        }
    }

}
