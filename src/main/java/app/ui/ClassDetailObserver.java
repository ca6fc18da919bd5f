/*
 * Applies LiveData updates to a ClassDetailFragment, and kind chooses how the value is read. Kind
 * 0 treats it as the class detail resource and drives the state layout, the web view and the share
 * intent. Any other kind treats it as the sign-up status. Both paths end by invalidating the
 * activity's options menu, so the menu is rebuilt from the fields just written on the fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;

import api.ApiConfig;
import api.Resource;
import com.welrovel.pakitulu.ui.ClassDetailFragment;
import app.model.RangedValue;

import java.util.Objects;

/**
 * Observer for a ClassDetailFragment: kind 0 receives the class detail resource,
 * any other kind the sign-up status.
 */
public final class ClassDetailObserver implements Observer {

  public final ClassDetailFragment fragment;
  public final int kind;

  public ClassDetailObserver(ClassDetailFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object o) {
    switch (kind) {
      case 0:
        final Resource<RangedValue> detailResource = (Resource<RangedValue>) o;
        // Both checks throw NullPointerException before any view is touched when the fragment or
        // the resource is null.
        Objects.requireNonNull(fragment);
        Objects.requireNonNull(detailResource);
        if (detailResource instanceof Resource.Failure) {
          fragment.stateLayout.onStateChanged(4, 0, null);
        } else if (detailResource instanceof Resource.Loading) {
          fragment.stateLayout.setState(2);
        } else {
          fragment.stateLayout.finish();
          fragment.shareContent = detailResource.getData();
          // The value is replaced by its resolved URL, so the web view and the share text both use
          // the resolved form.
          final String resolvedUrl = ApiConfig.getInstance(fragment.requireContext())
                  .resolveUrl(fragment.shareContent.value);
          fragment.shareContent.value = resolvedUrl;
          fragment.webView.loadUrl(resolvedUrl);
          final Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("text/plain");
          shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.shareContent.name);
          shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.shareContent.value);
          // The share provider may not exist yet; in that case the intent is not set here.
          if (fragment.shareProvider != null) {
            fragment.shareProvider.setShareIntent(shareIntent);
          }
          fragment.requireActivity().invalidateOptionsMenu();
        }
        break;
      default:
        final Integer signUpStatus = (Integer) o;
        Objects.requireNonNull(fragment);
        fragment.status = signUpStatus;
        int visibility = View.VISIBLE;
        // Unboxing throws on a null status; only status 2 shows the sign-up button, and every
        // other value hides it.
        if (signUpStatus != 2) {
          visibility = View.GONE;
          fragment.signupButton.setVisibility(visibility);
        } else {
          fragment.signupButton.setVisibility(visibility);
        }
        fragment.requireActivity().invalidateOptionsMenu();
        break;
    }
  }
}
