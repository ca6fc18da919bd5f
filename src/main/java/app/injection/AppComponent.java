/*
 * Builds one dependency graph for the application and uses it to fill view model fields on twenty
 * fragment types. The constructor wraps each shared binding in a caching provider, wiring later
 * bindings from earlier ones, so those objects are created on first request and reused after that.
 * inject(MyApplication) stores a dispatching injector in application.injector that maps each
 * fragment class to a provider of a small factory. That factory makes a members injector whose
 * inject method reads this component's provider fields and assigns the results to the fragment.
 * The component must be constructed first, and application.injector is only assigned once inject
 * has run.
 */
package app.injection;

import android.app.Application;

import app.account.LookupDatabase;
import app.account.LookupRepository;
import app.account.ServiceFactory;
import app.account.ServiceFactory2;
import app.account.UserApi;
import app.account2.AccountViewModel;
import app.account2.MainViewModel;
import app.account2.NewsViewModel;
import app.account2.SpeakListViewModel;
import app.account2.SpeakViewModel;

import com.welrovel.pakitulu.MyApplication;
import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.BBSNewMessageFragment;
import com.welrovel.pakitulu.ui.ClassDetailFragment;
import com.welrovel.pakitulu.ui.ClassFragment;
import com.welrovel.pakitulu.ui.ClassHistoryFragment;
import com.welrovel.pakitulu.ui.ClassPickFragment;
import com.welrovel.pakitulu.ui.EventsListFragment;
import com.welrovel.pakitulu.ui.MainFragment;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import com.welrovel.pakitulu.ui.NewsDetailFragment;
import com.welrovel.pakitulu.ui.NewsListFragment;
import com.welrovel.pakitulu.ui.SpeakDetailFragment;
import com.welrovel.pakitulu.ui.SpeakListFragment;
import com.welrovel.pakitulu.ui.login.LoginAddSystemAccountFragment;
import com.welrovel.pakitulu.ui.login.LoginChangePasswordFragment;
import com.welrovel.pakitulu.ui.login.LoginFragment;
import com.welrovel.pakitulu.ui.login.LoginMenuFragment;
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import dagger.internal.DaggerCollections;

/**
 * Its only work on the application is installing the per-fragment dispatcher in
 * application.injector; every other field it sets belongs to a fragment.
 */
public final class AppComponent
  implements AndroidInjector<MyApplication>
{
  /**
   * Holds the application passed to the constructor; within this class only contextProvider reads
   * it, by wrapping it.
   */
  public Provider<MyApplication> applicationProvider;
  /**
   * Each get() returns the same NewsViewModel for this component. ClassFragment,
   * ClassDetailFragment, ClassPickFragment and ClassHistoryFragment all receive that one instance
   * and share its state.
   */
  public Provider<NewsViewModel> classViewModelProvider;
  /**
   * Returns that same application instance, typed as Application. It is the context argument for
   * most bindings and for every MainViewModel the BBS injectors build.
   */
  public Provider<Application> contextProvider;
  /**
   * Cached; built from the context and read in this class only when lookupRepositoryProvider is
   * built.
   */
  public Provider<LookupDatabase> lookupDatabaseProvider;
  /**
   * Yields one cached SpeakViewModel shared by NewsListFragment, NewsDetailFragment,
   * EventsListFragment and MainFragment's newsViewModel field.
   */
  public Provider<SpeakViewModel> newsViewModelProvider;
  /**
   * Each get() builds a new LoginFactory rather than reusing one. The factory keeps no state
   * beyond its link to this component, so a new one per request costs only an allocation.
   */
  public Provider<Object> loginFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginFactory();
    }
  };
  public Provider<Object> loginMenuFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginMenuFactory();
    }
  };
  public Provider<Object> loginRegisterFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginRegisterFactory();
    }
  };
  /**
   * The MainFactory this yields leads to the only injector that fills two cached view models on
   * one fragment.
   */
  public Provider<Object> mainFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new MainFactory();
    }
  };
  public Provider<Object> memberInfoFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new MemberInfoFactory();
    }
  };
  public Provider<Object> loginSettingTwoFactorAuthFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginSettingTwoFactorAuthFactory();
    }
  };
  public Provider<Object> newsListFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new NewsListFactory();
    }
  };
  public Provider<Object> eventsListFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new EventsListFactory();
    }
  };
  public Provider<Object> newsDetailFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new NewsDetailFactory();
    }
  };
  public Provider<Object> speakListFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new SpeakListFactory();
    }
  };
  public Provider<Object> speakDetailFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new SpeakDetailFactory();
    }
  };
  public Provider<Object> classFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new ClassFactory();
    }
  };
  public Provider<Object> classDetailFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new ClassDetailFactory();
    }
  };
  public Provider<Object> classPickFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new ClassPickFactory();
    }
  };
  public Provider<Object> classHistoryFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new ClassHistoryFactory();
    }
  };
  /**
   * Behind this factory, each injection builds a new view model instead of reading a cached
   * provider.
   */
  public Provider<Object> bbsFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new BBSFactory();
    }
  };
  public Provider<Object> bbsNewMessageFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new BBSNewMessageFactory();
    }
  };
  public Provider<Object> loginResetPasswordFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginResetPasswordFactory();
    }
  };
  public Provider<Object> loginChangePasswordFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginChangePasswordFactory();
    }
  };
  public Provider<Object> loginAddSystemAccountFragmentFactory = new Provider<Object>()
  {
    @Override
    public Object get()
    {
      return new LoginAddSystemAccountFactory();
    }
  };
  /**
   * Built from the context alone. The other view model bindings built here in the constructor also
   * take the shared AccountViewModel.
   */
  public Provider<SpeakListViewModel> speakListViewModelProvider;
  /**
   * The single cached AccountViewModel. It is injected directly into the login, main, member-info
   * and class fragments, and also passed into the news, class and BBS view models, so all of them
   * hold the same instance.
   */
  public Provider<AccountViewModel> accountViewModelProvider;
  /**
   * Cached; built from the context and lookupDatabaseProvider, and consumed in this class only by
   * accountViewModelProvider.
   */
  public Provider<LookupRepository> lookupRepositoryProvider;
  /**
   * Cached; in this class it is an input to accountViewModelProvider and is never injected into a
   * fragment.
   */
  public Provider<UserApi> userApiProvider;
  
  /**
   * Assignment order matters. Each provider is read as an argument when a later one is built, so
   * it must already be set. Moving a line above its inputs would pass null in its place. The
   * dependencies are: context before everything else; userApi and lookupDatabase before
   * lookupRepository; lookupRepository before accountViewModel; accountViewModel before news and
   * class.
   */
  public AppComponent(MyApplication application)
  {
    // InstanceFactory hands back exactly this application on every get(). Dagger's InstanceFactory
    // rejects a null instance, so a null application fails here rather than at first use.
    this.applicationProvider = InstanceFactory.create(application);
    // DoubleCheck computes the value on the first get() and returns it afterwards. The wrapped
    // provider already returns a single instance, so the result is the same application either
    // way.
    this.contextProvider = DoubleCheck.provider((Provider) this.applicationProvider);
    // the trailing int selects which binding the shared factory class provides
    this.userApiProvider = DoubleCheck.provider(new ServiceFactory(this.contextProvider, 1));
    // This must stay above lookupRepositoryProvider, which takes it as an argument.
    this.lookupDatabaseProvider = DoubleCheck.provider(new ServiceFactory(this.contextProvider, 0));
    // The repository is built once, from the context and the lookup database, on the first get().
    // Later reads return that instance.
    this.lookupRepositoryProvider = DoubleCheck.provider(new ServiceFactory2(this.contextProvider, this.lookupDatabaseProvider, 0));
    // This reads userApiProvider and lookupRepositoryProvider, so both must already be assigned.
    // Because the result is cached, one AccountViewModel is shared by every fragment that asks for
    // it.
    this.accountViewModelProvider = DoubleCheck.provider(new ServiceFactory2(this.userApiProvider, this.lookupRepositoryProvider, 3));
    // This depends on accountViewModelProvider, so it cannot move above the line that sets it. The
    // news view model is built with the same shared AccountViewModel the fragments get.
    this.newsViewModelProvider = DoubleCheck.provider(new ServiceFactory2(this.contextProvider, this.accountViewModelProvider, 2));
    // This needs only contextProvider, so it could sit anywhere after that is assigned.
    // SpeakListFragment and SpeakDetailFragment share the cached SpeakListViewModel.
    this.speakListViewModelProvider = DoubleCheck.provider(new ServiceFactory(this.contextProvider, 2));
    // Like the news binding, this needs accountViewModelProvider to be set first.
    this.classViewModelProvider = DoubleCheck.provider(new ServiceFactory2(this.contextProvider, this.accountViewModelProvider, 1));
  }
  
  /**
   * Each call builds a fresh map and dispatching injector and replaces application.injector. The
   * cached providers are reused, so instances created before a repeated call are still handed out
   * after it.
   */
  @Override
  public void inject(MyApplication application)
  {
    // Sized for the twenty entries put below, so the LinkedHashMap should not need to grow while
    // it fills. Iteration follows the put order.
    Map map = DaggerCollections.newLinkedHashMapWithExpectedSize(20);
    // Keys are exact fragment classes and values are the providers declared above. A fragment type
    // missing from this list has no factory in this component.
    map.put(LoginFragment.class, this.loginFragmentFactory);
    map.put(LoginMenuFragment.class, this.loginMenuFragmentFactory);
    map.put(LoginRegisterFragment.class, this.loginRegisterFragmentFactory);
    map.put(MainFragment.class, this.mainFragmentFactory);
    map.put(MemberInfoFragment.class, this.memberInfoFragmentFactory);
    map.put(LoginSettingTwoFactorAuthFragment.class, this.loginSettingTwoFactorAuthFragmentFactory);
    map.put(NewsListFragment.class, this.newsListFragmentFactory);
    map.put(EventsListFragment.class, this.eventsListFragmentFactory);
    map.put(NewsDetailFragment.class, this.newsDetailFragmentFactory);
    map.put(SpeakListFragment.class, this.speakListFragmentFactory);
    map.put(SpeakDetailFragment.class, this.speakDetailFragmentFactory);
    map.put(ClassFragment.class, this.classFragmentFactory);
    map.put(ClassDetailFragment.class, this.classDetailFragmentFactory);
    map.put(ClassPickFragment.class, this.classPickFragmentFactory);
    map.put(ClassHistoryFragment.class, this.classHistoryFragmentFactory);
    map.put(BBSFragment.class, this.bbsFragmentFactory);
    map.put(BBSNewMessageFragment.class, this.bbsNewMessageFragmentFactory);
    map.put(LoginResetPasswordFragment.class, this.loginResetPasswordFragmentFactory);
    map.put(LoginChangePasswordFragment.class, this.loginChangePasswordFragmentFactory);
    map.put(LoginAddSystemAccountFragment.class, this.loginAddSystemAccountFragmentFactory);
    // After twenty puts the map is never empty, so the unmodifiable view is the branch taken. The
    // view stops the map from being changed through the reference the dispatcher receives.
    Map injectorFactories = map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    // The second, empty map means no factory is keyed by class name, so every lookup goes through
    // the class-keyed map built above.
    application.injector = DispatchingAndroidInjector_Factory.newInstance(injectorFactories, Collections.emptyMap());
  }
  
  /**
   * This factory and every other nested factory and injector here is an inner class. Each one
   * holds the component that created it, so the injectors read the provider fields through
   * AppComponent.this when inject runs, not when the factory is made.
   */
  public final class BBSFactory
    implements AndroidInjector.Factory<BBSFragment>
  {
    public BBSFactory() {}
    
    /**
     * create does no injection. It checks the fragment and returns an injector; inject must then
     * be called on that injector, with the fragment, for any field to be set.
     */
    @Override
    public AndroidInjector<BBSFragment> create(BBSFragment fragment)
    {
      // A null fragment fails here with a NullPointerException before any injector is made.
      Objects.requireNonNull(fragment);
      return new AppComponent.BBSMembersInjector(fragment);
    }
  }
  
  public final class BBSMembersInjector
    implements AndroidInjector<BBSFragment>
  {
    /**
     * The fragment argument is not kept. inject receives the fragment again as its own parameter,
     * so one injector could be applied to any BBSFragment.
     */
    public BBSMembersInjector(BBSFragment fragment) {}
    
    @Override
    public void inject(BBSFragment fragment)
    {
      // Unlike the cached bindings, this builds a new MainViewModel on every injection, so each
      // BBSFragment instance gets its own. All of them still wrap the one application and the one
      // cached AccountViewModel.
      fragment.viewModel = new MainViewModel(AppComponent.this.contextProvider.get(), AppComponent.this.accountViewModelProvider.get());
    }
  }
  
  /**
   * Follows the same create pattern as BBSFactory: a null check, then a new members injector.
   */
  public final class BBSNewMessageFactory
    implements AndroidInjector.Factory<BBSNewMessageFragment>
  {
    public BBSNewMessageFactory() {}
    
    @Override
    public AndroidInjector<BBSNewMessageFragment> create(BBSNewMessageFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.BBSNewMessageMembersInjector(fragment);
    }
  }
  
  public final class BBSNewMessageMembersInjector
    implements AndroidInjector<BBSNewMessageFragment>
  {
    public BBSNewMessageMembersInjector(BBSNewMessageFragment fragment) {}
    
    @Override
    public void inject(BBSNewMessageFragment fragment)
    {
      // This is also a new MainViewModel per injection, separate from any held by a BBSFragment,
      // so the two BBS screens share no MainViewModel instance through this component.
      fragment.viewModel = new MainViewModel(AppComponent.this.contextProvider.get(), AppComponent.this.accountViewModelProvider.get());
    }
  }
  
  /**
   * Like every factory in this class, create only checks for null and wraps the fragment type's
   * members injector; the field assignment happens later, in inject.
   */
  public final class ClassDetailFactory
    implements AndroidInjector.Factory<ClassDetailFragment>
  {
    public ClassDetailFactory() {}
    
    @Override
    public AndroidInjector<ClassDetailFragment> create(ClassDetailFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.ClassDetailMembersInjector(fragment);
    }
  }
  
  public final class ClassDetailMembersInjector
    implements AndroidInjector<ClassDetailFragment>
  {
    public ClassDetailMembersInjector(ClassDetailFragment fragment) {}
    
    @Override
    public void inject(ClassDetailFragment fragment)
    {
      // This is the same cached NewsViewModel that ClassFragment and the pick and history screens
      // get, so changes made there are visible here.
      fragment.viewModel = AppComponent.this.classViewModelProvider.get();
    }
  }
  
  /**
   * The ClassFragment path is the only class-screen path whose injector sets two fields.
   */
  public final class ClassFactory
    implements AndroidInjector.Factory<ClassFragment>
  {
    public ClassFactory() {}
    
    @Override
    public AndroidInjector<ClassFragment> create(ClassFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.ClassMembersInjector(fragment);
    }
  }
  
  public final class ClassHistoryFactory
    implements AndroidInjector.Factory<ClassHistoryFragment>
  {
    public ClassHistoryFactory() {}
    
    @Override
    public AndroidInjector<ClassHistoryFragment> create(ClassHistoryFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.ClassHistoryMembersInjector(fragment);
    }
  }
  
  public final class ClassHistoryMembersInjector
    implements AndroidInjector<ClassHistoryFragment>
  {
    public ClassHistoryMembersInjector(ClassHistoryFragment fragment) {}
    
    @Override
    public void inject(ClassHistoryFragment fragment)
    {
      // A recreated ClassHistoryFragment is injected with the cached instance again, not a new
      // one, for as long as this component lives.
      fragment.viewModel = AppComponent.this.classViewModelProvider.get();
    }
  }
  
  public final class ClassMembersInjector
    implements AndroidInjector<ClassFragment>
  {
    public ClassMembersInjector(ClassFragment fragment) {}
    
    @Override
    public void inject(ClassFragment fragment)
    {
      // All four class screens read this same cached instance.
      fragment.viewModel = AppComponent.this.classViewModelProvider.get();
      // The class view model was built with this same AccountViewModel, so the fragment's session
      // and the view model's account reference are one object.
      fragment.session = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class ClassPickFactory
    implements AndroidInjector.Factory<ClassPickFragment>
  {
    public ClassPickFactory() {}
    
    @Override
    public AndroidInjector<ClassPickFragment> create(ClassPickFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.ClassPickMembersInjector(fragment);
    }
  }
  
  public final class ClassPickMembersInjector
    implements AndroidInjector<ClassPickFragment>
  {
    public ClassPickMembersInjector(ClassPickFragment fragment) {}
    
    @Override
    public void inject(ClassPickFragment fragment)
    {
      // Same cached instance as the other class screens; only the field on ClassPickFragment is
      // set here.
      fragment.viewModel = AppComponent.this.classViewModelProvider.get();
    }
  }
  
  public final class EventsListFactory
    implements AndroidInjector.Factory<EventsListFragment>
  {
    public EventsListFactory() {}
    
    @Override
    public AndroidInjector<EventsListFragment> create(EventsListFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.EventsListMembersInjector(fragment);
    }
  }
  
  public final class EventsListMembersInjector
    implements AndroidInjector<EventsListFragment>
  {
    public EventsListMembersInjector(EventsListFragment fragment) {}
    
    @Override
    public void inject(EventsListFragment fragment)
    {
      // EventsListFragment gets the cached SpeakViewModel that also backs NewsListFragment,
      // NewsDetailFragment and MainFragment, not a separate one.
      fragment.viewModel = AppComponent.this.newsViewModelProvider.get();
    }
  }
  
  public final class LoginAddSystemAccountFactory
    implements AndroidInjector.Factory<LoginAddSystemAccountFragment>
  {
    public LoginAddSystemAccountFactory() {}
    
    @Override
    public AndroidInjector<LoginAddSystemAccountFragment> create(LoginAddSystemAccountFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginAddSystemAccountMembersInjector(fragment);
    }
  }
  
  public final class LoginAddSystemAccountMembersInjector
    implements AndroidInjector<LoginAddSystemAccountFragment>
  {
    public LoginAddSystemAccountMembersInjector(LoginAddSystemAccountFragment fragment) {}
    
    @Override
    public void inject(LoginAddSystemAccountFragment fragment)
    {
      // Every login screen receives the one cached AccountViewModel, so state changed through it
      // on one screen is visible on the others and on MainFragment and MemberInfoFragment.
      fragment.loginViewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginChangePasswordFactory
    implements AndroidInjector.Factory<LoginChangePasswordFragment>
  {
    public LoginChangePasswordFactory() {}
    
    @Override
    public AndroidInjector<LoginChangePasswordFragment> create(LoginChangePasswordFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginChangePasswordMembersInjector(fragment);
    }
  }
  
  public final class LoginChangePasswordMembersInjector
    implements AndroidInjector<LoginChangePasswordFragment>
  {
    public LoginChangePasswordMembersInjector(LoginChangePasswordFragment fragment) {}
    
    @Override
    public void inject(LoginChangePasswordFragment fragment)
    {
      // Same shared AccountViewModel as the other login screens; this path creates no separate
      // account object.
      fragment.loginViewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginFactory
    implements AndroidInjector.Factory<LoginFragment>
  {
    public LoginFactory() {}
    
    @Override
    public AndroidInjector<LoginFragment> create(LoginFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginMembersInjector(fragment);
    }
  }
  
  public final class LoginMembersInjector
    implements AndroidInjector<LoginFragment>
  {
    public LoginMembersInjector(LoginFragment fragment) {}
    
    @Override
    public void inject(LoginFragment fragment)
    {
      // The first login screen's injection may be what triggers creation of the AccountViewModel
      // and, through it, the repository and database bindings.
      fragment.loginViewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginMenuFactory
    implements AndroidInjector.Factory<LoginMenuFragment>
  {
    public LoginMenuFactory() {}
    
    @Override
    public AndroidInjector<LoginMenuFragment> create(LoginMenuFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginMenuMembersInjector(fragment);
    }
  }
  
  public final class LoginMenuMembersInjector
    implements AndroidInjector<LoginMenuFragment>
  {
    public LoginMenuMembersInjector(LoginMenuFragment fragment) {}
    
    @Override
    public void inject(LoginMenuFragment fragment)
    {
      // Shares the cached AccountViewModel with LoginFragment.
      fragment.loginViewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginRegisterFactory
    implements AndroidInjector.Factory<LoginRegisterFragment>
  {
    public LoginRegisterFactory() {}
    
    @Override
    public AndroidInjector<LoginRegisterFragment> create(LoginRegisterFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginRegisterMembersInjector(fragment);
    }
  }
  
  public final class LoginRegisterMembersInjector
    implements AndroidInjector<LoginRegisterFragment>
  {
    public LoginRegisterMembersInjector(LoginRegisterFragment fragment) {}
    
    @Override
    public void inject(LoginRegisterFragment fragment)
    {
      // This fragment's field is named viewModel rather than loginViewModel, yet it receives the
      // same cached AccountViewModel as the login screens.
      fragment.viewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginResetPasswordFactory
    implements AndroidInjector.Factory<LoginResetPasswordFragment>
  {
    public LoginResetPasswordFactory() {}
    
    @Override
    public AndroidInjector<LoginResetPasswordFragment> create(LoginResetPasswordFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginResetPasswordMembersInjector(fragment);
    }
  }
  
  public final class LoginResetPasswordMembersInjector
    implements AndroidInjector<LoginResetPasswordFragment>
  {
    public LoginResetPasswordMembersInjector(LoginResetPasswordFragment fragment) {}
    
    @Override
    public void inject(LoginResetPasswordFragment fragment)
    {
      // Same cached AccountViewModel, assigned to a field named viewModel as on the register
      // screen.
      fragment.viewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class LoginSettingTwoFactorAuthFactory
    implements AndroidInjector.Factory<LoginSettingTwoFactorAuthFragment>
  {
    public LoginSettingTwoFactorAuthFactory() {}
    
    @Override
    public AndroidInjector<LoginSettingTwoFactorAuthFragment> create(LoginSettingTwoFactorAuthFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.LoginSettingTwoFactorAuthMembersInjector(fragment);
    }
  }
  
  public final class LoginSettingTwoFactorAuthMembersInjector
    implements AndroidInjector<LoginSettingTwoFactorAuthFragment>
  {
    public LoginSettingTwoFactorAuthMembersInjector(LoginSettingTwoFactorAuthFragment fragment) {}
    
    @Override
    public void inject(LoginSettingTwoFactorAuthFragment fragment)
    {
      // The two-factor setting screen also gets the shared AccountViewModel, not a dedicated view
      // model.
      fragment.viewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class MainFactory
    implements AndroidInjector.Factory<MainFragment>
  {
    public MainFactory() {}
    
    @Override
    public AndroidInjector<MainFragment> create(MainFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.MainMembersInjector(fragment);
    }
  }
  
  public final class MainMembersInjector
    implements AndroidInjector<MainFragment>
  {
    public MainMembersInjector(MainFragment fragment) {}
    
    @Override
    public void inject(MainFragment fragment)
    {
      // MainFragment is the only fragment here given both the shared AccountViewModel and the
      // shared SpeakViewModel. DoubleCheck creates either one on its first read.
      fragment.userViewModel = AppComponent.this.accountViewModelProvider.get();
      // The SpeakViewModel assigned here was built with the AccountViewModel assigned just above.
      fragment.newsViewModel = AppComponent.this.newsViewModelProvider.get();
    }
  }
  
  public final class MemberInfoFactory
    implements AndroidInjector.Factory<MemberInfoFragment>
  {
    public MemberInfoFactory() {}
    
    @Override
    public AndroidInjector<MemberInfoFragment> create(MemberInfoFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.MemberInfoMembersInjector(fragment);
    }
  }
  
  public final class MemberInfoMembersInjector
    implements AndroidInjector<MemberInfoFragment>
  {
    public MemberInfoMembersInjector(MemberInfoFragment fragment) {}
    
    @Override
    public void inject(MemberInfoFragment fragment)
    {
      // MemberInfoFragment reads the same account object that the login screens received.
      fragment.userViewModel = AppComponent.this.accountViewModelProvider.get();
    }
  }
  
  public final class NewsDetailFactory
    implements AndroidInjector.Factory<NewsDetailFragment>
  {
    public NewsDetailFactory() {}
    
    @Override
    public AndroidInjector<NewsDetailFragment> create(NewsDetailFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.NewsDetailMembersInjector(fragment);
    }
  }
  
  public final class NewsDetailMembersInjector
    implements AndroidInjector<NewsDetailFragment>
  {
    public NewsDetailMembersInjector(NewsDetailFragment fragment) {}
    
    @Override
    public void inject(NewsDetailFragment fragment)
    {
      // Same cached instance as NewsListFragment, so the list and detail screens see one
      // SpeakViewModel.
      fragment.newsViewModel = AppComponent.this.newsViewModelProvider.get();
    }
  }
  
  public final class NewsListFactory
    implements AndroidInjector.Factory<NewsListFragment>
  {
    public NewsListFactory() {}
    
    @Override
    public AndroidInjector<NewsListFragment> create(NewsListFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.NewsListMembersInjector(fragment);
    }
  }
  
  public final class NewsListMembersInjector
    implements AndroidInjector<NewsListFragment>
  {
    public NewsListMembersInjector(NewsListFragment fragment) {}
    
    @Override
    public void inject(NewsListFragment fragment)
    {
      // The cached SpeakViewModel shared by the news, events and main screens.
      fragment.viewModel = AppComponent.this.newsViewModelProvider.get();
    }
  }
  
  public final class SpeakDetailFactory
    implements AndroidInjector.Factory<SpeakDetailFragment>
  {
    public SpeakDetailFactory() {}
    
    @Override
    public AndroidInjector<SpeakDetailFragment> create(SpeakDetailFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.SpeakDetailMembersInjector(fragment);
    }
  }
  
  public final class SpeakDetailMembersInjector
    implements AndroidInjector<SpeakDetailFragment>
  {
    public SpeakDetailMembersInjector(SpeakDetailFragment fragment) {}
    
    @Override
    public void inject(SpeakDetailFragment fragment)
    {
      // SpeakListFragment gets this same SpeakListViewModel, so the list and detail screens share one
      // instance.
      fragment.viewModel = AppComponent.this.speakListViewModelProvider.get();
    }
  }
  
  /**
   * This factory yields the injector for the list screen, which shares its view model with the
   * detail screen.
   */
  public final class SpeakListFactory
    implements AndroidInjector.Factory<SpeakListFragment>
  {
    public SpeakListFactory() {}
    
    @Override
    public AndroidInjector<SpeakListFragment> create(SpeakListFragment fragment)
    {
      Objects.requireNonNull(fragment);
      return new AppComponent.SpeakListMembersInjector(fragment);
    }
  }
  
  public final class SpeakListMembersInjector
    implements AndroidInjector<SpeakListFragment>
  {
    public SpeakListMembersInjector(SpeakListFragment fragment) {}
    
    @Override
    public void inject(SpeakListFragment fragment)
    {
      // The SpeakListViewModel binding takes only the context provider among this component's
      // providers, so it is the one view model built here without the shared AccountViewModel.
      fragment.viewModel = AppComponent.this.speakListViewModelProvider.get();
    }
  }
}
