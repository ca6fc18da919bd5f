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

  /**
   * Cast in onClick to the type chosen by kind. The constructors keep the two in step, so a
   * mismatched pair would throw ClassCastException.
   */
  public final Object target;
  /**
   * Set only by the constructor overloads, 0 to 12, one per target type. Any value not matched
   * below falls to the birth date picker.
   */
  public final int kind;

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        final BBSNewMessageFragment fragment0 = (BBSNewMessageFragment) this.target;
        Objects.requireNonNull(fragment0);
        // The result comes back to the fragment's onActivityResult with request code 1, so that
        // handler must check for the same code.
        fragment0.startActivityForResult(new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                1);
        break;
      case 1:
        final ProgressFragment fragment1 = (ProgressFragment) this.target;
        // ProgressFragment.bindViews installs this as the action button listener, so pressing it
        // disables the form and shows the progress bar.
        fragment1.clearState();
        break;
      case 2:
        final ClassDetailFragment fragment2 = (ClassDetailFragment) this.target;
        fragment2.signUp(true);
        break;
      case 3:
        final MainFragment fragment3 = (MainFragment) this.target;
        boolean isLogin = fragment3.userViewModel.isLoggedIn();
        // Logged-in users go to the member screen, everyone else to login.
        int action = isLogin ? R.id.action_member_info : R.id.action_login;
        Navigation.findNavController(view).navigate(action, null, null);
        break;
      case 4:
        final AboutAdapter.LinkViewHolder holder4 = (AboutAdapter.LinkViewHolder) this.target;
        final TaggedEntry linkItem4 = holder4.linkItem;
        // The holder's listener must be a DispatchListener whose target is the AboutFragment,
        // else the cast throws.
        final AboutFragment fragment4 =
              (AboutFragment) ((DispatchListener) holder4.listener).target;
        Objects.requireNonNull(fragment4);
        // instanceof is false for null, so a holder with no link item opens nothing.
        if (linkItem4 instanceof TaggedEntry) {
          Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse(linkItem4.tag));
          fragment4.requireContext().startActivity(intent4);
        }
        break;
      case 5:
        final BbsAdapter.BbsItemViewHolder holder5 = (BbsAdapter.BbsItemViewHolder) this.target;
        final Message2 message5 = holder5.item;
        final BBSFragment.BbsListener listener5 = (BBSFragment.BbsListener) holder5.listener;
        Objects.requireNonNull(listener5);
        final MessageOptionsListener optionsListener5 = new MessageOptionsListener(listener5, message5);
        final MessageOptionsDialog dialog5 = new MessageOptionsDialog();
        // The listener is set before the dialog is shown, so a chosen option always reaches this
        // message.
        dialog5.listener = optionsListener5;
        dialog5.show(listener5.fragment.requireActivity().getSupportFragmentManager(), null);
        break;
      case 6:
        final BbsAdapter.BbsMoreViewHolder holder6 = (BbsAdapter.BbsMoreViewHolder) this.target;
        // Navigates from the BBS fragment's root view rather than from the clicked item view.
        Navigation.findNavController(
                ((BBSFragment.BbsListener) holder6.listener).fragment.requireView())
                .navigate(R.id.action_bbs_new_msg, null, null);
        break;
      case 7:
        final ClassHistoryAdapter.ClassHistoryViewHolder holder7 =
              (ClassHistoryAdapter.ClassHistoryViewHolder) this.target;
        Objects.requireNonNull((ClassHistoryAdapter.ClassHistoryListener) holder7.listener);
        break;
      case 8:
        final ClassAdapter.ClassViewHolder holder8 = (ClassAdapter.ClassViewHolder) this.target;
        holder8.listener.onClassClick(holder8.item);
        break;
      case 9:
        final NewsAdapter.NewsViewHolder holder9 = (NewsAdapter.NewsViewHolder) this.target;
        holder9.listener.onNewsClick(holder9.item);
        break;
      case 10:
        final LoginFragment fragment10 = (LoginFragment) this.target;
        Navigation.findNavController(
                fragment10.requireView()).navigate(R.id.action_login_reset_password, null, null);
        break;
      case 11:
        final LoginButton button11 = (LoginButton) this.target;
        // Forwards the tap so the LoginButton runs its own login flow.
        button11.callOnClick();
        break;
      // Reached for kind 12, the register form's birth date field.
      default:
        final LoginRegisterFragment fragment12 = (LoginRegisterFragment) this.target;
        Objects.requireNonNull(fragment12);
        // Starts at today when no birth date was picked yet, else at the saved date.
        Calendar calendar = Calendar.getInstance();
        if (fragment12.birthDate != null) {
          calendar.setTime(fragment12.birthDate);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March is passed as 2 with
        // no conversion.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog12 = new DatePickerDialog(fragment12.requireContext(),
                R.style.AppTheme_Dialog, new DatePickerListener(fragment12), year, month, day);
        dialog12.show();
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
