/*
 * Butter Knife binding for LoginRegistrationActivity. The constructor looks up the logo field and
 * the three tappable views in source, keeps the clickable ones, and wires each to its activity
 * method through a debouncing click listener. unbind reverses this, clearing the field, listeners
 * and references; a second call throws.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class LoginRegistrationActivity_ViewBinding implements Unbinder {
  private LoginRegistrationActivity target;

  private View emailRegistrationView;

  private View loginView;

  private View laterView;

  public LoginRegistrationActivity_ViewBinding(final LoginRegistrationActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or has the wrong class; the quoted text names
    // the member in that error.
    target.logoImageview = Utils.findRequiredViewAsType(source, R.id.logoImageview, "field 'logoImageview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.emailRegistrationTextView, "method 'emailRegistration'");
    emailRegistrationView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start
    // RegistrationActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.emailRegistration();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTextView, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.laterTextView, "method 'registerLater'");
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.registerLater();
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegistrationActivity target = this.target;
    // target is nulled right after this check, so a second unbind fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImageview = null;

    // The anonymous listeners hold target, so they are removed to keep the views from reaching the
    // activity after unbinding.
    emailRegistrationView.setOnClickListener(null);
    emailRegistrationView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    laterView.setOnClickListener(null);
    laterView = null;
  }
}
