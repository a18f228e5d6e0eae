/*
 * Lets the user ask for a password reset by email. The done action in the toolbar menu checks the
 * address, shows a wait dialog and queues a PasswordResetRequest on BlowFish, with this activity
 * as both the result listener and the error listener. Either callback dismisses that dialog. A
 * true result shows a success message whose button closes the screen, while a false result or a
 * network error shows the network error message and keeps the screen open.
 */
package biz.welnorix.solmevan.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import ui.Dialogs;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.network.PasswordResetRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

public class ForgotPasswordActivity extends JecoActivity implements
		ResponseListener<Boolean>, ErrorListener {

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.emailEditText)
	EditText email;

	private ProgressDialog progressDialog;

	/**
	 * The address is checked before any network call. An invalid one shows the email error, sends
	 * nothing and creates no progress dialog.
	 */
	private void requestPasswordReset() {

		if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches() == false) {
			Dialogs.showMessage(this, getString(R.string.login_email_error), null);
			return;
		}

		// Both callbacks dismiss the dialog stored here, so the request must only be queued after
		// this field is set.
		progressDialog = ProgressDialog.show(this, "",
                getString(R.string.please_wait));
		PasswordResetRequest req = new PasswordResetRequest(email.getText().toString());
		req.setOnFinishListener(this);
		req.setOnErrorListener(this);
		BlowFish.addRequest(req);
	}

	@Override
	public void onResponse(Boolean response, boolean isOfflineResponse) {
		progressDialog.dismiss();
		// A false body gets the same message as a transport failure in onError, so the user cannot
		// tell the two apart.
		if ( response == false ) {
			Dialogs.showMessage(this, getString(R.string.network_error), null);
			return;
		}
		Dialogs.showMessage(this, getString(R.string.retrieve_password_success), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	@Override
	public void onError(BlowFishError error) {
		progressDialog.dismiss();
		Dialogs.showMessage(this, getString(R.string.network_error), null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forgot_password);
		ButterKnife.bind(this);
		setupTopView(toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setTitle(R.string.login);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen and the done item sends the reset request.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.menu_done) {
			requestPasswordReset();
            return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
