package biz.welnorix.solmevan;

import android.app.Activity;
import android.content.Intent;

import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.ui.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensSmoke {
    @Rule
    public ServerRule rule = new ServerRule();

    void open(Class<? extends Activity> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
            else intent.putExtra((String) extras[i], (java.io.Serializable) v);
        }
        try {
            Activity a = Screens.start(intent);
            ServerRule.await(() -> true);
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            ServerRule.await(() -> true);
            System.out.println("== " + type.getSimpleName() + " finishing=" + a.isFinishing() + " title=" + a.getTitle());
            System.out.println("   " + Screens.texts(a.getWindow().getDecorView()));
            if (Screens.latestDialog() != null) System.out.println("   dialog " + Screens.texts(Screens.latestDialog().getWindow().getDecorView()));
            Screens.save(a.getWindow().getDecorView(), new File("target/smoke/" + type.getSimpleName() + ".png"));
        } catch (Throwable t) {
            System.out.println("== " + type.getSimpleName() + " CRASH " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        GuideFileManagerTest.install(7002, "full");
        Guide g = GuidesApplication.getCurrentGuide(null);
        open(MainActivity.class);
        open(GuideMainActivity.class, "EXTRA_GUIDE_ID", 592);
        open(GuideDetailActivity.class);
        open(GuideDetailActivity.class, "EXTRA_GO_TO_LEVEL", true);
        open(GuideItinerariesListActivity.class);
        open(GuideItinerariesListActivity.class, "EXTRA_ITINERARY_DETAIL", g.getItineraries().get(0));
        open(GuidePOIListActivity.class, "EXTRA_LEVEL", g.getLevels().get(0));
        open(SpotPOIListActivity.class, "EXTRA_LEVEL", g.getSpotLevels().get(0));
        open(POIDetailActivity.class, "EXTRA_POI", g.getPointById(101));
        open(POIDetailActivity.class, "EXTRA_POI", g.getSpotPoints().get(0));
        open(GalleryActivity.class, "EXTRA_IMAGES_EXTRA", g.getCentralPoint().getExtras(), "EXTRA_INDEX_IMAGE", 0, "EXTRA_ID_GUIDE", 592, "EXTRA_LANGUAGE_GUIDE", "en");
        open(EventsNewsActivity.class);
        open(SpotsActivity.class);
        open(CommentsActivity.class, "EXTRA_ID_GUIDE", 592, "EXTRA_LANGUAGE_GUIDE", "en");
        open(ReportActivity.class, "EXTRA_ID_GUIDE", 592);
        open(LoginRegistrationActivity.class);
        open(LoginActivity.class);
        open(RegistrationActivity.class);
        open(ForgotPasswordActivity.class);
        open(SettingsActivity.class);
        open(GuidePreviewActivity.class);
        open(GuideARActivity.class, "EXTRA_POINTS", new java.util.ArrayList<>(java.util.List.of(101, 102, 103)));
    }
}
