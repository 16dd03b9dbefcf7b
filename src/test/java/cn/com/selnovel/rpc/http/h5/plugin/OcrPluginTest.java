/*
 * Checks the OCR plugin's permission gate and the screens it starts. Each action asks for
 * whichever of its permissions are missing, and opens the bank card, ID card or liveness screen
 * only when all of them are granted. A denial instead shows a tip dialog naming the denied
 * permission. The started screens are then built with Robolectric, refuse their licence and
 * finish, so no OCR answer reaches the page. ghb_getLivessResult is the one action here that
 * answers, with an empty object.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.TestApps;

import cn.lansatec.libproject.LansatecBankCardOCRActivity;
import cn.lansatec.libproject.LiveActivity;
import cn.lansatec.libproject.OcrCameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GHBOcrPlugin - the permission gate, then the OCR SDK up to its licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class OcrPluginTest {

    /**
     * The card scans' permissions, in the order they are requested and answered.
     */
    private static final String[] OCR = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public final PluginPage page = PluginPage.home();

    /** Opens the SDK screen the page started: it says the licence is refused and closes. */
    private void assertScreenRefuses(Class<? extends Activity> screen, Intent intent) {
        // setup runs the create, start and resume steps on the screen with the intent the page
        // started, so the screen behaves as if it had been launched.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestApps.settle();
        // The refusal text is the first child of the content view.
        TextView message = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().contains("licence was refused"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardScansStopAtLicenceRefusalWithoutAnswer() {
        page.permit(false, OCR);
        page.call("ghb_ocrBankCard", "{}");
        assertArrayEquals(OCR, page.requested());
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED);
        assertScreenRefuses(LansatecBankCardOCRActivity.class, page.started(LansatecBankCardOCRActivity.class.getName()));

        page.permit(true, OCR);
        // An empty scanType starts no ID card screen.
        page.call("ghb_ocrIDCard", "{\"scanType\":\"\"}");
        assertNull(page.startedForResult(OcrCameraActivity.class.getName()));
        page.call("ghb_ocrIDCard", "{\"scanType\":\"0\"}");
        Intent idCard = page.startedForResult(OcrCameraActivity.class.getName());
        // scanType "0" is sent as ocr_flag 1. The default of -1 would show that the extra is
        // missing.
        assertEquals(1, idCard.getIntExtra("ocr_flag", -1));
        assertScreenRefuses(OcrCameraActivity.class, idCard);

        assertTrue(page.results.isEmpty());
    }

    @Test
    public void livenessStopsAtLicenceRefusalAndResultCallAnswersEmpty() {
        // Liveness needs CAMERA and WRITE_EXTERNAL_STORAGE. With storage already held, only the
        // camera is requested.
        page.permit(false, Manifest.permission.CAMERA);
        page.permit(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.call("ghb_getLivess", "{}");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, page.requested());
        page.permit(true, Manifest.permission.CAMERA);
        page.answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertScreenRefuses(LiveActivity.class, page.started(LiveActivity.class.getName()));
        assertTrue(page.results.isEmpty());

        // Even with resultCode and isResultPage given, the answer is an empty object.
        page.call("ghb_getLivessResult", "{\"resultCode\":0,\"isResultPage\":true}");
        assertEquals(1, page.results.size());
        assertTrue(page.last().isEmpty());
    }

    @Test
    public void cancelledLivenessPermissionRequestsOpenNothing() {
        page.permit(false, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.call("ghb_getLivess", "{}");
        // answerPermissions with no results stands for a cancelled request, and nothing opens. The
        // next call asks again, now only for the storage permission that is still missing.
        page.answerPermissions();
        page.permit(true, Manifest.permission.CAMERA);
        page.call("ghb_getLivess", "{}");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, page.requested());
        page.answerPermissions();
        assertNull(page.started(LiveActivity.class.getName()));
        assertTrue(page.results.isEmpty());
    }

    @Test
    public void deniedPermissionShowsTipAndOpensNoScreen() {
        page.permit(false, OCR);
        page.call("ghb_ocrBankCard", "{}");
        // Storage is denied here, so the tip dialog names storage and no bank card screen opens.
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED);
        assertEquals(page.activity.getString(R.string.h5_no_write_storage_permissions), PluginPage.latestDialogTitle());

        page.call("ghb_ocrIDCard", "{\"scanType\":\"1\"}");
        // For the ID card, the camera is the permission denied.
        page.answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED);
        assertEquals(page.activity.getString(R.string.h5_no_camera_permissions), PluginPage.latestDialogTitle());

        assertNull(page.started(LansatecBankCardOCRActivity.class.getName()));
        assertNull(page.startedForResult(OcrCameraActivity.class.getName()));
        assertTrue(page.results.isEmpty());
    }
}
