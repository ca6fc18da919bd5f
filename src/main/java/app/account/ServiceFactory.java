/*
 * Provider that builds a new object on each get: variant 0 gives a LookupDatabase, 1 a UserApi,
 * and any other value a SpeakListViewModel, each from the supplied Application.
 */
package app.account;

import android.app.Application;

import app.account2.SpeakListViewModel;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {
  public final int variant;
  public final Provider<Application> applicationProvider;

  public ServiceFactory(Provider applicationProvider, int variant) {
    this.variant = variant;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    switch (variant) {
      case 0:
        return new LookupDatabase(applicationProvider.get());
      case 1:
        return new UserApi(applicationProvider.get());
      default:
        return new SpeakListViewModel(applicationProvider.get());
    }
  }
}
