package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.android.support.AndroidSupportInjection;
import app.account2.SpeakViewModel;

/**
 * Fragment that runs the injector on itself when attached.
 */
public class InjectableFragment extends Fragment {

  public SpeakViewModel viewModel;

  @Override
  public void onAttach(Context context) {
    // Injection runs before super.onAttach, so injected members are set before any later lifecycle
    // callback.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }
}
