/*
 * Holds the account screen's LiveData for session state, lookup lists (clans, jobs, cities,
 * districts) and user and profile results, creating each lazily on its getter's first call and
 * starting its load at that point. Loads are handed a ProxyDispatcher built from this view model
 * and an integer tag, passed to repository queries or session calls. Account requests (register,
 * delete, create) are built with RequestBuilder on the URL from ApiConfig and sent through
 * HttpUtils with callbacks wrapping the session. getProfileResult must run before refreshProfile
 * does anything, since refreshProfile returns early while profileResult is null.
 */
package app.account2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.welrovel.pakitulu.R;

import java.util.List;

import api.ApiConfig;
import api.AuthState;
import api.Resource;
import app.account.CreateUserCallback;
import app.account.LoginCallback;
import app.account.LookupQueryTask;
import app.account.LookupRepository;
import app.account.ResultConsumer;
import app.account.UserApi;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import app.model.CodedMessage;
import app.model.ExtendedProfile;
import app.model.IntIdRecord;
import app.model.LegacyIntIdRecord;
import app.model.ListRecord;
import app.model.SimpleRecord;
import app.ui.MemberInfoCallback;

/**
 * Provides an interface to handle lookup data and manage the current session.
 */
public class AccountViewModel extends ViewModel {
  public LookupRepository repository;
  public UserApi session;

  public MutableLiveData<Resource<CodedMessage>> userResult;
  public MutableLiveData<Resource<ExtendedProfile>> profileResult;
  public MutableLiveData<List<IntIdRecord>> clans;
  public MutableLiveData<List<LegacyIntIdRecord>> jobs;
  public MutableLiveData<List<ListRecord>> cities;

  public MutableLiveData<AuthState> authState = new MutableLiveData<>();
  public MutableLiveData<String> selectedCity = new MutableLiveData<>();
  public LiveData<List<SimpleRecord>> districts;

  public AccountViewModel(UserApi session, LookupRepository repository) {
    this.session = session;
    this.repository = repository;
  }

  /**
   * Returns the districts, as <code>SimpleRecord</code> elements, of the selected city.
   */
  public LiveData<List<SimpleRecord>> getDistricts() {
    // Built once; switchMap applies the tag-3 dispatcher to each new selectedCity value and
    // follows the LiveData it returns, so setting selectedCity is what drives the district list.
    if (districts == null) {
      ProxyDispatcher nameFilter = new ProxyDispatcher(this, 3);
      districts = Transformations.switchMap(selectedCity, nameFilter);
    }
    return districts;
  }

  public LiveData<Resource<CodedMessage>> getUserResult() {
    if (userResult == null) {
      userResult = new MutableLiveData<>();
      // With a token already present, the result is pre-filled with a Success built from -1 and
      // the token, so observers of an existing session get a value without any request.
      if (isLoggedIn()) {
        CodedMessage account = new CodedMessage(-1, session.getToken());
        userResult.setValue(new Resource.Success<>(account));
      }
    }
    return userResult;
  }

  public String getToken() {
    return isLoggedIn() ? session.getToken() : null;
  }

  public LiveData<List<IntIdRecord>> getClans() {
    if (clans == null) {
      clans = new MutableLiveData<>();
      ProxyDispatcher dispatcher = new ProxyDispatcher(this, 0);
      // The load starts only on the first call, so later calls return the same LiveData without
      // querying again; refresh is passed false.
      repository.refresh(false, new LookupQueryTask(repository, dispatcher, 0));
    }
    return clans;
  }

  public LiveData<List<LegacyIntIdRecord>> getJobs() {
    if (jobs == null) {
      jobs = new MutableLiveData<>();
      ProxyDispatcher dispatcher = new ProxyDispatcher(this, 1);
      // The LookupQueryTask index (2) is not the dispatcher tag (1); cities likewise pair tag 2
      // with index 1, so the two numbers have to be kept apart when editing.
      repository.refresh(false, new LookupQueryTask(repository, dispatcher, 2));
    }
    return jobs;
  }

  public LiveData<List<ListRecord>> getCities() {
    if (cities == null) {
      cities = new MutableLiveData<>();
      ProxyDispatcher dispatcher = new ProxyDispatcher(this, 2);
      repository.refresh(false, new LookupQueryTask(repository, dispatcher, 1));
    }
    return cities;
  }

  public LiveData<Resource<ExtendedProfile>> getProfileResult() {
    if (profileResult == null) {
      profileResult = new MutableLiveData<>();
      // The first fetch uses tag 7, while refreshProfile uses tag 4.
      session.fetchProfile(new ProxyDispatcher(this, 7));
    }
    return profileResult;
  }

  public boolean isLoggedIn() {
    return session.getToken() != null;
  }

  public void refreshProfile() {
    if (profileResult == null) {
      return;
    }
    // Skips while a fetch is still loading, so two profile requests never overlap from here.
    if (profileResult.getValue() instanceof Resource.Loading) {
      return;
    }
    session.fetchProfile(new ProxyDispatcher(this, 4));
  }

  public void registerAccount(
      int type,
      String accountToken,
      ResultConsumer<Object> dispatcher) {
    String token = session.getToken();
    // Without a token the failure is delivered at once with the not-logged-in string and no
    // request is sent; the cast requires the dispatcher to be a MemberInfoCallback.
    if (token == null) {
      ((MemberInfoCallback) dispatcher).deliver(new Resource.Failure<>(R.string.error_not_logged_in));
    } else {
      UrlBuilder url = ApiConfig.getInstance(session.context).buildRequest();
      RequestBuilder request = new RequestBuilder(url);
      request.method = 2;
      url.uriBuilder.appendEncodedPath("user/profile");
      // The token is attached to the request before the action, type and account token parameters
      // are added.
      request.authorize(1, token);
      request.addParam("action", "acctnew");
      request.addParam("t", Integer.toString(type));
      request.addParam("p", accountToken);
      HttpUtils.send(request, new LoginCallback(session, dispatcher));
    }
  }

  public boolean isStrongPassword(String username, String password) {
    String trimmed = password.trim();
    // Length is measured after trimming, so "  abc1234  " (7 characters trimmed) is rejected.
    if (trimmed.length() < 8) {
      return false;
    }
    if (password.equals(username)) {
      return false;
    }

    // Count how many different character types(out of 4) are represented in password.
    int[] typeCounts = {0, 0, 0, 0};
    // Any character that is not an ASCII letter or digit counts as the fourth type, including
    // spaces inside the password and non-ASCII letters.
    for (char ch : trimmed.toCharArray()) {
      if (ch >= 'a' && ch <= 'z') {
        typeCounts[0]++;
      } else if (ch >= 'A' && ch <= 'Z') {
        typeCounts[1]++;
      } else if (ch >= '0' && ch <= '9') {
        typeCounts[2]++;
      } else {
        typeCounts[3]++;
      }
    }

    int types = 0;
    for (int i = 0; i < 4; i++) {
      if (typeCounts[i] > 0) {
        types++;
      }
    }
    // For example "abcDEF12" has lowercase, uppercase and digits, giving 3 types and true;
    // "abcdefgh1" has 2 types and gives false.
    return types >= 3;
  }

  public void clearUserError() {
    // Only a Failure is cleared, so a Success or Loading value stays for observers.
    if (userResult != null && userResult.getValue() instanceof Resource.Failure) {
      userResult.setValue(null);
    }
  }

  public void createUser(
      ExtendedProfile profile,
      int accountType,
      String name,
      String password) {
    // Unlike register and delete, creating a user needs no token; tag 8 receives the result
    // through CreateUserCallback.
    ProxyDispatcher callback = new ProxyDispatcher(this, 8);
    UrlBuilder url = ApiConfig.getInstance(session.context).buildRequest();
    RequestBuilder request = new RequestBuilder(url);
    request.method = 2;
    url.uriBuilder.appendEncodedPath("user/create");
    request.addParam("t", Integer.toString(accountType));
    // Optional fields are added only when non-null, while the password is always sent; profile
    // itself must be non-null.
    if (name != null) {
      request.addParam("u", name);
    }
    request.addParam("p", password);
    if (profile.name != null) {
      request.addParam("name", profile.name);
    }
    if (profile.mobile != null) {
      request.addParam("mobile", profile.mobile);
    }
    if (profile.address != null) {
      request.addParam("addr", profile.address);
    }
    if (profile.email != null) {
      request.addParam("email", profile.email);
    }
    if (profile.job != null) {
      request.addParam("job", profile.job);
    }
    if (profile.clan != null) {
      request.addParam("clan", profile.clan);
    }
    if (profile.birthday != null) {
      request.addParam("bday", profile.birthday);
    }
    HttpUtils.send(request, new CreateUserCallback(session, callback));
  }

  public void deleteAccount(
      int accountType,
      ResultConsumer<Object> result) {
    String token = session.getToken();
    // Same pattern as registerAccount, but with the acctdel action and no account token parameter.
    if (token == null) {
      ((MemberInfoCallback) result).deliver(new Resource.Failure<>(R.string.error_not_logged_in));
    } else {
      UrlBuilder url = ApiConfig.getInstance(session.context).buildRequest();
      RequestBuilder request = new RequestBuilder(url);
      request.method = 2;
      url.uriBuilder.appendEncodedPath("user/profile");
      request.authorize(1, token);
      request.addParam("action", "acctdel");
      request.addParam("t", Integer.toString(accountType));
      HttpUtils.send(request, new LoginCallback(session, result));
    }
  }
}
