/*
 * Tests a plugin's safe keyboard and PDF selector actions, sending them from the web side of the
 * home page that the PluginPage rule opens before each test. Each test reads the rule's record of
 * bridge results, permission requests and started screens. The keyboard test checks that empty
 * parameters are answered, and that a valid call answers nothing once the keyboard SDK has refused
 * its key. The PDF tests go through the storage permission request: a grant opens the selector and
 * answers the chosen file as Base64, while a denial shows a tip and answers nothing.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.widget.ListView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.ScreensTest;
import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.extra.pdf.PdfSelectorActivity;

import com.ixdato.safekeyboard.IxdaToConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** GHBPickerPlugin - the safe keyboard up to its licence refusal, and the PDF selector. */
@RunWith(RobolectricTestRunner.class)
public class PickerPluginTest {

    /**
     * The plugin's request is asserted to equal this array in this order, and the grant codes
     * passed to answerPermissions pair with these entries by position.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public final PluginPage page = PluginPage.home();

    @Test
    public void keyboardStopsAtLicenceRefusalAfterItsOwnChecks() {
        // An empty sessionKey alone is enough to be answered with error "3".
        page.call("ghb_showKeyboard", "{\"sessionKey\":\"\",\"pgeNumY\":\"y\"}");
        assertEquals("3", page.last().getString("error"));
        // An empty pgeNumY fails the same way, so each of the two checks answers on its own.
        page.call("ghb_showKeyboard", "{\"sessionKey\":\"k\",\"pgeNumY\":\"\"}");
        assertEquals("3", page.last().getString("error"));
        // Both refused calls were answered, which gives the baseline count that the later calls
        // must leave unchanged.
        assertEquals(2, page.results.size());

        // Valid parameters: the SDK start tried the placeholder key and the keyboard SDK refused it,
        // so nothing shows: no height answer, no input push, and back is left to the page.
        assertNotEquals(0, IxdaToConfig.getStatusCode());
        // The result count stays at 2, so this valid call produces no bridge answer at all.
        page.call("ghb_showKeyboard", "{\"sessionKey\":\"k\",\"pgeNumY\":\"y\",\"type\":2,\"maxSize\":6,\"isClean\":true}");
        assertEquals(2, page.results.size());
        assertTrue(page.pushes("ghb_keyboardInputMsg").isEmpty());
        // sendEvent returning false means the page's back event was not taken by a keyboard.
        assertFalse(page.page.sendEvent("h5PagePhysicalBack", null));
        // Hiding when nothing is shown also adds no answer.
        page.call("ghb_hideKeyboard", "{}");
        assertEquals(2, page.results.size());
    }

    @Test
    public void pdfSelectorAfterGrantAnswersChosenFileAsBase64() throws Exception {
        // Storage is denied first, so the action has to request it and the test can check what was
        // asked.
        page.permit(false, STORAGE);
        page.call("ghb_showPdfSelector", "{}");
        assertArrayEquals(STORAGE, page.requested());
        // Both entries are granted, which is what lets the selector start.
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        // startedForResult consumes started intents until one names the selector class, so it is
        // read only once.
        Intent started = page.startedForResult(PdfSelectorActivity.class.getName());
        // The file is written after the start but before the selector screen is opened, so the
        // selector's scan finds it.
        File pdf = new File(Environment.getExternalStorageDirectory(), "statement.pdf");
        byte[] bytes = "%PDF-1.4 test".getBytes(StandardCharsets.US_ASCII);
        Files.write(pdf.toPath(), bytes);

        // The screen the plugin started: its scan lists the file, and the tap is its answer.
        PdfSelectorActivity selector = ScreensTest.openPdfSelector(started);
        Shadows.shadowOf((ListView) selector.findViewById(R.id.lvPdfList)).performItemClick(0);
        ShadowActivity answer = Shadows.shadowOf(selector);
        // The selector's result code and intent are passed back to the page's activity as an
        // activity result, and settle lets the plugin read the file and answer.
        Shadows.shadowOf(page.activity).receiveResult(started, answer.getResultCode(), answer.getResultIntent());
        TestApps.settle();
        // The 13 ASCII bytes written earlier come back through the Base64 in "data".
        assertArrayEquals(bytes, Base64.decode(page.last().getString("data"), Base64.DEFAULT));
    }

    @Test
    public void pdfSelectorDeniedShowsTipAndOpensNothing() {
        page.permit(false, STORAGE);
        page.call("ghb_showPdfSelector", "{}");
        // Denying only the first of the two permissions is enough to refuse.
        page.answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals(page.activity.getString(R.string.h5_no_write_storage_permissions), PluginPage.latestDialogTitle());
        // startedForResult returns null because no selector intent was started.
        assertNull(page.startedForResult(PdfSelectorActivity.class.getName()));
        // On denial, no bridge answer is sent, only the tip dialog.
        assertTrue(page.results.isEmpty());
    }
}
