/*
 * Binds the toolbar and the three text fields of RegistrationActivity by resource id when
 * constructed. unbind() nulls the same fields again, and it may be called only once.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); that null is how a repeated unbind is detected.
   */
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'password'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPasswordEditText, "field 'confirmPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // Calling unbind() twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.email = null;
    target.password = null;
    target.confirmPassword = null;
  }
}
