/*
 * Serves as one shared click handler for many screens and list rows. Each constructor overload
 * stores its argument as target and fixes kind to a number unique to that parameter type, 0
 * through 12, so onClick can cast target back to that exact type. Both fields are final, so the
 * pairing cannot change after construction. onClick then either acts directly, by starting an
 * activity, navigating or opening a dialog, or forwards to a listener, fragment method or button
 * that the target holds. Kind 12, from the LoginRegisterFragment overload, is served by the
 * default branch.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.navigation.Navigation;

import app.account.DispatchListener;
import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.AboutFragment;
import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.BBSNewMessageFragment;
import com.welrovel.pakitulu.ui.ClassDetailFragment;
import com.welrovel.pakitulu.ui.MainFragment;
import com.welrovel.pakitulu.ui.MessageOptionsDialog;
import com.welrovel.pakitulu.ui.login.LoginFragment;
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;
import com.facebook.login.widget.LoginButton;
import app.ui.list.AboutAdapter;
import app.ui.list.BbsAdapter;
import app.ui.list.ClassAdapter;
import app.ui.list.ClassHistoryAdapter;
import app.ui.list.NewsAdapter;
import login.DatePickerListener;
import app.model.Message2;
import app.model.TaggedEntry;

import java.util.Calendar;
import java.util.Objects;

/**
 * Click listener that runs the action chosen by {@code kind} on its target.
 */
public final class ClickDispatcher implements View.OnClickListener {

  public final Object target;
  public final int kind;

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        final BBSNewMessageFragment newMessageFragment = (BBSNewMessageFragment) this.target;
        Objects.requireNonNull(newMessageFragment);
        // Opens the image picker; the picked image comes back to this fragment's onActivityResult
        // tagged with request code 1.
        newMessageFragment.startActivityForResult(new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                1);
        break;
      case 1:
        final ProgressFragment progressFragment = (ProgressFragment) this.target;
        // ProgressFragment.bindViews installs this dispatcher on its action button.
        // ProgressFragment's own submit disables the views, clears the status text and shows the
        // progress bar.
        progressFragment.submit();
        break;
      case 2:
        final ClassDetailFragment detailFragment = (ClassDetailFragment) this.target;
        detailFragment.signUp(true);
        break;
      case 3:
        final MainFragment mainFragment = (MainFragment) this.target;
        boolean isLoggedIn = mainFragment.userViewModel.isLoggedIn();
        // A logged-in user goes to the member info screen, and anyone else goes to the login
        // screen.
        int action = isLoggedIn ? R.id.action_member_info : R.id.action_login;
        Navigation.findNavController(view).navigate(action, null, null);
        break;
      case 4:
        final AboutAdapter.LinkViewHolder linkHolder = (AboutAdapter.LinkViewHolder) this.target;
        final TaggedEntry linkItem = linkHolder.linkItem;
        // The holder's listener must be a DispatchListener whose target is the AboutFragment,
        // else the cast throws.
        final AboutFragment aboutFragment =
              (AboutFragment) ((DispatchListener) linkHolder.listener).target;
        Objects.requireNonNull(aboutFragment);
        // instanceof is false for null, so a holder with no bound link item starts nothing;
        // otherwise the entry's tag is opened as a URI in a viewing activity.
        if (linkItem instanceof TaggedEntry) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkItem.tag));
          aboutFragment.requireContext().startActivity(intent);
        }
        break;
      case 5:
        final BbsAdapter.BbsItemViewHolder itemHolder = (BbsAdapter.BbsItemViewHolder) this.target;
        final Message2 message = itemHolder.item;
        final BBSFragment.BbsListener bbsListener = (BBSFragment.BbsListener) itemHolder.listener;
        Objects.requireNonNull(bbsListener);
        // The dialog's listener carries both the BBS listener and this row's message, so whichever
        // option is picked applies to this message; the dialog is shown through the activity's
        // fragment manager.
        final MessageOptionsListener optionsListener = new MessageOptionsListener(bbsListener, message);
        final MessageOptionsDialog optionsDialog = new MessageOptionsDialog();
        optionsDialog.listener = optionsListener;
        optionsDialog.show(bbsListener.fragment.requireActivity().getSupportFragmentManager(), null);
        break;
      case 6:
        final BbsAdapter.BbsMoreViewHolder moreHolder = (BbsAdapter.BbsMoreViewHolder) this.target;
        // The navigation controller is looked up from the BBS fragment's root view, reached
        // through the holder's listener, which must be a BBSFragment.BbsListener or the cast
        // throws.
        Navigation.findNavController(
                ((BBSFragment.BbsListener) moreHolder.listener).fragment.requireView())
                .navigate(R.id.action_bbs_new_msg, null, null);
        break;
      case 7:
        final ClassHistoryAdapter.ClassHistoryViewHolder historyHolder =
              (ClassHistoryAdapter.ClassHistoryViewHolder) this.target;
        Objects.requireNonNull((ClassHistoryAdapter.ClassHistoryListener) historyHolder.listener);
        break;
      case 8:
        final ClassAdapter.ClassViewHolder classHolder = (ClassAdapter.ClassViewHolder) this.target;
        // Passes the row's bound item to the adapter's listener; the news case below works the
        // same way.
        classHolder.listener.onClassClick(classHolder.item);
        break;
      case 9:
        final NewsAdapter.NewsViewHolder newsHolder = (NewsAdapter.NewsViewHolder) this.target;
        newsHolder.listener.onNewsClick(newsHolder.item);
        break;
      case 10:
        final LoginFragment loginFragment = (LoginFragment) this.target;
        Navigation.findNavController(
                loginFragment.requireView()).navigate(R.id.action_login_reset_password, null, null);
        break;
      case 11:
        final LoginButton loginButton = (LoginButton) this.target;
        // Forwards the click to the login library's button so that its own login flow runs.
        loginButton.callOnClick();
        break;
      default:
        final LoginRegisterFragment registerFragment = (LoginRegisterFragment) this.target;
        Objects.requireNonNull(registerFragment);
        // The picker opens on today's date unless a birth date was already chosen, in which case
        // it opens on that date.
        Calendar calendar = Calendar.getInstance();
        if (registerFragment.birthDate != null) {
          calendar.setTime(registerFragment.birthDate);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, the same base DatePickerDialog expects, so no adjustment
        // is needed; March gives 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(registerFragment.requireContext(),
                R.style.AppTheme_Dialog, new DatePickerListener(registerFragment), year, month, day);
        datePicker.show();
    }
  }

  public ClickDispatcher(BBSNewMessageFragment target) {
    kind = 0;
    this.target = target;
  }

  public ClickDispatcher(ProgressFragment target) {
    kind = 1;
    this.target = target;
  }

  public ClickDispatcher(ClassDetailFragment target) {
    kind = 2;
    this.target = target;
  }

  public ClickDispatcher(MainFragment target) {
    kind = 3;
    this.target = target;
  }

  public ClickDispatcher(AboutAdapter.LinkViewHolder target) {
    kind = 4;
    this.target = target;
  }

  public ClickDispatcher(BbsAdapter.BbsItemViewHolder target) {
    kind = 5;
    this.target = target;
  }

  public ClickDispatcher(BbsAdapter.BbsMoreViewHolder target) {
    kind = 6;
    this.target = target;
  }

  public ClickDispatcher(ClassHistoryAdapter.ClassHistoryViewHolder target) {
    kind = 7;
    this.target = target;
  }

  public ClickDispatcher(ClassAdapter.ClassViewHolder target) {
    kind = 8;
    this.target = target;
  }

  public ClickDispatcher(NewsAdapter.NewsViewHolder target) {
    kind = 9;
    this.target = target;
  }

  public ClickDispatcher(LoginFragment target) {
    kind = 10;
    this.target = target;
  }

  public ClickDispatcher(LoginButton target) {
    kind = 11;
    this.target = target;
  }

  public ClickDispatcher(LoginRegisterFragment target) {
    kind = 12;
    this.target = target;
  }

}
