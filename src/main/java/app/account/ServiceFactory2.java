/*
 * Provider that builds a new object on every get call and picks its type by kind. Kind 0 gives a
 * LookupRepository, 1 a NewsViewModel, 2 a SpeakViewModel, and any other value an
 * AccountViewModel. The two wrapped providers supply the constructor arguments and are cast to the
 * types that class expects. Each kind must therefore be paired with matching providers, or get
 * throws ClassCastException.
 */
package app.account;

import android.app.Application;

import app.account2.AccountViewModel;
import app.account2.NewsViewModel;
import app.account2.SpeakViewModel;
import javax.inject.Provider;

public final class ServiceFactory2 implements Provider {
    public final int kind;
    public final Provider applicationProvider;
    public final Provider dependencyProvider;

    public ServiceFactory2(Provider applicationProvider, Provider dependencyProvider, int kind) {
        this.kind = kind;
        this.applicationProvider = applicationProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public Object get() {
        switch (kind) {
            default:
                return new AccountViewModel((UserApi) applicationProvider.get(), (LookupRepository) dependencyProvider.get());
            case 1:
                return new NewsViewModel((Application) applicationProvider.get(), (AccountViewModel) dependencyProvider.get());
            case 2:
                return new SpeakViewModel((Application) applicationProvider.get(), (AccountViewModel) dependencyProvider.get());
            case 0:
                return new LookupRepository((Application) applicationProvider.get(), (LookupDatabase) dependencyProvider.get());
        }
    }
}
