/*
 * Registration screen: the user types an email, a password and a confirmation, and the done menu
 * item checks them locally before a RegisterRequest is queued with BlowFish. The activity is both
 * the response and the error listener for that request. register() creates the progress dialog,
 * and each callback dismisses it. So the callbacks rely on register() having run first. On success
 * a message is shown, and confirming it finishes the screen with RESULT_OK for the caller.
 */
package biz.welnorix.solmevan.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.User;
import biz.welnorix.solmevan.network.RegisterRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.solmevan.arda.R;

import java.net.HttpURLConnection;

import ui.Dialogs;

public class RegistrationActivity extends JecoActivity implements ResponseListener<User>, ErrorListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.emailEditText)
    EditText email;
    @BindView(R.id.passwordEditText)
    EditText password;
    @BindView(R.id.confirmPasswordEditText)
    EditText confirmPassword;

    /**
     * Created by register(); onResponse and onError call dismiss() on it, so they assume a request
     * was started from this screen.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows the wait dialog first. The listeners are attached before the request is queued, so no
     * result can arrive without a listener.
     */
    private void register(String email, String password) {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        Request<User> request = new RegisterRequest(email, password);
        request.setOnFinishListener(this);
        request.setOnErrorListener(this);
        BlowFish.addRequest(request);
    }

    private void validateAndRegister() {

        // Validation stops at the first failing rule, and each rule shows its own message without
        // sending anything.
        String email = this.email.getText().toString();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Dialogs.showMessage(this, getString(R.string.login_email_error), null);
            return;
        }

        String password = this.password.getText().toString();
        // The EditText's length equals the text length. For example, "abc1234" has 7 characters,
        // so the length error is shown and no request is sent.
        if (this.password.length() < 8) {
            Dialogs.showMessage(this, getString(R.string.registration_password_length_error), null);
            return;
        }

        // The comparison is exact and case-sensitive; "Secret12" against "secret12" gives the
        // mismatch message.
        if (!password.equals(confirmPassword.getText().toString())) {
            Dialogs.showMessage(this, getString(R.string.registration_password_mismatch), null);
            return;
        }

        register(email, password);
    }

    @Override
    public void onResponse(User user, boolean fromCache) {
        // The progress dialog stays open under the success message and is closed only when the
        // user confirms it; fromCache is ignored.
        Dialogs.showMessage(this, getString(R.string.registration_registration_success),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        // RESULT_OK tells the caller that an account was created.
                        setResult(Activity.RESULT_OK);
                        RegistrationActivity.this.finish();
                    }
                });
    }

    @Override
    public void onError(BlowFishError error) {
        progressDialog.dismiss();
        // Errors without a status code, such as no connection, show the network error.
        if (!(error instanceof StatusCodeError)) {
            Dialogs.showMessage(this, getString(R.string.network_error), null);
            return;
        }
        // Only HTTP 500 gets its own message; any other status code, such as 400 or 409, shows the
        // generic registration error.
        Dialogs.showMessage(this, getString(HttpURLConnection.HTTP_INTERNAL_ERROR == ((StatusCodeError) error).getStatusCode() ? R.string.registration_registration_500_error : R.string.registration_registration_error), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        setupToolbar(toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar set on the previous line, which is why it can
        // be used without a null check here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.registration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen but does not return; because its id differs from menu_done,
        // control reaches the super call.
        if (item.getItemId() == android.R.id.home)
            finish();

        if (item.getItemId() == R.id.menu_done) {
            validateAndRegister();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
