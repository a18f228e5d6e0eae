/*
 * Screen for sending a free-text report, which goes out as a SendMailRequest through the BlowFish
 * queue. The activity receives both the success and the error callback. With an "EXTRA_ID_GUIDE"
 * extra, the report is tied to that guide id and the title becomes the author-feedback text.
 * Without the extra, the id stays null and the title reads as an offensive-content report. A true
 * response closes the screen. A false response or an error keeps it open with a network-error
 * message, so the user can send again.
 */
package biz.welnorix.solmevan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.network.SendMailRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

import ui.Dialogs;

public class ReportActivity extends JecoActivity implements ResponseListener<Boolean>, ErrorListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edittext)
    EditText editText;

    /**
     * Kept as Integer so it can stay null when no guide id was passed; it is sent to
     * SendMailRequest as it is.
     */
    private Integer guideId;
    /**
     * Set by sendReport(); both callbacks dismiss it, so they assume a report was sent first.
     */
    private ProgressDialog progressDialog;

    private void sendReport() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        // The text is read when Done is pressed and sent even when it is empty.
        Request<Boolean> request = new SendMailRequest(guideId, editText.getText().toString());
        request.setOnErrorListener(this);
        request.setOnFinishListener(this);
        BlowFish.addRequest(request);
    }

    @Override
    public void onResponse(Boolean reported, boolean fromCache) {
        // Unboxing the Boolean: false is treated like a failed send, and the screen stays open for
        // another try.
        if (! reported) {
            progressDialog.dismiss();
            Dialogs.showMessage(this, getString(R.string.network_error), null);
            return;
        }

        progressDialog.dismiss();
        finish();
    }

    @Override
    public void onError(BlowFishError error) {
        progressDialog.dismiss();
        Dialogs.showMessage(this, getString(R.string.network_error), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Intent intent = getIntent();
        int title = R.string.report_offensive_contents;

        // getIntExtra returns the default 0 only if the stored value is not an int; a present int
        // id is used unchanged.
        if (intent.hasExtra("EXTRA_ID_GUIDE")) {
            guideId = intent.getIntExtra("EXTRA_ID_GUIDE", 0);
            title = R.string.feedback_author;
        }

        ButterKnife.bind(this);

        // The toolbar gets the guide-detail colour only when the app is not in stand-alone mode.
        if (! GuidesApplication.isStandAlone())
            toolbar.setBackgroundResource(R.color.toolbar_color_guide_detail);

        setupToolbar(toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen and then falls through to the later checks, ending in the super
        // call.
        if (item.getItemId() == android.R.id.home)
            finish();

        if (item.getItemId() == R.id.menu_done) {
            sendReport();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
