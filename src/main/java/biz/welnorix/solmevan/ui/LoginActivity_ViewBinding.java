/*
 * Binds LoginActivity's toolbar and both text fields from source, and wires the forgot-password
 * view to forgotPassword through a debouncing listener. That view has no field of its own, so it
 * is kept here only to detach the listener in unbind. unbind nulls the fields, removes the
 * listener and throws if called twice.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View forgotPasswordView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgotPasswordTextView, "method 'forgotPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.email = null;
    target.password = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
