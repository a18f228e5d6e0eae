/*
 * Shows a choice screen with three tappable texts: email registration, login, or later.
 * Registration and login open for a result with request codes 2000 and 2001. An OK result from
 * either, or tapping later, calls finishAndOpenMain, which starts MainActivity only when the
 * launching intent set the create-main flag, and then closes this screen. The flag is read in
 * onCreate after the views are bound.
 */
package biz.welnorix.solmevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import biz.welnorix.solmevan.JecoActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.arda.R;

public class LoginRegistrationActivity extends JecoActivity {

    @BindView(R.id.logoImageview)
    ImageView logoImageview;

    /**
     * Starts false, so when the launching intent has no extra, this screen just finishes back to
     * whatever opened it.
     */
    protected boolean createMainActivity = false;

    /***
     *     HELPERS
     */

    private void readCreateMainActivityExtra() {
        if (getIntent() != null
                && getIntent().getExtras() != null) {
            // Reads the extra only when the key exists; otherwise the false default stays.
            if (getIntent().getExtras().containsKey("extra_create_main_activity")) {
                createMainActivity = getIntent().getBooleanExtra("extra_create_main_activity",false);
            }
        }
    }

    public void finishAndOpenMain() {
        if (createMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
            // forward and the activities above it are cleared, so no second copy is stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in both branches, so this screen always closes, whether or not main is started.
        finish();
    }

    /***
     *    ONCLICK
     */

    @OnClick(R.id.emailRegistrationTextView)
    public void emailRegistration() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivityForResult(intent, 2000);
    }

    @OnClick(R.id.loginTextView)
    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 2001);
    }

    @OnClick(R.id.laterTextView)
    public void registerLater() {
        finishAndOpenMain();
    }

    /***
     *    OVERRIDES
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or any result other than OK (for example the user backing out of
        // login), leaves this screen open for another choice.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                finishAndOpenMain();
            }
        } else if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                finishAndOpenMain();
            }
        }
    }

    /***
     *    ACTIVITY LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registration);
        ButterKnife.bind(this);
        applyWindowInsets(logoImageview);
        readCreateMainActivityExtra();
    }

}
