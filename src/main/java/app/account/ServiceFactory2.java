package app.account;

import android.app.Application;

import app.account2.AccountViewModel;
import app.account2.NewsViewModel;
import app.account2.SpeakViewModel;
import javax.inject.Provider;

/**
 * Builds a new object on every get, chosen by kind: 0 gives a LookupRepository, 1 a NewsViewModel,
 * 2 a SpeakViewModel, and any other value (3 included) an AccountViewModel. The two providers must
 * supply exactly the types cast for that kind, or get throws ClassCastException.
 */
public final class ServiceFactory2 implements Provider {
    public final int kind;
    public final Provider applicationProvider;
    public final Provider dependencyProvider;

    public ServiceFactory2(Provider applicationProvider, Provider dependencyProvider, int kind) {
        this.kind = kind;
        // Every kind stores both providers unchanged; kind only matters in get.
        switch(kind) {
            case 1:
            case 2:
            case 3:
                this.applicationProvider = applicationProvider;
                this.dependencyProvider = dependencyProvider;
                break;
            default:
                this.applicationProvider = applicationProvider;
                this.dependencyProvider = dependencyProvider;
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            default:
                UserApi u = (UserApi) applicationProvider.get();
                LookupRepository l = (LookupRepository) dependencyProvider.get();
                return new AccountViewModel(u, l);
            case 1:
                Application a1 = (Application) applicationProvider.get();
                AccountViewModel m1 = (AccountViewModel) dependencyProvider.get();
                return new NewsViewModel(a1, m1);
            case 2:
                Application a2 = (Application) applicationProvider.get();
                AccountViewModel m2 = (AccountViewModel) dependencyProvider.get();
                return new SpeakViewModel(a2, m2);
            case 0:
                a1 = (Application) applicationProvider.get();
                LookupDatabase ld = (LookupDatabase) dependencyProvider.get();
                return new LookupRepository(a1, ld);
        }
    }
}
