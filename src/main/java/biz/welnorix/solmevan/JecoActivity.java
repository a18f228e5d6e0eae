package biz.welnorix.solmevan;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: hands the Calligraphy font configured by GuidesApplication on to its views.
 */
public class JecoActivity extends AppCompatActivity {

    /**
     * What a screen shows, passed as the EXTRA_MODE extra.
     */
    public enum Mode {
        ALL, AROUND_ME, NEWS, PREVIEW
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
