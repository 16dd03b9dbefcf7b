/*
 * Exercises two screens in an app that has started the SDK. PdfSelectorActivity lists the .pdf
 * files it finds under external storage, returns the tapped file's absolute path in a "path"
 * extra, and returns RESULT_CANCELED with no data on back. LiveHintActivity's start button opens
 * LiveActivity and finishes, and its back button finishes without starting anything.
 * openPdfSelector joins the selector's scan threads before the assertions, so the list is
 * complete.
 */
package cn.com.selnovel.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.extra.pdf.PdfFileInfo;
import cn.com.selnovel.rpc.http.extra.pdf.PdfSelectorActivity;

import cn.lansatec.libproject.LiveActivity;
import cn.lansatec.libproject.LiveHintActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The PDF selector and the liveness hint screen, in an app that started the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Each test starts the SDK first, as an app does before opening these screens.
        TestApps.start();
    }

    /** Opens the selector and waits until its scan of external storage has ended. */
    public static PdfSelectorActivity openPdfSelector(Intent intent) throws InterruptedException {
        PdfSelectorActivity selector = Robolectric.buildActivity(PdfSelectorActivity.class, intent).setup().get();
        // Inner and anonymous Thread subclasses are named after their outer class followed by "$",
        // so this catches the selector's scan threads and joins each until it ends.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(PdfSelectorActivity.class.getName())) {
                thread.join();
            }
        }
        // Runs whatever the finished scan left on the main looper, so the list adapter holds its
        // rows.
        ShadowLooper.idleMainLooper();
        return selector;
    }

    private static void write(File file) throws Exception {
        // Creates missing parent folders, so nested paths such as Download/bank can be written.
        file.getParentFile().mkdirs();
        // Writes a four-byte PDF signature; what gets listed follows the name, as notes.txt shows.
        Files.write(file.toPath(), new byte[]{'%', 'P', 'D', 'F'});
    }

    @Test
    public void pdfSelectorListsPdfFilesOnStorageAndReturnsTappedPath() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File nested = new File(storage, "Download/bank/statement.pdf");
        write(nested);
        write(new File(storage, "contract.pdf"));
        // Not listed, so the extension match is case-sensitive and only lower-case ".pdf" counts.
        write(new File(storage, "upper.PDF"));
        write(new File(storage, "notes.txt"));

        PdfSelectorActivity selector = openPdfSelector(new Intent());
        ListView list = selector.findViewById(R.id.lvPdfList);
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(((PdfFileInfo) list.getAdapter().getItem(i)).getFileName());
        }
        // statement.pdf sits two folders deep, so the scan goes into subfolders.
        assertEquals(Set.of("statement.pdf", "contract.pdf"), listed);

        // The order of the rows is not fixed, so this picks the row that holds statement.pdf.
        int row = ((PdfFileInfo) list.getAdapter().getItem(0)).getFileName().equals("statement.pdf") ? 0 : 1;
        Shadows.shadowOf(list).performItemClick(row);
        ShadowActivity shadow = Shadows.shadowOf(selector);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(nested.getAbsolutePath(), shadow.getResultIntent().getStringExtra("path"));
    }

    @Test
    public void pdfSelectorBackReturnsNothing() throws Exception {
        PdfSelectorActivity selector = openPdfSelector(new Intent());
        // Back finishes with RESULT_CANCELED and no result intent.
        selector.findViewById(R.id.btnBack).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(selector).getResultCode());
        assertNull(Shadows.shadowOf(selector).getResultIntent());
    }

    @Test
    public void liveHintStartOpensLivenessScreenAndBackCloses() {
        LiveHintActivity hint = Robolectric.buildActivity(LiveHintActivity.class).setup().get();
        hint.findViewById(cn.lansatec.libproject.R.id.bt_startdect).performClick();
        Intent live = Shadows.shadowOf(hint).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(hint.isFinishing());
        // The liveness screen refuses the licence and closes.
        assertTrue(Robolectric.buildActivity(LiveActivity.class, live).setup().get().isFinishing());

        // A fresh hint screen, because the first one has already finished.
        LiveHintActivity other = Robolectric.buildActivity(LiveHintActivity.class).setup().get();
        other.findViewById(cn.lansatec.libproject.R.id.iv_back).performClick();
        assertTrue(other.isFinishing());
        // Back closes the screen without starting another activity.
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }
}
