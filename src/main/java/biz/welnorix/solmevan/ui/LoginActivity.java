/*
 * Collects an email and password and signs the user in. The check runs only from the toolbar's
 * done item. Only the email format is checked locally; then a LoginRequest is queued on BlowFish
 * behind a modal progress dialog. Success sets RESULT_OK and finishes, so the caller sees the
 * result. Failure dismisses the dialog and shows a message chosen by the error, and the
 * forgot-password link opens its own screen.
 */
package biz.welnorix.solmevan.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.User;
import biz.welnorix.solmevan.network.LoginRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.solmevan.arda.R;

import java.net.HttpURLConnection;

import logging.Logger;
import ui.Dialogs;

public class LoginActivity extends JecoActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.emailEditText) EditText email;
    @BindView(R.id.passwordEditText) EditText password;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Both fields are read twice, once to validate and once to build the request. The password is
     * sent as typed, with no local check.
     */
    private void login() {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Dialogs.showMessage(this, getString(R.string.login_email_error), null);
            return;
        }

        Request request = new LoginRequest(email.getText().toString(), password.getText().toString());

        // The progress dialog is captured by both listeners so whichever runs dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        request.setOnFinishListener(new ResponseListener<User>() {
            @Override
            public void onResponse(User response, boolean fromCache) {
                progressDialog.dismiss();
                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError error) {
                progressDialog.dismiss();

                // A 401 status shows its own message; every other error shows the network error.
                if (error instanceof StatusCodeError && HttpURLConnection.HTTP_UNAUTHORIZED == ((StatusCodeError) error).getStatusCode()) {
                    Dialogs.showMessage(LoginActivity.this,
                            getString(R.string.login_login_401_error), null);
                } else {
                    Dialogs.showMessage(LoginActivity.this, getString(R.string.network_error), null);
                }

            }
        });
        Logger.info(TAG, "REQUEST: " + request);
        // The request runs only once it is queued here, after both listeners are attached.
        BlowFish.addRequest(request);

    }

    @OnClick(R.id.forgotPasswordTextView)
    void forgotPassword() {
        Intent intent = new Intent(this,ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The shared toolbar setup runs before the toolbar becomes the action bar, and the title
        // is then set from the login string.
        setupToolbar(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.login);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the screen; because this check does not return, the event still reaches the
        // done check and then the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Done is the only trigger for login; it consumes the event.
        if (item.getItemId() == R.id.menu_done) {
            login();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
