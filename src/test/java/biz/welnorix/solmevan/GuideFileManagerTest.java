/*
 * Drives the guide repository against the test server: fetching snapshots, downloading and
 * unpacking guide packages, loading and deleting installed guides, fetching and cleaning media
 * files, and refusing stopped, failed or path-escaping downloads. Other tests also use the static
 * helpers snapshot and install to put a guide in place. Version 7001 installs guide 592 in Italian
 * and 7002 installs the same guide in English, as the loads below show.
 */
package biz.welnorix.solmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.welnorix.solmevan.helpers.ZipExtractor;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.network.SnapshotRequest;

import com.obtalor.blowfish.BlowFish;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GuideFileManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Fetches the repository from the application on every call rather than keeping it.
     */
    private GuideFileManager files() {
        return GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Fetches a snapshot by version id and waits for it. Only the finish listener is set, so the
     * wait ends only once a snapshot arrives.
     */
    public static Snapshot snapshot(int versionId) {
        AtomicReference<Snapshot> snapshot = new AtomicReference<>();
        SnapshotRequest request = new SnapshotRequest(versionId);
        request.setOnFinishListener((s, cached) -> snapshot.set(s));
        BlowFish.addRequest(request);
        ServerRule.await(() -> snapshot.get() != null);
        return snapshot.get();
    }

    /** Records what a download reports; done once it succeeds, fails or stops. */
    static class Listener implements GuideFileManager.DownloadListener {
        /**
         * Callback names in the order received; progress is not recorded.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onProgress(double value) { }
        @Override public void onSuccess() { calls.add("success"); }
        @Override public void onError() { calls.add("error"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onStart() { calls.add("start"); }

        /**
         * Any of the three end callbacks finishes the wait.
         */
        boolean done() {
            return calls.contains("success") || calls.contains("error") || calls.contains("stop");
        }
    }

    /**
     * Downloads and installs a guide package, then waits for the download to end. The assert
     * requires exactly a start followed by a success, so an error or a stop fails the calling
     * test.
     */
    public static void install(int versionId, String type) {
        Listener listener = new Listener();
        GuidesApplication.getRepository(RuntimeEnvironment.getApplication())
                .downloadGuide(snapshot(versionId), type, null, listener);
        ServerRule.await(listener::done);
        assertEquals("[start, success]", listener.calls.toString());
    }

    @Test
    public void downloadsUnzipsAndLoadsAGuide() {
        install(7001, "full");
        Guide guide = files().loadGuide(592, "it", null);
        assertEquals("Arda, il borgo sul lago", guide.getTitle());
        assertEquals(7001, guide.getIdVersion());
        // The full Italian package has two top levels, the first with one child; it has eight
        // points and an itinerary of three points.
        assertEquals(2, guide.getLevels().size());
        assertEquals(1, guide.getLevels().get(0).getChildren().size());
        assertEquals(8, guide.getPoints().size());
        assertEquals("Chiesa di San Rocco", guide.getPointById(101).getTitle());
        assertEquals(4, guide.getCentralPoint().getExtras().size());
        assertEquals(3, guide.getItineraries().get(0).getPoints().size());
        assertEquals("100.2", guide.getSpotPoints().get(1).getBeacon());
        assertNotNull(files().findPoiImage(592, "it", guide.getPointById(101), null));
        // After unpacking, the downloaded zip is removed.
        assertFalse(new File(files().zipPath(592, "it", null)).exists());
    }

    @Test
    public void loadsEveryInstalledGuideAndDeletesOne() throws Exception {
        install(7001, "full");
        install(7002, "slim");
        assertEquals(2, files().loadAllGuides().size());
        // The languages go through a TreeSet so the check does not depend on listing order.
        assertEquals("[en, it]", new java.util.TreeSet<>(files().listGuideLanguages(592, null)).toString());

        // Deleting the English copy leaves only the Italian guide installed.
        assertTrue(files().deleteGuide(592, "en", null));
        assertFalse(files().isPacchettoPresent(592, "en", null));
        assertEquals(1, files().loadAllGuides().size());
    }

    @Test
    public void downloadsMissingMediaAndCleansFilesThatNoLongerBelong() throws Exception {
        install(7002, "slim");
        Guide guide = files().loadGuide(592, "en", null);
        // A slim package leaves its media to be fetched later, so files are missing at first.
        assertTrue(files().hasMissingFiles(guide, null));

        boolean[] done = {false};
        files().downloadMissingFiles(592, "en", null, new GuideFileManager.GuideCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onError() { }
        });
        ServerRule.await(() -> done[0]);
        assertFalse(files().hasMissingFiles(guide, null));
        // After the media download, the central point's first extra is present.
        assertNotNull(files().getExtraFile(592, "en", guide.getCentralPoint().getExtras().get(0), null));

        // point 106 leaves the guide's file list: its files go, the others stay
        File list = new File(files().guideJsonPath(592, "en", null));
        // The guide's file list is a JSON array of objects that each have a url. Dropping the
        // entries that mention POI_106 takes that point's files off the list.
        JSONArray urls = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            if (!urls.getJSONObject(i).getString("url").contains("POI_106")) {
                kept.put(urls.get(i));
            }
        }
        Files.write(list.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        boolean[] cleaned = {false};
        // Cleaning deletes the files no longer listed: point 106 loses its image while point 105
        // keeps its own.
        files().cleanGuide(guide, null, new GuideFileManager.GuideCallback() {
            @Override public void onSuccess() { cleaned[0] = true; }
            @Override public void onError() { }
        });
        ServerRule.await(() -> cleaned[0]);
        assertNull(files().findPoiImage(592, "en", guide.getPointById(106), null));
        assertNotNull(files().findPoiImage(592, "en", guide.getPointById(105), null));

        // a file the server lacks ends the download as an error, and only so
        kept.put(new JSONObject().put("url", "https://arda.example/media/A999.mp3"));
        Files.write(list.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        List<String> calls = new ArrayList<>();
        files().downloadMissingFiles(592, "en", null, new GuideFileManager.GuideCallback() {
            @Override public void onSuccess() { calls.add("success"); }
            @Override public void onError() { calls.add("error"); }
        });
        // The first callback ends this wait. The sleep and the further wait then give a late
        // second callback time to arrive, so the list check proves a single error and no success.
        ServerRule.await(() -> !calls.isEmpty());
        Thread.sleep(500);
        ServerRule.await(() -> true);
        assertEquals(List.of("error"), calls);
    }

    @Test
    public void failedStoppedAndUnsafeDownloadsInstallNothing() throws Exception {
        Listener stopped = new Listener();
        // Stopping right after starting reports only a stop and installs nothing.
        files().downloadGuide(snapshot(7001), "full", null, stopped).stop();
        ServerRule.await(stopped::done);
        assertEquals("[stop]", stopped.calls.toString());
        assertFalse(files().isPacchettoPresent(592, "it", null));

        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry named with ../ would land beside the target folder; the extractor must
            // refuse the whole archive and write nothing outside it.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
        }
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide");
        assertFalse(ZipExtractor.extract(zip, target.getPath()));
        assertFalse(new File(target.getParentFile(), "outside.txt").exists());

        // the server goes away before the download
        Snapshot gone = snapshot(7101);
        // The snapshot was fetched while the server was still up. The download then finds the
        // server gone, reports only an error and leaves guide 593 uninstalled.
        rule.server.stop();
        Listener listener = new Listener();
        files().downloadGuide(gone, "full", null, listener);
        ServerRule.await(listener::done);
        assertEquals("[error]", listener.calls.toString());
        assertFalse(files().isPacchettoPresent(593, "it", null));
    }

    @Test
    public void aFolderNamedOnlyByItsFileOrAlreadyThereIsExtractedInto() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // the folder has no entry before its file, and its entry comes once it is there
            out.putNextEntry(new ZipEntry("media/A1.png"));
            out.write(1);
            out.putNextEntry(new ZipEntry("media/"));
        }
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide");
        // The extractor must create a file's parent folder itself and accept a folder entry that
        // already exists; together these end in true, with the file in place.
        assertTrue(ZipExtractor.extract(zip, target.getPath()));
        assertTrue(new File(target, "media/A1.png").exists());
    }
}
